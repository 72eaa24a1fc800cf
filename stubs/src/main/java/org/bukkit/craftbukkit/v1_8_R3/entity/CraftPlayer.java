// Stand-in for CraftBukkit 1.8's CraftPlayer: the stand-in player as a 1.8 server makes it, with the
// server-side player (and its packet connection) behind it.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import standin.StandInPlayer;
import standin.StandInServer;

public class CraftPlayer extends StandInPlayer {

    private final EntityPlayer handle;

    public CraftPlayer(StandInServer server, String name, UUID uuid) {
        super(server, name, uuid);
        this.handle = new EntityPlayer(this);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
