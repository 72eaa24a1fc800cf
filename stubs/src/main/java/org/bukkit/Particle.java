// Stand-in for Bukkit's Particle: the particle names of newer servers (before 1.20.5).
package org.bukkit;

public enum Particle {
    EXPLOSION_LARGE, VILLAGER_HAPPY, FLAME
}
