/*
 * Removes enchantment levels from the item in a player's hand and, when the config allows, refunds
 * tokens for them. Each public method first resolves the enchant's display name and per-level
 * cost, either from the enchants config or from a YAML file under CustomEnchants in the plugin
 * data folder. If neither source has it, the player gets the invalid-enchant message. Otherwise a
 * private overload checks the held item, works out the refund, then calls a sub method that
 * rewrites the enchant level and lore, plays the sound and sends the result message.
 */
package me.garsatro.prisonenchantsfree.commands.deEnchantSystem;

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
import org.bukkit.inventory.meta.ItemMeta;

public class DeEnchantSystem {

    private final EconomyManager economy;
    private final PrisonEnchantsFree plugin;
    private final MessageManager messMan;

    public DeEnchantSystem(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
        this.economy = new EconomyManager(plugin);
        this.messMan = new MessageManager(plugin);
    }

    public final void deEnchant(Player p, Enchantment ench, String enchToPass) {
        // A non-null name under "enchants-names.<enchToPass>" marks a built-in enchant; null sends
        // the lookup to a per-enchant file instead.
        String name = plugin.enchants().getString("enchants-names." + enchToPass);

        if (name != null) {
            String enchName = ChatUtils.color(name);
            // Cost is per level and feeds the refund; a cost that reads as 0 leads to the plain
            // success message rather than a refund.
            long cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");

            deEnchant(p, ench, enchName, cost);
        } else {
            // Custom enchants live in CustomEnchants/<enchToPass>.yml and are read from its
            // top-level "name" and "cost" keys.
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");

            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                // If loading fails, the stack trace is printed and the player gets the
                // invalid-enchant message.
                try {
                    customEnchantConfig.load(customEnchant);
                } catch (IOException | InvalidConfigurationException io) {io.printStackTrace(); messMan.invalidEnchant(p); return;}

                String enchName = ChatUtils.color(customEnchantConfig.getString("name"));
                long cost = customEnchantConfig.getLong("cost");

                deEnchant(p, ench, enchName, cost);
            } else messMan.invalidEnchant(p);
        }
    }

    private void deEnchant(Player p, Enchantment enchantment, String enchName, long cost) {
        // Guard: if the held item lacks this enchant, the player is told and nothing changes or is
        // paid.
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)) {
            messMan.cannotDeenchant(p);
            return;
        }

        if (plugin.configuration().getBoolean("deenchant-refund.enabled")) {
            // The refund is cost times the configured fraction, cast to long, so it truncates
            // toward zero: cost 1000 at 0.25 gives 250, while cost 3 at 0.25 gives 0.75, which
            // becomes 0.
            long refund = (long) (cost * plugin.configuration().getDouble("deenchant-refund.amount"));
            // The level is removed before tokens are added, and the message reports one level.
            subDeenchant(p, enchantment, enchName);
            if (refund != 0) {
                economy.addTokens(p, refund);
                messMan.refundDeEnchant(p, enchName, 1, refund);
            } else messMan.successfullyDeEnchant(p, enchName, 1);
        } else {
            subDeenchant(p, enchantment, enchName);
            messMan.successfullyDeEnchant(p, enchName, 1);
        }
    }

    /**
     * Lowers the enchant by exactly one level and keeps the lore text in step by matching "<name>
     * <level>" substrings.
     */
    private void subDeenchant(Player p, Enchantment enchantment, String enchName) {
        List<String> newLore = new ArrayList<>();
        ItemMeta meta = p.getItemInHand().getItemMeta();
        int currentLevel = meta.getEnchantLevel(enchantment);
        int nextLevel = currentLevel - 1;
        try {
            // At level 1 the enchant is dropped entirely, along with every lore line containing
            // "<name> 1"; all other lines are kept.
            if (currentLevel == 1) {
                if (meta.hasLore()) {
                    for (String oldLoreToSet : meta.getLore())
                        if (!oldLoreToSet.contains(enchName + " " + currentLevel)) newLore.add(oldLoreToSet);
                }
                meta.removeEnchant(enchantment);
            } else {
                if (meta.hasLore()) {
                    for (String oldLoreToSet : meta.getLore())
                        newLore.add(oldLoreToSet.replace(enchName + " " + currentLevel, enchName + " " + nextLevel));
                }
                // The true flag lets levels beyond the enchantment's normal maximum be stored.
                meta.addEnchant(enchantment, nextLevel, true);
            }
            // With no lore on the item, the list stays empty and the item ends up with empty lore.
            meta.setLore(newLore);
            // getItemMeta hands back a copy, so the edited meta must be set back on the held item
            // or nothing changes.
            p.getItemInHand().setItemMeta(meta);
        } catch (IllegalArgumentException e) {messMan.invalidEnchant(p);}

        // The sound check sits after the try block, so it runs whether or not the catch fired.
        if (plugin.configuration().getBoolean("sounds.deenchant-sound.enabled"))
            MethodUtils.playSound(plugin.configuration().getString("sounds.deenchant-sound.sound-type"), p);
    }

    /**
     * Resolves the name and cost the same way as deEnchant, then removes up to level levels at
     * once.
     */
    public final void levelDeEnchant(Player p, Enchantment ench, String enchToPass, int level) {
        String name = plugin.enchants().getString("enchants-names." + enchToPass);

        if (name != null) {
            String enchName = ChatUtils.color(name);
            long cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");

            levelDeEnchant(p, ench, enchName, level, cost);
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");

            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                try {
                    customEnchantConfig.load(customEnchant);
                } catch (IOException | InvalidConfigurationException io) {io.printStackTrace(); messMan.invalidEnchant(p); return;}

                String enchName = ChatUtils.color(customEnchantConfig.getString("name"));
                long cost = customEnchantConfig.getLong("cost");

                levelDeEnchant(p, ench, enchName, level, cost);
            } else messMan.invalidEnchant(p);
        }
    }

    private void levelDeEnchant(Player p, Enchantment enchantment, String enchName, int level, long cost) {
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)) {
            messMan.cannotDeenchant(p);
            return;
        }

        long refund;
        int finalLevel;
        // The refund covers only the levels actually removed, the smaller of level and the current
        // level. With cost 100 and fraction 0.5, asking for 3 of 5 pays 150, and asking for 8 of 5
        // pays 250.
        if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
            refund = (long) (cost * plugin.configuration().getDouble("deenchant-refund.amount") * level);
        else
            refund = (long) (cost * plugin.configuration().getDouble("deenchant-refund.amount") * p.getItemInHand().getEnchantmentLevel(enchantment));

        // finalLevel clamps the request to the current level; it is both the count removed and the
        // count shown in the message.
        if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
            finalLevel = level;
        else
            finalLevel = p.getItemInHand().getEnchantmentLevel(enchantment);

        // The refund is worked out above either way but is only paid when
        // "deenchant-refund.enabled" is true.
        if (plugin.configuration().getBoolean("deenchant-refund.enabled")) {
            subLevelDeEnchant(p, enchantment, enchName, finalLevel);
            if (refund != 0) {
                economy.addTokens(p, refund);
                messMan.refundDeEnchant(p, enchName, finalLevel, refund);
            } else messMan.successfullyDeEnchant(p, enchName, finalLevel);
        } else {
            subLevelDeEnchant(p, enchantment, enchName, finalLevel);
            messMan.successfullyDeEnchant(p, enchName, finalLevel);
        }
    }

    private void subLevelDeEnchant(Player p, Enchantment enchantment, String enchName, int level) {
        List<String> newLore = new ArrayList<>();
        ItemMeta meta = p.getItemInHand().getItemMeta();
        int currentLevel = meta.getEnchantLevel(enchantment);
        int nextLevel = currentLevel - level;
        try {
            // check if next level is 0 to make eliminate the enchant.
            if (nextLevel <= 0){
                if (meta.hasLore()) {
                    for (String oldLoreToSet : meta.getLore())
                        if (!oldLoreToSet.contains(enchName + " " + currentLevel)) newLore.add(oldLoreToSet);
                }
                meta.removeEnchant(enchantment);
                // normal subtraction if next level is superior than 0
            } else {
                if (meta.hasLore()) {
                    for (String oldLoreToSet : meta.getLore())
                        newLore.add(oldLoreToSet.replace(enchName + " " + currentLevel, enchName + " " + nextLevel));
                }
                // Otherwise the enchant is rewritten at the reduced level, e.g. level 5 minus 2
                // gives 3, and the lore "<name> 5" becomes "<name> 3".
                meta.addEnchant(enchantment, nextLevel, true);
            }
            meta.setLore(newLore);
            p.getItemInHand().setItemMeta(meta);
        } catch (IllegalArgumentException e) {messMan.invalidEnchant(p);}

        if (plugin.configuration().getBoolean("sounds.deenchant-sound.enabled"))
            MethodUtils.playSound(plugin.configuration().getString("sounds.deenchant-sound.sound-type"), p);
    }
}
