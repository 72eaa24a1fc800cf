// Stand-in for the 1.8 server's Enchantment: each one registers itself under a free numeric id and
// under its key; the server's own fortune is registered when the class loads.
package net.minecraft.server.v1_8_R3;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Enchantment {

    private static final Enchantment[] byId = new Enchantment[256];
    private static final Map<MinecraftKey, Enchantment> byKey = new LinkedHashMap<>();

    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment(35, new MinecraftKey("fortune"), 2, EnchantmentSlotType.DIGGER) {
        {
            this.name = "lootBonusDigger";
        }

        @Override
        public int getMaxLevel() {
            return 3;
        }
    };

    private final MinecraftKey key;
    public final EnchantmentSlotType slot;
    public String name;

    // The weight (how often random enchanting picks it) plays no part in the stand-in.
    protected Enchantment(int id, MinecraftKey key, int weight, EnchantmentSlotType slot) {
        this.key = key;
        this.slot = slot;
        if (byId[id] != null) throw new IllegalArgumentException("Duplicate enchantment id!");
        byId[id] = this;
        byKey.put(key, this);
    }

    public static Enchantment getById(int id) {
        return id >= 0 && id < byId.length ? byId[id] : null;
    }

    public static Enchantment getByName(String s) {
        return byKey.get(new MinecraftKey(s));
    }

    public static Set<MinecraftKey> getEffects() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    // Stand-in accessor: the key it was registered under, for CraftEnchantment.
    public MinecraftKey getKey() {
        return key;
    }

    public int getStartLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return 1;
    }
}
