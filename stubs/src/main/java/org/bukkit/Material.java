// Stand-in for Bukkit's Material: a modest list of blocks, ores, tools, armour and items, with
// their stack size and whether they are blocks.
package org.bukkit;

public enum Material {
    AIR(true),
    // blocks
    STONE(true), COBBLESTONE(true), DIRT(true), GRASS_BLOCK(true), SAND(true), GRAVEL(true),
    GLASS(true), OAK_LOG(true), OAK_PLANKS(true), BEDROCK(true), OBSIDIAN(true), NETHERRACK(true),
    END_STONE(true), SANDSTONE(true), STONE_BRICKS(true), CHEST(true), BOOKSHELF(true), TNT(true),
    ENCHANTING_TABLE(true), ANVIL(true), GRAY_STAINED_GLASS_PANE(true), BLACK_STAINED_GLASS_PANE(true),
    // ores and ore blocks
    COAL_ORE(true), IRON_ORE(true), GOLD_ORE(true), DIAMOND_ORE(true), EMERALD_ORE(true),
    LAPIS_ORE(true), REDSTONE_ORE(true), NETHER_QUARTZ_ORE(true), COAL_BLOCK(true), IRON_BLOCK(true),
    GOLD_BLOCK(true), DIAMOND_BLOCK(true), EMERALD_BLOCK(true), LAPIS_BLOCK(true), REDSTONE_BLOCK(true),
    // items
    COAL(false), IRON_INGOT(false), GOLD_INGOT(false), DIAMOND(false), EMERALD(false),
    LAPIS_LAZULI(false), REDSTONE(false), QUARTZ(false), PAPER(false), BOOK(false),
    ENCHANTED_BOOK(false, 1), EXPERIENCE_BOTTLE(false), NETHER_STAR(false), SUGAR(false),
    FEATHER(false), BLAZE_POWDER(false), MAGMA_CREAM(false), GOLDEN_CARROT(false),
    SPIDER_EYE(false), FERMENTED_SPIDER_EYE(false), GHAST_TEAR(false), GOLDEN_APPLE(false),
    RABBIT_FOOT(false), POTION(false, 1),
    // tools and weapons
    WOODEN_PICKAXE(false, 1), STONE_PICKAXE(false, 1), IRON_PICKAXE(false, 1),
    GOLDEN_PICKAXE(false, 1), DIAMOND_PICKAXE(false, 1), NETHERITE_PICKAXE(false, 1),
    IRON_SHOVEL(false, 1), DIAMOND_SHOVEL(false, 1), IRON_AXE(false, 1), DIAMOND_AXE(false, 1),
    WOODEN_SWORD(false, 1), STONE_SWORD(false, 1), IRON_SWORD(false, 1), DIAMOND_SWORD(false, 1),
    BOW(false, 1),
    // armour
    IRON_HELMET(false, 1), IRON_CHESTPLATE(false, 1), IRON_LEGGINGS(false, 1), IRON_BOOTS(false, 1),
    DIAMOND_HELMET(false, 1), DIAMOND_CHESTPLATE(false, 1), DIAMOND_LEGGINGS(false, 1),
    DIAMOND_BOOTS(false, 1);

    private final boolean block;
    private final int maxStack;

    Material(boolean block) {
        this(block, 64);
    }

    Material(boolean block, int maxStack) {
        this.block = block;
        this.maxStack = maxStack;
    }

    public boolean isBlock() {
        return block;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    /** The material of that name (any case, spaces as _), or null. */
    public static Material matchMaterial(String name) {
        try {
            // Bukkit's matchMaterial also drops a leading minecraft: and any character that is not
            // a letter, digit or _, and folds each run of whitespace into one _. In this stub such
            // names give null, and only single spaces become _.
            return valueOf(name.trim().toUpperCase(java.util.Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
