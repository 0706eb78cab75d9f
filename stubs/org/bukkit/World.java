// Stand-in for the Paper API's World: blocks by position, chunks and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    final Set<List<Integer>> unloadedChunks = new HashSet<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }
    public boolean isChunkLoaded(int x, int z) { return !unloadedChunks.contains(List.of(x, z)); }
    public List<Entity> getEntities() { return entities; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = new Chunk(this, x, z);
        if (!chunk.isLoaded()) chunk.load();
        return chunk;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Any type other than BLOCK_DISPLAY gives an ItemDisplay, unlike Bukkit, which spawns an
        // entity of the type asked for.
        Entity entity = type == EntityType.BLOCK_DISPLAY ? new BlockDisplay(location) : new ItemDisplay(location);
        entities.add(entity);
        return entity;
    }

    public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).filter(e -> e.getLocation().isChunkLoaded()).map(type::cast).toList();
    }
}
