// Stand-in for the Paper API's ItemDisplay: a Display that shows an item.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    private ItemStack item;

    public ItemDisplay(Location location) { super(location); }
    public ItemStack getItemStack() { return item; }
    public void setItemStack(ItemStack item) { this.item = item; }
}
