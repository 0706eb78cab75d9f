/*
 * Shows each shop's item above its chest as a small glass block display with an item display
 * inside, tracking both entity UUIDs per shop key. Every spawned display carries a byte tag under
 * displayTagKey, so leftovers can be found and removed after a restart or chunk reload. The
 * constructor clears tagged displays, schedules recreation for shops in loaded chunks and starts a
 * per-tick task that spins and bobs every tracked item display. The listener calls createDisplay
 * and removeDisplay as shops are made, broken or their chunks load.
 */
package mox.inc.moxChestShop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ShopDisplayManager {

    private final MoxChestShop plugin;
    /**
     * Maps a shop key to the UUID of its item display and of its glass display; entities are
     * looked up by UUID when needed, and lookups that find nothing are skipped.
     */
    private final Map<String, UUID> itemDisplays = new HashMap<>();
    private final Map<String, UUID> glassDisplays = new HashMap<>();
    private final NamespacedKey displayTagKey;

    public ShopDisplayManager(MoxChestShop plugin) {
        this.plugin = plugin;
        this.displayTagKey = new NamespacedKey(plugin, "is_mox_display");
        loadDisplays();
        startRotationTask();
    }

    public NamespacedKey getDisplayTagKey() {
        return displayTagKey;
    }

    public void createDisplay(String key, ShopData shop) {
        // Clearing first keeps at most one pair of displays per key, and it happens even when the
        // chunk check below returns early.
        removeDisplay(key);

        Location centerLoc =
                shop.getChestLocation().clone().add(0.5, 0.8, 0.5);

        World world = centerLoc.getWorld();
        if (world == null || !centerLoc.getChunk().isLoaded()) return;

        BlockDisplay glass = (BlockDisplay) world.spawnEntity(
                centerLoc,
                EntityType.BLOCK_DISPLAY
        );

        glass.setBlock(Material.GLASS.createBlockData());
        // The -0.4 offset with scale 0.8 centers the glass cube on x and z and spans 0.8 to 1.6
        // above the chest block. The item display, placed 0.4 higher, sits in the cube's middle at
        // 1.2.
        glass.setTransformation(new Transformation(
                new Vector3f(-0.4f, 0f, -0.4f),
                new Quaternionf(),
                new Vector3f(0.8f, 0.8f, 0.8f),
                new Quaternionf()
        ));

        // Full block and sky light, so the displays look lit whatever their surroundings.
        glass.setBrightness(new Display.Brightness(15, 15));
        // This tag lets loadDisplays and the chunk-load handler recognise and remove the entity
        // later without knowing its UUID.
        glass.getPersistentDataContainer().set(
                displayTagKey, PersistentDataType.BYTE, (byte) 1);

        ItemDisplay itemDisp = (ItemDisplay) world.spawnEntity(
                centerLoc.clone().add(0, 0.4, 0),
                EntityType.ITEM_DISPLAY
        );

        // If the id no longer resolves, the item display is still spawned and tracked, just
        // without an item.
        ItemStack stack = ItemUtils.getItem(shop.getItemId());
        if (stack != null) {
            itemDisp.setItemStack(stack);
        }

        itemDisp.setBillboard(Display.Billboard.CENTER);
        itemDisp.setBrightness(new Display.Brightness(15, 15));
        itemDisp.setTransformation(new Transformation(
                new Vector3f(0f, 0f, 0f),
                new Quaternionf(),
                new Vector3f(0.55f, 0.55f, 0.55f),
                new Quaternionf()
        ));

        itemDisp.getPersistentDataContainer().set(
                displayTagKey, PersistentDataType.BYTE, (byte) 1);

        glassDisplays.put(key, glass.getUniqueId());
        itemDisplays.put(key, itemDisp.getUniqueId());
    }

    public void removeDisplay(String key) {
        removeEntity(glassDisplays.remove(key));
        removeEntity(itemDisplays.remove(key));
    }

    private void removeEntity(UUID uuid) {
        if (uuid == null) return;
        Entity entity = Bukkit.getEntity(uuid);
        if (entity != null) entity.remove();
    }

    /**
     * Runs every tick. The angle grows by 0.03 rad, so one full turn takes about 2π/0.03 ≈ 209
     * ticks. The item bobs by sin(2·angle)·0.03, at most 0.03 blocks, repeating about every 105
     * ticks, and it keeps the 0.55 scale set at spawn.
     */
    private void startRotationTask() {
        new BukkitRunnable() {
            float angle = 0;

            @Override
            public void run() {
                angle += 0.03f;
                float yOffset = (float) Math.sin(angle * 2) * 0.03f;

                for (UUID uuid : itemDisplays.values()) {
                    Entity entity = Bukkit.getEntity(uuid);
                    if (entity instanceof ItemDisplay item) {
                        item.setTransformation(new Transformation(
                                new Vector3f(0f, yOffset, 0f),
                                new Quaternionf().rotateY(angle),
                                new Vector3f(0.55f, 0.55f, 0.55f),
                                new Quaternionf()
                        ));
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Removes every tagged display in the loaded worlds, then spawns displays 20 ticks later for
     * shops whose chest chunk is loaded. Because the task is scheduled, it runs only after
     * onEnable, including its storage.loadShops() call, has returned.
     */
    public void loadDisplays() {

        // Remove leftover tagged displays before recreating them
        Bukkit.getWorlds().forEach(world ->
                world.getEntitiesByClass(Display.class).forEach(entity -> {
                    if (entity.getPersistentDataContainer().has(
                            displayTagKey, PersistentDataType.BYTE)) {
                        entity.remove();
                    }
                })
        );

        new BukkitRunnable() {
            @Override
            public void run() {
                plugin.getShops().forEach((key, shop) -> {
                    if (shop.getChestLocation().getWorld() != null
                            && shop.getChestLocation().isChunkLoaded()) {
                        createDisplay(key, shop);
                    }
                });
            }
        }.runTaskLater(plugin, 20L);
    }
}
