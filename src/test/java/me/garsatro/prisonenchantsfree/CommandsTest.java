/*
 * Drives /prisonenchants and its aliases on a test server through the ServerTest script commands
 * such as join, op, cmd, console, give, inv, tab, interact and perm. One server, started once in
 * startServer, serves every test, and no two tests name the same player. The tests cover balance
 * and help, reload, buying and refunding levels, checks, token administration for online and
 * offline players, tab completion, error messages and the first-join entry. Each test asserts on
 * the text run() returns and reads balances back through bal.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * /prisonenchants on the newer setting (Commands), with the enchanter screen off.
 */
class CommandsTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        // enchanter.yml is written before start(), so the file is already in place, with the
        // enchanter screen off, when the plugin loads.
        newServerDir();
        dataFolder().mkdirs();
        Files.write(new File(dataFolder(), "enchanter.yml").toPath(), "gui:\n  enabled: false\n".getBytes(StandardCharsets.UTF_8));
        start(false, false, false);
    }

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing <" + part + "> in:\n" + out);
    }

    @Test
    void ownBalanceAndHelp() {
        // A player who has just joined has the 0-token entry the join listener writes.
        has(run("join Ada", "cmd Ada prisonenchants"), "[Ada] [PE] Your balance: 0 tokens.");
        String help = run("console prisonenchants");
        has(help, "[console] ------ PrisonEnchants ------", "[console] /prisonenchants reload - reload the files");
        assertEquals(help, run("console prisonenchants help"));
        has(run("op Ada", "cmd Ada prisonenchants help"), "[Ada] /prisonenchants bal <player> - a player's balance");
    }

    @Test
    void reloadReadsTheFilesAgain() throws Exception {
        File messages = new File(dataFolder(), "messages.yml");
        // The original bytes are kept so the finally block can restore them and reload, leaving
        // later tests with the original messages.
        byte[] original = Files.readAllBytes(messages.toPath());
        try {
            String edited = new String(original, StandardCharsets.UTF_8).replace("&aFiles reloaded.", "&aFiles read again.");
            Files.write(messages.toPath(), edited.getBytes(StandardCharsets.UTF_8));
            // The reply uses the edited text, which shows the reload read messages.yml again
            // before answering.
            has(run("console prisonenchants reload"), "[console] [PE] Files read again.");
        } finally {
            Files.write(messages.toPath(), original);
            run("console prisonenchants reload");
        }
    }

    @Test
    void enchantBuysOneLevel() {
        // At 100 tokens a level, two single purchases leave 1000 - 200 = 800.
        run("join Ben", "op Ben", "console prisonenchants set Ben 1000", "give Ben DIAMOND_PICKAXE");
        has(run("cmd Ben prisonenchants enchant"), "[Ben] [PE] Usage: /prisonenchants enchant <enchant> [level] [player]");
        has(run("cmd Ben prisonenchants enchant fortune"), "[Ben] [PE] Enchanted Fortune (+1) for 100 tokens.");
        // HIDE_ENCHANTS hides the enchantment itself, and the lore line shows it instead.
        has(run("inv Ben"), "0: DIAMOND_PICKAXE x1 fortune:1 lore=[Fortune 1] flags=[HIDE_ENCHANTS]");
        // The name is looked up lowercased; the lore line is renumbered, not added again.
        run("cmd Ben prisonenchants enchant Fortune");
        has(run("inv Ben"), "fortune:2 lore=[Fortune 2]");
        has(run("console prisonenchants bal Ben"), "Ben's balance: 800 tokens.");
    }

    @Test
    void enchantBuysSeveralLevelsUpToTheMax() {
        run("join Cat", "op Cat", "console prisonenchants set Cat 2000", "give Cat DIAMOND_PICKAXE");
        // Fortune stops at level 10. After 3 levels, a request for 20 buys only 7 for 700, so 2000
        // - 300 - 700 = 1000, shown as 1K.
        has(run("cmd Cat prisonenchants enchant fortune 3"), "[Cat] [PE] Enchanted Fortune (+3) for 300 tokens.");
        has(run("cmd Cat prisonenchants enchant fortune 20"), "[Cat] [PE] Enchanted Fortune (+7) for 700 tokens.");
        has(run("inv Cat"), "fortune:10 lore=[Fortune 10]");
        has(run("cmd Cat prisonenchants enchant fortune"), "[Cat] [PE] Fortune is already at its max level.");
        has(run("console prisonenchants bal Cat"), "Cat's balance: 1K tokens.");
    }

    @Test
    void enchantAnotherPlayer() {
        // Dan has no balance set. Eve's balance falls by 200 for the 2 levels put on her pickaxe.
        run("join Dan", "op Dan", "join Eve", "console prisonenchants set Eve 500", "give Eve IRON_PICKAXE");
        has(run("cmd Dan prisonenchants enchant fortune 2 Eve"), "[Dan] [PE] Enchanted fortune on Eve's item.");
        has(run("inv Eve"), "0: IRON_PICKAXE x1 fortune:2 lore=[Fortune 2]");
        has(run("console prisonenchants bal Eve"), "Eve's balance: 300 tokens.");
    }

    @Test
    void deenchantRemovesLevelsWithRefund() {
        // Five levels cost 500, leaving 1500. Each level removed refunds 50, half its price.
        run("join Fay", "op Fay", "console prisonenchants set Fay 2000", "give Fay DIAMOND_PICKAXE", "cmd Fay prisonenchants enchant fortune 5");
        has(run("cmd Fay prisonenchants deenchant fortune"), "[Fay] [PE] Removed 1 level(s) of Fortune, refunded 50 tokens.");
        has(run("inv Fay"), "fortune:4 lore=[Fortune 4]");
        has(run("cmd Fay prisonenchants deenchant fortune 2"), "[Fay] [PE] Removed 2 level(s) of Fortune, refunded 100 tokens.");
        has(run("inv Fay"), "fortune:2 lore=[Fortune 2]");
        // More levels than the item has removes them all, the lore line with them.
        String out = run("console prisonenchants deenchant fortune 9 Fay");
        // Removing from another player messages both the sender and the owner, and the owner gets
        // the refund.
        has(out, "[console] [PE] Removed fortune from Fay's item.", "[Fay] [PE] Removed 2 level(s) of Fortune, refunded 100 tokens.");
        assertFalse(run("inv Fay").contains("fortune"));
        has(run("cmd Fay prisonenchants deenchant fortune"), "[Fay] [PE] This item doesn't have that enchantment.");
        // Refunds of 50, 100 and 100 on top of 1500 give 1750, shown as 1.75K.
        has(run("console prisonenchants bal Fay"), "Fay's balance: 1.75K tokens.");
    }

    @Test
    void withdrawAndRedeemACheck() {
        run("join Gus", "op Gus", "console prisonenchants set Gus 1500");
        // Both withdrawals stack into one item of two checks, and 1500 - 1000 leaves 500.
        has(run("cmd Gus prisonenchants withdraw 500", "cmd Gus prisonenchants withdraw 500"), "[Gus] [PE] You withdrew 500 tokens.");
        has(run("inv Gus"), "0: PAPER x2 name=\"Token Check (500)\" lore=[Amount: 500, Right click to redeem.]");
        has(run("console prisonenchants bal Gus"), "Gus's balance: 500 tokens.");
        // 600 is more than the 500 left, so no third check is made, as the PAPER x1 below
        // confirms.
        has(run("cmd Gus prisonenchants withdraw 600"), "[Gus] [PE] You don't have that many tokens.");
        // One check of the stack is used per click.
        has(run("interact Gus RIGHT_CLICK_AIR"), "[Gus] [PE] You received 500 tokens.");
        has(run("inv Gus"), "0: PAPER x1");
        // Redeeming one 500 check brings the balance back to 1000.
        has(run("console prisonenchants bal Gus"), "Gus's balance: 1K tokens.");
    }

    @Test
    void tokenAdminOnAnOnlinePlayer() {
        run("join Hal");
        has(run("console prisonenchants set Hal 100"), "[console] [PE] Set Hal's balance to 100.");
        has(run("console prisonenchants add Hal 50"), "[console] [PE] Added 50 tokens to Hal.", "[Hal] [PE] You received 50 tokens.");
        has(run("console prisonenchants remove Hal 30"), "[console] [PE] Removed 30 tokens from Hal.", "[Hal] [PE] 30 tokens were taken from you.");
        // 100 + 50 - 30 leaves 120.
        has(run("console prisonenchants bal Hal"), "[console] [PE] Hal's balance: 120 tokens.");
        // Removing more than the balance takes what there is.
        has(run("console prisonenchants remove Hal 500"), "[console] [PE] Removed 120 tokens from Hal.");
        // At 0 the removal is refused instead of reporting 0 tokens removed.
        has(run("console prisonenchants remove Hal 1"), "[console] [PE] Hal has no tokens.");
        has(run("cmd Hal prisonenchants"), "[Hal] [PE] Your balance: 0 tokens.");
    }

    @Test
    void tokenAdminOnAnOfflinePlayer() {
        // Ivy has never joined, yet the commands act on her by name while she is offline.
        has(run("console prisonenchants set Ivy 100"), "[console] [PE] Set Ivy's balance to 100.");
        has(run("console prisonenchants add Ivy 20"), "[console] [PE] Added 20 tokens to Ivy.");
        has(run("console prisonenchants bal Ivy"), "[console] [PE] Ivy's balance: 120 tokens.");
        has(run("console prisonenchants remove Ivy 500"), "[console] [PE] Removed 120 tokens from Ivy.");
        has(run("console prisonenchants remove Ivy 1"), "[console] [PE] Ivy has no tokens.");
        // The balance is the one Ivy finds on joining: joining keeps an entry it finds.
        run("console prisonenchants set Ivy 70");
        has(run("join Ivy", "cmd Ivy prisonenchants"), "[Ivy] [PE] Your balance: 70 tokens.");
    }

    @Test
    void aliasesRunTheCommand() {
        // token and tokens are aliases of prisonenchants.
        has(run("join Jo", "cmd Jo token"), "[Jo] [PE] Your balance: 0 tokens.");
        has(run("console tokens bal Jo"), "[console] [PE] Jo's balance: 0 tokens.");
    }

    @Test
    void tabCompletion() {
        run("join Kim", "op Kim", "join Quin");
        // An op is offered every sub-command. Prefix matching ignores case, so RE gives reload and
        // remove.
        has(run("tab Kim prisonenchants "), "[tab] [reload, enchant, deenchant, help, withdraw, remove, add, set, bal, balance]");
        has(run("tab Kim prisonenchants RE"), "[tab] [reload, remove]");
        has(run("tab Kim prisonenchants enchant fo"), "[tab] [fortune]");
        has(run("tab Kim prisonenchants enchant ex"), "[tab] [explosive]");
        String potions = run("tab Kim prisonenchants deenchant s");
        has(potions, "slowness", "speed", "strength");
        // After an enchantment name the levels 1 to 3 are offered, and after a level the online
        // player names.
        has(run("tab Kim prisonenchants enchant fortune "), "[tab] [1, 2, 3]");
        has(run("tab Kim prisonenchants enchant fortune 1 "), "Kim", "Quin");
        has(run("tab Kim prisonenchants set Qu"), "[tab] [Quin]");
        // Quin is not op and is offered nothing.
        has(run("tab Quin prisonenchants "), "[tab] []");
    }

    @Test
    void errorsOfPermissionSenderAndSubCommand() {
        run("join Lou", "join Max", "op Max");
        // A player without op is refused every one of these, help included.
        for (String cmd : new String[]{"help", "enchant", "reload", "set Lou 5", "withdraw 5", "enchant fortune 1 Lou"}) {
            has(run("cmd Lou prisonenchants " + cmd), "[Lou] [PE] You don't have permission.");
        }
        // The single prisonenchants.help permission is enough for help.
        has(run("perm Lou prisonenchants.help", "cmd Lou prisonenchants help"), "[Lou] ------ PrisonEnchants ------");
        has(run("console prisonenchants withdraw 5"), "[console] [PE] Only players can do that.");
        // From the console, enchant and deenchant without a player name get the console usage,
        // whether or not a level is given.
        has(run("console prisonenchants enchant fortune"), "[console] [PE] Console Usage: /token enchant [Enchant] [Level] [Player]");
        has(run("console prisonenchants deenchant fortune 2"), "[console] [PE] Console Usage: /token deenchant [Enchant] [Level] [Player]");
        has(run("console prisonenchants set"), "[console] [PE] Please name a player.");
        has(run("console prisonenchants set Max"), "[console] [PE] Please give an amount.");
        // An unknown sub-command gets the same reply whatever arguments follow it.
        has(run("cmd Max prisonenchants foo"), "[Max] [PE] Unknown command, see /prisonenchants help.");
        has(run("cmd Max prisonenchants foo bar baz"), "[Max] [PE] Unknown command, see /prisonenchants help.");
    }

    @Test
    void errorsOfValues() {
        run("join Ned", "op Ned", "give Ned DIAMOND_PICKAXE");
        for (String cmd : new String[]{"enchant nosuch", "enchant nosuch 2", "deenchant nosuch", "deenchant nosuch 2", "enchant nosuch 1 Ned", "enchant a:b"}) {
            has(run("cmd Ned prisonenchants " + cmd), "[Ned] [PE] That enchantment doesn't exist.");
        }
        // 3000000000, larger than an int can hold, is rejected like x and the decimal 1.5.
        for (String cmd : new String[]{"enchant fortune x", "deenchant fortune x", "withdraw x", "withdraw 3000000000", "add Ned x", "set Ned 1.5"}) {
            has(run("cmd Ned prisonenchants " + cmd), "[Ned] [PE] That isn't a valid number.");
        }
        has(run("cmd Ned prisonenchants enchant fortune 1 Nobody"), "[Ned] [PE] That player isn't online.");
        has(run("cmd Ned prisonenchants deenchant fortune 1 Nobody"), "[Ned] [PE] That player isn't online.");
        // A negative balance gets its own message, not the number error.
        has(run("console prisonenchants set Ned -5"), "[console] [PE] You can't set a negative balance.");
        // Ned has 0 tokens, so a level costing 100 is not bought.
        has(run("cmd Ned prisonenchants enchant fortune"), "[Ned] [PE] You don't have enough tokens.");
        // The trailing newline checks that nothing follows x1, so the failed purchase left the
        // pickaxe unchanged.
        has(run("inv Ned"), "0: DIAMOND_PICKAXE x1\n");
        has(run("console prisonenchants bal Ned"), "Ned's balance: 0 tokens.");
    }

    @Test
    void firstJoinWritesTheEntry() {
        File data = new File(dataFolder(), "playerdata.yml");
        // No other test names Otto, so playerdata.yml has no entry for his UUID yet.
        String uuid = Bukkit.getOfflinePlayer("Otto").getUniqueId().toString();
        assertFalse(YamlConfiguration.loadConfiguration(data).contains(uuid));
        run("join Otto");
        // The entry is read back from the file, which shows it was saved to disk and not only held
        // in memory.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(data);
        assertTrue(saved.contains(uuid + ".Tokens"), "no entry for " + uuid);
        // The balance is stored as the long 0.
        assertEquals(0L, saved.getLong(uuid + ".Tokens"));
    }
}
