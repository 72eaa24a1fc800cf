/*
 * Sells enchantment levels for tokens on the player's held item, through enchantLegacy for one
 * level and levelEnchantLegacy for several levels capped at the max. Both public methods look up
 * name, cost, max, allowed item types and conflicts under "enchants-names" and "enchants" in the
 * enchants configuration. If the key is absent there, they fall back to CustomEnchants/<key>.yml
 * in the data folder, and otherwise send the invalid-enchant message. The private overloads
 * validate, rewrite the "<name> <level>" lore line, apply the enchantment with HIDE_ENCHANTS set
 * and write the meta back. They also debit tokens and may play the configured sound.
 */
package me.garsatro.prisonenchantsfree.commands.enchantSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.managers.MessageManager;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantSystemLegacy {

    /**
     * Balance used for every affordability check and debit in this class.
     */
    private final EconomyManager economy;
    private final PrisonEnchantsFree plugin;
    private final MessageManager messMan;

    /**
     * Creates a separate EconomyManager and MessageManager per instance, both tied to the given
     * plugin.
     */
    public EnchantSystemLegacy(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
        this.economy = new EconomyManager(plugin);
        this.messMan = new MessageManager(plugin);
    }

    public final void enchantLegacy(Player p, Enchantment ench, String enchToPass) {
        String name;
        long cost;
        int maxLevel;
        List<String> allowedItems;
        List<String> conflictsWith;
        // The built-in configuration is tried first; the CustomEnchants file is only read when no
        // display name exists for the key.
        if ((name = plugin.enchants().getString("enchants-names." + enchToPass)) != null) {
            String enchName = ChatUtils.color(name);
            cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");
            maxLevel = plugin.enchants().getInt("enchants." + enchToPass + ".max");
            allowedItems = plugin.enchants().getStringList("enchants." + enchToPass + ".allowed-items");
            conflictsWith = plugin.enchants().getStringList("enchants." + enchToPass + ".conflicts-with");

            enchantLegacy(p, ench, enchName, maxLevel, cost, allowedItems, conflictsWith);
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");
            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                // Load errors are printed and swallowed, leaving the configuration empty, so cost
                // and max read as 0 and both lists as empty.
                try {
                    customEnchantConfig.load(customEnchant);
                } catch (IOException | InvalidConfigurationException io) {
                    io.printStackTrace();
                }

                String enchName = ChatUtils.color(customEnchantConfig.getString("name"));
                cost = customEnchantConfig.getLong("cost");
                maxLevel = customEnchantConfig.getInt("max");
                allowedItems = customEnchantConfig.getStringList("allowed-items");
                conflictsWith = customEnchantConfig.getStringList("conflicts-with");

                enchantLegacy(p, ench, enchName, maxLevel, cost, allowedItems, conflictsWith);
            } else
                messMan.invalidEnchant(p);
        }
    }

    /**
     * Single-level purchase. It returns early with a message on a disallowed item type, a present
     * conflict, a maxed level or a short balance, and only then edits lore, enchantment and flags
     * before taking cost tokens.
     */
    private void enchantLegacy(Player p, Enchantment ench, String enchName, int maxlevel, long cost,
                             List<String> allowedItems, List<String> conflictsWith) {
        List<String> newLore = new ArrayList<>();
        // The meta is a copy; changes apply to the held item only once setItemMeta runs.
        ItemMeta meta = p.getItemInHand().getItemMeta();
        int currentLevel = meta.getEnchantLevel(ench);
        int nextLevel = currentLevel + 1;

        // An empty allowed list lets any item through; a non-empty one needs the exact Material
        // name of the held item.
        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())) {
            messMan.cannotEnchantItem(p); return; }

        if (!conflictsWith.isEmpty()) {
            for (String enchants : conflictsWith) {
                // Each listed name is passed to Enchantment.getByName, and the purchase stops if
                // the held item already carries that enchantment.
                if (p.getItemInHand().getItemMeta().hasEnchant(Enchantment.getByName(enchants))) {
                    messMan.cannotEnchantItem(p); return;
                }
            }
        }

        // currentLevel is 0 for an unenchanted item, so max 0 blocks every purchase.
        if (currentLevel >= maxlevel) {
            messMan.alreadyMaxed(p, enchName); return;
        }

        if (economy.getTokens(p) < cost) {
            messMan.notEnoughTokens(p); return;
        }

        // Without the enchant, the old lore is kept and "<name> 1" is added at the end.
        if (!meta.hasEnchant(ench)) {
            if (meta.hasLore()) { newLore.addAll(meta.getLore()); }
            newLore.add(enchName + " 1");
            meta.addEnchant(ench, 1, true);
        } else {
            if (meta.hasLore()) {
                // An exact lore match on "<name> <current>" triggers a text replace across all
                // lines, turning "<name> 4" into "<name> 5"; without a match the level line is
                // appended instead.
                if (meta.getLore().contains(enchName + " " + currentLevel)) {
                    for (String oldLoreToSet : meta.getLore()) {
                        newLore.add(oldLoreToSet.replace(enchName + " " + currentLevel, enchName + " " + nextLevel));
                    }
                } else {
                    newLore.addAll(meta.getLore());
                    newLore.add(enchName + " " + nextLevel);
                }

            } else {
                newLore.add(enchName + " " + nextLevel);
            }
            // The true argument ignores the vanilla level cap, so configured max values above it
            // still apply.
            meta.addEnchant(ench, nextLevel, true);
        }
        meta.setLore(newLore);

        // Hiding the vanilla enchant display leaves the lore line as the shown level.
        if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS))
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        p.getItemInHand().setItemMeta(meta);

        // The debit follows the item write, and the message reports a single level bought.
        economy.removeTokens(p, cost);
        messMan.successfullyEnchanted(p, cost, enchName, 1);

        // The sound key defaults to false when absent, so no sound plays unless enabled.
        if (plugin.configuration().getBoolean("sounds.enchant-sound.enabled"))
            MethodUtils.playSound(plugin.configuration().getString("sounds.enchant-sound.sound-type"), p);
    }

    /**
     * Resolves the same settings as enchantLegacy and forwards the requested level count.
     */
    public final void levelEnchantLegacy(Player p, Enchantment ench, String enchToPass, int level) {
        String name;
        long cost;
        int maxLevel;
        List<String> allowedItems;
        List<String> conflictsWith;
        if ((name = plugin.enchants().getString("enchants-names." + enchToPass)) != null) {
            String enchName = ChatUtils.color(name);
            cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");
            maxLevel = plugin.enchants().getInt("enchants." + enchToPass + ".max");
            allowedItems = plugin.enchants().getStringList("enchants." + enchToPass + ".allowed-items");
            conflictsWith = plugin.enchants().getStringList("enchants." + enchToPass + ".conflicts-with");

            levelEnchantLegacy(p, ench, enchName, level, maxLevel, cost, allowedItems, conflictsWith);
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");
            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                try {
                    customEnchantConfig.load(customEnchant);
                } catch (IOException | InvalidConfigurationException io) {
                    io.printStackTrace();
                }

                String enchName = ChatUtils.color(customEnchantConfig.getString("name"));
                cost = customEnchantConfig.getLong("cost");
                maxLevel = customEnchantConfig.getInt("max");
                allowedItems = customEnchantConfig.getStringList("allowed-items");
                conflictsWith = customEnchantConfig.getStringList("conflicts-with");

                levelEnchantLegacy(p, ench, enchName, level, maxLevel, cost, allowedItems, conflictsWith);
            } else
                messMan.invalidEnchant(p);
        }
    }

    /**
     * Multi-level purchase. Non-positive requests exit silently. The item-type, conflict and max
     * checks match the single-level path, and the current level comes from the ItemStack itself.
     */
    private void levelEnchantLegacy(Player p, Enchantment ench, String enchName, int level, int maxlevel,
                              long cost, List<String> allowedItems, List<String> conflictsWith){
        if (level <= 0) return;

        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())) {
            messMan.cannotEnchantItem(p); return; }

        if (!conflictsWith.isEmpty()) {
            for (String enchants : conflictsWith) {
                if (p.getItemInHand().getItemMeta().hasEnchant(Enchantment.getByName(enchants))) {
                    messMan.cannotEnchantItem(p); return;
                }
            }
        }

        int currentLevel = p.getItemInHand().getEnchantmentLevel(ench);
        if (currentLevel >= maxlevel) { messMan.alreadyMaxed(p, enchName); return; }

        // Requested levels would pass the max: only upgrade up to the max level
        if (level >= maxlevel - currentLevel) {
            // Example: max 5, current 2 and a request of 10 buy 3 levels at cost * 3; the same
            // happens for a request of exactly 3.
            if (economy.getTokens(p) < cost * (maxlevel - currentLevel)) {
                messMan.notEnoughTokens(p);
            } else {
                // The message precedes the item edit in this capped branch, unlike the uncapped
                // branch below.
                messMan.successfullyEnchanted(p, cost * (maxlevel - currentLevel), enchName, (maxlevel - currentLevel));
                subLevelEnchantLegacy(p, ench, enchName, (maxlevel - currentLevel), cost);
                economy.removeTokens(p, cost * (maxlevel - currentLevel));
            }

            return;
        }

        // Total price is cost * level in long arithmetic; cost 250 and 4 levels need 1000 tokens.
        if (economy.getTokens(p) < cost * level) {
            messMan.notEnoughTokens(p);
        } else {
            // The helper re-checks this same total before editing; the tokens are removed here
            // only after it returns.
            subLevelEnchantLegacy(p, ench, enchName, level, cost);
            messMan.successfullyEnchanted(p, cost * level, enchName, level);
            economy.removeTokens(p, cost * level);
        }
    }

    /**
     * Raises the enchant by level at once and updates its lore line. With current 3 and level 2,
     * any line containing "<name> 3" is rewritten to "<name> 5", and "<name> 5" is appended if no
     * line equals "<name> 3". It sets HIDE_ENCHANTS, writes the meta and plays the sound, but
     * leaves the token debit to its caller.
     */
    private void subLevelEnchantLegacy(Player p, Enchantment ench, String enchName, int level,
                                 long cost) {
        List<String> newLore = new ArrayList<>();
        ItemMeta meta = p.getItemInHand().getItemMeta();

        int currentLevel = meta.getEnchantLevel(ench);
        int nextLevel = currentLevel + level;

        // Guards the edit with the same balance test the caller already passed, so a short balance
        // leaves the item untouched.
        if (economy.getTokens(p) < cost * level) {
            messMan.notEnoughTokens(p);
        } else {

            // An unenchanted item is set directly to level, and the lore gains "<name> <level>".
            if (meta.getEnchantLevel(ench) == 0) {
                meta.addEnchant(ench, level, true);
                if (meta.hasLore()) { newLore.addAll(meta.getLore()); }

                newLore.add(enchName + " " + level);
                meta.setLore(newLore);
            } else {
                if (meta.hasLore()) {
                    for (String oldLoreToSet : meta.getLore()) {
                        newLore.add(oldLoreToSet.replace(enchName + " " + currentLevel, enchName + " " + nextLevel));
                    }
                    // The appended line keeps the level visible when no lore line matched exactly.
                    if (!meta.getLore().contains(enchName + " " + currentLevel)) newLore.add(enchName + " " + nextLevel);
                } else {
                    newLore.add(enchName + " " + nextLevel);
                }
                // The unsafe flag allows the new total to exceed the vanilla maximum for this
                // enchantment.
                meta.addEnchant(ench, nextLevel, true);
            }
            meta.setLore(newLore);

            if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS))
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            // Without this write-back none of the meta edits would reach the held item.
            p.getItemInHand().setItemMeta(meta);

            if (plugin.configuration().getBoolean("sounds.enchant-sound.enabled"))
                MethodUtils.playSound(plugin.configuration().getString("sounds.enchant-sound.sound-type"), p);
        }
    }
}
