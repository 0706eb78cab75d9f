// Stand-in for the Paper API's BlockData: the block a BlockDisplay shows.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {
}
