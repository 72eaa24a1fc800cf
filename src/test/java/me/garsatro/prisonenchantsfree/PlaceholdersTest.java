/*
 * Resolves the plugin's placeholders through PlaceholderAPI on a newer server and checks each
 * result exactly. resolves() runs one placeholder line and requires the expected text to end a
 * printed line.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * %prisonenchants_<id>% through PlaceholderAPI on the newer setting.
 */
class PlaceholdersTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        start(false, false, true);
    }

    private static void resolves(String player, String text, String expected) {
        String out = run("placeholder " + player + " " + text);
        // The appended newline makes the match stop at the line's end, so a value with extra
        // trailing text fails.
        assertTrue(out.contains("[placeholder] " + expected + "\n"), text + " gave: " + out);
    }

    @Test
    void tokens() {
        run("join Pia", "console prisonenchants set Pia 1500");
        // 1500 shows as 1.5K through the plain placeholder and as the raw count through the _long
        // one.
        resolves("Pia", "%prisonenchants_tokens% %prisonenchants_tokens_long%", "1.5K 1500");
    }

    @Test
    void enchantmentDetailsAndLevels() {
        // The levels asked for below come from this held pickaxe.
        run("join Rex", "give Rex DIAMOND_PICKAXE fortune:3 explosive:2 speed:1");
        resolves("Rex", "%prisonenchants_maxlevel_fortune%|%prisonenchants_cost_fortune%|%prisonenchants_description_fortune%"
                + "|%prisonenchants_name_fortune%|%prisonenchants_level_fortune%", "10|100|More drops from the blocks you mine.|Fortune|3");
        resolves("Rex", "%prisonenchants_maxlevel_explosive%|%prisonenchants_cost_explosive%|%prisonenchants_description_explosive%"
                + "|%prisonenchants_name_explosive%|%prisonenchants_level_explosive%", "10|500|Breaks random blocks around the one you mine.|Explosive|2");
        resolves("Rex", "%prisonenchants_name_speed%|%prisonenchants_level_speed%", "Speed|1");
        // Unknown keys: "null" from the files, level 0, and an unknown identifier is left alone.
        resolves("Rex", "%prisonenchants_cost_nosuch%|%prisonenchants_level_nosuch%|%prisonenchants_foo%", "null|0|%prisonenchants_foo%");
    }
}
