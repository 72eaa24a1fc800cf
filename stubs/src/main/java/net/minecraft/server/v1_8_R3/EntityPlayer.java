// Stand-in for the 1.8 server's EntityPlayer: the server-side player behind a CraftPlayer, with the
// connection packets go through.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class EntityPlayer {

    private final CraftPlayer bukkitEntity;
    public PlayerConnection playerConnection;

    public EntityPlayer(CraftPlayer bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
        this.playerConnection = new PlayerConnection(this);
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }
}
