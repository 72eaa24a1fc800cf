/*
 * Holds the same enchant and de-enchant flow as EnchantUtils, but takes CraftEnchantment from the
 * 1.8 CraftBukkit package (v1_8_R3). Public methods validate the request and charge or refund
 * tokens through a fresh EconomyManager. Private sub* methods change the held item's ItemMeta and
 * its "<enchName> <level>" lore line, then write it back. Messages go through one shared static
 * MessageManager.
 */
package me.garsatro.prisonenchantsfree.utils.enchantUtils;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.managers.MessageManager;

import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Deprecation warnings are suppressed for the whole class, which covers calls such as
 * Player.getItemInHand.
 */
@SuppressWarnings("deprecation")
public class EnchantUtilsLegacy {

    /**
     * Created during class initialization from the plugin instance that JavaPlugin.getPlugin looks
     * up, so the plugin must already be loaded when this class is first touched.
     */
    private final static MessageManager messMan = new MessageManager(JavaPlugin.getPlugin(PrisonEnchantsFree.class));

    //---------- Default Method -----------
    public static void enchantLegacy(Player p, CraftEnchantment enchantment, String enchName, int maxlevel, long cost, List<String> allowedItems, PrisonEnchantsFree plugin) {
        // Adds one level for `cost` tokens. The checks run in order: material allowed, then below
        // maxlevel, then enough tokens. The first one that fails sends its message and ends the
        // call.
        List<String> newLore = new ArrayList<>();
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();
        // This level comes from the ItemStack. The branches below read the level again from the
        // meta.
        int itemLevel = p.getItemInHand().getEnchantmentLevel(enchantment);

        // An empty allowedItems list means any material may be enchanted. Otherwise the Material
        // name, such as "IRON_PICKAXE", must be in the list.
        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())){
            messMan.cannotEnchantItem(p);
        }else if (itemLevel >= maxlevel){
            messMan.alreadyMaxed(p, enchName);
        }else if (new EconomyManager(plugin).getTokens(p) < cost){
            messMan.notEnoughTokens(p);
        }else{

            if (meta.getEnchantLevel(enchantment) == 0){
                // Starting at level 1 with ignoreLevelRestriction true allows levels beyond the
                // vanilla cap later on.
                meta.addEnchant(enchantment, 1, true);

                // Any existing lore is kept ahead of the new "<enchName> 1" line.
                if (meta.getLore() != null){
                    List<String> itemLore = meta.getLore();
                    for (String oldLoreToSet : itemLore)
                        newLore.add(oldLoreToSet);
                }
                newLore.add(enchName + " 1");

            }else{

                int oldLevel = meta.getEnchantLevel(enchantment);
                // For example, oldLevel 4 gives newLevel 5.
                int newLevel = oldLevel + 1;

                //Old enchant line removal, New Enchant line creation && Enchantability.
                if (meta.getLore() != null){
                    List<String> itemLore = meta.getLore();

                    // The exact line "<enchName> <oldLevel>" must be present. Then every line goes
                    // through replace, so "Fortune 4" becomes "Fortune 5".
                    if (itemLore.contains(enchName + " " + oldLevel))
                        for (String oldLoreToSet : itemLore) {
                            newLore.add(oldLoreToSet.replace((enchName + " " + oldLevel), (enchName + " " + newLevel)));
                        }
                    // When no line matches exactly, the lore is copied as it is and the new level
                    // is added as an extra line at the end.
                    if (!itemLore.contains(enchName + " " + oldLevel)) {
                        for (String oldLoreToSet : itemLore)
                            newLore.add(oldLoreToSet);

                        newLore.add(enchName + " " + newLevel);
                    }
                } else {
                    newLore.add(enchName + " " + newLevel);
                }
                // addEnchant sets the new level on the meta, replacing the previous value.
                meta.addEnchant(enchantment, newLevel, true);
            }
            //Final operations
            new EconomyManager(plugin).removeTokens(p, cost);
            // The player is charged and messaged before setItemMeta runs. The reported level count
            // is always 1.
            messMan.successfullyEnchanted(p, cost, enchName, 1);
            // Hides the vanilla enchantment list so that only the lore line shows the level.
            if (!meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS))
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            // The lore is replaced as a whole, so newLore must already hold every line to keep.
            meta.setLore(newLore);
            item.setItemMeta(meta);
        }
    }

    @Deprecated
    public static void enchantWithLevel(Player p, CraftEnchantment enchantment, String enchName, int level, int maxlevel, long cost, List<String> allowedItems, PrisonEnchantsFree plugin) {
        if (!allowedItems.isEmpty() && !allowedItems.contains(p.getItemInHand().getType().toString())){
            messMan.cannotEnchantItem(p);
        }else{
            int itemLevel = p.getItemInHand().getEnchantmentLevel(enchantment);
            // At or above maxlevel, nothing changes except the message.
            if (itemLevel >= maxlevel)
                messMan.alreadyMaxed(p, enchName);
            else if (itemLevel + level >= maxlevel){
                // Trimmed case. With itemLevel 2, level 10, maxlevel 5 and cost 50, 3 levels are
                // granted and 150 tokens are checked and removed.
                if (new EconomyManager(plugin).getTokens(p) < (cost * (maxlevel - itemLevel))){
                    messMan.notEnoughTokens(p);
                }else{
                    // The message is sent first, subEnchantWithLevel then checks the balance
                    // again, and the tokens are removed last.
                    messMan.successfullyEnchanted(p, cost * (maxlevel - itemLevel), enchName, maxlevel - itemLevel);
                    subEnchantWithLevel(p, enchantment, enchName, maxlevel - itemLevel, cost, plugin);
                    new EconomyManager(plugin).removeTokens(p, cost * (maxlevel - itemLevel));
                }
            }else if (new EconomyManager(plugin).getTokens(p) < (cost * level)){
                // Untrimmed case. The balance must cover cost * level, for example 4 levels at 50
                // needs 200.
                messMan.notEnoughTokens(p);
            }else{
                // The item changes here before the message is sent and cost * level tokens are
                // taken.
                subEnchantWithLevel(p, enchantment, enchName, level, cost, plugin);
                messMan.successfullyEnchanted(p, cost * level, enchName, level);
                new EconomyManager(plugin).removeTokens(p, cost * level);
            }
        }
    }

    @Deprecated
    private static void subEnchantWithLevel(Player p, CraftEnchantment enchantment, String enchName, int level, long cost, PrisonEnchantsFree plugin) {
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();
        if (new EconomyManager(plugin).getTokens(p) < (cost * level)){
            messMan.notEnoughTokens(p);
        }else{

            // For a missing enchantment, the item goes straight to `level` and the line
            // "<enchName> <level>" is added after the kept lore.
            if (meta.getEnchantLevel(enchantment) == 0){
                meta.addEnchant(enchantment, level, true);
                List<String> newLore = new ArrayList<>();
                if (meta.getLore() != null){
                    List<String> oldLore = meta.getLore();
                    for (String oldLoreToSet : oldLore){
                        newLore.add(oldLoreToSet);
                    }
                }
                newLore.add(enchName + " " + level);
                meta.setLore(newLore);

            }else{
                int oldLevel = meta.getEnchantLevel(enchantment);
                // For example, oldLevel 3 and level 2 give 5, and "<enchName> 3" is rewritten as
                // "<enchName> 5".
                int newLevel = oldLevel + level;
                List<String> oldLore = meta.getLore();
                List<String> newLore = new ArrayList<>();
                // With lore present, renumbering is by text replacement, and the line is added when
                // none matches; with no lore, the single line is written.
                if (meta.getLore() != null){
                    for (String oldLoreToSet : oldLore)
                        newLore.add(oldLoreToSet.replace((enchName + " " + oldLevel), (enchName + " " + newLevel)));
                    // Replacement has already run on each line at this point, and a line is added
                    // only if none read exactly "<enchName> <oldLevel>".
                    if (!oldLore.contains(enchName + " " + oldLevel)) newLore.add(enchName + " " + newLevel);
                }else{
                    newLore.add(enchName + " " + newLevel);
                }
                meta.setLore(newLore);
                meta.addEnchant(enchantment, newLevel, true);
            }

            // Adding an item flag that is already set leaves the meta unchanged.
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
    }

    //-------------------------------------
    // --- DEENCHANTMENT SECTION
    //-------------------------------------

    // ---- Default Method ----
    @Deprecated
    public static void deenchant(Player p, CraftEnchantment enchantment, String enchName, long cost, PrisonEnchantsFree plugin) {
        // If the held item lacks the enchantment, only the cannotDeenchant message is sent.
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)){
            messMan.cannotDeenchant(p);
        }else{

            if (plugin.configuration().getBoolean("deenchant-refund.enabled")){
                // The cast to long drops the fraction. cost 80 with amount 0.5 gives 40, and
                // amount 0.01 gives 0.
                long refund = (long) (cost*plugin.configuration().getDouble("deenchant-refund.amount"));
                subDeenchant(p, enchantment, enchName, plugin);
                // When the refund is 0, the player gets the plain de-enchant message and no
                // tokens.
                if (refund != 0) {
                    new EconomyManager(plugin).addTokens(p, refund);
                    messMan.refundDeEnchant(p, enchName,1, refund);
                }else{
                    messMan.successfullyDeEnchant(p, enchName, 1);
                }
            }else{
                subDeenchant(p, enchantment, enchName, plugin);
                messMan.successfullyDeEnchant(p, enchName, 1);
            }

        }
    }

    @Deprecated
    private static void subDeenchant(Player p, CraftEnchantment enchantment, String enchName, PrisonEnchantsFree plugin){
        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();

        try{
            // The early return skips setItemMeta, so the item is not touched.
            if (meta.getEnchantLevel(enchantment) == 0){
                messMan.cannotDeenchant(p);
                return;
            }else{

                int oldLevel = meta.getEnchantLevel(enchantment);

                // At level 1, lore lines containing "<enchName> 1" are removed, and then the
                // enchantment is removed.
                if (meta.getEnchantLevel(enchantment) == 1){
                    if (meta.getLore() != null){
                        List<String> itemLore = meta.getLore();
                        itemLore.removeIf(line -> line.contains(enchName+" "+oldLevel));
                        meta.setLore(itemLore);
                    }
                    meta.removeEnchant(enchantment);
                }else{
                    // Above level 1, the level goes down by one, for example 3 to 2, and each line
                    // has "<enchName> 3" replaced with "<enchName> 2".
                    int newLevel = oldLevel-1;
                    List<String> newLore = new ArrayList<>();
                    if (meta.getLore() != null){
                        List<String> itemLore = meta.getLore();
                        for (String oldLoreToSet : itemLore)
                            newLore.add(oldLoreToSet.replace((enchName+" "+oldLevel), (enchName + " " + newLevel)));

                    }
                    // With no prior lore, the lore ends up set to an empty list.
                    meta.setLore(newLore);
                    meta.addEnchant(enchantment, newLevel, true);

                }
            }
        }catch(NullPointerException | IllegalArgumentException e){
            // After this message, setItemMeta below still saves whatever the meta holds.
            messMan.invalidEnchant(p);
        }

        item.setItemMeta(meta);
    }

    @Deprecated
    public static void deenchantWithLevel(Player p, CraftEnchantment enchantment, String enchName, int level, long cost, PrisonEnchantsFree plugin) {
        if (!p.getItemInHand().getItemMeta().hasEnchant(enchantment)){
            messMan.cannotDeenchant(p);
        }else{

            //Clamp the removed levels to the item's current level
            //------------------------------------
            long refund;
            // The refund is computed with the same cap as finalLevel below. Cost 60, amount 0.5,
            // level 4 and an item at level 2 give 60 * 0.5 * 2 = 60.
            if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
                refund = (long) ((cost * plugin.configuration().getDouble("deenchant-refund.amount")) * level);
            else
                refund = (long) ((cost * plugin.configuration().getDouble("deenchant-refund.amount")) * p.getItemInHand().getEnchantmentLevel(enchantment));

            int finalLevel;
            // finalLevel = min(level, current level), so subDeenchantWithLevel never gets a count
            // larger than the item's level.
            if (level < p.getItemInHand().getEnchantmentLevel(enchantment))
                finalLevel = level;
            else
                finalLevel = p.getItemInHand().getEnchantmentLevel(enchantment);

            //------------------------------------

            if (plugin.configuration().getBoolean("deenchant-refund.enabled")){
                // The refund and finalLevel are fixed before this call lowers the enchantment.
                subDeenchantWithLevel(p, enchantment, enchName, finalLevel, plugin);
                if (refund != 0){
                    new EconomyManager(plugin).addTokens(p, refund);
                    messMan.refundDeEnchant(p, enchName, finalLevel, refund);
                }else{
                    messMan.successfullyDeEnchant(p, enchName, finalLevel);
                }
            }else{
                subDeenchantWithLevel(p, enchantment, enchName, finalLevel, plugin);
                messMan.successfullyDeEnchant(p, enchName, finalLevel);
            }

        }
    }

    @Deprecated
    private static void subDeenchantWithLevel(Player p, CraftEnchantment enchantment, String enchName, int level, PrisonEnchantsFree plugin){

        ItemStack item = p.getItemInHand();
        ItemMeta meta = item.getItemMeta();

        try{
            int toolLevel = meta.getEnchantLevel(enchantment);

            //Level 1: remove the lore line and the enchantment
            if (toolLevel == 1 && meta.getLore() != null){
                List<String> itemLore = meta.getLore();
                itemLore.removeIf(line -> line.contains(enchName+" "+1));
                meta.setLore(itemLore);
                meta.removeEnchant(enchantment);
            }
            // toolLevel keeps the level from before the level-1 block. So for toolLevel 1,
            // newLevel is at most 0 and the removal below also runs.
            int newLevel = toolLevel - level;
            // For example, toolLevel 2 and level 2 give 0: lines containing "<enchName> 2" are
            // dropped and the enchantment is removed.
            if (newLevel <= 0){
                if (meta.getLore() != null){
                    List<String> itemLore = meta.getLore();
                    itemLore.removeIf(line -> line.contains(enchName+" "+toolLevel));
                    meta.setLore(itemLore);
                }
                meta.removeEnchant(enchantment);

            }else{
                // For example, toolLevel 6 and level 4 give 2, and "<enchName> 6" becomes
                // "<enchName> 2" in each line.
                List<String> newLore = new ArrayList<>();
                if (meta.getLore() != null){
                    List<String> itemLore = meta.getLore();
                    for (String oldLoreToSet : itemLore)
                        newLore.add(oldLoreToSet.replace(enchName + " " + toolLevel, enchName + " " + newLevel));
                }
                meta.addEnchant(enchantment, newLevel, true);
                meta.setLore(newLore);
            }
        }catch(NullPointerException | IllegalArgumentException e){
            // Even after this message, the meta is written back at the end of the method.
            messMan.invalidEnchant(p);
        }

        item.setItemMeta(meta);
    }
}
