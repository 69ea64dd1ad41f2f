// Stand-in for the Bukkit API: only what BeaconEffects calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * Returns void and allows rescheduling; Bukkit returns a BukkitTask and throws.
     */
    public void runTaskLater(Plugin plugin, long delay) {
        Bukkit.getServer().schedule(plugin, this, delay, 0);
    }

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        Bukkit.getServer().schedule(plugin, this, delay, period);
    }
}
