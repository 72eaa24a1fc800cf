/*
 * Keeps nine YAML configuration files for the plugin: five in the data folder and four per-enchant
 * files under its CustomEnchants folder. createConfigs and loadEnchantConfigs each copy any
 * missing file from the plugin's bundled resources. They then parse every file into a
 * FileConfiguration held in a field, and the getters hand those objects out. reloadConfigs reuses
 * the File fields those two methods set, so both must have run first. Only the player data is ever
 * written back, through savePlayerData; edits to any other configuration stay in memory.
 */
package me.garsatro.prisonenchantsfree.managers;

import java.io.File;
import java.io.IOException;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Config manager, it creates, loads, reloads and saves all the configuration files of the plugin.
 */
public class ConfigManager {

    /**
     * The owning plugin, used for its data folder and to copy the bundled default files.
     */
    private final PrisonEnchantsFree plugin;

    private File configFile; // Plugin config.
    private File messagesFile; // Plugin messages.
    private File enchantsFile; // Enchants list.
    private File playerFile; // Player data.
    private File enchanterFile; // Enchanter data.
    private File explosiveFile; // Explosive enchant data.
    private File laserFile; // Laser enchant data.
    private File layerFile; // Layer enchant data.
    private File tokenMinerFile; // TokenMiner enchant data.

    /**
     * Parsed contents of the matching File fields; the load and reload methods replace each object
     * rather than updating it in place.
     */
    private FileConfiguration config;
    private FileConfiguration messagesConfig;
    private FileConfiguration enchantsConfig;
    private FileConfiguration playerConfig;
    private FileConfiguration enchanterConfig;
    private FileConfiguration explosiveConfig;
    private FileConfiguration laserConfig;
    private FileConfiguration layerConfig;
    private FileConfiguration tokenMinerConfig;

    public ConfigManager(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Create/Save all of the default plugin configs.
     */
    public void createConfigs() {
        // Paths are only built here; nothing is read or created until the exists checks below.
        configFile = new File(plugin.getDataFolder(), "config.yml");
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        enchantsFile = new File(plugin.getDataFolder(), "enchants.yml");
        playerFile = new File(plugin.getDataFolder(), "playerdata.yml");
        enchanterFile = new File(plugin.getDataFolder(), "enchanter.yml");

        // A default is copied only when the file is missing, so a server's edited copy is left
        // alone; saveResource is also called with replace set to false.
        if (!(configFile.exists())) {
            // For these five files getParentFile is the plugin data folder itself.
            configFile.getParentFile().mkdir();
            plugin.saveResource("config.yml", false);
        }
        if (!(messagesFile.exists())) {
            messagesFile.getParentFile().mkdir();
            plugin.saveResource("messages.yml", false);
        }
        if (!(enchantsFile.exists())) {
            enchantsFile.getParentFile().mkdir();
            plugin.saveResource("enchants.yml", false);
        }
        if (!(playerFile.exists())) {
            playerFile.getParentFile().mkdir();
            plugin.saveResource("playerdata.yml", false);
        }
        if (!(enchanterFile.exists())) {
            enchanterFile.getParentFile().mkdir();
            plugin.saveResource("enchanter.yml", false);
        }

        // Each file loads on its own: one that can't be read stays empty, its error is printed and
        // the others still load.
        config = YamlConfiguration.loadConfiguration(configFile);
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        enchantsConfig = YamlConfiguration.loadConfiguration(enchantsFile);
        playerConfig = YamlConfiguration.loadConfiguration(playerFile);
        enchanterConfig = YamlConfiguration.loadConfiguration(enchanterFile);
    }

    /**
     * Create/Save all of the enchantments files.
     */
    public void loadEnchantConfigs() {
        // These four sit one level down, in the CustomEnchants subfolder of the data folder.
        explosiveFile = new File(plugin.getDataFolder(), "CustomEnchants/explosive.yml");
        laserFile = new File(plugin.getDataFolder(), "CustomEnchants/laser.yml");
        layerFile = new File(plugin.getDataFolder(), "CustomEnchants/layer.yml");
        tokenMinerFile = new File(plugin.getDataFolder(), "CustomEnchants/tokenminer.yml");

        if (!(explosiveFile.exists())) {
            // Here getParentFile is the CustomEnchants folder, not the data folder.
            explosiveFile.getParentFile().mkdir();
            plugin.saveResource("CustomEnchants/explosive.yml", false);
        }
        if (!(laserFile.exists())) {
            laserFile.getParentFile().mkdir();
            plugin.saveResource("CustomEnchants/laser.yml", false);
        }
        if (!(layerFile.exists())) {
            layerFile.getParentFile().mkdir();
            plugin.saveResource("CustomEnchants/layer.yml", false);
        }
        if (!(tokenMinerFile.exists())) {
            tokenMinerFile.getParentFile().mkdir();
            plugin.saveResource("CustomEnchants/tokenminer.yml", false);
        }

        // As in createConfigs, each enchant file loads on its own.
        explosiveConfig = YamlConfiguration.loadConfiguration(explosiveFile);
        laserConfig = YamlConfiguration.loadConfiguration(laserFile);
        layerConfig = YamlConfiguration.loadConfiguration(layerFile);
        tokenMinerConfig = YamlConfiguration.loadConfiguration(tokenMinerFile);
    }

    /**
     * Re-reads all nine files from disk into new objects, so a FileConfiguration a caller got from
     * a getter earlier still holds the old contents. Unsaved in-memory player data is discarded
     * here, so call savePlayerData first if it must be kept.
     */
    public void reloadConfigs() {
        config = YamlConfiguration.loadConfiguration(configFile);
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        enchantsConfig = YamlConfiguration.loadConfiguration(enchantsFile);
        playerConfig = YamlConfiguration.loadConfiguration(playerFile);
        enchanterConfig = YamlConfiguration.loadConfiguration(enchanterFile);
        explosiveConfig = YamlConfiguration.loadConfiguration(explosiveFile);
        laserConfig = YamlConfiguration.loadConfiguration(laserFile);
        layerConfig = YamlConfiguration.loadConfiguration(layerFile);
        tokenMinerConfig = YamlConfiguration.loadConfiguration(tokenMinerFile);
    }

    /**
     * Writes only the player data object to playerdata.yml; a write failure is printed and
     * otherwise swallowed, so the caller is not told.
     */
    public void savePlayerData() {
        try {
            playerConfig.save(playerFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the object from the last load or reload; it is null until createConfigs has run.
     */
    public FileConfiguration getConfiguration() {
        return config;
    }

    public FileConfiguration getMessages() {
        return messagesConfig;
    }

    public FileConfiguration getEnchants() {
        return enchantsConfig;
    }

    public FileConfiguration getPlayers() {
        return playerConfig;
    }

    public FileConfiguration getEnchanter() {
        return enchanterConfig;
    }

    /**
     * Null until loadEnchantConfigs has run, as are the other three enchant getters.
     */
    public FileConfiguration getExplosive() {
        return explosiveConfig;
    }

    public FileConfiguration getLaser() {
        return laserConfig;
    }

    public FileConfiguration getLayer() {
        return layerConfig;
    }

    public FileConfiguration getTokenMiner() {
        return tokenMinerConfig;
    }
}
