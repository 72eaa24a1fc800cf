package me.garsatro.prisonenchantsfree.enchantments.potions.slowness;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * Needs a free id. Zero weight keeps it out of random enchant selection.
 */
public class SlownessLegacy extends Enchantment {

    public SlownessLegacy(int id) {
        super(id, new MinecraftKey("slowness"), 0, EnchantmentSlotType.ALL);
        this.name = "Slowness";
    }
}
