// Stand-in for Bukkit's CommandException: a command threw while it ran.
package org.bukkit.command;

public class CommandException extends RuntimeException {

    public CommandException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
