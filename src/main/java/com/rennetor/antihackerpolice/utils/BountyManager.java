/*
 * Keeps bounties (target, reason, amount) in an in-memory list and mirrors that list to
 * bounties.yml in the plugin's data folder. The constructor loads the file once. After that, every
 * add or remove rewrites the whole bounties section from the list, so the list is the source of
 * truth after startup.
 */
package com.rennetor.antihackerpolice.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class BountyManager {

    /**
     * Value holder for one bounty, with fields fixed when it is constructed.
     */
    public static class Bounty {
        private final String target;
        private final String reason;
        private final double amount;

        public Bounty(String target, String reason, double amount) {
            this.target = target;
            this.reason = reason;
            this.amount = amount;
        }
        public String getTarget() { return target; }
        public String getReason() { return reason; }
        public double getAmount() { return amount; }
    }

    private final File file;
    private FileConfiguration config;
    private final List<Bounty> activeBounties = new ArrayList<>();

    public BountyManager(JavaPlugin plugin) {
        this.file = new File(plugin.getDataFolder(), "bounties.yml");
        load();
    }

    private void load() {
        if (!file.exists()) {
            // Creates the data folder and an empty file if they are missing. An IOException is
            // only printed, and loading carries on.
            try { file.getParentFile().mkdirs(); file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
        activeBounties.clear();
        if (config.contains("bounties")) {
            // A missing target or reason reads back as null, and a missing amount reads back as 0.
            for (String key : config.getConfigurationSection("bounties").getKeys(false)) {
                String target = config.getString("bounties." + key + ".target");
                String reason = config.getString("bounties." + key + ".reason");
                double amount = config.getDouble("bounties." + key + ".amount");
                activeBounties.add(new Bounty(target, reason, amount));
            }
        }
    }

    public void save() {
        // The old section is cleared first so that keys left over from a longer earlier list do
        // not survive. Entries are renumbered b0, b1 and so on by list position. For example,
        // after removing the first of three bounties, the old b1 is written as b0.
        config.set("bounties", null);
        for (int i = 0; i < activeBounties.size(); i++) {
            Bounty b = activeBounties.get(i);
            config.set("bounties.b" + i + ".target", b.getTarget());
            config.set("bounties.b" + i + ".reason", b.getReason());
            config.set("bounties.b" + i + ".amount", b.getAmount());
        }
        try { config.save(file); } catch (IOException e) { e.printStackTrace(); }
    }

    public void addBounty(String target, String reason, double amount) {
        activeBounties.add(new Bounty(target, reason, amount));
        save();
    }

    public void removeBounty(String target) {
        // Removes every bounty whose target matches, ignoring case, so duplicates for one name go
        // together. The file is rewritten even when nothing matched.
        activeBounties.removeIf(b -> b.getTarget().equalsIgnoreCase(target));
        save();
    }

    /**
     * Returns the internal list itself. Changes made through it reach the file only on the next
     * save().
     */
    public List<Bounty> getActiveBounties() {
        return activeBounties;
    }
}
