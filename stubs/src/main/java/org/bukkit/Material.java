// Stand-in for the Bukkit server API, made for the ClearChat plugin: only what the plugin calls.
package org.bukkit;

public enum Material {
	BARRIER, BLACK_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE, DIAMOND, LIME_STAINED_GLASS_PANE, PAPER,
	PLAYER_HEAD, POPPY, RED_STAINED_GLASS_PANE, REDSTONE_BLOCK
}
