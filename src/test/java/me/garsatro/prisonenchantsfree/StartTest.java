/*
 * Starts a test server with the plug-in through ServerTest's start and checks two start-ups. A
 * fresh data folder gets config.yml and CustomEnchants/tokenminer.yml, and the prisonenchants
 * command answers a newly joined player. A folder with malformed messages.yml and explosive.yml
 * still registers TokenMiner and keeps the saved token count in playerdata.yml. The second test
 * stops the shared server and ends by restarting it on a new directory, so a test that runs after
 * it still finds a fresh server.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        start(false, false, false);
    }

    @Test
    void startsWithItsFilesAndCommand() {
        assertTrue(new File(dataFolder(), "config.yml").isFile());
        assertTrue(new File(dataFolder(), "CustomEnchants/tokenminer.yml").isFile());
        String out = run("join Steve", "cmd Steve prisonenchants");
        assertTrue(out.contains("[Steve] [PE] Your balance: 0 tokens."), out);
    }

    @Test
    void aBrokenFileLeavesTheOthersLoadedAndThePlayerDataKept() throws Exception {
        // The server from startServer has to be stopped before its directory is replaced.
        runner.stop();
        newServerDir();
        File custom = new File(dataFolder(), "CustomEnchants");
        custom.mkdirs();
        File data = new File(dataFolder(), "playerdata.yml");
        // An unclosed [ makes both files invalid YAML.
        Files.write(new File(dataFolder(), "messages.yml").toPath(), "prefix: [\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(custom, "explosive.yml").toPath(), "enabled: [\n".getBytes(StandardCharsets.UTF_8));
        Files.write(data.toPath(), "some-uuid:\n  Tokens: 777\n".getBytes(StandardCharsets.UTF_8));

        String startup = start(false, false, false);
        assertTrue(startup.contains("[PE] Registered TokenMiner Enchantment"), startup);
        runner.stop();
        // Read only after stop(), so the check sees what shutdown left on disk; 777 shows the
        // broken files did not cause the stored player data to be replaced.
        assertEquals(777L, YamlConfiguration.loadConfiguration(data).getLong("some-uuid.Tokens"));
        // A fresh server again for the other test.
        newServerDir();
        start(false, false, false);
    }
}
