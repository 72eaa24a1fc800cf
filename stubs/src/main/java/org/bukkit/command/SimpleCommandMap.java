// Stand-in for Bukkit's SimpleCommandMap: label, aliases and prefix:label to commands.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {

    protected final Map<String, Command> knownCommands = new LinkedHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        return register(command.getName(), fallbackPrefix, command);
    }

    /** The prefixed label is always added; the label and the aliases only when still free. */
    public boolean register(String label, String fallbackPrefix, Command command) {
        // Lines of later plug-ins are not lowered under the same label here: the first command to
        // claim a label or alias keeps it, and later ones only get the prefixed form.
        label = label.toLowerCase(Locale.ROOT).trim();
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        knownCommands.put(prefix + ":" + label, command);
        boolean registered = knownCommands.putIfAbsent(label, command) == null;
        for (String alias : command.getAliases()) {
            String a = alias.toLowerCase(Locale.ROOT).trim();
            knownCommands.put(prefix + ":" + a, command);
            knownCommands.putIfAbsent(a, command);
        }
        return registered;
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    /** False when no command has that label. */
    public boolean dispatch(CommandSender sender, String cmdLine) throws CommandException {
        String[] args = cmdLine.split(" ");
        if (args.length == 0) return false;
        String sentLabel = args[0];
        Command target = getCommand(sentLabel);
        if (target == null) return false;
        try {
            target.execute(sender, sentLabel, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable t) {
            throw new CommandException("Unhandled exception executing '" + cmdLine + "' in " + target, t);
        }
        return true;
    }

    /** Labels when the line has no space yet, else the command's own completions (may be null). */
    public List<String> tabComplete(CommandSender sender, String cmdLine) throws IllegalArgumentException {
        int space = cmdLine.indexOf(' ');
        if (space == -1) {
            List<String> labels = new ArrayList<>();
            for (String label : knownCommands.keySet()) {
                // Bukkit skips commands the sender has no permission for and sorts the labels
                // case-insensitively; this stub lists every label that matches, in registration
                // order.
                if (label.startsWith(cmdLine.toLowerCase(Locale.ROOT))) labels.add("/" + label);
            }
            return labels;
        }
        String label = cmdLine.substring(0, space);
        Command target = getCommand(label);
        if (target == null) return null;
        String[] args = cmdLine.substring(space + 1).split(" ", -1);
        return target.tabComplete(sender, label, args);
    }
}
