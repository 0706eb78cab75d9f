// Stand-in for the Paper API's Sign: the state of a sign block.
package org.bukkit.block;

public class Sign extends BlockState {
}
