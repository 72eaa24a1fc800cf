/*
 * Handles the same laser enchantment, registered at the default event priority, so it runs after
 * lowest and low priority listeners for the interaction. onLaser gates on the enchanted held item,
 * the world blacklist, the shared cooldown map and the click-type setting. startLaser traces from
 * the player's eyes along their look direction. processLaser gathers breakable blocks in a cube
 * around each solid block found and publishes them in a PEExplosionEvent. Config comes from
 * plugin.laser() at each use, and cooldown expiries are shared through HashUtils.LASER_COOLDOWN.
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
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcNormal implements Listener {

    private PrisonEnchantsFree plugin;

    public LaserProcNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // getItem is null for an empty hand, so this check keeps the item meta lookup from running
        // on nothing.
        if (e.getItem() == null) return;
        if (!e.getItem().getItemMeta().hasEnchant(Wrapper.LASER)) return;

        if (MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;

        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId())) {
            // The expiry is a millisecond timestamp. The remaining time is divided by 1000 with
            // truncation, so 999 ms left shows "0s".
            if (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) {
                if (plugin.laser().getString("cooldown-message") != null) {
                    long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                    p.sendMessage(ChatUtils.color(plugin.laser().getString(
                            "cooldown-message").replace("%time%", cooldown + "s")));
                }
                return;
            }
        }

        // RIGHT and LEFT accept either air or block clicks. SHIFT-LEFT and the fallback for any
        // other value also require sneaking.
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

    private void startLaser(Player p) {
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            // Point i is the eye position plus i times the unit look vector, so i = 0 is the block
            // at the eyes.
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();

            if (laserPath.getType() != Material.AIR) {
                // When stop-at-first-block is false, each non-air block along the path triggers
                // its own area collection and event.
                processLaser(p, laserPath);
                if (plugin.laser().getBoolean("stop-at-first-block")) break;
            } else if (plugin.laser().getBoolean("particles-effect.enabled")) {
                MethodUtils.spawnParticle(p, plugin.laser().getString("particles-effect.laser-effect"), laserPath.getLocation().add(0.5, 0, 0.5));
            }
        }

        // The cooldown is written after the trace even if nothing was hit. Seconds become
        // milliseconds, so 5 gives now plus 5000, and 0 skips the write.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0) HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + cooldown * 1000L);
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();

        Location loc1;
        Location loc2;

        int maxRange = plugin.laser().getInt("max-range");
        int level = p.getItemInHand().getEnchantmentLevel(Wrapper.LASER);
        int maxLevel = plugin.laser().getInt("max");

        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            // max-range 4, level 5 and max 10 give 2.0 blocks each way. The double cast keeps
            // fractions, so level 1 gives 0.4 rather than 0.
            double finalRange = (maxRange * level) / (double) maxLevel;
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);
        // Effects depend only on whether the hit block itself may be broken.
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());

        // Denied, air, bedrock and block-blacklist entries are left out of the list.
        for (Block blocks : c.blockList()) {
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) && blocks.getType() != Material.AIR &&
                    blocks.getType() != Material.BEDROCK) {
                if (!MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks)) blocksBroken.add(blocks);
            }
        }

        // Blocks are not removed in this class. Listeners of the event receive the list, even when
        // it is empty.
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
