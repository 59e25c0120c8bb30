// Stand-in for the Bukkit API's ConfigurationSection: nested maps reached by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

@SuppressWarnings("unchecked")
public class ConfigurationSection {

    protected Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    /**
     * The deep flag is ignored: only this section's own keys come back, whereas Bukkit with deep
     * true also lists every nested path.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public Object get(String path) {
        Object node = map;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** A null value removes the path; a Location is kept as its serialized map. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = map;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                if (value == null) return;
                node.put(keys[i], new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        String last = keys[keys.length - 1];
        if (value == null) node.remove(last);
        else node.put(last, value instanceof Location ? ((Location) value).serialize() : value);
    }

    public boolean contains(String path) { return get(path) != null; }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return number(path, def).intValue(); }
    public long getLong(String path) { return number(path, 0).longValue(); }
    public double getDouble(String path) { return getDouble(path, 0); }
    public double getDouble(String path, double def) { return number(path, def).doubleValue(); }

    public Location getLocation(String path) {
        Object value = get(path);
        return value instanceof Map ? Location.deserialize((Map<?, ?>) value) : null;
    }

    private Number number(String path, Number def) {
        Object value = get(path);
        return value instanceof Number ? (Number) value : def;
    }
}
