// Stand-in for WorldGuard 7's BukkitPlayer: a Bukkit player wrapped for region queries.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

public class BukkitPlayer implements LocalPlayer {

    public BukkitPlayer(Player player) {
    }
}
