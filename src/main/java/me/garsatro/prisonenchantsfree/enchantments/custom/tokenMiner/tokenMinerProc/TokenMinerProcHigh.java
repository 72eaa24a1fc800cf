/*
 * Pays tokens for mining with a TokenMiner tool, handling block breaks at HIGH priority.
 * onBlockBreak filters on the held item's enchant and the world blacklist and advances the shared
 * per-player counter. When the count reaches delay, it calls playEffects and then giveTokens.
 * giveTokens sizes the payment from the enchant level and passes it to EconomyManager and to
 * sendMessages. Every setting is read from tokenMiner() on each event rather than cached.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProc;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.HashUtils;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;
import me.garsatro.prisonenchantsfree.utils.NMSUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * TokenMinerRegisterer registers this listener when priority is HIGH on a server that is not
 * legacy; it runs after LOWEST, LOW and NORMAL listeners.
 */
public class TokenMinerProcHigh implements Listener {

    private PrisonEnchantsFree plugin;

    public TokenMinerProcHigh(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Breaks cancelled by earlier listeners are skipped, so they are neither counted nor paid.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();

        // getItemMeta is null for an empty hand, so bare-handed breaks are neither counted nor
        // paid.
        if (p.getItemInHand().getItemMeta() != null) {
            if (!p.getItemInHand().getItemMeta().hasEnchant(Wrapper.TOKENMINER)) return;
            if (MethodUtils.isWorldsBlackList(plugin.tokenMiner().getStringList("worlds-blacklist"), p)) return;

            // The counter lives in a shared map keyed by player UUID, so it carries over between
            // tools and priority variants. With delay 3 it reads 1, 2, 3 (pay, reset to 0), 1, 2, 3
            // and so on, so a reward comes every third break.
            if (!HashUtils.TOKENMINER_COUNT.containsKey(p.getUniqueId())) {
                HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
            }

            int blockCount = HashUtils.TOKENMINER_COUNT.get(p.getUniqueId());
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), blockCount + 1);

            // delay is read after the increment, so a delay of 0 or below makes the test true on
            // every break.
            int blocksDelay = plugin.tokenMiner().getInt("delay");

            if (HashUtils.TOKENMINER_COUNT.get(p.getUniqueId()) >= blocksDelay) {
                // Resetting before paying means the next cycle starts from 0 even if paying or
                // messaging throws.
                HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);

                playEffects(p, e.getBlock().getLocation());
                giveTokens(p);
            }
        }
    }

    private void giveTokens(Player p) {
        EconomyManager economy = new EconomyManager(plugin);
        long startingAmount = plugin.tokenMiner().getLong("starting-amount");
        long maxAmount = plugin.tokenMiner().getLong("max-amount");
        int enchLevel = p.getItemInHand().getEnchantmentLevel(Wrapper.TOKENMINER);

        // Level 1 pays starting-amount as is, without the max-amount comparison below; with
        // starting 10 and max 5 it still pays 10.
        if (enchLevel == 1) {
            economy.addTokens(p, startingAmount);
            sendMessages(p, startingAmount);
            return;
        }

        double multiplier = plugin.tokenMiner().getDouble("multiplier");
        // Each level above 1 adds multiplier tokens, truncated after multiplying: starting 10,
        // multiplier 2.5, level 4 gives 3 * 2.5 = 7.5, cast to 7, so 17.
        double multiply = ((enchLevel - 1) * multiplier);

        // Only totals strictly below max-amount are paid as computed; with max 15 the 17 above
        // pays 15 instead, and a total equal to max also pays max.
        if ((startingAmount + (long) multiply) < maxAmount) {
            economy.addTokens(p, (startingAmount + (long) multiply));
            sendMessages(p, (startingAmount + (long) multiply));
        } else {
            economy.addTokens(p, maxAmount);
            sendMessages(p, maxAmount);
        }
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.tokenMiner().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.tokenMiner().getString("sound-effect.sound-type"), p, loc);
        }

        if (plugin.tokenMiner().getBoolean("particles-effect.enabled")) {
            MethodUtils.spawnParticle(p, plugin.tokenMiner().getString("particles-effect.particles-type"), loc);
        }
    }

    /**
     * Action bar, title and chat each check their own enabled flag, so any mix of the three can
     * fire; every %tokens% in the text becomes the amount as a plain decimal number.
     */
    private void sendMessages(Player p, long amount) {
        if (plugin.tokenMiner().getBoolean("messages.actionbar.enabled")) {
            NMSUtils.sendActionBar(p, ChatUtils.color(
                    plugin.tokenMiner().getString("messages.actionbar.text")
                            .replace("%tokens%", "" + amount)
            ));
        }
        if (plugin.tokenMiner().getBoolean("messages.title.enabled")) {
            MethodUtils.sendTitle(ChatUtils.color(
                    plugin.tokenMiner().getString("messages.title.text")
                            .replace("%tokens%", "" + amount)
            ), p);
        }
        if (plugin.tokenMiner().getBoolean("messages.msg.enabled")) {
            p.sendMessage(ChatUtils.color(
                    plugin.tokenMiner().getString("messages.msg.text")
                            .replace("%tokens%", "" + amount)
            ));
        }
    }
}
