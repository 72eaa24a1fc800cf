// Stand-in for WorldGuard 7's RegionContainer: the server's regions. The runner adds box regions
// that deny block breaking (denyBreak, stand-in only).
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionContainer {

    private final List<Region> regions = new ArrayList<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    /**
     * Stand-in only: a region named regionName, the box between both corners (block coordinates,
     * both corners included) in corner1's world, where block breaking is denied.
     */
    public void denyBreak(String regionName, org.bukkit.Location corner1, org.bukkit.Location corner2) {
        regions.add(new Region(regionName, corner1.getWorld() == null ? null : corner1.getWorld().getName(),
                Math.min(corner1.getBlockX(), corner2.getBlockX()), Math.min(corner1.getBlockY(), corner2.getBlockY()), Math.min(corner1.getBlockZ(), corner2.getBlockZ()),
                Math.max(corner1.getBlockX(), corner2.getBlockX()), Math.max(corner1.getBlockY(), corner2.getBlockY()), Math.max(corner1.getBlockZ(), corner2.getBlockZ()),
                Collections.singleton(Flags.BLOCK_BREAK)));
    }

    // True when a region holding the point denies the flag.
    boolean isDenied(com.sk89q.worldedit.util.Location loc, StateFlag flag) {
        int x = (int) Math.floor(loc.getX());
        int y = (int) Math.floor(loc.getY());
        int z = (int) Math.floor(loc.getZ());
        for (Region region : regions) {
            if (Objects.equals(region.worldName, loc.getWorldName())
                    && x >= region.minX && x <= region.maxX
                    && y >= region.minY && y <= region.maxY
                    && z >= region.minZ && z <= region.maxZ
                    && region.denied.contains(flag)) return true;
        }
        return false;
    }

    private static final class Region {
        final String name;
        final String worldName;
        final int minX, minY, minZ, maxX, maxY, maxZ;
        final Set<StateFlag> denied;

        Region(String name, String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, Set<StateFlag> denied) {
            this.name = name;
            this.worldName = worldName;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            this.denied = denied;
        }
    }
}
