/*
 * Turns a block broken with a Wrapper.LAYER tool into a flat sweep of nearby blocks.
 * layerProcessor gates the break on the held item, the STOP_LAYER set, the world blacklist and a
 * probability roll. It then builds a Cuboid on the broken block's y level, filters its blocks and
 * passes the survivors to a PEExplosionEvent. playEffects marks the broken block with sound and
 * particles, and every setting is read through plugin.layer().
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProc;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;
import me.garsatro.prisonenchantsfree.utils.SetUtils;
import me.garsatro.prisonenchantsfree.utils.math.Cuboid;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class LayerProcNormal implements Listener {

    private final PrisonEnchantsFree plugin;
    public LayerProcNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled makes Bukkit skip this handler when an earlier listener has cancelled the
     * break, so a refused break never starts a sweep.
     */
    @EventHandler(ignoreCancelled = true)
    public void layerProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.LAYER)) return;
        // Players whose UUID is in STOP_LAYER return here, before the probability roll, so a break
        // during cooldown never rolls.
        if (SetUtils.STOP_LAYER.contains(p.getUniqueId())) return;
        if (MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p)) return;
        if (!MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // The cooldown starts only after every gate has passed, so a failed roll costs nothing. A
        // value of 0, which getInt also returns for an absent key, skips setDelay. setDelay
        // receives the same STOP_LAYER set checked above.
        if (plugin.layer().getInt("cooldown") != 0) {
            MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);
        }

        int range = plugin.layer().getInt("range");
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LAYER);

        List<Block> blocksBroken = new ArrayList<>();
        Location loc1;
        Location loc2;

        // Level mode spans ±level on x and z, on the broken block's layer. For example, level 2
        // at (10, 64, 10) gives corners (12, 64, 12) and (8, 64, 8).
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, 0, level);
            loc2 = e.getBlock().getLocation().add(-level, 0, -level);
        } else {
            // Fixed mode uses the configured range in place of the level, still with a y offset of
            // 0.
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects depend only on whether the player may break the original block; the surrounding
        // blocks are gathered whatever this returns.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // Keeps a block only if it is not the broken block, which the original event already
        // handles, the player may break it, it is neither air nor bedrock, and it is not
        // blacklisted.
        for (Block blocks : c.blockList()) {
            if (!e.getBlock().getLocation().equals(blocks.getLocation())) {
                if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)) {
                    if (blocks.getType() != Material.AIR && blocks.getType() != Material.BEDROCK) {
                        if (!MethodUtils.isBlockBlacklist(plugin.layer().getStringList("block-blacklist"), blocks)) {
                            blocksBroken.add(blocks);
                        }
                    }
                }
            }
        }

        // The event is fired even when the list is empty; its listeners decide what becomes of the
        // collected blocks.
        PEExplosionEvent explosionEvent = new PEExplosionEvent(p, blocksBroken);
        Bukkit.getServer().getPluginManager().callEvent(explosionEvent);
    }

    /**
     * Each effect plays only when its enabled flag is true, and its type comes from a config
     * string.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.layer().getBoolean("sound-effect.enabled")) MethodUtils.broadcastSound(plugin.layer().getString("sound-effect.sound-type"), p, loc);
        if (plugin.layer().getBoolean("particles-effect.enabled")) MethodUtils.spawnParticle(p, plugin.layer().getString("particles-effect.particles-type"), loc);
    }
}
