/*
 * Lets an admin edit the plugin's config through chest menus and change stored messages by typing
 * them in chat. Each click handler tells menus apart by their full colored title and buttons by
 * their colored display name, then writes the config, saves it and reopens the matching menu from
 * CustomInventory. A message edit takes two steps: clicking a button in the Messages menu stores a
 * slot number in msg_number and the clicker's display name in player_name, and the next chat line
 * from that player is captured, stored under the slot's key and the state is reset to -1.
 */
package me.peldarex.clearchat;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One listener instance holds the pending-edit state, so only one message edit can be pending at a
 * time; a click by a second player overwrites msg_number and player_name set by the first.
 */
public class Events implements Listener {
	/**
	 * Looked up when the listener is constructed; every config read and save and the scheduled
	 * chat task go through this instance.
	 */
	ClearChat plugin = ClearChat.getPlugin(ClearChat.class);
	/**
	 * Builds and opens every menu; the player-menu page number is read from and written back to
	 * this object through get_page and set_page.
	 */
	CustomInventory ci = new CustomInventory();
	/**
	 * Display name of the player whose next chat line is captured; compared with equals, so two
	 * players sharing a display name would both match.
	 */
	String player_name;
	/**
	 * Slot of the message being edited, 0 to 15, or -1 when no edit is pending; the click handler
	 * sets it and the scheduled task resets it.
	 */
	int msg_number = -1;
	String previous_match;
	
