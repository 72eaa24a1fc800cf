// Stand-in for Bukkit's Block: one position of a world and its material.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface Block {

    Material getType();

    void setType(Material type);

    Location getLocation();

    /** The stacks the block drops when broken (none for air). */
    Collection<ItemStack> getDrops();
}
