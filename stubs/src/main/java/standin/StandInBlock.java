// Stand-in's Block: a position in a StandInWorld; its type is read from and written to the world.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class StandInBlock implements Block {

    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;

    public StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.typeAt(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** One stack: stone gives cobblestone, grass dirt, ores their item, others themselves. */
    @Override
    public Collection<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        // Always one item here, unlike a server, where loot tables decide the drops and lapis or
        // redstone ore yields several.
        Material drop = dropOf(getType());
        if (drop != null) drops.add(new ItemStack(drop, 1));
        return drops;
    }

    static Material dropOf(Material type) {
        switch (type) {
            case AIR:
            case BEDROCK:
            case GLASS:
            case GRAY_STAINED_GLASS_PANE:
            case BLACK_STAINED_GLASS_PANE:
                return null;
            case STONE: return Material.COBBLESTONE;
            case GRASS_BLOCK: return Material.DIRT;
            case COAL_ORE: return Material.COAL;
            case DIAMOND_ORE: return Material.DIAMOND;
            case EMERALD_ORE: return Material.EMERALD;
            case LAPIS_ORE: return Material.LAPIS_LAZULI;
            case REDSTONE_ORE: return Material.REDSTONE;
            case NETHER_QUARTZ_ORE: return Material.QUARTZ;
            default: return type.isBlock() ? type : null;
        }
    }
}
