/*
 * Awards tokens to players who break blocks with a TokenMiner tool, handling the break event at
 * LOW priority, before NORMAL and later listeners. For each qualifying break the handler bumps the
 * player's shared counter. Once the counter reaches the configured delay, it is zeroed, sound and
 * particle effects play at the block, and giveTokens pays. The amount giveTokens pays is also what
 * sendMessages puts into the chat, title and action bar text.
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
 * Chosen by TokenMinerRegisterer for priority LOW on servers that are not legacy.
 */
public class TokenMinerProcLow implements Listener {

    /**
     * Kept for config lookups through tokenMiner() and to build an EconomyManager at payout.
     */
    private PrisonEnchantsFree plugin;

    public TokenMinerProcLow(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * A break cancelled by a LOWEST listener is skipped, so it is neither counted nor paid.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();

        // Items without meta, including an empty hand, skip all processing.
        if (p.getItemInHand().getItemMeta() != null) {
            if (!p.getItemInHand().getItemMeta().hasEnchant(Wrapper.TOKENMINER)) return;
            if (MethodUtils.isWorldsBlackList(plugin.tokenMiner().getStringList("worlds-blacklist"), p)) return;

            // One map keyed by player UUID holds the counter for all variants. A new player's
            // entry goes to 0 and then 1 in the same break, so delay 1 pays on every break and
            // delay 4 pays on breaks 4, 8 and 12.
            if (!HashUtils.TOKENMINER_COUNT.containsKey(p.getUniqueId())) {
                HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
            }

            int blockCount = HashUtils.TOKENMINER_COUNT.get(p.getUniqueId());
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), blockCount + 1);

            // Read on every break, so the delay check uses the value the config holds now; a value
            // of 0 or less pays on each break.
            int blocksDelay = plugin.tokenMiner().getInt("delay");

            if (HashUtils.TOKENMINER_COUNT.get(p.getUniqueId()) >= blocksDelay) {
                // Zeroed before the effects and payment, so the next payout is a full delay away.
                HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);

                // Effects play at the broken block's location before tokens are credited.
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

        // A level-1 tool gets starting-amount directly, never compared with max-amount.
        if (enchLevel == 1) {
            economy.addTokens(p, startingAmount);
            sendMessages(p, startingAmount);
            return;
        }

        double multiplier = plugin.tokenMiner().getDouble("multiplier");
        // Example: starting 5, multiplier 0.4, level 3 gives 0.8, which the long cast turns into
        // 0, so the payout stays 5.
        double multiply = ((enchLevel - 1) * multiplier);

        // Sums below max-amount are paid in full; otherwise exactly max-amount is credited and
        // reported.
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
     * Each enabled message type gets its own text, with %tokens% replaced by the credited amount.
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
