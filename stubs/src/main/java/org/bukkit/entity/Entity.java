// Stand-in for Bukkit's Entity: something in a world with a location and a UUID.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    /** A copy of the entity's location. */
    Location getLocation();

    World getWorld();

    UUID getUniqueId();
}
