// Stand-in for the server's runtime (a CraftServer's part): players, the world, plug-ins,
// scheduler, console and the command map that plug-ins read by reflection ("commandMap").
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class StandInServer implements Server {

    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final boolean legacy;
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInConsole console = new StandInConsole();
    private final StandInWorld world;
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> known = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> grants = new HashMap<>();

    public StandInServer(boolean legacy) {
        this.legacy = legacy;
        this.world = new StandInWorld(this, "world");
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public StandInWorld getWorld() {
        return world;
    }

    @Override
    public String getBukkitVersion() {
        // Fixed strings picked by the legacy flag, where a real server reports its own build.
        return legacy ? "1.8.8-R0.1-SNAPSHOT" : "1.20.4-R0.1-SNAPSHOT";
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The player object for that name (a returning player gets the one they had). */
    public StandInPlayer playerFor(String name) {
        StandInPlayer p = known.get(name.toLowerCase(Locale.ROOT));
        if (p == null) {
            p = legacy ? new CraftPlayer(this, name, offlineUuid(name)) : new StandInPlayer(this, name, offlineUuid(name));
            known.put(name.toLowerCase(Locale.ROOT), p);
        }
        return p;
    }

    public void addOnline(StandInPlayer p) {
        online.put(p.getName().toLowerCase(Locale.ROOT), p);
    }

    public void removeOnline(StandInPlayer p) {
        online.remove(p.getName().toLowerCase(Locale.ROOT));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a snapshot copy that does not change as players join or leave, unlike the Bukkit
        // server, whose list is a live unmodifiable view.
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    /** The online player of that name, else a player known by it, with the offline-mode UUID. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        StandInPlayer k = known.get(name.toLowerCase(Locale.ROOT));
        if (k != null) return new StandInOfflinePlayer(k.getName(), k.getUniqueId());
        return new StandInOfflinePlayer(name, offlineUuid(name));
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size <= 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        return new StandInInventory(size, title);
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    public void setOp(String name, boolean op) {
        if (op) ops.add(name.toLowerCase(Locale.ROOT));
        else ops.remove(name.toLowerCase(Locale.ROOT));
    }

    public void grant(String name, String node) {
        grants.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new HashSet<>()).add(node);
    }

    /** An op has every node; else a granted one, or one a plug-in declares as default true (or not op). */
    public boolean hasPermission(String name, String node) {
        // An op gets true for every node here, even one declared default false or not op, unlike
        // Bukkit, where such defaults deny an op who lacks a grant.
        if (isOp(name)) return true;
        Set<String> g = grants.get(name.toLowerCase(Locale.ROOT));
        if (g != null && g.contains(node)) return true;
        String def = pluginManager.permissionDefault(node);
        return "true".equals(def) || "not op".equals(def) || "notop".equals(def) || "!op".equals(def);
    }

    /** One server tick: due tasks run, potion effects count down. */
    public void tick() {
        scheduler.tick();
        for (StandInPlayer p : new ArrayList<>(online.values())) p.tickEffects();
    }
}
