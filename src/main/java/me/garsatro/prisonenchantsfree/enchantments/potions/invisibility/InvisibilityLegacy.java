/*
 * Builds a v1_8_R3 server enchantment keyed "invisibility" and named Invisibility, allowed on
 * every slot type, using the caller's id.
 */
package me.garsatro.prisonenchantsfree.enchantments.potions.invisibility;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class InvisibilityLegacy extends Enchantment {

    public InvisibilityLegacy(int id) {
        super(id, new MinecraftKey("invisibility"), 0, EnchantmentSlotType.ALL);
        this.name = "Invisibility";
    }
}
