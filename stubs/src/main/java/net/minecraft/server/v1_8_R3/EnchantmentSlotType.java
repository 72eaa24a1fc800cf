// Stand-in for the 1.8 server's EnchantmentSlotType: which kind of item an enchantment goes on.
package net.minecraft.server.v1_8_R3;

public enum EnchantmentSlotType {
    ALL,
    ARMOR,
    ARMOR_FEET,
    ARMOR_LEGS,
    ARMOR_TORSO,
    ARMOR_HEAD,
    WEAPON,
    DIGGER,
    FISHING_ROD,
    BREAKABLE,
    BOW
}
