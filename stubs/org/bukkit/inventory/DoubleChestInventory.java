// Stand-in for the Paper API's DoubleChestInventory: never formed here, as the stand-in has single chests only.
package org.bukkit.inventory;

public abstract class DoubleChestInventory extends Inventory {

    protected DoubleChestInventory() { super(54, null); }
    public abstract Inventory getLeftSide();
    public abstract Inventory getRightSide();
}
