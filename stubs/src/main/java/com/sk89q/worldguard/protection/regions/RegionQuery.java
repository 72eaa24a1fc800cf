// Stand-in for WorldGuard 7's RegionQuery: asks the regions at a point whether a player may build.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {

    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    // False inside a region that denies one of the flags, true elsewhere. Stand-in regions have no
    // members or owners, so the player does not change the answer.
    public boolean testBuild(Location location, LocalPlayer player, StateFlag... flags) {
        for (StateFlag flag : flags) {
            if (container.isDenied(location, flag)) return false;
        }
        return true;
    }
}
