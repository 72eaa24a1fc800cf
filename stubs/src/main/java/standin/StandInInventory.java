// Stand-in's Inventory implementation: an array of slots; empty slots are null.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    protected final ItemStack[] slots;
    private final String title;

    public StandInInventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    /** AIR, a null or an empty stack clears the slot; the stack itself is stored. */
    @Override
    public void setItem(int index, ItemStack item) {
        // The stack itself is kept, so later changes to the caller's stack show in the slot; a
        // server stores a copy instead.
        slots[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    /** The slots addItem and firstEmpty use (all of them here). */
    protected int storageSize() {
        return slots.length;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) throw new IllegalArgumentException("Item cannot be null");
            if (item.getType() == Material.AIR) continue;
            int rest = item.getAmount();
            int max = item.getMaxStackSize();
            for (int s = 0; s < storageSize() && rest > 0; s++) {
                ItemStack there = slots[s];
                if (there != null && there.isSimilar(item) && there.getAmount() < max) {
                    int move = Math.min(rest, max - there.getAmount());
                    there.setAmount(there.getAmount() + move);
                    rest -= move;
                }
            }
            while (rest > 0) {
                int free = firstEmpty();
                if (free == -1) break;
                ItemStack put = item.clone();
                put.setAmount(Math.min(rest, max));
                slots[free] = put;
                rest -= put.getAmount();
            }
            if (rest > 0) {
                ItemStack l = item.clone();
                l.setAmount(rest);
                left.put(i, l);
            }
        }
        return left;
    }

    @Override
    public int firstEmpty() {
        for (int s = 0; s < storageSize(); s++) {
            if (slots[s] == null) return s;
        }
        return -1;
    }
}
