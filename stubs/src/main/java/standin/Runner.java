// Stand-in server's runner: starts a StandInServer, loads plug-ins as a server does and carries out
// typed lines (from standard input, or from a test through run(line)).
//
//   java -cp stubs/target/server-standin-1.0.jar:stubs/target/lib/* standin.Runner [--legacy] [--worldguard] [--placeholderapi] [--dir <serverDir>]
//
// Lines (every line ends with one server tick, except the read-only ones marked (read) and tick/wait):
//   console <command line>                 run a command as the console (leading '/' optional)
//   cmd <player> <command line>            run a command as an online player
//   tab <player|console> <command line>    print the command's tab completions (end the line with a space for an empty last word)
//   join <player>                          the player joins (PlayerJoinEvent); a new one stands at 0.5 65 0.5 in "world" looking along +Z
//   quit <player>                          the player leaves
//   op <player> / deop <player>            make or unmake a server operator (ops have every permission)
//   perm <player> <node>                   grant one permission node
//   give <player> <MATERIAL> [amount] [key:level ...]           item into the first empty slot, enchantments added unsafe
//   setslot <player> <slot> <MATERIAL|AIR> [amount] [key:level ...]  put an item in any slot 0-40 (36-39 armour), no event
//   hold <player> <slot 0-8>               PlayerItemHeldEvent, then the held slot changes
//   break <player> <x> <y> <z>             BlockBreakEvent; unless cancelled the block becomes AIR (the server gives no drops)
//   interact <player> <LEFT_CLICK_AIR|LEFT_CLICK_BLOCK|RIGHT_CLICK_AIR|RIGHT_CLICK_BLOCK> [sneak]  PlayerInteractEvent with the held item
//   click <player> <top|own> <slot> [left|right|shift-left|shift-right|number <n>]  InventoryClickEvent, then carried out unless cancelled
//   close <player>                         closes the open inventory
//   drop <player>                          drops the held stack: PlayerDropItemEvent; it leaves the hand
//   pickup <player> <MATERIAL> [amount] [key:level ...]         PlayerPickupItemEvent; it goes into the inventory
//   hit <attacker> <victim>                EntityDamageByEntityEvent
//   fill <x1> <y1> <z1> <x2> <y2> <z2> <MATERIAL>               sets every block in the box
//   tp <player> <x> <y> <z> [yaw pitch]    moves the player
//   look <player> <yaw> <pitch>            turns the player
//   tick [n]                               advances n ticks (default 1), running due tasks
//   wait <seconds>                         sleeps that long (the plug-in reads the clock) and advances seconds*20 ticks
//   inv <player> [top]                     (read) every non-empty slot of the player's inventory (or of the open top inventory)
//   effects <player>                       (read) active potion effects: TYPE amplifier
//   blocks <x1> <y1> <z1> <x2> <y2> <z2>   (read) the non-air blocks in the box and a count per material
//   placeholder <player> <text>            PlaceholderAPI.setPlaceholders(player, text) (with --placeholderapi)
//   region deny <name> <x1> <y1> <z1> <x2> <y2> <z2>           a WorldGuard region where breaking is denied (with --worldguard)
//   plugins                                (read) the loaded plug-ins
//   stop                                   onDisable of every plug-in, then the server stops
// Anything else prints "unknown line: ...".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import com.sk89q.worldguard.WorldGuard;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public final class Runner {

    private final StandInServer server;
    private final File dir;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<URLClassLoader> loaders = new ArrayList<>();
    private boolean stopped;
    private String started;

    private Runner(StandInServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        boolean legacy = false, worldGuard = false, placeholderApi = false;
        File dir = new File("server");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--legacy": legacy = true; break;
                case "--worldguard": worldGuard = true; break;
                case "--placeholderapi": placeholderApi = true; break;
                case "--dir":
                    if (i + 1 >= args.length) usage();
                    dir = new File(args[++i]);
                    break;
                default: usage();
            }
        }
        Runner r = start(dir, legacy, worldGuard, placeholderApi);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!r.stopped && (line = in.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            Out.echo("> " + line);
            r.run(line);
        }
        r.stop();
        System.exit(0);
    }

    private static void usage() {
        System.err.println("usage: standin.Runner [--legacy] [--worldguard] [--placeholderapi] [--dir <serverDir>]");
        System.exit(2);
    }

    /**
     * Starts a server in serverDir (a 1.8.8 one when legacy) with the stand-in WorldGuard and
     * PlaceholderAPI when asked, then loads and enables the given plug-in jars or folders, or,
     * when none are given, every jar (and folder with a plugin.yml) in serverDir/plugins.
     */
    public static Runner start(File serverDir, boolean legacy, boolean worldGuard, boolean placeholderApi, File... pluginFiles) {
        Out.install();
        Out.startCapture();
        resetBukkit();
        StandInServer server = new StandInServer(legacy);
        Bukkit.setServer(server);
        // The server's own registries: the vanilla enchantments, then the list is closed.
        if (Enchantment.LOOT_BONUS_BLOCKS == null) throw new IllegalStateException("no vanilla enchantments");
        Enchantment.stopAcceptingRegistrations();

        Runner r = new Runner(server, serverDir);
        Out.line("[INFO] Starting stand-in server for " + server.getBukkitVersion() + " in " + serverDir);
        File pluginDir = new File(serverDir, "plugins");
        pluginDir.mkdirs();
        List<JavaPlugin> found = new ArrayList<>();
        if (worldGuard) found.add(r.builtIn("WorldGuard", "7.0.9", "com.sk89q.worldguard.bukkit.WorldGuardPlugin"));
        if (placeholderApi) found.add(r.builtIn("PlaceholderAPI", "2.11.5", "me.clip.placeholderapi.PlaceholderAPIPlugin"));
        File[] files = pluginFiles;
        if (files == null || files.length == 0) {
            File[] listed = pluginDir.listFiles(f -> f.getName().endsWith(".jar") || (f.isDirectory() && new File(f, "plugin.yml").isFile()));
            files = listed == null ? new File[0] : listed;
            Arrays.sort(files);
        }
        for (File f : files) {
            JavaPlugin p = r.load(f);
            if (p != null) found.add(p);
        }
        r.plugins.addAll(ordered(found));
        for (JavaPlugin p : r.plugins) server.getPluginManager().addPlugin(p);
        for (JavaPlugin p : r.plugins) {
            Out.line("[INFO] [" + p.getName() + "] Loading " + p.getDescription().getFullName());
            try {
                p.onLoad();
            } catch (Throwable t) {
                Out.line("[SEVERE] Error occurred while loading " + p.getDescription().getFullName());
                StandInLogger.printTrace(t);
            }
        }
        for (JavaPlugin p : r.plugins) {
            Out.line("[INFO] [" + p.getName() + "] Enabling " + p.getDescription().getFullName());
            try {
                p.setEnabled(true);
            } catch (Throwable t) {
                Out.line("[SEVERE] Error occurred while enabling " + p.getDescription().getFullName() + " (Is it up to date?)");
                StandInLogger.printTrace(t);
            }
        }
        // The first tick runs what the plug-ins scheduled while enabling.
        server.tick();
        Out.line("[INFO] Done; type lines such as: join Steve");
        r.started = Out.endCapture();
        return r;
    }

    private static void resetBukkit() {
        HandlerList.unregisterAll();
        try {
            Field f = Bukkit.class.getDeclaredField("server");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private JavaPlugin builtIn(String name, String version, String mainClass) {
        try {
            JavaPlugin p = Class.forName(mainClass).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            p.init(server, new PluginDescriptionFile(name, version, mainClass), new File(dir, "plugins/" + name), null, Runner.class.getClassLoader());
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the stand-in " + name, e);
        }
    }

    /** Reads plugin.yml, opens a class loader over the jar or folder and makes the main class. */
    private JavaPlugin load(File f) {
        try {
            PluginDescriptionFile desc;
            if (f.isDirectory()) {
                try (InputStream in = new FileInputStream(new File(f, "plugin.yml"))) {
                    desc = new PluginDescriptionFile(in);
                }
            } else {
                try (JarFile jar = new JarFile(f)) {
                    ZipEntry entry = jar.getEntry("plugin.yml");
                    if (entry == null) throw new IllegalArgumentException("Jar does not contain plugin.yml");
                    try (InputStream in = jar.getInputStream(entry)) {
                        desc = new PluginDescriptionFile(in);
                    }
                }
            }
            URLClassLoader loader = new URLClassLoader(new URL[]{f.toURI().toURL()}, Runner.class.getClassLoader());
            loaders.add(loader);
            JavaPlugin p = Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            p.init(server, desc, new File(dir, "plugins/" + desc.getName()), f, loader);
            return p;
        } catch (Throwable t) {
            Out.line("[SEVERE] Could not load '" + f + "' in folder 'plugins'");
            StandInLogger.printTrace(t);
            return null;
        }
    }

    /** Dependencies and soft dependencies first; a plug-in missing a hard dependency is dropped. */
    private static List<JavaPlugin> ordered(List<JavaPlugin> found) {
        Map<String, JavaPlugin> byName = new LinkedHashMap<>();
        for (JavaPlugin p : found) byName.put(p.getName(), p);
        List<JavaPlugin> left = new ArrayList<>();
        for (JavaPlugin p : found) {
            String missing = null;
            for (String d : p.getDescription().getDepend()) {
                if (!byName.containsKey(d)) missing = d;
            }
            if (missing == null) left.add(p);
            else Out.line("[SEVERE] Could not load '" + p.getName() + "': Unknown dependency " + missing);
        }
        List<JavaPlugin> out = new ArrayList<>();
        while (!left.isEmpty()) {
            JavaPlugin next = null;
            for (JavaPlugin p : left) {
                boolean ready = true;
                List<String> needs = new ArrayList<>(p.getDescription().getDepend());
                needs.addAll(p.getDescription().getSoftDepend());
                for (String d : needs) {
                    JavaPlugin dep = byName.get(d);
                    if (dep != null && left.contains(dep) && dep != p) ready = false;
                }
                if (ready) {
                    next = p;
                    break;
                }
            }
            if (next == null) next = left.get(0);
            left.remove(next);
            out.add(next);
        }
        return out;
    }

    /** The running server, for reading its state in tests. */
    public StandInServer server() {
        return server;
    }

    /** Everything printed while the server started. */
    public String started() {
        return started;
    }

    /** Carries out one line and returns everything printed meanwhile. */
    public String run(String line) {
        Out.startCapture();
        try {
            if (stopped) Out.line("the server is stopped");
            else perform(line);
        } catch (Throwable t) {
            Out.line("[SEVERE] runner error on: " + line);
            StandInLogger.printTrace(t);
        }
        String out = Out.endCapture();
        if (stopped) Out.uninstall();
        return out;
    }

    /** onDisable of every plug-in (last loaded first); returns what was printed. */
    public String stop() {
        if (stopped) return "";
        Out.startCapture();
        shutdown();
        String out = Out.endCapture();
        Out.uninstall();
        return out;
    }

    private void shutdown() {
        stopped = true;
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin p = plugins.get(i);
            if (!p.isEnabled()) continue;
            Out.line("[INFO] [" + p.getName() + "] Disabling " + p.getDescription().getFullName());
            try {
                p.setEnabled(false);
            } catch (Throwable t) {
                Out.line("[SEVERE] Error occurred while disabling " + p.getDescription().getFullName());
                StandInLogger.printTrace(t);
            }
            server.getScheduler().cancelTasks(p);
        }
        HandlerList.unregisterAll();
        for (URLClassLoader l : loaders) {
            try {
                l.close();
            } catch (java.io.IOException ignored) {
            }
        }
        Out.line("[INFO] Stopped.");
    }

    // ---- the lines ----

    private void perform(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        boolean ticks = true;
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "console": {
                dispatch(server.getConsoleSender(), stripSlash(rest(line, 1)));
                break;
            }
            case "cmd": {
                StandInPlayer p = online(w, 1);
                if (p != null) dispatch(p, stripSlash(rest(line, 2)));
                break;
            }
            case "tab": {
                need(w, 3);
                CommandSender s = w[1].equalsIgnoreCase("console") ? server.getConsoleSender() : online(w, 1);
                if (s != null) Out.line("[tab] " + server.getCommandMap().tabComplete(s, stripSlash(rest(line, 2))));
                break;
            }
            case "join": join(w); break;
            case "quit": {
                StandInPlayer p = online(w, 1);
                if (p == null) break;
                p.closeInventory();
                server.removeOnline(p);
                Out.line(p.getName() + " left the game");
                break;
            }
            case "op":
                need(w, 2);
                server.setOp(w[1], true);
                Out.line("Made " + w[1] + " a server operator");
                break;
            case "deop":
                need(w, 2);
                server.setOp(w[1], false);
                Out.line("Made " + w[1] + " no longer a server operator");
                break;
            case "perm":
                need(w, 3);
                server.grant(w[1], w[2]);
                Out.line("Gave " + w[1] + " the permission " + w[2]);
                break;
            case "give": give(w); break;
            case "setslot": setSlot(w); break;
            case "hold": hold(w); break;
            case "break": breakBlock(w); break;
            case "interact": interact(w); break;
            case "click": click(w); break;
            case "close": {
                StandInPlayer p = online(w, 1);
                if (p != null) p.closeInventory();
                break;
            }
            case "drop": drop(w); break;
            case "pickup": pickup(w); break;
            case "hit": {
                need(w, 3);
                StandInPlayer a = online(w, 1);
                StandInPlayer v = a == null ? null : online(w, 2);
                if (v == null) break;
                EntityDamageByEntityEvent ev = new EntityDamageByEntityEvent(a, v);
                server.getPluginManager().callEvent(ev);
                Out.line(a.getName() + " hit " + v.getName());
                break;
            }
            case "fill": fill(w); break;
            case "tp": {
                need(w, 5);
                StandInPlayer p = online(w, 1);
                if (p == null) break;
                Location l = p.getLocation();
                float yaw = w.length >= 7 ? Float.parseFloat(w[5]) : l.getYaw();
                float pitch = w.length >= 7 ? Float.parseFloat(w[6]) : l.getPitch();
                p.teleport(new Location(server.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), yaw, pitch));
                Out.line("Teleported " + p.getName() + " to " + coords(p.getLocation()));
                break;
            }
            case "look": {
                need(w, 4);
                StandInPlayer p = online(w, 1);
                if (p == null) break;
                Location l = p.getLocation();
                l.setYaw(Float.parseFloat(w[2]));
                l.setPitch(Float.parseFloat(w[3]));
                p.teleport(l);
                Out.line(p.getName() + " looks at yaw " + Out.num(l.getYaw()) + " pitch " + Out.num(l.getPitch()));
                break;
            }
            case "tick": {
                ticks = false;
                long n = w.length > 1 ? Long.parseLong(w[1]) : 1;
                for (long i = 0; i < n; i++) server.tick();
                break;
            }
            case "wait": {
                need(w, 2);
                ticks = false;
                double seconds = Double.parseDouble(w[1]);
                Thread.sleep((long) (seconds * 1000));
                long n = Math.round(seconds * 20);
                for (long i = 0; i < n; i++) server.tick();
                break;
            }
            case "inv": ticks = false; inv(w); break;
            case "effects": {
                ticks = false;
                StandInPlayer p = online(w, 1);
                if (p == null) break;
                if (p.getActivePotionEffects().isEmpty()) Out.line("[effects " + p.getName() + "] none");
                for (PotionEffect e : p.getActivePotionEffects()) {
                    Out.line("[effects " + p.getName() + "] " + e.getType().getName() + " " + e.getAmplifier());
                }
                break;
            }
            case "blocks": ticks = false; blocks(w); break;
            case "placeholder": {
                StandInPlayer p = online(w, 1);
                if (p == null) break;
                if (server.getPluginManager().getPlugin("PlaceholderAPI") == null) {
                    Out.line("PlaceholderAPI is not loaded (start with --placeholderapi)");
                    break;
                }
                Out.line("[placeholder] " + PlaceholderAPI.setPlaceholders(p, rest(line, 2)));
                break;
            }
            case "region": {
                need(w, 9);
                if (!w[1].equals("deny")) {
                    Out.line("unknown line: " + line);
                    break;
                }
                if (server.getPluginManager().getPlugin("WorldGuard") == null) {
                    Out.line("WorldGuard is not loaded (start with --worldguard)");
                    break;
                }
                Location a = new Location(server.getWorld(), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
                Location b = new Location(server.getWorld(), Integer.parseInt(w[6]), Integer.parseInt(w[7]), Integer.parseInt(w[8]));
                WorldGuard.getInstance().getPlatform().getRegionContainer().denyBreak(w[2], a, b);
                Out.line("Region " + w[2] + " denies block break from " + coords(a) + " to " + coords(b));
                break;
            }
            case "plugins": {
                ticks = false;
                List<String> names = new ArrayList<>();
                for (Plugin p : server.getPluginManager().getPlugins()) names.add(p.getName() + (p.isEnabled() ? "" : " (disabled)"));
                Out.line("Plugins (" + names.size() + "): " + String.join(", ", names));
                break;
            }
            case "stop":
                ticks = false;
                shutdown();
                break;
            default:
                ticks = false;
                Out.line("unknown line: " + line);
        }
        if (ticks) server.tick();
    }

    private void dispatch(CommandSender sender, String cmdLine) {
        if (cmdLine.trim().isEmpty()) return;
        try {
            if (!server.getCommandMap().dispatch(sender, cmdLine)) {
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
            }
        } catch (CommandException e) {
            Out.line("[SEVERE] " + e.getMessage());
            StandInLogger.printTrace(e.getCause() == null ? e : e.getCause());
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
        }
    }

    private void join(String[] w) {
        need(w, 2);
        if (server.getPlayerExact(w[1]) != null) {
            Out.line(w[1] + " is already online");
            return;
        }
        StandInPlayer p = server.playerFor(w[1]);
        server.addOnline(p);
        PlayerJoinEvent ev = new PlayerJoinEvent(p, "\u00a7e" + p.getName() + " joined the game");
        server.getPluginManager().callEvent(ev);
        if (ev.getJoinMessage() != null && !ev.getJoinMessage().isEmpty()) Out.line(ev.getJoinMessage());
    }

    private void give(String[] w) {
        need(w, 3);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        ItemStack stack = stack(w, 2);
        if (stack == null) return;
        int slot = p.getInventory().firstEmpty();
        if (slot == -1) {
            Out.line(p.getName() + "'s inventory is full");
            return;
        }
        p.getInventory().setItem(slot, stack);
        Out.line("Gave " + describe(stack) + " to " + p.getName() + " (slot " + slot + ")");
    }

    private void setSlot(String[] w) {
        need(w, 4);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        int slot = Integer.parseInt(w[2]);
        if (slot < 0 || slot >= p.getInventory().getSize()) {
            Out.line("no such slot: " + slot);
            return;
        }
        ItemStack stack = stack(w, 3);
        if (stack == null) return;
        p.getInventory().setItem(slot, stack);
        Out.line("Slot " + slot + " of " + p.getName() + " is " + (stack.getType() == Material.AIR ? "empty" : describe(stack)));
    }

    private void hold(String[] w) {
        need(w, 3);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        int slot = Integer.parseInt(w[2]);
        if (slot < 0 || slot > 8) {
            Out.line("the held slot is 0-8");
            return;
        }
        // On a real server, cancelling PlayerItemHeldEvent keeps the old slot; here the event
        // cannot be cancelled, and the held slot always changes once the listeners have run.
        PlayerItemHeldEvent ev = new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), slot);
        server.getPluginManager().callEvent(ev);
        p.getInventory().setHeldItemSlot(slot);
        Out.line(p.getName() + " holds slot " + slot);
    }

    private void breakBlock(String[] w) {
        need(w, 5);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        Block b = server.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        BlockBreakEvent ev = new BlockBreakEvent(b, p);
        server.getPluginManager().callEvent(ev);
        if (ev.isCancelled()) {
            Out.line(p.getName() + " could not break the block at " + coords(b.getLocation()) + " (cancelled)");
            return;
        }
        Material was = b.getType();
        b.setType(Material.AIR);
        Out.line(p.getName() + " broke " + was + " at " + coords(b.getLocation()));
    }

    private void interact(String[] w) {
        need(w, 3);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        Action action = Action.valueOf(w[2].toUpperCase(Locale.ROOT));
        p.setSneaking(w.length > 3 && w[3].equalsIgnoreCase("sneak"));
        ItemStack hand = p.getInventory().getItem(p.getInventory().getHeldItemSlot());
        Block target = action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_BLOCK ? targetBlock(p) : null;
        PlayerInteractEvent ev = new PlayerInteractEvent(p, action, hand, target);
        server.getPluginManager().callEvent(ev);
        Out.line(p.getName() + " " + action + (target == null ? "" : " on " + target.getType() + " at " + coords(target.getLocation()))
                + (p.isSneaking() ? " (sneaking)" : "") + (ev.isCancelled() ? " (cancelled)" : ""));
    }

    /** The first non-air block within 5 blocks along the player's view, or null. */
    private static Block targetBlock(StandInPlayer p) {
        Location eye = p.getLocation().add(0, p.getEyeHeight(), 0);
        org.bukkit.util.Vector step = eye.getDirection().multiply(0.1);
        for (int i = 0; i <= 50; i++) {
            Block b = eye.getBlock();
            if (b.getType() != Material.AIR) return b;
            eye.add(step);
        }
        return null;
    }

    private void click(String[] w) {
        need(w, 4);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        boolean top = w[2].equalsIgnoreCase("top");
        if (!top && !w[2].equalsIgnoreCase("own")) {
            Out.line("click in 'top' or 'own'");
            return;
        }
        StandInInventoryView view = p.getOpenInventory();
        Inventory inv = top ? view.getTopInventory() : p.getInventory();
        int slot = Integer.parseInt(w[3]);
        if (slot < 0 || slot >= inv.getSize()) {
            Out.line("no such slot: " + slot);
            return;
        }
        String how = w.length > 4 ? w[4].toLowerCase(Locale.ROOT) : "left";
        ClickType type;
        int key = -1;
        switch (how) {
            case "left": type = ClickType.LEFT; break;
            case "right": type = ClickType.RIGHT; break;
            case "shift-left": type = ClickType.SHIFT_LEFT; break;
            case "shift-right": type = ClickType.SHIFT_RIGHT; break;
            case "number":
                need(w, 6);
                type = ClickType.NUMBER_KEY;
                key = Integer.parseInt(w[5]);
                if (key < 0 || key > 8) {
                    Out.line("number keys are 0-8");
                    return;
                }
                break;
            default:
                Out.line("unknown click: " + how);
                return;
        }
        InventoryClickEvent ev = new InventoryClickEvent(view, inv, slot, view.rawSlot(top, slot), type, key);
        server.getPluginManager().callEvent(ev);
        if (!ev.isCancelled()) p.performClick(inv, slot, type, key);
        Out.line(p.getName() + " clicked " + (top ? "top" : "own") + " slot " + slot + " (" + type + (key >= 0 ? " " + key : "") + ")"
                + (ev.isCancelled() ? " (cancelled)" : ""));
    }

    private void drop(String[] w) {
        need(w, 2);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        int held = p.getInventory().getHeldItemSlot();
        ItemStack stack = p.getInventory().getItem(held);
        if (stack == null) {
            Out.line(p.getName() + " has nothing in hand");
            return;
        }
        p.getInventory().setItem(held, null);
        StandInItem item = new StandInItem(p.getLocation(), stack);
        PlayerDropItemEvent ev = new PlayerDropItemEvent(p, item);
        // A real server puts the stack back in the hand when the drop is cancelled; here the event
        // cannot be cancelled, so the item is always spawned.
        server.getPluginManager().callEvent(ev);
        server.getWorld().spawn(item);
    }

    private void pickup(String[] w) {
        need(w, 3);
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        ItemStack stack = stack(w, 2);
        if (stack == null || stack.getType() == Material.AIR) return;
        StandInItem item = new StandInItem(p.getLocation(), stack);
        PlayerPickupItemEvent ev = new PlayerPickupItemEvent(p, item);
        // A real server leaves the item on the ground when the pickup is cancelled; here the event
        // cannot be cancelled, so the stack is always offered to the inventory.
        server.getPluginManager().callEvent(ev);
        HashMap<Integer, ItemStack> left = p.getInventory().addItem(item.getItemStack());
        Out.line(p.getName() + " picked up " + describe(item.getItemStack())
                + (left.isEmpty() ? "" : " (" + left.get(0).getAmount() + " left on the ground)"));
    }

    private void fill(String[] w) {
        need(w, 8);
        Material m = material(w[7]);
        if (m == null) return;
        int[] c = box(w, 1);
        long count = (long) (c[3] - c[0] + 1) * (c[4] - c[1] + 1) * (c[5] - c[2] + 1);
        if (count > 1_000_000) {
            Out.line("too many blocks: " + count);
            return;
        }
        for (int x = c[0]; x <= c[3]; x++) {
            for (int y = c[1]; y <= c[4]; y++) {
                for (int z = c[2]; z <= c[5]; z++) server.getWorld().setTypeAt(x, y, z, m);
            }
        }
        Out.line("Filled " + count + " blocks with " + m);
    }

    private void blocks(String[] w) {
        need(w, 7);
        int[] c = box(w, 1);
        Map<Material, Integer> counts = new TreeMap<>();
        List<String> listed = new ArrayList<>();
        for (int x = c[0]; x <= c[3]; x++) {
            for (int y = c[1]; y <= c[4]; y++) {
                for (int z = c[2]; z <= c[5]; z++) {
                    Material m = server.getWorld().typeAt(x, y, z);
                    if (m == Material.AIR) continue;
                    counts.merge(m, 1, Integer::sum);
                    listed.add("[blocks] " + x + " " + y + " " + z + " " + m);
                }
            }
        }
        if (listed.size() <= 64) for (String l : listed) Out.line(l);
        if (counts.isEmpty()) {
            Out.line("[blocks] none");
            return;
        }
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Material, Integer> e : counts.entrySet()) parts.add(e.getKey() + "=" + e.getValue());
        Out.line("[blocks] " + String.join(", ", parts));
    }

    private void inv(String[] w) {
        StandInPlayer p = online(w, 1);
        if (p == null) return;
        String tag = "[inv " + p.getName() + "] ";
        if (w.length > 2 && w[2].equalsIgnoreCase("top")) {
            StandInInventoryView view = p.getOpenInventory();
            Inventory top = view.getTopInventory();
            Out.line(tag + "open: " + view.getTitle() + " (" + top.getSize() + ")");
            for (int i = 0; i < top.getSize(); i++) {
                if (top.getItem(i) != null) Out.line(tag + i + ": " + describe(top.getItem(i)));
            }
            return;
        }
        Out.line(tag + "held slot " + p.getInventory().getHeldItemSlot());
        for (int i = 0; i < p.getInventory().getSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s != null) Out.line(tag + i + ": " + describe(s));
        }
        if (p.getCursor() != null) Out.line(tag + "cursor: " + describe(p.getCursor()));
    }

    // ---- helpers ----

    /** MATERIAL [amount] [key:level ...] from word i on; null (and a message) when unknown. */
    private ItemStack stack(String[] w, int i) {
        Material m = material(w[i]);
        if (m == null) return null;
        int amount = 1;
        int next = i + 1;
        if (w.length > next && w[next].matches("\\d+")) amount = Integer.parseInt(w[next++]);
        ItemStack stack = new ItemStack(m, amount);
        for (int k = next; k < w.length; k++) {
            String[] kv = w[k].split(":");
            if (kv.length != 2 || !kv[1].matches("\\d+")) {
                Out.line("not key:level: " + w[k]);
                return null;
            }
            Enchantment e;
            try {
                e = Enchantment.getByKey(NamespacedKey.minecraft(kv[0].toLowerCase(Locale.ROOT)));
            } catch (IllegalArgumentException ex) {
                e = null;
            }
            if (e == null) {
                Out.line("unknown enchantment: " + kv[0]);
                return null;
            }
            stack.addUnsafeEnchantment(e, Integer.parseInt(kv[1]));
        }
        return stack;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) Out.line("unknown material: " + name);
        return m;
    }

    private static int[] box(String[] w, int i) {
        int x1 = Integer.parseInt(w[i]), y1 = Integer.parseInt(w[i + 1]), z1 = Integer.parseInt(w[i + 2]);
        int x2 = Integer.parseInt(w[i + 3]), y2 = Integer.parseInt(w[i + 4]), z2 = Integer.parseInt(w[i + 5]);
        return new int[]{Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2), Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)};
    }

    private StandInPlayer online(String[] w, int i) {
        need(w, i + 1);
        Object p = server.getPlayerExact(w[i]);
        if (p == null) Out.line("no such player online: " + w[i]);
        return (StandInPlayer) p;
    }

    private static void need(String[] w, int n) {
        if (w.length < n) throw new IllegalArgumentException("too few words (see the list at the top of Runner.java)");
    }

    /** The line after its first n words, spaces inside and at the end kept. */
    private static String rest(String line, int n) {
        int i = 0;
        int len = line.length();
        while (i < len && line.charAt(i) == ' ') i++;
        for (int k = 0; k < n; k++) {
            while (i < len && line.charAt(i) != ' ') i++;
            if (k < n - 1) {
                while (i < len && line.charAt(i) == ' ') i++;
            } else if (i < len) {
                i++;
            }
        }
        return i >= len ? "" : line.substring(i);
    }

    private static String stripSlash(String s) {
        return s.startsWith("/") ? s.substring(1) : s;
    }

    /** MATERIAL xAMOUNT, then enchantments key:level, name, lore and flags when present. */
    public static String describe(ItemStack s) {
        StringBuilder b = new StringBuilder(s.getType().name()).append(" x").append(s.getAmount());
        if (s.hasItemMeta()) {
            ItemMeta m = s.getItemMeta();
            for (Map.Entry<Enchantment, Integer> e : m.getEnchants().entrySet()) {
                b.append(' ').append(e.getKey().getKey().getKey()).append(':').append(e.getValue());
            }
            if (m.hasDisplayName()) b.append(" name=\"").append(m.getDisplayName()).append('"');
            if (m.hasLore()) b.append(" lore=").append(m.getLore());
            if (!m.getItemFlags().isEmpty()) b.append(" flags=").append(m.getItemFlags());
        }
        return b.toString();
    }

    public static String coords(Location l) {
        return Out.num(l.getX()) + " " + Out.num(l.getY()) + " " + Out.num(l.getZ());
    }
}
