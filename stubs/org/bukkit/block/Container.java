// Stand-in for the Paper API's Container: the state of a chest, with its inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container extends BlockState {
    private final Inventory inventory;

    public Container(Inventory inventory) { this.inventory = inventory; }
    public Inventory getInventory() { return inventory; }
}
