/*
 * Builds a new inventory from enchanter.yml each time a player opens the screen, turning every
 * entry under "items" into a named icon with coloured lore at its configured slot, then shows it
 * to that player.
 */
package me.garsatro.prisonenchantsfree.gui;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The enchanter screen, built from enchanter.yml: "gui.title", "gui.size" and one entry under
 * "items.<enchant key>" for each enchantment sold. GuiListener handles the clicks.
 */
public class Enchanter {

    private final PrisonEnchantsFree plugin;

    public Enchanter(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    public void openEnchanter(Player p) {
        // The title is what GuiListener recognises the screen by.
        Inventory enchanter = Bukkit.createInventory(null, plugin.enchanter().getInt("gui.size"),
                ChatUtils.color(plugin.enchanter().getString("gui.title")));

        // getKeys(false) returns only the direct children of "items", so each key is one enchant
        // entry.
        for (String key : plugin.enchanter().getConfigurationSection("items").getKeys(false)) {
            String path = "items." + key + ".";
            // Material.valueOf needs the exact enum constant name, and an unknown name throws
            // IllegalArgumentException before the screen opens.
            ItemStack icon = new ItemStack(Material.valueOf(plugin.enchanter().getString(path + "material")));
            ItemMeta meta = icon.getItemMeta();
            List<String> lore = new ArrayList<>();

            meta.setDisplayName(ChatUtils.color(plugin.enchanter().getString(path + "name")));
            for (String line : plugin.enchanter().getStringList(path + "lore"))
                lore.add(ChatUtils.color(line));
            meta.setLore(lore);
            icon.setItemMeta(meta);

            // Entries that share a slot overwrite each other, so the later key's icon stays.
            enchanter.setItem(plugin.enchanter().getInt(path + "slot"), icon);
        }

        p.openInventory(enchanter);
    }
}
