package me.garsatro.prisonenchantsfree.gui;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.MessageManager;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.enchantUtils.EnchantUtils;
import me.garsatro.prisonenchantsfree.utils.enchantUtils.EnchantUtilsLegacy;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Clicks in the enchanter screen act on the item in the player's hand: left click buys one level,
 * shift-left buys up to the max, right click removes one level, shift-right removes them all.
 */
public class GuiListener implements Listener {

    private final PrisonEnchantsFree plugin;

    public GuiListener(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEnchanterClick(InventoryClickEvent e) {
        // The screen is recognised by its title, as Enchanter gives it.
        if (!e.getView().getTitle().equals(ChatUtils.color(plugin.enchanter().getString("gui.title")))) return;

        // Nothing in the screen may be taken or moved.
        e.setCancelled(true);

        Player p = (Player) e.getWhoClicked();
        String key = getClickedKey(e.getRawSlot());
        if (key == null) return;

        MessageManager messMan = new MessageManager(plugin);
        if (p.getItemInHand() == null || p.getItemInHand().getType() == Material.AIR) {
            messMan.nothingInHand(p);
            return;
        }

        // Settings are read where EnchantSystem reads them: enchants.yml when it names the key,
        // else CustomEnchants/<key>.yml.
        FileConfiguration settings;
        String path;
        String name = plugin.enchants().getString("enchants-names." + key);
        if (name != null) {
            settings = plugin.enchants();
            path = "enchants." + key + ".";
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + key + ".yml");
            if (!customEnchant.exists()) {
                messMan.invalidEnchant(p);
                return;
            }

            settings = new YamlConfiguration();
            try {
                settings.load(customEnchant);
            } catch (IOException | InvalidConfigurationException io) {
                io.printStackTrace();
            }
            name = settings.getString("name");
            path = "";
        }

        String enchName = ChatUtils.color(name);
        long cost = settings.getLong(path + "cost");
        int maxLevel = settings.getInt(path + "max");
        List<String> allowedItems = settings.getStringList(path + "allowed-items");

        // The shift clicks ask for maxLevel levels, which the EnchantUtils methods clamp.
        if (plugin.isLegacyServer()) {
            CraftEnchantment ench;
            try {
                ench = new CraftEnchantment(net.minecraft.server.v1_8_R3.Enchantment.getByName(key));
            } catch (IllegalArgumentException ex) {
                messMan.invalidEnchant(p);
                return;
            }

            switch (e.getClick()) {
                case LEFT: EnchantUtilsLegacy.enchantLegacy(p, ench, enchName, maxLevel, cost, allowedItems, plugin); break;
                case SHIFT_LEFT: EnchantUtilsLegacy.enchantWithLevel(p, ench, enchName, maxLevel, maxLevel, cost, allowedItems, plugin); break;
                case RIGHT: EnchantUtilsLegacy.deenchant(p, ench, enchName, cost, plugin); break;
                case SHIFT_RIGHT: EnchantUtilsLegacy.deenchantWithLevel(p, ench, enchName, maxLevel, cost, plugin); break;
                default: break;
            }
        } else {
            Enchantment ench = Enchantment.getByKey(NamespacedKey.minecraft(key));
            if (ench == null) {
                messMan.invalidEnchant(p);
                return;
            }

            switch (e.getClick()) {
                case LEFT: EnchantUtils.enchant(p, ench, enchName, maxLevel, cost, allowedItems, plugin); break;
                case SHIFT_LEFT: EnchantUtils.enchantWithLevel(p, ench, enchName, maxLevel, maxLevel, cost, allowedItems, plugin); break;
                case RIGHT: EnchantUtils.deenchant(p, ench, enchName, cost, plugin); break;
                case SHIFT_RIGHT: EnchantUtils.deenchantWithLevel(p, ench, enchName, maxLevel, cost, plugin); break;
                default: break;
            }
        }
    }

    /**
     * The enchant key of the enchanter.yml entry on that slot, null for a slot with no entry.
     */
    private String getClickedKey(int slot) {
        for (String key : plugin.enchanter().getConfigurationSection("items").getKeys(false)) {
            if (plugin.enchanter().getInt("items." + key + ".slot") == slot) return key;
        }
        return null;
    }
}
