/*
 * Handles a player's block break with an explosive-enchanted item by passing a world-blacklist
 * check and a probability roll, then building a cube around the broken block whose half-size comes
 * from the enchant level. It samples random spots in that cube and fires a PEExplosionEvent with
 * the accepted blocks, which BlockBreak then turns into drops and air. Only the LOW priority sets
 * it apart from ExplosiveProcHigh and ExplosiveProcHighest.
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
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Listens for block breaks at LOW priority. When the held item carries the explosive enchant,
 * it collects random blocks around the broken one and reports them in a PEExplosionEvent. It
 * breaks no block itself.
 */
public class ExplosiveProcLow implements Listener {

    private final PrisonEnchantsFree plugin;

    public ExplosiveProcLow(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * At LOW this runs before the NORMAL, HIGH and HIGHEST handlers, so only a break cancelled
     * earlier is skipped through ignoreCancelled; a later cancel does not undo the event fired
     * here.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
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
        // Here the cube extends level blocks in every direction: level 1 at (5, 40, 5) gives
        // corners (6, 41, 6) and (4, 39, 4).
        if (plugin.explosive().getBoolean("use-level-as-range")) {
            loc1 = e.getBlock().getLocation().add(level, level, level);
            loc2 = e.getBlock().getLocation().add(-level, -level, -level);
        } else {
            // The int product is cast and then divided as a double: max-range 4, level 5 and max
            // 10 give 20 / 10 = 2.0 blocks each way. A max of 0 makes the range infinite, or NaN
            // when the product is 0 too.
            double finalRange = (double) (maxRange * level) / maxLevel;
            loc1 = e.getBlock().getLocation().add(finalRange, finalRange, finalRange);
            loc2 = e.getBlock().getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        // The effects play whenever isBlockBreakDeny allows the broken block's spot, even if the
        // loop below collects no block.
        if (!MethodUtils.isBlockBreakDeny(p, e.getBlock().getLocation(), plugin)) {
            playEffects(p, e.getBlock().getLocation());
        }

        // The number of tries is the smaller of level and max-exploded-blocks, the only difference
        // between the two branches. Skipped tries are not retried, so the list can be shorter than
        // the tries or empty.
        if (level <= maxExplodedBlocks) {
            Location rLoc;
            Block rBlock;

            for (int i = 0; i < level; i++) {
                rLoc = c.getRandomLocation();
                rBlock = rLoc.getBlock();

                // The broken block is still present while this event is handled, so it must be
                // left out or BlockBreak would give its drops in addition to the normal break.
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

        // The event is fired even with an empty list; BlockBreak then breaks nothing.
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
