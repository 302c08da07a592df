/*
 * Builds and opens the plugin's chest-style menus: a one-row config root, an options screen, an
 * interval editor, a list of configurable messages, the ClearChat action menu and a paged grid of
 * online player heads. Each screen method makes a fresh inventory, places items built by the
 * create_item overloads (display name, material, stack size, lore, optionally a head owner), fills
 * spare slots with blank glass panes and opens it for the given player. Only the player grid keeps
 * state between calls: page, match_username and prev_matches together record, per page, the
 * display name after which that page's heads begin. To move pages, a caller sets the page with
 * set_page and then calls clearchatplayerInventory again.
 */
package me.peldarex.clearchat;

import java.util.ArrayList;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CustomInventory implements Listener{
	/**
	 * Looked up once when this object is created; every config read and inventory creation below
	 * goes through this instance.
	 */
	ClearChat plugin = ClearChat.getPlugin(ClearChat.class);
	 String last_username_first;
	 String last_username_2nd;
	 /**
	  * Holds the anchor name for the page being built, then the display name of the last head
	  * placed on it, which becomes the next page's anchor.
	  */
	 public String match_username = "";
	 public String previous_match_username = "";
	 /**
	  * Entry page-1 is the anchor for that page; the entry for page 1 is the empty string, which
	  * means start from the first online player.
	  */
	 ArrayList<String> prev_matches = new ArrayList<String>();
	
    /**
     * The stack size becomes the count shown on the slot, and the two strings become two lore
     * lines in order.
     */
    ItemStack create_item(String item_name, Material item_mat, int item_amount, String item_lore, String item_lore2) {
    	ItemStack buf = new ItemStack(item_mat, item_amount,(short) 0);
		ItemMeta buf_meta = buf.getItemMeta();
		buf_meta.setDisplayName(item_name);
		buf_meta.setLore(Arrays.asList(item_lore, item_lore2));
		buf.setItemMeta(buf_meta);
		return buf;
    }
    ItemStack create_item(String item_name, Material item_mat, int item_amount, String item_lore) {
    	ItemStack buf = new ItemStack(item_mat, item_amount,(short) 0);
		ItemMeta buf_meta = buf.getItemMeta();
		buf_meta.setDisplayName(item_name);
		buf_meta.setLore(Arrays.asList(item_lore));
		buf.setItemMeta(buf_meta);
		return buf;
    }
    /**
     * The meta is cast to SkullMeta, so item_mat must be a head material or the cast throws
     * ClassCastException; the head shows mat_owner's skin.
     */
    ItemStack create_item(String item_name, Material item_mat, Player mat_owner, int item_amount, String item_lore) {
    	ItemStack buf = new ItemStack(item_mat, item_amount, (short)0);
    	ItemMeta buf_meta = buf.getItemMeta();
    	buf_meta.setDisplayName(item_name);
    	((SkullMeta) buf_meta).setOwningPlayer(mat_owner);
		buf_meta.setLore(Arrays.asList(item_lore));
		buf.setItemMeta(buf_meta);
		return buf;
    }
    /**
     * Pages count from 1 and page-1 indexes prev_matches, so callers must keep the value at 1 or
     * above.
     */
    int page = 1;
    public void set_page(int newp) {
    	page = newp;
    }
    public int get_page() {
    	return page;
    }
    public void clearchatplayerInventory(Player pl) {
    	// Of the 54 slots, 0-35 hold up to 36 heads, 36-44 are a blue border row and 48-50 in the
    	// bottom row hold previous, page number and next.
    	Inventory inv = plugin.getServer().createInventory(null, 9*6, ChatColor.GREEN + "ClearChat Menu -> Player");
    	ItemStack border = this.create_item("", Material.BLUE_STAINED_GLASS_PANE, 1, "");
    	for (int i = 36; i <= 44; i++) {
    		inv.setItem(i, border);
    	}
    	// The first render of a page appends the last name shown on the previous render, which
    	// is then that page's anchor. Reopenings of a page already in the history add nothing.
    	previous_match_username = match_username;
    	// Trace: first open of page 1 with empty history adds "" and lists from the start; after
    	// placing 36 heads match_username is the 36th name, so the first open of page 2 appends it
    	// as page 2's anchor.
    	if (prev_matches.size() < page) {
    		prev_matches.add(previous_match_username);
    	}
    	// When page is more than one past the history, a single append still leaves the list
    	// short, so this falls to the empty anchor and the page lists from the first player.
    	if (prev_matches.size() >= page) {
    		match_username = prev_matches.get(page - 1);
    	} else {
    		match_username = "";
    	}
    	int count = 0;
    	boolean match = false;
    	boolean next_page = false;
    	// With no anchor, heads go into slots 0-35 in the server's iteration order of online
    	// players.
    	if (match_username.equals("")) {
    		for(Player player: Bukkit.getOnlinePlayers()) {
    			//caps
    			if (count <= 35) {
    				// Each placed head overwrites match_username, so once the loop ends it holds
    				// the last name shown on this page.
    				inv.setItem(count, this.create_item(player.getDisplayName(), Material.PLAYER_HEAD, player, 1, ChatColor.GRAY + "Click to clear the chat of: " + player.getPlayerListName()));
    				match_username = player.getDisplayName();
    			} else {
    				// Players past the 36th are not shown; they only turn on the Next Page button,
    				// while count keeps rising.
    				next_page = true;
    			}
				count = count + 1;
    		}
    	} else {
    		// Heads begin with the player after the one whose display name equals the anchor; the
    		// anchor itself is not shown because its match is recorded only after the placement
    		// check. If no online player carries that name, nothing is placed and no next button
    		// appears.
    		for(Player player: Bukkit.getOnlinePlayers()) {
    			if (match == true) {
    				if (count <= 35) {
        				inv.setItem(count, this.create_item(player.getDisplayName(), Material.PLAYER_HEAD, player, 1, ChatColor.GRAY + "Click to clear the chat of: " + player.getPlayerListName()));
        				match_username = player.getDisplayName();
    				} else {
    					next_page = true;
    				}
    				count = count + 1;
    			}
    			// After a placement match_username is the name just placed, so this comparison
    			// stays true and match never goes back to false.
    			if (player.getDisplayName().equals(match_username)) {
    				match = true;
    			}
    		}
    	}
    	// The previous button appears only past page 1, while the paper in slot 49 always shows
    	// the current page number.
    	if (page > 1) {
        	inv.setItem(48, this.create_item(ChatColor.RED + "Previous Page", Material.POPPY, 1, ChatColor.GRAY + "Click to go to previous page!"));
    	}
    	inv.setItem(49, this.create_item(ChatColor.WHITE + "Page: " + Integer.toString(page), Material.PAPER, 1, ""));
    	// Set only when at least one player after the anchor did not fit into the 36 head slots.
    	if (next_page == true) {
        	inv.setItem(50, this.create_item(ChatColor.RED + "Next Page", Material.POPPY, 1, ChatColor.GRAY + "Click to go to next page!"));
    	}
    	pl.openInventory(inv);
    }
    public void clearchatInventory(Player pl) {
    	// All 27 slots are filled with black panes first, so any action the player lacks
    	// permission for stays a plain pane.
    	Inventory inv = plugin.getServer().createInventory(null, 9*3, ChatColor.GREEN + "ClearChat Menu");
    	ItemStack none = this.create_item("", Material.BLACK_STAINED_GLASS_PANE, 1, "");
    	for (int i = 0; i <= 26; i++) {
    		inv.setItem(i, none);
    	}
    	if (pl.hasPermission("clearchat.global")) {
	    	inv.setItem(11, this.create_item(ChatColor.RED + "Global ClearChat", Material.REDSTONE_BLOCK, 1, ChatColor.GRAY + "Click to clear everyone their chat!"));
    	}
    	if (pl.hasPermission("clearchat.self")) {
    		// Uses the viewing player as the head owner, so the button shows their own skin.
    		inv.setItem(13, this.create_item(ChatColor.GOLD + "Self ClearChat", Material.PLAYER_HEAD, pl, 1, ChatColor.GRAY + "Click to clear your own chat!"));
    	}
    	if (pl.hasPermission("clearchat.player")) {
    		// A head with no owner set, built by the plain overload.
    		inv.setItem(15, this.create_item(ChatColor.GREEN + "Player ClearChat", Material.PLAYER_HEAD, 1, ChatColor.GRAY + "Click to clear a specific player their chat!"));
    	}
    	pl.openInventory(inv);
    }
    public void messagesInventory(Player pl) {
    	// Slots 0-15 each show one message key; lore line one is the stored text with & color
    	// codes translated, and line two is the click hint.
    	Inventory inv = plugin.getServer().createInventory(null, 9*4, ChatColor.GREEN + "CC Config -> Messages");
    	ItemStack none = this.create_item("", Material.BLACK_STAINED_GLASS_PANE, 1, "");
    	//put the config options 
    	inv.setItem(0, this.create_item(ChatColor.WHITE + "Auto ClearChat Header", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.auto-clearchat-header")), ChatColor.WHITE + "Click to change header!"));
    	inv.setItem(1, this.create_item(ChatColor.WHITE + "Auto ClearChat Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.auto-clearchat-message")), ChatColor.WHITE + "Click to change message!"));
    	inv.setItem(2, this.create_item(ChatColor.WHITE + "Auto ClearChat Footer", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.auto-clearchat-footer")), ChatColor.WHITE + "Click to change footer!"));
    	inv.setItem(3, this.create_item(ChatColor.WHITE + "Auto ClearChat Ignore Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.auto-clearchat-ignore-msg")), ChatColor.WHITE + "Click to change ignore message!"));
    	
    	inv.setItem(4, this.create_item(ChatColor.WHITE + "ClearChat Header", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchat-header")), ChatColor.WHITE + "Click to change header!"));
    	inv.setItem(5, this.create_item(ChatColor.WHITE + "ClearChat Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchat-message")), ChatColor.WHITE + "Click to change message!"));
    	inv.setItem(6, this.create_item(ChatColor.WHITE + "ClearChat Footer", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchat-footer")), ChatColor.WHITE + "Click to change footer!"));
    	
    	inv.setItem(7, this.create_item(ChatColor.WHITE + "ClearChat Self Header", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchatself-header")), ChatColor.WHITE + "Click to change header!"));
    	inv.setItem(8, this.create_item(ChatColor.WHITE + "ClearChat Self Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchatself-message")), ChatColor.WHITE + "Click to change message!"));
    	inv.setItem(9, this.create_item(ChatColor.WHITE + "ClearChat Self Footer", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchatself-footer")), ChatColor.WHITE + "Click to change footer!"));
    	
    	inv.setItem(10, this.create_item(ChatColor.WHITE + "ClearChat Player Header", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchatplayer-header")), ChatColor.WHITE + "Click to change header!"));
    	inv.setItem(11, this.create_item(ChatColor.WHITE + "ClearChat Player Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchatplayer-message")), ChatColor.WHITE + "Click to change message!"));
    	inv.setItem(12, this.create_item(ChatColor.WHITE + "ClearChat Player Footer", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.clearchatplayer-footer")), ChatColor.WHITE + "Click to change footer!"));
    	
    	inv.setItem(13, this.create_item(ChatColor.WHITE + "ClearChat Ignore Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.ignore-msg")), ChatColor.WHITE + "Click to change ignore message!"));
    	inv.setItem(14, this.create_item(ChatColor.WHITE + "No Permission Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.nopermission-msg")), ChatColor.WHITE + "Click to change no permission message!"));
    	inv.setItem(15, this.create_item(ChatColor.WHITE + "Reload Message", Material.PAPER, 1, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.reload-msg")), ChatColor.WHITE + "Click to change reload message!"));
    	
    	//setting everything else "none"
    	for (int i = 16; i < 31; i++) {
    		inv.setItem(i, none);
    	}
    	//goback
    	inv.setItem(31, this.create_item(ChatColor.RED + "Go Back", Material.BARRIER, 1, ChatColor.GRAY + "Click to go back!"));
    	//setting everything else "none"
    	for (int i = 32; i <= 35; i++) {
    		inv.setItem(i, none);
    	}
    	pl.openInventory(inv);
    }
    public void intervalInventory(Player pl) {
    	Inventory inv = plugin.getServer().createInventory(null, 9*3, ChatColor.GREEN + "CC Config -> Options -> Interval");
    	// Read as an int and shown in slot 4 with an "s" suffix.
    	int auto_msg_interval_conf = plugin.getConfig().getInt("Options.auto-clearchat-interval");
    	ItemStack none = this.create_item("", Material.BLACK_STAINED_GLASS_PANE, 1, "");
    	// The stack size equals the step, so each red or lime pane displays 60, 10 or 1 as its
    	// item count.
    	inv.setItem(0, this.create_item(ChatColor.RED + "Subtract 60", Material.RED_STAINED_GLASS_PANE, 60, ChatColor.GRAY + "Click to subtract 60"));
    	inv.setItem(1, this.create_item(ChatColor.RED + "Subtract 10", Material.RED_STAINED_GLASS_PANE, 10, ChatColor.GRAY + "Click to subtract 10"));
    	inv.setItem(2, this.create_item(ChatColor.RED + "Subtract 1", Material.RED_STAINED_GLASS_PANE, 1, ChatColor.GRAY + "Click to subtract 1"));
    	inv.setItem(3, none);
    	inv.setItem(4, this.create_item(ChatColor.WHITE + "Interval: " + Integer.toString(auto_msg_interval_conf) + "s", Material.PAPER, 1, ChatColor.GRAY + "Current interval"));
    	inv.setItem(5, none);
    	inv.setItem(6, this.create_item(ChatColor.GREEN + "Add 1", Material.LIME_STAINED_GLASS_PANE, 1, ChatColor.GRAY + "Click to add 1"));
    	inv.setItem(7, this.create_item(ChatColor.GREEN + "Add 10", Material.LIME_STAINED_GLASS_PANE, 10, ChatColor.GRAY + "Click to add 10"));
    	inv.setItem(8, this.create_item(ChatColor.GREEN + "Add 60", Material.LIME_STAINED_GLASS_PANE, 60, ChatColor.GRAY + "Click to add 60"));
    	// Slots 9-21 and 23-26 are padding around the Go Back button in slot 22.
    	for (int i = 9; i < 22; i++) {
    		inv.setItem(i, none);
    	}
    	inv.setItem(22, this.create_item(ChatColor.RED + "Go Back", Material.BARRIER, 1, ChatColor.GRAY + "Click to go back!"));
    	for (int i = 23; i <= 26; i++) {
    		inv.setItem(i, none);
    	}
    	
    	pl.openInventory(inv);
    }
    public void optionsInventory(Player pl) {
    	Inventory inv = plugin.getServer().createInventory(null, 9*3, ChatColor.GREEN + "CC Config -> Options");
    	boolean auto_msg_enable = plugin.getConfig().getBoolean("Options.auto-clearchat");
    	// Color and lore flip with the stored flag: when enabled the name is green and the lore
    	// offers to disable it, and when disabled it is red and offers to enable it.
    	ChatColor auto_msg_clr = auto_msg_enable ? ChatColor.GREEN : ChatColor.RED;
    	String auto_msg_lore = auto_msg_enable ? ChatColor.GRAY + "Click to DISABLE!" : ChatColor.GRAY + "Click to ENABLE!";
    	
    	int auto_msg_interval_conf = plugin.getConfig().getInt("Options.auto-clearchat-interval");
    	ItemStack none = this.create_item("", Material.BLACK_STAINED_GLASS_PANE, 1, "");
    	// Slot 3 is the auto-clear toggle, slot 5 shows the interval, and the rest of the 27 slots
    	// are panes except Go Back in slot 22.
    	inv.setItem(0, none);
    	inv.setItem(1, none);
    	inv.setItem(2, none);
    	inv.setItem(3, this.create_item(auto_msg_clr + "Auto ClearChat", Material.PAPER, 1, auto_msg_lore));
    	inv.setItem(4, none);
    	inv.setItem(5, this.create_item(ChatColor.GREEN + "Interval: " + Integer.toString(auto_msg_interval_conf) + "s", Material.PAPER, 1, ChatColor.GRAY + "Click to change interval!"));
    	for (int i = 6; i < 22; i++) {
    		inv.setItem(i, none);
    	}
    	inv.setItem(22, this.create_item(ChatColor.RED + "Go Back", Material.BARRIER, 1, ChatColor.GRAY + "Click to go back!"));
    	for (int i = 23; i <= 26; i++) {
    		inv.setItem(i, none);
    	}
    	pl.openInventory(inv);
    }
    public void mainInventory(Player pl) {
    	// A single row of 9 slots: Options sits in slot 3 and Messages in slot 5, with panes in
    	// every other slot.
    	Inventory inv = plugin.getServer().createInventory(null, 9, ChatColor.GREEN + "CC Config");
    	ItemStack none = this.create_item("", Material.BLACK_STAINED_GLASS_PANE, 1, "");
    	inv.setItem(0, none);
    	inv.setItem(1, none);
    	inv.setItem(2, none);
    	inv.setItem(3, this.create_item(ChatColor.AQUA + "Options", Material.DIAMOND, 1, ChatColor.GRAY + "Click to edit Options!"));
    	inv.setItem(4, none);
    	inv.setItem(5, this.create_item(ChatColor.WHITE + "Messages", Material.PAPER, 1, ChatColor.GRAY + "Click to edit Messages!"));
    	inv.setItem(6, none);
    	inv.setItem(7, none);
    	inv.setItem(8, none);
    	pl.openInventory(inv);
    }
}
