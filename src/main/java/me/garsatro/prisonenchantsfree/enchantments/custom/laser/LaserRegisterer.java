/*
 * Sets up the Laser enchantment in two separate steps. registerLaserProcessor reads plugin.laser()
 * and registers exactly one block-break listener, choosing among the Laser processor classes by
 * the configured priority and by whether the server is legacy, then logs which one was chosen to
 * the console. If the feature is disabled, nothing is registered. registerLaserEnchant adds
 * Wrapper.LASER to Bukkit's enchantment registry, but only if it is not already there.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.laser;

import java.util.Arrays;
import java.util.stream.Collectors;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProc.LaserProcHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProc.LaserProcHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProc.LaserProcLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProc.LaserProcLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProc.LaserProcNormal;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProcLegacy.LaserProcLegacyNormal;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.enchantments.Enchantment;

public class LaserRegisterer {

    public static void registerLaserProcessor(PrisonEnchantsFree plugin) {
        // When enabled is false, no listener is registered at all.
        if (!plugin.laser().getBoolean("enabled")) return;

        // A missing priority must be handled before the switch, because switching on a null String
        // throws a NullPointerException.
        if (plugin.laser().getString("priority") == null) {
            if (plugin.isLegacyServer()) {
                plugin.getServer().getPluginManager().registerEvents(new LaserProcLegacyNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
            } else {
                plugin.getServer().getPluginManager().registerEvents(new LaserProcNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
            }
            return;
        }

        // Matching uses String equality, so it is case-sensitive: "high" matches no case and falls
        // to the NORMAL default.
        switch (plugin.laser().getString("priority")) {
            case "HIGHEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLegacyHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= false&8]");
                }
                break;
            case "HIGH":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLegacyHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOW":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLegacyLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOWEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLegacyLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= false&8]");
                }
                break;
            // Any unrecognised value, including "NORMAL" itself, registers the NORMAL-priority
            // processor.
            default:
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcLegacyNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LaserProcNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLaser &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
                }
                break;
        }
    }

    /**
     * Runs separately from listener registration and can be called more than once, because an
     * enchantment that is already present is left alone.
     */
    public static void registerLaserEnchant() {
        //Register laser enchant
        boolean isRegisteredLaser = Arrays.stream(Enchantment.values()).collect(Collectors.toList()).contains(Wrapper.LASER);
        // Bukkit's registry refuses an enchantment that is already set, so registration is
        // attempted only when Laser is absent.
        if (!isRegisteredLaser) Enchantment.registerEnchantment(Wrapper.LASER);
    }
}
