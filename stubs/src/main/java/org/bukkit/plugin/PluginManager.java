// Stand-in for the Bukkit API's PluginManager: plug-ins by name, permission defaults from plugin.yml,
// and the @EventHandler methods that each event is handed to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void addPermission(String name, String defaultValue) { permissionDefaults.put(name, defaultValue); }
    public String getPermissionDefault(String name) { return permissionDefaults.getOrDefault(name, "op"); }

    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(handler -> handler.plugin() == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, whereas Bukkit also registers non-public handlers
        // declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order, without Bukkit's priorities, and a handler's
        // exception propagates instead of being logged.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
