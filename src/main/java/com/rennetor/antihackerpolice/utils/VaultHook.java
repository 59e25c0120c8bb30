package com.rennetor.antihackerpolice.utils;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Holds the economy that Vault serves. Every payout goes through it.
 */
public class VaultHook {

    private static Economy economy;

    /**
     * Busca Vault y el proveedor de economía registrado en el servidor.
     * @return true si hay una economía a la que pagar.
     */
    public static boolean setupEconomy() {
        economy = null;
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }

    public static Economy getEconomy() {
        return economy;
    }
}
