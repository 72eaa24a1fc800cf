/*
 * Checks the enchanter screen end to end. Each step sends text lines to the running server through
 * run() and searches the printed output for exact messages, items and balances. Each test joins
 * its own player, so the tests share the one server and can run in any order. open() must come
 * before any click, since a click acts on the item held in hand.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The enchanter screen: /prisonenchants enchant opens it, clicks act on the item in hand.
 * EnchanterLegacyTest runs the same tests on a 1.8 server.
 */
class EnchanterTest extends ServerTest {

    /**
     * A subclass that declares its own static startServer hides this one, and that is how the 1.8
     * run swaps in its own server.
     */
    @BeforeAll
    static void startServer() throws Exception {
        // The arguments are legacy, WorldGuard and PlaceholderAPI, all off here.
        start(false, false, false);
    }

    /** Joins p holding a diamond pickaxe, with that balance, and opens the screen. */
    static String open(String p, long balance) {
        // The console sets the balance outright, so each player starts at exactly that amount; the
        // screen is opened last, after the pickaxe is in hand.
        return run("join " + p, "give " + p + " DIAMOND_PICKAXE", "console prisonenchants set " + p + " " + balance,
                "cmd " + p + " prisonenchants enchant");
    }

    static String balance(String p) {
        return run("cmd " + p + " prisonenchants");
    }

    @Test
    void opensWithItsEntries() {
        open("Olga", 0);
        String top = run("inv Olga top");
        assertTrue(top.contains("[inv Olga] open: Enchanter (27)"), top);
        assertTrue(top.contains("[inv Olga] 2: ENCHANTED_BOOK x1 name=\"Fortune\" lore=[Left: +1 level, shift-left: up to the max,"), top);
        assertTrue(top.contains("[inv Olga] 3: ENCHANTED_BOOK x1 name=\"Explosive\""), top);
        assertTrue(top.contains("[inv Olga] 24: ENCHANTED_BOOK x1 name=\"Weakness\""), top);
        // Splitting on the material name and subtracting one counts its occurrences, here 17
        // books.
        assertEquals(17, top.split("ENCHANTED_BOOK").length - 1, top);
    }

    @Test
    void leftClickBuysALevelAndCharges() {
        open("Leo", 900);
        // Fortune costs 100, so 900 becomes the 800 checked below.
        String out = run("click Leo top 2 left");
        assertTrue(out.contains("[Leo] [PE] Enchanted Fortune (+1) for 100 tokens."), out);
        // The click event is cancelled, so the book stays in the screen.
        assertTrue(out.contains("(cancelled)"), out);
        String inv = run("inv Leo");
        assertTrue(inv.contains("0: DIAMOND_PICKAXE x1 fortune:1 lore=[Fortune 1]"), inv);
        assertTrue(balance("Leo").contains("Your balance: 800 tokens."));
        // A custom enchantment is read from CustomEnchants/<key>.yml.
        out = run("console prisonenchants set Leo 500", "click Leo top 3 left");
        assertTrue(out.contains("[Leo] [PE] Enchanted Explosive (+1) for 500 tokens."), out);
    }

    @Test
    void rightClickRemovesALevelAndRefunds() {
        open("Rita", 900);
        // Two left clicks give Fortune 2 and leave 900 - 200 = 700 tokens. One right click then
        // takes Fortune back to 1 and refunds 50, giving 750.
        run("click Rita top 2 left", "click Rita top 2 left");
        String out = run("click Rita top 2 right");
        assertTrue(out.contains("[Rita] [PE] Removed 1 level(s) of Fortune, refunded 50 tokens."), out);
        String inv = run("inv Rita");
        assertTrue(inv.contains("0: DIAMOND_PICKAXE x1 fortune:1 lore=[Fortune 1]"), inv);
        assertTrue(balance("Rita").contains("Your balance: 750 tokens."));
    }

    @Test
    void shiftClicksBuyUpToTheMaxAndRemoveAll() {
        // Jump: cost 250, max 3. One level first, so shift-left buys the two left.
        open("Sam", 900);
        run("click Sam top 14 left");
        String out = run("click Sam top 14 shift-left");
        assertTrue(out.contains("[Sam] [PE] Enchanted Jump (+2) for 500 tokens."), out);
        assertTrue(run("inv Sam").contains("0: DIAMOND_PICKAXE x1 jump:3 lore=[Jump 3]"));
        assertTrue(balance("Sam").contains("Your balance: 150 tokens."));

        // Shift-right removes all three levels at 125 each, so 375 comes back and 150 + 375 = 525.
        out = run("click Sam top 14 shift-right");
        assertTrue(out.contains("[Sam] [PE] Removed 3 level(s) of Jump, refunded 375 tokens."), out);
        String inv = run("inv Sam");
        assertFalse(inv.contains("jump:"), inv);
        assertFalse(inv.contains("Jump 3"), inv);
        assertTrue(balance("Sam").contains("Your balance: 525 tokens."));
    }

    @Test
    void poorPlayerEmptyHandAndEmptySlotChangeNothing() {
        open("Pia", 50);
        // 50 tokens is below Fortune's 100, so nothing is bought or charged.
        String out = run("click Pia top 2 left");
        assertTrue(out.contains("[Pia] [PE] You don't have enough tokens."), out);
        assertFalse(run("inv Pia").contains("fortune:"));

        // Slot 0 holds no entry, so neither click sends a plugin message, yet the click is still
        // cancelled.
        out = run("click Pia top 0 left", "click Pia top 0 right");
        assertFalse(out.contains("[Pia] [PE]"), out);
        assertTrue(out.contains("Pia clicked top slot 0 (RIGHT) (cancelled)"), out);
        assertTrue(run("inv Pia top").contains("2: ENCHANTED_BOOK"));

        // Hotbar slot 5 is empty, so the click fails before any charge.
        out = run("hold Pia 5", "click Pia top 2 left");
        assertTrue(out.contains("[Pia] [PE] You aren't holding anything."), out);
        assertTrue(balance("Pia").contains("Your balance: 50 tokens."));
    }
}
