/*
 * Defines a server-side enchantment under the key "tokenminer" for digging tools, named
 * TokenMiner, with a numeric id the caller supplies.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.EnchantmentSlotType;
import net.minecraft.server.v1_8_R3.MinecraftKey;

public class TokenMinerLegacy extends Enchantment {

    public TokenMinerLegacy(int id) {
        super(id, new MinecraftKey("tokenminer"), 0, EnchantmentSlotType.DIGGER);

        this.name = "TokenMiner";
    }
}
