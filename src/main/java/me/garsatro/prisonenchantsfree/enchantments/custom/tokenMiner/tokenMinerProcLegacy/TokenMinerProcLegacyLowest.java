/*
 * Grants tokens to a player whose held item carries the legacy token miner enchantment, once every
 * configured number of block breaks. The break handler filters by item and world, then advances a
 * per-player counter in the shared HashUtils.TOKENMINER_COUNT map, which the default-priority
 * listener also uses. On a proc it calls playEffects and then giveTokens, which works out the
 * amount and passes it to sendMessages. All tuning comes from the tokenMiner config, read on each
 * event.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.tokenMiner.tokenMinerProcLegacy;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.managers.EconomyManager;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.HashUtils;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;
import me.garsatro.prisonenchantsfree.utils.NMSUtils;
import me.garsatro.prisonenchantsfree.utils.wrapper.WrapperLegacy;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class TokenMinerProcLegacyLowest implements Listener {

    /**
     * Held only to reach the tokenMiner config and to build an EconomyManager; config values are
     * looked up on every call, not cached.
     */
    private PrisonEnchantsFree plugin;

    public TokenMinerProcLegacyLowest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST runs before most other listeners can cancel the break; a break cancelled already is
     * skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // A null meta means no enchantment can be checked, so such items exit before the
        // hasEnchant lookup.
        if (p.getItemInHand().getItemMeta() != null) {
            if (!p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.TOKENMINER_LEGACY())) return;
        } else return;
        // Runs before the counter is touched, so breaks in blacklisted worlds never advance it.
        if (MethodUtils.isWorldsBlackList(plugin.tokenMiner().getStringList("worlds-blacklist"), p)) return;

        // Count broken blocks per player and proc once the configured delay is reached
        if (!HashUtils.TOKENMINER_COUNT.containsKey(p.getUniqueId())) HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
        // A player not yet in the map is seeded with 0, then bumped to 1 before the delay check.
        int blockCount = HashUtils.TOKENMINER_COUNT.get(p.getUniqueId());
        HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), blockCount + 1);
        int blocksDelay = plugin.tokenMiner().getInt("delay");
        // A delay of 0 or below always passes once the count is at least 1, so it behaves like a
        // delay of 1.
        if (HashUtils.TOKENMINER_COUNT.get(p.getUniqueId()) >= blocksDelay) {
            // The count resets to 0. With delay 3 the proc fires on every third break, and a delay
            // of 1 procs on every break.
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);

            playEffects(p, e.getBlock().getLocation());
            giveTokens(p);
        }
    }

    /**
     * The amount is starting-amount plus (level-1)*multiplier truncated to a long, capped at
     * max-amount; for example starting 10, multiplier 2.5 and level 4 give 10+7=17, or 15 if
     * max-amount is 15.
     */
    private void giveTokens(Player p) {
        EconomyManager economy = new EconomyManager(plugin);
        long startingAmount = plugin.tokenMiner().getLong("starting-amount");
        long maxAmount = plugin.tokenMiner().getLong("max-amount");
        int enchLevel = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.TOKENMINER_LEGACY());

        // Level 1 pays starting-amount directly, without the cap check.
        if (enchLevel == 1) {
            economy.addTokens(p, startingAmount);
            sendMessages(p, startingAmount);
            return;
        }

        double multiplier = plugin.tokenMiner().getDouble("multiplier");
        double multiply = (enchLevel-1) * multiplier;
        if (startingAmount + (long) multiply < maxAmount) {
            economy.addTokens(p, startingAmount + (long) multiply);
            sendMessages(p, startingAmount + (long) multiply);

        } else {
            economy.addTokens(p, maxAmount);
            sendMessages(p, maxAmount);

        }
    }

    /**
     * Sound and particles are toggled separately, and both play at the broken block's location.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.tokenMiner().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.tokenMiner().getString("sound-effect.sound-type"), p, loc);
        }
        if (plugin.tokenMiner().getBoolean("particles-effect.enabled")) {
            NMSUtils.spawnParticleLegacy(plugin.tokenMiner().getString("particles-effect.particles-type"), loc);
        }
    }

    private void sendMessages(Player p, long amount) {
        if (plugin.tokenMiner().getBoolean("messages.actionbar.enabled")) {
            NMSUtils.sendActionBar(p, ChatUtils.color(plugin.tokenMiner().getString("messages.actionbar.text").replace("%tokens%", "" + amount)));
        }
        if (plugin.tokenMiner().getBoolean("messages.title.enabled")) {
            MethodUtils.sendTitle(ChatUtils.color(plugin.tokenMiner().getString("messages.title.text").replace("%tokens%", "" + amount)), p);
        }
        if (plugin.tokenMiner().getBoolean("messages.msg.enabled")) {
            p.sendMessage(ChatUtils.color(plugin.tokenMiner().getString("messages.msg.text").replace("%tokens%", "" + amount)));
        }
    }
}
