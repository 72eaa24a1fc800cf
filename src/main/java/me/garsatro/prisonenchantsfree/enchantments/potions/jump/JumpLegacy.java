/*
 * Builds a v1_8_R3 server enchantment keyed "jump" and named Jump, allowed on all slot types, with
 * the id supplied by the caller.
 */
package me.garsatro.prisonenchantsfree.enchantments.potions.jump;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class JumpLegacy extends Enchantment {

    public JumpLegacy(int id) {
        super(id, new MinecraftKey("jump"), 0, EnchantmentSlotType.ALL);
        this.name = "Jump";
    }
}
