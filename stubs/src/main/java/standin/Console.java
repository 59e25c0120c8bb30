// Console of the stand-in server: starts it with the plug-in jar named on the command line, using
// plugins/ under the working directory, and reads typed lines until they end or "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        boolean economy = !Arrays.asList(args).contains("--no-economy");
        File jar = new File(args[args.length - 1]);
        StandInServer server = new StandInServer(new File("plugins"), economy, System.out::println);
        server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                run(server, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    private static void run(StandInServer server, String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> server.quit(player(server, words[1]));
            case "console" -> server.command(server.console, line.substring("console ".length()));
            case "tab" -> System.out.println(server.tabComplete(player(server, words[1]), words[2]));
            case "click" -> server.click(player(server, words[1]), Integer.parseInt(words[2]));
            case "break" -> server.breakBlock(player(server, words[1]), Material.valueOf(words[2].toUpperCase()));
            case "kill" -> server.kill(player(server, words[1]), words[2]);
            case "wait" -> server.passTime(Integer.parseInt(words[1]));
            case "look" -> look(server, player(server, words[1]));
            case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(player(server, words[1]), words[2]));
            default -> server.command(player(server, words[0]), line.substring(words[0].length() + 1));
        }
    }

    private static Player player(StandInServer server, String name) {
        return Objects.requireNonNull(server.getPlayerExact(name), name + " no está conectado");
    }

    private static void look(StandInServer server, Player player) {
        System.out.println(player.getName() + ": modo " + player.getGameMode() + ", en " + player.getLocation()
            + ", saldo " + String.format("%.2f", server.getBalance(player)));
        System.out.println("  efectos: " + player.getActivePotionEffects());
        for (BossBar bar : player.getBossBars()) {
            System.out.println("  barra: " + ((TextComponent) bar.name()).content() + " (" + bar.progress() + ")");
        }
        if (player.getOpenInventory() == null) return;
        Inventory inventory = player.getOpenInventory().getTopInventory();
        System.out.println("  inventario abierto: " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.BLACK_STAINED_GLASS_PANE) {
                System.out.println("    " + slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName()
                    + " " + item.getItemMeta().getLore());
            }
        }
    }
}
