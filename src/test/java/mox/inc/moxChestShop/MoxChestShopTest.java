/*
 * Drives the chest-shop plugin end to end on the stub server. Each test gets a fresh temp folder,
 * a server set as Bukkit's, one world, a registered Economy, the loaded plugin, and two players.
 * It also gets a chest holding ten diamonds at x 0 with a sign beside it at x 1, and bob starts
 * with 100. Tests act by firing Bukkit events through the plugin manager and by ticking the
 * scheduler, then check inventories, balances, the shop map and the newest chat message. alice
 * owns every shop the helpers make and bob is the customer. restart disables and reloads the
 * plugin on the same server, so saved shops and respawned displays can be checked.
 */
package mox.inc.moxChestShop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.th0rgal.oraxen.api.OraxenItems;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoxChestShopTest {

    /**
     * JUnit makes a new empty directory for each test, so config.yml and shops.yml never carry
     * over from one test to the next.
     */
    @TempDir
    File folder;
    Server server;
    World world;
    /**
     * Built with each test instance, so every test starts with no balances; start registers it
     * before the plugin loads.
     */
    Economy economy = new Economy();
    MoxChestShop plugin;
    Player alice;
    Player bob;
    Block chest;
    Block sign;

    /**
     * Order matters here. The server is set on Bukkit before anything reads it, and the world
     * exists before join places players in worlds.get(0). Economy is registered before loadPlugin,
     * since the plugin disables itself when none is found.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        Bukkit.setServer(server);
        world = server.createWorld("world");
        server.getServicesManager().register(Economy.class, economy);
        plugin = (MoxChestShop) server.getPluginManager().loadPlugin();
        alice = server.join("alice");
        bob = server.join("bob");
        chest = block(0, Material.CHEST);
        sign = block(1, Material.OAK_SIGN);
        chestInventory().addItem(new ItemStack(Material.DIAMOND, 10));
        economy.depositPlayer(bob, 100);
    }

    /**
     * World.getBlockAt keeps one Block per position, so a later call for the same x returns the
     * block already placed and setType changes it in place.
     */
    Block block(int x, Material type) {
        Block block = world.getBlockAt(x, 64, 0);
        block.setType(type);
        return block;
    }

    /**
     * The chest block creates its inventory on first use and keeps it, so every call returns the
     * same inventory the plugin reads and writes.
     */
    Inventory chestInventory() {
        return ((Container) chest.getState()).getInventory();
    }

    /**
     * Sums diamonds over all stacks and skips empty slots, which are null; stacks of 9 and 1 give
     * 10.
     */
    int diamonds(Inventory inventory) {
        int count = 0;
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.getType() == Material.DIAMOND) count += item.getAmount();
        }
        return count;
    }

    /**
     * Puts 64 stone in every slot, leaving no room for a diamond; on the chest this also replaces
     * the ten diamonds start added.
     */
    void fill(Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, new ItemStack(Material.STONE, 64));
    }

    void fire(Event event) {
        server.getPluginManager().callEvent(event);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.getScheduler().tick();
    }

    /**
     * Returns the fired event so callers can check whether it was cancelled and how the plugin
     * rewrote its lines.
     */
    SignChangeEvent write(Block at, Player player, String... lines) {
        SignChangeEvent event = new SignChangeEvent(at, player, lines);
        fire(event);
        return event;
    }

    /**
     * alice always owns this shop on the shared sign, trading one diamond per trade. Calling it
     * again rewrites the same sign, which the refusal tests use to change prices mid-test.
     */
    void shop(String prices) {
        write(sign, alice, "[shop]", "diamond", prices, "1");
    }

    /**
     * A right click buys from the shop and a left click sells to it, as the buy and sell tests
     * show.
     */
    void click(Player player, Action action) {
        fire(new PlayerInteractEvent(player, action, sign));
    }

    /**
     * Compares only the newest message against the plugin's own text for the key, so the tests
     * don't depend on the wording of the default config.
     */
    void told(Player player, String key) {
        assertEquals(plugin.msg("messages." + key), player.messages.get(player.messages.size() - 1));
    }

    /**
     * Disables the plugin, which saves its shops, then loads a new instance on the same server,
     * whose world, blocks and chest contents stay as they were.
     */
    void restart() throws Exception {
        server.getPluginManager().disablePlugin(plugin);
        plugin = (MoxChestShop) server.getPluginManager().loadPlugin();
    }

    /**
     * The default config.yml is written to plugins/MoxChestShop on first start, and the registered
     * Economy is the one the plugin uses.
     */
    @Test
    void startWritesConfigAndHooksEconomy() {
        assertTrue(new File(folder, "plugins/MoxChestShop/config.yml").exists());
        assertTrue(plugin.isEnabled());
        assertEquals(economy, plugin.getEconomy());
        shop("B:10");
        told(alice, "shop-created");
    }

    /**
     * The handler is attached before the bare server is built so it captures the plugin's start-up
     * log; exactly one line is expected.
     */
    @Test
    void startWithoutEconomyDisablesItself() throws Exception {
        List<String> logged = new ArrayList<>();
        Logger.getLogger("MoxChestShop").addHandler(new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        // A second server in its own folder whose services manager holds no Economy.
        Server bare = new Server(new File(folder, "bare"));
        Bukkit.setServer(bare);
        assertFalse(bare.getPluginManager().loadPlugin().isEnabled());
        assertEquals(List.of("Vault economy not found"), logged);
    }

    /**
     * Expects the header coloured and the prices rewritten as B: 10 / S: 5. The shop must be
     * stored under the sign's world and block coordinates, world:1:64:0, and point at the chest
     * beside it.
     */
    @Test
    void signByChestCreatesShop() {
        SignChangeEvent event = write(sign, alice, "[shop]", "diamond", "B:10 S:5", "1");
        assertFalse(event.isCancelled());
        assertEquals(List.of("§a§l[Shop]", "diamond", "B: 10 / S: 5", "1"),
                List.of(event.getLine(0), event.getLine(1), event.getLine(2), event.getLine(3)));
        assertEquals("§aShop created.", alice.messages.get(0));
        assertEquals(chest.getLocation(), plugin.getShops().get("world:1:64:0").getChestLocation());
    }

    /**
     * Each row is the expected message key, the x of a new sign, then its item, price and amount
     * lines. At x 5 the sign has no chest beside it, while at x -1 it sits west of the chest, so
     * each other row fails only on its own line. bob is used only for the no-permission row.
     */
    @Test
    void signRefusals() {
        shop("B:10");
        // An amount of x and an amount of 0 both give invalid-number, and B:0 S:x leaves neither
        // price usable.
        String[][] cases = {
                {"no-chest", "5", "diamond", "B:10", "1"},
                {"no-permission", "-1", "diamond", "B:10", "1"},
                {"invalid-item", "-1", "dirtt", "B:10", "1"},
                {"invalid-both-price", "-1", "diamond", "B:0 S:x", "1"},
                {"invalid-number", "-1", "diamond", "B:10", "x"},
                {"invalid-number", "-1", "diamond", "B:10", "0"}};
        for (String[] c : cases) {
            Player player = c[0].equals("no-permission") ? bob : alice;
            SignChangeEvent event = write(block(Integer.parseInt(c[1]), Material.OAK_SIGN), player, "[shop]", c[2], c[3], c[4]);
            assertTrue(event.isCancelled(), c[0]);
            told(player, c[0]);
        }
        // A first line other than [shop] is not a shop sign, so the event goes through uncancelled
        // and the count stays at the one shop made at the start.
        assertFalse(write(block(-1, Material.OAK_SIGN), alice, "note", "diamond", "B:10", "1").isCancelled());
        assertEquals(1, plugin.getShops().size());
    }

    /**
     * With prices B:10 S:5 and bob holding 100, one right click moves one of the chest's 10
     * diamonds to bob. It also moves 10 money from bob to alice, leaving them 90 and 10.
     */
    @Test
    void buyPaysOwnerAndMovesItems() {
        shop("B:10 S:5");
        // The off-hand copy of the click must be ignored; were it handled too, bob would end with
        // 2 diamonds and 80.
        PlayerInteractEvent offHand = new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, sign);
        offHand.hand = EquipmentSlot.OFF_HAND;
        fire(offHand);
        click(bob, Action.RIGHT_CLICK_BLOCK);
        assertEquals(1, diamonds(bob.getInventory()));
        assertEquals(9, diamonds(chestInventory()));
        assertEquals(90, economy.getBalance(bob));
        assertEquals(10, economy.getBalance(alice));
        assertEquals("§aYou bought 1 diamond for 10.0.", bob.messages.get(0));
        // alice's first message is the shop-created one, so the sale notice is her second.
        assertEquals("§abob bought 1 diamond for 10.0.", alice.messages.get(1));
        assertEquals(List.of(Sound.ENTITY_EXPERIENCE_ORB_PICKUP), bob.sounds);
        assertEquals(List.of(Sound.ENTITY_EXPERIENCE_ORB_PICKUP), alice.sounds);
    }

    /**
     * These steps pin the plugin's check order. With the price at 200 and bob holding 100, a full
     * inventory reports no-space rather than not-enough-money. With the chest then emptied as
     * well, not-enough-items wins, so stock is checked before space and space before money.
     */
    @Test
    void buyRefusals() {
        shop("S:5");
        click(bob, Action.RIGHT_CLICK_BLOCK);
        told(bob, "buy-disabled");
        shop("B:200");
        click(bob, Action.RIGHT_CLICK_BLOCK);
        told(bob, "not-enough-money");
        click(alice, Action.RIGHT_CLICK_BLOCK);
        told(alice, "owner-cannot-use");
        fill(bob.getInventory());
        click(bob, Action.RIGHT_CLICK_BLOCK);
        told(bob, "no-space");
        // Slot 0 held all ten diamonds, since start added them to an empty chest.
        chestInventory().setItem(0, null);
        click(bob, Action.RIGHT_CLICK_BLOCK);
        told(bob, "not-enough-items");
        // No refused click moved any money.
        assertEquals(100, economy.getBalance(bob));
        assertEquals(0, economy.getBalance(alice));
    }

    /**
     * The owner pays the seller, so alice is funded first. alice ends with 20 - 5 = 15 and bob
     * with 100 + 5 = 105, and the chest goes from 10 diamonds to 11.
     */
    @Test
    void sellPaysSellerAndMovesItems() {
        shop("B:10 S:5");
        economy.depositPlayer(alice, 20);
        bob.getInventory().addItem(new ItemStack(Material.DIAMOND));
        click(bob, Action.LEFT_CLICK_BLOCK);
        assertEquals(0, diamonds(bob.getInventory()));
        assertEquals(11, diamonds(chestInventory()));
        assertEquals(105, economy.getBalance(bob));
        assertEquals(15, economy.getBalance(alice));
        assertEquals("§aYou sold 1 diamond for 5.0.", bob.messages.get(0));
        assertEquals("§abob sold 1 diamond for 5.0.", alice.messages.get(1));
    }

    /**
     * sell-disabled comes before the seller's own stock is checked. With alice still holding
     * nothing, a full chest reports no-space rather than shop-owner-no-money, so chest space is
     * checked before the owner's money.
     */
    @Test
    void sellRefusals() {
        shop("B:10");
        click(bob, Action.LEFT_CLICK_BLOCK);
        told(bob, "sell-disabled");
        shop("S:5");
        click(bob, Action.LEFT_CLICK_BLOCK);
        told(bob, "not-enough-items");
        bob.getInventory().addItem(new ItemStack(Material.DIAMOND));
        click(bob, Action.LEFT_CLICK_BLOCK);
        told(bob, "shop-owner-no-money");
        fill(chestInventory());
        click(bob, Action.LEFT_CLICK_BLOCK);
        told(bob, "no-space");
        assertEquals(1, diamonds(bob.getInventory()));
        assertEquals(100, economy.getBalance(bob));
    }

    /**
     * Breaking either block of a shop, by its owner or by an operator, removes the shop and both
     * display entities; breaking the chest also turns the sign to air.
     */
    @Test
    void breakByOwnerOrOpRemovesShop() {
        shop("B:10");
        fire(new BlockBreakEvent(sign, alice));
        told(alice, "shop-broken");
        assertTrue(plugin.getShops().isEmpty());
        assertTrue(world.getEntities().isEmpty());
        shop("B:10");
        bob.setOp(true);
        fire(new BlockBreakEvent(chest, bob));
        told(bob, "shop-broken");
        assertTrue(plugin.getShops().isEmpty());
        assertTrue(world.getEntities().isEmpty());
        assertEquals(Material.AIR, sign.getType());
    }

    /**
     * A player who is neither owner nor operator is refused on both the sign and the chest, and
     * the shop survives.
     */
    @Test
    void breakByOthersIsRefused() {
        shop("B:10");
        for (Block block : List.of(sign, chest)) {
            BlockBreakEvent event = new BlockBreakEvent(block, bob);
            fire(event);
            assertTrue(event.isCancelled());
            told(bob, "no-permission");
        }
        assertEquals(1, plugin.getShops().size());
    }

    /**
     * The exploded list must be mutable because the plugin removes the shop's chest from it,
     * leaving only the stone. A sign in a block explosion instead removes the shop and its
     * displays.
     */
    @Test
    void explosionsSpareShopChestsAndDropBlownSigns() {
        shop("B:10");
        Block stone = block(3, Material.STONE);
        List<Block> blown = new ArrayList<>(List.of(chest, stone));
        fire(new EntityExplodeEvent(blown));
        assertEquals(List.of(stone), blown);
        assertEquals(1, plugin.getShops().size());
        fire(new BlockExplodeEvent(new ArrayList<>(List.of(sign))));
        assertTrue(plugin.getShops().isEmpty());
        assertTrue(world.getEntities().isEmpty());
    }

    @Test
    void displaysTurnOverShopChests() throws Exception {
        shop("B:10");
        BlockDisplay glass = world.getEntitiesByClass(BlockDisplay.class).get(0);
        ItemDisplay item = world.getEntitiesByClass(ItemDisplay.class).get(0);
        assertEquals(Material.GLASS, glass.getBlock().material());
        assertEquals(Material.DIAMOND, item.getItemStack().getType());
        // The chest's block y is 64, so the glass display sits 0.8 above it.
        assertEquals(64.8, glass.getLocation().getY(), 1e-9);
        ticks(1);
        float angle = item.getTransformation().leftRotation().angle();
        ticks(1);
        assertNotEquals(angle, item.getTransformation().leftRotation().angle());

        // Disabling removes the displays, and they return on the 20th tick after enabling, not the
        // 19th.
        restart();
        assertTrue(world.getEntities().isEmpty());
        ticks(19);
        assertTrue(world.getEntities().isEmpty());
        ticks(1);
        assertEquals(2, world.getEntities().size());

        // With the chest's chunk unloaded across the restart, the plugin must leave it unloaded.
        // Loading it fires ChunkLoadEvent, and both displays then appear within 5 ticks.
        Chunk chunk = chest.getLocation().getChunk();
        chunk.unload();
        restart();
        ticks(20);
        assertFalse(chunk.isLoaded());
        chunk.load();
        ticks(5);
        // getEntitiesByClass counts only entities in loaded chunks, so this counts the displays of
        // the now loaded chunk.
        assertEquals(2, world.getEntitiesByClass(Display.class).size());
    }

    /**
     * The world is missing when the shops are read after the first restart. After 20 ticks and a
     * second restart with the world back, the shop must still be in shops.yml and read back with
     * every field, so a shop whose world is absent is kept, not dropped.
     */
    @Test
    void shopsSavedOnDisableAndReadOnEnable() throws Exception {
        shop("B:10 S:5");
        server.getWorlds().remove(world);
        restart();
        ticks(20);
        server.getWorlds().add(world);
        restart();
        assertTrue(Files.readString(new File(plugin.getDataFolder(), "shops.yml").toPath()).contains("ownerName: alice"));
        ShopData shop = plugin.getShops().get("world:1:64:0");
        // Location equality compares the world by identity, which holds because the same World
        // object was added back; sell 5 and buy 10 come from S:5 and B:10.
        assertEquals(List.of(alice.getUniqueId(), "alice", "diamond", 5, 10, 1, chest.getLocation()),
                List.of(shop.getOwnerUuid(), shop.getOwnerName(), shop.getItemId(), shop.getSellPrice(),
                        shop.getBuyPrice(), shop.getAmount(), shop.getChestLocation()));
    }

    /**
     * ruby is an emerald tagged with its Oraxen id. The chest holds one ruby in slot 1, five plain
     * emeralds in slot 2 and five rubies in slot 3. Buying 2 takes the lone ruby and one from slot
     * 3, leaving 4, and leaves the plain emeralds alone.
     */
    @Test
    void oraxenItemsAreShopItems() throws Exception {
        File items = new File(folder, "plugins/Oraxen/items.yml");
        items.getParentFile().mkdirs();
        Files.writeString(items.toPath(), "ruby:\n  material: EMERALD\n");
        ItemStack ruby = OraxenItems.getItemById("ruby").build();
        chestInventory().setItem(1, ruby);
        chestInventory().setItem(2, new ItemStack(Material.EMERALD, 5));
        chestInventory().setItem(3, ruby.asQuantity(5));
        write(sign, alice, "[shop]", "ruby", "B:10", "2");
        click(bob, Action.RIGHT_CLICK_BLOCK);
        assertTrue(ruby.isSimilar(bob.getInventory().getItem(0)));
        assertEquals(2, bob.getInventory().getItem(0).getAmount());
        assertEquals(List.of(5, 4), List.of(chestInventory().getItem(2).getAmount(), chestInventory().getItem(3).getAmount()));
    }

    /**
     * config.yml is replaced while the plugin is off, and & codes become § codes. A key missing
     * from the file yields a Missing message text, so the test expects no built-in message to fill
     * the gap.
     */
    @Test
    void messagesComeFromConfig() throws Exception {
        server.getPluginManager().disablePlugin(plugin);
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "messages:\n  shop-created: '&bOpen &lnow'\n");
        plugin = (MoxChestShop) server.getPluginManager().loadPlugin();
        shop("B:10");
        assertEquals("§bOpen §lnow", alice.messages.get(0));
        click(alice, Action.RIGHT_CLICK_BLOCK);
        assertEquals("§cMissing message: messages.owner-cannot-use", alice.messages.get(1));
    }
}
