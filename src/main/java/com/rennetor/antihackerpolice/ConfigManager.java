/*
 * Wraps the plugin's config.yml for reading rank tables, the webhook URL and colour-coded
 * messages. The loaded FileConfiguration is cached in a field and reread on every call, so values
 * change as soon as reloadConfig swaps in a fresh copy. getRankData maps an officer's score to a
 * RankData bundle of payout, teleport limit, raid duration and cooldown. RaidManager calls it each
 * time it needs one of these. Message getters turn '&' codes into colours and fall back to
 * defaults for missing keys.
 */
package com.rennetor.antihackerpolice;

import com.rennetor.antihackerpolice.utils.RankData;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final AntiHackerPolice plugin;
    /**
     * The field is not final because reloadConfig replaces it with the newly loaded object.
     */
    private FileConfiguration config;

    public ConfigManager(AntiHackerPolice plugin) {
        this.plugin = plugin;
        // saveDefaultConfig writes the bundled config.yml only when no file exists yet, so edited
        // configs are kept.
        plugin.saveDefaultConfig();
        this.config = plugin.getConfig();
    }

    public void reloadConfig() {
        plugin.reloadConfig();
        // The field must be reassigned because plugin.reloadConfig loads a new object, and the old
        // reference would keep stale values.
        this.config = plugin.getConfig();
    }

    /**
     * Obtiene los datos de un rango dependiendo de los puntos (score) del oficial.
     * @param score Puntos del oficial
     * @return RankData con los valores para ese rango, o defaults si no existe.
     */
    public RankData getRankData(int score) {
        // With no ranks section at all, one default rank is built from the settings keys, each
        // with its own fallback.
        if (!config.contains("ranks")) {
            return new RankData(
                "&7Cadete",
                config.getDouble("settings.base_payout", 50.0),
                config.getInt("settings.max_random_teleports", 2),
                config.getInt("settings.raid_duration_seconds", 300),
                config.getInt("settings.raid_cooldown_seconds", 1800)
            );
        }

        ConfigurationSection ranksSection = config.getConfigurationSection("ranks");
        RankData highestRank = null;
        // It starts at -1 so a rank with points_needed 0 still qualifies.
        int highestPoints = -1;

        for (String key : ranksSection.getKeys(false)) {
            int needed = config.getInt("ranks." + key + ".points_needed", 0);
            // The loop picks the rank with the highest threshold not above the score, whatever the
            // key order. For thresholds 0, 100 and 500 and a score of 250, the 100 rank wins and
            // 500 is skipped. With equal thresholds, the strict comparison keeps the first key
            // seen.
            if (score >= needed && needed > highestPoints) {
                highestPoints = needed;
                String name = config.getString("ranks." + key + ".name", "&7Cadete");
                double payout = config.getDouble("ranks." + key + ".base_payout", 50.0);
                int tps = config.getInt("ranks." + key + ".tps", 2);
                int duration = config.getInt("ranks." + key + ".duration", 300);
                int cooldown = config.getInt("ranks." + key + ".cooldown", 1800);
                
                highestRank = new RankData(name, payout, tps, duration, cooldown);
            }
        }

        // highestRank stays null when the section has no keys or every threshold is above the
        // score, for example all ranks needing 10 and a score of 3.
        if (highestRank != null) {
            return highestRank;
        }

        // Fallback por si acaso
        return new RankData("&7Cadete", 50.0, 2, 300, 1800);
    }

    /**
     * The empty default makes sendDiscordWebhook return without sending.
     */
    public String getDiscordWebhookUrl() {
        return config.getString("settings.discord_webhook_url", "");
    }

    /**
     * Obtiene y colorea un mensaje de la config con prefijo.
     */
    public String getMessage(String path) {
        String prefix = config.getString("messages.prefix", "&8[&9Policia&8] &7");
        // A missing key yields visible text naming the path instead of null, so callers can chain
        // replace on the result.
        String msg = config.getString("messages." + path, "&cMessage not found: " + path);
        return ChatColor.translateAlternateColorCodes('&', prefix + msg);
    }

    /**
     * Obtiene y colorea un mensaje crudo de la config, sin prefijo.
     */
    public String getRawMessage(String path) {
        // A missing key gives an empty string, so a bossbar title would show blank.
        String msg = config.getString("messages." + path, "");
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
