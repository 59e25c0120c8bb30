// Stand-in for the Bukkit API's BukkitScheduler: timers run on the server's ticks, 20 a second;
// asynchronous tasks run on a thread of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Timer {
        final Plugin plugin;
        final Runnable task;
        final long period;
        long nextTick;

        Timer(Plugin plugin, Runnable task, long nextTick, long period) {
            this.plugin = plugin;
            this.task = task;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final List<Timer> timers = new ArrayList<>();
    private long currentTick;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        timers.add(new Timer(plugin, task, currentTick + Math.max(1, delay), period));
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) { new Thread(task).start(); }

    public void cancelTasks(Plugin plugin) { timers.removeIf(timer -> timer.plugin == plugin); }

    /** One server tick: runs every timer that is due. */
    public void tick() {
        currentTick++;
        for (Timer timer : new ArrayList<>(timers)) {
            if (timer.nextTick <= currentTick) {
                timer.nextTick += timer.period;
                timer.task.run();
            }
        }
    }
}
