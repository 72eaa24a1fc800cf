/*
 * Runs at LOWEST priority on block breaks that are not already cancelled, and picks extra blocks
 * around the broken one when the held item has the legacy explosive enchantment. Every setting
 * comes from plugin.explosive(). A cube is sized from the level, random points in it are sampled
 * and filtered, and the results go out in a PEExplosionEvent. Nothing is broken here; listeners of
 * that event decide what happens to the listed blocks.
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

public class ExplosiveProcLegacyLowest implements Listener {
    /**
     * Gives access to the explosive() configuration, which is read again on every event instead of
     * being kept in fields.
     */
    private final PrisonEnchantsFree plugin;

    public ExplosiveProcLegacyLowest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void explosiveProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // The meta null check comes first so hasEnchant is never called on null; the world
        // blacklist and the probability roll must also pass.
        if (p.getItemInHand().getItemMeta() != null && p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.EXPLOSIVE_LEGACY()) && !MethodUtils.isWorldsBlackList(plugin.explosive().getStringList("worlds-blacklist"), p) && MethodUtils.isPassingProbability(plugin.explosive().getString("probability"))) {
            int maxRange = plugin.explosive().getInt("max-range");
            int level = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.EXPLOSIVE_LEGACY());
            int maxLevel = plugin.explosive().getInt("max");
            int maxExplodedBlocks = plugin.explosive().getInt("max-exploded-blocks");
            List<Block> blocksBroken = new ArrayList<>();
            Location loc1, loc2;
            // Sets the cube's half-size: the level in blocks, or max-range scaled by level over
            // max.
            if (plugin.explosive().getBoolean("use-level-as-range")) {
                loc1 = e.getBlock().getLocation().add(level, level, level);
                loc2 = e.getBlock().getLocation().add(-level, -level, -level);
            } else {
                // The product is taken in int and then divided as a double, e.g. max-range 5,
                // level 3, max 10 gives 15 / 10 = 1.5 blocks each way.
                double finalRange = (double) (maxRange * level) / maxLevel;
                loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
                loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
            }
            Cuboid c = new Cuboid(loc1, loc2);
            // The origin permission check only gates the effects; each candidate below is checked
            // on its own.
            if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) playEffects(p, e.getBlock().getLocation());
            // The number of attempts is the smaller of level and max-exploded-blocks: level 7 with
            // a cap of 5 makes 5 attempts.
            if (level <= maxExplodedBlocks) {
                for (int i=0; i<level; i++) {
                    // Points are drawn independently, so the same block can be listed twice and
                    // the list never exceeds the attempt count.
                    Location rLoc = c.getRandomLocation();
                    Block rBlock = rLoc.getBlock();

                    // The origin is skipped because this break event already covers that block.
                    if (!e.getBlock().getLocation().equals(rBlock.getLocation())) {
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
            // Fired even with an empty list, e.g. when every attempt landed on air.
            PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
            Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
        }
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.explosive().getBoolean("sound-effect.enabled")) MethodUtils.broadcastSound(plugin.explosive().getString("sound-effect.sound-type"), p, loc);
        if (plugin.explosive().getBoolean("particles-effect.enabled")) NMSUtils.spawnParticleLegacy(plugin.explosive().getString("particles-effect.particles-type"), loc);
    }
}
