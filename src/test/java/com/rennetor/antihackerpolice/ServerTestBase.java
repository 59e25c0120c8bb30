package com.rennetor.antihackerpolice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plug-in from plugin.yml into the stand-in server, as a server does, and reads back what
 * players were sent and what the plug-in wrote to its data folder.
 */
abstract class ServerTestBase {

    @TempDir
    File pluginsFolder;
    final List<String> out = new ArrayList<>();
    StandInServer server;
    AntiHackerPolice plugin;

    void start(boolean economy) throws Exception {
        server = new StandInServer(pluginsFolder, economy, out::add);
        plugin = (AntiHackerPolice) server.load(getClass().getClassLoader());
    }

    void restart() throws Exception {
        server.stop();
        start(true);
    }

    Player join(String name) { return server.join(name, false); }
    Player joinOp(String name) { return server.join(name, true); }

    String msg(String key) { return plugin.getConfigManager().getMessage(key); }

    long count(Player player, String text) {
        return out.stream().filter(line -> line.equals(player.getName() + ": " + text)).count();
    }

    boolean sent(Player player, String text) {
        return out.stream().anyMatch(line -> line.startsWith(player.getName() + ": ") && line.contains(text));
    }

    FileConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(pluginsFolder, "AntiHackerPolice/" + name));
    }

    /** Writes paths and values into config.yml in the data folder and has the plug-in read it again. */
    void setConfig(Object... pathsAndValues) throws IOException {
        FileConfiguration config = file("config.yml");
        for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        config.save(new File(pluginsFolder, "AntiHackerPolice/config.yml"));
        plugin.getConfigManager().reloadConfig();
    }
}
