package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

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
}
