/*
 * Static helpers for the enchant code. They turn config strings into sounds, titles and particles,
 * and gate effects by chance, block or world lists and WorldGuard break rights. They also hand
 * mined drops to a player, shorten token balances with K to Q suffixes, and read enchant settings
 * from the enchants config, falling back to a per-enchant YAML file. Malformed sound, title and
 * particle strings are logged to the console rather than thrown.
 */
package me.garsatro.prisonenchantsfree.utils;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MethodUtils {

    /**
     * Expects "SOUND VOLUME PITCH" separated by single spaces, e.g. "NAME 1 2". Volume and pitch
     * must be whole numbers, so "0.5" fails parsing. Like an unknown sound name or a missing part,
     * that is logged, not thrown. Only p hears the sound, at their own location.
     */
    public static void playSound(String path, Player p) {
        try {
            String[] split = path.split(" ");
            String soundType = split[0];
            int volume = Integer.parseInt(split[1]);
            int pitch = Integer.parseInt(split[2]);
            p.playSound(p.getLocation(), Sound.valueOf(soundType), volume, pitch);
        } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            ChatUtils.consoleMessage("&8&l[&2&lP&9&lE&8&l] &cInvalid sound-type! " + e.getMessage());
        }
    }

    /**
     * Same "SOUND VOLUME PITCH" format, but played through the world at loc, so nearby players
     * hear it too.
     */
    public static void broadcastSound(String path, Player p, Location loc) {
        try {
            String[] split = path.split(" ");
            String soundType = split[0];
            int volume = Integer.parseInt(split[1]);
            int pitch = Integer.parseInt(split[2]);
            p.getWorld().playSound(loc, Sound.valueOf(soundType), volume, pitch);
        } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            ChatUtils.consoleMessage("&8&l[&2&lP&9&lE&8&l] &cInvalid sound-type! " + e.getMessage());
        }
    }

    /**
     * Expects "title,subtitle"; both halves get colour codes translated. Text after a second comma
     * is dropped, and a string without a comma is logged as an invalid title.
     */
    public static void sendTitle(String path, Player p) {
        try {
            String[] split = path.split(",");
            String title = split[0];
            String subTitle = split[1];

            p.sendTitle(ChatUtils.color(title), ChatUtils.color(subTitle));
        } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            ChatUtils.consoleMessage("&8&l[&2&lP&9&lE&8&l] &cInvalid title! " + e.getMessage());
        }
    }

    /**
     * Compares the block's material name exactly and case-sensitively, so list entries must be
     * upper-case enum names.
     */
    public static boolean isBlockBlacklist(List<String> blackList, Block block) {return blackList.contains(block.getType().toString());}

    public static boolean isWorldsBlackList(List<String> blackList, Player p) {return blackList.contains(p.getWorld().getName());}

    /**
     * Spawns a single particle that only p sees; an unknown particle name is logged.
     */
    public static void spawnParticle(Player p, String pt, Location loc) {
        try {
            p.spawnParticle(Particle.valueOf(pt), loc, 1);
        } catch (NullPointerException | IllegalArgumentException e) {
            ChatUtils.consoleMessage("&8&l[&2&lP&9&lE&8&l] &cInvalid particle-type! " + e.getMessage());
        }
    }

    /**
     * Marks p in the set for i seconds: the removal task runs after i * 20 ticks, so 3 seconds is
     * 60 ticks. Each call schedules its own removal, so a second call inside the window does not
     * extend it.
     */
    public static void setDelay(Player p, int i, Set<UUID> set, PrisonEnchantsFree plugin) {
        set.add(p.getUniqueId());
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            set.remove(p.getUniqueId());
        }, i * 20L);
    }

    /**
     * Chances per level: ALWAYS 1 in 1, HIGH 1 in 6, DEFAULT 1 in 12, LOW 1 in 32, RARELY 1 in
     * 128. Any other string uses the default. For HIGH, nextInt(6) + 1 equals 6 only when nextInt
     * returns 5. A null path throws from the switch.
     */
    public static boolean isPassingProbability(String path) {
        Random r = new Random();
        boolean willWork;
        switch (path) {
            case "ALWAYS": willWork = true; break;
            case "HIGH": willWork = r.nextInt(6) + 1 == 6; break;
            case "LOW": willWork = r.nextInt(32) + 1 == 32; break;
            case "RARELY": willWork = r.nextInt(128) + 1 == 128; break;
            case "DEFAULT": default: willWork = r.nextInt(12) + 1 == 12; break;
        }
        return willWork;
    }

    /**
     * Returns false without any query when WorldGuard is not hooked. Otherwise it returns true
     * when the region query says p may not break blocks at loc.
     */
    public static boolean isBlockBreakDeny(Player p, Location loc, PrisonEnchantsFree plugin) {
        boolean isBlockBreakDeny = false;
        if (plugin.isWorldGuardHooked()) {
            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(p);
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            Location blockLoc = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
            isBlockBreakDeny = !container.createQuery().testBuild(BukkitAdapter.adapt(blockLoc), localPlayer, Flags.BLOCK_BREAK);
        }
        return isBlockBreakDeny;
    }

    /**
     * Relies on the enchantment's toString starting with "Enchantment[minecraft:" and returns the
     * text up to the first comma, so "Enchantment[minecraft:efficiency, ...]" gives "efficiency".
     */
    public static String getEnchantKey(Enchantment enchant) {
        String firstName = enchant.toString().replace("Enchantment[minecraft:", "");
        String[] firstNameSplit = firstName.split(",");
        return firstNameSplit[0];
    }

    /**
     * Divides by the largest power of 1000 not above the balance and appends K, M, B, T or Q:
     * 1,234,567 / 1,000,000 = 1.234567 gives "1.23M". Values under 1000, negatives included, print
     * unscaled. Balances of 10^18 or more return the text "null".
     */
    public static String format(long balance) {
        if (balance < 1000) {
            return formatString(balance);
        } else if (balance >= 1000 && balance < 1000000) {
            return formatString((double) balance / 1000) + "K";
        } else if (balance >= 1000000 && balance < 1000000000) {
            return formatString((double) balance / 1000000) + "M";
        } else if (balance >= 1000000000 && balance < 1000000000000L) {
            return formatString((double) balance / 1000000000) + "B";
        } else if (balance >= 1000000000000L && balance < 1000000000000000L) {
            return formatString((double) balance / 1000000000000L) + "T";
        } else if (balance >= 1000000000000000L && balance < 1000000000000000000L) {
            return formatString((double) balance / 1000000000000000L) + "Q";
        }
        return "null";
    }

    /**
     * The English locale fixes the decimal point. Up to two fraction digits are kept and trailing
     * zeros dropped, so 1.5 prints "1.5" and 2.0 prints "2".
     */
    private static String formatString(double balance) {
        NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);
        return format.format(balance);
    }

    /**
     * Gives each of the block's drops to p. With support-fortune on and a Fortune item in hand,
     * every drop stack gets the same random amount from 1 to the Fortune level, so level 3 gives
     * 1, 2 or 3. Otherwise each stack is set to 1. The block itself is left untouched.
     */
    public static void giveDrops(Player p, Block blocks, PrisonEnchantsFree plugin) {
        if (plugin.configuration().getBoolean("prisonEnchantsExplosionEvent.support-fortune")) {
            if (p.getInventory().getItemInHand().containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)) {
                int fortuneLevel = p.getInventory().getItemInHand().getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS);
                int rAmount = new Random().nextInt(fortuneLevel) + 1;
                for (ItemStack drops : blocks.getDrops()) {
                    drops.setAmount(rAmount);
                    giveDrops(p, drops, plugin);
                }
            } else {
                for (ItemStack drops : blocks.getDrops()) {
                    drops.setAmount(1);
                    giveDrops(p, drops, plugin);
                }
            }
        } else {
            for (ItemStack drops : blocks.getDrops()) {
                drops.setAmount(1);
                giveDrops(p, drops, plugin);
            }
        }
    }

    private static void giveDrops(Player p, ItemStack drops, PrisonEnchantsFree plugin) {
        // addItem returns what did not fit. Only when something is left over and
        // inv-full-drop-items is on is the stack dropped at p's feet; otherwise nothing is
        // dropped.
        if (!p.getInventory().addItem(drops).isEmpty() && plugin.configuration().getBoolean("prisonEnchantsExplosionEvent.inv-full-drop-items")) p.getWorld().dropItem(p.getLocation(), drops);
    }

    /**
     * Reads "enchants.<ench>.<getObject>" from the enchants config, e.g. ench "laser" with "cost"
     * reads enchants.laser.cost. If that key is missing, it loads CustomEnchants/<ench>.yml from
     * the data folder on every call and reads getObject at the file's top level. With no such file
     * the result is the text "null".
     */
    public static String getFromEnch(String ench, String getObject) {
        PrisonEnchantsFree plugin = JavaPlugin.getPlugin(PrisonEnchantsFree.class);
        String stringObject = plugin.enchants().getString("enchants." + ench + "." + getObject);
        String obj;
        if (stringObject != null) {obj = stringObject;}
        else {
            File enchFile = new File(plugin.getDataFolder(), "CustomEnchants/" + ench + ".yml");
            if (enchFile.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                // A load failure is printed and the empty config is read anyway, so the key comes
                // back null.
                try {customEnchantConfig.load(enchFile);} catch (IOException | InvalidConfigurationException io) {io.printStackTrace();}
                obj = customEnchantConfig.getString(getObject);
            } else obj = "null";
        }
        return ChatUtils.color(obj);
    }

    /**
     * Same two-step lookup as getFromEnch: "enchants-names.<ench>" first, then the top-level
     * "name" key in the enchant's own file.
     */
    public static String getName(String ench) {
        PrisonEnchantsFree plugin = JavaPlugin.getPlugin(PrisonEnchantsFree.class);
        String stringObject = plugin.enchants().getString("enchants-names." + ench);
        String obj;
        if (stringObject != null) {obj = stringObject;}
        else {
            File enchFile = new File(plugin.getDataFolder(), "CustomEnchants/" + ench + ".yml");
            if (enchFile.exists()) {
                FileConfiguration customEnchantConfig = new YamlConfiguration();
                try {customEnchantConfig.load(enchFile);} catch (IOException | InvalidConfigurationException io) {io.printStackTrace();}
                obj = customEnchantConfig.getString("name");
            } else obj = "null";
        }
        return ChatUtils.color(obj);
    }
}
