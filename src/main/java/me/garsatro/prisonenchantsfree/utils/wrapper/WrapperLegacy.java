/*
 * Builds the plugin's sixteen enchantments for 1.8 servers from the NMS subclasses in the
 * enchantments packages. Each gets an unused numeric id, is wrapped in a CraftEnchantment and is
 * added to Bukkit's list, and the wrappers are then handed out through static getters. The fields
 * are shared static state written only by load(), so every getter depends on load() having run
 * before it. Ids come out in the order load() creates the enchantments, starting at the lowest
 * free id from 100.
 */
package me.garsatro.prisonenchantsfree.utils.wrapper;

import java.util.Arrays;
import java.util.stream.Collectors;

import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.ExplosiveLegacy;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.LaserLegacy;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.LayerLegacy;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.TokenMinerLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.fireresistance.FireResistanceLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.haste.HasteLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.healthboost.HealthBoostLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.invisibility.InvisibilityLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.jump.JumpLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.nightvision.NightVisionLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.poison.PoisonLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.regeneration.RegenerationLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.slowness.SlownessLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.speed.SpeedLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.strength.StrengthLegacy;
import me.garsatro.prisonenchantsfree.enchantments.potions.weakness.WeaknessLegacy;

import net.minecraft.server.v1_8_R3.Enchantment;

import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;

/**
 * The plugin's enchantments for legacy servers. load() has to run first, the getters return null
 * before it.
 */
public class WrapperLegacy {

    /**
     * One wrapper per enchantment, set by load() and read by the matching getter.
     */
    private static CraftEnchantment explosive;
    private static CraftEnchantment fireResistance;
    private static CraftEnchantment haste;
    private static CraftEnchantment healthBoost;
    private static CraftEnchantment invisibility;
    private static CraftEnchantment jump;
    private static CraftEnchantment laser;
    private static CraftEnchantment layer;
    private static CraftEnchantment nightVision;
    private static CraftEnchantment poison;
    private static CraftEnchantment regeneration;
    private static CraftEnchantment slowness;
    private static CraftEnchantment speed;
    private static CraftEnchantment strength;
    private static CraftEnchantment tokenMiner;
    private static CraftEnchantment weakness;

    /**
     * Creates the sixteen enchantments, each under the first free id from 100 up, and adds them to
     * Bukkit's enchantment list.
     */
    public static void load() {
        // The order of these calls fixes the ids: where 100 upward are free, fire resistance gets
        // 100, haste 101, and token miner, created last, 115. Each NMS constructor claims its id,
        // and that is why the next getFreeId() call moves past it.
        fireResistance = register(new FireResistanceLegacy(getFreeId()));
        haste = register(new HasteLegacy(getFreeId()));
        healthBoost = register(new HealthBoostLegacy(getFreeId()));
        invisibility = register(new InvisibilityLegacy(getFreeId()));
        jump = register(new JumpLegacy(getFreeId()));
        nightVision = register(new NightVisionLegacy(getFreeId()));
        poison = register(new PoisonLegacy(getFreeId()));
        regeneration = register(new RegenerationLegacy(getFreeId()));
        slowness = register(new SlownessLegacy(getFreeId()));
        speed = register(new SpeedLegacy(getFreeId()));
        strength = register(new StrengthLegacy(getFreeId()));
        weakness = register(new WeaknessLegacy(getFreeId()));
        explosive = register(new ExplosiveLegacy(getFreeId()));
        laser = register(new LaserLegacy(getFreeId()));
        layer = register(new LayerLegacy(getFreeId()));
        tokenMiner = register(new TokenMinerLegacy(getFreeId()));
    }

    /**
     * Vanilla 1.8 uses ids below 100, and the enchantment constructors throw on a taken id.
     */
    private static int getFreeId() {
        // Scans up from 100 to the first id with no NMS enchantment, so with 100 and 101 taken it
        // returns 102.
        int id = 100;
        while (Enchantment.getById(id) != null) id++;
        return id;
    }

    /**
     * Bukkit refuses an enchantment that is already registered, so registration only happens when
     * it is absent.
     */
    private static CraftEnchantment register(Enchantment enchantment) {
        CraftEnchantment craftEnchantment = new CraftEnchantment(enchantment);
        // The new wrapper is checked against Bukkit's current list with equals, so an equal entry
        // already there blocks a second registration.
        boolean isRegistered = Arrays.stream(org.bukkit.enchantments.Enchantment.values()).collect(Collectors.toList()).contains(craftEnchantment);
        if (!isRegistered) org.bukkit.enchantments.Enchantment.registerEnchantment(craftEnchantment);
        // The wrapper is returned whether it was registered just now or earlier, so the field
        // holds it either way.
        return craftEnchantment;
    }

    public static CraftEnchantment EXPLOSIVE_LEGACY() {
        return explosive;
    }

    public static CraftEnchantment FIRE_RESISTANCE_LEGACY() {
        return fireResistance;
    }

    public static CraftEnchantment HASTE_LEGACY() {
        return haste;
    }

    public static CraftEnchantment HEALTH_BOOST_LEGACY() {
        return healthBoost;
    }

    public static CraftEnchantment INVISIBILITY_LEGACY() {
        return invisibility;
    }

    public static CraftEnchantment JUMP_LEGACY() {
        return jump;
    }

    public static CraftEnchantment LASER_LEGACY() {
        return laser;
    }

    public static CraftEnchantment LAYER_LEGACY() {
        return layer;
    }

    public static CraftEnchantment NIGHTVISION_LEGACY() {
        return nightVision;
    }

    public static CraftEnchantment POISON_LEGACY() {
        return poison;
    }

    public static CraftEnchantment REGENERATION_LEGACY() {
        return regeneration;
    }

    public static CraftEnchantment SLOWNESS_LEGACY() {
        return slowness;
    }

    public static CraftEnchantment SPEED_LEGACY() {
        return speed;
    }

    public static CraftEnchantment STRENGTH_LEGACY() {
        return strength;
    }

    public static CraftEnchantment TOKENMINER_LEGACY() {
        return tokenMiner;
    }

    public static CraftEnchantment WEAKNESS_LEGACY() {
        return weakness;
    }
}
