// Stand-in for WorldGuard 7's StateFlag: a region flag that a region may deny.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {

    public StateFlag(String name) {
    }
}
