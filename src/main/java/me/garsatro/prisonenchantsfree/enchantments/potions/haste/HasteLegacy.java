/*
 * Defines a v1_8_R3 server enchantment keyed "haste" and named Haste, for all slot types, under
 * the caller's numeric id.
 */
package me.garsatro.prisonenchantsfree.enchantments.potions.haste;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class HasteLegacy extends Enchantment {

    public HasteLegacy(int id) {
        super(id, new MinecraftKey("haste"), 0, EnchantmentSlotType.ALL);
        this.name = "Haste";
    }
}
