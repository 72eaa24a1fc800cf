// Stand-in for Bukkit's Item: an item stack lying in the world as an entity.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    ItemStack getItemStack();
}
