/*
 * Defines a v1_8_R3 server enchantment keyed "fireresistance" with the name FireResistance,
 * applicable to every slot type, using the id given by the caller.
 */
package me.garsatro.prisonenchantsfree.enchantments.potions.fireresistance;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class FireResistanceLegacy extends Enchantment {

    public FireResistanceLegacy(int id) {
        super(id, new MinecraftKey("fireresistance"), 0, EnchantmentSlotType.ALL);
        this.name = "FireResistance";
    }
}
