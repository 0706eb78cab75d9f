/*
 * Starts the plugin by loading the default config and requiring a Vault economy provider. It then
 * builds the display manager, loads stored shops and registers the listener, and saves shops again
 * on disable. The shops map is keyed by a sign's location key and shared through getShops with the
 * listener, display manager and storage.
 */
package mox.inc.moxChestShop;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class MoxChestShop extends JavaPlugin {

    private final Map<String, ShopData> shops = new HashMap<>();
    private ShopStorage storage;
    private Economy economy;
    private ShopDisplayManager displayManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        if (!setupEconomy()) {
            getLogger().severe("Vault economy not found");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // The display manager is built before shops are loaded; its recreation pass is scheduled,
        // so it runs only after this method returns.
        this.displayManager = new ShopDisplayManager(this);

        storage = new ShopStorage(this);
        storage.loadShops();

        getServer().getPluginManager().registerEvents(
                new ShopListener(this), this);
    }
    public ShopDisplayManager getDisplayManager() {
        return displayManager;
    }
    @Override
    public void onDisable() {
        // storage is still null when enabling stopped at the economy check, so nothing is saved in
        // that case.
        if (storage != null) {
            storage.saveShops();
        }
    }

    private boolean setupEconomy() {

        RegisteredServiceProvider<Economy> rsp =
                getServer().getServicesManager().getRegistration(Economy.class);

        if (rsp == null) return false;

        economy = rsp.getProvider();
        return economy != null;
    }

    public Economy getEconomy() {
        return economy;
    }

    public Map<String, ShopData> getShops() {
        return shops;
    }

    /**
     * Falls back to a red 'Missing message: <path>' text when the key is absent, then turns
     * &-codes into chat colors.
     */
    public String msg(String path) {
        String text = getConfig().getString(path, "&cMissing message: " + path);
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public ShopStorage getStorage() {
        return storage;
    }
}
