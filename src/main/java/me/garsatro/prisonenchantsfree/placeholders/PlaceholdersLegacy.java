/*
 * Serves the same placeholders as the modern expansion, under the same prisonenchants identifier,
 * but is built against the 1.8 R3 server internals. Token and config lookups match that class step
 * for step. Only the level_ lookup differs: it resolves the enchantment by its internal server
 * name and wraps it in CraftEnchantment before reading the level from the held item.
 */
package me.garsatro.prisonenchantsfree.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;

import net.minecraft.server.v1_8_R3.Enchantment;

import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;
import org.bukkit.entity.Player;

public class PlaceholdersLegacy extends PlaceholderExpansion {

    private PrisonEnchantsFree plugin;

    public PlaceholdersLegacy(PrisonEnchantsFree plugin) {this.plugin = plugin;}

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
        // The balance is fetched before matching, so even enchant lookups query the economy.
        long balance = new EconomyManager(plugin).getTokens(p);

        if (identifier.equalsIgnoreCase("tokens")) return MethodUtils.format(balance);
        if (identifier.equalsIgnoreCase("tokens_long")) return balance + "";

        else if (identifier.startsWith("maxlevel_")) {
            // The stripped suffix, e.g. "laser" from "maxlevel_laser", is the enchant key for the
            // "max" setting, with CustomEnchants/laser.yml as fallback.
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
                // getByName uses the server's internal enchantment names. An unknown name that
                // leads to a NullPointerException or IllegalArgumentException reports level 0.
                Enchantment enchantment = Enchantment.getByName(ench);
                level = p.getItemInHand().getEnchantmentLevel(new CraftEnchantment(enchantment));
            } catch (NullPointerException | IllegalArgumentException e) {level = 0;}
            return level + "";
        }
        return null;
    }
}
