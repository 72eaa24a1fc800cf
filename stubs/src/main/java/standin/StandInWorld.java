// Stand-in's World: a sparse map of blocks (everything unset is AIR) and the items dropped in it.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {

    private record Pos(int x, int y, int z) {
    }

    private final StandInServer server;
    private final String name;
    private final Map<Pos, Material> blocks = new HashMap<>();

    public StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Material typeAt(int x, int y, int z) {
        return blocks.getOrDefault(new Pos(x, y, z), Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        if (type == null || type == Material.AIR) blocks.remove(new Pos(x, y, z));
        else blocks.put(new Pos(x, y, z), type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    /** The item lies there as an entity (printed). */
    @Override
    public Item dropItem(Location location, ItemStack item) {
        // The drop is only printed, and the world keeps no record of the item.
        return spawn(new StandInItem(location.clone(), item.clone()));
    }

    /** Puts an item entity on the ground (printed). */
    public StandInItem spawn(StandInItem entity) {
        Out.line("[" + name + " drop] " + Runner.describe(entity.getItemStack()) + " at " + Runner.coords(entity.getLocation()));
        return entity;
    }

    /** Heard by every player in this world. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Every player in this world hears it at any distance, unlike a real server, which sends
        // it only to players within a range that grows with volume.
        for (Player p : getPlayers()) p.playSound(location, sound, volume, pitch);
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) list.add(p);
        }
        return list;
    }
}
