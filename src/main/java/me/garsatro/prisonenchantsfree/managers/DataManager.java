/*
 * Drives plugin startup and shutdown: it prints the console banners, hooks the plugin's command
 * into the server's command map, registers the event listeners and enchant processors, and
 * registers the enchantments. Each registration step branches on plugin.isLegacyServer(). Legacy
 * servers get the Legacy command and potion listener, and WrapperLegacy.load handles their potion
 * enchantments. Other servers register twelve Wrapper potion enchantments plus four custom ones
 * with Bukkit. The class keeps no state of its own beyond the plugin reference.
 */
package me.garsatro.prisonenchantsfree.managers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.commands.Commands;
import me.garsatro.prisonenchantsfree.commands.CommandsLegacy;
import me.garsatro.prisonenchantsfree.enchantments.custom.explosive.ExplosiveRegisterer;
import me.garsatro.prisonenchantsfree.enchantments.custom.laser.LaserRegisterer;
import me.garsatro.prisonenchantsfree.enchantments.custom.layer.LayerRegisterer;
import me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.TokenMinerRegisterer;
import me.garsatro.prisonenchantsfree.gui.GuiListener;
import me.garsatro.prisonenchantsfree.listeners.BlockBreak;
import me.garsatro.prisonenchantsfree.listeners.ItemClick;
import me.garsatro.prisonenchantsfree.listeners.OnCommand;
import me.garsatro.prisonenchantsfree.listeners.PlayerJoin;
import me.garsatro.prisonenchantsfree.listeners.potions.PotionsListener;
import me.garsatro.prisonenchantsfree.listeners.potions.PotionsListenerLegacy;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;
import me.garsatro.prisonenchantsfree.utils.wrapper.WrapperLegacy;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.enchantments.Enchantment;

/**
 * Main Data manager, it is used for everything related to the data of the plugin, even for plugin startup and shutdown.
 */
public class DataManager {

    /**
     * Public and mutable; every method reads the legacy flag, version or server through it.
     */
    public PrisonEnchantsFree plugin;

    public DataManager(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    public void startupMessage() {
        ChatUtils.consoleMessage("");
        ChatUtils.consoleMessage("  &aPrison&9Enchants");
        // The %v marker is replaced by the version from the plugin description, so a version of
        // 1.2 prints as Version: &a1.2.
        ChatUtils.consoleMessage("  &fVersion: &a%v".replace("%v", plugin.getDescription().getVersion()));
        ChatUtils.consoleMessage("  &fPlugin Enabled!");
        ChatUtils.consoleMessage("");
    }

    public void shutdownMessage() {
        ChatUtils.consoleMessage("");
        ChatUtils.consoleMessage("  &aPrison&9Enchants");
        ChatUtils.consoleMessage("  &fPlugin Disabled.");
        ChatUtils.consoleMessage("");
    }

    /**
     * Adds the command at runtime by reading the server's non-public commandMap field.
     */
    public void registerCommands() {
        try {
            // getDeclaredField looks only at the server object's own runtime class, not its
            // superclasses, so the lookup depends on that class declaring a field named
            // commandMap.
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            // The field is not public, so access checks must be lifted before it can be read.
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            // Legacy servers get CommandsLegacy and others get Commands. Either one is registered
            // with prisonenchants as the fallback prefix, which Bukkit uses for the namespaced
            // label.
            if (plugin.isLegacyServer()) commandMap.register("prisonenchants", new CommandsLegacy(plugin));
            else commandMap.register("prisonenchants", new Commands(plugin));
        } catch (Exception e) {
            // Any failure, such as a missing field or a wrong type, is printed and startup
            // continues without the command.
            e.printStackTrace();
        }
    }

    /**
     * Only the potion listener differs by server type; the other five listeners and the four
     * enchant processors are registered the same way on both.
     */
    public void registerEvents() {
        if (plugin.isLegacyServer()) plugin.getServer().getPluginManager().registerEvents(new PotionsListenerLegacy(plugin), plugin);
        else plugin.getServer().getPluginManager().registerEvents(new PotionsListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new ItemClick(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new BlockBreak(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new GuiListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new PlayerJoin(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new OnCommand(), plugin);

        // These run on both server types, while registerEnchants registers the matching
        // enchantments only on non-legacy servers.
        ExplosiveRegisterer.registerExplosiveProcessor(plugin);
        LaserRegisterer.registerLaserProcessor(plugin);
        LayerRegisterer.registerLayerProcessor(plugin);
        TokenMinerRegisterer.registerTokenMinerProcessor(plugin);
    }

    /**
     * There are two paths. On a legacy server it only logs the twelve potion enchant names and
     * hands setup to WrapperLegacy.load. Otherwise the potion enchants and the four custom
     * enchants are registered with Bukkit.
     */
    public void registerEnchants() {
        if (plugin.isLegacyServer()) {
            // The legacy lines are logged before WrapperLegacy.load runs and carry Legacy = true,
            // which tells the two paths apart in the console.
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dFireResistance &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dHaste &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dHealthBoost &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dInvisibility &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dJump &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dNightVision &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dPoison &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dRegeneration &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dSlowness &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dSpeed &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dStrength &aEnchantment! &8[&3Legacy = true&8]"));
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dWeakness &aEnchantment! &8[&3Legacy = true&8]"));

            // The early return keeps legacy servers out of registerPotions and the custom enchant
            // registrations below.
            WrapperLegacy.load();
            return;
        }

        // Potion enchants are registered before the four custom ones.
        registerPotions();
        ExplosiveRegisterer.registerExplosiveEnchant();
        LaserRegisterer.registerLaserEnchant();
        LayerRegisterer.registerLayerEnchant();
        TokenMinerRegisterer.registerTokenMinerEnchant();
    }

    /**
     * Registers each of the twelve Wrapper potion enchantments that Bukkit does not already list,
     * and logs each one it adds.
     */
    private void registerPotions() {
        // Presence is tested with equals against a fresh list of Enchantment.values(). All twelve
        // flags are taken before any registration below, so each flag reflects the registry as it
        // was on entry.
        boolean isRegisteredFireResistance = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.FIRE_RESISTANCE);

        boolean isRegisteredHaste = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.HASTE);

        boolean isRegisteredHealthBoost = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.HEALTH_BOOST);

        boolean isRegisteredInvisibility = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.INVISIBILITY);

        boolean isRegisteredJump = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.JUMP);

