package me.garsatro.prisonenchantsfree.enchantments.custom.explosive;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * Enchantment for legacy servers, keyed "explosive" and limited to the DIGGER slot type.
 */
public class ExplosiveLegacy extends Enchantment {

    public ExplosiveLegacy(int id) {
        super(id, new MinecraftKey("explosive"), 0, EnchantmentSlotType.DIGGER);
        this.name = "Explosive";
    }
}
