// Stand-in for a Paper server, not a game server: it loads one plug-in from its plugin.yml, has plug-ins
// named Vault and PlaceholderAPI, keeps players and their balances, and hands on what players do:
// commands, tab completion, inventory clicks, broken blocks, kills, and game time at 20 ticks a second.
package standin;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Sets itself as the Bukkit server in its constructor, then turns joins, quits, inventory clicks,
 * broken blocks, kills and players' commands into events on one shared PluginManager, so listeners
 * of the plug-in enabled by load see them. Commands resolve only after load and only while that
 * plug-in is enabled. Amounts passed to the registered Economy are summed into the same map that
 * getBalance reads.
 */
public class StandInServer implements Server {

    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> knownPlayers = new LinkedHashMap<>();
    private final Set<Player> onlinePlayers = new LinkedHashSet<>();
    private final Map<UUID, Double> balances = new HashMap<>();
    private final File pluginsFolder;
    private final Consumer<String> out;
    private JavaPlugin plugin;

    /** The console's sender: it holds every permission and prints what it is sent. */
    public final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { out.accept("consola: " + message); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    /** With economy false no Economy is registered, as on a server whose Vault has none behind it. */
    public StandInServer(File pluginsFolder, boolean economy, Consumer<String> out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
        pluginManager.addPlugin(() -> "Vault");
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        if (economy) {
            servicesManager.register(Economy.class, (player, amount) -> balances.merge(player.getUniqueId(), amount, Double::sum));
        }
    }

    /** Reads plugin.yml from the loader, creates its main class, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        description.getPermissions().forEach((name, permission) ->
            pluginManager.addPermission(name, String.valueOf(permission.get("default"))));
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void stop() { pluginManager.disablePlugin(plugin); }

    /** A new player joins in survival at a place of its own; one seen before comes back as it left. */
    public Player join(String name, boolean op) {
        Player player = knownPlayers.get(name.toLowerCase());
        if (player == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            player = new Player(name, id, new Location(knownPlayers.size() * 100, 64, 0), op, out);
            knownPlayers.put(name.toLowerCase(), player);
        }
        onlinePlayers.add(player);
        out.accept(name + " entra en el servidor");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        onlinePlayers.remove(player);
        out.accept(player.getName() + " sale del servidor");
    }

    /** A player's command goes through PlayerCommandPreprocessEvent first; a cancelled one stops there. */
    public void command(CommandSender sender, String line) {
        if (sender instanceof Player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent((Player) sender, line);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
        }
        String[] words = line.replaceFirst("^/", "").trim().split("\\s+");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Comando desconocido.");
            return;
        }
        // Unlike Bukkit's PluginCommand, which checks the command's permission before running the
        // executor and sends the usage text when it returns false, this stub calls the executor
        // directly and ignores its result.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers; null from it means the online players' names. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) return List.of();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> offered = command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (offered != null) return offered;
        List<String> names = new ArrayList<>();
        for (Player player : onlinePlayers) {
            if (player.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase())) names.add(player.getName());
        }
        return names;
    }

    /** A click that no listener cancels takes the item out of the slot. */
    public void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) return;
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        pluginManager.callEvent(event);
        // On a real server an uncancelled click moves the item to the cursor or elsewhere,
        // depending on the click type; this stub just empties the slot.
        if (!event.isCancelled()) view.getTopInventory().setItem(slot, null);
    }

    public void breakBlock(Player player, Material type) {
        // Unlike Paper, nothing follows the event, whether or not it is cancelled: the block is
        // neither removed nor dropped.
        pluginManager.callEvent(new BlockBreakEvent(new Block(type), player));
    }

    /** The victim is an online player's name or a mob type. */
    public void kill(Player killer, String victim) {
        LivingEntity entity = getPlayerExact(victim);
        if (entity == null) entity = new LivingEntity(EntityType.valueOf(victim.toUpperCase()), UUID.randomUUID(), killer.getLocation());
        entity.setKiller(killer);
        pluginManager.callEvent(new EntityDeathEvent(entity));
    }

    public void passTime(int seconds) {
        for (int tick = 0; tick < seconds * 20; tick++) scheduler.tick();
    }

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    private PluginCommand findCommand(String label) {
        if (plugin == null || !plugin.isEnabled()) return null;
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            if (entry.getKey().equalsIgnoreCase(label)
                || aliases instanceof List && ((List<?>) aliases).contains(label.toLowerCase())) {
                return plugin.getCommand(entry.getKey());
            }
        }
        return null;
    }

    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public ServicesManager getServicesManager() { return servicesManager; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(onlinePlayers); }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : onlinePlayers) if (player.getUniqueId().equals(id)) return player;
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : onlinePlayers) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** A player seen since the server started, or one with no name. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : knownPlayers.values()) if (player.getUniqueId().equals(id)) return player;
        return new OfflinePlayer() {
            @Override public UUID getUniqueId() { return id; }
            @Override public String getName() { return null; }
        };
    }
}
