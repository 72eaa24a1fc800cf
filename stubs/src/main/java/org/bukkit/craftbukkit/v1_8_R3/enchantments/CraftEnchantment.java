// Stand-in for CraftBukkit 1.8's CraftEnchantment: a Bukkit enchantment backed by one of the 1.8
// server's own enchantments.
package org.bukkit.craftbukkit.v1_8_R3.enchantments;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

public class CraftEnchantment extends Enchantment {

    private final net.minecraft.server.v1_8_R3.Enchantment target;

    public CraftEnchantment(net.minecraft.server.v1_8_R3.Enchantment target) {
        super(keyOf(target));
        this.target = target;
    }

    private static NamespacedKey keyOf(net.minecraft.server.v1_8_R3.Enchantment target) {
        return NamespacedKey.minecraft(target.getKey().getKey());
    }

    @Override
    public String getName() {
        return target.name;
    }

    @Override
    public int getMaxLevel() {
        return target.getMaxLevel();
    }

    @Override
    public int getStartLevel() {
        return target.getStartLevel();
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        switch (target.slot) {
            case ALL: return EnchantmentTarget.ALL;
            case ARMOR: return EnchantmentTarget.ARMOR;
            case ARMOR_FEET: return EnchantmentTarget.ARMOR_FEET;
            case ARMOR_LEGS: return EnchantmentTarget.ARMOR_LEGS;
            case ARMOR_TORSO: return EnchantmentTarget.ARMOR_TORSO;
            case ARMOR_HEAD: return EnchantmentTarget.ARMOR_HEAD;
            case WEAPON: return EnchantmentTarget.WEAPON;
            case DIGGER: return EnchantmentTarget.TOOL;
            case FISHING_ROD: return EnchantmentTarget.FISHING_ROD;
            case BREAKABLE: return EnchantmentTarget.BREAKABLE;
            case BOW: return EnchantmentTarget.BOW;
            default: return null;
        }
    }

    @Override
    public boolean isTreasure() {
        return false;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    // The 1.8 stand-in holds no pair of enchantments that exclude each other.
    @Override
    public boolean conflictsWith(Enchantment other) {
        // CraftBukkit asks the server's enchantment whether the two can go together; this stub
        // returns false for every pair.
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // CraftBukkit asks the server's enchantment whether the item fits; this stub goes by the
        // item target's name rules instead.
        return getItemTarget().includes(item);
    }
}
