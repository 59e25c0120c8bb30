// Stand-in for the Bukkit API's Plugin: a named plug-in; Vault and PlaceholderAPI are no more than that here.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
