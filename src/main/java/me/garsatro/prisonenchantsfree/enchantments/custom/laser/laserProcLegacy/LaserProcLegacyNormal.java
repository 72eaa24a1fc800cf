/*
 * Handles the legacy laser enchantment at the default event priority, with the same pipeline as
 * the LOWEST-priority handler but a different click-type mapping. A matching click passes item,
 * world-blacklist and cooldown checks in onLaser, then startLaser samples points along the
 * player's view. processLaser gathers an eligible cube of blocks around each solid hit and
 * publishes it as a PEExplosionEvent. Cooldown expiry times are shared with the other handler
 * through HashUtils.LASER_COOLDOWN.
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
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LaserProcLegacyNormal implements Listener {

    /**
     * Supplies the laser configuration through laser(); assigned only by the constructor.
     */
    private PrisonEnchantsFree plugin;

    public LaserProcLegacyNormal(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * With no priority given, Bukkit runs this at NORMAL priority, after LOWEST handlers such as
     * LaserProcLegacyLowest.
     */
    @EventHandler
    public void onLaser(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // An empty-hand click gives a null item, which is why that check comes before reading the
        // meta.
        if (e.getItem() != null && e.getItem().getItemMeta().hasEnchant(WrapperLegacy.LASER_LEGACY())) {
            if (!MethodUtils.isWorldsBlackList(plugin.laser().getStringList("worlds-blacklist"), p)) {
                //Check for cooldown before everything
                if (HashUtils.LASER_COOLDOWN.containsKey(p.getUniqueId()) && HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) > System.currentTimeMillis()) {
                    // Returning here, before the click-type switch, means every click with the
                    // item during cooldown is blocked and, if a message is configured, answered.
                    if (plugin.laser().getString("cooldown-message") != null) {
                        // Integer division floors the seconds: 1,500 ms remaining is shown as 1s.
                        long cooldown = (HashUtils.LASER_COOLDOWN.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000L;
                        p.sendMessage(ChatUtils.color(plugin.laser().getString("cooldown-message").replace("%time%", cooldown + "s")));
                    }
                    return;
                }

                // RIGHT is not a case here. LEFT, SHIFT-RIGHT and SHIFT-LEFT are matched, and
                // anything else, including RIGHT, fires on a plain right click without sneaking.
                switch (plugin.laser().getString("click-type")) {
                    case "LEFT":
                        if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
                            startLaser(p);
                        }
                        break;
                    case "SHIFT-RIGHT":
                        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                            if (p.isSneaking()) {
                                startLaser(p);
                            }
                        }
                        break;
                    case "SHIFT-LEFT":
                        if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
                            if (p.isSneaking()) {
                                startLaser(p);
                            }
                        }
                        break;
                    default:
                        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                            startLaser(p);
                        }
                        break;
                }
            }
        }
    }

    private void startLaser(Player p) {
        // Each step moves one unit along the direction vector from eye height and takes the block
        // containing that point.
        for (int i = 0; i < plugin.laser().getInt("max-distance"); i++) {
            Block laserPath = p.getLocation().add(0, p.getEyeHeight(), 0).add(p.getLocation().getDirection().multiply(i)).getBlock();
            if (laserPath.getType() != Material.AIR) {
                // A solid sample becomes the centre of a cube; the loop ends there only when
                // stop-at-first-block is true.
                processLaser(p, laserPath);
                if (plugin.laser().getBoolean("stop-at-first-block")) break;
            } else if (plugin.laser().getBoolean("particles-effect.enabled")) {
                // The trail particle is placed at the horizontal centre of each air block the beam
                // passes.
                NMSUtils.spawnParticleLegacy(plugin.laser().getString("particles-effect.laser-effect"), laserPath.getLocation().add(0.5, 0, 0.5));
            }
        }

        // The cooldown is set once per shot, after the walk, even if every sample was air; 0
        // disables it.
        int cooldown = plugin.laser().getInt("cooldown");
        if (cooldown != 0) {
            HashUtils.LASER_COOLDOWN.put(p.getUniqueId(), System.currentTimeMillis() + (cooldown * 1000L));
        }
    }

    private void processLaser(Player p, Block block) {
        List<Block> blocksBroken = new ArrayList<>();

        int maxRange = plugin.laser().getInt("max-range");
        int level = p.getItemInHand().getEnchantmentLevel(WrapperLegacy.LASER_LEGACY());
        int maxLevel = plugin.laser().getInt("max");

        Location loc1;
        Location loc2;
        // In level mode the half-width equals the enchantment level, e.g. level 3 spans -3 to +3
        // around the hit.
        if (plugin.laser().getBoolean("use-level-as-range")) {
            loc1 = block.getLocation().add(level, level, level);
            loc2 = block.getLocation().add(-level, -level, -level);
        } else {
            // Otherwise the half-width scales linearly: max-range 4 at level 2 of max 4 gives 8 /
            // 4 = 2.0.
            double finalRange = ((double) (maxRange * level) / maxLevel);
            loc1 = block.getLocation().add(finalRange, finalRange, finalRange);
            loc2 = block.getLocation().add(-finalRange, -finalRange, -finalRange);
        }
        Cuboid c = new Cuboid(loc1, loc2);
        
        //Block break effects
        if (!MethodUtils.isBlockBreakDeny(p, block.getLocation(), plugin)) {
            // The sound and particles mark only the hit block and depend only on the deny check
            // there.
            playEffects(p, block.getLocation());
        }

        for (Block blocks : c.blockList()) {
            // Air, bedrock, configured block-blacklist entries and denied locations are left out
            // of the list.
            if (!MethodUtils.isBlockBreakDeny(p, blocks.getLocation(), plugin)) {
                if (blocks.getType() != Material.AIR && blocks.getType() != Material.BEDROCK && !MethodUtils.isBlockBlacklist(plugin.laser().getStringList("block-blacklist"), blocks)) {
                    blocksBroken.add(blocks);
                }
            }
        }

        PEExplosionEvent peExplosionEvent = new PEExplosionEvent(p, blocksBroken);
        // Breaking is left to whatever handles PEExplosionEvent; this method only collects and
        // reports.
        Bukkit.getServer().getPluginManager().callEvent(peExplosionEvent);
    }

    private void playEffects(Player p, Location loc) {
        // Each effect is gated by its own enabled flag.
        if (plugin.laser().getBoolean("sound-effect.enabled")) {
            MethodUtils.broadcastSound(plugin.laser().getString("sound-effect.sound-type"), p, loc);
        }
        if (plugin.laser().getBoolean("particles-effect.enabled")) {
            NMSUtils.spawnParticleLegacy(plugin.laser().getString("particles-effect.particles-type"), loc);
        }
    }
}
