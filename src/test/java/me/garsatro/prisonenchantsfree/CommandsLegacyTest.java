/*
 * Runs one scenario on the 1.8 setting. Two players with set balances enchant and deenchant
 * pickaxes through /prisonenchants, and the test checks the chat replies, the inventory dumps, the
 * final balance, the error for unknown names and tab completion from the legacy keys.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What CommandsLegacy does its own way on the 1.8 setting: enchantments looked up through the
 * server's v1_8_R3 classes, and tab completion from their keys.
 */
class CommandsLegacyTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        start(true, false, false);
    }

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing <" + part + "> in:\n" + out);
    }

    @Test
    void enchantDeenchantAndTabThroughTheLegacyEnchantments() {
        // Sam's 1925 tokens pay 100 + 500 + 500 = 1100 for the three purchases, leaving 825. The
        // refunds of 125 and 50 below bring that to 1000, shown as 1K.
        run("join Sam", "op Sam", "join Tia", "console prisonenchants set Sam 1925", "console prisonenchants set Tia 500",
                "give Sam DIAMOND_PICKAXE", "give Tia DIAMOND_PICKAXE");
        has(run("cmd Sam prisonenchants enchant Fortune"), "[Sam] [PE] Enchanted Fortune (+1) for 100 tokens.");
        has(run("cmd Sam prisonenchants enchant haste 2"), "[Sam] [PE] Enchanted Haste (+2) for 500 tokens.");
        has(run("cmd Sam prisonenchants enchant explosive"), "[Sam] [PE] Enchanted Explosive (+1) for 500 tokens.");
        has(run("cmd Sam prisonenchants enchant fortune 2 Tia"), "[Sam] [PE] Enchanted fortune on Tia's item.");
        has(run("inv Sam"), "0: DIAMOND_PICKAXE x1 fortune:1 haste:2 explosive:1 lore=[Fortune 1, Haste 2, Explosive 1]");
        has(run("inv Tia"), "0: DIAMOND_PICKAXE x1 fortune:2 lore=[Fortune 2]");

        has(run("cmd Sam prisonenchants deenchant haste"), "[Sam] [PE] Removed 1 level(s) of Haste, refunded 125 tokens.");
        // Sam's pickaxe has only fortune 1, so asking to remove 5 levels removes the single one
        // there.
        has(run("cmd Sam prisonenchants deenchant fortune 5"), "[Sam] [PE] Removed 1 level(s) of Fortune, refunded 50 tokens.");
        has(run("cmd Sam prisonenchants deenchant fortune 1 Tia"), "[Sam] [PE] Removed fortune from Tia's item.");
        has(run("inv Sam"), "0: DIAMOND_PICKAXE x1 haste:1 explosive:1 lore=[Haste 1, Explosive 1]");
        has(run("inv Tia"), "fortune:1 lore=[Fortune 1]");
        has(run("console prisonenchants bal Sam"), "Sam's balance: 1K tokens.");

        // Every form of both sub-commands, with or without a level and a target, gives the same
        // error for an unknown name.
        for (String cmd : new String[]{"enchant nosuch", "enchant nosuch 2", "enchant nosuch 1 Tia", "deenchant nosuch",
                "deenchant nosuch 2", "deenchant nosuch 1 Tia"}) {
            has(run("cmd Sam prisonenchants " + cmd), "[Sam] [PE] That enchantment doesn't exist.");
        }
        has(run("cmd Sam prisonenchants enchant fortune x"), "[Sam] [PE] That isn't a valid number.");

        has(run("tab Sam prisonenchants enchant "), "fortune", "haste", "weakness", "explosive", "tokenminer");
        // Among the keys, only haste and healthboost start with h.
        has(run("tab Sam prisonenchants deenchant h"), "[tab] [haste, healthboost]");
    }
}
