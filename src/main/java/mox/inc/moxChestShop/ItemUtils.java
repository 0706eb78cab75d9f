/*
 * Resolves a text id to an item stack and tests stacks against an id. Oraxen custom items are
 * checked before vanilla materials, and ids are compared without regard to letter case.
 */
package mox.inc.moxChestShop;

import io.th0rgal.oraxen.api.OraxenItems;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemUtils {

    public static ItemStack getItem(String id) {

        if (OraxenItems.exists(id)) {
            return OraxenItems.getItemById(id).build();
        }

        // The id is uppercased for matchMaterial, so 'diamond' finds DIAMOND; an id matching
        // neither yields null, which callers treat as an invalid item.
        Material mat = Material.matchMaterial(id.toUpperCase());
        if (mat != null) {
            return new ItemStack(mat);
        }

        return null;
    }

    public static boolean isSimilar(ItemStack is, String id) {

        if (is == null || id == null) return false;

        String oraxenId = OraxenItems.getIdByItem(is);
        if (oraxenId != null) {
            return oraxenId.equalsIgnoreCase(id);
        }

        return is.getType().name().equalsIgnoreCase(id);
    }
}
