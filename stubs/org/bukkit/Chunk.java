// Stand-in for the Paper API's Chunk: loaded until unloaded; load() fires ChunkLoadEvent.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.world.ChunkLoadEvent;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() { return x; }
    public int getZ() { return z; }
    public World getWorld() { return world; }
    public boolean isLoaded() { return world.isChunkLoaded(x, z); }
    public void unload() { world.unloadedChunks.add(List.of(x, z)); }

    /**
     * Fires ChunkLoadEvent even when the chunk is already loaded, unlike Paper, which fires it
     * only when a chunk actually loads.
     */
    public void load() {
        world.unloadedChunks.remove(List.of(x, z));
        Bukkit.getServer().getPluginManager().callEvent(new ChunkLoadEvent(this));
    }

    public List<Entity> getEntities() {
        return world.getEntities().stream().filter(e -> e.getLocation().getBlockX() >> 4 == x
                && e.getLocation().getBlockZ() >> 4 == z).toList();
    }
}
