// Stand-in for the 1.8 server's PlayerConnection: delivers packets to the player, printed through
// the stand-in player (action bar, chat, particles).
package net.minecraft.server.v1_8_R3;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PlayerConnection {

    public final EntityPlayer player;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    /**
     * This stub drops every packet except chat and particle packets; the real connection sends
     * each packet to the client.
     */
    public void sendPacket(Packet<?> packet) {
        CraftPlayer p = player.getBukkitEntity();
        if (packet instanceof PacketPlayOutChat) {
            PacketPlayOutChat chat = (PacketPlayOutChat) packet;
            if (chat.type == 2) p.showActionBar(chat.component.getText());
            else p.sendMessage(chat.component.getText());
        } else if (packet instanceof PacketPlayOutWorldParticles) {
            PacketPlayOutWorldParticles particles = (PacketPlayOutWorldParticles) packet;
            p.showParticle(particles.particle.name(), new Location(p.getWorld(), particles.x, particles.y, particles.z));
        }
    }
}
