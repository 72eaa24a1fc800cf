/*
 * Starts the plugin on a 1.8 server and checks its startup banner, its registered enchantments and
 * the files it writes. It then stops the server and reads back the saved balance. The single test
 * runs these steps in order, because the stop at its end is what writes the data being checked.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Start and stop on the 1.8 setting.
 */
class StartLegacyTest extends ServerTest {

    private static String startup;

    @BeforeAll
    static void startServer() throws Exception {
        startup = start(true, false, false);
    }

    @Test
    void startsAndStopsWithItsBannersFilesAndData() throws IOException {
        assertTrue(startup.contains("[console]   PrisonEnchants\n"), startup);
        assertTrue(startup.contains("[console]   Plugin Enabled!"), startup);
        for (String name : new String[]{"FireResistance", "Haste", "HealthBoost", "Invisibility", "Jump", "NightVision",
                "Poison", "Regeneration", "Slowness", "Speed", "Strength", "Weakness"}) {
            // Potion enchantments log "[Legacy = true]"; the four block enchantments log their
            // event priority and "[Legacy= true]".
            assertTrue(startup.contains("[PE] Registered " + name + " Enchantment! [Legacy = true]"), name);
        }
        for (String name : new String[]{"Explosive", "Laser", "Layer", "TokenMiner"}) {
            assertTrue(startup.contains("[PE] Registered " + name + " Enchantment [EventPriority= NORMAL] [Legacy= true]"), name);
        }
        // Any SEVERE line or exception text during startup fails the test.
        assertTrue(!startup.contains("SEVERE") && !startup.contains("Exception"), startup);

        // Each config file, the player data and the four custom enchantment files must exist after
        // startup.
        for (String file : new String[]{"config.yml", "messages.yml", "enchants.yml", "playerdata.yml", "enchanter.yml",
                "CustomEnchants/explosive.yml", "CustomEnchants/laser.yml", "CustomEnchants/layer.yml", "CustomEnchants/tokenminer.yml"}) {
            assertTrue(new File(dataFolder(), file).isFile(), file);
        }

        // A balance of 1234 is reported shortened as 1.23K.
        String out = run("join Alex", "cmd Alex prisonenchants", "console prisonenchants set Alex 1234");
        assertTrue(out.contains("[Alex] [PE] Your balance: 0 tokens."), out);
        assertTrue(out.contains("[console] [PE] Set Alex's balance to 1.23K."), out);

        // Without the file on disk only the save on stop can bring the balance back.
        String uuid = Bukkit.getOfflinePlayer("Alex").getUniqueId().toString();
        File data = new File(dataFolder(), "playerdata.yml");
        // Deleting playerdata.yml first means the file read below can only come from the save on
        // stop.
        assertTrue(data.delete());
        String stop = runner.stop();
        assertTrue(stop.contains("[console]   Plugin Disabled."), stop);
        // Balances are stored under the path <uuid>.Tokens.
        assertEquals(1234L, YamlConfiguration.loadConfiguration(data).getLong(uuid + ".Tokens"));
    }
}
