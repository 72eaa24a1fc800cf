/*
 * Implements the prisonenchants command. execute branches first on the number of arguments (0 to
 * 4) and then on the first word. Each branch checks a prisonenchants.* permission and hands the
 * work to EnchantSystem, DeEnchantSystem, EconomyHandler or the Enchanter GUI, and MessageManager
 * sends most replies. Enchant names are resolved by getEnchant in all enchant and de-enchant
 * paths. tabComplete builds suggestion lists from the same permissions and filters them by a
 * case-insensitive prefix of the word being typed. The only state is the plugin reference, so
 * configs are read fresh on each call.
 */
package me.garsatro.prisonenchantsfree.commands;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.commands.deEnchantSystem.DeEnchantSystem;
import me.garsatro.prisonenchantsfree.commands.enchantSystem.EnchantSystem;
import me.garsatro.prisonenchantsfree.gui.Enchanter;
import me.garsatro.prisonenchantsfree.managers.EconomyHandler;
import me.garsatro.prisonenchantsfree.managers.MessageManager;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

/**
 * Handles /prisonenchants and the aliases from "command-aliases" on newer servers, the twin of
 * CommandsLegacy. Enchantments are looked up by their key, e.g. "fortune" is minecraft:fortune.
 */
public class Commands extends Command {

    /**
     * The source of every config read in this class, and the object passed to each helper created
     * in execute.
     */
    private final PrisonEnchantsFree plugin;

    /**
     * The plugin's configs must already be loaded when this runs, since command-aliases is read
     * here; an absent key yields an empty alias list.
     */
    public Commands(PrisonEnchantsFree plugin) {
        super("prisonenchants");

        this.plugin = plugin;
        // Aliases are read from the configuration only when this command object is constructed.
        this.setAliases(plugin.configuration().getStringList("command-aliases"));
    }

