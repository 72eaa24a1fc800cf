// Stand-in for the 1.8 server's PacketPlayOutWorldParticles: particles a player sees at a point.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutWorldParticles implements Packet<PlayerConnection> {

    final EnumParticle particle;
    final float x;
    final float y;
    final float z;

    // Spread (offsets), speed, count, range and extra data only change how a client draws them; the
    // stand-in shows one particle line per packet.
    public PacketPlayOutWorldParticles(EnumParticle particle, boolean longDistance, float x, float y, float z, float offsetX, float offsetY, float offsetZ, float speed, int count, int... data) {
        this.particle = particle;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
