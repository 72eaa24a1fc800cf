// Stand-in's console: has every permission; what it is sent is printed as "[console] text".
package standin;

import org.bukkit.command.ConsoleCommandSender;

public class StandInConsole implements ConsoleCommandSender {

    @Override
    public void sendMessage(String message) {
        for (String l : String.valueOf(message).split("\n", -1)) Out.line("[console] " + l);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
