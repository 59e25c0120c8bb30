/*
 * Locks any view whose title equals the menu title, cancelling every click there, even from
 * non-players; only a permitted player's click on raw slot 11, 13 or 15 then closes the menu and
 * calls the raid manager.
 */
package com.rennetor.antihackerpolice.listeners;

import com.rennetor.antihackerpolice.AntiHackerPolice;
import com.rennetor.antihackerpolice.gui.PoliceGUI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Clicks in the police station menu. Nothing can be taken out of it; slots 11, 13 and 15 act as
 * /policia iniciar, tp and detener.
 */
public class InventoryListener implements Listener {

    private final AntiHackerPolice plugin;

    public InventoryListener(AntiHackerPolice plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(PoliceGUI.TITLE)) return;
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        int slot = event.getRawSlot();
        // Raw slots number the top menu first, so clicks in the player's own inventory, numbered
        // after it, never match.
        if (slot != 11 && slot != 13 && slot != 15) return;

        // Closing first means a refused click also shuts the menu.
        player.closeInventory();
        if (!player.hasPermission("antihackerpolice.use")) {
            player.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
            return;
        }

        if (slot == 11) {
            plugin.getRaidManager().startRaid(player);
        } else if (slot == 13) {
            plugin.getRaidManager().randomTeleport(player);
        } else {
            plugin.getRaidManager().stopRaid(player);
        }
    }
}
