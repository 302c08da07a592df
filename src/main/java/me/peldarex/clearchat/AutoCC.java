/*
 * Periodically clears chat for online players without clearchat.ignore by sending 200 blank lines
 * and then configured header, message and footer text, while players with that permission get a
 * notice instead. ClearChat seeds counter, schedules the task, and raises did_reload after a
 * config reload, which this task consumes.
 */
package me.peldarex.clearchat;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class AutoCC extends BukkitRunnable {

	ClearChat plugin;
	
	public int counter;
	
	public AutoCC(ClearChat p) {
		plugin = p;
	}

	public void run() {
		if(plugin.getConfig().getBoolean("Options.auto-clearchat")) {
			// After a reload the countdown restarts from the new interval instead of decrementing,
			// and the flag is lowered so this happens once per reload.
			if(plugin.did_reload) {
					counter = plugin.getConfig().getInt("Options.auto-clearchat-interval");
					plugin.did_reload = false;
			}
			else {
				counter--;
			}
			// With an interval of 3, runs go 3→2, 1, 0, so the clear fires on the third run and
			// the counter is refilled for the next round.
			if(counter == 0) {
				counter = plugin.getConfig().getInt("Options.auto-clearchat-interval");
				String auto_clearchat_ignore = plugin.getConfig().getString("Messages.auto-clearchat-ignore-msg");
				String auto_clearchat_header = plugin.getConfig().getString("Messages.auto-clearchat-header");
				String auto_clearchat_msg = plugin.getConfig().getString("Messages.auto-clearchat-message");
				String auto_clearchat_footer = plugin.getConfig().getString("Messages.auto-clearchat-footer");
				for(Player pl : Bukkit.getOnlinePlayers()) {
					if(pl.hasPermission("clearchat.ignore")) {
						pl.sendMessage(ChatColor.translateAlternateColorCodes('&', auto_clearchat_ignore));
					}
					else {
						for(int i = 0; i < 200; i++) {
							pl.sendMessage("");
						}
						pl.sendMessage(ChatColor.translateAlternateColorCodes('&', auto_clearchat_header));
						pl.sendMessage(ChatColor.translateAlternateColorCodes('&', auto_clearchat_msg));
						pl.sendMessage(ChatColor.translateAlternateColorCodes('&', auto_clearchat_footer));
					}
				}
			}
		}
	}
}
