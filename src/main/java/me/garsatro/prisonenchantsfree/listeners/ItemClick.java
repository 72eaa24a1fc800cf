package me.garsatro.prisonenchantsfree.listeners;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.managers.MessageManager;
import me.garsatro.prisonenchantsfree.utils.ItemUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Redeems token checks (ItemUtils.tokenCheck): a right click with one in hand pays its amount back.
 */
public class ItemClick implements Listener {

    private final PrisonEnchantsFree plugin;

    public ItemClick(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onCheckClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        ItemStack check = p.getItemInHand();

        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // On newer servers the off hand fires its own event, so only the one about the item in
        // hand counts.
        if (e.getItem() == null || !e.getItem().isSimilar(check)) return;

        long amount = getCheckAmount(check);
        if (amount < 0) return;

        e.setCancelled(true);

        // One check of the stack is used per click.
        if (check.getAmount() > 1) check.setAmount(check.getAmount() - 1);
        else p.setItemInHand(null);

        new EconomyManager(plugin).addTokens(p, amount);
        new MessageManager(plugin).receivedMessage(p, amount);
    }

    /**
     * The amount written on the check's lore line, -1 for any other item.
     */
    private long getCheckAmount(ItemStack item) {
        if (item.getType() != Material.PAPER || !item.hasItemMeta() || !item.getItemMeta().hasLore()) return -1;

        for (String line : item.getItemMeta().getLore()) {
            if (line.startsWith(ItemUtils.CHECK_AMOUNT)) {
                try {
                    return Long.parseLong(line.substring(ItemUtils.CHECK_AMOUNT.length()));
                } catch (NumberFormatException ex) {
                    return -1;
                }
            }
        }
        return -1;
    }
}
