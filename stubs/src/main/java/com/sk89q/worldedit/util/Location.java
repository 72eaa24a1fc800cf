// Stand-in for WorldEdit's Location: a point in a world, as region queries take it. The stand-in
// names the world instead of holding WorldEdit's world object.
package com.sk89q.worldedit.util;

public class Location {

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;

    public Location(String worldName, double x, double y, double z) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getWorldName() {
        return worldName;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
