/*
 * Rewards TokenMiner tool use on block breaks at HIGHEST priority, so it sees each break after all
 * lower-priority listeners have acted. onBlockBreak checks the held item and the world blacklist
 * and advances the per-player counter in HashUtils. When the count reaches delay, it resets the
 * counter, calls playEffects and then giveTokens. giveTokens sizes the payment from the enchant
 * level and hands it to EconomyManager and sendMessages.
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
 * TokenMinerRegisterer creates this listener only for priority HIGHEST on servers that are not
 * legacy.
 */
public class TokenMinerProcHighest implements Listener {

    private PrisonEnchantsFree plugin;

    public TokenMinerProcHighest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelled breaks are skipped, since ignoreCancelled is true.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();

        // An empty hand has no item meta, so such breaks exit without touching the counter.
        if (p.getItemInHand().getItemMeta() != null) {
            if (!p.getItemInHand().getItemMeta().hasEnchant(Wrapper.TOKENMINER)) return;
            // Blacklisted worlds return before the counter is touched, so mining there does not
            // advance toward the next payout.
            if (MethodUtils.isWorldsBlackList(plugin.tokenMiner().getStringList("worlds-blacklist"), p)) return;

            // A player's first break stores 0 and then raises it to 1. The count is checked
            // against delay and reset to 0 on payout, so payouts fall every delay breaks. For
            // example, delay 5 pays on breaks 5, 10 and 15.
            if (!HashUtils.TOKENMINER_COUNT.containsKey(p.getUniqueId())) {
                HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
            }

            int blockCount = HashUtils.TOKENMINER_COUNT.get(p.getUniqueId());
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), blockCount + 1);

            // With delay at 0 or below, any count of 1 or more passes the check below, so every
            // break pays.
            int blocksDelay = plugin.tokenMiner().getInt("delay");

            if (HashUtils.TOKENMINER_COUNT.get(p.getUniqueId()) >= blocksDelay) {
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
        // The level is read from the item in hand, the same item whose meta the handler checked.
        int enchLevel = p.getItemInHand().getEnchantmentLevel(Wrapper.TOKENMINER);

        // The first level bypasses the max-amount cap below: starting 20 with max 10 pays 20.
        if (enchLevel == 1) {
            economy.addTokens(p, startingAmount);
            sendMessages(p, startingAmount);
            return;
        }

        double multiplier = plugin.tokenMiner().getDouble("multiplier");
        // Levels 2 and up add (level - 1) * multiplier, cut toward zero by the long cast: starting
        // 20, multiplier 1.5, level 3 gives 3.0, so 23 tokens.
        double multiply = ((enchLevel - 1) * multiplier);

        // The computed total is paid only if it is strictly under max-amount; at or over the cap,
        // max-amount is paid and shown instead.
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
     * The amount shown is the same amount credited; %tokens% is replaced in each enabled channel's
     * text, and disabled channels are skipped independently.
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
