package me.garsatro.prisonenchantsfree.utils.math;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The box of blocks between two corners, both corners included. The corners may come in any order
 * and may be fractional: each is taken as the block it lies in, so +1.5 and -1.5 around block 10
 * give 8 to 11.
 */
public class Cuboid {

    private final World world;
    private final int minX, minY, minZ;
    private final int maxX, maxY, maxZ;

    public Cuboid(Location loc1, Location loc2) {
        this.world = loc1.getWorld();
        this.minX = Math.min(loc1.getBlockX(), loc2.getBlockX());
        this.minY = Math.min(loc1.getBlockY(), loc2.getBlockY());
        this.minZ = Math.min(loc1.getBlockZ(), loc2.getBlockZ());
        this.maxX = Math.max(loc1.getBlockX(), loc2.getBlockX());
        this.maxY = Math.max(loc1.getBlockY(), loc2.getBlockY());
        this.maxZ = Math.max(loc1.getBlockZ(), loc2.getBlockZ());
    }

    /**
     * Every block of the box is equally likely. Two calls may give the same block.
     */
    public Location getRandomLocation() {
        Random r = new Random();
        int x = minX + r.nextInt(maxX - minX + 1);
        int y = minY + r.nextInt(maxY - minY + 1);
        int z = minZ + r.nextInt(maxZ - minZ + 1);
        return new Location(world, x, y, z);
    }

    /**
     * Every block of the box, air included.
     */
    public List<Block> blockList() {
        List<Block> blocks = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    blocks.add(world.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }
}
