// Stand-in's PlayerInventory implementation: 41 slots, storage 0-35, the held slot.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Holds 41 slots, 36 of them storage, and a held hotbar index from 0 to 8 that picks the item in
 * hand.
 */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {

    public static final int BOOTS = 36;
    public static final int LEGGINGS = 37;
    public static final int CHESTPLATE = 38;
    public static final int HELMET = 39;

    private int held;

    public StandInPlayerInventory() {
        super(41, "Player");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }

    @Override
    public ItemStack getItemInHand() {
        ItemStack s = slots[held];
        return s == null ? new ItemStack(Material.AIR, 0) : s;
    }

    public void setItemInHand(ItemStack stack) {
        setItem(held, stack);
    }
}