    /**
     * Returns false on most permission, sender-type and lookup failures and true otherwise. That
     * includes unknown subcommands, which are answered with a message rather than a false return.
     */
    @Override
    public boolean execute(CommandSender s, String commandLabel, String[] args) {
        // The helpers are created fresh on every invocation and hold no state between commands.
        final MessageManager messMan = new MessageManager(plugin);
        final EnchantSystem enchSystem = new EnchantSystem(plugin);
        final DeEnchantSystem deEnchSystem = new DeEnchantSystem(plugin);

        // A player with no arguments sees their own token balance, the console gets the help text.
        if (args.length == 0) {
            if (s instanceof Player) messMan.playerTokens((Player) s);

            else messMan.helpMessage(s);
        }

        // The args.length tests are separate ifs, but at most one can match, so each call runs a
        // single branch.
        if (args.length == 1) {
            switch (args[0]) {
                case "enchant":
                    // With the GUI disabled a bare "enchant" prints usage after a permission
                    // check. With it enabled players get the enchanter GUI, the console usage.
                    if (!plugin.enchanter().getBoolean("gui.enabled")) {
                        if (!s.hasPermission("prisonenchants.enchant")) {
                            messMan.noPermission(s);
                            return false;
                        }

                        messMan.enchantUsage(s);
                    } else {
                        // In the GUI branch this method checks no permission before opening the
                        // enchanter for a player.
                        if (s instanceof Player) new Enchanter(plugin).openEnchanter((Player) s);
                        else messMan.enchantUsage(s);
                    }
                    break;

                // A bare deenchant has no GUI path, unlike enchant; it only prints usage.
                case "deenchant":
                    if (s.hasPermission("prisonenchants.deenchant")) {
                        messMan.deenchantUsage(s);
                    } else messMan.noPermission(s);
                    break;

                // Reloading goes through the plugin to its ConfigManager; the confirmation is sent
                // after the reload call returns.
                case "reload":
                    if (s.hasPermission("prisonenchants.reload")) {
                        plugin.reloadConfigs();
                        messMan.reloadMessage(s);
                    } else messMan.noPermission(s);
                    break;

                case "help":
                    if (s.hasPermission("prisonenchants.help")) {
                        messMan.helpMessage(s);
                    } else messMan.noPermission(s);
                    break;

                // With one argument set, add, remove and balance lack a target, so they only
                // prompt for a player.
                case "set":
                    if (s.hasPermission("prisonenchants.set")) {
                        messMan.specifyPlayer(s);
                    } else messMan.noPermission(s);
                    break;

                case "add":
                    if (s.hasPermission("prisonenchants.add")) {
                        messMan.specifyPlayer(s);
                    } else messMan.noPermission(s);
                    break;

                case "remove":
                    if (s.hasPermission("prisonenchants.remove")) {
                        messMan.specifyPlayer(s);
                    } else messMan.noPermission(s);
                    break;

                // Both spellings share one case, so bal and balance behave identically here and in
                // the two-argument form.
                case "bal":
                case "balance":
                    if (s.hasPermission("prisonenchants.balance")) {
                        messMan.specifyPlayer(s);
                    } else messMan.noPermission(s);
                    break;

                default:
                    messMan.unknownCommand(s);
                    break;
            }
        }

        // Two-argument forms act on the sender's own item or balance, except balance, which looks
        // up another player, and the money commands, which prompt for the missing number.
        if (args.length == 2) {
            switch (args[0]) {
                case "enchant":
                    if (!s.hasPermission("prisonenchants.enchant")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // The console is refused with a literal colored usage line, not with a
                    // MessageManager message.
                    if (!(s instanceof Player)) {
                        s.sendMessage(ChatUtils.color("&8[&aP&9E&8] &cConsole Usage: /token enchant [Enchant] [Level] [Player]"));
                        return false;
                    }

                    // The name is lowercased before lookup and passed on in lowercase, so
                    // "Fortune" and "fortune" resolve alike.
                    Enchantment enchToAdd = getEnchant(args[1]);
                    if (enchToAdd == null) {
                        messMan.invalidEnchant((Player) s);
                        return false;
                    }

                    enchSystem.enchant((Player) s, enchToAdd, args[1].toLowerCase());
                    break;

                case "deenchant":
                    if (!s.hasPermission("prisonenchants.deenchant")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    if (!(s instanceof Player)) {
                        s.sendMessage(ChatUtils.color("&8[&aP&9E&8] &cConsole Usage: /token deenchant [Enchant] [Level] [Player]"));
                        return false;
                    }

                    Enchantment enchToRemove = getEnchant(args[1]);
                    if (enchToRemove == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    deEnchSystem.deEnchant((Player) s, enchToRemove, args[1].toLowerCase());
                    break;

                // The console refusal here uses the nonPlayer message rather than a usage line,
                // unlike enchant and deenchant.
                case "withdraw":
                    if (!s.hasPermission("prisonenchants.withdraw")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    if (!(s instanceof Player)) {
                        messMan.nonPlayer(s);
                        return false;
                    }

                    try {
                        // Withdraw amounts are parsed as int, anything beyond the int range is an
                        // invalid number.
                        int amount = Integer.parseInt(args[1]);
                        // Only the parse is guarded, so zero or a negative value such as "-5"
                        // parses and is passed to EconomyHandler unchanged.
                        EconomyHandler.withdraw((Player) s, amount);
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber((Player) s);
                    }
                    break;

                // With two arguments the target name is present but the amount is missing, so set,
                // add and remove only prompt for a number.
                case "set":
                    if (s.hasPermission("prisonenchants.set")) {
                        messMan.specifyNumber(s);
                    } else messMan.noPermission(s);
                    break;

                case "add":
                    if (s.hasPermission("prisonenchants.add")) {
                        messMan.specifyNumber(s);
                    } else messMan.noPermission(s);
                    break;

                case "remove":
                    if (s.hasPermission("prisonenchants.remove")) {
                        messMan.specifyNumber(s);
                    } else messMan.noPermission(s);
                    break;

                // Looking up a named player needs no Player sender, so the console can check
                // anyone's balance.
                case "bal":
                case "balance":
                    if (!s.hasPermission("prisonenchants.balance")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // An exact online match is preferred, else the name is resolved as an offline
                    // player.
                    if (Bukkit.getPlayerExact(args[1]) == null) {
                        // Looking a name up as an offline player yields an object even for a name
                        // that has never joined, so otherTokens always gets a non-null player
                        // here.
                        final OfflinePlayer p = Bukkit.getOfflinePlayer(args[1]);
                        messMan.otherTokens(s, p);
                        return true;
                    } else {
                        final Player p = Bukkit.getPlayerExact(args[1]);
                        messMan.otherTokens(s, p);
                    }
                    break;

                default:
                    messMan.unknownCommand(s);
                    break;
            }
        }

        // Three-argument forms take a level or an amount. The money commands need no Player sender
        // because the target is named in args[1].
        if (args.length == 3)
            switch (args[0]) {
                case "enchant":
                    if (!s.hasPermission("prisonenchants.enchant")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    if (!(s instanceof Player)) {
                        s.sendMessage(ChatUtils.color("&8[&aP&9E&8] &cConsole Usage: /token enchant [Enchant] [Level] [Player]"));
                        return false;
                    }

                    // Both the lookup and the parse sit inside the try, but only
                    // NumberFormatException is caught; getEnchant already turns its own
                    // IllegalArgumentException into null. For example, "enchant foo 2" parses
                    // level 2, finds no enchant and reports an invalid enchant.
                    try {
                        Enchantment ench = getEnchant(args[1]);
                        // The level is parsed before the enchant is checked, so a bad level
                        // reports an invalid number, not an invalid enchant.
                        int level = Integer.parseInt(args[2]);

                        if (ench == null) messMan.invalidEnchant(s);
                        else enchSystem.levelEnchant((Player) s, ench, args[1].toLowerCase(), level);
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber((Player) s);
                    }
                    break;

                case "deenchant":
                    if (!s.hasPermission("prisonenchants.deenchant")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    if (!(s instanceof Player)) {
                        s.sendMessage(ChatUtils.color("&8[&aP&9E&8] &cConsole Usage: /token deenchant [Enchant] [Level] [Player]"));
                        return false;
                    }

                    // Unlike the three-argument enchant, the name is checked before the level is
                    // parsed, so "deenchant foo abc" reports an invalid enchant, not an invalid
                    // number.
                    if (getEnchant(args[1]) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }
                    // Only number errors are caught here, the enchant name was already checked.
                    try {
                        // The enchant is looked up again because the check above does not keep its
                        // result.
                        Enchantment ench = getEnchant(args[1]);
                        int level = Integer.parseInt(args[2]);

                        deEnchSystem.levelDeEnchant((Player) s, ench, args[1].toLowerCase(), level);
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber((Player) s);
                    }
                    break;

                case "set":
                    if (!s.hasPermission("prisonenchants.set")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // Permission failures return before the try, so only a bad amount reaches the
                    // catch; for example, "set name 5000000000" parses as a long, where int
                    // parsing would have failed.
                    try {
                        // Token amounts are parsed as long, levels and withdraw amounts as int.
                        long amount = Long.parseLong(args[2]);

                        // The online player is used when present, else the name is resolved to an
                        // offline player.
                        if (Bukkit.getPlayerExact(args[1]) != null) {
                            Player target = Bukkit.getPlayerExact(args[1]);
                            EconomyHandler.setTokens(s, target, amount);
                        } else {
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                            EconomyHandler.setTokens(s, target, amount);
                            return false;
                        }
                    } catch (NumberFormatException ex) {
                        messMan.invalidNumber(s);
                    }
                    break;

                case "add":
                    if (!s.hasPermission("prisonenchants.add")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    try {
                        long amount = Long.parseLong(args[2]);

                        if (Bukkit.getPlayerExact(args[1]) != null) {
                            Player target = Bukkit.getPlayerExact(args[1]);
                            EconomyHandler.addTokens(s, target, amount);
                        } else {
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                            EconomyHandler.addTokens(s, target, amount);
                            return false;
                        }
                    } catch (NumberFormatException ex) {
                        messMan.invalidNumber(s);
                    }
                    break;

                case "remove":
                    if (!s.hasPermission("prisonenchants.remove")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // Here the amount is parsed inside each branch, after the online lookup, but a
                    // bad amount still ends in the same catch.
                    try {
                        if (Bukkit.getPlayerExact(args[1]) != null) {
                            long amount = Long.parseLong(args[2]);
                            Player target = Bukkit.getPlayerExact(args[1]);
                            EconomyHandler.removeTokens(s, target, amount);
                        } else {
                            long amount = Long.parseLong(args[2]);
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                            EconomyHandler.removeTokens(s, target, amount);
                            return true;
                        }
                    } catch (NumberFormatException ex) {
                        messMan.invalidNumber(s);
                    }
                    break;

                default:
                    messMan.unknownCommand(s);
                    break;
            }

        // Four-argument forms apply a level to another online player. They need the ".others"
        // permission and no Player sender, so the console can use them.
        if (args.length == 4) {
            switch (args[0]) {
                case "enchant":
                    if (!s.hasPermission("prisonenchants.enchant.others")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // Only online players can be targeted.
                    if (Bukkit.getPlayerExact(args[3]) == null) {
                        messMan.cannotFindPlayer(s);
                        return false;
                    }

                    // The player is checked before the enchant name here, the reverse of the
                    // deenchant case, so an offline target combined with a bad name reports the
                    // missing player.
                    try {
                        Enchantment ench = getEnchant(args[1]);
                        int level = Integer.parseInt(args[2]);
                        Player p = Bukkit.getPlayerExact(args[3]);

                        if (ench == null) {
                            messMan.invalidEnchant(s);
                        } else {
                            enchSystem.levelEnchant(p, ench, args[1].toLowerCase(), level);
                            // The confirmation to the sender follows levelEnchant without checking
                            // any outcome from it.
                            messMan.enchantOthers(s, p, args[1].toLowerCase());
                        }
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber(s);
                    }
                    break;

                case "deenchant":
                    if (!s.hasPermission("prisonenchants.deenchant.others")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // Here the enchant name is checked before the player.
                    if (getEnchant(args[1]) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    // Only online players can be de-enchanted, exactly as in the four-argument
                    // enchant.
                    if (Bukkit.getPlayerExact(args[3]) == null) {
                        messMan.cannotFindPlayer(s);
                        return false;
                    }

                    try {
                        Enchantment ench = getEnchant(args[1]);
                        int level = Integer.parseInt(args[2]);
                        Player p = Bukkit.getPlayerExact(args[3]);

                        deEnchSystem.levelDeEnchant(p, ench, args[1].toLowerCase(), level);
                        messMan.deenchantOthers(s, p, args[1].toLowerCase());
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber(s);
                    }
                    break;

                default:
                    messMan.unknownCommand(s);
                    break;
            }
        }
        // Any argument count above four reaches this point without sending a message.
        return true;
    }

    /**
     * The enchantment registered under minecraft:<name lowercased>, null when there is none. A
     * name the key format refuses (e.g. "a:b") is unknown too.
     */
    private Enchantment getEnchant(String name) {
        // getByKey returns null for a well-formed key with no registered enchantment, and the
        // catch covers names that NamespacedKey.minecraft rejects.
        try {
            return Enchantment.getByKey(NamespacedKey.minecraft(name.toLowerCase()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Suggests the word being typed. The first word gets subcommands, the second gets enchant keys
     * after enchant or deenchant, the third gets levels 1 to 3, and the fourth gets online names.
     * Add, set and remove get online names in the second position. Every other position returns
     * null.
     */
    @Override
    public List<String> tabComplete(CommandSender s, String alias, String[] args) throws IllegalArgumentException {

        // Only subcommands the sender holds the permission for are offered, and their order here
        // is also the order of the suggestions.
        List<String> args1 = new ArrayList<>();

        if (s.hasPermission("prisonenchants.reload")) args1.add("reload");

        if (s.hasPermission("prisonenchants.enchant")) args1.add("enchant");

        if (s.hasPermission("prisonenchants.deenchant")) args1.add("deenchant");

        if (s.hasPermission("prisonenchants.help")) args1.add("help");

        if (s.hasPermission("prisonenchants.withdraw")) args1.add("withdraw");

        if (s.hasPermission("prisonenchants.remove")) args1.add("remove");

        if (s.hasPermission("prisonenchants.add")) args1.add("add");

        if (s.hasPermission("prisonenchants.set")) args1.add("set");

        // Both spellings are offered because execute treats "bal" and "balance" alike.
        if (s.hasPermission("prisonenchants.balance")) args1.add("bal");

        if (s.hasPermission("prisonenchants.balance")) args1.add("balance");

        // The key and name lists are rebuilt on every call, even when the position being completed
        // uses none of them.
        final List<String> enchantsEnchant = new ArrayList<>();
        if (s.hasPermission("prisonenchants.enchant")) {
            // Suggested enchant names are the keys of the registered enchantments.
            for (Enchantment ench : Enchantment.values()) {
                enchantsEnchant.add(MethodUtils.getEnchantKey(ench));
            }
        }

        final List<String> enchantsDeenchant = new ArrayList<>();
        if (s.hasPermission("prisonenchants.deenchant")) {
            for (Enchantment ench : Enchantment.values()) {
                enchantsDeenchant.add(MethodUtils.getEnchantKey(ench));
            }
        }

        // Used only for the add, set and remove player argument.
        final List<String> playerList = new ArrayList<>();
        // Filled for every sender without any permission check.
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            playerList.add(p.getName());
        }

        // Each .others list stays empty without its permission, so the fourth position then
        // suggests nothing.
        final List<String> enchantOthersPlayersList = new ArrayList<>();
        if (s.hasPermission("prisonenchants.enchant.others"))
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                enchantOthersPlayersList.add(p.getName());
            }

        final List<String> deenchantOthersPlayersList = new ArrayList<>();
        if (s.hasPermission("prisonenchants.deenchant.others"))
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                deenchantOthersPlayersList.add(p.getName());
            }

        final List<String> resultArgs1 = new ArrayList<>();
        // args holds the words typed so far, and the last one may be empty, so args.length tells
        // which position is being completed; an empty last word matches every entry.
        if (args.length == 1) {
            for (String a : args1) {
                // Case-insensitive prefix match, "RE" matches both "reload" and "remove".
                if (a.toLowerCase().startsWith(args[0].toLowerCase())) {
                    resultArgs1.add(a);
                }
            }
            return resultArgs1;
        }

        final List<String> enchantListEnchant = new ArrayList<>();
        // Keys are matched case-insensitively against the second word, so "FOR" matches "fortune".
        if (args.length == 2 && args[0].equalsIgnoreCase("enchant")) {
            for (String a : enchantsEnchant) {
                if (a.toLowerCase().startsWith(args[1].toLowerCase())) {
                    enchantListEnchant.add(a);
                }
            }
            return enchantListEnchant;
        }

        final List<String> enchantListDeenchant = new ArrayList<>();
        if (args.length == 2 && args[0].equalsIgnoreCase("deenchant")) {
            for (String a : enchantsDeenchant) {
                if (a.toLowerCase().startsWith(args[1].toLowerCase())) {
                    enchantListDeenchant.add(a);
                }
            }
            return enchantListDeenchant;
        }

        // Levels 1 to 3 are offered to senders with the enchant or the de-enchant permission.
        final List<String> numbers = new ArrayList<>();
        // The else if adds the same three levels, so a sender holding both permissions gets them
        // once, not twice.
        if (s.hasPermission("prisonenchants.enchant")) {
            numbers.add("1");
            numbers.add("2");
            numbers.add("3");
        } else if (s.hasPermission("prisonenchants.deenchant")) {
            numbers.add("1");
            numbers.add("2");
            numbers.add("3");
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("enchant")) {
            // removeIf filters the list in place, so typing "2" leaves only ["2"], and typing "4"
            // leaves an empty list.
            numbers.removeIf(a -> !a.toLowerCase().startsWith(args[2].toLowerCase()));
            return numbers;
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("deenchant")) {
            numbers.removeIf(a -> !a.toLowerCase().startsWith(args[2].toLowerCase()));
            return numbers;
        }

        if (args.length == 4 && args[0].equalsIgnoreCase("enchant")) {
            enchantOthersPlayersList.removeIf(a -> !a.toLowerCase().startsWith(args[3].toLowerCase()));
            return enchantOthersPlayersList;
        }

        if (args.length == 4 && args[0].equalsIgnoreCase("deenchant")) {
            deenchantOthersPlayersList.removeIf(a -> !a.toLowerCase().startsWith(args[3].toLowerCase()));
            return deenchantOthersPlayersList;
        }

        // Reached only when no earlier branch returned, so enchant and deenchant never fall
        // through to this list.
        final List<String> playersOnline = new ArrayList<>();
        // Only online names are suggested here.
        if (args.length == 2 && (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove"))) {
            for (String a : playerList) {
                if (a.toLowerCase().startsWith(args[1].toLowerCase())) {
                    playersOnline.add(a);
                }
            }
            return playersOnline;
        }

        // Every other position gets null from this method.
        return null;
    }
}
