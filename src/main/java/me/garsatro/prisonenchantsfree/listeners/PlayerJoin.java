package me.garsatro.prisonenchantsfree.listeners;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives a player joining for the first time an entry in playerdata.yml.
 */
public class PlayerJoin implements Listener {

    private final PrisonEnchantsFree plugin;

    public PlayerJoin(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        // A player with an entry keeps it, a new one starts at 0 tokens.
        if (!plugin.playerData().contains(p.getUniqueId().toString())) {
            plugin.playerData().set(p.getUniqueId() + ".Tokens", 0L);
            plugin.savePlayerData();
        }
    }
}
