package me.garsatro.prisonenchantsfree.enchantments.potions.poison;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * Needs an unused id. Zero weight means random enchanting never rolls it.
 */
public class PoisonLegacy extends Enchantment {

    public PoisonLegacy(int id) {
        super(id, new MinecraftKey("poison"), 0, EnchantmentSlotType.ALL);
        this.name = "Poison";
    }
}
