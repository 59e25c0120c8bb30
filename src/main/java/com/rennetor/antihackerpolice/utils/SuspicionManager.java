/*
 * Tracks a per-player suspicion score in memory. The score rises on certain ore breaks and on
 * kills, and decays over time. Event handlers call addSuspicion, getSuspicion reads the current
 * value, and a repeating task started in the constructor lowers every score. The handlers run only
 * once this object is registered as a Bukkit listener, and scores are not persisted.
 */
package com.rennetor.antihackerpolice.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SuspicionManager implements Listener {

    private final Map<UUID, Integer> suspicionScores = new HashMap<>();

    public SuspicionManager(JavaPlugin plugin) {
        // Every minute, lower each score by 5 and drop those that reach zero
        new BukkitRunnable() {
            @Override
            public void run() {
                suspicionScores.replaceAll((key, value) -> Math.max(0, value - 5));
                // Trace: a score of 12 becomes 7, then 2, then clamps to 0 and is removed on the
                // third run.
                suspicionScores.entrySet().removeIf(entry -> entry.getValue() <= 0);
            }
        }.runTaskTimer(plugin, 1200L, 1200L);
    }

    public void addSuspicion(UUID uuid, int amount) {
        // Adds to the existing score, or to 0 for an unseen player.
        suspicionScores.put(uuid, suspicionScores.getOrDefault(uuid, 0) + amount);
    }

    public int getSuspicion(UUID uuid) {
        // Players never scored, or already decayed away, read as 0.
        return suspicionScores.getOrDefault(uuid, 0);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Material type = event.getBlock().getType();
        // Diamond ores and ancient debris weigh 10, gold ores weigh 2, and every other block adds
        // nothing.
        if (type == Material.DIAMOND_ORE || type == Material.DEEPSLATE_DIAMOND_ORE || type == Material.ANCIENT_DEBRIS) {
            addSuspicion(event.getPlayer().getUniqueId(), 10);
        } else if (type == Material.GOLD_ORE || type == Material.DEEPSLATE_GOLD_ORE || type == Material.NETHER_GOLD_ORE) {
            addSuspicion(event.getPlayer().getUniqueId(), 2);
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Only deaths credited to a player count: a player victim adds 20 and any other entity
        // adds 1.
        if (event.getEntity().getKiller() != null) {
            Player killer = event.getEntity().getKiller();
            if (event.getEntityType() == EntityType.PLAYER) {
                addSuspicion(killer.getUniqueId(), 20);
            } else {
                addSuspicion(killer.getUniqueId(), 1);
            }
        }
    }
}
