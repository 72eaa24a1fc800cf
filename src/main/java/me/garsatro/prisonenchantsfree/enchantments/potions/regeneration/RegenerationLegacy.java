package me.garsatro.prisonenchantsfree.enchantments.potions.regeneration;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * The id has to be unregistered. Weight 0 excludes it from random enchant rolls.
 */
public class RegenerationLegacy extends Enchantment {

    public RegenerationLegacy(int id) {
        super(id, new MinecraftKey("regeneration"), 0, EnchantmentSlotType.ALL);
        this.name = "Regeneration";
    }
}
