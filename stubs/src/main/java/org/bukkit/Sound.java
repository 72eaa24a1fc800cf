// Stand-in for Bukkit's Sound: the sound names of newer servers that the plug-in's files name.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_USE, ENTITY_GENERIC_EXPLODE, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
