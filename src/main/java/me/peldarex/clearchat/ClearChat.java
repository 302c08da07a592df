/*
 * Handles the /clearchat or /cc command and starts the automatic clear task. onCommand dispatches
 * on the first argument: help lists the subcommands, self, global and player send 200 blank lines
 * and then configured text, reload rereads the config and flags AutoCC, and config or no argument
 * pass a Player sender to ci. The subcommands check a permission and otherwise send the configured
 * no-permission message.
 */
package me.peldarex.clearchat;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class ClearChat extends JavaPlugin implements Listener {

	/**
	 * Raised by the reload subcommand and lowered by AutoCC on its next run; both run on the main
	 * server thread because the task is scheduled synchronously.
	 */
	public boolean did_reload = false;

	CustomInventory ci;

	/**
	 * The config must be loaded before the interval is read to seed the countdown.
	 */
	public void onEnable() {
		loadConfig();
		ci = new CustomInventory();
		getServer().getPluginManager().registerEvents(new Events(), ClearChat.this);
		AutoCC acc = new AutoCC(this);
		// Seeds the countdown before the first run, since AutoCC refills counter only after a
		// reload or when it reaches zero.
		acc.counter = getConfig().getInt("Options.auto-clearchat-interval");
		// The first run is immediate, then every 20 ticks, so at the normal 20 ticks per second
		// the configured interval counts seconds.
		acc.runTaskTimer(this, 0L, 20L);
	}

	public void onDisable() {

	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		// Any other label skips all branches and reaches return true with no reply.
		if (commandLabel.equalsIgnoreCase("clearchat") || commandLabel.equalsIgnoreCase("cc")) {

			// No permission is checked here, and only a Player sender can be passed to
			// ci.clearchatInventory, which takes a Player.
			if (args.length == 0) {
				if(sender instanceof Player) {
					ci.clearchatInventory((Player) sender);
				}
				else {
					sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /cc help for help!");
					sender.sendMessage(ChatColor.GOLD + "ClearChat 2.4 by ExampleAuthor");
				}
			}

			else if (args[0].equalsIgnoreCase("help")) {
				if (sender.hasPermission("clearchat.help") || sender.hasPermission("clearchat.*")) {
					sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "ClearChat help:");
					sender.sendMessage(ChatColor.GREEN + "/cc" + ChatColor.GRAY + " - Opens a clearchat gui!");
					sender.sendMessage(ChatColor.GREEN + "/cc global" + ChatColor.GRAY + " - Clear the chat for everyone!");
					sender.sendMessage(ChatColor.GREEN + "/cc self" + ChatColor.GRAY + " - Clear your own chat!");
					sender.sendMessage(ChatColor.GREEN + "/cc player (playername)" + ChatColor.GRAY + " - Clear a specific player's chat!");
					sender.sendMessage(ChatColor.GREEN + "/cc config" + ChatColor.GRAY + " - Change the config in-game with a neat gui!");
					sender.sendMessage(ChatColor.GREEN + "/cc reload" + ChatColor.GRAY +" - Reload the plugin's config!");
					sender.sendMessage(ChatColor.GREEN + "/cc help" + ChatColor.GRAY +" - Shows this help page!");
				}
				else {
					String nopermission = getConfig().getString("Messages.nopermission-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nopermission));
				}
			}

			else if (args[0].equalsIgnoreCase("self")) {
				if (sender.hasPermission("clearchat.self") || sender.hasPermission("clearchat.*")) {
					// 200 empty lines push earlier messages out of the visible chat before the
					// configured text is shown.
					for (int i = 0; i < 200; i++) {
						sender.sendMessage("");
					}

					String selfmsgheader = getConfig().getString("Messages.clearchatself-header");
					String selfmsgmessage = getConfig().getString("Messages.clearchatself-message");
					String selfmsgfooter = getConfig().getString("Messages.clearchatself-footer");

					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', selfmsgheader));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', selfmsgmessage));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', selfmsgfooter));
				return true;
			}
				else {
					String nopermission = getConfig().getString("Messages.nopermission-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nopermission));
				}
		}

			else if (args[0].equalsIgnoreCase("global")) {
				if (sender.hasPermission("clearchat.global") || sender.hasPermission("clearchat.*")) {

					for (Player gl : Bukkit.getOnlinePlayers()) {
						if (gl.hasPermission("clearchat.ignore")) {
							String ignoremsg = getConfig().getString("Messages.ignore-msg");
							// Ignored players are not cleared, but the [Player] placeholder tells
							// them who ran the clear.
							ignoremsg = ignoremsg.replace("[Player]", sender.getName());
							gl.sendMessage(ChatColor.translateAlternateColorCodes('&', ignoremsg));
						}

						else {

							for (int i = 0; i < 200; i++) {
								gl.sendMessage("");
							}

							String msgheader = getConfig().getString("Messages.clearchat-header");
							String msgmessage = getConfig().getString("Messages.clearchat-message");
							// Only the message line gets the [Player] substitution; header and
							// footer are sent as configured.
							msgmessage = msgmessage.replace("[Player]", sender.getName());
							String msgfooter = getConfig().getString("Messages.clearchat-footer");

							gl.sendMessage(ChatColor.translateAlternateColorCodes('&', msgheader));
							gl.sendMessage(ChatColor.translateAlternateColorCodes('&', msgmessage));
							gl.sendMessage(ChatColor.translateAlternateColorCodes('&', msgfooter));

						}
					}
				return true;
				}
				else {
					String nopermission = getConfig().getString("Messages.nopermission-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nopermission));
				}
			}

			else if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("clearchat.reload") || sender.hasPermission("clearchat.*")) {
					// The reply is read after reloadConfig so it uses the new text, and did_reload
					// makes AutoCC restart its countdown from the possibly changed interval on its
					// next run.
					reloadConfig();
					String reloadmsg = getConfig().getString("Messages.reload-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', reloadmsg));
					did_reload = true;
				}
				else {
					String nopermission = getConfig().getString("Messages.nopermission-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nopermission));
				}
			}

			else if (args[0].equalsIgnoreCase("player")) {
				// This branch and config accept only their own node, without the clearchat.*
				// alternative.
				if (sender.hasPermission("clearchat.player")) {
					if (args.length == 1) {
						sender.sendMessage(ChatColor.RED + "Not enough arguments. Use /cc player (playername) instead!");
						sender.sendMessage(ChatColor.GOLD + "ClearChat 2.4 by ExampleAuthor");
					}

					else if (args.length == 2) {
						// Bukkit.getPlayer looks up an online player by name and returns null when
						// none matches; more than two arguments reach the end with no reply.
						Player target = Bukkit.getPlayer(args[1]);

						if (target == null) {
							sender.sendMessage(ChatColor.RED + ("Player not found!"));
						}
						
						else if (target.hasPermission("clearchat.ignore")) {
							sender.sendMessage(ChatColor.RED + ("You can't clear this player's chat."));
							sender.sendMessage(ChatColor.RED + ("This player has the permission: clearchat.ignore"));
						}

						else if (target != null && !target.hasPermission("clearchat.ignore")) {

							for (int i = 0; i < 200; i++) {
								target.sendMessage("");
							}

							String msgheader = getConfig().getString("Messages.clearchatplayer-header");
							String msgmessage = getConfig().getString("Messages.clearchatplayer-message");
							String msgfooter = getConfig().getString("Messages.clearchatplayer-footer");
							// [Player] becomes the sender's name, so the target sees who cleared
							// their chat.
							msgmessage = msgmessage.replace("[Player]", sender.getName());

							target.sendMessage(ChatColor.translateAlternateColorCodes('&', msgheader));
							target.sendMessage(ChatColor.translateAlternateColorCodes('&', msgmessage));
							target.sendMessage(ChatColor.translateAlternateColorCodes('&', msgfooter));
						return true;
						}
					}
				}
				else {
					String nopermission = getConfig().getString("Messages.nopermission-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nopermission));
				}
			}
			
			else if(args[0].equalsIgnoreCase("config")) {
				if(sender.hasPermission("clearchat.config")) {
					// Like /cc without arguments, the GUI is for players and others get the usage text.
					if(sender instanceof Player) {
						ci.mainInventory((Player) sender);
					}
					else {
						sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /cc help for help!");
						sender.sendMessage(ChatColor.GOLD + "ClearChat 2.4 by ExampleAuthor");
					}
				}
				else {
					String nopermission = getConfig().getString("Messages.nopermission-msg");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nopermission));
				}
			}

			else {
				sender.sendMessage(ChatColor.RED + "Incorrect usage. Use /cc help for help!");
				sender.sendMessage(ChatColor.GOLD + "ClearChat 2.3 by ExampleAuthor");
			}
		}
		// Returning true, including after failures, keeps Bukkit from also printing the plugin.yml
		// usage string.
		return true;
	}

	public void loadConfig() {
		// copyDefaults(true) merges the config.yml bundled in the jar into the loaded config, and
		// saveConfig writes the result so missing keys appear in the file on disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
}
