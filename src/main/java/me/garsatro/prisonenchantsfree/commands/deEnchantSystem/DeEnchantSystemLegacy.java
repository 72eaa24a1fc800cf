/*
 * Strips enchantment levels from the item a player holds, using the server implementation's
 * CraftEnchantment type, and can pay tokens back as a refund. Public entry points look up the
 * enchant's coloured name and per-level cost in the enchants config, or else in
 * CustomEnchants/<enchToPass>.yml. A missing or unreadable source ends in the invalid-enchant
 * message. The private overloads check that the item has the enchant, compute the refund and then
 * call the sub methods. Those methods lower or remove the enchant, adjust the matching lore text,
 * write the meta back and play the configured sound.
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
import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;

public class DeEnchantSystemLegacy {

    private final EconomyManager economy;
    private final PrisonEnchantsFree plugin;
    private final MessageManager messMan;

    public DeEnchantSystemLegacy(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
        this.economy = new EconomyManager(plugin);
        this.messMan = new MessageManager(plugin);
    }

    public final void deEnchantLegacy(Player p, CraftEnchantment ench, String enchToPass) {
        // A null result means the key is not a configured built-in enchant, so the custom enchant
        // file is tried next.
        String name = plugin.enchants().getString("enchants-names." + enchToPass);

        if (name != null) {
            String enchName = ChatUtils.color(name);
            // The configured cost is per level and is scaled below by the refund fraction.
            long cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");

            deEnchantLegacy(p, ench, enchName, cost);
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");

            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                // If loading fails, the stack trace is printed and the player gets the
                // invalid-enchant message.
                try {
                    customEnchantConfig.load(customEnchant);
                } catch (IOException | InvalidConfigurationException io) {io.printStackTrace(); messMan.invalidEnchant(p); return;}

                // The file's "name" value is coloured the same way as configured names so that it
                // matches the lore text.
                String enchName = ChatUtils.color(customEnchantConfig.getString("name"));
                long cost = customEnchantConfig.getLong("cost");

                deEnchantLegacy(p, ench, enchName, cost);
            } else messMan.invalidEnchant(p);
        }
    }

    private void deEnchantLegacy(Player p, CraftEnchantment enchantment, String enchName, long cost) {
        // No enchant on the held item means a cannot-deenchant message, with no change and no
        // tokens.
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)) {
            messMan.cannotDeenchant(p);
            return;
        }

        if (plugin.configuration().getBoolean("deenchant-refund.enabled")) {
            // The fractional product is truncated by the long cast: cost 200 at 0.5 yields 100,
            // but cost 1 at 0.5 yields 0 and skips the refund message.
            long refund = (long) (cost * plugin.configuration().getDouble("deenchant-refund.amount"));
            // One level is taken off before any tokens are credited.
            subDeenchantLegacy(p, enchantment, enchName);
            if (refund != 0) {
                economy.addTokens(p, refund);
                messMan.refundDeEnchant(p, enchName, 1, refund);
            } else messMan.successfullyDeEnchant(p, enchName, 1);
        } else {
            subDeenchantLegacy(p, enchantment, enchName);
            messMan.successfullyDeEnchant(p, enchName, 1);
        }
    }

    /**
     * Takes one level off and edits lore lines by plain substring match on "<name> <level>".
     */
    private void subDeenchantLegacy(Player p, CraftEnchantment enchantment, String enchName) {
        List<String> newLore = new ArrayList<>();
        ItemMeta meta = p.getItemInHand().getItemMeta();
        int currentLevel = meta.getEnchantLevel(enchantment);
        int nextLevel = currentLevel - 1;
        try {
            // A single remaining level means the enchant is removed and lore lines containing
            // "<name> 1" are filtered out.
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
                // Passing true bypasses the enchantment's level cap, so stored levels above the
                // normal maximum stay valid.
                meta.addEnchant(enchantment, nextLevel, true);
            }
            meta.setLore(newLore);
            // The meta is a copy, so it must be set back onto the held item for the edit to
            // persist.
            p.getItemInHand().setItemMeta(meta);
        } catch (IllegalArgumentException e) {messMan.invalidEnchant(p);}

        if (plugin.configuration().getBoolean("sounds.deenchant-sound.enabled"))
            MethodUtils.playSound(plugin.configuration().getString("sounds.deenchant-sound.sound-type"), p);
    }

    /**
     * Same name and cost resolution as deEnchantLegacy, followed by a multi-level removal.
     */
    public final void levelDeEnchantLegacy(Player p, CraftEnchantment ench, String enchToPass, int level) {
        String name = plugin.enchants().getString("enchants-names." + enchToPass);

        if (name != null) {
            String enchName = ChatUtils.color(name);
            long cost = plugin.enchants().getLong("enchants." + enchToPass + ".cost");

            levelDeEnchantLegacy(p, ench, enchName, level, cost);
        } else {
            File customEnchant = new File(plugin.getDataFolder(), "CustomEnchants/" + enchToPass + ".yml");

            if (customEnchant.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                try {
                    customEnchantConfig.load(customEnchant);
                } catch (IOException | InvalidConfigurationException io) {io.printStackTrace(); messMan.invalidEnchant(p); return;}

                String enchName = ChatUtils.color(customEnchantConfig.getString("name"));
                long cost = customEnchantConfig.getLong("cost");

                levelDeEnchantLegacy(p, ench, enchName, level, cost);
            } else messMan.invalidEnchant(p);
        }
    }

    private void levelDeEnchantLegacy(Player p, CraftEnchantment enchantment, String enchName, int level, long cost) {
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)) {
            messMan.cannotDeenchant(p);
            return;
        }

        long refund;
        int finalLevel;
        // The refund multiplies cost by the fraction and by the levels actually removed. With cost
        // 50 and fraction 0.2, removing 2 of 4 gives 20, while asking for 10 of 4 counts only 4
        // and gives 40.
        if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
            refund = (long) (cost * plugin.configuration().getDouble("deenchant-refund.amount") * level);
        else
            refund = (long) (cost * plugin.configuration().getDouble("deenchant-refund.amount") * p.getItemInHand().getEnchantmentLevel(enchantment));

        // The requested count is capped at the item's current level so that the removal never goes
        // past it.
        if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
            finalLevel = level;
        else
            finalLevel = p.getItemInHand().getEnchantmentLevel(enchantment);

        // Even with refunds disabled the computed refund is simply ignored, and the level removal
        // and message still happen.
        if (plugin.configuration().getBoolean("deenchant-refund.enabled")) {
            subLevelDeEnchantLegacy(p, enchantment, enchName, finalLevel);
            if (refund != 0) {
                economy.addTokens(p, refund);
                messMan.refundDeEnchant(p, enchName, finalLevel, refund);
            } else messMan.successfullyDeEnchant(p, enchName, finalLevel);
        } else {
            subLevelDeEnchantLegacy(p, enchantment, enchName, finalLevel);
            messMan.successfullyDeEnchant(p, enchName, finalLevel);
        }
    }

    private void subLevelDeEnchantLegacy(Player p, CraftEnchantment enchantment, String enchName, int level) {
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
                // A positive remainder is written back as the new level, e.g. current 6 minus 4
                // leaves 2, with the lore updated to match.
                meta.addEnchant(enchantment, nextLevel, true);
            }
            meta.setLore(newLore);
            p.getItemInHand().setItemMeta(meta);
        } catch (IllegalArgumentException e) {messMan.invalidEnchant(p);}

        // The sound is optional and keyed by "sounds.deenchant-sound.sound-type".
        if (plugin.configuration().getBoolean("sounds.deenchant-sound.enabled"))
            MethodUtils.playSound(plugin.configuration().getString("sounds.deenchant-sound.sound-type"), p);
    }
}
