// Stand-in for the Bukkit server API, made for the ClearChat plugin: only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A task that the server's tick loop runs.
 */
public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs the task first after delay ticks, then every period ticks.
	 */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().schedule(this, delay, period);
	}

	/**
	 * Runs the task once, on the server thread at its next tick.
	 */
	public void runTask(JavaPlugin plugin) {
		plugin.getServer().schedule(this, 0, 0);
	}
}
