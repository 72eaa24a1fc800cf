/*
 * Handles the prisonenchants command and its configured aliases on servers built against the
 * v1_8_R3 internals. execute branches first on the argument count and then on the first argument,
 * checking permissions and the sender type before handing the work to the enchant and de-enchant
 * systems, to EconomyHandler token operations or to MessageManager replies. Enchantments are
 * looked up by lower-cased name in the NMS Enchantment registry and wrapped in a CraftEnchantment
 * before being passed on. tabComplete suggests subcommands, enchant keys, levels and player names,
 * filtered by permission and by a case-insensitive prefix of what has been typed. The only state
 * kept between calls is the plugin reference.
 */
package me.garsatro.prisonenchantsfree.commands;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.commands.deEnchantSystem.DeEnchantSystemLegacy;
import me.garsatro.prisonenchantsfree.commands.enchantSystem.EnchantSystemLegacy;
import me.garsatro.prisonenchantsfree.gui.Enchanter;
import me.garsatro.prisonenchantsfree.managers.EconomyHandler;
import me.garsatro.prisonenchantsfree.managers.MessageManager;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.NMSUtils;

import net.minecraft.server.v1_8_R3.Enchantment;
import net.minecraft.server.v1_8_R3.MinecraftKey;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;
import org.bukkit.entity.Player;

/**
 * Extends Bukkit's Command directly, so both dispatch (execute) and completion (tabComplete) are
 * overridden here rather than handed to a separate executor.
 */
public class CommandsLegacy extends Command {

    /**
     * Supplies the configuration, the enchanter settings and the reload hook, and is passed into
     * every helper built on each call.
     */
    private final PrisonEnchantsFree plugin;

    public CommandsLegacy(PrisonEnchantsFree plugin) {
        super("prisonenchants");

        this.plugin = plugin;
        // Aliases are read only here, at construction, from the command-aliases string list in the
        // plugin's configuration.
        this.setAliases(plugin.configuration().getStringList("command-aliases"));
    }

