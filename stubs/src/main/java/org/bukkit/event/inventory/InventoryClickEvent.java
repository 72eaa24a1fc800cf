// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of an open view; the server carries
// it out afterwards unless cancelled.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Inventory clickedInventory;
    private final int slot;
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarKey;
    private boolean cancel;

    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, int rawSlot, ClickType click, int hotbarKey) {
        super(view);
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarKey = hotbarKey;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /** The inventory the clicked slot belongs to: the view's top one or the player's own. */
    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    /** What is in the clicked slot now (read from the inventory), null when empty. */
    public ItemStack getCurrentItem() {
        return clickedInventory == null ? null : clickedInventory.getItem(slot);
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    /** The number key (0-8) pressed, else -1. */
    public int getHotbarButton() {
        return hotbarKey;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
