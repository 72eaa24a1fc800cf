package me.garsatro.prisonenchantsfree.utils;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.MinecraftKey;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Helpers for what the 1.8 API cannot do by itself, through the server internals.
 */
public class NMSUtils {

    /**
     * "minecraft:fortune" gives "fortune".
     */
    public static String getLegacyEnchantKey(MinecraftKey key) {
        return key.toString().replace("minecraft:", "");
    }

    /**
     * On 1.8 a chat packet of type 2 is the action bar. Newer servers have it in the API.
     */
    public static void sendActionBar(Player p, String text) {
        if (JavaPlugin.getPlugin(PrisonEnchantsFree.class).isLegacyServer()) {
            // Backslashes and quotes are escaped so the text stays one JSON string.
            String json = "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            IChatBaseComponent component = IChatBaseComponent.ChatSerializer.a(json);
            PacketPlayOutChat packet = new PacketPlayOutChat(component, (byte) 2);
            ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
        } else {
            p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
        }
    }

    /**
     * Shows one particle at loc to every player in its world. An unknown name is logged as in
     * MethodUtils.spawnParticle.
     */
    public static void spawnParticleLegacy(String pt, Location loc) {
        try {
            PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles(EnumParticle.valueOf(pt), false,
                    (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), 0, 0, 0, 0, 1);
            for (Player p : loc.getWorld().getPlayers()) {
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            ChatUtils.consoleMessage("&8&l[&2&lP&9&lE&8&l] &cInvalid particle-type! " + e.getMessage());
        }
    }
}
