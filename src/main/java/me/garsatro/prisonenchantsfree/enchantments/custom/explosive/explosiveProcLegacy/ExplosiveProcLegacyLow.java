/*
 * Listens at LOW priority for blocks broken with a held item enchanted with
 * WrapperLegacy.EXPLOSIVE_LEGACY(), and turns each qualifying break into a PEExplosionEvent
 * listing random blocks nearby. After the enchant, world-blacklist and probability gates, it
 * derives a cube around the broken block from the level or the scaled range and plays effects
 * there. It then draws up to a capped number of random positions, drops unsuitable ones and fires
 * the event. Blocks are gathered here, not broken.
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

public class ExplosiveProcLegacyLow implements Listener {

    private final PrisonEnchantsFree plugin;

    public ExplosiveProcLegacyLow(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * LOW runs after LOWEST handlers, and ignoreCancelled skips breaks already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void explosiveProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(WrapperLegacy.EXPLOSIVE_LEGACY())) return;
        if (MethodUtils.isWorldsBlackList(plugin.explosive().getStringList("worlds-blacklist"), p)) return;
        // The probability string is handed to MethodUtils as read, and a failed roll ends the
        // handler before any effect or event.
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
            // The cast applies after the int multiply, so max-range 3, level 5, max 10 gives 15 /
            // 10 = 1.5 rather than 1.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
            loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects play once at the broken block if it is not denied, whether or not any extra
        // block survives the draws.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // With level 4 and max-exploded-blocks 10, 4 draws are made, but with level 15 only 10.
        if (level <= maxExplodedBlocks) {
            Location rLoc;
            Block rBlock;

            for (int i = 0; i < level; i++) {
                rLoc = c.getRandomLocation();
                rBlock = rLoc.getBlock();

                // The broken block, denied spots, air, bedrock and block-blacklist entries are
                // skipped, not redrawn, and duplicates are not filtered.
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
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    /**
     * Particles use NMSUtils.spawnParticleLegacy with only the type and location, while the sound
     * still goes through MethodUtils.broadcastSound with the player.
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
