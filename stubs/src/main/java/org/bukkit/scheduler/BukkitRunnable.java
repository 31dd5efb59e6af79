// Stand-in for Bukkit's BukkitRunnable: a task that the server's ticks run. The stand-in runs "asynchronous" tasks on its tick thread.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private JavaPlugin plugin;
    private long next;
    private long period;
    private boolean cancelled;

    /**
     * Returns nothing; Bukkit's gives the BukkitTask it scheduled.
     */
    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        this.plugin = plugin;
        this.period = period;
        next = Bukkit.getServer().schedule(this) + delay;
    }

    public void cancel() {
        cancelled = true;
    }

    // Runs the task when its tick has come; true once it is done for good, as when its plugin is disabled
    public boolean tick(long now) {
        if (!cancelled && plugin.isEnabled() && now >= next) {
            next = now + period;
            run();
        }
        return cancelled || !plugin.isEnabled();
    }
}
