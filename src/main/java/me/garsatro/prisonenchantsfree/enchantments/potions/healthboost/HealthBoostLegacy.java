/*
 * Builds a v1_8_R3 server enchantment keyed "healthboost" and named HealthBoost, allowed on all
 * slot types, with the id passed in.
 */
package me.garsatro.prisonenchantsfree.enchantments.potions.healthboost;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class HealthBoostLegacy extends Enchantment {

    public HealthBoostLegacy(int id) {
        super(id, new MinecraftKey("healthboost"), 0, EnchantmentSlotType.ALL);
        this.name = "HealthBoost";
    }
}
