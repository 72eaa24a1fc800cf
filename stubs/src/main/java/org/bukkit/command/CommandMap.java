// Stand-in for Bukkit's CommandMap: where commands are registered and looked up.
package org.bukkit.command;

public interface CommandMap {

    boolean register(String fallbackPrefix, Command command);
}
