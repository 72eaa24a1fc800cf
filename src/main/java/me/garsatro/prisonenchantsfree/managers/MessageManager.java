/*
 * Sends the plugin's configurable chat messages to players and command senders. Each public method
 * looks up one key in plugin.messages(), returns without sending anything when that key is
 * missing, fills its %placeholders% with the given values, and passes the text through addPref,
 * which prepends a prefix from plugin.configuration() and colours the result. Balances shown are
 * read at send time through a fresh EconomyManager, and the help lines are the only text sent
 * without the prefix. Overloads for Player, OfflinePlayer and CommandSender differ only in who
 * receives the text or where the %player% name comes from.
 */
package me.garsatro.prisonenchantsfree.managers;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageManager {

    /**
     * Source of both the messages and configuration sections; read on every call, so edited and
     * reloaded texts take effect without rebuilding this object.
     */
    private PrisonEnchantsFree plugin;

    public MessageManager(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Every method follows this shape: the key is fetched once for the null check and again to
     * send, so a missing key means the call silently does nothing.
     */
    public void cannotSetNegativeNumber(CommandSender s) {
        if (plugin.messages().getString("errors.cannot-set-negative-number") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.cannot-set-negative-number")));
    }

    /**
     * Placeholders are replaced one after another, with %enchant% last, so text inside the enchant
     * name is not scanned for %cost% or %level%. Both numbers go through MethodUtils.format.
     */
    public void successfullyEnchanted(Player p, long cost, String enchToPass, int level) {
        if (plugin.messages().getString("plugin.successfully-enchanted") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.successfully-enchanted")
                .replace("%cost%", MethodUtils.format(cost)).replace("%level%", MethodUtils.format(level))
                .replace("%enchant%", enchToPass)));
    }

    /**
     * Here %enchant% is replaced first, so a %level% or %amount% inside the enchant name would
     * also be substituted. The level is inserted as a plain int via level + "", while the amount
     * goes through MethodUtils.format.
     */
    public void refundDeEnchant(Player p, String enchToPass, int level, long amount) {
        if (plugin.messages().getString("plugin.refund-deenchanted") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.refund-deenchanted")
                .replace("%enchant%", enchToPass).replace("%level%", level + "").replace("%amount%", MethodUtils.format(amount))));
    }

    /**
     * The %player% value is the target's name, and the message goes to the sender who ran the
     * command, not to the target.
     */
    public void deenchantOthers(CommandSender s, Player p, String enchToPass) {
        if (plugin.messages().getString("plugin.deenchant-others") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.deenchant-others")
                .replace("%player%", p.getName()).replace("%enchant%", enchToPass)));
    }

    public void successfullyDeEnchant(Player p, String enchToPass, int level) {
        if (plugin.messages().getString("plugin.successfully-deenchanted") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.successfully-deenchanted")
                .replace("%enchant%", enchToPass).replace("%level%", level + "")));
    }

    public void enchantOthers(CommandSender s, Player p, String enchToPass) {
        if (plugin.messages().getString("plugin.enchant-others") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.enchant-others")
                .replace("%player%", p.getName()).replace("%enchant%", enchToPass)));
    }

    /**
     * Builds a new EconomyManager per call; it holds only the plugin reference, so it reads the
     * same stored balance as any other instance.
     */
    public void playerTokens(Player p) {
        if (plugin.messages().getString("plugin.player-balance") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.player-balance")
                .replace("%balance%", MethodUtils.format(new EconomyManager(plugin).getTokens(p)))));
    }

    /**
     * The balance is looked up for p, but the text is sent to s.
     */
    public void otherTokens(CommandSender s, Player p) {
        if (plugin.messages().getString("plugin.others-balance") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.others-balance")
                .replace("%balance%", MethodUtils.format(new EconomyManager(plugin).getTokens(p))).replace("%player%", p.getName())));
    }

    /**
     * Same text as the Player overload, with the balance and name taken from an OfflinePlayer so
     * players who are not online can be queried.
     */
    public void otherTokens(CommandSender s, OfflinePlayer p) {
        if (plugin.messages().getString("plugin.others-balance") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.others-balance")
                .replace("%balance%", MethodUtils.format(new EconomyManager(plugin).getTokens(p))).replace("%player%", p.getName())));
    }

    /**
     * Reports to the sender that target's balance was set to amount; it does not change the
     * balance itself.
     */
    public void setMessage(CommandSender s, Player target, long amount) {
        if (plugin.messages().getString("plugin.set-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.set-message")
                .replace("%player%", target.getName()).replace("%amount%", MethodUtils.format(amount))));
    }

    public void setMessage(CommandSender s, OfflinePlayer target, long amount) {
        if (plugin.messages().getString("plugin.set-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.set-message")
                .replace("%player%", target.getName()).replace("%amount%", MethodUtils.format(amount))));
    }

    /**
     * Sent to the player whose tokens were taken, with only %amount% filled; removeMessage below
     * is the sender-side counterpart.
     */
    public void removedMessage(Player p, long amount) {
        if (plugin.messages().getString("plugin.removed-message") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.removed-message")
                .replace("%amount%", MethodUtils.format(amount))));
    }

    /**
     * Uses the "plugin.add-message" key; the Player and OfflinePlayer versions produce identical
     * text.
     */
    public void addMessage(CommandSender s, Player target, long amount) {
        if (plugin.messages().getString("plugin.add-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.add-message")
                .replace("%player%", target.getName()).replace("%amount%", MethodUtils.format(amount))));
    }

    public void addMessage(CommandSender s, OfflinePlayer target, long amount) {
        if (plugin.messages().getString("plugin.add-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.add-message")
                .replace("%player%", target.getName()).replace("%amount%", MethodUtils.format(amount))));
    }

    /**
     * Sender-side notice for a removal, naming the target through %player%.
     */
    public void removeMessage(CommandSender s, Player target, long amount) {
        if (plugin.messages().getString("plugin.remove-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.remove-message")
                .replace("%player%", target.getName()).replace("%amount%", MethodUtils.format(amount))));
    }

    public void removeMessage(CommandSender s, OfflinePlayer target, long amount) {
        if (plugin.messages().getString("plugin.remove-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("plugin.remove-message")
                .replace("%player%", target.getName()).replace("%amount%", MethodUtils.format(amount))));
    }

    /**
     * Both overloads fill only %player%, so the sender learns whose balance was short but not by
     * how much.
     */
    public void noMoreTokens(CommandSender s, Player target) {
        if (plugin.messages().getString("errors.no-more-tokens") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.no-more-tokens").replace("%player%", target.getName())));
    }

    public void noMoreTokens(CommandSender s, OfflinePlayer target) {
        if (plugin.messages().getString("errors.no-more-tokens") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.no-more-tokens").replace("%player%", target.getName())));
    }

    /**
     * The whole list is sent in order, one chat line per entry, each coloured but without the
     * prefix; an empty list sends nothing.
     */
    public void helpMessage(CommandSender s) {
        if (plugin.messages().getStringList("plugin.help-message") == null) {
            return;
        }

        for (String messages : plugin.messages().getStringList("plugin.help-message")) {
            s.sendMessage(ChatUtils.color(messages));
        }
    }

    /**
     * Usage texts get the prefix like other messages and take no placeholders.
     */
    public void enchantUsage(CommandSender s) {
        if (plugin.messages().getString("usage.enchant-usage") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("usage.enchant-usage")));
    }

    public void deenchantUsage(CommandSender s) {
        if (plugin.messages().getString("usage.deenchant-usage") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("usage.deenchant-usage")));
    }

    /**
     * Only sends the confirmation; it does not reload anything.
     */
    public void reloadMessage(CommandSender s) {
        if (plugin.messages().getString("system.reload-message") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("system.reload-message")));
    }

    public void noPermission(CommandSender s) {
        if (plugin.messages().getString("errors.no-permission") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.no-permission")));
    }

    /**
     * The Player and CommandSender overloads read the same key and send the same text.
     */
    public void invalidEnchant(Player p) {
        if (plugin.messages().getString("errors.invalid-enchant") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.invalid-enchant")));
    }

    public void invalidEnchant(CommandSender s) {
        if (plugin.messages().getString("errors.invalid-enchant") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.invalid-enchant")));
    }

    public void cannotDeenchant(Player p) {
        if (plugin.messages().getString("errors.cannot-deenchant") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.cannot-deenchant")));
    }

    public void nothingInHand(Player p) {
        if (plugin.messages().getString("errors.nothing-in-hand") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.nothing-in-hand")));
    }

    /**
     * Filled with the withdrawn amount through MethodUtils.format.
     */
    public void successWithdraw(Player p, long amount) {
        if (plugin.messages().getString("plugin.success-withdraw") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.success-withdraw")
                .replace("%amount%", MethodUtils.format(amount))));
    }

    public void invalidNumber(Player p) {
        if (plugin.messages().getString("errors.invalid-number") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.invalid-number")));
    }

    public void invalidNumber(CommandSender s) {
        if (plugin.messages().getString("errors.invalid-number") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.invalid-number")));
    }

    /**
     * Reads "errors.insufficient-tokens", a different key from notEnoughTokens below, so each can
     * be worded separately.
     */
    public void insufficientTokens(Player p) {
        if (plugin.messages().getString("errors.insufficient-tokens") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.insufficient-tokens")));
    }

    public void nonPlayer(CommandSender s) {
        if (plugin.messages().getString("errors.non-player") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.non-player")));
    }

    public void specifyPlayer(CommandSender s) {
        if (plugin.messages().getString("errors.specify-player") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.specify-player")));
    }

    public void specifyNumber(CommandSender s) {
        if (plugin.messages().getString("errors.specify-number") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.specify-number")));
    }

    public void inventoryFull(Player p) {
        if (plugin.messages().getString("errors.inventory-full") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.inventory-full")));
    }

    public void notEnoughTokens(Player p) {
        if (plugin.messages().getString("errors.not-enough-tokens") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.not-enough-tokens")));
    }

    /**
     * Counterpart to removedMessage for tokens received, filled only with %amount%.
     */
    public void receivedMessage(Player p, long amount) {
        if (plugin.messages().getString("plugin.received-message") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("plugin.received-message")
                .replace("%amount%", MethodUtils.format(amount))));
    }

    public void unknownCommand(CommandSender s) {
        if (plugin.messages().getString("system.unknown-command") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("system.unknown-command")));
    }

    /**
     * %enchant% is the only placeholder; the level reached is not shown.
     */
    public void alreadyMaxed(Player p, String enchToPass) {
        if (plugin.messages().getString("errors.already-maxed") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.already-maxed")
                .replace("%enchant%", enchToPass)));
    }

    public void cannotEnchantItem(Player p) {
        if (plugin.messages().getString("errors.cannot-enchant-this-item") == null) {
            return;
        }

        p.sendMessage(addPref(plugin.messages().getString("errors.cannot-enchant-this-item")));
    }

    /**
     * Takes no name, so the text cannot repeat the name that failed to match.
     */
    public void cannotFindPlayer(CommandSender s) {
        if (plugin.messages().getString("errors.cannot-find-player") == null) {
            return;
        }

        s.sendMessage(addPref(plugin.messages().getString("errors.cannot-find-player")));
    }

    /**
     * Colouring runs on the finished string, so colour codes in the prefix, the template and any
     * substituted names or values are all translated.
     */
    private String addPref(String message) {
        // Without a configured prefix, this built-in one is used; it ends with a space before the
        // message.
        if (plugin.configuration().getString("options.prefix") == null) {
            return ChatUtils.color("&8[&aP&9E&8] " + message);
        }

        // The configured prefix is joined to the message with nothing in between: a prefix "&7[X]"
        // with message "Reloaded" gives "&7[X]Reloaded", so any space must be part of the
        // configured value.
        return ChatUtils.color(plugin.configuration().getString("options.prefix") + message);
    }
}
