/*
 * Wires the TokenMiner enchantment into Bukkit in two independent steps.
 * registerTokenMinerProcessor registers one block-break listener, chosen by the config's priority
 * string and by whether the server is legacy. registerTokenMinerEnchant adds the shared
 * Wrapper.TOKENMINER enchantment to Bukkit's registry if it is missing. Each branch pairs a
 * registerEvents call with a console line naming the chosen priority and legacy flag.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner;

import java.util.Arrays;
import java.util.stream.Collectors;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProc.TokenMinerProcHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProc.TokenMinerProcHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProc.TokenMinerProcLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProc.TokenMinerProcLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProc.TokenMinerProcNormal;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProcLegacy.TokenMinerProcLegacyHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProcLegacy.TokenMinerProcLegacyHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProcLegacy.TokenMinerProcLegacyLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProcLegacy.TokenMinerProcLegacyLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProcLegacy.TokenMinerProcLegacyNormal;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.enchantments.Enchantment;

public class TokenMinerRegisterer {

    /**
     * Each call registers a fresh listener instance, so calling this twice leaves two listeners
     * handling every break and both advancing the same per-player counter.
     */
    public static void registerTokenMinerProcessor(PrisonEnchantsFree plugin) {
        // Returns before anything is registered when enabled is false; a missing key reads as
        // false in Bukkit's configuration API, so the enchant stays off unless enabled is set.
        if (!plugin.tokenMiner().getBoolean("enabled")) return;

        // Switching on a null String throws NullPointerException, so an absent priority key is
        // handled here first and gets the NORMAL listener, matching the default branch.
        if (plugin.tokenMiner().getString("priority") == null) {
            if (plugin.isLegacyServer()) {
                plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLegacyNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
            } else {
                plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
            }
            return;
        }

        // Matching is exact and case-sensitive: "HIGH" picks the HIGH listener, while "high" or
        // "MONITOR" fall through to default and register NORMAL.
        switch (plugin.tokenMiner().getString("priority")) {
            case "LOWEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLegacyLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOW":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLegacyLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= false&8]");
                }
                break;
            case "HIGH":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLegacyHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= false&8]");
                }
                break;
            case "HIGHEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLegacyHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= false&8]");
                }
                break;
            // Any other string ends here and registers the NORMAL listener, the same choice as an
            // absent key.
            default: {
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcLegacyNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new TokenMinerProcNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dTokenMiner &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
                }
                break;
            }
        }
    }

    /**
     * Registration is conditional, so repeated calls leave a single registry entry for
     * Wrapper.TOKENMINER.
     */
    public static void registerTokenMinerEnchant() {
        // Enchantment.values() returns an array; it is turned into a list only so contains can
        // compare each entry with the wrapper using equals.
        boolean isRegisteredTokenMiner = Arrays.stream(Enchantment.values()).collect(Collectors.toList()).contains(Wrapper.TOKENMINER);

        // Bukkit's registerEnchantment throws when an enchantment with the same id or name is
        // already registered, which the check above avoids.
        if (!isRegisteredTokenMiner) Enchantment.registerEnchantment(Wrapper.TOKENMINER);
    }
}
