/*
 * Holds one shop's settings as read from its sign: the owner's id and name, the traded item id,
 * the sell and buy prices, the number of items per trade and the location of the chest that stocks
 * it. Every field is final and set once by the constructor.
 */
package mox.inc.moxChestShop;

import java.util.UUID;

import org.bukkit.Location;

public class ShopData {

    private final UUID ownerUuid;
    private final String ownerName;
    private final String itemId;
    private final int sellPrice;
    private final int buyPrice;
    /**
     * Items moved in each trade, taken from the sign's fourth line; a sign reading 2 moves two
     * items per click.
     */
    private final int amount;
    private final Location chestLocation;

    public ShopData(UUID ownerUuid, String ownerName, String itemId,
                    int sellPrice, int buyPrice, int amount, Location chestLocation) {
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.itemId = itemId;
        this.sellPrice = sellPrice;
        this.buyPrice = buyPrice;
        this.amount = amount;
        this.chestLocation = chestLocation;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getItemId() {
        return itemId;
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public int getBuyPrice() {
        return buyPrice;
    }

    public int getAmount() {
        return amount;
    }

    public Location getChestLocation() {
        return chestLocation;
    }
}
