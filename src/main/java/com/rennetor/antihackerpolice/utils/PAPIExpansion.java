/*
 * Serves PlaceholderAPI placeholders under the antihackerpolice identifier: a player's own raid
 * score, and leaderboard names and scores taken from the raid manager's top scores. persist()
 * returns true, which keeps the expansion registered when PlaceholderAPI reloads.
 */
package com.rennetor.antihackerpolice.utils;

import com.rennetor.antihackerpolice.AntiHackerPolice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PAPIExpansion extends PlaceholderExpansion {

    private final AntiHackerPolice plugin;

    public PAPIExpansion(AntiHackerPolice plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "antihackerpolice";
    }

    @Override
    public String getAuthor() {
        return "Antigravity";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (params.equalsIgnoreCase("score")) {
            // Without a player there is no UUID to look up, so the score reads as 0.
            if (player == null) return "0";
            return String.valueOf(plugin.getRaidManager().getScore(player.getUniqueId()));
        }

        if (params.startsWith("top_name_") || params.startsWith("top_score_")) {
            int position = 1;
            try {
                // The third underscore-separated part is the rank. For example, top_score_3 splits
                // into top, score, 3 and gives position 3. A missing or non-numeric part returns
                // an empty string.
                String[] parts = params.split("_");
                position = Integer.parseInt(parts[2]);
            } catch (Exception e) {
                return "";
            }

            // Zero or negative positions are clamped to first place.
            if (position < 1) position = 1;

            List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(plugin.getRaidManager().getTopScores().entrySet());
            // Sorts by score in descending order. Ties keep the order the entry set produced.
            sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()));

            // Positions beyond the leaderboard return fallback text. For example, top_name_5 with
            // three scores gives Nadie, and top_score_5 gives 0.
            if (sorted.size() < position) {
                if (params.startsWith("top_name_")) return "Nadie";
                if (params.startsWith("top_score_")) return "0";
            } else {
                Map.Entry<UUID, Integer> entry = sorted.get(position - 1);
                if (params.startsWith("top_name_")) {
                    OfflinePlayer p = Bukkit.getOfflinePlayer(entry.getKey());
                    return p.getName() != null ? p.getName() : "Desconocido";
                }
                if (params.startsWith("top_score_")) {
                    return String.valueOf(entry.getValue());
                }
            }
        }

        // Null tells PlaceholderAPI that the placeholder is not handled by this expansion.
        return null;
    }
}
