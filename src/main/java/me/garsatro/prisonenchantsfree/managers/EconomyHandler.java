/*
 * Static entry points for token balance changes, each pairing an update through EconomyManager
 * with the matching chat messages from MessageManager. withdraw turns a player's tokens into a
 * token check item. The add, remove and set methods take a sender who is told the result. Each has
 * a Player and an OfflinePlayer overload, and a Player argument picks the Player version because
 * it is the more specific type.
 */
package me.garsatro.prisonenchantsfree.managers;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.utils.ItemUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Economy handler, it will manage all the economy for the plugin.
 */
public class EconomyHandler {

    /**
     * Both managers are built once, when the class is first used, from the running plugin
     * instance, and are shared by all calls.
     */
    private static final MessageManager messMan = new MessageManager(JavaPlugin.getPlugin(PrisonEnchantsFree.class));
    private static final EconomyManager economy = new EconomyManager(JavaPlugin.getPlugin(PrisonEnchantsFree.class));

    public static void withdraw(Player p, long amount) {
       // firstEmpty returns -1 when no slot is free; checking it first means tokens are never
       // taken without room for the check.
       if (p.getInventory().firstEmpty() < 0) {
           messMan.inventoryFull(p);
           return;
       }

       // A balance equal to the amount is enough: 200 tokens with an amount of 200 leaves 0 and
       // gives a 200-token check.
       if (economy.getTokens(p) >= amount) {
           economy.removeTokens(p, amount);
           p.getInventory().addItem(ItemUtils.tokenCheck(amount));
           messMan.successWithdraw(p, amount);
       } else messMan.insufficientTokens(p);
    }

    public static void addTokens(CommandSender s, Player p, long amount) {
        messMan.receivedMessage(p, amount);
        messMan.addMessage(s, p, amount);
        economy.addTokens(p, amount);
    }

    public static void addTokens(CommandSender s, OfflinePlayer p, long amount) {
        messMan.addMessage(s, p, amount);
        economy.addTokens(p, amount);
    }

    public static void removeTokens(CommandSender s, Player p, long amount) {
        long playerTokens = economy.getTokens(p);
        // A zero or negative balance stops here with no change.
        if (playerTokens <= 0) {
            messMan.noMoreTokens(s, p);
            return;
        }

        // Removing more than the balance clears it and reports what was actually taken: with 30
        // tokens and an amount of 50, the sender is told 30 and the balance becomes 0.
        if (amount >= playerTokens) {
            messMan.removeMessage(s, p, playerTokens);
            economy.setTokens(p, 0L);
        } else {
            messMan.removeMessage(s, p, amount);
            // The player is messaged only in this branch of this overload.
            messMan.removedMessage(p, amount);
            economy.removeTokens(p, amount);
        }
    }

    public static void removeTokens(CommandSender s, OfflinePlayer p, long amount) {
        long playerTokens = economy.getTokens(p);
        if (playerTokens <= 0) {
            messMan.noMoreTokens(s, p);
            return;
        }

        if (amount >= playerTokens) {
            messMan.removeMessage(s, p, playerTokens);
            economy.setTokens(p, 0L);
        } else {
            messMan.removeMessage(s, p, amount);
            economy.removeTokens(p, amount);
        }
    }

    public static void setTokens(CommandSender s, Player p, long amount) {
        // Negative amounts are refused; zero is allowed and clears the balance.
        if (amount < 0) {
            messMan.cannotSetNegativeNumber(s);
            return;
        }

        messMan.setMessage(s, p, amount);
        economy.setTokens(p, amount);
    }

    public static void setTokens(CommandSender s, OfflinePlayer p, long amount) {
        if (amount < 0) {
            messMan.cannotSetNegativeNumber(s);
            return;
        }

        messMan.setMessage(s, p, amount);
        economy.setTokens(p, amount);
    }
}
