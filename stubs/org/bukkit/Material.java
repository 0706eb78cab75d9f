// Stand-in for the Paper API's Material: the blocks the plug-in checks and a few items to trade.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, GLASS, STONE, CHEST, TRAPPED_CHEST, OAK_SIGN, DIAMOND, EMERALD, IRON_INGOT;

    /**
     * Exact enum names only; Paper also accepts lowercase and minecraft: prefixes.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public BlockData createBlockData() { return new BlockData(this); }
}
