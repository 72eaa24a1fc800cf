// Stand-in for Bukkit's Cancellable: an event whose action can be called off.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
