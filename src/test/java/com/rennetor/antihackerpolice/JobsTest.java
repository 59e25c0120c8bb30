/*
 * Drives the plug-in through the test server one job at a time: each test calls start to load it,
 * joins named players, issues commands, clicks, block breaks and simulated seconds, then checks
 * what players were sent, their state and the YAML written to the data folder. Each test that
 * starts a raid first joins another player, since a start needs someone to watch. Messages are
 * compared against msg lookups with their placeholders filled in, so the tests follow whatever
 * config text is loaded.
 */
package com.rennetor.antihackerpolice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** One test for each job of shared/JOBS.md, numbered as there. */
class JobsTest extends ServerTestBase {

    /**
     * Reads the boss bar's text on the assumption that its name is a plain TextComponent; any
     * other component kind throws ClassCastException here.
     */
    private static String title(BossBar bar) { return ((TextComponent) bar.name()).content(); }

    @Test
    void job01_enableWiresTheCommandsAndDisableSavesRaids() throws Exception {
        // start(true) loads the plug-in with an economy present, so it enables and writes its
        // default config.yml into the temporary plugins folder.
        start(true);
        assertTrue(new File(pluginsFolder, "AntiHackerPolice/config.yml").exists());
        Player ana = join("ana");
        join("bob");
        server.command(ana, "/police iniciar");
        assertEquals(GameMode.SPECTATOR, ana.getGameMode());
        // Stopping while ana is mid-raid must leave her remaining time in data.yml under
        // active_raids.<uuid>.time.
        server.stop();
        assertTrue(file("data.yml").contains("active_raids." + ana.getUniqueId() + ".time"));
    }

