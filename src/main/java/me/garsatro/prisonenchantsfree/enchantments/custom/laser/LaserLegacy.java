/*
 * Declares an NMS 1.8 enchantment with key "laser", applicable to digging tools and displayed as
 * "Laser".
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.laser;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class LaserLegacy extends Enchantment {

    public LaserLegacy(int id) {
        super(id, new MinecraftKey("laser"), 0, EnchantmentSlotType.DIGGER);
        this.name = "Laser";
    }
}
