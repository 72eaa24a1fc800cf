/*
 * Registers the explosive enchantment in two independent steps. registerExplosiveEnchant adds the
 * enchantment object to Bukkit's registry. registerExplosiveProcessor registers a single event
 * listener, chosen by the explosive config's enabled flag, its priority string and whether the
 * server is 1.8. That gives one of ten listener classes, one per priority name and server type,
 * and a console line records the priority and legacy flag that were chosen.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.explosive;

import java.util.Arrays;
import java.util.stream.Collectors;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProc.ExplosiveProcHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProc.ExplosiveProcHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProc.ExplosiveProcLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProc.ExplosiveProcLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProc.ExplosiveProcNormal;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProcLegacy.ExplosiveProcLegacyHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProcLegacy.ExplosiveProcLegacyHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProcLegacy.ExplosiveProcLegacyLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProcLegacy.ExplosiveProcLegacyLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProcLegacy.ExplosiveProcLegacyNormal;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.enchantments.Enchantment;

/**
 * Chooses one explosive listener by the "priority" setting and the legacy flag.
 */
public class ExplosiveRegisterer {

    /**
     * Nothing is registered when "enabled" is false. Each call registers one listener, so calling
     * twice doubles the handler.
     */
    public static void registerExplosiveProcessor(PrisonEnchantsFree plugin) {
        // The config is read on every call, and a missing enabled key reads as false, so nothing
        // is registered in that case either.
        if (!plugin.explosive().getBoolean("enabled")) return;

        // A missing "priority" means NORMAL. The return keeps the switch below from receiving
        // null, which would throw.
        if (plugin.explosive().getString("priority") == null) {
            // The same legacy test as in every case below picks between the two classes of each
            // priority.
            if (plugin.isLegacyServer()) {
                plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLegacyNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
            } else {
                plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
            }
            return;
        }

        // Matching is case-sensitive: "high" is not "HIGH" and falls through to NORMAL.
        switch (plugin.explosive().getString("priority")) {
            case "HIGHEST":
                // Legacy servers get the ExplosiveProcLegacy classes, others the ExplosiveProc
                // classes.
                if (plugin.isLegacyServer()) {
                    // registerEvents ties the listener's handlers to this plugin, so they stop
                    // being called when the plugin is disabled.
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLegacyHighest(plugin), plugin);
                    // The console line names the chosen priority and legacy flag, and it is the
                    // only visible record of which branch ran.
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= false&8]");
                }
                break;
            // Each case registers exactly one of its two classes, and break stops execution from
            // falling into the next case.
            case "HIGH":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLegacyHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOW":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLegacyLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOWEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLegacyLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= false&8]");
                }
                break;
            // Any unrecognised value falls back to NORMAL, same as a missing one.
            default:
                // For example, a priority of "MONITOR" or "Highest" is not one of the four case
                // labels and lands here, registering the NORMAL listener.
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcLegacyNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new ExplosiveProcNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dExplosive &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
                }
                break;
        }
    }

    /**
     * Adds Wrapper.EXPLOSIVE to Bukkit's enchantment list unless it is already there.
     */
    public static void registerExplosiveEnchant() {
        //Register explosive enchant
        boolean isRegisteredExplosive = Arrays.stream(Enchantment.values()).collect(Collectors.toList()).contains(Wrapper.EXPLOSIVE);
        // Bukkit refuses an enchantment that is already registered, so registration only happens
        // when it is absent.
        if (!isRegisteredExplosive) Enchantment.registerEnchantment(Wrapper.EXPLOSIVE);
    }
}
