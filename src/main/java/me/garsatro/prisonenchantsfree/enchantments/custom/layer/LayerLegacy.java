/*
 * Declares the Layer enchantment at the server's internal level under the key "layer", for digging
 * tools, using the id it is given.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.layer;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class LayerLegacy extends Enchantment {

    public LayerLegacy(int id) {
        super(id, new MinecraftKey("layer"), 0, EnchantmentSlotType.DIGGER);
        this.name = "Layer";
    }

}
