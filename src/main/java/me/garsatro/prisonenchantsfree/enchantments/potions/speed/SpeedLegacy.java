package me.garsatro.prisonenchantsfree.enchantments.potions.speed;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * The id must not be taken. Weight 0 stops random enchanting from choosing it.
 */
public class SpeedLegacy extends Enchantment {

    public SpeedLegacy(int id) {
        super(id, new MinecraftKey("speed"), 0, EnchantmentSlotType.ALL);
        this.name = "Speed";
    }
}
