// Stand-in for Bukkit's InventoryView: what a player has open, the top inventory over their own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();
}
