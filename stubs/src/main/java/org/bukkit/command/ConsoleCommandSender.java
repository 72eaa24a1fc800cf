// Stand-in for Bukkit's ConsoleCommandSender: the server console (it has every permission).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
