// Stand-in for Bukkit's Location: a world and coordinates; add() changes this location and returns it.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {

    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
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

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /** Unit vector the yaw and pitch (degrees) look along. */
    public Vector getDirection() {
        double rotX = Math.toRadians(yaw);
        double rotY = Math.toRadians(pitch);
        double xz = Math.cos(rotY);
        return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vec) {
        return add(vec.getX(), vec.getY(), vec.getZ());
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    /** Equal when world and coordinates are (yaw and pitch are not compared). */
    @Override
    public boolean equals(Object o) {
        // Bukkit's Location also compares pitch and yaw, and compares coordinates by their bit
        // patterns, so 0.0 and -0.0 differ there; here == makes them equal.
        if (!(o instanceof Location)) return false;
        Location l = (Location) o;
        return (world == null ? l.world == null : world.equals(l.world))
                && x == l.x && y == l.y && z == l.z;
    }

    @Override
    public int hashCode() {
        int h = world == null ? 0 : world.hashCode();
        // Adding 0.0 turns -0.0 into 0.0, so locations that == finds equal hash alike. Bukkit's
        // hash also takes in pitch and yaw.
        h = 31 * h + Double.hashCode(x + 0.0);
        h = 31 * h + Double.hashCode(y + 0.0);
        return 31 * h + Double.hashCode(z + 0.0);
    }
}
