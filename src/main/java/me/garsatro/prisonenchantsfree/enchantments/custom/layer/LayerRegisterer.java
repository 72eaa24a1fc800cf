/*
 * Connects the Layer enchantment to the server in two independent steps. registerLayerProcessor
 * reads the layer configuration and registers one block-break listener. The listener's event
 * priority follows the "priority" setting, and its family follows whether the server is legacy;
 * the choice is then logged to the console. registerLayerEnchant adds the wrapped Layer
 * enchantment to the platform enchantment registry unless it is already listed there. Both methods
 * are static and keep no state of their own, so the caller controls when and how often each one
 * runs.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.layer;

import java.util.Arrays;
import java.util.stream.Collectors;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProc.LayerProcHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProc.LayerProcHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProc.LayerProcLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProc.LayerProcLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProc.LayerProcNormal;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyHigh;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyHighest;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyLow;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyLowest;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProcLegacy.LayerProcLegacyNormal;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.enchantments.Enchantment;

public class LayerRegisterer {

    /**
     * Each call registers a new listener, so calling it more than once would stack handlers that
     * all react to the same block break. A call picks exactly one of ten listener classes: five
     * priorities, each in a legacy and a non-legacy form.
     */
    public static void registerLayerProcessor(PrisonEnchantsFree plugin) {

        // A missing "enabled" key reads as false with Bukkit's config defaults. In that case
        // nothing is registered or logged, and Layer never triggers on block breaks.
        if (!plugin.layer().getBoolean("enabled")) return;

        // A missing priority key returns null, which must be caught here because switching on a
        // null String throws a NullPointerException. The outcome is the same as the default branch
        // below: NORMAL priority.
        if (plugin.layer().getString("priority") == null) {
            // This legacy check decides between the layerProcLegacy listeners and the layerProc
            // listeners, and it is repeated in every branch below.
            if (plugin.isLegacyServer()) {
                plugin.getServer().getPluginManager().registerEvents(new LayerProcLegacyNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
            } else {
                plugin.getServer().getPluginManager().registerEvents(new LayerProcNormal(plugin), plugin);
                ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
            }
            return;
        }

        // Matching is exact and case-sensitive, so "high" or "Highest" fall through to default and
        // give NORMAL. The key is read again here rather than reusing the earlier lookup.
        switch (plugin.layer().getString("priority")) {
            case "HIGHEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLegacyHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcHighest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= HIGHEST&8] &8[&3Legacy= false&8]");
                }
                break;
            case "HIGH":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLegacyHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcHigh(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= HIGH&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOW":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLegacyLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLow(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= LOW&8] &8[&3Legacy= false&8]");
                }
                break;
            case "LOWEST":
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLegacyLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLowest(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= LOWEST&8] &8[&3Legacy= false&8]");
                }
                break;
            // Any value not listed above ends up here, including "NORMAL", a typo or "MONITOR",
            // and each of them registers a NORMAL listener.
            default:
                if (plugin.isLegacyServer()) {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcLegacyNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= true&8]");
                } else {
                    plugin.getServer().getPluginManager().registerEvents(new LayerProcNormal(plugin), plugin);
                    ChatUtils.consoleMessage("&8[&aP&9E&8] &aRegistered &dLayer &aEnchantment &8[&3EventPriority= NORMAL&8] &8[&3Legacy= false&8]");
                }
                break;
        }
    }

    /**
     * The membership check prevents registering the same enchantment twice, which Bukkit's
     * registerEnchantment rejects with an exception.
     */
    public static void registerLayerEnchant() {
        // Copies every registered enchantment into a list and tests membership with that class's
        // equals.
        boolean isRegisteredLayer = Arrays.stream(Enchantment.values()).collect(Collectors.toList()).contains(Wrapper.LAYER);
        if (!isRegisteredLayer) Enchantment.registerEnchantment(Wrapper.LAYER);
    }
}
