package me.garsatro.prisonenchantsfree;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;

import standin.Runner;

/**
 * Starts the plug-in (target/classes) in the stand-in server once per test class, as the runner
 * loads it. Surefire gives each test class its own JVM.
 */
public abstract class ServerTest {

    protected static Runner runner;
    protected static File serverDir;

    /**
     * A fresh server folder; files written into dataFolder() before start() are kept by the plug-in.
     */
    protected static File newServerDir() throws IOException {
        serverDir = Files.createTempDirectory("pe-server").toFile();
        return serverDir;
    }

    protected static File dataFolder() {
        return new File(serverDir, "plugins/PrisonEnchantsFree");
    }

    /**
     * Starts the server and returns what it printed while starting.
     */
    protected static String start(boolean legacy, boolean worldGuard, boolean placeholderApi) throws IOException {
        if (serverDir == null) newServerDir();
        runner = Runner.start(serverDir, legacy, worldGuard, placeholderApi, new File("target/classes"));
        return runner.started();
    }

    /**
     * Runs each line and returns all that was printed.
     */
    protected static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(runner.run(line));
        return out.toString();
    }

    @AfterAll
    static void stopServer() {
        if (runner != null) runner.stop();
        runner = null;
        serverDir = null;
    }
}
