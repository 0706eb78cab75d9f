// Stand-in for Oraxen's item API: custom items read from plugins/Oraxen/items.yml, their id kept in the item's data.
package io.th0rgal.oraxen.api;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class OraxenItems {
    private static final NamespacedKey ID = new NamespacedKey("oraxen", "id");

    /**
     * Rereads items.yml on every call, where Oraxen loads its items once at start or reload.
     */
    private static String material(String id) {
        File items = new File(Bukkit.getServer().getPluginsFolder(), "Oraxen/items.yml");
        return YamlConfiguration.loadConfiguration(items).getString(id + ".material");
    }

    public static boolean exists(String id) { return material(id) != null; }
    public static ItemBuilder getItemById(String id) { return new ItemBuilder(id, Material.matchMaterial(material(id))); }
    public static String getIdByItem(ItemStack item) { return item.getPersistentDataContainer().get(ID, PersistentDataType.STRING); }

    public record ItemBuilder(String id, Material material) {

        public ItemStack build() {
            ItemStack item = new ItemStack(material);
            item.getPersistentDataContainer().set(ID, PersistentDataType.STRING, id);
            return item;
        }
    }
}
