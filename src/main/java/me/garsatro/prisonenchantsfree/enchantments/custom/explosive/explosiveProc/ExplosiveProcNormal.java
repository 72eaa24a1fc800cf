/*
 * Handles block breaks at the default NORMAL priority, turning a break made with an
 * explosive-enchanted held item into a PEExplosionEvent that names random blocks around it. The
 * enchant, world blacklist and probability checks run in that order before any config value is
 * read. Then a cube around the broken block is built, effects are played, a capped number of
 * random positions are drawn and filtered, and the survivors are passed to the event. The handler
 * collects blocks but breaks none of them itself.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.explosive.explosiveProc;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;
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

public class ExplosiveProcNormal implements Listener {

    private final PrisonEnchantsFree plugin;

    public ExplosiveProcNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * With no priority given, Bukkit runs this at NORMAL, and cancelled breaks are ignored.
     */
    @EventHandler(ignoreCancelled = true)
    public void explosiveProcessor(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (p.getItemInHand().getItemMeta() == null || !p.getItemInHand().getItemMeta().hasEnchant(Wrapper.EXPLOSIVE)) return;
        if (MethodUtils.isWorldsBlackList(plugin.explosive().getStringList("worlds-blacklist"), p)) return;
        if (!MethodUtils.isPassingProbability(plugin.explosive().getString("probability"))) return;

        int maxRange = plugin.explosive().getInt("max-range");
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.EXPLOSIVE);
        int maxLevel = plugin.explosive().getInt("max");
        int maxExplodedBlocks = plugin.explosive().getInt("max-exploded-blocks");

        List<Block> blocksBroken = new ArrayList<>();

        Location loc1, loc2;
        // In level mode the half-size is the level itself, so level 3 reaches from -3 to +3 on
        // every axis.
        if (plugin.explosive().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, level, level);
            loc2 = e.getBlock().getLocation().add(-level, -level, -level);
        } else {
            // Otherwise the half-size scales with level against max: max-range 4, level 5, max 10
            // gives 20 / 10 = 2.0, and the double division keeps results like 1.5.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
            loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // Effects depend only on the broken block being allowed, so they play even if no extra
        // block is chosen.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // At most min(level, max-exploded-blocks) draws are made, so level 12 with a cap of 8
        // gives 8.
        if (level <= maxExplodedBlocks) {
            Location rLoc;
            Block rBlock;

            for (int i = 0; i < level; i++) {
                rLoc = c.getRandomLocation();
                rBlock = rLoc.getBlock();

                // The broken block itself, denied spots, air, bedrock and block-blacklist entries
                // are skipped without a replacement draw, so the list may be shorter than the draw
                // count.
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

    private void playEffects(Player p, Location loc) {
        if (plugin.explosive().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.explosive().getString("sound-effect.sound-type"), p, loc);
        }

        if (plugin.explosive().getBoolean("particles-effect.enabled")) {
            MethodUtils.spawnParticle(p, plugin.explosive().getString("particles-effect.particles-type"), loc);
        }
    }
}
