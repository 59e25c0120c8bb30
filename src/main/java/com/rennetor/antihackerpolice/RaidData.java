/*
 * Mutable record for one officer's raid, owned by RaidManager. The officer UUID, raid ID and badge
 * are fixed at creation, alongside where and in which game mode to return the officer. It also
 * holds two counters that the manager changes: seconds left, lowered once per second by the timer,
 * and teleports used, checked against the rank's limit.
 */
package com.rennetor.antihackerpolice;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class RaidData {

    private final UUID playerUuid;
    private final String raidId;
    private final int badgeNumber;
    private Location originalLocation;
    private GameMode originalGameMode;
    /**
     * This starts at the rank's duration in seconds and counts down to 0, when the timer ends the
     * raid.
     */
    private int remainingTime;
    /**
     * This count is saved and reloaded across quit and join, so used teleports are not refunded by
     * reconnecting.
     */
    private int teleportsUsed;

    public RaidData(UUID playerUuid, String raidId, int badgeNumber, Location originalLocation, GameMode originalGameMode, int durationSeconds) {
        this.playerUuid = playerUuid;
        this.raidId = raidId;
        this.badgeNumber = badgeNumber;
        this.originalLocation = originalLocation;
        this.originalGameMode = originalGameMode;
        this.remainingTime = durationSeconds;
        this.teleportsUsed = 0;
    }

    public UUID getPlayerUuid() { return playerUuid; }
    public String getRaidId() { return raidId; }
    public int getBadgeNumber() { return badgeNumber; }
    public Location getOriginalLocation() { return originalLocation; }
    public GameMode getOriginalGameMode() { return originalGameMode; }
    public int getRemainingTime() { return remainingTime; }

    public void decrementTime() { this.remainingTime--; }
    public int getTeleportsUsed() { return teleportsUsed; }
    public void incrementTeleports() { this.teleportsUsed++; }
    
    public void setOriginalLocation(Location l) { this.originalLocation = l; }
    public void setOriginalGameMode(GameMode gm) { this.originalGameMode = gm; }
    public void setRemainingTime(int t) { this.remainingTime = t; }
    public void setTeleportsUsed(int t) { this.teleportsUsed = t; }
}
