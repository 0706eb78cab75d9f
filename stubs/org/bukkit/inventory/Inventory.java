// Stand-in for the Paper API's Inventory: slots of item stacks.
package org.bukkit.inventory;

import org.bukkit.Location;

public class Inventory {
    private final ItemStack[] slots;
    private final Location location;

    public Inventory(int size, Location location) {
        this.slots = new ItemStack[size];
        this.location = location;
    }

    public int getSize() { return slots.length; }
    public ItemStack getItem(int index) { return slots[index]; }
    public void setItem(int index, ItemStack item) { slots[index] = item; }
    public ItemStack[] getContents() { return slots.clone(); }
    public ItemStack[] getStorageContents() { return slots.clone(); }
    public Location getLocation() { return location; }

    /**
     * Returns nothing and silently drops what does not fit, while Paper returns the leftovers in a
     * map.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (boolean similar : new boolean[]{true, false}) {
                for (int i = 0; i < slots.length && left > 0; i++) {
                    if (similar ? item.isSimilar(slots[i]) : slots[i] == null) {
                        if (slots[i] == null) slots[i] = item.asQuantity(0);
                        int moved = Math.min(left, item.getMaxStackSize() - slots[i].getAmount());
                        slots[i].setAmount(slots[i].getAmount() + moved);
                        left -= moved;
                    }
                }
            }
        }
    }
}
