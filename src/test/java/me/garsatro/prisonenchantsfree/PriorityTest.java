/*
 * Starts a newer server whose explosive and layer files ask for HIGH and "high". It then checks
 * the startup log, the listeners registered for block breaks, and a working explosion. The edited
 * files must be on disk before start(). newServerDir() fixes the folder, copyWithPriority() writes
 * into it, and start() reuses that folder because serverDir is already set.
 */
package me.garsatro.prisonenchantsfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.RegisteredListener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The "priority" setting of the CustomEnchants files (job 20), newer server: explosive HIGH, layer
 * "high" (matched case-sensitively, so NORMAL).
 */
class PriorityTest extends ServerTest {

    private static String startOut;

    @BeforeAll
    static void startServer() throws Exception {
        newServerDir();
        copyWithPriority("explosive", "HIGH");
        copyWithPriority("layer", "high");
        startOut = start(false, false, false);
    }

    /** The shipped CustomEnchants file with its priority line changed, into the data folder. */
    private static void copyWithPriority(String name, String priority) throws IOException {
        File in = new File("src/main/resources/CustomEnchants/" + name + ".yml");
        String yml = new String(Files.readAllBytes(in.toPath()), StandardCharsets.UTF_8);
        File out = new File(dataFolder(), "CustomEnchants/" + name + ".yml");
        out.getParentFile().mkdirs();
        // String.replace changes every match, and if the shipped file lacks the exact text
        // "priority: NORMAL" it is copied unchanged.
        Files.write(out.toPath(), yml.replace("priority: NORMAL", "priority: " + priority).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void priorityRegistersThatListener() {
        assertTrue(startOut.contains("[PE] Registered Explosive Enchantment [EventPriority= HIGH] [Legacy= false]"), startOut);
        assertTrue(startOut.contains("[PE] Registered Layer Enchantment [EventPriority= NORMAL] [Legacy= false]"), startOut);
        List<String> listeners = new ArrayList<>();
        // Each entry reads as class name then priority, for example "ExplosiveProcHigh HIGH".
        for (RegisteredListener l : BlockBreakEvent.getHandlerList().getRegisteredListeners()) {
            listeners.add(l.getListener().getClass().getSimpleName() + " " + l.getPriority());
        }
        assertTrue(listeners.contains("ExplosiveProcHigh HIGH"), listeners.toString());
        assertTrue(listeners.contains("LayerProcNormal NORMAL"), listeners.toString());
        // There is exactly one Explosive listener, the one at the chosen priority, with none left
        // at NORMAL besides it.
        assertEquals(1, listeners.stream().filter(s -> s.startsWith("Explosive")).count(), listeners.toString());

        // The HIGH listener still explodes.
        String out = run("join Pri", "give Pri DIAMOND_PICKAXE explosive:10", "fill 0 60 10 10 70 20 STONE", "break Pri 5 65 15", "inv Pri");
        assertTrue(out.contains("[Pri sound] ENTITY_GENERIC_EXPLODE 1 1 at 5 65 15"), out);
        // The pickaxe is in slot 0, so the drops land in slot 1.
        assertTrue(out.contains("[inv Pri] 1: COBBLESTONE x"), out);
    }
}
