/*
 * Runs at HIGHEST priority when a block is broken with a held item bearing
 * WrapperLegacy.EXPLOSIVE_LEGACY(), and reports a random scatter of nearby blocks through a
 * PEExplosionEvent. The gates run first: enchant, world blacklist and probability. Only then are
 * range, level, max and the block cap read, a cube is built around the broken block and effects
 * play. Random positions inside the cube are then drawn, filtered and sent on. Nothing here breaks
 * a block, and the list is the only output.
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

public class ExplosiveProcLegacyHighest implements Listener {

    private final PrisonEnchantsFree plugin;

    public ExplosiveProcLegacyHighest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST handlers run after all but MONITOR, so breaks cancelled at lower priorities never
     * reach this code.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void explosiveProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // Meta is tested for null before hasEnchant, so an item without meta simply returns.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.EXPLOSIVE_LEGACY())) return;
        if (MethodUtils.isWorldsBlackList(plugin.explosive().getStringList("worlds-blacklist"), p)) return;
        if (!MethodUtils.isPassingProbability(plugin.explosive().getString("probability"))) return;

        int maxRange = plugin.explosive().getInt("max-range");
        int level = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.EXPLOSIVE_LEGACY());
        int maxLevel = plugin.explosive().getInt("max");
        int maxExplodedBlocks = plugin.explosive().getInt("max-exploded-blocks");

        List<Block> blocksBroken = new ArrayList<>();

        Location loc1, loc2;
        // Level mode sets the half-size to the level, so level 2 spans -2 to +2 around the broken
        // block on each axis.
        if (plugin.explosive().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, level, level);
            loc2 = e.getBlock().getLocation().add(-level, -level, -level);
        } else {
            // Scaled mode: max-range 10, level 3, max 4 gives 30 / 4 = 7.5, since the cast makes
            // the division double.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
            loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // The loop bound is min(level, max-exploded-blocks), so a level above the cap still draws
        // only cap times.
        if (level <= maxExplodedBlocks) {
            Location rLoc;
            Block rBlock;

            for (int i = 0; i < level; i++) {
                rLoc = c.getRandomLocation();
                rBlock = rLoc.getBlock();

                // A draw is thrown away, not retried, if it lands on the broken block, a denied
                // spot, air, bedrock or a blacklisted type, so the list may hold fewer blocks than
                // draws or be empty.
                if (e.getBlock().getLocation().equals(rBlock.getLocation()) ||
                        MethodUtils.isBlockBreakDeny(p, rBlock.getLocation(), plugin) ||
                        rBlock.getType() == Material.AIR ||
                        rBlock.getType() == Material.BEDROCK ||
                        MethodUtils.isBlockBlacklist(plugin.explosive().getStringList("block-blacklist"), rBlock)) continue;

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
        // The event is fired even with an empty list.
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.explosive().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.explosive().getString("sound-effect.sound-type"), p, loc);
        }

        if (plugin.explosive().getBoolean("particles-effect.enabled")) {
            NMSUtils.spawnParticleLegacy(plugin.explosive().getString("particles-effect.particles-type"), loc);
        }
    }
}
