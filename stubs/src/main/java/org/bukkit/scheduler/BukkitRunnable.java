// Stand-in for the Spigot API: BukkitRunnable, run by the stand-in server's tick counter.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long nextRun = -1;
    private long period;
    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        if (nextRun != -1) {
            throw new IllegalStateException("Already scheduled");
        }
        nextRun = Bukkit.currentTick + Math.max(1, delay);
        this.period = period;
        Bukkit.tasks.add(this);
    }

    public void cancel() {
        if (nextRun == -1) {
            throw new IllegalStateException("Not scheduled yet");
        }
        cancelled = true;
    }

    /** Runs the task when it is due on this tick; false once it will not run again. */
    public boolean runIfDue(long tick) {
        if (!cancelled && nextRun <= tick) {
            if (period > 0) {
                nextRun = tick + period;
            } else {
                cancelled = true;
            }
            try {
                run();
            } catch (RuntimeException e) {
                Bukkit.report("Task " + getClass().getName() + " threw", e);
            }
        }
        return !cancelled;
    }
}
