/*
 * Colour helpers: color() turns & codes into chat colours with Bukkit's translator, and
 * consoleMessage() sends the coloured text to the server console.
 */
package me.garsatro.prisonenchantsfree.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ChatUtils {

    /**
     * Turns the & colour codes into real colours.
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void consoleMessage(String text) {
        Bukkit.getConsoleSender().sendMessage(color(text));
    }
}
