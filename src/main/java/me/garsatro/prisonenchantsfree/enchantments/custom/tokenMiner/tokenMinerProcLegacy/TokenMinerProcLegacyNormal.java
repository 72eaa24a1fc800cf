/*
 * Performs the same token miner proc as the LOWEST-priority listener, but registered at default
 * priority. Breaks made while holding the legacy token miner enchantment in non-blacklisted worlds
 * advance the shared HashUtils.TOKENMINER_COUNT entry. Reaching the config delay resets that
 * entry, plays effects, pays tokens and announces the amount. Effects run before payment, and
 * giveTokens hands its final amount to sendMessages, so the messages always show what was
 * credited.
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
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class TokenMinerProcLegacyNormal implements Listener {

    private PrisonEnchantsFree plugin;

    public TokenMinerProcLegacyNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Default priority sees cancellations made by lower-priority listeners, and cancelled breaks
     * are skipped here.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // getItemMeta can be null here; that case returns early instead of reaching hasEnchant.
        if (p.getItemInHand().getItemMeta() != null) {
            if (!p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.TOKENMINER_LEGACY())) return;
        } else return;
        // Checked ahead of the counter, so blacklisted worlds leave a player's count unchanged.
        if (MethodUtils.isWorldsBlackList(plugin.tokenMiner().getStringList("worlds-blacklist"), p)) return;

        // Count broken blocks per player and proc once the configured delay is reached
        if (!HashUtils.TOKENMINER_COUNT.containsKey(p.getUniqueId())) HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
        // A first break seeds the count at 0 and then raises it to 1.
        int blockCount = HashUtils.TOKENMINER_COUNT.get(p.getUniqueId());
        HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), blockCount + 1);
        // The delay is fetched per break and compared with the already incremented count; a value
        // of 0 or less makes every break proc.
        int blocksDelay = plugin.tokenMiner().getInt("delay");
        if (HashUtils.TOKENMINER_COUNT.get(p.getUniqueId()) >= blocksDelay) {
            // Resetting to 0 means each proc needs delay further breaks. With delay 5, that is five
            // breaks.
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);

            playEffects(p, e.getBlock().getLocation());
            giveTokens(p);
        }
    }

    private void giveTokens(Player p) {
        // A fresh EconomyManager is made for each proc to credit the tokens.
        EconomyManager economy = new EconomyManager(plugin);
        long startingAmount = plugin.tokenMiner().getLong("starting-amount");
        long maxAmount = plugin.tokenMiner().getLong("max-amount");
        // The level comes from the item still in hand when the proc fires.
        int enchLevel = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.TOKENMINER_LEGACY());

        if (enchLevel == 1) {
            economy.addTokens(p, startingAmount);
            sendMessages(p, startingAmount);
            return;
        }

        double multiplier = plugin.tokenMiner().getDouble("multiplier");
        // Levels above 1 add (level-1)*multiplier; the cast to long drops the fraction, so level 3
        // with multiplier 0.4 adds 0.
        double multiply = (enchLevel-1) * multiplier;
        // A sum strictly below max-amount is paid as is; equal or above pays max-amount, so
        // starting 50 with a bonus of 60 and max 100 pays 100.
        if (startingAmount + (long) multiply < maxAmount) {
            economy.addTokens(p, startingAmount + (long) multiply);
            sendMessages(p, startingAmount + (long) multiply);

        } else {
            economy.addTokens(p, maxAmount);
            sendMessages(p, maxAmount);

        }
    }

    /**
     * Each effect has its own enabled flag, and a disabled one is skipped.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.tokenMiner().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.tokenMiner().getString("sound-effect.sound-type"), p, loc);
        }
        if (plugin.tokenMiner().getBoolean("particles-effect.enabled")) {
            NMSUtils.spawnParticleLegacy(plugin.tokenMiner().getString("particles-effect.particles-type"), loc);
        }
    }

    /**
     * The action bar, title and chat channels are each gated by their own flag, and each shows its
     * text with %tokens% replaced by the amount, then color-formatted.
     */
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
