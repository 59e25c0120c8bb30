/*
 * Builds a three-row chest menu and opens it for one player. Every slot is first filled with blank
 * glass panes, then buttons are placed for starting, stopping and teleporting a patrol, the
 * player's stats, the top-ten leaderboard and the bounty board. The stats, leaderboard and bounty
 * text are worked out once, when the menu opens, from the raid manager, config manager and bounty
 * manager, so an open menu shows a snapshot that does not change. Clicks are handled elsewhere,
 * and the menu is recognised by its title.
 */
package com.rennetor.antihackerpolice.gui;

import com.rennetor.antihackerpolice.AntiHackerPolice;
import com.rennetor.antihackerpolice.utils.BountyManager;
import com.rennetor.antihackerpolice.utils.RankData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PoliceGUI {

    /** The menu has no holder, so InventoryListener tells it apart by this title. */
    public static final String TITLE = "§8Comisaría de Policía";

    public static void openMenu(Player player, AntiHackerPolice plugin) {
        // 27 slots means three rows of nine, numbered 0 to 26; the buttons use slot 4 in the top
        // row, 11, 13 and 15 in the middle row, 22 in the bottom middle and 26 in the bottom-right
        // corner.
        Inventory inv = Bukkit.createInventory(null, 27, TITLE);

        // Fill with glass panes
        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        // A single space as the name makes the panes show a blank name instead of the default item
        // name.
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);

        // The panes must be placed first, because each setItem call below replaces the pane in its
        // slot.
        for (int i = 0; i < 27; i++) {
            inv.setItem(i, glass);
        }

        // Start Raid Button
        ItemStack start = new ItemStack(Material.IRON_SWORD);
        ItemMeta startMeta = start.getItemMeta();
        startMeta.setDisplayName("§aIniciar Patrulla");
        startMeta.setLore(Arrays.asList("§7Haz clic para iniciar tu", "§7turno de vigilancia (5 min)."));
        start.setItemMeta(startMeta);
        inv.setItem(11, start);

        // Stop Raid Button
        ItemStack stop = new ItemStack(Material.BARRIER);
        ItemMeta stopMeta = stop.getItemMeta();
        stopMeta.setDisplayName("§cDetener Patrulla");
        stopMeta.setLore(Arrays.asList("§7Haz clic para cancelar", "§7tu turno de vigilancia."));
        stop.setItemMeta(stopMeta);
        inv.setItem(15, stop);

        // Teleport Button
        ItemStack tp = new ItemStack(Material.ENDER_PEARL);
        ItemMeta tpMeta = tp.getItemMeta();
        tpMeta.setDisplayName("§dTP a Sospechoso");
        tpMeta.setLore(Arrays.asList("§7Teletransporte a un jugador", "§7aleatorio (Límite: 2 usos)."));
        tp.setItemMeta(tpMeta);
        inv.setItem(13, tp);

        // Stats Button
        ItemStack stats = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta statsMeta = stats.getItemMeta();
        statsMeta.setDisplayName("§eMis Estadísticas");
        
        // The score and rank are looked up the same way as in the stats subcommand, so both show
        // the same rank and payout.
        int myScore = plugin.getRaidManager().getScore(player.getUniqueId());
        RankData miRango = plugin.getConfigManager().getRankData(myScore);
        
        statsMeta.setLore(Arrays.asList(
            "§7Rango Actual: " + ChatColor.translateAlternateColorCodes('&', miRango.getName()),
            "§7Reportes válidos: §e" + myScore,
            "§7Paga actual: §a$" + miRango.getBasePayout()
        ));
        stats.setItemMeta(statsMeta);
        inv.setItem(22, stats);

        // Leaderboard Button (Top 10)
        ItemStack top = new ItemStack(Material.NETHER_STAR);
        ItemMeta topMeta = top.getItemMeta();
        topMeta.setDisplayName("§bTop 10 Policías");
        
        List<String> topLore = new ArrayList<>();
        topLore.add("§7Los oficiales con más reportes:");
        
        // The sort and the ten-entry limit match the top subcommand, but these lore lines leave
        // out the word "reportes" after the count.
        List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(plugin.getRaidManager().getTopScores().entrySet());
        sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        
        for (int i = 0; i < Math.min(10, sorted.size()); i++) {
            Map.Entry<UUID, Integer> entry = sorted.get(i);
            OfflinePlayer p = Bukkit.getOfflinePlayer(entry.getKey());
            // A UUID with no known name is shown as "Desconocido" instead of a null name.
            String name = p.getName() != null ? p.getName() : "Desconocido";
            topLore.add("§e" + (i+1) + ". §b" + name + " §7- " + entry.getValue());
        }
        if (sorted.isEmpty()) topLore.add("§cAún no hay reportes.");
        
        topMeta.setLore(topLore);
        top.setItemMeta(topMeta);
        inv.setItem(4, top);

        // Bounty Board Button
        ItemStack bounties = new ItemStack(Material.OAK_SIGN);
        ItemMeta bountiesMeta = bounties.getItemMeta();
        bountiesMeta.setDisplayName("§cLos Más Buscados");
        
        List<String> bLore = new ArrayList<>();
        bLore.add("§7Recompensas activas:");
        List<BountyManager.Bounty> active = plugin.getBountyManager().getActiveBounties();
        if (active.isEmpty()) {
            bLore.add("§aNo hay jugadores buscados.");
        } else {
            // Only the first five bounties, in the order the manager returns them, are listed;
            // each takes two lore lines, so the board has at most eleven lines including the
            // header.
            for (int i = 0; i < Math.min(5, active.size()); i++) {
                BountyManager.Bounty b = active.get(i);
                bLore.add("§c" + b.getTarget() + " §7- §a$" + b.getAmount());
                bLore.add("  §8Motivo: §7" + b.getReason());
            }
        }
        bountiesMeta.setLore(bLore);
        bounties.setItemMeta(bountiesMeta);
        inv.setItem(26, bounties);

        // The inventory is opened only after every slot is filled, so the player never sees a
        // partly built menu.
        player.openInventory(inv);
    }
}
