// Stand-in for WorldGuard 7's LocalPlayer: a player as region queries see it.
package com.sk89q.worldguard;

public interface LocalPlayer {
}
