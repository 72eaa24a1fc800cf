// Stand-in for the 1.8 server's IChatBaseComponent: a chat text built from JSON.
package net.minecraft.server.v1_8_R3;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public interface IChatBaseComponent {

    // Stand-in accessor: the plain text the packets show.
    String getText();

    public static class ChatSerializer {

        public static IChatBaseComponent a(String json) {
            String text = BaseComponent.toPlainText(ComponentSerializer.parse(json));
            return () -> text;
        }
    }
}
