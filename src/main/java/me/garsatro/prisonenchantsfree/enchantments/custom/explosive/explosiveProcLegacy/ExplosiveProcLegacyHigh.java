/*
 * Reacts at HIGH priority to blocks broken with a held item carrying the enchantment returned by
 * WrapperLegacy.EXPLOSIVE_LEGACY(), collecting random nearby blocks into a PEExplosionEvent. The
 * order is fixed: enchant check, world blacklist and probability roll come first. Config reads,
 * the cube around the broken block, effects, a capped series of random draws with filtering and
 * finally the event follow. Particles go through NMSUtils.spawnParticleLegacy, which takes no
 * player. No block is broken here, and the list is only handed on.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProcLegacy;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;
import me.garsatro.prisonenchantsfree.utils.NMSUtils;
import me.garsatro.prisonenchantsfree.utils.math.Cuboid;
import me.garsatro.prisonenchantsfree.utils.wrapper.WrapperLegacy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class ExplosiveProcLegacyHigh implements Listener {

    private final PrisonEnchantsFree plugin;

    public ExplosiveProcLegacyHigh(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH runs after LOWEST, LOW and NORMAL handlers, and ignoreCancelled drops any break one of
     * them cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void explosiveProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.EXPLOSIVE_LEGACY())) return;
        if (MethodUtils.isWorldsBlackList(plugin.explosive().getStringList("worlds-blacklist"), p)) return;
        if (!MethodUtils.isPassingProbability(plugin.explosive().getString("probability"))) return;

        int maxRange = plugin.explosive().getInt("max-range");
        int level = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.EXPLOSIVE_LEGACY());
        int maxLevel = plugin.explosive().getInt("max");
        int maxExplodedBlocks = plugin.explosive().getInt("max-exploded-blocks");

        List<Block> blocksBroken = new ArrayList<>();

        Location loc1, loc2;
        if (plugin.explosive().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, level, level);
            loc2 = e.getBlock().getLocation().add(-level, -level, -level);
        } else {
            // maxRange * level is multiplied as int and only then made double: max-range 6, level
            // 2, max 8 gives 12 / 8 = 1.5.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
            loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // The effects check uses the broken block's own location, separate from the per-draw
        // checks below.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // The draw count is level or max-exploded-blocks, whichever is smaller, and a cap of 0
        // gives no draws and an empty list.
        if (level <= maxExplodedBlocks) {
            Location rLoc;
            Block rBlock;

            for (int i = 0; i < level; i++) {
                rLoc = c.getRandomLocation();
                rBlock = rLoc.getBlock();

                // The conditions short-circuit in order, so block-blacklist is fetched from config
                // only for draws that pass every earlier check, and a failed draw is not replaced.
                if (e.getBlock().getLocation().equals(rBlock.getLocation()) ||
                        MethodUtils.isBlockBreakDeny(p, rBlock.getLocation(), plugin) ||
                        rBlock.getType() == Material.AIR ||
                        rBlock.getType() == Material.BEDROCK ||
                        MethodUtils.isBlockBlacklist(plugin.explosive().getStringList("block-blacklist"), rBlock)) continue;

                // Nothing stops the same random block from being added more than once.
                blocksBroken.add(rBlock);
            }

        } else {
            Location rLoc;
            Block rBlock;

            for (int i = 0; i < maxExplodedBlocks; i++) {
                rLoc = c.getRandomLocation();
                rBlock = rLoc.getBlock();

                if (e.getBlock().getLocation().equals(rBlock.getLocation()) ||
                        MethodUtils.isBlockBreakDeny(p, rBlock.getLocation(), plugin) ||
                        rBlock.getType() == Material.AIR ||
                        rBlock.getType() == Material.BEDROCK ||
                        MethodUtils.isBlockBlacklist(plugin.explosive().getStringList("block-blacklist"), rBlock)) continue;

                blocksBroken.add(rBlock);
            }
        }

        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
        // Fired once per qualifying break, whatever the list holds.
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    /**
     * Each effect has its own enabled flag, and the sound goes to MethodUtils.broadcastSound along
     * with the player, its type as a raw string.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.explosive().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.explosive().getString("sound-effect.sound-type"), p, loc);
        }

        if (plugin.explosive().getBoolean("particles-effect.enabled")) {
            NMSUtils.spawnParticleLegacy(plugin.explosive().getString("particles-effect.particles-type"), loc);
        }
    }
}
