/*
 * Turns a click with a laser-enchanted item into a line trace from the player's eyes, and fires an
 * area break event at solid blocks the trace meets. onLaser filters by held item, world blacklist,
 * a per-player cooldown and the configured click type, then calls startLaser. startLaser walks the
 * line and hands each hit block to processLaser, which collects the breakable blocks in a cube
 * around it. Cooldown expiry times live in the static HashUtils.LASER_COOLDOWN map keyed by player
 * UUID, and every setting is reread from plugin.laser() on each call. The handler runs at HIGH
 * priority.
 */
package me.garsatro.prisonenchantsfree.enchantments.custom.laser.laserProcLegacy;

import java.util.ArrayList;
import java.util.List;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.ChatUtils;
import me.garsatro.prisonenchantsfree.utils.HashUtils;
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
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcLegacyHigh implements Listener {

    private PrisonEnchantsFree plugin;

    public LaserProcLegacyHigh(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (e.getItem() == null || !e.getItem().getItemMeta().hasEnchant(WrapperLegacy.LASER_LEGACY())) return;
        if (MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) return;
        // The map holds an expiry time in epoch milliseconds; a past entry stays in the map but no
        // longer blocks, so the laser works again once that time passes.
        if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId()) && HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) {
            if (plugin.laser().getString("cooldown-message") != null) {
                // Whole seconds left, truncated: an expiry 2500 ms away gives 2, shown as "2s",
                // and under one second shows "0s".
                long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
                p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message")
                        .replace("%time%", cooldown + "s")));
            }
            return;
        }

        // RIGHT and LEFT accept a click on air or on a block, SHIFT-LEFT also needs sneaking, and
        // any other value falls to default, which needs a sneaking right click.
        switch (plugin.laser().getString("click-type")) {
            case "RIGHT" -> {
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) startLaser(p);
            }
            case "LEFT" -> {
                if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) startLaser(p);
            }
            case "SHIFT-LEFT" -> {
                if ((e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) && p.isSneaking()) startLaser(p);
            }
            default -> {
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && p.isSneaking()) startLaser(p);
            }
        }
    }

    /**
     * The trace starts at eye height, and getDirection is a unit vector, so step i lands about i
     * blocks out; with max-distance 10, steps 0 to 9 are sampled and step 0 is the eye's own
     * block.
     */
    private void startLaser(Player p) {
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();

            // Each non-air block met is processed; with stop-at-first-block false the trace passes
            // through solid blocks, firing one event per block. An air block instead gets a trail
            // particle, offset by 0.5 on x and z to its horizontal centre.
            if (laserPath.getType() != Material.AIR) {
                processLaser(p, laserPath);
                if (plugin.laser().getBoolean("stop-at-first-block")) break;
            } else if (plugin.laser().getBoolean("particles-effect.enabled")) NMSUtils.spawnParticleLegacy(plugin.laser().getString("particles-effect.laser-effect"),
                    laserPath.getLocation().add(0.5, 0, 0.5));
        }

        // Set after the trace, whether or not anything was hit; a value of 0 writes no entry, and
        // 5 stores now plus 5000 ms.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0) HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + cooldown * 1000L);
    }

    private void processLaser(Player p, Block block) {
        final List<Block> blocksBroken = new ArrayList<>();
        int maxRange = plugin.laser().getInt("max-range");
        int level = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.LASER_LEGACY());
        int maxLevel = plugin.laser().getInt("max");

        Location loc1;
        Location loc2;

        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            // Scale the max range by the enchant level relative to the max level
            double finalRange = ((double) (maxRange * level) / maxLevel);

            // Worked case: max-range 6, level 2, max 4 gives 12 / 4 = 3.0, so the cube reaches 3
            // blocks each way from the hit block's corner.
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }

        Cuboid c = new Cuboid(loc1, loc2);

        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) playEffects(p, block.getLocation());
        for (Block blocks : c.blockList()) {
            // A block is skipped if this player is denied breaking it there, if it is air or
            // bedrock, or if it matches block-blacklist.
            if (MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin) || blocks.getType() == Material.AIR || blocks.getType() == Material.BEDROCK ||
                    MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks)) continue;

            blocksBroken.add(blocks);
        }

        // Nothing is broken here; the list goes to PEExplosionEvent handlers, and the event fires
        // even when the list is empty.
        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        if (plugin.laser().getBoolean("sound-effect.enabled")) MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        if (plugin.laser().getBoolean("particles-effect.enabled")) NMSUtils.spawnParticleLegacy(plugin.laser().getString("particles-effect.particles-type"), loc);
    }
}
