// Stand-in for PlaceholderAPI's plug-in class: the runner loads it as "PlaceholderAPI" (--placeholderapi).
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
