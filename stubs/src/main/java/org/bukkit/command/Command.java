// Stand-in for the Bukkit server API, made for the ClearChat plugin: only what the plugin calls.
package org.bukkit.command;

/**
 * A command that plugin.yml declares, handed to the plugin's onCommand.
 */
public class Command {
}
