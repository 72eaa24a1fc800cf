/*
 * Fires the laser enchantment from a player's click at the lowest listener priority, so it runs
 * before handlers at higher priorities see the same interaction. onLaser filters by the held
 * item's enchant, the world blacklist, the cooldown and the configured click type. startLaser then
 * walks a line of blocks from the player's eyes and passes each solid block it reaches to
 * processLaser. processLaser collects the breakable blocks in a cube around that block and hands
 * them to listeners of a PEExplosionEvent. Settings are read from plugin.laser() on each call, and
 * the cooldown lives in the shared HashUtils.LASER_COOLDOWN map keyed by player UUID.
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

public class LaserProcLowest implements Listener {

    private PrisonEnchantsFree plugin;

    public LaserProcLowest(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (e.getItem() == null) return;
        if (!e.getItem().getItemMeta().hasEnchant(Wrapper.LASER)) return;

        if (MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;

        // A stored expiry still in the future blocks use, and the handler returns even when no
        // message is configured. The remaining time is whole seconds rounded down, so 2500 ms left
        // shows as "2s".
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId())) {
            if (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) {
                if (plugin.laser().getString("cooldown-message") != null) {
                    long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                    p.sendMessage(ChatUtils.color(plugin.laser().getString(
                            "cooldown-message").replace("%time%", cooldown + "s")));
                }
                return;
            }
        }

        // Any click-type other than RIGHT, LEFT or SHIFT-LEFT falls to the default case, which
        // needs a right click while sneaking.
        switch (plugin.laser().getString("click-type")) {
            case "RIGHT":
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) startLaser(p);
                break;
            case "LEFT":
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) startLaser(p);
                break;
            case "SHIFT-LEFT":
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking()) startLaser(p);
                break;
            default:
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking()) startLaser(p);
        }
    }

    /**
     * Samples points one block apart along the look direction, starting at eye height, from
     * distance 0 up to max-distance minus one. Air points only show the laser particle, offset to
     * the block's horizontal centre. Every non-air point is processed, and unless
     * stop-at-first-block is set the walk continues past it.
     */
    private void startLaser(Player p) {
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();

            if (laserPath.getType() != Material.AIR) {
                processLaser(p, laserPath);
                if (plugin.laser().getBoolean("stop-at-first-block")) break;
            } else if (plugin.laser().getBoolean("particles-effect.enabled")) {
                MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.laser-effect"), laserPath.getLocation().add(0.5, 0, 0.5));
            }
        }

        // The cooldown is set after the walk whether or not anything was hit. A value of 3 stores
        // now plus 3000 ms, and 0 writes nothing.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0) HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + cooldown * 1000L);
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();

        Location loc1;
        Location loc2;

        int maxRange = plugin.laser().getInt("max-range");
        // The level is read from the item in hand, not from the event's item.
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LASER);
        int maxLevel = plugin.laser().getInt("max");

        // With use-level-as-range on, level 3 puts the corners 3 blocks out from the hit block on
        // each axis.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            // Range scales linearly with level: max-range 5, level 3 and max 10 give 1.5, so the
            // corners sit 1.5 blocks from the hit block on each axis.
            double finalRange = (maxRange * level) / (double) maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);
        // Sound and particles play only when the player may break the hit block itself, whichever
        // surrounding blocks pass the filter.
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());

        // Keeps only blocks the player may break that are not air, not bedrock and not on
        // block-blacklist.
        for (Block blocks : c.blockList()) {
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) && blocks.getType() != Material.AIR &&
                    blocks.getType() != Material.BEDROCK) {
                if (!MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks)) blocksBroken.add(blocks);
            }
        }

        // No block is removed here. The list, possibly empty, goes to listeners of the event.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled"))
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);

        if (plugin.laser().getBoolean("particles-effect.enabled"))
            MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.particles-type"), loc);
    }
}
