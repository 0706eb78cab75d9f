/*
 * Saves the plugin's shop map to shops.yml in the data folder and loads it back. Each shop is a
 * top-level YAML section named by its map key, holding world, coordinates, item, owner and prices.
 * saveShops rewrites the whole file from the map, so a shop missing from the map is dropped.
 * locationKey builds the "world:x:y:z" key form that saveShops falls back on.
 */
package mox.inc.moxChestShop;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

public class ShopStorage {
    private final MoxChestShop plugin;
    private final File file;

    public ShopStorage(MoxChestShop plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "shops.yml");
    }

    /**
     * With no file the map is left as is; a loaded key replaces any entry with the same key and
     * other entries stay.
     */
    public void loadShops() {
        if (!file.exists()) return;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

        for (String key : config.getKeys(false)) {
            // getWorld returns null for a world that isn't loaded, which leaves the shop with a
            // world-less location.
            Location loc = new Location(
                    plugin.getServer().getWorld(config.getString(key + ".world")),
                    config.getDouble(key + ".x"),
                    config.getDouble(key + ".y"),
                    config.getDouble(key + ".z")
            );

            // A missing or malformed ownerUuid makes UUID.fromString throw, so the sections after
            // it are not loaded.
            ShopData shop = new ShopData(
                    UUID.fromString(config.getString(key + ".ownerUuid")),
                    config.getString(key + ".ownerName"),
                    config.getString(key + ".itemId"),
                    config.getInt(key + ".sellPrice"),
                    config.getInt(key + ".buyPrice"),
                    config.getInt(key + ".amount"),
                    loc
            );

            plugin.getShops().put(key, shop);
        }
    }

    public void saveShops() {
        YamlConfiguration config = new YamlConfiguration();

        for (Map.Entry<String, ShopData> entry : plugin.getShops().entrySet()) {
            ShopData shop = entry.getValue();
            String key = entry.getKey();

            // For a world-less location the world name comes from the key's first segment; key
            // "world:10:64:-4" saves world "world".
            config.set(key + ".world", shop.getChestLocation().getWorld() != null
                    ? shop.getChestLocation().getWorld().getName() : key.split(":")[0]);
            config.set(key + ".x", shop.getChestLocation().getX());
            config.set(key + ".y", shop.getChestLocation().getY());
            config.set(key + ".z", shop.getChestLocation().getZ());

            config.set(key + ".itemId", shop.getItemId());
            config.set(key + ".ownerUuid", shop.getOwnerUuid().toString());
            config.set(key + ".ownerName", shop.getOwnerName());
            config.set(key + ".sellPrice", shop.getSellPrice());
            config.set(key + ".buyPrice", shop.getBuyPrice());
            config.set(key + ".amount", shop.getAmount());
        }

        // An IOException is only printed, so callers can't tell that the save failed.
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Block coordinates round down, so x 10.7 gives 10 and z -3.2 gives -4; the location's world
     * must not be null.
     */
    public static String locationKey(Location loc) {
        return loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }
}
