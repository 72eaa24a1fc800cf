/*
 * Reacts to block breaks at HIGHEST priority, skipping cancelled ones, so it runs after handlers
 * of lower priority have had their say. For a player holding a Layer item, it checks the item, the
 * cooldown set, the world blacklist and the chance roll. It then optionally starts a cooldown and
 * builds a flat square around the broken block. Every neighbour that passes the break, air,
 * bedrock and blacklist filters goes into a list, which is handed to a PEExplosionEvent.
 * STOP_LAYER is the static cooldown set shared with the other Layer listeners.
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
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class LayerProcHighest implements Listener {

    /**
     * Provides the layer config section, which is looked up anew on each event.
     */
    private PrisonEnchantsFree plugin;

    public LayerProcHighest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * With ignoreCancelled, a break that an earlier listener cancelled never reaches this handler.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void layerProcessor(BlockBreakEvent e) {

        Player p = e.getPlayer();
        // If the item meta is null, the item lacks Layer, or the player is on cooldown, the
        // handler ends before any config is read.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.LAYER) ||
                SetUtils.STOP_LAYER.contains(p.getUniqueId())) return;

        if (MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p)) return;

        // The probability value is passed along as the raw config string; parsing it and rolling
        // the chance happen inside MethodUtils.
        if (!MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // The cooldown is set before any blocks are gathered, so it applies even when no neighbour
        // ends up in the list. A value of 0 skips it.
        if (plugin.layer().getInt("cooldown") != 0)
            MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);

        int range = plugin.layer().getInt("range");
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LAYER);
        Location loc1;
        Location loc2;

        List<Block> blocksBroken = new ArrayList<>();

        // Both options keep y fixed. With the level option level 3 covers x and z from -3 to +3,
        // and with the range option range 2 covers x and z from -2 to +2 on one layer.
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, 0, level);
            loc2 = e.getBlock().getLocation().add(-level, 0, -level);
        } else {
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Sound and particles play once per proc, at the centre block, and only if the player may
        // break that block.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin))
            playEffects(p, e.getBlock().getLocation());

        for (Block blocks : c.blockList()) {
            // Each neighbour is kept only if it is not the centre, the player may break it, it is
            // not air or bedrock, and it is not blacklisted. The blacklist is re-read from config
            // for every block.
            if (!e.getBlock().getLocation().equals(blocks.getLocation())
                    && !MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)
                    && blocks.getType() != Material.AIR
                    && blocks.getType() != Material.BEDROCK
                    && !MethodUtils.isBlockBlacklist(plugin.layer().getStringList("block-blacklist"), blocks)) {

                blocksBroken.add(blocks);
            }
        }

        // An empty list still produces an event.
        PEExplosionEvent explosionEvent = new PEExplosionEvent(p, blocksBroken);
        Bukkit.getServer().getPluginManager().callEvent(explosionEvent);
    }

    // Plays the configured sound and particle effects at the given location.
    private void playEffects(Player p, Location loc) {

        if (plugin.layer().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.layer().getString("sound-effect.sound-type"), p, loc);

        if (plugin.layer().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.layer().getString("particles-effect.particles-type"), loc);
    }
}
