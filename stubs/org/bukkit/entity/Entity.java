// Stand-in for the Paper API's Entity: an id, a location and persistent data, in its world until removed.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final UUID id = UUID.randomUUID();
    private final Location location;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Entity(Location location) { this.location = location; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public void remove() { location.getWorld().getEntities().remove(this); }
}
