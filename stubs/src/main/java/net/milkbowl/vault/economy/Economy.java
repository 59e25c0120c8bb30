// Stand-in for Vault's Economy service: the deposit the plug-in makes; the stand-in server keeps the balances.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    void depositPlayer(OfflinePlayer player, double amount);
}
