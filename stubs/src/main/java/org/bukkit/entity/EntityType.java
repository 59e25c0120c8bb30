// Stand-in for the Bukkit API's EntityType: players and a few mobs.
package org.bukkit.entity;

public enum EntityType { PLAYER, ZOMBIE, SKELETON, CREEPER, COW }
