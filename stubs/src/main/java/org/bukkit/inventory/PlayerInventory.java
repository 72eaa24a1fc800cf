// Stand-in for Bukkit's PlayerInventory: 41 slots (0-8 hotbar, 9-35 main, 36 boots, 37 leggings,
// 38 chestplate, 39 helmet, 40 off hand) and the held slot.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    int getHeldItemSlot();

    /** The stack in the held slot itself (AIR when empty). */
    ItemStack getItemInHand();
}
