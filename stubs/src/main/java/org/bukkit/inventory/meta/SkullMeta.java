// Stand-in for the Bukkit server API, made for the ClearChat plugin: only what the plugin calls.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

/**
 * The meta of a player head, which shows its owning player's skin.
 */
public class SkullMeta extends ItemMeta {

	private Player owningPlayer;

	public void setOwningPlayer(Player owner) {
		owningPlayer = owner;
	}
}
