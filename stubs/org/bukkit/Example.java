// The start: plays a Paper server's part for one short session of MoxChestShop (host side only).
package org.bukkit;

import java.io.File;

import mox.inc.moxChestShop.MoxChestShop;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public class Example {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        Bukkit.setServer(server);
        World world = server.createWorld("world");
        Economy economy = new Economy();
        server.getServicesManager().register(Economy.class, economy);
        PluginManager plugins = server.getPluginManager();
        MoxChestShop plugin = (MoxChestShop) plugins.loadPlugin();
        System.out.println("Shops read from shops.yml: " + plugin.getShops().keySet());

        Player alice = server.join("alice");
        Player bob = server.join("bob");
        economy.depositPlayer(bob, 100);
        Block chest = world.getBlockAt(0, 64, 0);
        chest.setType(Material.CHEST);
        ((Container) chest.getState()).getInventory().addItem(new ItemStack(Material.DIAMOND, 10));
        Block sign = world.getBlockAt(1, 64, 0);
        sign.setType(Material.OAK_SIGN);

        String[] lines = {"[shop]", "diamond", "B:10 S:5", "1"};
        plugins.callEvent(new SignChangeEvent(sign, alice, lines));
        System.out.println("Sign: " + String.join(" | ", lines));
        plugins.callEvent(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, sign));
        plugins.callEvent(new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, sign));
        for (int tick = 0; tick < 25; tick++) server.getScheduler().tick();

        System.out.println("Balances: alice " + economy.getBalance(alice) + ", bob " + economy.getBalance(bob));
        for (Display display : world.getEntitiesByClass(Display.class)) {
            Location at = display.getLocation();
            String shows = display instanceof BlockDisplay block ? block.getBlock().material().name()
                    : ((ItemDisplay) display).getItemStack().getType() + " turned by " + display.getTransformation().leftRotation().angle();
            System.out.println("Display at " + at.getX() + " " + at.getY() + " " + at.getZ() + ": " + shows);
        }
        plugins.disablePlugin(plugin);
        System.out.println("Written: " + new File(plugin.getDataFolder(), "shops.yml"));
    }
}
