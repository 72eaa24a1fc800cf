/*
 * Enchants and de-enchants the item in a player's hand for tokens, keeping a lore line of the form
 * "<enchName> <level>" in step with the real enchantment level. Each public method checks the
 * request, charges or refunds tokens through a fresh EconomyManager, and sends the result to the
 * player through the shared MessageManager. The private sub* methods edit the ItemMeta and write
 * it back with setItemMeta. HIDE_ENCHANTS is set on enchant, so the lore line is what players see
 * in place of the vanilla enchantment list.
 */
package me.garsatro.prisonenchantsfree.utils.enchantUtils;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.managers.MessageManager;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class EnchantUtils {

    /**
     * Built once when the class is initialized, from the plugin instance that JavaPlugin.getPlugin
     * looks up, so the plugin must already be loaded when this class is first used.
     */
    private final static MessageManager messMan = new MessageManager(JavaPlugin.getPlugin(PrisonEnchantsFree.class));

    //---------- Default Method -----------
    public static void enchant(Player p, Enchantment enchantment, String enchName, int maxlevel, long cost, List<String> allowedItems, PrisonEnchantsFree plugin) {
        // Adds exactly one level for a cost of one `cost`. The checks run in a fixed order
        // (allowed item, then max level, then balance), and only the first one that fails sends a
        // message.
        List<String> newLore = new ArrayList<>();
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();
        // Read from the ItemStack before the meta is edited, to compare against maxlevel. For
        // example, 4 against maxlevel 5 passes, and 5 against 5 is already maxed.
        int itemLevel = p.getItemInHand().getEnchantmentLevel(enchantment);

        // An empty list allows every material. Otherwise the Material name, such as
        // "DIAMOND_PICKAXE", must appear exactly as written.
        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())) {
            messMan.cannotEnchantItem(p);
        } else if (itemLevel >= maxlevel) {
            messMan.alreadyMaxed(p, enchName);
        } else if (new EconomyManager(plugin).getTokens(p) < cost) {
            messMan.notEnoughTokens(p);
        } else {

            //Enchantment
            if (meta.getEnchantLevel(enchantment) == 0) {
                // The third argument true lets the level go past the vanilla limit for the
                // enchantment.
                meta.addEnchant(enchantment, 1, true);

                // With no existing lore, newLore holds only the new line. Otherwise every old line
                // is kept in order and the new line goes at the end.
                if (meta.getLore() != null) {
                    List<String> itemLore = meta.getLore();
                    for (String oldLoreToSet : itemLore)
                        newLore.add(oldLoreToSet);
                }

                newLore.add(enchName + " 1");

            } else {

                // From here on, one level is added to the level already on the meta, for example 2
                // becoming 3.
                int oldLevel = meta.getEnchantLevel(enchantment);
                int newLevel = oldLevel + 1;

                //Old enchant line removal, New Enchant line creation && Enchantability.
                if (meta.getLore() != null) {
                    List<String> itemLore = meta.getLore();

                    // Only an exact whole-line match counts. When one exists, every line goes
                    // through replace, so ["Haste 2"] becomes ["Haste 3"].
                    if (itemLore.contains(enchName + " " + oldLevel))
                        for (String oldLoreToSet : itemLore)
                            newLore.add(oldLoreToSet.replace((enchName + " " + oldLevel), (enchName + " " + newLevel)));

                    // When no line exactly matches, for example after the lore was edited by hand,
                    // the old lore is copied unchanged and a fresh "<enchName> <newLevel>" line is
                    // added.
                    if (!itemLore.contains(enchName + " " + oldLevel)) {
                        for (String oldLoreToSet : itemLore)
                            newLore.add(oldLoreToSet);

                        newLore.add(enchName + " " + newLevel);
                    }

                } else {
                    newLore.add(enchName + " " + newLevel);
                }

                // addEnchant overwrites the existing level on the meta rather than adding to it.
                meta.addEnchant(enchantment, newLevel, true);
            }

            //Final operations
            new EconomyManager(plugin).removeTokens(p, cost);
            // Tokens are taken and the message is sent before setItemMeta at the end. The message
            // always reports 1 level.
            messMan.successfullyEnchanted(p, cost, enchName, 1);
            // Item flags form a set, so this check only skips adding a flag that is already there.
            if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS))
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            // The whole lore list is replaced by newLore, built in one of the branches above.
            meta.setLore(newLore);
            item.setItemMeta(meta);
        }
    }

    /**
     * Adds `level` levels but caps the total at maxlevel, charging `cost` per level actually
     * added. Item, max-level and balance checks run here, and the meta change is done by
     * subEnchantWithLevel.
     */
    public static void enchantWithLevel(Player p, Enchantment enchantment, String enchName, int level, int maxlevel, long cost, List<String> allowedItems, PrisonEnchantsFree plugin) {
        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())) {
            messMan.cannotEnchantItem(p);
        } else {
            int itemLevel = p.getItemInHand().getEnchantmentLevel(enchantment);
            // Nothing is charged when the item is already at or above the maximum.
            if (itemLevel >= maxlevel)
                messMan.alreadyMaxed(p, enchName);

            else if (itemLevel + level >= maxlevel) {
                // This branch caps the request. With itemLevel 3, level 5, maxlevel 6 and cost
                // 100, only 3 levels are added, and the check and charge are 300.
                if (new EconomyManager(plugin).getTokens(p) < (cost * (maxlevel - itemLevel))) {
                    messMan.notEnoughTokens(p);

                } else {
                    // The success message goes out before subEnchantWithLevel runs. That method
                    // checks the same balance again, and the tokens are taken afterwards.
                    messMan.successfullyEnchanted(p, cost * (maxlevel - itemLevel), enchName, maxlevel - itemLevel);
                    subEnchantWithLevel(p, enchantment, enchName, maxlevel - itemLevel, cost, plugin);
                    new EconomyManager(plugin).removeTokens(p, cost * (maxlevel - itemLevel));
                }

            } else if (new EconomyManager(plugin).getTokens(p) < (cost * level)) {
                // In the uncapped case the required balance is cost * level, for example 2 levels
                // at 100 needs 200.
                messMan.notEnoughTokens(p);
            } else {
                // The meta is changed first, then the message is sent, then cost * level is
                // removed.
                subEnchantWithLevel(p, enchantment, enchName, level, cost, plugin);
                messMan.successfullyEnchanted(p, cost * level, enchName, level);
                new EconomyManager(plugin).removeTokens(p, cost * level);
            }
        }
    }

    /**
     * Raises the held item's enchantment by `level` at once and rewrites its lore. It checks the
     * balance again at cost * level but does not take any tokens, which is left to the caller.
     */
    private static void subEnchantWithLevel(Player p, Enchantment enchantment, String enchName, int level, long cost, PrisonEnchantsFree plugin) {
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();

        if (new EconomyManager(plugin).getTokens(p) < (cost * level)) {
            messMan.notEnoughTokens(p);
        } else {

            // On an item without the enchantment, it is set straight to `level` and the line
            // "<enchName> <level>" is added after any existing lore.
            if (meta.getEnchantLevel(enchantment) == 0) {
                meta.addEnchant(enchantment, level, true);
                List<String> newLore = new ArrayList<>();
                if (meta.getLore() != null) {
                    List<String> oldLore = meta.getLore();
                    for (String oldLoreToSet : oldLore) {
                        newLore.add(oldLoreToSet);
                    }
                }
                newLore.add(enchName + " " + level);
                meta.setLore(newLore);

            } else {
                int oldLevel = meta.getEnchantLevel(enchantment);
                // For example, oldLevel 2 plus level 3 gives newLevel 5, and the lore text "Haste
                // 2" becomes "Haste 5".
                int newLevel = oldLevel + level;
                List<String> oldLore = meta.getLore();
                List<String> newLore = new ArrayList<>();

                // Existing lore is rewritten by replacing "<enchName> <oldLevel>"; a new line is
                // written when no line reads "<enchName> <oldLevel>".
                if (meta.getLore() != null) {
                    for (String oldLoreToSet : oldLore) {
                        newLore.add(oldLoreToSet.replace((enchName + " " + oldLevel), (enchName + " " + newLevel)));
                    }
                    // Unlike enchant, replace runs on every line whether or not an exact match
                    // exists, and the new line is added only when none matched.
                    if (!oldLore.contains(enchName + " " + oldLevel)) newLore.add(enchName + " " + newLevel);
                } else
                    newLore.add(enchName + " " + newLevel);

                meta.setLore(newLore);
                meta.addEnchant(enchantment, newLevel, true);
            }

            // Adding a flag that is already present changes nothing, so no check is needed here.
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
    }

    //-------------------------------------
    // --- DEENCHANTMENT SECTION
    //-------------------------------------

    // ---- Default Method ----
    public static void deenchant(Player p, Enchantment enchantment, String enchName, long cost, PrisonEnchantsFree plugin) {
        // A held item without this enchantment only gets the cannotDeenchant message. No tokens
        // change.
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)){
            messMan.cannotDeenchant(p);
        }else{

            if (plugin.configuration().getBoolean("deenchant-refund.enabled")) {
                // The refund is cost times the configured fraction, cut toward zero by the cast.
                // Cost 100 and amount 0.25 give 25, while amount 0.001 gives 0.
                long refund = (long) (cost*plugin.configuration().getDouble("deenchant-refund.amount"));
                subDeenchant(p, enchantment, enchName, plugin);
                // A refund that is cut to 0 pays nothing and sends the plain success message
                // instead of the refund message.
                if (refund != 0) {
                    new EconomyManager(plugin).addTokens(p, refund);
                    messMan.refundDeEnchant(p, enchName,1, refund);
                } else {
                    messMan.successfullyDeEnchant(p, enchName, 1);
                }
            } else {
                subDeenchant(p, enchantment, enchName, plugin);
                messMan.successfullyDeEnchant(p, enchName, 1);
            }

        }
    }

    /**
     * Removes one level of the enchantment and renumbers or removes its lore line. On a
     * NullPointerException or IllegalArgumentException the player gets invalidEnchant, and the
     * meta is still written back.
     */
    private static void subDeenchant(Player p, Enchantment enchantment, String enchName, PrisonEnchantsFree plugin) {
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();

        try {
            // This returns before setItemMeta, so the item is left untouched.
            if (meta.getEnchantLevel(enchantment) == 0) {
                messMan.cannotDeenchant(p);
                return;
            } else {

                int oldLevel = meta.getEnchantLevel(enchantment);

                // At level 1, every lore line containing "<enchName> 1" is dropped and the
                // enchantment is removed completely.
                if (meta.getEnchantLevel(enchantment) == 1) {
                    if (meta.getLore() != null) {
                        List<String> itemLore = meta.getLore();
                        itemLore.removeIf(line -> line.contains(enchName + " " + oldLevel));
                        meta.setLore(itemLore);
                    }
                    meta.removeEnchant(enchantment);
                } else {
                    // Above level 1, each line has "<enchName> <old>" replaced, for example "Haste
                    // 4" becoming "Haste 3", and the enchantment is set one lower.
                    int newLevel = oldLevel - 1;
                    List<String> newLore = new ArrayList<>();
                    if (meta.getLore() != null) {
                        List<String> itemLore = meta.getLore();
                        for (String oldLoreToSet : itemLore)
                            newLore.add(oldLoreToSet.replace(enchName + " " + oldLevel, enchName + " " + newLevel));

                    }
                    // If the item had no lore, this sets an empty list.
                    meta.setLore(newLore);
                    meta.addEnchant(enchantment, newLevel, true);

                }
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            // Changes made to the meta before the exception are still saved by the setItemMeta
            // below.
            messMan.invalidEnchant(p);
        }

        item.setItemMeta(meta);
    }

    /**
     * Removes up to `level` levels and refunds per level removed when refunds are enabled.
     */
    public static void deenchantWithLevel(Player p, Enchantment enchantment, String enchName, int level, long cost, PrisonEnchantsFree plugin) {
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)){
            messMan.cannotDeenchant(p);
        }else{

            //Clamp the removed levels to the item's current level
            //------------------------------------
            long refund;
            // The refund scales with the levels actually removed. With cost 100, amount 0.5, level
            // 5 and the item at level 3, the refund is 100 * 0.5 * 3 = 150.
            if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
                refund = (long) ((cost * plugin.configuration().getDouble("deenchant-refund.amount")) * level);
            else
                refund = (long) ((cost * plugin.configuration().getDouble("deenchant-refund.amount")) * p.getItemInHand().getEnchantmentLevel(enchantment));

            int finalLevel;
            // finalLevel is the smaller of the requested and current levels, so the request can
            // never remove more levels than the item has.
            if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
                finalLevel = level;
            else
                finalLevel = p.getItemInHand().getEnchantmentLevel(enchantment);

            //------------------------------------

            if (plugin.configuration().getBoolean("deenchant-refund.enabled")) {
                // The refund amount was computed before the item changed, because
                // subDeenchantWithLevel lowers the level read above.
                subDeenchantWithLevel(p, enchantment, enchName, finalLevel, plugin);
                if (refund != 0) {
                    new EconomyManager(plugin).addTokens(p, refund);
                    messMan.refundDeEnchant(p, enchName, finalLevel, refund);
                } else
                    messMan.successfullyDeEnchant(p, enchName, finalLevel);
            } else {
                subDeenchantWithLevel(p, enchantment, enchName, finalLevel, plugin);
                messMan.successfullyDeEnchant(p, enchName, finalLevel);
            }
        }
    }

    /**
     * Lowers the enchantment by `level`, which the caller has already capped at the current level.
     * It removes the enchantment and its lore line when the result reaches zero or below.
     */
    private static void subDeenchantWithLevel(Player p, Enchantment enchantment, String enchName, int level, PrisonEnchantsFree plugin) {
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();

        try {
            int toolLevel = meta.getEnchantLevel(enchantment);

            //Level 1: remove the lore line and the enchantment
            if (toolLevel == 1 && meta.getLore() != null) {
                List<String> itemLore = meta.getLore();
                itemLore.removeIf(line -> line.contains(enchName + " " + 1));
                meta.setLore(itemLore);
                meta.removeEnchant(enchantment);
            }
            // toolLevel still holds the level read before the block above. So with toolLevel 1 and
            // level 1, newLevel is 0 and the removal branch below runs as well.
            int newLevel = toolLevel - level;
            // For example, toolLevel 3 and level 3 give 0: lines containing "<enchName> 3" are
            // removed, and so is the enchantment.
            if (newLevel <= 0) {
                if (meta.getLore() != null) {
                    List<String> itemLore = meta.getLore();
                    itemLore.removeIf(line -> line.contains(enchName + " " + toolLevel));
                    meta.setLore(itemLore);
                }
                meta.removeEnchant(enchantment);
            } else {
                // For example, toolLevel 5 and level 2 give 3, and "Haste 5" is rewritten as
                // "Haste 3".
                List<String> newLore = new ArrayList<>();
                if (meta.getLore() != null) {
                    List<String> itemLore = meta.getLore();
                    for (String oldLoreToSet : itemLore)
                        newLore.add(oldLoreToSet.replace(enchName + " " + toolLevel, enchName + " " + newLevel));
                }
                meta.addEnchant(enchantment, newLevel, true);
                meta.setLore(newLore);
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            // The meta is written back below even after this message.
            messMan.invalidEnchant(p);
        }

        item.setItemMeta(meta);
    }
}
