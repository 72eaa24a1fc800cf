package me.garsatro.prisonenchantsfree.events;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by the explosive, laser and layer enchants with the blocks they chose. Breaking them is
 * left to the listeners of this event (BlockBreak). The list may hold a block more than once.
 */
public class PEExplosionEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final List<Block> blocks;

    public PEExplosionEvent(Player player, List<Block> blocks) {
        this.player = player;
        this.blocks = blocks;
    }

    public Player getPlayer() {
        return player;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