    @Override
    public boolean execute(CommandSender s, String commandLabel, String[] args) {
        // New helpers are created on every invocation and none is stored on the instance.
        final MessageManager messMan = new MessageManager(plugin);
        final EnchantSystemLegacy enchSystemLegacy = new EnchantSystemLegacy(plugin);
        final DeEnchantSystemLegacy deEnchSystemLegacy = new DeEnchantSystemLegacy(plugin);

        // The count blocks below are separate ifs, but their lengths exclude one another, so at
        // most one runs. More than four arguments matches none of them, and the method falls
        // through to return true without sending any reply.
        if (args.length == 0) {
            // With no arguments, a player is shown their own token balance and any other sender
            // gets the help text.
            if (s instanceof Player) messMan.playerTokens((Player) s);

            else messMan.helpMessage(s);
        }

        if (args.length == 1) {
            // A switch on a String compares with equals, so subcommands are case-sensitive here
            // ("Enchant" reaches default), unlike the equalsIgnoreCase checks in tabComplete.
            switch (args[0]) {
                case "enchant":
                    // The enchant permission is checked only in this non-GUI branch. When
                    // gui.enabled is true, a player is given the enchanter menu directly and the
                    // console gets the usage text.
                    if (!plugin.enchanter().getBoolean("gui.enabled")) {
                        if (!s.hasPermission("prisonenchants.enchant")) {
                            messMan.noPermission(s);
                            return false;
                        }

                        messMan.enchantUsage(s);
                    } else {
                        if (s instanceof Player) new Enchanter(plugin).openEnchanter((Player) s);
                        else messMan.enchantUsage(s);
                    }
                    break;

                case "deenchant":
                    if (s.hasPermission("prisonenchants.deenchant")) {
                        messMan.deenchantUsage(s);
                    } else messMan.noPermission(s);
                    break;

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

                case "set":
                    if (s.hasPermission("prisonenchants.set")) {
                        // set, add, remove and balance all need a target player next, so on its
                        // own each subcommand only asks for one once the permission check passes.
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

        if (args.length == 2) {
            switch (args[0]) {
                case "enchant":
                    if (!s.hasPermission("prisonenchants.enchant")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    if (!(s instanceof Player)) {
                        // A non-player sender holds no item, so it is pointed to the four-argument
                        // form that names a target player.
                        s.sendMessage(ChatUtils.color("&8[&aP&9E&8] &cConsole Usage: /token enchant [Enchant] [Level] [Player]"));
                        return false;
                    }

                    // The name is lower-cased before the lookup, so EFFICIENCY and efficiency
                    // resolve the same way. A null result stops here, before a CraftEnchantment is
                    // built from it.
                    if (Enchantment.getByName(args[1].toLowerCase()) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    // The registry is queried a second time to get the value. Any
                    // IllegalArgumentException raised while wrapping or enchanting is reported as
                    // an invalid enchant.
                    try {
                        Enchantment ench = Enchantment.getByName(args[1].toLowerCase());

                        enchSystemLegacy.enchantLegacy((Player) s, new CraftEnchantment(ench), args[1].toLowerCase());
                    } catch (IllegalArgumentException e) {
                        messMan.invalidEnchant((Player) s);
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

                    if (Enchantment.getByName(args[1].toLowerCase()) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    try {
                        Enchantment ench = Enchantment.getByName(args[1].toLowerCase());

                        // Mirrors the enchant branch above, but hands the wrapped enchantment and
                        // lower-cased name to the de-enchant system.
                        deEnchSystemLegacy.deEnchantLegacy((Player) s, new CraftEnchantment(ench), args[1].toLowerCase());
                    } catch (IllegalArgumentException e) {
                        messMan.invalidEnchant((Player) s);
                    }
                    break;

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
                        // parseInt rejects non-digits and values outside the int range, such as
                        // "3000000000", and both are reported as an invalid number. Negative input
                        // such as "-5" parses and reaches withdraw unchanged.
                        int amount = Integer.parseInt(args[1]);
                        EconomyHandler.withdraw((Player) s, amount);
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber((Player) s);
                    }
                    break;

                case "set":
                    if (s.hasPermission("prisonenchants.set")) {
                        // With a target but no amount, set, add and remove only ask for the
                        // number.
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

                case "bal":
                case "balance":
                    if (!s.hasPermission("prisonenchants.balance")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // A name with no exact online match falls back to the offline lookup, so
                    // balances of players who are not online can still be shown. Both paths end by
                    // returning true.
                    if (Bukkit.getPlayerExact(args[1]) == null) {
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

        // There are no braces here; the switch is the single statement governed by the if.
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

                    if (Enchantment.getByName(args[1].toLowerCase()) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    try {
                        Enchantment ench = Enchantment.getByName(args[1].toLowerCase());
                        int level = Integer.parseInt(args[2]);

                        enchSystemLegacy.levelEnchantLegacy((Player) s, new CraftEnchantment(ench), args[1].toLowerCase(), level);
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber((Player) s);
                    } catch (IllegalArgumentException e) {
                        messMan.invalidEnchant(s);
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

                    if (Enchantment.getByName(args[1].toLowerCase()) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }
                    try {
                        Enchantment ench = Enchantment.getByName(args[1].toLowerCase());
                        int level = Integer.parseInt(args[2]);

                        deEnchSystemLegacy.levelDeEnchantLegacy((Player) s, new CraftEnchantment(ench), args[1].toLowerCase(), level);
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber((Player) s);
                    }
                    break;

                case "set":
                    if (!s.hasPermission("prisonenchants.set")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    try {
                        // The amount is parsed before any player lookup, so a bad number is
                        // reported even if the name is also wrong. Using a long allows amounts
                        // beyond the int range, such as 5000000000.
                        long amount = Long.parseLong(args[2]);

                        // An exact online match uses the Player overload. Otherwise the name is
                        // resolved to an OfflinePlayer and that overload runs, after which the
                        // method returns false instead of breaking.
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

                    try {
                        // Unlike set and add, remove parses the amount inside each branch, after
                        // the online check. A non-numeric amount still reaches the same
                        // invalidNumber reply, and the offline branch returns true.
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

        if (args.length == 4) {
            switch (args[0]) {
                case "enchant":
                    // Targeting another player needs the .others permission and does not require
                    // the sender to be a Player, so the console can enchant through this form.
                    if (!s.hasPermission("prisonenchants.enchant.others")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    // The target must be online under its exact name. This branch checks the
                    // player before the enchant name, while deenchant below checks the enchant
                    // first, so when both are wrong the two forms reply differently.
                    if (Bukkit.getPlayerExact(args[3]) == null) {
                        messMan.cannotFindPlayer(s);
                        return false;
                    }

                    if (Enchantment.getByName(args[1].toLowerCase()) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    try {
                        Enchantment ench = Enchantment.getByName(args[1].toLowerCase());
                        int level = Integer.parseInt(args[2]);
                        Player p = Bukkit.getPlayerExact(args[3]);

                        enchSystemLegacy.levelEnchantLegacy(p, new CraftEnchantment(ench), args[1].toLowerCase(), level);
                        // The sender is notified only after levelEnchantLegacy returns without
                        // throwing.
                        messMan.enchantOthers(s, p, args[1].toLowerCase());
                    } catch (NumberFormatException e) {
                        messMan.invalidNumber(s);
                    } catch (IllegalArgumentException e) {
                        messMan.invalidEnchant(s);
                    }
                    break;

                case "deenchant":
                    // Checks the enchant name before the target player, which is the reverse of
                    // the enchant branch above.
                    if (!s.hasPermission("prisonenchants.deenchant.others")) {
                        messMan.noPermission(s);
                        return false;
                    }

                    if (Enchantment.getByName(args[1].toLowerCase()) == null) {
                        messMan.invalidEnchant(s);
                        return false;
                    }

                    if (Bukkit.getPlayerExact(args[3]) == null) {
                        messMan.cannotFindPlayer(s);
                        return false;
                    }

                    try {
                        Enchantment ench = Enchantment.getByName(args[1].toLowerCase());
                        int level = Integer.parseInt(args[2]);
                        Player p = Bukkit.getPlayerExact(args[3]);

                        deEnchSystemLegacy.levelDeEnchantLegacy(p, new CraftEnchantment(ench), args[1].toLowerCase(), level);
                        // As with enchant, the confirmation to the sender is sent only if the
                        // de-enchant call completes without throwing.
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
        return true;
    }

    /**
     * Builds every candidate list up front, then returns the first one that fits the argument
     * position. An entry matches when it starts with the typed text, compared case-insensitively.
     */
    @Override
    public List<String> tabComplete(CommandSender s, String alias, String[] args) throws IllegalArgumentException {

        List<String> args1 = new ArrayList<>();

        if (s.hasPermission("prisonenchants.reload")) args1.add("reload");

        if (s.hasPermission("prisonenchants.enchant")) args1.add("enchant");

        if (s.hasPermission("prisonenchants.deenchant")) args1.add("deenchant");

        if (s.hasPermission("prisonenchants.help")) args1.add("help");

        if (s.hasPermission("prisonenchants.withdraw")) args1.add("withdraw");

        if (s.hasPermission("prisonenchants.remove")) args1.add("remove");

        if (s.hasPermission("prisonenchants.add")) args1.add("add");

        if (s.hasPermission("prisonenchants.set")) args1.add("set");

        // bal and balance both depend on the balance permission, so either both are offered or
        // neither is.
        if (s.hasPermission("prisonenchants.balance")) args1.add("bal");

        if (s.hasPermission("prisonenchants.balance")) args1.add("balance");

        final List<String> enchantsEnchant = new ArrayList<>();
        if (s.hasPermission("prisonenchants.enchant")) {
            // Enchant keys come from the registry's key set, each converted by
            // NMSUtils.getLegacyEnchantKey. Without the enchant permission the list stays empty,
            // so the second argument of enchant then completes to an empty list.
            for (MinecraftKey keys : Enchantment.getEffects()) {
                enchantsEnchant.add(NMSUtils.getLegacyEnchantKey(keys));
            }
        }

        final List<String> enchantsDeenchant = new ArrayList<>();
        if (s.hasPermission("prisonenchants.deenchant")) {
            for (MinecraftKey keys : Enchantment.getEffects()) {
                enchantsDeenchant.add(NMSUtils.getLegacyEnchantKey(keys));
            }
        }

        // Online player names for the add, set and remove targets are collected without any
        // permission filter.
        final List<String> playerList = new ArrayList<>();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            playerList.add(p.getName());
        }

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
        // For the first argument, typing "RE" offers both reload and remove when they are
        // permitted, because both sides are lower-cased before comparing.
        if (args.length == 1) {
            for (String a : args1) {
                if (a.toLowerCase().startsWith(args[0].toLowerCase())) {
                    resultArgs1.add(a);
                }
            }
            return resultArgs1;
        }

        final List<String> enchantListEnchant = new ArrayList<>();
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

        final List<String> numbers = new ArrayList<>();
        // Levels 1 to 3 are offered when either permission is held. The else-if keeps them from
        // being added twice, and the same list serves both enchant and deenchant.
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
            // removeIf keeps only the levels that start with the typed text, so "2" leaves just
            // "2" and an empty argument keeps all three.
            numbers.removeIf(a -> !a.toLowerCase().startsWith(args[2].toLowerCase()));
            return numbers;
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("deenchant")) {
            numbers.removeIf(a -> !a.toLowerCase().startsWith(args[2].toLowerCase()));
            return numbers;
        }

        // The fourth argument names the target player, offered only to senders with the matching
        // .others permission.
        if (args.length == 4 && args[0].equalsIgnoreCase("enchant")) {
            enchantOthersPlayersList.removeIf(a -> !a.toLowerCase().startsWith(args[3].toLowerCase()));
            return enchantOthersPlayersList;
        }

        if (args.length == 4 && args[0].equalsIgnoreCase("deenchant")) {
            deenchantOthersPlayersList.removeIf(a -> !a.toLowerCase().startsWith(args[3].toLowerCase()));
            return deenchantOthersPlayersList;
        }

        final List<String> playersOnline = new ArrayList<>();
        // The second argument of add, set or remove completes to online player names. withdraw,
        // bal and any other shape fall through to the final return.
        if (args.length == 2 && (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove"))) {
            for (String a : playerList) {
                if (a.toLowerCase().startsWith(args[1].toLowerCase())) {
                    playersOnline.add(a);
                }
            }
            return playersOnline;
        }

        // Every unmatched case returns null rather than an empty list.
        return null;
    }
}
