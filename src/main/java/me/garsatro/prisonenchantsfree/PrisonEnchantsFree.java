/*
 * Plugin entry point: onEnable creates and loads the config files, reopens Bukkit's enchantment
 * list, then has a DataManager register enchants, listeners and commands, and registers
 * placeholders when PlaceholderAPI is present. onDisable saves player data before the shutdown
 * message. Every config accessor delegates to the one ConfigManager built in onEnable, so none of
 * them may be called before onEnable has run.
 */
package me.garsatro.prisonenchantsfree;

import java.lang.reflect.Field;

import me.garsatro.prisonenchantsfree.managers.ConfigManager;
import me.garsatro.prisonenchantsfree.managers.DataManager;
import me.garsatro.prisonenchantsfree.placeholders.Placeholders;
import me.garsatro.prisonenchantsfree.placeholders.PlaceholdersLegacy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class, it starts and stops the plugin and hands out its configs.
 */
public class PrisonEnchantsFree extends JavaPlugin {

    /**
     * Assigned only in onEnable, and every accessor reads through it, so calling an accessor
     * before enable throws a NullPointerException.
     */
    private ConfigManager configManager;
    private DataManager dataManager;

    @Override
    public void onEnable() {
        // Configs are created and the enchant configs loaded first, so the accessors already
        // return loaded data by the time DataManager registers enchants, events and commands
        // below.
        configManager = new ConfigManager(this);
        configManager.createConfigs();
        configManager.loadEnchantConfigs();

        // The server closes its enchantment list once started, so it is opened again for ours.
        openEnchantments();

        dataManager = new DataManager(this);
        // Enchant registration runs after openEnchantments, because it relies on the list having
        // been reopened just above.
        dataManager.registerEnchants();
        dataManager.registerEvents();
        dataManager.registerCommands();

        // Placeholders are registered only when a plugin named PlaceholderAPI is loaded, and the
        // 1.8 check picks the legacy class or the newer one.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            if (isLegacyServer()) new PlaceholdersLegacy(this).register();
            else new Placeholders(this).register();
        }

        dataManager.startupMessage();
    }

    @Override
    public void onDisable() {
        // Player data goes through the same ConfigManager the accessors use, so changes held there
        // are written before the plugin stops.
        savePlayerData();
        dataManager.shutdownMessage();
    }

    private void openEnchantments() {
        try {
            // The static field is found by name through reflection; if it is missing or cannot be
            // set, the stack trace is printed and onEnable carries on without it.
            Field acceptingNew = Enchantment.class.getDeclaredField("acceptingNew");
            acceptingNew.setAccessible(true);
            // The target object is null because the field is static.
            acceptingNew.set(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on a 1.8 server, which uses the Legacy classes.
     */
    public boolean isLegacyServer() {
        // This is only a prefix test: any Bukkit version string that begins with 1.8 counts as
        // legacy, and every other one does not.
        return Bukkit.getBukkitVersion().startsWith("1.8");
    }

    /**
     * The only test is whether the plugin manager knows a plugin by the name WorldGuard.
     */
    public boolean isWorldGuardHooked() {
        return getServer().getPluginManager().getPlugin("WorldGuard") != null;
    }

    public void reloadConfigs() {
        configManager.reloadConfigs();
    }

    public void savePlayerData() {
        configManager.savePlayerData();
    }

    /**
     * No accessor keeps its own copy; each call asks the ConfigManager for what it holds at that
     * moment.
     */
    public FileConfiguration configuration() {
        return configManager.getConfiguration();
    }

    public FileConfiguration messages() {
        return configManager.getMessages();
    }

    public FileConfiguration enchants() {
        return configManager.getEnchants();
    }

    public FileConfiguration playerData() {
        return configManager.getPlayers();
    }

    public FileConfiguration enchanter() {
        return configManager.getEnchanter();
    }

    public FileConfiguration explosive() {
        return configManager.getExplosive();
    }

    public FileConfiguration laser() {
        return configManager.getLaser();
    }

    public FileConfiguration layer() {
        return configManager.getLayer();
    }

    public FileConfiguration tokenMiner() {
        return configManager.getTokenMiner();
    }
}
