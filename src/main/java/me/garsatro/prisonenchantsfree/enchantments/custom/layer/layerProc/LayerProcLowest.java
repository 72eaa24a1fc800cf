/*
 * Reacts to block breaks at LOWEST priority, skipping cancelled ones, so it is the first plugin
 * handler to see each break. When the held item has Layer and the player is off cooldown, in an
 * allowed world and passes the chance roll, it may set a cooldown. It then selects the breakable
 * neighbours on the broken block's layer and fires them as a PEExplosionEvent. The centre block
 * stays with the original event. The static SetUtils.STOP_LAYER set carries cooldowns across all
 * Layer listeners.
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

public class LayerProcLowest implements Listener {

    /**
     * Holds the plugin, whose layer config is queried on every event.
     */
    private PrisonEnchantsFree plugin;

    public LayerProcLowest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled filters out breaks cancelled before this point, but at LOWEST hardly any
     * handler has run yet.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void layerProcessor(BlockBreakEvent e) {

        Player p = e.getPlayer();
        // A missing meta, a missing Layer enchantment, or a player already on cooldown ends
        // handling immediately.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.LAYER) ||
                SetUtils.STOP_LAYER.contains(p.getUniqueId())) return;

        if (MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p)) return;

        if (!MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // The delay starts only after the chance passes; a cooldown of 0 skips it.
        if (plugin.layer().getInt("cooldown") != 0)
            MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);

        int range = plugin.layer().getInt("range");
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LAYER);
        Location loc1;
        Location loc2;

        List<Block> blocksBroken = new ArrayList<>();

        // y is not offset in either mode: level 2 covers x and z offsets -2 to +2, and range 1
        // gives a single flat 3 by 3 layer.
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, 0, level);
            loc2 = e.getBlock().getLocation().add(-level, 0, -level);
        } else {
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects are tied to whether the centre block may be broken, not to how many neighbours
        // are found.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin))
            playEffects(p, e.getBlock().getLocation());

        for (Block blocks : c.blockList()) {
            // Besides the centre, protected, air, bedrock and blacklisted blocks are left out.
            // With range 1 at most 8 of the 9 positions can remain.
            if (!e.getBlock().getLocation().equals(blocks.getLocation())
                    && !MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)
                    && blocks.getType() != Material.AIR
                    && blocks.getType() != Material.BEDROCK
                    && !MethodUtils.isBlockBlacklist(plugin.layer().getStringList("block-blacklist"), blocks)) {

                blocksBroken.add(blocks);
            }
        }

        // The event is fired whether or not any blocks were collected.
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
