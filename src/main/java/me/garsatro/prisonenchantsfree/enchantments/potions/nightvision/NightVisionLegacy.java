package me.garsatro.prisonenchantsfree.enchantments.potions.nightvision;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

/**
 * The id must be free. Weight 0 keeps it out of random enchanting.
 */
public class NightVisionLegacy extends Enchantment {

    public NightVisionLegacy(int id) {
        super(id, new MinecraftKey("nightvision"), 0, EnchantmentSlotType.ALL);
        this.name = "NightVision";
    }
}
