/*
 * Defines the plugin's sixteen enchantments for servers with namespaced keys as Enchantment
 * subclasses, one static constant each, all built when the class is first loaded. Each instance
 * carries a key in the minecraft namespace, a display name and a target. Every query about levels,
 * treasure, curses and conflicts gets a fixed answer. Whether an item can take an enchantment is
 * decided by its target alone.
 */
package me.garsatro.prisonenchantsfree.utils.wrapper;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

/**
 * The plugin's enchantments for newer servers. Keys and names are those of the Legacy classes, so
 * "minecraft:healthboost" is named "HealthBoost". Levels and allowed items come from the configs,
 * not from here.
 */
public class Wrapper extends Enchantment {

    // Potions, on any item.
    public static final Enchantment FIRE_RESISTANCE = new Wrapper("fireresistance", "FireResistance", EnchantmentTarget.ALL);
    public static final Enchantment HASTE = new Wrapper("haste", "Haste", EnchantmentTarget.ALL);
    public static final Enchantment HEALTH_BOOST = new Wrapper("healthboost", "HealthBoost", EnchantmentTarget.ALL);
    public static final Enchantment INVISIBILITY = new Wrapper("invisibility", "Invisibility", EnchantmentTarget.ALL);
    public static final Enchantment JUMP = new Wrapper("jump", "Jump", EnchantmentTarget.ALL);
    public static final Enchantment NIGHTVISION = new Wrapper("nightvision", "NightVision", EnchantmentTarget.ALL);
    public static final Enchantment POISON = new Wrapper("poison", "Poison", EnchantmentTarget.ALL);
    public static final Enchantment REGENERATION = new Wrapper("regeneration", "Regeneration", EnchantmentTarget.ALL);
    public static final Enchantment SLOWNESS = new Wrapper("slowness", "Slowness", EnchantmentTarget.ALL);
    public static final Enchantment SPEED = new Wrapper("speed", "Speed", EnchantmentTarget.ALL);
    public static final Enchantment STRENGTH = new Wrapper("strength", "Strength", EnchantmentTarget.ALL);
    public static final Enchantment WEAKNESS = new Wrapper("weakness", "Weakness", EnchantmentTarget.ALL);

    // Custom enchants, on digging tools only.
    public static final Enchantment EXPLOSIVE = new Wrapper("explosive", "Explosive", EnchantmentTarget.TOOL);
    public static final Enchantment LASER = new Wrapper("laser", "Laser", EnchantmentTarget.TOOL);
    public static final Enchantment LAYER = new Wrapper("layer", "Layer", EnchantmentTarget.TOOL);
    public static final Enchantment TOKENMINER = new Wrapper("tokenminer", "TokenMiner", EnchantmentTarget.TOOL);

    /**
     * Returned by getName(). Its case may differ from the key's, as with "TokenMiner" for
     * "tokenminer".
     */
    private final String name;
    private final EnchantmentTarget target;

    public Wrapper(String key, String name, EnchantmentTarget target) {
        // NamespacedKey.minecraft puts the key in the minecraft namespace, so "explosive" becomes
        // "minecraft:explosive".
        super(NamespacedKey.minecraft(key));
        this.name = name;
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    @Override
    public EnchantmentTarget getItemTarget() {
        return target;
    }

    @Override
    public boolean isTreasure() {
        return false;
    }

    @Override
    public boolean isCursed() {
        return false;
    }

    @Override
    public boolean conflictsWith(Enchantment other) {
        // No enchantment, whether one of these or a vanilla one, is ever reported as conflicting.
        return false;
    }

    @Override
    public boolean canEnchantItem(ItemStack item) {
        // TOOL covers pickaxes, shovels, axes and hoes, so Explosive cannot go on a sword.
        return target.includes(item);
    }
}