	/**
	 * Captures the pending player's chat line; all other chat, and all chat while msg_number is
	 * -1, passes through untouched.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		if (msg_number != -1)
			if (e.getPlayer() != null && e.getPlayer().getDisplayName().equals(player_name)){
				// Cancelling keeps the typed text, including a "no" reply, from being broadcast as
				// normal chat.
				e.setCancelled(true);
				// The chat event comes on an async thread: the edit, the save and the menu run on the
				// server thread at its next tick.
				new BukkitRunnable() {
					public void run() {
						// A second line typed before this tick finds the edit already done.
						if (msg_number == -1)
							return;
						// Case-insensitive, so "NO" or "No" also cancels; the config is left
						// untouched and the Messages menu is reopened.
						if (e.getMessage().equalsIgnoreCase("no")) {
							e.getPlayer().sendMessage(ChatColor.GREEN + "Succesfully cancelled!");
							msg_number = -1;
							player_name = "";
							ci.messagesInventory(e.getPlayer());
						} else {
							// Each number matches the one the Messages menu click assigns, so
							// clicking "ClearChat Footer" sets 6 and the next reply lands in
							// Messages.clearchat-footer. A number outside 0 to 15 matches no case,
							// but the config is still saved and the success text still sent.
							switch (msg_number) {
							case 0:
								plugin.getConfig().set("Messages.auto-clearchat-header", e.getMessage());
								break;
							case 1:
								plugin.getConfig().set("Messages.auto-clearchat-message", e.getMessage());
								break;
							case 2:
								plugin.getConfig().set("Messages.auto-clearchat-footer", e.getMessage());
								break;
							case 3:
								plugin.getConfig().set("Messages.auto-clearchat-ignore-msg", e.getMessage());
								break;
							case 4:
								plugin.getConfig().set("Messages.clearchat-header", e.getMessage());
								break;
							case 5:
								plugin.getConfig().set("Messages.clearchat-message", e.getMessage());
								break;
							case 6:
								plugin.getConfig().set("Messages.clearchat-footer", e.getMessage());
								break;
							case 7:
								plugin.getConfig().set("Messages.clearchatself-header", e.getMessage());
								break;
							case 8:
								plugin.getConfig().set("Messages.clearchatself-message", e.getMessage());
								break;
							case 9:
								plugin.getConfig().set("Messages.clearchatself-footer", e.getMessage());
								break;
							case 10:
								plugin.getConfig().set("Messages.clearchatplayer-header", e.getMessage());
								break;
							case 11:
								plugin.getConfig().set("Messages.clearchatplayer-message", e.getMessage());
								break;
							case 12:
								plugin.getConfig().set("Messages.clearchatplayer-footer", e.getMessage());
								break;
							case 13:
								plugin.getConfig().set("Messages.ignore-msg", e.getMessage());
								break;
							case 14:
								plugin.getConfig().set("Messages.nopermission-msg", e.getMessage());
								break;
							case 15:
								plugin.getConfig().set("Messages.reload-msg", e.getMessage());
								break;
							}
							// set only changes the in-memory config; without this save the new
							// text would be lost when the config is reloaded from disk.
							plugin.saveConfig();
							e.getPlayer().sendMessage(ChatColor.GREEN + "Succesfully changed message to:");
							// The raw text is stored with '&' codes left as typed; only this
							// preview translates them, so "&aHi" is stored as "&aHi" and shown in
							// green.
							e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', e.getMessage()));
							// Clearing the state before reopening the menu means later chat from
							// this player passes through normally again.
							msg_number = -1;
							player_name = "";
							ci.messagesInventory(e.getPlayer());
						}
					}
				}.runTask(plugin);
			}
	}
	
	/**
	 * Routes each click to one menu by the clicked inventory's title; clicks in inventories with
	 * other titles are neither cancelled nor acted on.
	 */
	@EventHandler
	public void InvenClick(InventoryClickEvent event) {
		// getWhoClicked returns a HumanEntity; the cast assumes the clicker is a Player.
		Player pl = (Player) event.getWhoClicked();
		Inventory open = event.getClickedInventory();
		ItemStack click_item = event.getCurrentItem();
		// The clicked inventory is null when the click lands outside the window, e.g. when
		// dropping an item.
		if (open == null)
			return;
		if (open.getName().equals(ChatColor.GREEN + "CC Config")) {
			// Cancelling before the meta check keeps every slot of these menus, even empty ones,
			// from being taken or moved.
			event.setCancelled(true);
			// Empty slots and items without meta carry no display name to compare, so they are
			// ignored.
			if (click_item == null || !click_item.hasItemMeta())
				return;
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.AQUA + "Options")) {
				pl.closeInventory();
				ci.optionsInventory(pl);
			}
			else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "Messages")) {
				pl.closeInventory();
				ci.messagesInventory(pl);
			}
		}
		else if (open.getName().equals(ChatColor.GREEN + "CC Config -> Options")){
			event.setCancelled(true);
			if (click_item == null || !click_item.hasItemMeta())
				return;
			boolean auto_msg_enable = plugin.getConfig().getBoolean("Options.auto-clearchat");
			// The toggle's name color follows the current setting, so the expected name is rebuilt
			// from config: when enabled it is green "Auto ClearChat", when disabled red.
			ChatColor auto_msg_clr = (auto_msg_enable) ? ChatColor.GREEN : ChatColor.RED;
			int auto_msg_interval_conf = plugin.getConfig().getInt("Options.auto-clearchat-interval");
			// Only the toggle checks the clearchat.config permission here; the interval and back
			// buttons do not.
			if (click_item.getItemMeta().getDisplayName().equals(auto_msg_clr + "Auto ClearChat") && pl.hasPermission("clearchat.config")) {
				plugin.getConfig().set("Options.auto-clearchat", !auto_msg_enable);
				plugin.saveConfig();
				pl.closeInventory();
				ci.optionsInventory(pl);
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Interval: " + Integer.toString(auto_msg_interval_conf) + "s")) {
				pl.closeInventory();
				ci.intervalInventory(pl);
			}else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Go Back")) {
				pl.closeInventory();
				ci.mainInventory(pl);
			}
		}
		else if (open.getName().equals(ChatColor.GREEN + "CC Config -> Options -> Interval")){
			event.setCancelled(true);
			if (click_item == null || !click_item.hasItemMeta())
				return;
			int auto_msg_interval_conf = plugin.getConfig().getInt("Options.auto-clearchat-interval");
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Subtract 60")) {
				// Subtraction needs the interval to be strictly greater than the step, which keeps
				// it at 1 or more: from 65, "Subtract 60" gives 5, then "Subtract 10" does nothing
				// and "Subtract 1" stops at 1. When nothing changes, the menu stays open and
				// nothing is saved.
				if (auto_msg_interval_conf > 60) {
					auto_msg_interval_conf -= 60;
					plugin.getConfig().set("Options.auto-clearchat-interval", auto_msg_interval_conf);
					plugin.saveConfig();
					pl.closeInventory();
					ci.intervalInventory(pl);
				}
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Subtract 10")) {
				if (auto_msg_interval_conf > 10) {
					auto_msg_interval_conf -= 10;
					plugin.getConfig().set("Options.auto-clearchat-interval", auto_msg_interval_conf);
					plugin.saveConfig();
					pl.closeInventory();
					ci.intervalInventory(pl);
				}
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Subtract 1")) {
				if (auto_msg_interval_conf > 1) {
					auto_msg_interval_conf--;
					plugin.getConfig().set("Options.auto-clearchat-interval", auto_msg_interval_conf);
					plugin.saveConfig();
					pl.closeInventory();
					ci.intervalInventory(pl);
				}

			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Add 60")) {
				// Additions have no upper bound; each step is saved at once and the menu is
				// reopened so the shown value matches the config.
				auto_msg_interval_conf += 60;
				plugin.getConfig().set("Options.auto-clearchat-interval", auto_msg_interval_conf);
				plugin.saveConfig();
				pl.closeInventory();
				ci.intervalInventory(pl);
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Add 10")) {
				auto_msg_interval_conf += 10;
				plugin.getConfig().set("Options.auto-clearchat-interval", auto_msg_interval_conf);
				plugin.saveConfig();
				pl.closeInventory();
				ci.intervalInventory(pl);
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Add 1")) {
				auto_msg_interval_conf++;
				plugin.getConfig().set("Options.auto-clearchat-interval", auto_msg_interval_conf);
				plugin.saveConfig();
				pl.closeInventory();
				ci.intervalInventory(pl);
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Go Back")) {
				pl.closeInventory();
				ci.optionsInventory(pl);
			}
		}
		else if (open.getName().equals(ChatColor.GREEN + "CC Config -> Messages")) {
			event.setCancelled(true);
			if (click_item == null || !click_item.hasItemMeta())
				return;
			// Each message button follows the same steps: prompt in chat, close the menu so the
			// player can type, then record the slot number and the player's display name for
			// onChat to match.
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "Auto ClearChat Header")) {
				pl.sendMessage(ChatColor.RED + "Enter new Auto ClearChat Header (or say no to cancel):");
				pl.closeInventory();
				msg_number = 0;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "Auto ClearChat Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new Auto ClearChat Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 1;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "Auto ClearChat Footer")) {
				pl.sendMessage(ChatColor.RED + "Enter new Auto ClearChat Footer (or say no to cancel):");
				pl.closeInventory();
				msg_number = 2;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "Auto ClearChat Ignore Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new Auto ClearChat Ignore Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 3;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Header")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Header (or say no to cancel):");
				pl.closeInventory();
				msg_number = 4;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 5;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Footer")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Footer (or say no to cancel):");
				pl.closeInventory();
				msg_number = 6;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Self Header")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Self Header (or say no to cancel):");
				pl.closeInventory();
				msg_number = 7;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Self Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Self Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 8;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Self Footer")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Self Footer (or say no to cancel):");
				pl.closeInventory();
				msg_number = 9;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Player Header")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Player Header (or say no to cancel):");
				pl.closeInventory();
				msg_number = 10;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Player Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Player Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 11;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Player Footer")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Player Footer (or say no to cancel):");
				pl.closeInventory();
				msg_number = 12;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "ClearChat Ignore Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new ClearChat Ignore Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 13;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "No Permission Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new No Permission Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 14;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.WHITE + "Reload Message")) {
				pl.sendMessage(ChatColor.RED + "Enter new Reload Message (or say no to cancel):");
				pl.closeInventory();
				msg_number = 15;
				player_name = pl.getDisplayName();
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Go Back")) {
				pl.closeInventory();
				ci.mainInventory(pl);
			}
		}
		else if (open.getName().equals(ChatColor.GREEN + "ClearChat Menu")) {
			event.setCancelled(true);
			if (click_item == null || !click_item.hasItemMeta())
				return;
			// The buttons run the plugin's own cc subcommands as the clicking player, so each
			// action goes through the same command handling as typing it; the menu stays open
			// after a global or self clear.
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Global ClearChat"))
				Bukkit.dispatchCommand(pl, "cc global");
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.GOLD + "Self ClearChat"))
				Bukkit.dispatchCommand(pl, "cc self");
			// Opens the player list at whatever page ci currently holds.
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Player ClearChat")) {
				pl.closeInventory();
				ci.clearchatplayerInventory(pl);
			}
		}
		else if (open.getName().equals(ChatColor.GREEN + "ClearChat Menu -> Player")) {
			event.setCancelled(true);
			if (click_item == null || !click_item.hasItemMeta())
				return;
			// Next Page has no upper bound in this handler, while Previous Page needs the page to
			// be above 1, so page numbers stay at 1 or more.
			if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Next Page")) {
				pl.closeInventory();
				ci.set_page(ci.get_page() + 1);
				ci.clearchatplayerInventory(pl);
			} else if (click_item.getItemMeta().getDisplayName().equals(ChatColor.RED + "Previous Page") && ci.get_page() > 1) {
				pl.closeInventory();
				ci.set_page(ci.get_page() - 1);
				ci.clearchatplayerInventory(pl);
			} else if (click_item.getType().equals(Material.PLAYER_HEAD)) {
				pl.closeInventory();
				// The target name is the first lore line with its gray prefix removed, e.g. gray
				// "Click to clear the chat of: Builder1" gives "Builder1"; this needs a lore list
				// with at least one line.
				String pl_name = click_item.getItemMeta().getLore().get(0).replace(ChatColor.GRAY + "Click to clear the chat of: ", "");
				Bukkit.dispatchCommand(pl, "cc player " + pl_name);
			}
		}
	}

}
