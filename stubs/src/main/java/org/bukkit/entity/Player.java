// Stand-in for the Paper API's Player: keeps its game mode, place, effects and boss bars, and prints
// what it is sent, each teleport and each game-mode change through the stand-in server's output.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender, Audience {

    private final String name;
    private final boolean op;
    private final Consumer<String> out;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();

    public Player(String name, UUID uniqueId, Location location, boolean op, Consumer<String> out) {
        super(EntityType.PLAYER, uniqueId, location);
        this.name = name;
        this.op = op;
        this.out = out;
    }

    @Override public String getName() { return name; }
    public boolean isOp() { return op; }

    @Override
    public void sendMessage(String message) { out.accept(name + ": " + message); }

    /** Follows the permission's default in plugin.yml; a permission that none declares is for ops. */
    @Override
    public boolean hasPermission(String permission) {
        // Only plugin.yml defaults decide here, so permissions granted to the player or inherited
        // as children are never consulted, unlike Bukkit.
        switch (Bukkit.getPluginManager().getPermissionDefault(permission)) {
            case "true": return true;
            case "false": return false;
            case "not op": return !op;
            default: return op;
        }
    }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        out.accept(name + ": modo de juego " + mode);
    }

    @Override
    public void teleport(Location to) {
        super.teleport(to);
        out.accept(name + ": teletransportado a " + to);
    }

    /**
     * Effects stay until removed, because nothing here counts their duration down the way the
     * server's ticks would.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }

    @Override public void showBossBar(BossBar bar) { bossBars.add(bar); }
    @Override public void hideBossBar(BossBar bar) { bossBars.remove(bar); }
    public List<BossBar> getBossBars() { return bossBars; }
}
