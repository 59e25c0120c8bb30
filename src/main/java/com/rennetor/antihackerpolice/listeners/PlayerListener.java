/*
 * Passes player joins and quits on to the raid manager. While a player's raid is active, it
 * cancels every command they send except ones starting with /policia or /police, and replies with
 * the configured command_blocked message.
 */
package com.rennetor.antihackerpolice.listeners;

import com.rennetor.antihackerpolice.AntiHackerPolice;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final AntiHackerPolice plugin;

    public PlayerListener(AntiHackerPolice plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getRaidManager().handleQuit(event.getPlayer());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getRaidManager().handleJoin(event.getPlayer());
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (plugin.getRaidManager().isRaidActive(player.getUniqueId())) {
            // The message is lowercased before the prefix test, so any casing passes the check.
            // For example, /POLICE status is allowed through.
            String msg = event.getMessage().toLowerCase();
            if (!msg.startsWith("/policia") && !msg.startsWith("/police")) {
                event.setCancelled(true);
                player.sendMessage(plugin.getConfigManager().getMessage("command_blocked"));
            }
        }
    }
}
