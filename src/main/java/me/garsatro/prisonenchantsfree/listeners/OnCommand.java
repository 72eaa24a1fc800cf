package me.garsatro.prisonenchantsfree.listeners;

import org.bukkit.event.Listener;

/**
 * Registered with the other listeners, but it handles no event yet.
 */
public class OnCommand implements Listener {
}
