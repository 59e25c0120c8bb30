// Stand-in for the Bukkit API's LivingEntity: an entity that a player can kill.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private Player killer;

    public LivingEntity(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
}
