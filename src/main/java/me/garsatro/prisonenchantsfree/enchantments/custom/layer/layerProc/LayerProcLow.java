/*
 * Reacts to block breaks at LOW priority, skipping already cancelled ones, so it runs before
 * NORMAL and higher handlers. For a player holding a Layer item who passes the cooldown, world and
 * chance checks, it may start a cooldown and then gather breakable blocks from a flat square
 * around the broken block. Those blocks are handed to a PEExplosionEvent fired through the plugin
 * manager. The original block is excluded because this event already breaks it. Cooldown state
 * lives in the static SetUtils.STOP_LAYER set, which all Layer listeners share.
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

public class LayerProcLow implements Listener {

    /**
     * Gives access to the layer configuration, which is read on every event rather than cached.
     */
    private PrisonEnchantsFree plugin;

    public LayerProcLow(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelled breaks are ignored, but because this handler runs early, a later handler may still
     * cancel a break that has already triggered Layer.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void layerProcessor(BlockBreakEvent e) {

        Player p = e.getPlayer();
        // Without meta, without Layer, or while the player is listed in STOP_LAYER, the break is
        // left untouched.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.LAYER) ||
                SetUtils.STOP_LAYER.contains(p.getUniqueId())) return;

        if (MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p)) return;

        if (!MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // A cooldown of 0 means no delay, and a nonzero cooldown starts only once the chance roll
        // has passed.
        if (plugin.layer().getInt("cooldown") != 0)
            MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);

        int range = plugin.layer().getInt("range");
        // The level is read even when the fixed range is used; it matters only in level mode.
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LAYER);
        Location loc1;
        Location loc2;

        List<Block> blocksBroken = new ArrayList<>();

        // Both modes use y offset 0: level 1 spans x and z from -1 to +1, and range 4 spans x and
        // z from -4 to +4, on the broken block's layer only.
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, 0, level);
            loc2 = e.getBlock().getLocation().add(-level, 0, -level);
        } else {
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects depend solely on the centre block being breakable for this player.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin))
            playEffects(p, e.getBlock().getLocation());

        for (Block blocks : c.blockList()) {
            // The centre, protected, air, bedrock and blacklisted blocks are all dropped. With
            // range 0 only the centre is covered, so the list ends up empty.
            if (!e.getBlock().getLocation().equals(blocks.getLocation())
                    && !MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)
                    && blocks.getType() != Material.AIR
                    && blocks.getType() != Material.BEDROCK
                    && !MethodUtils.isBlockBlacklist(plugin.layer().getStringList("block-blacklist"), blocks)) {

                blocksBroken.add(blocks);
            }
        }

        // The event is fired even when the list is empty.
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
