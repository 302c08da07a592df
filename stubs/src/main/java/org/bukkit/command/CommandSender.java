// Stand-in for the Bukkit server API, made for the ClearChat plugin: only what the plugin calls.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	boolean hasPermission(String permission);

	void sendMessage(String message);
}
