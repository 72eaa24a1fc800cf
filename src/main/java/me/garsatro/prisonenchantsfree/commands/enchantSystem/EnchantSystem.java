/*
 * Sells enchantment levels for tokens on the item a player holds. The enchant method buys one
 * level per call, and levelEnchant buys several at once. Each public method first resolves the
 * enchant's display name, per-level cost, max level, allowed item types and conflicting
 * enchantments, either from the plugin's enchants configuration or from a per-enchant YAML file
 * under CustomEnchants, and hands them to a private overload. The overloads check item type,
 * conflicts, max level and token balance in that order. They then rewrite the item's "<name>
 * <level>" lore, apply the enchantment, hide the vanilla enchant list, deduct tokens and report
 * through MessageManager.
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

public class EnchantSystem {

    /**
     * Source of the token balance; it is read before every purchase and debited only after the
     * held item has been rewritten.
     */
    private final EconomyManager economy;
    private final PrisonEnchantsFree plugin;
    private final MessageManager messMan;

    /**
     * Each instance builds its own EconomyManager and MessageManager from the same plugin handle.
     */
    public EnchantSystem(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
        this.economy = new EconomyManager(plugin);
        this.messMan = new MessageManager(plugin);
    }

    public final void enchant(Player p, Enchantment ench, String enchToPass) {
        String name;
        long cost;
        int maxLevel;
        List<String> allowedItems;
        List<String> conflictsWith;
        // A key present under "enchants-names" wins, so a CustomEnchants file with the same key is
        // never consulted for it.
        if ((name = plugin.enchants().getString("enchants-names." + enchToPass)) != null) {
            String enchName = ChatUtils.color(name);
            cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");
            maxLevel = plugin.enchants().getInt("enchants." + enchToPass + ".max");
            allowedItems = plugin.enchants().getStringList("enchants." + enchToPass + ".allowed-items");
            conflictsWith = plugin.enchants().getStringList("enchants." + enchToPass + ".conflicts-with");

            enchant(p, ench, enchName, maxLevel, cost, allowedItems, conflictsWith);
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");
            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                // A failed load is only printed and execution continues with an empty
                // configuration, whose getLong and getInt give 0 and whose getStringList gives an
                // empty list.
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

                enchant(p, ench, enchName, maxLevel, cost, allowedItems, conflictsWith);
            } else
                messMan.invalidEnchant(p);
        }
    }

    /**
     * Buys exactly one level. The first failing check sends its own message and leaves item and
     * balance untouched: the held type is missing from a non-empty allowed list, a conflicting
     * enchant is present, the current level is already at maxlevel, or there are fewer tokens than
     * cost.
     */
    private void enchant(Player p, Enchantment ench, String enchName, int maxlevel, long cost,
                                 List<String> allowedItems, List<String> conflictsWith) {
        List<String> newLore = new ArrayList<>();
        // getItemMeta hands back a copy, so every edit below reaches the item only through the
        // setItemMeta call near the end.
        ItemMeta meta = p.getItemInHand().getItemMeta();
        int currentLevel = meta.getEnchantLevel(ench);
        int nextLevel = currentLevel + 1;

        // An empty allowed-items list permits every item type; otherwise the Material name, such
        // as DIAMOND_PICKAXE, must match an entry exactly.
        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())) {
            messMan.cannotEnchantItem(p); return; }

        if (!conflictsWith.isEmpty()) {
            for (String enchants : conflictsWith) {
                // Conflict names are resolved with Enchantment.getByName; a name that resolves to
                // nothing is skipped instead of blocking the purchase.
                if (Enchantment.getByName(enchants) != null && p.getItemInHand().getItemMeta().hasEnchant(Enchantment.getByName(enchants))) {
                    messMan.cannotEnchantItem(p); return;
                }
            }
        }

        if (currentLevel >= maxlevel) {
            messMan.alreadyMaxed(p, enchName); return;
        }

        if (economy.getTokens(p) < cost) {
            messMan.notEnoughTokens(p); return;
        }

        // First level: existing lore is kept and "<name> 1" is appended.
        if (!meta.hasEnchant(ench)) {
            if (meta.hasLore()) { newLore.addAll(meta.getLore()); }
            newLore.add(enchName + " 1");
            meta.addEnchant(ench, 1, true);
        } else {
            if (meta.hasLore()) {
                // When some lore line equals "<name> <current>", that text is replaced in every
                // line, so with current 2 "<name> 2" becomes "<name> 3". If no line matches
                // exactly, the old lore is kept and "<name> 3" is appended.
                if (meta.getLore().contains(enchName + " " + currentLevel)) {
                    for (String oldLoreToSet : meta.getLore()) {
                        newLore.add(oldLoreToSet.replace(enchName + " " + currentLevel, enchName + " " + nextLevel));
                    }
                } else {
                    newLore.addAll(meta.getLore());
                    newLore.add(enchName + " " + nextLevel);
                }

            } else {
                // An enchanted item with no lore gets a single level line.
                newLore.add(enchName + " " + nextLevel);
            }
            // Passing true lets the level go past the vanilla maximum for this enchantment.
            meta.addEnchant(ench, nextLevel, true);
        }
        meta.setLore(newLore);

        // The vanilla enchant tooltip is hidden, so the lore line is the only visible level.
        if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS))
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        p.getItemInHand().setItemMeta(meta);

        // Tokens are removed only after the item is written; the success message always reports
        // one level.
        economy.removeTokens(p, cost);
        messMan.successfullyEnchanted(p, cost, enchName, 1);

        // getBoolean yields false for a missing key, so the sound plays only when configured.
        if (plugin.configuration().getBoolean("sounds.enchant-sound.enabled"))
            MethodUtils.playSound(plugin.configuration().getString("sounds.enchant-sound.sound-type"), p);
    }

    /**
     * Same configuration lookup as enchant, but it forwards the requested number of levels.
     */
    public final void levelEnchant(Player p, Enchantment ench, String enchToPass, int level) {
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

            levelEnchant(p, ench, enchName, level, maxLevel, cost, allowedItems, conflictsWith);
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

                levelEnchant(p, ench, enchName, level, maxLevel, cost, allowedItems, conflictsWith);
            } else
                messMan.invalidEnchant(p);
        }
    }

    /**
     * Buys up to level levels at cost each. A zero or negative request returns without any
     * message. The remaining checks match the single-level purchase, except that the current level
     * is read from the held ItemStack rather than from its meta.
     */
    private void levelEnchant(Player p, Enchantment ench, String enchName, int level, int maxlevel,
                                      long cost, List<String> allowedItems, List<String> conflictsWith) {
        if (level <= 0) return;

        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())) {
            messMan.cannotEnchantItem(p); return; }

        if (!conflictsWith.isEmpty()) {
            for (String enchants : conflictsWith) {
                if (Enchantment.getByName(enchants) != null && p.getItemInHand().getItemMeta().hasEnchant(Enchantment.getByName(enchants))) {
                    messMan.cannotEnchantItem(p); return;
                }
            }
        }

        int currentLevel = p.getItemInHand().getEnchantmentLevel(ench);
        if (currentLevel >= maxlevel) { messMan.alreadyMaxed(p, enchName); return; }

        // Requested levels would pass the max: only upgrade up to the max level
        if (level >= maxlevel - currentLevel) {
            // With max 10, current 7 and a request of 5, only 3 levels are bought for cost * 3; a
            // request of exactly 3 also takes this branch.
            if (economy.getTokens(p) < cost * (maxlevel - currentLevel)) {
                messMan.notEnoughTokens(p);
            } else {
                // Here the success message is sent before the item changes, whereas the uncapped
                // branch below sends it afterwards.
                messMan.successfullyEnchanted(p, cost * (maxlevel - currentLevel), enchName, (maxlevel - currentLevel));
                subLevelEnchant(p, ench, enchName, (maxlevel - currentLevel), cost);
                economy.removeTokens(p, cost * (maxlevel - currentLevel));
            }

            return;
        }

        // cost is a long, so the product is computed in long arithmetic; cost 500 with level 4
        // needs 2000 tokens.
        if (economy.getTokens(p) < cost * level) {
            messMan.notEnoughTokens(p);
        } else {
            // subLevelEnchant checks the same total again before editing the item; the debit
            // happens only here, after it returns.
            subLevelEnchant(p, ench, enchName, level, cost);
            messMan.successfullyEnchanted(p, cost * level, enchName, level);
            economy.removeTokens(p, cost * level);
        }
    }

    /**
     * Raises the enchant by level in one step and rewrites every lore line containing "<name>
     * <current>". For example, current 3 plus level 4 gives 7, so "<name> 3" becomes "<name> 7".
     * Lore with no line "<name> <current>" gets "<name> 7" appended.
     */
    private void subLevelEnchant(Player p, Enchantment ench, String enchName, int level,
                                         long cost) {
        List<String> newLore = new ArrayList<>();
        ItemMeta meta = p.getItemInHand().getItemMeta();

        int currentLevel = meta.getEnchantLevel(ench);
        int nextLevel = currentLevel + level;

        // Repeats the caller's balance check against the same total, so this method never edits an
        // item the player cannot pay for; it never deducts tokens itself.
        if (economy.getTokens(p) < cost * level) {
            messMan.notEnoughTokens(p);
        } else {

            // Unenchanted item: the enchant is set straight to level, so requesting 3 gives
            // "<name> 3".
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
                    if (!meta.getLore().contains(enchName + " " + currentLevel)) newLore.add(enchName + " " + nextLevel);
                } else {
                    newLore.add(enchName + " " + nextLevel);
                }
                meta.addEnchant(ench, nextLevel, true);
            }
            // In the unenchanted case this writes the same list a second time; in the upgrade case
            // it is the only lore write.
            meta.setLore(newLore);

            if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS))
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            // Writes the edited copy back to the held item, and nothing above affects the item
            // without this call.
            p.getItemInHand().setItemMeta(meta);

            if (plugin.configuration().getBoolean("sounds.enchant-sound.enabled"))
                MethodUtils.playSound(plugin.configuration().getString("sounds.enchant-sound.sound-type"), p);
        }
    }
}
