/*
 * Runs spectator raids for officers. A raid switches the officer to spectator, teleports them
 * beside one of the most suspicious survival players and counts down. A repeating one-second task
 * ends finished raids, pays the rank's base payout through Vault and starts a cooldown. Raids,
 * badges, cooldowns and scores live in maps keyed by player UUID and are mirrored to data.yml.
 * handleQuit and handleJoin park and rebuild a raid across disconnects. Rank values are read from
 * ConfigManager on each use from the officer's current score, and each raid start and end is
 * posted to an optional webhook off the main thread.
 */
package com.rennetor.antihackerpolice;

import com.rennetor.antihackerpolice.utils.RankData;
import com.rennetor.antihackerpolice.utils.VaultHook;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class RaidManager {

    private final AntiHackerPolice plugin;
    /**
     * Keyed by officer UUID, an entry stays while the officer is offline, so the countdown
     * continues.
     */
    private final Map<UUID, RaidData> activeRaids = new HashMap<>();
    /**
     * Holds the epoch milliseconds after which the officer may start again. Expired entries stay
     * in memory but are skipped by saveData.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Map<UUID, BossBar> bossBars = new HashMap<>();
    /**
     * A badge is assigned once per officer and is reloaded from the badges section, with the next
     * free number stored as next_badge.
     */
    private final Map<UUID, Integer> policeBadges = new HashMap<>();
    private final Map<UUID, Integer> policeScores = new HashMap<>();
    private int nextBadgeNumber = 1;

    private File dataFile;
    private FileConfiguration dataConfig;

    public RaidManager(AntiHackerPolice plugin) {
        this.plugin = plugin;
        // Saved maps are loaded before the countdown task is scheduled, and that task first runs
        // one second later.
        loadData();
        startTimer();
    }

    public void startRaid(Player player) {
        UUID uuid = player.getUniqueId();

        if (activeRaids.containsKey(uuid)) {
            player.sendMessage(plugin.getConfigManager().getMessage("already_in_raid"));
            return;
        }

        // Verificar Cooldown
        long currentTime = System.currentTimeMillis();
        if (cooldowns.containsKey(uuid)) {
            long unlockTime = cooldowns.get(uuid);
            if (currentTime < unlockTime) {
                // Integer division truncates. With 120,500 ms left, leftSeconds is 120 and the
                // message shows "02:00".
                long leftSeconds = (unlockTime - currentTime) / 1000;
                String timeStr = formatTime((int) leftSeconds);
                player.sendMessage(plugin.getConfigManager().getMessage("cooldown_active").replace("%time%", timeStr));
                return;
            }
        }

        // Buscar jugadores Survival (y que no tengan admin perms)
        List<Player> validTargets = new ArrayList<>();
        // Targets are other survival players without the admin permission. Officers already
        // raiding are in spectator mode and so drop out.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!p.getUniqueId().equals(uuid) && 
                p.getGameMode() == GameMode.SURVIVAL && 
                !p.hasPermission("antihackerpolice.admin")) {
                validTargets.add(p);
            }
        }

        // With no targets the method returns before any state changes, so no cooldown or badge is
        // used up.
        if (validTargets.isEmpty()) {
            player.sendMessage(plugin.getConfigManager().getMessage("no_players_to_spectate"));
            return;
        }

        // Ordenar por sospecha (descendente)
        validTargets.sort((p1, p2) -> Integer.compare(
            plugin.getSuspicionManager().getSuspicion(p2.getUniqueId()), 
            plugin.getSuspicionManager().getSuspicion(p1.getUniqueId())
        ));

        // Obtener o crear placa
        int badge = getOrCreateBadge(uuid);
        String raidId = generateRaidId();

        // Calcular duración según rango
        RankData rankData = plugin.getConfigManager().getRankData(getScore(uuid));
        // Duration is fixed into RaidData at start, while the bossbar and stopRaid reread the rank
        // later, so a score change mid-raid affects their maths.
        int duration = rankData.getDuration();

        // Iniciar incursión
        RaidData data = new RaidData(uuid, raidId, badge, player.getLocation(), player.getGameMode(), duration);
        activeRaids.put(uuid, data);

        player.setGameMode(GameMode.SPECTATOR);
        
        // Mensajes
        String msg = plugin.getConfigManager().getMessage("raid_started")
            .replace("%minutes%", String.valueOf(duration / 60))
            .replace("%badge%", String.valueOf(badge))
            .replace("%raidId%", raidId);
        player.sendMessage(msg);

        // Bossbar
        BossBar bar = BossBar.bossBar(Component.text("Cargando..."), 1f, BossBar.Color.RED, BossBar.Overlay.PROGRESS);
        player.showBossBar(bar);
        // The bar is kept in bossBars so updateBossBar and endRaid can find it. The -1 night
        // vision duration below means an infinite effect, removed again when the raid ends.
        bossBars.put(uuid, bar);

        // Visualización
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, -1, 0, false, false, false));
        
        // TP inicial a los top 3 más sospechosos
        int topCount = Math.min(3, validTargets.size());
        // The list is sorted by suspicion, highest first, so nextInt(topCount) picks evenly among
        // the first three or fewer. With one target, topCount is 1 and that player is chosen.
        Player initialTarget = validTargets.get(new Random().nextInt(topCount));
        player.teleport(initialTarget);
        
        // Primera actualización de bossbar
        updateBossBar(player, data);
        
        // Guardar inmediatamente el estado
        saveData();

        // Log en webhook de discord
        sendDiscordWebhook("El policía #" + badge + " (" + player.getName() + ") ha iniciado la incursión " + raidId + ".");
    }

    public void endRaid(Player player, boolean pay) {
        UUID uuid = player.getUniqueId();
        // Removing first makes the method a no-op for anyone not raiding, including a second call
        // for the same raid.
        RaidData data = activeRaids.remove(uuid);
        if (data == null) return;

        BossBar bar = bossBars.remove(uuid);
        if (bar != null) player.hideBossBar(bar);

        player.removePotionEffect(PotionEffectType.NIGHT_VISION);

        // Restaurar estado
        player.teleport(data.getOriginalLocation());
        player.setGameMode(data.getOriginalGameMode());

        // Iniciar cooldown
        RankData rankData = plugin.getConfigManager().getRankData(getScore(uuid));
        int cdSeconds = rankData.getCooldown();
        // The cooldown comes from the rank at end time: 1800 seconds gives now plus 1,800,000 ms.
        // The 1000L keeps the product in long arithmetic.
        cooldowns.put(uuid, System.currentTimeMillis() + (cdSeconds * 1000L));

        // Only timed-out raids pass true here. stopRaid passes false and deposits its own partial
        // amount.
        if (pay && VaultHook.getEconomy() != null) {
            double amount = rankData.getBasePayout();
            VaultHook.getEconomy().depositPlayer(player, amount);
            player.sendMessage(plugin.getConfigManager().getMessage("raid_ended").replace("%amount%", String.format("%.2f", amount)));
        }

        saveData();
        sendDiscordWebhook("El policía #" + data.getBadgeNumber() + " (" + player.getName() + ") ha terminado la incursión " + data.getRaidId() + ".");
    }

    public void stopRaid(Player player) {
        UUID uuid = player.getUniqueId();
        RaidData data = activeRaids.get(uuid);
        if (data == null) {
            player.sendMessage(plugin.getConfigManager().getMessage("not_in_raid"));
            return;
        }

        // Dar pago parcial
        RankData rankData = plugin.getConfigManager().getRankData(getScore(uuid));
        int duration = rankData.getDuration();
        int spent = duration - data.getRemainingTime();
        // For example, duration 300 and 120 seconds left gives spent 180, fraction 0.6, and 30.00
        // from a 50.0 base. The clamp keeps the fraction within 0..1 if the rank's duration
        // changed mid-raid.
        double fraction = Math.min(1.0, Math.max(0.0, (double) spent / duration));
        double payout = rankData.getBasePayout() * fraction;

        // endRaid restores the player, starts the cooldown and saves, then the partial payout is
        // deposited here.
        endRaid(player, false);
        if (VaultHook.getEconomy() != null) {
            VaultHook.getEconomy().depositPlayer(player, payout);
            player.sendMessage(plugin.getConfigManager().getMessage("raid_stopped_early").replace("%amount%", String.format("%.2f", payout)));
        }
    }

    public RaidData getRaidData(UUID uuid) {
        return activeRaids.get(uuid);
    }

    public boolean isRaidActive(UUID uuid) {
        return activeRaids.containsKey(uuid);
    }

    public void randomTeleport(Player player) {
        RaidData data = activeRaids.get(player.getUniqueId());
        if (data == null) {
            player.sendMessage(plugin.getConfigManager().getMessage("not_in_raid"));
            return;
        }

        RankData rankData = plugin.getConfigManager().getRankData(getScore(player.getUniqueId()));
        int maxTps = rankData.getTps();

        // The limit comes from the officer's current rank, so ranking up mid-raid can grant more
        // teleports.
        if (data.getTeleportsUsed() >= maxTps) {
            player.sendMessage(plugin.getConfigManager().getMessage("teleport_out_of_uses"));
            return;
        }

        List<Player> validTargets = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!p.getUniqueId().equals(player.getUniqueId()) && 
                p.getGameMode() == GameMode.SURVIVAL && 
                !p.hasPermission("antihackerpolice.admin")) {
                validTargets.add(p);
            }
        }

        if (validTargets.isEmpty()) {
            player.sendMessage(plugin.getConfigManager().getMessage("teleport_no_players"));
            return;
        }

        // Re-ordenar y elegir entre los top 3 más sospechosos
        validTargets.sort((p1, p2) -> Integer.compare(
            plugin.getSuspicionManager().getSuspicion(p2.getUniqueId()), 
            plugin.getSuspicionManager().getSuspicion(p1.getUniqueId())
        ));

        int topCount = Math.min(3, validTargets.size());
        Player target = validTargets.get(new Random().nextInt(topCount));

        player.teleport(target);
        data.incrementTeleports();
        // With a limit of 2, the first use reports 1 left.
        int left = maxTps - data.getTeleportsUsed();
        player.sendMessage(plugin.getConfigManager().getMessage("teleport_used").replace("%left%", String.valueOf(left)));
    }

    private void startTimer() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Finished raids are collected and ended after the loop because endRaid removes
                // entries from activeRaids, which would break iteration over the HashMap.
                List<UUID> toEnd = new ArrayList<>();
                for (Map.Entry<UUID, RaidData> entry : activeRaids.entrySet()) {
                    RaidData data = entry.getValue();
                    // Offline officers' raids also count down, since their entries remain in
                    // activeRaids.
                    data.decrementTime();

                    Player p = Bukkit.getPlayer(entry.getKey());
                    if (p != null) {
                        updateBossBar(p, data);
                    }

                    if (data.getRemainingTime() <= 0) {
                        toEnd.add(entry.getKey());
                    }
                }

                for (UUID uuid : toEnd) {
                    Player p = Bukkit.getPlayer(uuid);
                    if (p != null) {
                        endRaid(p, true);
                    } else {
                        // Finalizar incursión del jugador offline
                        RaidData data = activeRaids.remove(uuid);
                        if (data != null) {
                            bossBars.remove(uuid);
                            RankData rData = plugin.getConfigManager().getRankData(getScore(uuid));
                            int cdSeconds = rData.getCooldown();
                            cooldowns.put(uuid, System.currentTimeMillis() + (cdSeconds * 1000L));
                            if (VaultHook.getEconomy() != null) {
                                VaultHook.getEconomy().depositPlayer(Bukkit.getOfflinePlayer(uuid), rData.getBasePayout());
                            }
                            
                            // Recuperar estado al unirse
                            dataConfig.set("restore_on_join." + uuid.toString() + ".loc", data.getOriginalLocation());
                            dataConfig.set("restore_on_join." + uuid.toString() + ".gm", data.getOriginalGameMode().name());
                            // La incursión ya terminó: no debe reanudarse al volver a entrar
                            dataConfig.set("active_raids." + uuid.toString(), null);
                            // A failed write here is silently dropped.
                            try { dataConfig.save(dataFile); } catch (IOException ignored) {}
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    private void updateBossBar(Player player, RaidData data) {
        BossBar bar = bossBars.get(player.getUniqueId());
        if (bar != null) {
            String timeStr = formatTime(data.getRemainingTime());
            String title = plugin.getConfigManager().getRawMessage("raid_bossbar").replace("%time%", timeStr);
            bar.name(Component.text(title));
            
            RankData rData = plugin.getConfigManager().getRankData(getScore(player.getUniqueId()));
            // Progress is remaining time over the current rank's duration: 150 of 300 gives 0.5.
            // It is clamped because remaining time can exceed a shorter new duration.
            float progress = (float) data.getRemainingTime() / rData.getDuration();
            bar.progress(Math.max(0f, Math.min(1f, progress)));
        }
    }

    /**
     * The raid stays in activeRaids, so the timer keeps counting down while the officer is
     * offline. The active_raids snapshot written here is what handleJoin reads back when the raid
     * is no longer in memory, as after a restart.
     */
    public void handleQuit(Player player) {
        UUID uuid = player.getUniqueId();
        if (activeRaids.containsKey(uuid)) {
            RaidData data = activeRaids.get(uuid);
            // Guardar estado
            dataConfig.set("active_raids." + uuid + ".raidId", data.getRaidId());
            dataConfig.set("active_raids." + uuid + ".badge", data.getBadgeNumber());
            dataConfig.set("active_raids." + uuid + ".loc", data.getOriginalLocation());
            dataConfig.set("active_raids." + uuid + ".gm", data.getOriginalGameMode().name());
            dataConfig.set("active_raids." + uuid + ".time", data.getRemainingTime());
            dataConfig.set("active_raids." + uuid + ".tps", data.getTeleportsUsed());
            saveData();
            
            // Ocultar bossbar
            BossBar bar = bossBars.remove(uuid);
            if (bar != null) {
                player.hideBossBar(bar);
            }
        }
    }

    public void handleJoin(Player player) {
        UUID uuid = player.getUniqueId();
        
        // Restaurar estado si la incursión terminó mientras estaba desconectado
        if (dataConfig.contains("restore_on_join." + uuid)) {
            Location loc = dataConfig.getLocation("restore_on_join." + uuid + ".loc");
            String gmStr = dataConfig.getString("restore_on_join." + uuid + ".gm", "SURVIVAL");
            player.removePotionEffect(PotionEffectType.NIGHT_VISION);
            player.teleport(loc);
            player.setGameMode(GameMode.valueOf(gmStr));
            
            dataConfig.set("restore_on_join." + uuid, null);
            saveData();
            return;
        }

        // Recuperar incursión activa
        if (dataConfig.contains("active_raids." + uuid)) {
            String path = "active_raids." + uuid + ".";
            String raidId = dataConfig.getString(path + "raidId");
            int badge = dataConfig.getInt(path + "badge");
            Location loc = dataConfig.getLocation(path + "loc");
            GameMode gm = GameMode.valueOf(dataConfig.getString(path + "gm", "SURVIVAL"));
            int time = dataConfig.getInt(path + "time");
            int tps = dataConfig.getInt(path + "tps");

            RaidData data = new RaidData(uuid, raidId, badge, loc, gm, time);
            data.setTeleportsUsed(tps);
            // A raid still in memory kept counting while the officer was away, so it is kept.
            activeRaids.putIfAbsent(uuid, data);
            // The map is reread so the bossbar tracks whichever record was kept.
            data = activeRaids.get(uuid);

            // Recrear bossbar
            BossBar bar = BossBar.bossBar(Component.text("Cargando..."), 1f, BossBar.Color.RED, BossBar.Overlay.PROGRESS);
            player.showBossBar(bar);
            bossBars.put(uuid, bar);
            updateBossBar(player, data);

            // The snapshot is cleared so a later join does not rebuild it again.
            dataConfig.set("active_raids." + uuid, null);
            saveData();
        }
    }

    private int getOrCreateBadge(UUID uuid) {
        if (policeBadges.containsKey(uuid)) return policeBadges.get(uuid);
        // Post-increment hands out the current number: the first officer gets 1 and next_badge
        // becomes 2.
        int badge = nextBadgeNumber++;
        policeBadges.put(uuid, badge);
        dataConfig.set("badges." + uuid, badge);
        dataConfig.set("next_badge", nextBadgeNumber);
        // The badge is saved at once, so numbers are not handed out again after a restart.
        saveData();
        return badge;
    }

    /**
     * The result is "INC-" followed by four characters drawn from 36 symbols, giving 1,679,616
     * possible IDs.
     */
    private String generateRaidId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder("INC-");
        Random rnd = new Random();
        for (int i = 0; i < 4; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * For example, 125 gives "02:05". Minutes are not wrapped into hours, so 3600 gives "60:00".
     */
    private String formatTime(int seconds) {
        int m = seconds / 60;
        int s = seconds % 60;
        return String.format("%02d:%02d", m, s);
    }

    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // A new, empty file yields 1, so numbering starts at 1.
        nextBadgeNumber = dataConfig.getInt("next_badge", 1);
        
        if (dataConfig.contains("badges")) {
            for (String key : dataConfig.getConfigurationSection("badges").getKeys(false)) {
                // Keys must be UUID strings, or UUID.fromString throws and loading stops.
                policeBadges.put(UUID.fromString(key), dataConfig.getInt("badges." + key));
            }
        }
        if (dataConfig.contains("cooldowns")) {
            for (String key : dataConfig.getConfigurationSection("cooldowns").getKeys(false)) {
                cooldowns.put(UUID.fromString(key), dataConfig.getLong("cooldowns." + key));
            }
        }
        if (dataConfig.contains("scores")) {
            for (String key : dataConfig.getConfigurationSection("scores").getKeys(false)) {
                policeScores.put(UUID.fromString(key), dataConfig.getInt("scores." + key));
            }
        }
    }

    public void saveData() {
        // Guardar cooldowns vigentes
        dataConfig.set("cooldowns", null);
        for (Map.Entry<UUID, Long> entry : cooldowns.entrySet()) {
            if (entry.getValue() > System.currentTimeMillis()) {
                dataConfig.set("cooldowns." + entry.getKey(), entry.getValue());
            }
        }

        // Guardar puntajes
        dataConfig.set("scores", null);
        for (Map.Entry<UUID, Integer> entry : policeScores.entrySet()) {
            dataConfig.set("scores." + entry.getKey(), entry.getValue());
        }

        // The badges, active_raids and restore_on_join sections are set directly on dataConfig
        // elsewhere and are written out with this save.
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void disable() {
        // The key set is copied before the loop. Only officers online at shutdown get a snapshot,
        // and handleQuit saves each one.
        for (UUID uuid : new ArrayList<>(activeRaids.keySet())) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                handleQuit(p);
            }
        }
        saveData();
    }

    public void addScore(UUID uuid, int amount) {
        int current = policeScores.getOrDefault(uuid, 0);
        policeScores.put(uuid, current + amount);
        // Every score change rewrites the whole data file.
        saveData();
    }

    public int getScore(UUID uuid) {
        return policeScores.getOrDefault(uuid, 0);
    }
    
    public Map<UUID, Integer> getTopScores() {
        // This returns the live score map itself, in no particular order.
        return policeScores;
    }

    private void sendDiscordWebhook(String message) {
        String urlStr = plugin.getConfigManager().getDiscordWebhookUrl();
        if (urlStr == null || urlStr.isEmpty()) return;
        
        // Ejecutar de forma asíncrona para evitar lag en el hilo principal
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                
                // Double quotes in the message are escaped so they stay inside the JSON "content"
                // string.
                String json = "{\"content\": \"" + message.replace("\"", "\\\"") + "\"}";
                try(OutputStream os = conn.getOutputStream()) {
                    byte[] input = json.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }
                // Reading the response code makes the request complete. The code and any exception
                // are ignored.
                conn.getResponseCode();
            } catch (Exception ignored) {}
        });
    }
}
