// Stand-in for WorldGuard 7's Flags: the flags the plug-in asks about.
package com.sk89q.worldguard.protection.flags;

public final class Flags {

    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break");

    private Flags() {
    }
}
