package me.garsatro.prisonenchantsfree.listeners;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.events.PEExplosionEvent;
import me.garsatro.prisonenchantsfree.utils.MethodUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Breaks the blocks of a PEExplosionEvent, the explosive, laser and layer enchants only collect
 * them.
 */
public class BlockBreak implements Listener {

    private final PrisonEnchantsFree plugin;

    public BlockBreak(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Drops go to the player's inventory as config.yml's prisonEnchantsExplosionEvent settings
     * say, then the block turns to air.
     */
    @EventHandler
    public void onExplosion(PEExplosionEvent e) {
        Player p = e.getPlayer();
        for (Block blocks : e.getBlocks()) {
            // A block listed twice is already air the second time and gives nothing more.
            if (blocks.getType() == Material.AIR) continue;
            MethodUtils.giveDrops(p, blocks, plugin);
            blocks.setType(Material.AIR);
        }
    }
}
