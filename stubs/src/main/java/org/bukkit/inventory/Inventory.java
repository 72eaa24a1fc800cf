// Stand-in for Bukkit's Inventory: numbered slots of item stacks (null when empty).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    /** The stack in the slot itself, or null when empty. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Merges with similar stacks, then fills empty slots; returns what did not fit by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    /** The first empty slot, or -1. */
    int firstEmpty();
}
