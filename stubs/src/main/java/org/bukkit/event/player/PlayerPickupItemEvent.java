// Stand-in for Bukkit's PlayerPickupItemEvent: a player picks up an item from the ground.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this event is not Cancellable, so a pickup cannot be stopped.
 */
public class PlayerPickupItemEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    private final Item item;

    public PlayerPickupItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