    @Test
    void job01_withoutEconomyThePluginDisablesItself() throws Exception {
        List<LogRecord> records = new ArrayList<>();
        // Collects everything logged to the plug-in's logger during load, so the SEVERE line can
        // be checked afterwards.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Logger.getLogger("AntiHackerPolice").addHandler(handler);
        try {
            start(false);
        } finally {
            Logger.getLogger("AntiHackerPolice").removeHandler(handler);
        }
        assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().startsWith("Vault no encontrado")));
        assertFalse(plugin.isEnabled());
        Player ana = join("ana");
        join("bob");
        // With the plug-in disabled its commands are unknown, so ana stays in survival and gets
        // the server's unknown-command reply.
        server.command(ana, "/policia iniciar");
        assertEquals(GameMode.SURVIVAL, ana.getGameMode());
        assertTrue(sent(ana, "Comando desconocido."));
    }

    @Test
    void job02_menuShowsTheButtonsAndRefusesTheConsole() throws Exception {
        start(true);
        Player ana = join("ana");
        server.command(ana, "/policia");
        Inventory menu = ana.getOpenInventory().getTopInventory();
        assertEquals("§8Comisaría de Policía", ana.getOpenInventory().getTitle());
        assertEquals(27, menu.getSize());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu.getItem(0).getType());
        assertEquals(Material.IRON_SWORD, menu.getItem(11).getType());
        assertEquals(Material.ENDER_PEARL, menu.getItem(13).getType());
        assertEquals(Material.BARRIER, menu.getItem(15).getType());
        assertEquals(Material.NETHER_STAR, menu.getItem(4).getType());
        assertEquals(Material.OAK_SIGN, menu.getItem(26).getType());
        assertEquals(List.of("§7Rango Actual: §7Cadete", "§7Reportes válidos: §e0", "§7Paga actual: §a$50.0"),
            menu.getItem(22).getItemMeta().getLore());
        // The console's lines are prefixed consola: in out, so the exact line is checked.
        server.command(server.console, "/policia");
        assertTrue(out.contains("consola: Solo jugadores pueden usar esto."));
    }

    @Test
    void job03_menuClicksAreCancelledAndActLikeTheSubcommands() throws Exception {
        start(true);
        Player ana = join("ana");
        Player bob = join("bob");
        server.command(ana, "/policia");
        Inventory menu = ana.getOpenInventory().getTopInventory();
        // Slot 22 is not an action slot, so the click must leave the head in place and change
        // nothing.
        server.click(ana, 22);
        assertEquals(Material.PLAYER_HEAD, menu.getItem(22).getType());
        // Slot 11 starts the raid, and the listener closes the menu, hence the null open
        // inventory.
        server.click(ana, 11);
        assertEquals(GameMode.SPECTATOR, ana.getGameMode());
        assertNull(ana.getOpenInventory());
        server.command(ana, "/policia");
        // The menu is reopened before each button because every action click closes it; one
        // teleport leaves 1 of the rank's allowance.
        server.click(ana, 13);
        assertTrue(sent(ana, msg("teleport_used").replace("%left%", "1")));
        server.command(ana, "/policia");
        server.click(ana, 15);
        assertTrue(sent(ana, "Incursión detenida antes de tiempo"));

        // A chest with another title is not locked by the listener, so bob's click takes the stone
        // out of slot 0.
        Inventory chest = Bukkit.createInventory(null, 9, "Cofre");
        chest.setItem(0, new ItemStack(Material.STONE));
        bob.openInventory(chest);
        server.click(bob, 0);
        assertNull(chest.getItem(0));
    }

    @Test
    void job04_helpListsWhatThePermissionsAllow() throws Exception {
        start(true);
        Player ana = join("ana");
        Player root = joinOp("root");
        server.command(ana, "/policia ayuda");
        server.command(root, "/policia help");
        assertTrue(sent(ana, "/policia iniciar"));
        // ana, without admin rights, must not see recargar, while the operator sees it and the
        // /modpagar line.
        assertFalse(sent(ana, "/policia recargar"));
        assertTrue(sent(root, "/policia recargar"));
        assertTrue(sent(root, "/modpagar <Jugador>"));
    }

    @Test
    void job05_startPutsTheOfficerOnPatrol() throws Exception {
        start(true);
        Player ana = join("ana");
        Player bob = join("bob");
        server.command(ana, "/policia iniciar");
        assertEquals(GameMode.SPECTATOR, ana.getGameMode());
        assertTrue(ana.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.NIGHT_VISION));
        assertEquals(1, ana.getBossBars().size());
        // bob is the only other player, so the start has to put ana at his location.
        assertEquals(bob.getLocation(), ana.getLocation());
        String raidId = plugin.getRaidManager().getRaidData(ana.getUniqueId()).getRaidId();
        assertTrue(raidId.matches("INC-[A-Z0-9]{4}"));
        assertTrue(sent(ana, msg("raid_started").replace("%minutes%", "5").replace("%badge%", "1").replace("%raidId%", raidId)));
        // The first officer to start gets badge 1, and it is written to data.yml at once.
        assertEquals(1, file("data.yml").getInt("badges." + ana.getUniqueId()));
    }

    @Test
    void job06_timerCountsDownAndPaysTheFullPayout() throws Exception {
        start(true);
        Player ana = join("ana");
        join("bob");
        // Kept as text before the raid moves her: Location defines no equals, so two equal points
        // would not compare equal as objects.
        String home = ana.getLocation().toString();
        server.command(ana, "/policia iniciar");
        BossBar bar = ana.getBossBars().get(0);
        server.passTime(1);
        assertTrue(title(bar).endsWith("04:59"));
        // After 1 of 300 seconds the bar shows 04:59 and progress 299/300, about 0.9967.
        assertEquals(299f / 300, bar.progress(), 1e-6);
        // 299 more seconds make 300, the default raid length, which ends the raid.
        server.passTime(299);
        assertTrue(ana.getBossBars().isEmpty());
        assertTrue(ana.getActivePotionEffects().isEmpty());
        assertEquals(home, ana.getLocation().toString());
        assertEquals(GameMode.SURVIVAL, ana.getGameMode());
        assertEquals(50.0, server.getBalance(ana));
        // The amount carries two decimals here, 50.00, unlike the 25.0 of admin pay in job12.
        assertTrue(sent(ana, msg("raid_ended").replace("%amount%", "50.00")));
        // The cooldown is stored as an end time in milliseconds; a 30-minute cooldown must lie
        // more than 1,790,000 ms ahead, which leaves 10 seconds of slack.
        assertTrue(file("data.yml").getLong("cooldowns." + ana.getUniqueId()) > System.currentTimeMillis() + 1_790_000);
    }

    @Test
    void job07_teleportsAreLimitedByTheRank() throws Exception {
        start(true);
        Player ana = join("ana");
        Player bob = join("bob");
        server.command(ana, "/policia tp");
        assertTrue(sent(ana, msg("not_in_raid")));
        server.command(ana, "/policia iniciar");
        server.command(ana, "/policia tp");
        // Two teleports use up the default rank's allowance of 2, so the second reports 0 left and
        // a third is refused.
        server.command(ana, "/policia tp");
        assertTrue(sent(ana, msg("teleport_used").replace("%left%", "0")));
        server.command(ana, "/policia tp");
        assertTrue(sent(ana, msg("teleport_out_of_uses")));

        Player cid = join("cid");
        server.command(cid, "/policia iniciar");
        server.quit(bob);
        // ana is still online but on patrol herself, so once bob quits, cid finds no player to
        // teleport to.
        server.command(cid, "/policia tp");
        assertTrue(sent(cid, msg("teleport_no_players")));
    }

    @Test
    void job08_stopEarlyPaysTheTimeServed() throws Exception {
        start(true);
        Player ana = join("ana");
        join("bob");
        server.command(ana, "/policia detener");
        assertTrue(sent(ana, msg("not_in_raid")));
        server.command(ana, "/policia iniciar");
        // 60 of 300 seconds served pay 50 × 60 / 300 = 10.00.
        server.passTime(60);
        server.command(ana, "/policia detener");
        assertEquals(10.0, server.getBalance(ana), 1e-9);
        assertTrue(sent(ana, msg("raid_stopped_early").replace("%amount%", "10.00")));
        assertEquals(GameMode.SURVIVAL, ana.getGameMode());
    }

    @Test
    void job09_otherCommandsAreBlockedDuringARaid() throws Exception {
        start(true);
        Player ana = join("ana");
        join("bob");
        server.command(ana, "/policia iniciar");
        // /spawn is not a command of this server, yet ana gets command_blocked and not the
        // unknown-command reply, so the block comes before dispatch.
        server.command(ana, "/spawn");
        assertTrue(sent(ana, msg("command_blocked")));
        assertFalse(sent(ana, "Comando desconocido."));
        // The police alias in upper case still passes the block.
        server.command(ana, "/POLICE stats");
        assertTrue(sent(ana, "Tus Estadísticas"));
    }

    @Test
    void job10_quitAndRejoinResumesOrRestores() throws Exception {
        start(true);
        Player ana = join("ana");
        join("bob");
        String home = ana.getLocation().toString();
        server.command(ana, "/policia iniciar");
        server.command(ana, "/policia tp");
        // After one teleport and 10 seconds, the saved remaining time is 300 − 10 = 290.
        server.passTime(10);
        server.quit(ana);
        assertTrue(ana.getBossBars().isEmpty());
        assertEquals(290, file("data.yml").getInt("active_raids." + ana.getUniqueId() + ".time"));
        // 5 seconds pass while ana is offline; on rejoin the bar shows 04:45, that is 285 seconds,
        // so the offline time counted.
        server.passTime(5);
        server.join("ana", false);
        assertTrue(title(ana.getBossBars().get(0)).endsWith("04:45"));
        assertEquals(1, plugin.getRaidManager().getRaidData(ana.getUniqueId()).getTeleportsUsed());

        server.quit(ana);
        // 300 more offline seconds run past the 285 left, so the raid ends and pays the full 50
        // while she is away; rejoining then restores her home, game mode and effects.
        server.passTime(300);
        assertEquals(50.0, server.getBalance(ana));
        server.join("ana", false);
        assertEquals(home, ana.getLocation().toString());
        assertEquals(GameMode.SURVIVAL, ana.getGameMode());
        assertTrue(ana.getActivePotionEffects().isEmpty());
        assertFalse(plugin.getRaidManager().isRaidActive(ana.getUniqueId()));
    }

    @Test
    void job11_restartKeepsBadgesCooldownsScoresAndRaids() throws Exception {
        start(true);
        Player ana = join("ana");
        Player bob = join("bob");
        server.command(ana, "/policia iniciar");
        server.command(ana, "/policia detener");
        // One paid report gives ana a score of 1, which must outlive the restart; bob, starting
        // second, holds badge 2.
        server.command(server.console, "/modpagar ana INC-0001 5");
        server.command(bob, "/policia iniciar");
        restart();
        ana = join("ana");
        bob = join("bob");
        // cid gives ana a target after the restart, so the later refusal can only come from her
        // saved cooldown.
        join("cid");
        assertTrue(plugin.getRaidManager().isRaidActive(bob.getUniqueId()));
        assertEquals(1, bob.getBossBars().size());
        assertEquals(2, plugin.getRaidManager().getRaidData(bob.getUniqueId()).getBadgeNumber());
        server.command(ana, "/policia stats");
        assertTrue(sent(ana, "§7Reportes válidos: §e1"));
        server.command(ana, "/policia iniciar");
        assertTrue(sent(ana, "Debes descansar"));
    }

    @Test
    void job12_adminPaysForAReport() throws Exception {
        start(true);
        Player ana = join("ana");
        Player root = joinOp("root");
        server.command(root, "/modpagar ana INC-AB12 25");
        assertEquals(25.0, server.getBalance(ana));
        assertEquals(1, plugin.getRaidManager().getScore(ana.getUniqueId()));
        assertTrue(sent(ana, msg("admin_pay_received").replace("%amount%", "25.0").replace("%raidId%", "INC-AB12")));
        assertTrue(sent(root, msg("admin_pay_success").replace("%amount%", "25.0").replace("%player%", "ana").replace("%raidId%", "INC-AB12")));
        // Clearing out lets the count below see only the two malformed calls: a missing amount and
        // a non-numeric one.
        out.clear();
        server.command(root, "/modpagar ana INC-AB12");
        server.command(root, "/modpagar ana INC-AB12 mucho");
        assertEquals(2, count(root, msg("admin_pay_usage")));
        server.command(root, "/modpagar nadie INC-AB12 5");
        assertTrue(sent(root, msg("player_not_found")));
        // The partial name an pays no one: the balance checked at the end is still 25.0.
        server.command(root, "/modpagar an INC-AB12 5");
        server.command(ana, "/modpagar ana INC-AB12 5");
        assertTrue(sent(ana, msg("no_permission")));
        assertEquals(25.0, server.getBalance(ana));
    }

    @Test
    void job13_theScorePicksTheRank() throws Exception {
        start(true);
        Player ana = join("ana");
        join("bob");
        // Ten points of score lift ana into a rank with a 7-minute raid, three teleports and a pay
        // of 75.
        for (int i = 0; i < 10; i++) plugin.getRaidManager().addScore(ana.getUniqueId(), 1);
        server.command(ana, "/policia iniciar");
        assertTrue(sent(ana, "durante §e7 §aminutos"));
        for (int i = 0; i < 3; i++) server.command(ana, "/policia tp");
        assertTrue(sent(ana, msg("teleport_used").replace("%left%", "0")));
        // 420 seconds is that rank's full 7 minutes, so the whole 75 is paid.
        server.passTime(420);
        assertEquals(75.0, server.getBalance(ana));
    }

    @Test
    void job14_statsShowRankScoreAndPay() throws Exception {
        start(true);
        Player ana = join("ana");
        server.command(ana, "/policia stats");
        assertTrue(sent(ana, "§7Rango: §7Cadete"));
        assertTrue(sent(ana, "§7Reportes válidos: §e0"));
        assertTrue(sent(ana, "§7Paga por patrulla: §a$50.0"));
    }

    @Test
    void job15_topListsOfficersByScore() throws Exception {
        start(true);
        Player ana = join("ana");
        server.command(ana, "/policia top");
        assertTrue(sent(ana, "§cAún no hay reportes."));
        join("bob");
        server.command(server.console, "/modpagar bob INC-1 1");
        server.command(server.console, "/modpagar ana INC-2 1");
        server.command(server.console, "/modpagar bob INC-3 1");
        // bob's two reports rank him above ana's one.
        server.command(ana, "/policia top");
        assertTrue(sent(ana, "§e1. §bbob §7- 2 reportes"));
        assertTrue(sent(ana, "§e2. §bana §7- 1 reportes"));
    }

    @Test
    void job16_reloadReadsConfigFromDisk() throws Exception {
        start(true);
        Player root = joinOp("root");
        // Edits the file on disk directly, unlike setConfig, so only /policia recargar makes the
        // plug-in see it.
        var config = file("config.yml");
        config.set("messages.not_in_raid", "&cSin patrulla.");
        config.save(new File(pluginsFolder, "AntiHackerPolice/config.yml"));
        server.command(root, "/policia recargar");
        assertTrue(sent(root, "§aConfiguración recargada."));
        // root is not in a raid, so detener shows the new not_in_raid text, with &c turned into
        // §c.
        server.command(root, "/policia detener");
        assertTrue(sent(root, "§cSin patrulla."));
    }

    @Test
    void job17_bountiesAreKeptAndShown() throws Exception {
        start(true);
        Player root = joinOp("root");
        // Adds jugador1 to jugador6 with bounties of 10 to 60, each with the reason usa x-ray.
        for (int i = 1; i <= 6; i++) server.command(root, "/modpagar bounty add jugador" + i + " " + i * 10 + " usa x-ray");
        server.command(root, "/modpagar bounty remove jugador1");
        // mucho is not a number, so this add is refused and five bounties remain after jugador1's
        // removal.
        server.command(root, "/modpagar bounty add bob mucho nada");
        assertTrue(sent(root, "§cCantidad inválida."));
        server.command(root, "/modpagar bounty");
        assertTrue(sent(root, "§cUso: /modpagar bounty add <Jugador> <Cantidad> <Motivo>"));
        assertTrue(sent(root, "§cUso: /modpagar bounty remove <Jugador>"));
        restart();
        assertEquals(5, file("bounties.yml").getConfigurationSection("bounties").getKeys(false).size());
        root = joinOp("root");
        server.command(root, "/policia");
        List<String> lore = root.getOpenInventory().getTopInventory().getItem(26).getItemMeta().getLore();
        assertEquals("§cjugador2 §7- §a$20.0", lore.get(1));
        assertEquals("  §8Motivo: §7usa x-ray", lore.get(2));
        // Eleven lines are one first line plus a name line and a reason line for each of the five
        // bounties, starting with jugador2 at index 1.
        assertEquals(11, lore.size());
    }

    @Test
    void job18_suspicionRisesWithOresAndKillsAndDecays() throws Exception {
        start(true);
        Player eve = join("eve");
        Player bob = join("bob");
        Player cid = join("cid");
        Player dan = join("dan");
        // bob's three rare ores and one stone add up to 30.
        server.breakBlock(bob, Material.DIAMOND_ORE);
        server.breakBlock(bob, Material.DEEPSLATE_DIAMOND_ORE);
        server.breakBlock(bob, Material.ANCIENT_DEBRIS);
        server.breakBlock(bob, Material.STONE);
        // Killing the player eve gives cid 20, while dan's two gold ores and a zombie kill total
        // only 5.
        server.kill(cid, "eve");
        server.breakBlock(dan, Material.GOLD_ORE);
        server.breakBlock(dan, Material.NETHER_GOLD_ORE);
        server.kill(dan, "zombie");
        assertEquals(30, plugin.getSuspicionManager().getSuspicion(bob.getUniqueId()));
        assertEquals(20, plugin.getSuspicionManager().getSuspicion(cid.getUniqueId()));
        assertEquals(5, plugin.getSuspicionManager().getSuspicion(dan.getUniqueId()));
        // Six officers start and teleport twice each, 18 placements in all, and none may put an
        // officer at eve's location.
        for (int i = 0; i < 6; i++) {
            Player officer = join("poli" + i);
            for (String line : new String[] {"/policia iniciar", "/policia tp", "/policia tp"}) {
                server.command(officer, line);
                assertNotEquals(eve.getLocation(), officer.getLocation());
            }
        }
        // One minute takes bob from 30 to 25 and dan from 5 to 0.
        server.passTime(60);
        assertEquals(25, plugin.getSuspicionManager().getSuspicion(bob.getUniqueId()));
        assertEquals(0, plugin.getSuspicionManager().getSuspicion(dan.getUniqueId()));
    }

    @Test
    void job19_tabCompletion() throws Exception {
        start(true);
        Player ana = join("ana");
        Player root = joinOp("root");
        // A plain player is offered only the officer subcommands, in this order, without recargar.
        assertEquals(List.of("iniciar", "detener", "tp", "help", "ayuda", "top", "stats"), server.tabComplete(ana, "/policia "));
        // The typed prefix is matched without regard to case, so RE finds recargar.
        assertEquals(List.of("recargar"), server.tabComplete(root, "/policia RE"));
        assertEquals(List.of(), server.tabComplete(ana, "/modpagar "));
        assertEquals(List.of("bounty"), server.tabComplete(root, "/modpagar "));
        // After a player name, the next argument is offered as a hint text, not as real values.
        assertEquals(List.of("<NºIncursion>"), server.tabComplete(root, "/modpagar ana "));
        assertEquals(List.of("ana"), server.tabComplete(root, "/modpagar bounty add a"));
        assertEquals(List.of("<Motivo>"), server.tabComplete(root, "/modpagar bounty add ana 5 "));
    }

    @Test
    void job20_placeholders() throws Exception {
        start(true);
        Player ana = join("ana");
        join("bob");
        server.command(server.console, "/modpagar ana INC-1 1");
        server.command(server.console, "/modpagar ana INC-2 1");
        server.command(server.console, "/modpagar bob INC-3 1");
        // ana has 2 reports and bob 1; with no third officer, third place reads Nadie with score
        // 0.
        assertEquals("2 ana 2 bob 1 Nadie 0", PlaceholderAPI.setPlaceholders(ana, "%antihackerpolice_score% "
            + "%antihackerpolice_top_name_1% %antihackerpolice_top_score_1% %antihackerpolice_top_name_2% "
            + "%antihackerpolice_top_score_2% %antihackerpolice_top_name_3% %antihackerpolice_top_score_3%"));
    }

    @Test
    void job21_webhookGetsRaidStartAndEnd() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back below for the webhook URL.
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 answers without a body, and close ends the exchange so the
            // request completes.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        listener.start();
        try {
            start(true);
            setConfig("settings.discord_webhook_url", "http://127.0.0.1:" + listener.getAddress().getPort() + "/hook");
            Player ana = join("ana");
            join("bob");
            server.command(ana, "/policia iniciar");
            String raidId = plugin.getRaidManager().getRaidData(ana.getUniqueId()).getRaidId();
            // poll waits up to 5 seconds, so the request may arrive some time after the command
            // returns.
            assertEquals("{\"content\": \"El policía #1 (ana) ha iniciado la incursión " + raidId + ".\"}", bodies.poll(5, TimeUnit.SECONDS));
            server.command(ana, "/policia detener");
            assertEquals("{\"content\": \"El policía #1 (ana) ha terminado la incursión " + raidId + ".\"}", bodies.poll(5, TimeUnit.SECONDS));
            // An empty URL must stop all sending: cid's start produces no request within a second.
            setConfig("settings.discord_webhook_url", "");
            server.command(join("cid"), "/policia iniciar");
            assertNull(bodies.poll(1, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            listener.stop(0);
        }
    }
}
