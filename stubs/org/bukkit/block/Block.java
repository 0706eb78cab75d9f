// Stand-in for the Paper API's Block: a type at a position of a World; a chest keeps its inventory.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.x, y + face.y, z + face.z); }
    /**
     * Only sets the type to air and drops nothing, whereas Bukkit also drops the block's items.
     */
    public boolean breakNaturally() { type = Material.AIR; return true; }

    public BlockState getState() {
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST) {
            if (inventory == null) inventory = new Inventory(27, getLocation());
            return new Container(inventory);
        }
        return type == Material.OAK_SIGN ? new Sign() : new BlockState();
    }
}
