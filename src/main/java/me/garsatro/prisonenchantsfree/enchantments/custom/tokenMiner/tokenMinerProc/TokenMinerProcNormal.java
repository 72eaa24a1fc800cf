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
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Pays tokens every few blocks broken with a TOKENMINER item. It uses the default NORMAL priority,
 * between the LOW and HIGH variants.
 */
public class TokenMinerProcNormal implements Listener {
    private PrisonEnchantsFree plugin;

    /**
     * TokenMiner constructor.
     *
     * @param plugin Main class.
     */
    public TokenMinerProcNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();

        // An empty hand has no item meta, so this return keeps the enchant check below from being
        // reached with nothing to test.
        if (p.getItemInHand().getItemMeta() == null) return;
        if (!p.getItemInHand().getItemMeta().hasEnchant(Wrapper.TOKENMINER)) return;
        if (MethodUtils.isWorldsBlackList(plugin.tokenMiner().getStringList("worlds-blacklist"), p)) return;

        // A first-time player starts at 0 and is raised to 1 on this same break. The count lives
        // in HashUtils.TOKENMINER_COUNT, which every listener shown here also reads and writes.
        if (!HashUtils.TOKENMINER_COUNT.containsKey(p.getUniqueId())) {
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
        }
        int blockCount = HashUtils.TOKENMINER_COUNT.get(p.getUniqueId());
        HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), blockCount + 1);

        int blocksDelay = plugin.tokenMiner().getInt("delay");
        // Example with delay 3: the first break stores 1, the third stores 3 and pays. After the
        // reset to 0 it pays on every third break. A delay of 1 pays on every break.
        if (HashUtils.TOKENMINER_COUNT.get(p.getUniqueId()) >= blocksDelay) {
            // The counter is reset before effects and payment run, so the next break starts a new
            // cycle.
            HashUtils.TOKENMINER_COUNT.put(p.getUniqueId(), 0);
            playEffects(p, e.getBlock().getLocation());
            giveTokens(p);
        }
    }

    /**
     * Gives tokens to the player.
     *
     * @param p Player.
     */
    private void giveTokens(Player p) {
        EconomyManager economy = new EconomyManager(plugin);

        long startingAmount = plugin.tokenMiner().getLong("starting-amount");
        long maxAmount = plugin.tokenMiner().getLong("max-amount");
        int enchLevel = p.getItemInHand().getEnchantmentLevel(Wrapper.TOKENMINER);

        // Level 1 pays starting-amount flat and never reads multiplier or max-amount.
        if (enchLevel == 1) {
            economy.addTokens(p, startingAmount); // Increase the amount of tokens by startingamount
            sendMessages(p, startingAmount);
            return;
        }

        double multiplier = plugin.tokenMiner().getDouble("multiplier");
        // The cast to long drops the fraction. For example, starting 10, multiplier 2.5 and level
        // 4 give 10 + (long) 7.5 = 17. With max-amount 15, the else branch pays 15.
        double multiply = (enchLevel - 1) * multiplier; // Set the amount of tokens to add
        // A sum exactly equal to max-amount also falls to the else branch, which pays that same
        // value.
        if (startingAmount + (long) multiply < maxAmount) {
            economy.addTokens(p, startingAmount + (long) multiply); // Give the player more tokens
            sendMessages(p, startingAmount + (long) multiply); // Send messages
        } else {
            economy.addTokens(p, maxAmount); // Increase the amount of tokens by max-amount
            sendMessages(p, maxAmount); // Send messages
        }
    }

    /**
     * Broadcast sound and spawn particles if enabled in the tokenMiner.yml.
     *
     * @param p Player.
     * @param loc Block location.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.tokenMiner().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.tokenMiner().getString("sound-effect.sound-type"), p, loc);
        }
        if (plugin.tokenMiner().getBoolean("particles-effect.enabled")) {
            MethodUtils.spawnParticle(p, plugin.tokenMiner().getString("particles-effect.particles-type"), loc);
        }
    }

    /**
     * Send messages to the player.
     *
     * @param p Player.
     * @param amount Amount of tokens given.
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
