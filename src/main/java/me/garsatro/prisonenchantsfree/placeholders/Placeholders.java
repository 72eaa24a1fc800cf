/*
 * Answers PlaceholderAPI requests under the prisonenchants identifier. Each request first reads
 * the player's token balance from a new EconomyManager. It then checks the identifier against
 * fixed names and prefixes in order: tokens in compact or raw form, the enchant max level, cost,
 * description and name looked up through MethodUtils, and the level of an enchantment on the held
 * item. Identifiers matching none of these return null.
 */
package me.garsatro.prisonenchantsfree.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderExpansion {

    private PrisonEnchantsFree plugin;

    public Placeholders(PrisonEnchantsFree plugin) {this.plugin = plugin;}

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() {return true;}

    @Override
    public boolean canRegister() {return true;}

    @Override
    public String getAuthor() {return plugin.getDescription().getAuthors().toString();}

    @Override
    public String getIdentifier() {return "prisonenchants";}

    @Override
    public String getVersion() {return plugin.getDescription().getVersion();}

    @Override
    public String onPlaceholderRequest(Player p, String identifier) {
        // The balance is read before any matching, so every request queries the economy, enchant
        // lookups included.
        long balance = new EconomyManager(plugin).getTokens(p);

        if (identifier.equalsIgnoreCase("tokens")) return MethodUtils.format(balance);
        if (identifier.equalsIgnoreCase("tokens_long")) return balance + "";

        else if (identifier.startsWith("maxlevel_")) {
            // replace strips every occurrence of the prefix, not only the leading one;
            // "maxlevel_laser" becomes "laser", the key passed to the "max" lookup.
            String ench = identifier.replace("maxlevel_", "");
            return MethodUtils.getFromEnch(ench, "max");
        }
        else if (identifier.startsWith("cost_")) {
            String ench = identifier.replace("cost_", "");
            return MethodUtils.getFromEnch(ench, "cost");
        }
        else if (identifier.startsWith("description_")) {
            String ench = identifier.replace("description_", "");
            return MethodUtils.getFromEnch(ench, "description");
        }
        else if (identifier.startsWith("name_")) {
            String ench = identifier.replace("name_", "");
            return MethodUtils.getName(ench);
        }
        else if (identifier.startsWith("level_")) {
            long level;
            try {
                String ench = identifier.replace("level_", "");
                // The suffix becomes a minecraft-namespaced key, so "level_efficiency" reads the
                // held item's efficiency level. A malformed key or failed lookup that throws
                // either caught exception reports 0.
                Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(ench));
                level = p.getItemInHand().getEnchantmentLevel(enchantment);
            } catch (NullPointerException | IllegalArgumentException e) {level = 0;}
            return level + "";
        }
        // null tells PlaceholderAPI this expansion does not handle the identifier.
        return null;
    }
}
