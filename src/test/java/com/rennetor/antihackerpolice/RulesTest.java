/*
 * Checks the rules under the job tests: how the rank is picked from the config, when a raid start
 * is refused, and that a denied use permission blocks officer commands and menu buttons alike.
 */
package com.rennetor.antihackerpolice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennetor.antihackerpolice.utils.RankData;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules and refusals that the jobs rest on. */
class RulesTest extends ServerTestBase {

    @Test
    void rankIsTheHighestThresholdReachedWhateverTheKeyOrderElseTheSettings() throws Exception {
        start(true);
        // The null first clears the whole ranks section, then three ranks are written in
        // descending order, so the lookup cannot lean on key order.
        setConfig("ranks", null,
            "ranks.jefe.name", "Jefe", "ranks.jefe.points_needed", 250,
            "ranks.sargento.name", "Sargento", "ranks.sargento.points_needed", 100,
            "ranks.novato.name", "Novato", "ranks.novato.points_needed", 0);
        ConfigManager ranks = plugin.getConfigManager();
        assertEquals("Novato", ranks.getRankData(99).getName());
        // 180 lies between 100 and 250 and gets Sargento; 250 reaches Jefe exactly, so a threshold
        // counts as reached when equal.
        assertEquals("Sargento", ranks.getRankData(180).getName());
        assertEquals("Jefe", ranks.getRankData(250).getName());

        // With no ranks left, any score falls back to the settings values, and the name comes back
        // untranslated as &7Cadete.
        setConfig("ranks", null, "settings.base_payout", 60.0, "settings.max_random_teleports", 4,
            "settings.raid_duration_seconds", 120, "settings.raid_cooldown_seconds", 90);
        RankData settings = ranks.getRankData(500);
        assertEquals(List.of("&7Cadete", 60.0, 4, 120, 90), List.of(settings.getName(), settings.getBasePayout(),
            settings.getTps(), settings.getDuration(), settings.getCooldown()));
    }

    @Test
    void startIsRefusedWithoutTargetsInARaidAndDuringTheCooldown() throws Exception {
        start(true);
        Player ana = join("ana");
        joinOp("root");
        Player bob = join("bob");
        bob.setGameMode(GameMode.CREATIVE);
        // Neither the creative bob nor the operator root counts as a target, so this first start
        // is refused.
        server.command(ana, "/policia iniciar");
        assertTrue(sent(ana, msg("no_players_to_spectate")));
        bob.setGameMode(GameMode.SURVIVAL);
        server.command(ana, "/policia iniciar");
        server.command(ana, "/policia iniciar");
        assertTrue(sent(ana, msg("already_in_raid")));
        server.command(ana, "/policia detener");
        server.command(ana, "/policia iniciar");
        String waiting = msg("cooldown_active").split("%time%")[0];
        // Either remaining time is accepted, since a second may tick between stopping and
        // retrying.
        assertTrue(sent(ana, waiting + "29:59") || sent(ana, waiting + "30:00"));
        assertEquals(GameMode.SURVIVAL, ana.getGameMode());
    }

    @Test
    void officerCommandsAndMenuButtonsNeedTheUsePermission() throws Exception {
        start(true);
        server.getPluginManager().addPermission("antihackerpolice.use", "false");
        Player ana = join("ana");
        join("bob");
        for (String line : List.of("/policia iniciar", "/policia tp", "/policia detener", "/policia recargar")) {
            server.command(ana, line);
        }
        server.command(ana, "/policia");
        server.click(ana, 11);
        // Four commands plus the slot-11 click make five refusals, recargar included.
        assertEquals(5, count(ana, msg("no_permission")));
        assertEquals(GameMode.SURVIVAL, ana.getGameMode());
    }
}