        boolean isRegisteredNightvision = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.NIGHTVISION);

        boolean isRegisteredPoison = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.POISON);

        boolean isRegisteredRegeneration = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.REGENERATION);

        boolean isRegisteredSlowness = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.SLOWNESS);

        boolean isRegisteredSpeed = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.SPEED);

        boolean isRegisteredStrength = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.STRENGTH);

        boolean isRegisteredWeakness = Arrays.stream(Enchantment.values())
                .collect(Collectors.toList())
                .contains(Wrapper.WEAKNESS);

        // Enchantment.registerEnchantment rejects an enchantment already registered under the same
        // key or name, so skipping present ones lets this method run again without that error. For
        // example, if only Haste is already listed, the other eleven are registered and nothing is
        // printed for Haste.
        if (!isRegisteredFireResistance) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dFireResistance &aEnchantment! &8[&3Legacy = false&8]"));
            // The message is printed before registering, so it still appears if the registration
            // call throws.
            Enchantment.registerEnchantment(Wrapper.FIRE_RESISTANCE);
        }

        if (!isRegisteredHaste) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dHaste &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.HASTE);
        }

        if (!isRegisteredHealthBoost) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dHealthBoost &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.HEALTH_BOOST);
        }

        if (!isRegisteredInvisibility) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dInvisibility &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.INVISIBILITY);
        }

        if (!isRegisteredJump) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dJump &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.JUMP);
        }

        if (!isRegisteredNightvision) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dNightvision &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.NIGHTVISION);
        }

        if (!isRegisteredPoison) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dPoison &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.POISON);
        }

        if (!isRegisteredRegeneration) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dRegeneration &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.REGENERATION);
        }

        if (!isRegisteredSlowness) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dSlowness &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.SLOWNESS);
        }

        if (!isRegisteredSpeed) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dSpeed &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.SPEED);
        }

        if (!isRegisteredStrength) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dStrength &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.STRENGTH);
        }

        if (!isRegisteredWeakness) {
            plugin.getServer().getConsoleSender().sendMessage(ChatUtils.color("&8&l[&2&lP&9&lE&8&l] &aRegistered &dWeakness &aEnchantment! &8[&3Legacy = false&8]"));
            Enchantment.registerEnchantment(Wrapper.WEAKNESS);
        }
    }
}
