/*
 * Reacts to block breaks at HIGH priority, skipping breaks that were already cancelled, when the
 * player holds an item carrying the Layer enchantment. Once the item, cooldown, world, chance and
 * cooldown-start steps have passed, it marks out a flat square around the broken block and
 * collects the surrounding blocks the player may break. That list is wrapped in a PEExplosionEvent
 * and fired through the plugin manager; the broken block itself is left to the original event.
 * SetUtils.STOP_LAYER is a static set shared with the other listeners: it is checked here and
 * filled through MethodUtils.setDelay.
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

public class LayerProcHigh implements Listener {

    /**
     * Supplies the layer configuration section, which is read fresh on every event, so config
     * changes apply without re-registering.
     */
    private PrisonEnchantsFree plugin;

    public LayerProcHigh(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Because of ignoreCancelled, a break cancelled by an earlier handler never triggers Layer.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void layerProcessor(BlockBreakEvent e) {

        Player p = e.getPlayer();
        // The handler returns here for an empty hand or other item without meta, an item lacking
        // Layer, or a player still in the cooldown set.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.LAYER) ||
                SetUtils.STOP_LAYER.contains(p.getUniqueId())) return;

        if (MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p)) return;

        if (!MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // The cooldown starts only after the chance roll passes, so a failed roll costs nothing. A
        // cooldown of 0 turns this step off.
        if (plugin.layer().getInt("cooldown") != 0)
            MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);

        int range = plugin.layer().getInt("range");
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LAYER);
        Location loc1;
        Location loc2;

        List<Block> blocksBroken = new ArrayList<>();

        // The area stays on the broken block's y. With use-level-as-range level 2 gives a flat x/z
        // square from -2 to +2, otherwise range 3 gives one from -3 to +3.
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, 0, level);
            loc2 = e.getBlock().getLocation().add(-level, 0, -level);
        } else {
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects depend only on whether the centre block may be broken, not on how many
        // neighbours are found.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin))
            playEffects(p, e.getBlock().getLocation());


        for (Block blocks : c.blockList()) {
            // The centre block is skipped because this event is already breaking it. For range 1
            // the 3 by 3 layer leaves at most 8 candidates, and for range 0 the list stays empty.
            if (!e.getBlock().getLocation().equals(blocks.getLocation())
                    && !MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)
                    && blocks.getType() != Material.AIR
                    && blocks.getType() != Material.BEDROCK
                    && !MethodUtils.isBlockBlacklist(plugin.layer().getStringList("block-blacklist"), blocks)) {

                blocksBroken.add(blocks);
            }
        }
        // The event is fired even when no blocks were collected.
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
