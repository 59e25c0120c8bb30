/*
 * Handles the player-facing police command. With no arguments it opens the menu; otherwise the
 * first argument chooses one of these actions: help text, starting, stopping or teleporting a
 * patrol through the raid manager, the leaderboard, the player's own stats, or a config reload.
 * Console senders are turned away first, so every branch can treat the sender as a Player. The
 * leaderboard and stats read scores from the raid manager and ranks from the config manager, the
 * same way the menu builds its buttons. Tab completion only covers the first word and filters it
 * by permission and by what has been typed.
 */
package com.rennetor.antihackerpolice.commands;

import com.rennetor.antihackerpolice.AntiHackerPolice;
import com.rennetor.antihackerpolice.gui.PoliceGUI;
import com.rennetor.antihackerpolice.utils.RankData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PoliceCommand implements CommandExecutor, TabCompleter {

    private final AntiHackerPolice plugin;

    public PoliceCommand(AntiHackerPolice plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This check runs before everything else, help included, because every branch below casts
        // the sender to Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Solo jugadores pueden usar esto.");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            PoliceGUI.openMenu(player, plugin);
            return true;
        }

        // "help" and "ayuda" are the same subcommand; each block of lines only appears when the
        // player holds the matching permission.
        if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("ayuda")) {
            player.sendMessage("§8=== §9Ayuda de Policia §8===");

            if (player.hasPermission("antihackerpolice.use")) {
                player.sendMessage("§e/policia iniciar §7- Inicia tu patrulla anti-hackers.");
                player.sendMessage("§e/policia detener §7- Detiene tu patrulla actual.");
                player.sendMessage("§e/policia tp §7- Te teletransporta a un jugador aleatorio.");

            }

            if (player.hasPermission("antihackerpolice.admin")) {
                player.sendMessage("§e/policia recargar §7- Recarga la configuración del plugin.");
                player.sendMessage("§e/modpagar <Jugador> <Incursion> <Monto> §7- Paga a un policía por reporte válido.");
            }

            // The header is already sent, so a player who has neither permission sees the header
            // followed by the no_permission message.
            if (!player.hasPermission("antihackerpolice.use") && !player.hasPermission("antihackerpolice.admin")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
            }
            return true;
        }

        // iniciar, tp and detener each check the use permission on their own before passing the
        // player to the raid manager.
        if (args[0].equalsIgnoreCase("iniciar")) {
            if (!player.hasPermission("antihackerpolice.use")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
                return true;
            }
            plugin.getRaidManager().startRaid(player);
            return true;
        }

        if (args[0].equalsIgnoreCase("tp")) {
            if (!player.hasPermission("antihackerpolice.use")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
                return true;
            }
            plugin.getRaidManager().randomTeleport(player);
            return true;
        }

        if (args[0].equalsIgnoreCase("detener")) {
            if (!player.hasPermission("antihackerpolice.use")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
                return true;
            }
            plugin.getRaidManager().stopRaid(player);
            return true;
        }

        // Unlike the patrol subcommands, top and stats check no permission.
        if (args[0].equalsIgnoreCase("top")) {
            player.sendMessage("§8=== §bTop 10 Policías §8===");
            // The entries are copied into a list so they can be sorted by score from highest to
            // lowest; List.sort is stable, so tied scores keep the map's iteration order.
            List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(plugin.getRaidManager().getTopScores().entrySet());
            sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()));
            // At most ten lines are printed, so with three entries the ranks run from 1 to 3.
            for (int i = 0; i < Math.min(10, sorted.size()); i++) {
                Map.Entry<UUID, Integer> entry = sorted.get(i);
                OfflinePlayer p = Bukkit.getOfflinePlayer(entry.getKey());
                // getName can be null for a UUID the server has never seen a name for, so a
                // placeholder is shown in its place.
                String name = p.getName() != null ? p.getName() : "Desconocido";
                player.sendMessage("§e" + (i+1) + ". §b" + name + " §7- " + entry.getValue() + " reportes");
            }
            // With an empty map the loop prints nothing, so only the header and this line appear.
            if (sorted.isEmpty()) player.sendMessage("§cAún no hay reportes.");
            return true;
        }

        if (args[0].equalsIgnoreCase("stats")) {
            int score = plugin.getRaidManager().getScore(player.getUniqueId());
            // The config manager picks the rank from the score; the rank name may contain '&'
            // color codes, which are converted to '§' before display.
            RankData r = plugin.getConfigManager().getRankData(score);
            player.sendMessage("§8=== §eTus Estadísticas §8===");
            player.sendMessage("§7Rango: " + ChatColor.translateAlternateColorCodes('&', r.getName()));
            player.sendMessage("§7Reportes válidos: §e" + score);
            player.sendMessage("§7Paga por patrulla: §a$" + r.getBasePayout());
            return true;
        }

        if (args[0].equalsIgnoreCase("recargar")) {
            if (!player.hasPermission("antihackerpolice.admin")) {
                player.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
                return true;
            }
            plugin.getConfigManager().reloadConfig();
            player.sendMessage("§aConfiguración recargada.");
            return true;
        }

        // This is reached for any first word that matches none of the subcommands above.
        player.sendMessage(plugin.getConfigManager().getMessage("invalid_args"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Matching is case-insensitive on the prefix, so "DE" completes to "detener"; top and
        // stats are only suggested with the use permission, although running them needs none.
        if (args.length == 1) {
            if (sender.hasPermission("antihackerpolice.use")) {
                completions.addAll(Arrays.asList("iniciar", "detener", "tp", "help", "ayuda", "top", "stats"));
            }
            if (sender.hasPermission("antihackerpolice.admin")) {
                completions.add("recargar");
            }
            List<String> result = new ArrayList<>();
            for (String s : completions) {
                if (s.toLowerCase().startsWith(args[0].toLowerCase())) result.add(s);
            }
            return result;
        }
        return new ArrayList<>();
    }
}
