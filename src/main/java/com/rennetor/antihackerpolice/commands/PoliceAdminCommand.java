/*
 * Runs the admin command, which handles two kinds of request behind a single admin permission
 * check. If the first argument is "bounty", the second argument chooses between adding and
 * removing a bounty through the bounty manager. Any other call is read as player, raid id and
 * amount: the amount goes into the player's account through the Vault economy, and one point is
 * added to the player's raid score. Tab completion follows the same argument positions, offering
 * subcommands or placeholder hints at each slot.
 */
package com.rennetor.antihackerpolice.commands;

import com.rennetor.antihackerpolice.AntiHackerPolice;
import com.rennetor.antihackerpolice.utils.VaultHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PoliceAdminCommand implements CommandExecutor, TabCompleter {

    private final AntiHackerPolice plugin;

    public PoliceAdminCommand(AntiHackerPolice plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This check runs before any argument is read, so a sender without the admin permission
        // only ever gets the no_permission message; returning true stops Bukkit from printing its
        // own usage text.
        if (!sender.hasPermission("antihackerpolice.admin")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no_permission"));
            return true;
        }

        if (args.length >= 1 && args[0].equalsIgnoreCase("bounty")) {
            // Only three arguments are needed here and any extra ones are ignored; the target name
            // is passed on as typed, without being looked up as a player.
            if (args.length >= 3 && args[1].equalsIgnoreCase("remove")) {
                String target = args[2];
                plugin.getBountyManager().removeBounty(target);
                sender.sendMessage("§aRecompensa sobre " + target + " eliminada.");
                return true;
            }
            
            if (args.length >= 4 && args[1].equalsIgnoreCase("add")) {
                String target = args[2];
                double amt;
                // Every parse failure ends the command with a message; parseDouble also accepts
                // forms such as "1e3", which gives 1000.0.
                try { amt = Double.parseDouble(args[3]); } catch (Exception e) { sender.sendMessage("§cCantidad inválida."); return true; }
                StringBuilder reason = new StringBuilder();
                // Every word from index 4 on is joined with a trailing space and then trimmed, so
                // "bounty add Steve 50 fly hack" gives the reason "fly hack"; when there is no
                // fifth argument the reason has no words.
                for(int i=4; i<args.length; i++) reason.append(args[i]).append(" ");
                plugin.getBountyManager().addBounty(target, reason.toString().trim(), amt);
                sender.sendMessage("§aRecompensa de §e$" + amt + " §aañadida sobre §e" + target + "§a.");
                return true;
            }
            
            // This is reached when "bounty" has no second argument, has an unknown one, or has too
            // few arguments for add or remove.
            sender.sendMessage("§cUso: /modpagar bounty add <Jugador> <Cantidad> <Motivo>");
            sender.sendMessage("§cUso: /modpagar bounty remove <Jugador>");
            return true;
        }

        // The pay form reads three positions: player, raid id and amount; anything after the third
        // is ignored.
        if (args.length < 3) {
            sender.sendMessage(plugin.getConfigManager().getMessage("admin_pay_usage"));
            return true;
        }

        String playerName = args[0];
        // The raid id is never checked and is only substituted into the two messages.
        String raidId = args[1];
        double amount;

        try {
            amount = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(plugin.getConfigManager().getMessage("admin_pay_usage"));
            return true;
        }

        // getPlayerExact only finds online players by their whole name, so an offline player cannot
        // be paid here.
        Player target = Bukkit.getPlayerExact(playerName);
        // getPlayerExact only matches online players by their full name, so an offline or partly
        // typed name cannot be paid.
        if (target == null) {
            sender.sendMessage(plugin.getConfigManager().getMessage("player_not_found"));
            return true;
        }

        // Without an economy provider nothing is paid and no score is added.
        if (VaultHook.getEconomy() != null) {
            VaultHook.getEconomy().depositPlayer(target, amount);
            
            // The score rises by one for each payment whatever the amount, so the leaderboard
            // counts paid reports, not money.
            plugin.getRaidManager().addScore(target.getUniqueId(), 1);

            String msgTarget = plugin.getConfigManager().getMessage("admin_pay_received")
                    .replace("%amount%", String.valueOf(amount))
                    .replace("%raidId%", raidId);
            target.sendMessage(msgTarget);

            String msgSender = plugin.getConfigManager().getMessage("admin_pay_success")
                    .replace("%amount%", String.valueOf(amount))
                    .replace("%player%", target.getName())
                    .replace("%raidId%", raidId);
            sender.sendMessage(msgSender);
        } else {
            sender.sendMessage("§cVault no está conectado. No se pudo pagar.");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list means no suggestions at all, unlike null, which lets Bukkit suggest player
        // names.
        if (!sender.hasPermission("antihackerpolice.admin")) return new ArrayList<>();

        // Only "bounty" is suggested in the first slot, although the pay form takes a player name
        // there.
        if (args.length == 1) {
            List<String> list = new ArrayList<>();
            list.add("bounty");
            return list;
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("bounty")) {
                return Arrays.asList("add", "remove");
            }
            List<String> list = new ArrayList<>();
            list.add("<NºIncursion>");
            return list;
        }

        if (args.length == 3) {
            if (args[0].equalsIgnoreCase("bounty")) return null; // Return null so that Bukkit auto-fills player names
            List<String> list = new ArrayList<>();
            list.add("<Cantidad>");
            return list;
        }

        // args.length counts the word being typed, so a length of 4 means the amount slot args[3]
        // of the add form, and 5 means the first word of the reason.
        if (args.length == 4 && args[0].equalsIgnoreCase("bounty") && args[1].equalsIgnoreCase("add")) {
            return Arrays.asList("<Cantidad>");
        }

        if (args.length == 5 && args[0].equalsIgnoreCase("bounty") && args[1].equalsIgnoreCase("add")) {
            return Arrays.asList("<Motivo>");
        }

        return new ArrayList<>();
    }
}
