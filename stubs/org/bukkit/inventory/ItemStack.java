// Stand-in for the Paper API's ItemStack: a type, an amount and persistent data.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemStack {
    private final Material type;
    private int amount;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * Always 64 here, whatever the type, while Paper gives the material's own limit, such as 1 or
     * 16.
     */
    public int getMaxStackSize() { return 64; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public boolean isSimilar(ItemStack other) { return other != null && other.type == type && other.data.equals(data); }

    public ItemStack asQuantity(int amount) {
        ItemStack stack = clone();
        stack.amount = amount;
        return stack;
    }

    @Override
    public ItemStack clone() {
        ItemStack stack = new ItemStack(type, amount);
        stack.data.putAll(data);
        return stack;
    }
}
