// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }

    public String getName() { return (String) yaml.get("name"); }
    public String getMain() { return (String) yaml.get("main"); }
    /**
     * A missing version reads as the text "null", whereas Bukkit rejects such a plugin.yml.
     */
    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of());
    }
}
