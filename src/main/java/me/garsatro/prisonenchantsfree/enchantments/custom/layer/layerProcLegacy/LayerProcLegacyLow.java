/*
 * Processes the layer enchantment at LOW priority when the held item has
 * WrapperLegacy.LAYER_LEGACY(). After the item, STOP_LAYER, world-blacklist and probability gates
 * pass, the cooldown starts and a flat Cuboid is set around the broken block. The Cuboid's blocks
 * are filtered by permission, type and blacklist, then handed to a PEExplosionEvent. playEffects
 * handles the sound and legacy particles at the broken block.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.layer.layerProcLegacy;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;
import me.garsatro.prisonenchantsfree.utils.NMSUtils;
import me.garsatro.prisonenchantsfree.utils.SetUtils;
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

@SuppressWarnings("deprecation")
public class LayerProcLegacyLow implements Listener {

    private final PrisonEnchantsFree plugin;
    public LayerProcLegacyLow(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * LOW runs after LOWEST listeners and before NORMAL ones, so only a cancellation made at
     * LOWEST or LOW can stop this handler through ignoreCancelled.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void layerProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // The meta null check guards the hasEnchant call that follows.
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.LAYER_LEGACY())) return;
        if (SetUtils.STOP_LAYER.contains(p.getUniqueId())) return;
        if (MethodUtils.isWorldsBlackList(plugin.layer().getStringList("worlds-blacklist"), p)) return;
        // The roll comes after the cooldown and world checks and before the cooldown is set, so a
        // failed roll starts no cooldown.
        if (!MethodUtils.isPassingProbability(plugin.layer().getString("probability"))) return;

        // Any non-zero cooldown is passed to setDelay together with STOP_LAYER, the same set
        // tested above; 0 or an absent key skips it.
        if (plugin.layer().getInt("cooldown") != 0) {
            MethodUtils.setDelay(p, plugin.layer().getInt("cooldown"), SetUtils.STOP_LAYER, plugin);
        }

        int range = plugin.layer().getInt("range");
        int level = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.LAYER_LEGACY());

        List<Block> blocksBroken = new ArrayList<>();
        Location loc1;
        Location loc2;

        // Level mode spans ±level on x and z. For example, level 2 at (0, 50, 0) gives corners
        // (2, 50, 2) and (-2, 50, -2).
        if (plugin.layer().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, 0, level);
            loc2 = e.getBlock().getLocation().add(-level, 0, -level);
        } else {
            // Fixed mode: the configured range replaces the level as the half-width on x and z.
            loc1 = e.getBlock().getLocation().add(range, 0, range);
            loc2 = e.getBlock().getLocation().add(-range, 0, -range);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Sound and particles hinge on the original location only; denied neighbours are filtered
        // separately in the loop.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // Each block is kept only if it is not the broken block, is breakable by the player, is
        // not air or bedrock, and is not on the block blacklist. That list is fetched from config
        // once per candidate.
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

        // The event goes out even when nothing was kept, and its listeners decide what is done
        // with the blocks.
        PEExplosionEvent explosionEvent = new PEExplosionEvent(p, blocksBroken);
        Bukkit.getServer().getPluginManager().callEvent(explosionEvent);
    }

    /**
     * Each effect is gated by its own enabled flag; the legacy particle call takes no player.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.layer().getBoolean("sound-effect.enabled")) MethodUtils.broadcastSound(plugin.layer().getString("sound-effect.sound-type"), p, loc);
        if (plugin.layer().getBoolean("particles-effect.enabled")) NMSUtils.spawnParticleLegacy(plugin.layer().getString("particles-effect.particles-type"), loc);
    }
}
