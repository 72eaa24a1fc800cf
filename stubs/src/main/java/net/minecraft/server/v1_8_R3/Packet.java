// Stand-in for the 1.8 server's Packet: something the server sends to a player's client. T is the
// side that handles it; in the stand-in the player's connection handles every packet itself.
package net.minecraft.server.v1_8_R3;

public interface Packet<T> {
}
