// Stand-in's InventoryView: a top inventory over the player's own.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInInventoryView extends InventoryView {

    private final Inventory top;
    private final StandInPlayer player;
    private final String title;
    private final boolean crafting;

    /** crafting: the view a player has when nothing is open (the 5-slot crafting grid on top). */
    public StandInInventoryView(Inventory top, StandInPlayer player, String title, boolean crafting) {
        this.top = top;
        this.player = player;
        this.title = title;
        this.crafting = crafting;
    }

    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean isCrafting() {
        return crafting;
    }

    /** The raw slot of a slot of the top inventory or of the player's own. */
    public int rawSlot(boolean inTop, int slot) {
        if (inTop) return slot;
        int size = top.getSize();
        if (slot < 9) return size + 27 + slot;
        if (slot < 36) return size + slot - 9;
        if (crafting) return slot == 40 ? 45 : 44 - slot;
        return size + slot;
    }
}
