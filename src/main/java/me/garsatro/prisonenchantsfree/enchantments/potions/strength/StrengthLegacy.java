package me.garsatro.prisonenchantsfree.enchantments.potions.strength;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * Registers under the given id, which must be free. Weight 0 keeps it out of random enchanting.
 */
public class StrengthLegacy extends Enchantment {

    public StrengthLegacy(int id) {
        super(id, new MinecraftKey("strength"), 0, EnchantmentSlotType.ALL);
        this.name = "Strength";
    }
}
