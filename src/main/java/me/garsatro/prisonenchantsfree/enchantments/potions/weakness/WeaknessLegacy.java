package me.garsatro.prisonenchantsfree.enchantments.potions.weakness;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * The id must be unique. Zero weight means random enchanting never picks it.
 */
public class WeaknessLegacy extends Enchantment {

    public WeaknessLegacy(int id) {
        super(id, new MinecraftKey("weakness"), 0, EnchantmentSlotType.ALL);
        this.name = "Weakness";
    }
}
