/*
 * Keeps each player's token balance as a long in the plugin's player data under the player's UUID
 * followed by ".Tokens", writing every change to disk at once. Adds, removes, sets and pays
 * compute the new total from getTokens and pass it to a private setAmount, which stores it and
 * calls savePlayerData. Player and OfflinePlayer overloads use the same key, so both update one
 * balance.
 */
package me.garsatro.prisonenchantsfree.managers;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class EconomyManager {

    private PrisonEnchantsFree plugin;

    public EconomyManager(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * A player with no stored entry reads as 0, the default Bukkit's getLong returns for a missing
     * path.
     */
    public long getTokens(Player p) {
        return plugin.playerData().getLong(p.getUniqueId() + ".Tokens");
    }

    public long getTokens(OfflinePlayer p) {
        return plugin.playerData().getLong(p.getUniqueId() + ".Tokens");
    }

    public void addTokens(Player p, long amount) {
        setAmount(p, getTokens(p) + amount);
    }

    public void addTokens(OfflinePlayer p, long amount) {
        setAmount(p, getTokens(p) + amount);
    }

    public void removeTokens(Player p, long amount) {
        setAmount(p, getTokens(p) - amount);
    }

    public void removeTokens(OfflinePlayer p, long amount) {
        setAmount(p, getTokens(p) - amount);
    }

    public void setTokens(Player p, long amount) {
        setAmount(p, amount);
    }

    public void setTokens(OfflinePlayer p, long amount) {
        setAmount(p, amount);
    }

    /**
     * Two separate writes, each saved: the payer is debited first, then the target is credited,
     * both by the same amount.
     */
    public void payTokens(Player p, Player target, long amount) {
        setAmount(p, getTokens(p) - amount);
        setAmount(target, getTokens(target) + amount);
    }

    private void setAmount(Player p, long amount) {
        plugin.playerData().set(p.getUniqueId() + ".Tokens", amount);
        plugin.savePlayerData();
    }

    private void setAmount(OfflinePlayer p, long amount) {
        plugin.playerData().set(p.getUniqueId() + ".Tokens", amount);
        plugin.savePlayerData();
    }
}
