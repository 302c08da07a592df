// Stand-in for the Bukkit server API, made for the ClearChat plugin: only what the plugin calls.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/**
 * An online player: a name, the permissions it was given and the inventory it has open. What it
 * receives is shown by the server.
 */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private Inventory openInventory;

	public Player(Server server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public String getPlayerListName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		server.show(name, message);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	/**
	 * Like the rest of the server's state, inventories are only opened on the server thread.
	 */
	public void openInventory(Inventory inventory) {
		if (!server.isPrimaryThread()) {
			throw new IllegalStateException("Inventory opened off the server thread");
		}
		openInventory = inventory;
		server.show(name, inventory);
	}

	public void closeInventory() {
		openInventory = null;
	}
}
