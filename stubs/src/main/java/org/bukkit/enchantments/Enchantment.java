// Stand-in for Bukkit's Enchantment (newer servers' key-based form) and its registry, which the
// server closes once started (acceptingNew).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {

    private static final Map<NamespacedKey, Enchantment> byKey = new LinkedHashMap<>();
    private static final Map<String, Enchantment> byName = new LinkedHashMap<>();
    private static boolean acceptingNew = true;

    /**
     * In Bukkit these constants are wrappers that the server fills in by registering its own
     * enchantments; this stub builds fortune itself and registers it as the class loads, so its
     * key and name are already taken.
     */
    public static final Enchantment LOOT_BONUS_BLOCKS = new Vanilla(NamespacedKey.minecraft("fortune"), "LOOT_BONUS_BLOCKS", 3, EnchantmentTarget.TOOL);

    static {
        registerEnchantment(LOOT_BONUS_BLOCKS);
    }

    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    /** Two enchantments with the same key are the same enchantment. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Enchantment && key.equals(((Enchantment) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Enchantment[" + getKey() + ", " + getName() + "]";
    }

    public static void registerEnchantment(Enchantment enchantment) {
        if (byKey.containsKey(enchantment.getKey()) || byName.containsKey(enchantment.getName())) {
            throw new IllegalArgumentException("Cannot set already-set enchantment");
        } else if (!isAcceptingRegistrations()) {
            throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
        }
        byKey.put(enchantment.getKey(), enchantment);
        byName.put(enchantment.getName(), enchantment);
    }

    public static boolean isAcceptingRegistrations() {
        return acceptingNew;
    }

    public static void stopAcceptingRegistrations() {
        acceptingNew = false;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : byKey.get(key);
    }

    public static Enchantment getByName(String name) {
        return name == null ? null : byName.get(name);
    }

    public static Enchantment[] values() {
        return byKey.values().toArray(new Enchantment[0]);
    }

    /** The server's own vanilla enchantments. */
    private static final class Vanilla extends Enchantment {

        private final String name;
        private final int maxLevel;
        private final EnchantmentTarget target;

        Vanilla(NamespacedKey key, String name, int maxLevel, EnchantmentTarget target) {
            super(key);
            this.name = name;
            this.maxLevel = maxLevel;
            this.target = target;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getMaxLevel() {
            return maxLevel;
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
            // In the game fortune excludes silk touch; this stub's vanilla enchantments conflict
            // with none.
            return false;
        }

        @Override
        public boolean canEnchantItem(ItemStack item) {
            return target.includes(item);
        }
    }
}
