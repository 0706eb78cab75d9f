/*
 * Turns a sign whose first line reads [shop] next to a chest into a shop, stored in the plugin's
 * map under the sign's location key, with a display spawned above the chest. When another player
 * clicks a shop sign, a right click buys from the chest and a left click sells into it. Each trade
 * moves Vault money between that player and the owner and moves items between the chest and the
 * player's inventory. Break, explosion and chunk-load handlers keep the shop map and displays in
 * step with the world.
 */
package mox.inc.moxChestShop;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.Sign;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ShopListener implements Listener {

    private final MoxChestShop plugin;

    public ShopListener(MoxChestShop plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        Block signBlock = e.getBlock();
        Block chestBlock = findChest(signBlock);

        // Only a first line of [shop], in any letter case, creates a shop; every other sign edit
        // passes through untouched.
        if (e.getLine(0) == null || !e.getLine(0).equalsIgnoreCase("[shop]")) return;

        if (chestBlock == null) {
            e.getPlayer().sendMessage(plugin.msg("messages.no-chest"));
            e.setCancelled(true);
            return;
        }

        // Another player's shop on this chest, or on either half of a double chest, blocks a new
        // shop here; an owner may add more signs to their own chest.
        if (isOtherOwnersShopChest(chestBlock, e.getPlayer().getUniqueId())) {
            e.getPlayer().sendMessage(plugin.msg("messages.no-permission"));
            e.setCancelled(true);
            return;
        }

        // The second line must resolve through ItemUtils.getItem, either as an Oraxen id or as a
        // vanilla material name.
        if (e.getLine(1) == null || ItemUtils.getItem(e.getLine(1)) == null) {
            e.getPlayer().sendMessage(plugin.msg("messages.invalid-item"));
            e.setCancelled(true);
            return;
        }

        int buyPrice = 0;
        int sellPrice = 0;

        // 1. Get buy/sell price from line 2
        String priceLine = Objects.requireNonNull(e.getLine(2)).replace(" ", "").toUpperCase();

            // The line was stripped of spaces and uppercased, so 'b: 10 / s: 5' reads as
            // 'B:10/S:5'. Each price is parsed only if its prefix is present, and a missing or
            // unreadable price stays 0.
            if (priceLine.contains("B:")) {
                buyPrice = extractPrice(priceLine, "B:");
            }

            if (priceLine.contains("S:")) {
                sellPrice = extractPrice(priceLine, "S:");
            }

        // A price of 0 disables that side, so a shop needs at least one positive price; 'B:10'
        // alone makes a buy-only shop.
        if (buyPrice <= 0 && sellPrice <= 0) {
            e.getPlayer().sendMessage(plugin.msg("messages.invalid-both-price"));
            e.setCancelled(true);
            return;
        }

        // 2. Get item amount from line 3

        int amount;
        // A non-numeric fourth line throws NumberFormatException and a null one throws from
        // requireNonNull, and both land in this catch.
        try {
            amount = Integer.parseInt(Objects.requireNonNull(e.getLine(3)));
        } catch (Exception ex) {
            e.getPlayer().sendMessage(plugin.msg("messages.invalid-number"));
            e.setCancelled(true);
            return;
        }

        if (amount <= 0) {
            e.getPlayer().sendMessage(plugin.msg("messages.invalid-number"));
            e.setCancelled(true);
            return;
        }

        // The sign is rewritten in normal form with a formatted [Shop] header, and a disabled
        // price is shown as '-', for example 'B: 10 / S: -'.
        e.setLine(0, "§a§l[Shop]");
        e.setLine(2, "B: " +
                (buyPrice > 0 ? buyPrice : "-") +
                " / S: " +
                (sellPrice > 0 ? sellPrice : "-"));
        e.setLine(3, String.valueOf(amount));

        // The shop stores the chest block found by findChest; the sign's location only becomes the
        // map key.
        ShopData shop = new ShopData(
                e.getPlayer().getUniqueId(),
                e.getPlayer().getName(),
                Objects.requireNonNull(e.getLine(1)),
                sellPrice,
                buyPrice,
                amount,
                chestBlock.getLocation()
        );

        String key = ShopStorage.locationKey(signBlock.getLocation());
        plugin.getShops().put(key, shop);

        plugin.getDisplayManager().createDisplay(key, shop);

        e.getPlayer().sendMessage(plugin.msg("messages.shop-created"));
    }

    /**
     * Returns true when a shop owned by a different player uses this block or, for a double chest,
     * either of its halves. For a single chest left and right stay null, and equals(null) is
     * false, so only the block itself is compared.
     */
    private boolean isOtherOwnersShopChest(Block chestBlock, UUID playerId) {

        Location loc = chestBlock.getLocation();
        Location left = null;
        Location right = null;

        if (chestBlock.getState() instanceof Container c
                && c.getInventory() instanceof DoubleChestInventory dc) {
            left = dc.getLeftSide().getLocation();
            right = dc.getRightSide().getLocation();
        }

        for (ShopData shop : plugin.getShops().values()) {
            Location shopChest = shop.getChestLocation();
            boolean sameChest = shopChest.equals(loc)
                    || shopChest.equals(left)
                    || shopChest.equals(right);

            if (sameChest && !playerId.equals(shop.getOwnerUuid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the text after the prefix, cuts it at the next '/' or ':' and keeps only digits.
     * 'B:10/S:5' gives 10 for B: and 5 for S:, and 'B:10S:5' gives '10S' and then 10. No digits,
     * an out-of-range number or a missing part throws and yields 0, which means disabled.
     */
    private int extractPrice(String priceLine, String prefix) {

        try {
            String after = priceLine.split(prefix)[1];

            String num = after.split("/")[0]
                    .split(":")[0]
                    .replaceAll("[^0-9]", "");

            return Integer.parseInt(num);

        } catch (Exception e) {
            return 0;
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {

        if (e.getClickedBlock() == null) return;
        // Only clicks on sign blocks count, and the sign's location key decides whether the sign
        // is a shop.
        if (!(e.getClickedBlock().getState() instanceof Sign)) return;

        String key = ShopStorage.locationKey(e.getClickedBlock().getLocation());
        ShopData shop = plugin.getShops().get(key);

        if (shop == null) return;

        // The event is cancelled before the hand check, so neither hand's event acts on a shop
        // sign. Only the main-hand event goes on to trade, so one click makes one trade.
        e.setCancelled(true);

        if (e.getHand() != EquipmentSlot.HAND) return;

        Player player = e.getPlayer();

        if (player.getUniqueId().equals(shop.getOwnerUuid())) {
            player.sendMessage(plugin.msg("messages.owner-cannot-use"));
            return;
        }

        // Left click sells the player's items to the shop and right click buys from it; other
        // actions stop here.
        if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            sellToShop(player, shop);
        }
        else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            buyFromShop(player, shop);
        }
    }

    /**
     * Every check runs before anything changes: buying is enabled, the chest holds at least the
     * shop's amount, the player has room and the player can pay. Only then does money go from
     * buyer to owner, looked up as an offline player so an absent owner is still paid, and the
     * items go from chest to buyer.
     */
    private void buyFromShop(Player player, ShopData shop) {

        if (shop.getBuyPrice() <= 0) {
            player.sendMessage(plugin.msg("messages.buy-disabled"));
            return;
        }

        Inventory inv = getChestInventory(shop);

        if (inv == null || countItems(inv, shop.getItemId()) < shop.getAmount()) {
            player.sendMessage(plugin.msg("messages.not-enough-items"));
            return;
        }

        ItemStack itemResult = ItemUtils.getItem(shop.getItemId());
        if (itemResult == null) return;

        // A freshly built stack resized to the trade amount, used both for the room check and as
        // the items handed over.
        ItemStack stack = itemResult.asQuantity(shop.getAmount());

        if (!hasSpace(player.getInventory(), stack)) {
            player.sendMessage(plugin.msg("messages.no-space"));
            return;
        }

        double price = shop.getBuyPrice();

        if (!plugin.getEconomy().has(player, price)) {
            player.sendMessage(plugin.msg("messages.not-enough-money"));
            return;
        }

        plugin.getEconomy().withdrawPlayer(player, price);
        plugin.getEconomy().depositPlayer(
                plugin.getServer().getOfflinePlayer(shop.getOwnerUuid()), price);

        removeItems(inv, shop.getItemId(), shop.getAmount());
        player.getInventory().addItem(stack);

        player.sendMessage(plugin.msg("messages.buyer-bought")
                .replace("%amount%", String.valueOf(shop.getAmount()))
                .replace("%item%", shop.getItemId())
                .replace("%price%", String.valueOf(price)));

        playConfigSound(player, "buyer.buy", "ENTITY_EXPERIENCE_ORB_PICKUP", 1.2f);

        Player owner = plugin.getServer().getPlayer(shop.getOwnerUuid());
        if (owner != null && owner.isOnline()) {

            owner.sendMessage(plugin.msg("messages.owner-bought-from-shop")
                    .replace("%player%", player.getName())
                    .replace("%amount%", String.valueOf(shop.getAmount()))
                    .replace("%item%", shop.getItemId())
                    .replace("%price%", String.valueOf(price)));

            playConfigSound(owner, "owner.buy", "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f);
        }
    }

    /**
     * Mirrors buyFromShop in reverse. The chest must have room for the amount, the seller must
     * hold it, and the owner's balance must cover the sell price before money and items move.
     */
    private void sellToShop(Player player, ShopData shop) {

        if (shop.getSellPrice() <= 0) {
            player.sendMessage(plugin.msg("messages.sell-disabled"));
            return;
        }

        Inventory inv = getChestInventory(shop);
        ItemStack itemResult = ItemUtils.getItem(shop.getItemId());
        if (itemResult == null) return;

        ItemStack stack = itemResult.asQuantity(shop.getAmount());

        // A chest that is gone gives the same no-space message as a full one.
        if (inv == null || !hasSpace(inv, stack)) {
            player.sendMessage(plugin.msg("messages.no-space"));
            return;
        }

        if (countItems(player.getInventory(), shop.getItemId()) < shop.getAmount()) {
            player.sendMessage(plugin.msg("messages.not-enough-items"));
            return;
        }

        double price = shop.getSellPrice();

        if (!plugin.getEconomy().has(
                plugin.getServer().getOfflinePlayer(shop.getOwnerUuid()), price)) {

            player.sendMessage(plugin.msg("messages.shop-owner-no-money"));
            return;
        }

        plugin.getEconomy().withdrawPlayer(
                plugin.getServer().getOfflinePlayer(shop.getOwnerUuid()), price);

        plugin.getEconomy().depositPlayer(player, price);

        removeItems(player.getInventory(), shop.getItemId(), shop.getAmount());
        inv.addItem(stack);

        player.sendMessage(plugin.msg("messages.seller-sold")
                .replace("%amount%", String.valueOf(shop.getAmount()))
                .replace("%item%", shop.getItemId())
                .replace("%price%", String.valueOf(price)));

        playConfigSound(player, "buyer.sell", "ENTITY_EXPERIENCE_ORB_PICKUP", 1.2f);

        Player owner = plugin.getServer().getPlayer(shop.getOwnerUuid());
        if (owner != null && owner.isOnline()) {

            owner.sendMessage(plugin.msg("messages.owner-sold-to-shop")
                    .replace("%player%", player.getName())
                    .replace("%amount%", String.valueOf(shop.getAmount()))
                    .replace("%item%", shop.getItemId())
                    .replace("%price%", String.valueOf(price)));

            playConfigSound(owner, "owner.sell", "ENTITY_EXPERIENCE_ORB_PICKUP", 1.0f);
        }
    }
    /**
     * The sound name is read from messages.sounds.<configPath>, with volume and pitch from the
     * shared messages.sounds.volume and messages.sounds.pitch keys. A configured pitch therefore
     * overrides every caller's default. An unknown name makes Sound.valueOf throw, and the catch
     * just skips the sound.
     */
    private void playConfigSound(Player player, String configPath,
                                 String defaultSoundName, float defaultPitch) {
        try {
            String soundName = plugin.getConfig().getString(
                    "messages.sounds." + configPath,
                    defaultSoundName
            );

            float volume = (float) plugin.getConfig().getDouble(
                    "messages.sounds.volume", 1.0
            );

            float pitch = (float) plugin.getConfig().getDouble(
                    "messages.sounds.pitch", defaultPitch
            );

            Sound sound = Sound.valueOf(soundName.toUpperCase());

            player.playSound(player.getLocation(), sound, volume, pitch);

        } catch (Exception ignored) {
        }
    }
    /**
     * Adds up how many more of the item fit: each empty storage slot counts a full stack and each
     * ItemStack.isSimilar stack counts its remaining room. With a max of 64, one slot holding 60
     * plus one empty slot gives 4 + 64 = 68, enough for 10.
     */
    private boolean hasSpace(Inventory inv, ItemStack item) {

        int freeSpace = 0;

        for (ItemStack is : inv.getStorageContents()) {

            if (is == null || is.getType() == Material.AIR) {
                freeSpace += item.getMaxStackSize();
            } else if (is.isSimilar(item)) {
                freeSpace += item.getMaxStackSize() - is.getAmount();
            }
        }

        return freeSpace >= item.getAmount();
    }

    /**
     * Matches by id through ItemUtils.isSimilar, so any stack with the same Oraxen id, or for
     * plain items the same material name, counts whatever its other meta; null slots are rejected
     * there.
     */
    private int countItems(Inventory inv, String id) {

        int count = 0;

        for (ItemStack is : inv.getContents()) {
            if (ItemUtils.isSimilar(is, id)) {
                count += is.getAmount();
            }
        }

        return count;
    }

    /**
     * Removes items slot by slot from the first slot onward. With 10 to remove and stacks of 4
     * then 20, the first slot is cleared, leaving 6, and the second shrinks to 14. Both callers
     * confirm the count with countItems beforehand.
     */
    private void removeItems(Inventory inv, String id, int amount) {

        int left = amount;

        for (int i = 0; i < inv.getSize(); i++) {

            ItemStack is = inv.getItem(i);

            if (ItemUtils.isSimilar(is, id)) {

                int count = is.getAmount();

                // A larger stack is shrunk in place and ends the removal; an equal or smaller one
                // is emptied and its amount subtracted.
                if (count > left) {
                    is.setAmount(count - left);
                    return;
                } else {
                    left -= count;
                    inv.setItem(i, null);
                }
            }

            if (left <= 0) break;
        }
    }

    /**
     * Checks the neighbours below, above, north, south, east and west in that order and returns
     * the first chest or trapped chest found.
     */
    private Block findChest(Block sign) {

        for (BlockFace f : new BlockFace[]{
                BlockFace.DOWN, BlockFace.UP,
                BlockFace.NORTH, BlockFace.SOUTH,
                BlockFace.EAST, BlockFace.WEST}) {

            Block rel = sign.getRelative(f);

            if (rel.getType() == Material.CHEST ||
                    rel.getType() == Material.TRAPPED_CHEST) {
                return rel;
            }
        }

        return null;
    }

    /**
     * Returns null once the stored block is no longer a container; for a double chest the
     * inventory covers both halves.
     */
    private Inventory getChestInventory(ShopData shop) {

        if (shop.getChestLocation().getBlock().getState() instanceof Container c) {
            return c.getInventory();
        }

        return null;
    }
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {

        Block block = event.getBlock();

        // --- 1. Если сломали табличку шопа ---
        String key = ShopStorage.locationKey(block.getLocation());

        // Only the owner or a holder of moxchestshop.admin may remove a shop by breaking its sign;
        // the shop's display goes with it.
        if (plugin.getShops().containsKey(key)) {
            ShopData shop = plugin.getShops().get(key);
            Player player = event.getPlayer();

            if (!player.getUniqueId().equals(shop.getOwnerUuid()) &&
                    !player.hasPermission("moxchestshop.admin")) {

                event.setCancelled(true);
                player.sendMessage(plugin.msg("messages.no-permission"));
                return;
            }

            plugin.getDisplayManager().removeDisplay(key);
            plugin.getShops().remove(key);

            player.sendMessage(plugin.msg("messages.shop-broken"));
            return;
        }

        // --- 2. Если сломали сундук шопа ---
        if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {

            // This check also covers a shop stored on the other half of a double chest, while the
            // search below matches only a shop whose stored chest is exactly this block.
            if (isOtherOwnersShopChest(block, event.getPlayer().getUniqueId())
                    && !event.getPlayer().hasPermission("moxchestshop.admin")) {

                event.setCancelled(true);
                event.getPlayer().sendMessage(plugin.msg("messages.no-permission"));
                return;
            }

            Location blockLoc = block.getLocation();
            String foundKey = null;
            ShopData foundShop = null;

            // Stops at the first matching shop, so only that one is removed along with its sign.
            for (Map.Entry<String, ShopData> entry : plugin.getShops().entrySet()) {
                if (entry.getValue().getChestLocation().equals(blockLoc)) {
                    foundKey = entry.getKey();
                    foundShop = entry.getValue();
                    break;
                }
            }

            if (foundShop != null) {
                Player player = event.getPlayer();

                if (!player.getUniqueId().equals(foundShop.getOwnerUuid()) &&
                        !player.hasPermission("moxchestshop.admin")) {

                    event.setCancelled(true);
                    player.sendMessage(plugin.msg("messages.no-permission"));
                    return;
                }

                // удаляем дисплей и данные
                plugin.getDisplayManager().removeDisplay(foundKey);
                plugin.getShops().remove(foundKey);

                player.sendMessage(plugin.msg("messages.shop-broken"));

                // --- Сломать привязанную табличку ---
                try {
                    // formato de key: world:x:y:z
                    String[] parts = foundKey.split(":");
                    // Rebuilds the sign block from the key's parts; if the world is missing the
                    // sign is left alone, and parse errors are swallowed.
                    World w = Bukkit.getWorld(parts[0]);
                    if (w != null) {
                        int x = Integer.parseInt(parts[1]);
                        int y = Integer.parseInt(parts[2]);
                        int z = Integer.parseInt(parts[3]);
                        Block signBlock = w.getBlockAt(x, y, z);
                        if (signBlock.getState() instanceof Sign) {
                            signBlock.breakNaturally();
                        }
                    }
                } catch (Exception ignored) {}
            }
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        handleExplosion(event.blockList());
    }

    @EventHandler
    public void onBlockExplode(BlockExplodeEvent event) {
        handleExplosion(event.blockList());
    }

    /**
     * Used for both entity and block explosions. A shop sign caught in the blast loses its shop
     * and display, while a shop chest is taken out of the blast list so it survives. The iterator
     * allows removal while the list is walked.
     */
    private void handleExplosion(List<Block> blocks) {
        Iterator<Block> it = blocks.iterator();

        while (it.hasNext()) {
            Block block = it.next();

            // Проверка таблички
            String key = ShopStorage.locationKey(block.getLocation());
            // The sign itself still explodes; only the shop data and its display are dropped with
            // it.
            if (plugin.getShops().containsKey(key)) {
                plugin.getDisplayManager().removeDisplay(key);
                plugin.getShops().remove(key);
            }

            // Проверка сундука
            if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
                boolean isShopChest = false;

                for (ShopData shop : plugin.getShops().values()) {
                    if (shop.getChestLocation().equals(block.getLocation())) {
                        isShopChest = true;
                        break;
                    }
                }

                if (isShopChest) {
                    it.remove();
                }
            }
        }
    }
    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {

        // Waits 5 ticks, then does nothing if the chunk has unloaded again in the meantime.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {

            if (!event.getChunk().isLoaded()) return;

            // Tagged displays already in the chunk are removed first, so recreating them below
            // leaves no duplicates.
            for (Entity entity : event.getChunk().getEntities()) {
                if (entity instanceof Display) {
                    if (entity.getPersistentDataContainer().has(
                            plugin.getDisplayManager().getDisplayTagKey(), PersistentDataType.BYTE)) {

                        entity.remove();
                    }
                }
            }

            for (Map.Entry<String, ShopData> entry :
                    plugin.getShops().entrySet()) {

                Location chestLoc = entry.getValue()
                        .getChestLocation();

                // A chest is in this chunk when its block coordinates shifted right by 4 equal the
                // chunk's. The arithmetic shift rounds down for negatives, so block x -17 falls in
                // chunk -2.
                if (Objects.equals(chestLoc.getWorld(), event.getWorld())
                        && event.getChunk().getX() == chestLoc.getBlockX() >> 4
                        && event.getChunk().getZ() == chestLoc.getBlockZ() >> 4) {

                    plugin.getDisplayManager()
                            .createDisplay(entry.getKey(), entry.getValue());
                }
            }

        }, 5L);
    }
}
