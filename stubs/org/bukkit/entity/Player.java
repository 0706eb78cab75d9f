// Stand-in for the Paper API's Player: a name, an op flag, a 36-slot inventory; keeps what it is told and hears.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer {
    public final List<String> messages = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final String name;
    private final Location location;
    private final Inventory inventory = new Inventory(36, null);
    private boolean op;

    public Player(UUID id, String name, Location location) {
        super(id);
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }
    public boolean isOnline() { return true; }
    public Location getLocation() { return location; }
    public Inventory getInventory() { return inventory; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Every permission follows the op flag alone here, while Paper checks granted permissions and
     * each permission's default.
     */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String text) {
        System.out.println(name + ": " + text);
        messages.add(text);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(name + " hears " + sound);
        sounds.add(sound);
    }
}
