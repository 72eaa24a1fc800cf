package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

/**
 * The enchantments at work (jobs 14-19 and 22), run by EnchantmentsTest on a newer server and by
 * EnchantmentsLegacyTest on a 1.8 one, both with WorldGuard. Each test has its own players and its
 * own part of the world.
 */
abstract class EnchantmentCases extends ServerTest {

    /** The count of one block type in a "blocks" answer (0 for none). */
    static int count(String blocksOut, String material) {
        Matcher m = Pattern.compile("[ ,]" + material + "=(\\d+)").matcher(blocksOut);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static int stone(int x1, int y1, int z1, int x2, int y2, int z2) {
        return count(run("blocks " + x1 + " " + y1 + " " + z1 + " " + x2 + " " + y2 + " " + z2), "STONE");
    }

    /** How many of the material the player carries. */
    static int items(String player, Material material) {
        PlayerInventory inv = runner.server().getPlayerExact(player).getInventory();
        int n = 0;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s != null && s.getType() == material) n += s.getAmount();
        }
        return n;
    }

    static int occurrences(String out, String part) {
        int n = 0;
        for (int i = out.indexOf(part); i >= 0; i = out.indexOf(part, i + 1)) n++;
        return n;
    }

    @Test
    void explosiveBreaksRandomNearbyBlocksIntoTheInventory() {
        // Bought with the command; level 10 of max 10 with max-range 5 gives a box of +-5.
        String out = run("join Ex", "op Ex", "console prisonenchants add Ex 100000", "setslot Ex 0 DIAMOND_PICKAXE",
                "cmd Ex prisonenchants enchant explosive 10", "fill 100 60 0 110 70 10 STONE", "break Ex 105 65 5");
        assertTrue(out.contains("[Ex] [PE] Enchanted Explosive (+10) for 5K tokens."), out);
        assertTrue(out.contains("[Ex sound] ENTITY_GENERIC_EXPLODE 1 1 at 105 65 5"), out);
        assertTrue(out.contains("[Ex particle] EXPLOSION_LARGE at 105 65 5"), out);
        int gone = 11 * 11 * 11 - stone(100, 60, 0, 110, 70, 10);
        int cobble = items("Ex", Material.COBBLESTONE);
        // At most 10 picks, the origin left to the break itself; each block broken gives one drop.
        assertTrue(cobble >= 1 && cobble <= 10, "cobblestone " + cobble);
        assertEquals(cobble + 1, gone);
    }

    @Test
    void laserBreaksAroundTheFirstBlockInViewThenCoolsDown() {
        // From 200.5 65 0.5 along +Z the first block is 200 66 3; level 1 breaks +-1 around it.
        run("join Las", "tp Las 200.5 65 0.5 0 0", "give Las DIAMOND_PICKAXE laser:1", "fill 197 63 3 203 69 8 STONE");
        // click-type RIGHT: a left click does nothing and starts no cooldown.
        String out = run("interact Las LEFT_CLICK_AIR");
        assertEquals(294, stone(197, 63, 3, 203, 69, 8), out);
        out = run("interact Las RIGHT_CLICK_AIR");
        assertTrue(out.contains("[Las sound] ENTITY_GENERIC_EXPLODE 1 2 at 200 66 3"), out);
        assertTrue(out.contains("[Las particle] FLAME at 200.5 66 2.5"), out);
        assertTrue(run("blocks 199 65 3 201 67 4").contains("[blocks] none"));
        assertEquals(294 - 18, stone(197, 63, 3, 203, 69, 8));
        assertEquals(18, items("Las", Material.COBBLESTONE));

        out = run("interact Las RIGHT_CLICK_BLOCK");
        assertTrue(out.contains("[Las] The laser is cooling down, ") && out.contains("s left."), out);
        assertEquals(294 - 18, stone(197, 63, 3, 203, 69, 8));
    }

    @Test
    void layerClearsItsLayerAndWaitsForTheCooldown() {
        run("join Lay", "give Lay DIAMOND_PICKAXE layer:1", "fill 300 60 0 306 61 6 STONE");
        String out = run("break Lay 303 60 3");
        assertTrue(out.contains("[Lay sound] ENTITY_GENERIC_EXPLODE 1 1 at 303 60 3"), out);
        // range 2: the 5x5 of its layer, nothing above.
        assertTrue(run("blocks 301 60 1 305 60 5").contains("[blocks] none"));
        assertEquals(49 - 25, stone(300, 60, 0, 306, 60, 6));
        assertEquals(49, stone(300, 61, 0, 306, 61, 6));
        assertEquals(24, items("Lay", Material.COBBLESTONE));

        // Within the 3 s cooldown only the block itself goes; after 60 ticks the layer works again.
        run("break Lay 303 61 3");
        assertEquals(48, stone(300, 61, 0, 306, 61, 6));
        run("tick 60", "break Lay 302 61 2");
        assertEquals(49 - 25, stone(300, 61, 0, 306, 61, 6));
        assertEquals(24 + 23, items("Lay", Material.COBBLESTONE));
    }

    @Test
    void tokenMinerPaysEveryDelayBlocksWithTheActionBar() {
        run("join Tok", "give Tok DIAMOND_PICKAXE tokenminer:1", "setslot Tok 1 DIAMOND_PICKAXE tokenminer:3",
                "fill 400 60 0 400 65 0 STONE");
        String out = run("break Tok 400 60 0", "break Tok 400 61 0");
        assertFalse(out.contains("actionbar"), out);
        assertTrue(run("cmd Tok prisonenchants").contains("Your balance: 0 tokens."));
        out = run("break Tok 400 62 0");
        assertTrue(out.contains("[Tok actionbar] +10 tokens"), out);
        assertTrue(out.contains("[Tok sound] ENTITY_EXPERIENCE_ORB_PICKUP 1 1 at 400 62 0"), out);
        // Level 3 pays 10 + (long) (2 * 2.5).
        out = run("hold Tok 1", "break Tok 400 63 0", "break Tok 400 64 0", "break Tok 400 65 0");
        assertEquals(1, occurrences(out, "actionbar"), out);
        assertTrue(out.contains("[Tok actionbar] +15 tokens"), out);
        assertTrue(run("cmd Tok prisonenchants").contains("[Tok] [PE] Your balance: 25 tokens."));
    }

    @Test
    void potionEnchantmentsGiveAndTakeEffects() {
        run("join Pot", "join Vic", "setslot Pot 1 DIAMOND_SWORD speed:2",
                "setslot Pot 2 DIAMOND_SWORD poison:1 slowness:2 weakness:3");
        assertTrue(run("hold Pot 1", "effects Pot").contains("[effects Pot] SPEED 1"));
        assertTrue(run("hold Pot 0", "effects Pot").contains("[effects Pot] none"));

        // A hit puts the attacker's negative effects on the victim only.
        run("hold Pot 2", "hit Pot Vic");
        String out = run("effects Vic");
        assertTrue(out.contains("[effects Vic] POISON 0") && out.contains("[effects Vic] SLOW 1")
                && out.contains("[effects Vic] WEAKNESS 2"), out);
        assertTrue(run("effects Pot").contains("[effects Pot] none"));
    }

    @Test
    void worldGuardRegionKeepsItsBlocks() {
        run("region deny safe 500 50 0 510 80 40", "join Wg", "give Wg DIAMOND_PICKAXE layer:1",
                "join Wg2", "give Wg2 DIAMOND_PICKAXE explosive:10");
        // The layer's 5x5 around 498 60 10 reaches x 500, inside the region.
        run("fill 494 60 6 512 60 14 STONE", "break Wg 498 60 10");
        assertTrue(run("blocks 496 60 8 499 60 12").contains("[blocks] none"));
        assertEquals(11 * 9, stone(500, 60, 6, 510, 60, 14));
        assertEquals(19, items("Wg", Material.COBBLESTONE));

        // The explosive's box around 498 65 30 is x 493-503; the region's part stays whole.
        run("fill 493 60 25 503 70 35 STONE", "break Wg2 498 65 30");
        assertEquals(4 * 11 * 11, stone(500, 60, 25, 503, 70, 35));
        assertEquals(items("Wg2", Material.COBBLESTONE) + 1, 7 * 11 * 11 - stone(493, 60, 25, 499, 70, 35));

        // Breaks the region cancels at its edge: no explosion or layer outside it, no tokens.
        run("join Wg3", "give Wg3 DIAMOND_PICKAXE explosive:10 layer:1 tokenminer:1",
                "fill 495 60 18 499 60 22 STONE", "fill 500 60 20 500 62 20 STONE");
        String out = run("break Wg3 500 60 20", "break Wg3 500 61 20", "break Wg3 500 62 20");
        assertEquals(3, occurrences(out, "(cancelled)"), out);
        assertFalse(out.contains("[Wg3 actionbar]"), out);
        assertEquals(25, stone(495, 60, 18, 499, 60, 22));
    }

    @Test
    void explosionEventGivesFortuneDropsAndDropsWhatDoesNotFit() {
        // support-fortune: each block gives 1 to 10 with Fortune 10.
        run("join For", "give For DIAMOND_PICKAXE layer:1 fortune:10", "fill 600 60 0 604 60 4 STONE", "break For 602 60 2");
        int cobble = items("For", Material.COBBLESTONE);
        assertTrue(cobble > 24 && cobble <= 240, "cobblestone " + cobble);

        // inv-full-drop-items: with no room the 24 drops fall at the player's feet.
        run("join Full", "give Full DIAMOND_PICKAXE layer:1", "fill 700 60 0 704 60 4 STONE");
        for (int slot = 1; slot < 36; slot++) run("setslot Full " + slot + " DIRT 64");
        String out = run("break Full 702 60 2");
        assertEquals(24, occurrences(out, "drop] COBBLESTONE x1 at 0.5 65 0.5"), out);
        assertEquals(0, items("Full", Material.COBBLESTONE));
        assertTrue(run("blocks 700 60 0 704 60 4").contains("[blocks] none"));
    }
}
