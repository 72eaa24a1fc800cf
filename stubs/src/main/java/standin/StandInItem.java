// Stand-in's Item entity: an item stack lying at a location.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the location and stack it was built with, plus a random UUID fixed at construction.
 */
public class StandInItem implements Item {

    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private ItemStack stack;

    public StandInItem(Location location, ItemStack stack) {
        this.location = location;
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }
}
