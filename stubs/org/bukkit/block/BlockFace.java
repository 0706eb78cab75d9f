// Stand-in for the Paper API's BlockFace: the six neighbours of a block.
package org.bukkit.block;

/**
 * Paper's BlockFace also has diagonal faces and SELF.
 */
public enum BlockFace {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), EAST(1, 0, 0), WEST(-1, 0, 0);

    final int x;
    final int y;
    final int z;

    BlockFace(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
