/*
 * Does the same explosive block selection as the LOWEST-priority variant, but is registered at
 * Bukkit's default NORMAL priority, so it sees the break after lower-priority listeners have had a
 * chance to cancel it. Cancelled events are skipped. Settings come from plugin.explosive(), and
 * the chosen blocks are only reported through a PEExplosionEvent; nothing is removed here.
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
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class ExplosiveProcLegacyNormal implements Listener {
    private final PrisonEnchantsFree plugin;

    public ExplosiveProcLegacyNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * With no priority given, the annotation falls back to NORMAL; ignoreCancelled keeps protected
     * or already-denied breaks from reaching this method.
     */
    @EventHandler(ignoreCancelled = true)
    public void explosiveProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // Short-circuit order matters: the item meta must be non-null before its enchantments are
        // queried, and the probability roll happens last, only for eligible breaks.
        if (p.getItemInHand().getItemMeta() != null && p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.EXPLOSIVE_LEGACY()) && !MethodUtils.isWorldsBlackList(plugin.explosive().getStringList("worlds-blacklist"), p) && MethodUtils.isPassingProbability(plugin.explosive().getString("probability"))) {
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
                // Scales max-range by the fraction level / max, e.g. max-range 8, level 2, max 4
                // gives 16 / 4 = 4.0 blocks in each direction.
                double finalRange = (double) (maxRange * level) / maxLevel;
                loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
                loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
            }
            Cuboid c = new Cuboid(loc1, loc2);
            // Sound and particles play at the broken block only when the player is allowed to
            // break there.
            if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) playEffects(p, e.getBlock().getLocation());
            // Caps the attempts at max-exploded-blocks; a level of 3 under a cap of 10 makes
            // exactly 3 attempts.
            if (level <= maxExplodedBlocks) {
                for (int i=0; i<level; i++) {
                    Location rLoc = c.getRandomLocation();
                    Block rBlock = rLoc.getBlock();

                    // Random points can land on the origin itself; those attempts add nothing.
                    if (!e.getBlock().getLocation().equals(rBlock.getLocation())) {
                        // The permission check runs before the material tests, and air and bedrock
                        // are never listed.
                        if (!MethodUtils.isBlockBreakDeny(p, rBlock.getLocation(), plugin) && rBlock.getType() != Material.AIR && rBlock.getType() != Material.BEDROCK) {
                            if (!MethodUtils.isBlockBlacklist(plugin.explosive().getStringList("block-blacklist"), rBlock)) {
                                blocksBroken.add(rBlock);
                            }
                        }
                    }
                }
            } else {
                for (int i=0; i<maxExplodedBlocks; i++) {
                    Location rLoc = c.getRandomLocation();
                    Block rBlock = rLoc.getBlock();

                    if (!e.getBlock().getLocation().equals(rBlock.getLocation())) {
                        if (!MethodUtils.isBlockBreakDeny(p, rBlock.getLocation(), plugin) && rBlock.getType() != Material.AIR && rBlock.getType() != Material.BEDROCK) {
                            if (!MethodUtils.isBlockBlacklist(plugin.explosive().getStringList("block-blacklist"), rBlock)) {
                                blocksBroken.add(rBlock);
                            }
                        }
                    }
                }
            }
            // Other plugins or listeners receive the player and the candidate list through this
            // event.
            PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
            Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
        }
    }

    /**
     * Sound and particles are toggled separately, and each reads its type name from config.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.explosive().getBoolean("sound-effect.enabled")) MethodUtils.broadcastSound(plugin.explosive().getString("sound-effect.sound-type"), p, loc);
        if (plugin.explosive().getBoolean("particles-effect.enabled")) NMSUtils.spawnParticleLegacy(plugin.explosive().getString("particles-effect.particles-type"), loc);
    }
}
