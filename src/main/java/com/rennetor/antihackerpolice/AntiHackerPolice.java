/*
 * Enables the plugin only when a Vault economy is present, then builds the four managers, binds
 * the two commands and registers three event listeners. If PlaceholderAPI is loaded, it also
 * registers the placeholder expansion. Commands and listeners receive this instance and reach
 * shared state through the getters, so one set of managers serves the whole plugin. On shutdown
 * the raid manager is the only one asked to persist anything.
 */
package com.rennetor.antihackerpolice;

import com.rennetor.antihackerpolice.commands.PoliceAdminCommand;
import com.rennetor.antihackerpolice.commands.PoliceCommand;
import com.rennetor.antihackerpolice.listeners.InventoryListener;
import com.rennetor.antihackerpolice.listeners.PlayerListener;
import com.rennetor.antihackerpolice.utils.BountyManager;
import com.rennetor.antihackerpolice.utils.PAPIExpansion;
import com.rennetor.antihackerpolice.utils.SuspicionManager;
import com.rennetor.antihackerpolice.utils.VaultHook;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiHackerPolice extends JavaPlugin {

    /**
     * These stay null until the Vault check passes, so an early disable leaves them unset.
     */
    private ConfigManager configManager;
    private RaidManager raidManager;
    private SuspicionManager suspicionManager;
    private BountyManager bountyManager;

    @Override
    public void onEnable() {
        // Obligatorio: Vault y Economía
        if (!VaultHook.setupEconomy()) {
            getLogger().severe("Vault no encontrado o no hay un plugin de economia activo. El plugin se desactivar\u00e1.");
            // Disabling here still runs onDisable, where raidManager is still null, hence the null
            // check there.
            getServer().getPluginManager().disablePlugin(this);
            // Returning here means no manager, command or listener is set up.
            return;
        }

        // Inicializar Managers
        this.configManager = new ConfigManager(this);
        // ConfigManager is built first because the other managers call it through getConfigManager
        // once they run.
        this.raidManager = new RaidManager(this);
        this.suspicionManager = new SuspicionManager(this);
        this.bountyManager = new BountyManager(this);

        // Registrar Comandos
        PoliceCommand policeCommand = new PoliceCommand(this);
        // getCommand returns null for a command missing from plugin.yml, so both "policia" and
        // "modpagar" must be declared there.
        getCommand("policia").setExecutor(policeCommand);
        getCommand("policia").setTabCompleter(policeCommand);

        PoliceAdminCommand policeAdminCommand = new PoliceAdminCommand(this);
        getCommand("modpagar").setExecutor(policeAdminCommand);
        getCommand("modpagar").setTabCompleter(policeAdminCommand);

        // Registrar Eventos
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        // The same SuspicionManager instance both listens to events and supplies the suspicion
        // values RaidManager sorts targets by.
        getServer().getPluginManager().registerEvents(suspicionManager, this);

        // Soporte PlaceholderAPI (Opcional)
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // The expansion is created only after the plugin lookup confirms PlaceholderAPI is
            // loaded.
            new PAPIExpansion(this).register();
            getLogger().info("PlaceholderAPI encontrado. Integraci\u00f3n activada.");
        }

        getLogger().info("AntiHackerPolice ha sido activado correctamente.");
    }

    @Override
    public void onDisable() {
        if (raidManager != null) {
            // Online officers in a raid get their raid saved to data.yml so handleJoin can rebuild
            // it after a restart.
            raidManager.disable();
        }
        getLogger().info("AntiHackerPolice ha sido desactivado.");
    }

    public ConfigManager getConfigManager() { return configManager; }
    public RaidManager getRaidManager() { return raidManager; }
    public SuspicionManager getSuspicionManager() { return suspicionManager; }
    public BountyManager getBountyManager() { return bountyManager; }
}
