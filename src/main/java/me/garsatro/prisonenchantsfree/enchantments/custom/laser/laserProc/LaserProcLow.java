/*
 * Triggers the laser enchantment on player interaction at LOW listener priority. onLaser returns
 * early unless the held item has the enchantment, the world is not blacklisted and the player is
 * off cooldown, then checks the click type from config before calling startLaser. startLaser steps
 * along the player's view from eye height and passes each non-air block to processLaser, which
 * builds a cube around it, filters out blocks that must not break and fires a PEExplosionEvent
 * with the rest. HashUtils.LASER_COOLDOWN holds each player's cooldown expiry in epoch
 * milliseconds; onLaser reads it and startLaser writes it.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProc;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.HashUtils;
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
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcLow implements Listener {

    private PrisonEnchantsFree plugin;

    public LaserProcLow(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * LOW listeners run after LOWEST and before NORMAL, HIGH, HIGHEST and MONITOR, so this handler
     * acts early in the chain for this event.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getItem() == null || !e.getItem().getItemMeta().hasEnchant(Wrapper.LASER) ||
                MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;

        // Only an expiry later than the current time counts; an entry whose time has passed is
        // ignored rather than removed.
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId()) &&
                HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) {

            if (plugin.laser().getString("cooldown-message") != null) {
                // The remainder is divided down to whole seconds with truncation, so 1,999 ms left
                // reads "1s".
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message").replace("%time%", cooldown + "s")));
            }
            return;
        }

        // RIGHT, LEFT and SHIFT-LEFT are matched exactly; every other value means a right click
        // while sneaking.
        switch (plugin.laser().getString("click-type")) {
            case "RIGHT":
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) startLaser(p);
                break;
            case "LEFT":
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) startLaser(p);
                break;
            case "SHIFT-LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking())
                    startLaser(p);
                break;
            default:
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking())
                    startLaser(p);
                break;
        }
    }

    private void startLaser(Player p) {
        // Because the direction vector is unit length, step i lands i blocks along the view line
        // from eye height; max-distance 4 samples offsets 0 through 3.
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();

            // Air gets only a trail particle centred horizontally with the 0.5 offsets; every
            // other material, liquids included, counts as a hit.
            if (laserPath.getType() == Material.AIR) {
                if (plugin.laser().getBoolean("particles-effect.enabled"))
                    MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.laser-effect"), laserPath.getLocation().add(0.5, 0, 0.5));
            } else {
                processLaser(p, laserPath);
                if (plugin.laser().getBoolean("stop-at-first-block"))
                    break;
            }
        }

        // The cooldown starts after the walk finishes, even when nothing was hit. A cooldown of 0
        // writes nothing, and 1000L makes the millisecond product a long.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0)
            HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + (cooldown * 1000L));
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();
        // level is taken from the item in hand at fire time and sets the size of the cube.
        int maxRange = plugin.laser().getInt("max-range"), level = p.getItemInHand().getEnchantmentLevel(Wrapper.LASER), maxLevel = plugin.laser().getInt("max");

        Location loc1, loc2;
        // Both corners are offset by the range on all three axes from the hit block; with the flag
        // off, max-range 8, level 1 and max 4 give 8*1/4 = 2.0.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            double finalRange = ((double) (maxRange * level)) / maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);
        // Effects fire at the hit block when breaking is allowed there, whatever the filter below
        // keeps.
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());

        for (Block blocks : c.blockList()) {
            // A block is collected only when breaking is allowed, it is neither air nor bedrock,
            // and block-blacklist does not match it; the config list is fetched per block.
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)
                    && blocks.getType() != Material.AIR
                    && blocks.getType() != Material.BEDROCK
                    && !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks))
                blocksBroken.add(blocks);
        }

        // This only announces the collected blocks; PEExplosionEvent listeners decide what happens
        // to them, and an empty list is still fired.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    /**
     * Each effect checks its own enabled flag, so sound can play without particles and the other
     * way round.
     */
    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.particles-type"), loc);
    }

}
