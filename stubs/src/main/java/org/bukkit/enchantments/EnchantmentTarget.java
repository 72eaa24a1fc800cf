// Stand-in for Bukkit's EnchantmentTarget: which items an enchantment fits.
package org.bukkit.enchantments;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum EnchantmentTarget {
    ALL, ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_TORSO, ARMOR_HEAD, WEAPON, TOOL, BOW, FISHING_ROD, BREAKABLE;

    public boolean includes(Material item) {
        String n = item.name();
        switch (this) {
            case ALL: return true;
            case ARMOR: return n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS");
            case ARMOR_FEET: return n.endsWith("_BOOTS");
            case ARMOR_LEGS: return n.endsWith("_LEGGINGS");
            case ARMOR_TORSO: return n.endsWith("_CHESTPLATE");
            case ARMOR_HEAD: return n.endsWith("_HELMET");
            case WEAPON: return n.endsWith("_SWORD");
            // Bukkit also counts hoes as tools; here they fall outside.
            case TOOL: return n.endsWith("_PICKAXE") || n.endsWith("_SHOVEL") || n.endsWith("_AXE");
            case BOW: return item == Material.BOW;
            // Bukkit matches the fishing rod here; this stub matches no item.
            case FISHING_ROD: return false;
            default: return item.getMaxStackSize() == 1 && item != Material.ENCHANTED_BOOK && item != Material.POTION;
        }
    }

    public boolean includes(ItemStack item) {
        return includes(item.getType());
    }
}
