/*
 * Runs its cases on a newer server with PlaceholderAPI, after writeSettings() has put edited
 * copies of three shipped CustomEnchants files into a fresh data folder. The edits must be on disk
 * before start(), and SlipsLegacyTest calls the same writeSettings() before starting its 1.8
 * server. Each test uses its own players and coordinates, so all of them share one server without
 * clashing.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Faults once found in the enchantments, commands, screen and listeners, on a newer server;
 * SlipsLegacyTest runs them on 1.8. laser.yml blacklists GOLD_BLOCK (layer.yml keeps OBSIDIAN),
 * layer.yml uses the level as range and tokenminer.yml shows a title without a subtitle.
 */
class SlipsTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        writeSettings();
        start(false, false, true);
    }

    static void writeSettings() throws Exception {
        newServerDir();
        File custom = new File(dataFolder(), "CustomEnchants");
        custom.mkdirs();
        copyWith("laser.yml", "  - OBSIDIAN", "  - GOLD_BLOCK", custom);
        copyWith("layer.yml", "use-level-as-range: false", "use-level-as-range: true", custom);
        // This enables the title and drops the comma after "&aTokenMiner", the edit that
        // aTitleWithoutSubtitleIsReportedAsInvalid relies on.
        copyWith("tokenminer.yml", "enabled: false\n    text: \"&aTokenMiner,", "enabled: true\n    text: \"&aTokenMiner", custom);
    }

    private static void copyWith(String name, String from, String to, File dir) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("src/main/resources/CustomEnchants", name)), StandardCharsets.UTF_8);
        // Asserting that the original text is present makes a changed shipped file fail here,
        // instead of being copied unedited.
        assertTrue(text.contains(from), name);
        Files.write(new File(dir, name).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void customEnchantmentIsBoughtAndRemovedByCommand() {
        run("join Cid", "op Cid", "give Cid DIAMOND_PICKAXE", "console prisonenchants set Cid 1000");
        // Buying with no level and with level 1 each add one level for 500 tokens, taking the
        // balance from 1000 to 0 and Explosive to 2.
        String out = run("cmd Cid prisonenchants enchant explosive", "cmd Cid prisonenchants enchant explosive 1");
        assertEquals(2, out.split("Enchanted Explosive \\(\\+1\\) for 500 tokens").length - 1, out);
        assertTrue(run("inv Cid").contains("explosive:2 lore=[Explosive 2]"));
        // Each removal refunds 250, half the cost, and the second removal takes off the last
        // level.
        out = run("cmd Cid prisonenchants deenchant explosive", "cmd Cid prisonenchants deenchant explosive 1");
        assertEquals(2, out.split("Removed 1 level\\(s\\) of Explosive, refunded 250 tokens").length - 1, out);
        assertFalse(run("inv Cid").contains("explosive:"));
        // Both placeholders resolve because this class starts with PlaceholderAPI.
        out = run("placeholder Cid %prisonenchants_cost_explosive% %prisonenchants_name_laser%");
        assertTrue(out.contains("[placeholder] 500 Laser"), out);
    }

    @Test
    void laserSparesTheBlocksOnLaserYmlsBlacklist() {
        // Lex looks along +Z from 0.5 65 0.5: the laser hits 0 66 3 and breaks the cube around it.
        run("join Lex", "fill -3 60 3 3 70 5 STONE", "fill 0 66 3 0 66 3 GOLD_BLOCK", "give Lex DIAMOND_PICKAXE 1 laser:1",
                "interact Lex RIGHT_CLICK_AIR");
        // In the 3x3x2 box around the hit, the gold block stays and no stone is left.
        String out = run("blocks -1 65 3 1 67 4");
        assertTrue(out.contains("[blocks] 0 66 3 GOLD_BLOCK"), out);
        assertFalse(out.contains("STONE"), out);
    }

    @Test
    void layerPlaysItsEffectsWithoutWorldGuard() {
        // This is one lone block on a server without WorldGuard, yet the sound and particle still
        // play.
        String out = run("join Lay", "fill 20 62 20 20 62 20 STONE", "give Lay DIAMOND_PICKAXE 1 layer:1", "break Lay 20 62 20");
        assertTrue(out.contains("[Lay sound] ENTITY_GENERIC_EXPLODE 1 1 at 20 62 20"), out);
        assertTrue(out.contains("[Lay particle] EXPLOSION_LARGE at 20 62 20"), out);
    }

    @Test
    void layerWithLevelAsRangeTakesAFlatLayer() {
        // Level 1: the 3x3 on the broken block's layer goes, the layers above and below stay.
        run("join Flo", "fill 29 61 29 33 63 33 STONE", "give Flo DIAMOND_PICKAXE 1 layer:1", "break Flo 31 62 31");
        // The 5x3x5 fill holds 75 stone; taking away the 3x3 on the broken block's layer leaves
        // 66.
        String out = run("blocks 29 61 29 33 63 33");
        assertTrue(out.contains("[blocks] STONE=66"), out);
        assertTrue(run("blocks 30 62 30 32 62 32").contains("[blocks] none"));
    }

    @Test
    void tokenMinerWithDelayThreePaysOnTheThirdBlock() {
        run("join Tom", "give Tom DIAMOND_PICKAXE 1 tokenminer:1", "fill 40 60 40 40 62 40 STONE");
        // The first two breaks pay nothing; with delay 3, the third pays 10.
        String out = run("break Tom 40 60 40", "break Tom 40 61 40");
        assertFalse(out.contains("[Tom actionbar]"), out);
        out = run("break Tom 40 62 40");
        assertTrue(out.contains("[Tom actionbar] +10 tokens"), out);
        assertTrue(run("cmd Tom prisonenchants").contains("Your balance: 10 tokens."));
    }

    @Test
    void enchantingThroughTheScreenHidesTheEnchants() {
        // 100 tokens buys exactly one Fortune level at 100.
        run("join Hid", "give Hid DIAMOND_PICKAXE", "console prisonenchants set Hid 100", "cmd Hid prisonenchants enchant",
                "click Hid top 2 left");
        String inv = run("inv Hid");
        // The bought item carries HIDE_ENCHANTS besides its lore line.
        assertTrue(inv.contains("0: DIAMOND_PICKAXE x1 fortune:1 lore=[Fortune 1] flags=[HIDE_ENCHANTS]"), inv);
    }

    @Test
    void removingTheLastLevelFromAnItemWithoutLoreRemovesTheEnchantment() {
        run("join Nol", "give Nol STONE 1 speed:1", "cmd Nol prisonenchants enchant");
        // Slot 22 is Speed; the stone item has no lore, and its last level must still go.
        String out = run("click Nol top 22 right");
        assertTrue(out.contains("[Nol] [PE] Removed 1 level(s) of Speed, refunded 125 tokens."), out);
        String inv = run("inv Nol");
        assertFalse(inv.contains("speed:"), inv);

        // Shift-right removes every level, here too, and refunds them once.
        run("give Nol DIAMOND_PICKAXE 1 fortune:3", "hold Nol 1", "cmd Nol prisonenchants enchant", "console prisonenchants set Nol 0");
        // The second shift-right finds no Fortune left, so the message appears only once.
        out = run("click Nol top 2 shift-right", "click Nol top 2 shift-right");
        assertEquals(1, out.split("Removed 3 level\\(s\\) of Fortune, refunded 150 tokens").length - 1, out);
        assertFalse(run("inv Nol").contains("fortune:"));
        assertTrue(run("cmd Nol prisonenchants").contains("Your balance: 150 tokens."));
    }

    @Test
    void deenchantOthersConfirmsWithItsOwnMessage() {
        run("join Ada", "op Ada", "join Ben", "give Ben DIAMOND_PICKAXE 1 fortune:2");
        // Ada names level 1 and Ben as the target, so Ben's Fortune 2 drops to 1 and Ada gets the
        // confirmation.
        String out = run("cmd Ada prisonenchants deenchant fortune 1 Ben");
        assertTrue(out.contains("[Ada] [PE] Removed fortune from Ben's item."), out);
        assertTrue(run("inv Ben").contains("fortune:1"));
    }

    @Test
    void switchingBetweenTwoSpeedItemsOrClickingTheScreenKeepsSpeed() {
        run("join Sia", "setslot Sia 1 STONE 1 speed:1", "setslot Sia 2 DIRT 1 speed:1", "hold Sia 1");
        // SPEED 0 is the effect's amplifier, one below the level of speed:1.
        assertTrue(run("effects Sia").contains("[effects Sia] SPEED 0"));
        run("hold Sia 2");
        String out = run("effects Sia");
        assertTrue(out.contains("[effects Sia] SPEED 0"), out);
        // Slot 2 of the enchanter screen is not the held hotbar slot 2.
        run("cmd Sia prisonenchants enchant", "click Sia top 2 left");
        out = run("effects Sia");
        assertTrue(out.contains("[effects Sia] SPEED 0"), out);
    }

    @Test
    void takingOffAnEnchantedChestplateRemovesItsEffect() {
        // Shift-left on own slot 9 puts the chestplate on, and speed:2 shows as amplifier 1.
        run("join Cam", "setslot Cam 9 DIAMOND_CHESTPLATE 1 speed:2", "click Cam own 9 shift-left");
        assertTrue(run("effects Cam").contains("[effects Cam] SPEED 1"));
        // Clicking own slot 38 lifts the worn chestplate onto the cursor, which must end the
        // effect.
        run("click Cam own 38 left");
        String out = run("effects Cam", "inv Cam");
        assertTrue(out.contains("[effects Cam] none"), out);
        assertTrue(out.contains("[inv Cam] cursor: DIAMOND_CHESTPLATE"), out);
    }

    @Test
    void aTitleWithoutSubtitleIsReportedAsInvalid() {
        run("join Tim", "give Tim DIAMOND_PICKAXE 1 tokenminer:1", "fill 30 60 30 30 62 30 STONE");
        String out = run("break Tim 30 60 30", "break Tim 30 61 30", "break Tim 30 62 30");
        assertTrue(out.contains("Invalid title!"), out);
        // No exception leaves the listener: the bad title is reported, not thrown.
        assertFalse(out.contains("Could not pass event"), out);
    }
}
