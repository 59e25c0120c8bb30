// Stand-in for the Bukkit API's Entity: a type, an id and a place.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Entity {

    private final EntityType type;
    private final UUID uniqueId;
    private Location location;

    public Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    /**
     * This returns nothing, whereas Bukkit's teleport reports whether it succeeded.
     */
    public void teleport(Location to) { this.location = to; }
    public void teleport(Entity target) { teleport(target.getLocation()); }
}
