package org.ralvotia.artifacts_of_the_ancients;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Starts the plugin in the stand-in server, as its start command does, and feeds it console lines. */
abstract class HostTest {
    @TempDir
    File serverDir;

    String run(String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Host.run(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(bytes, true, StandardCharsets.UTF_8), serverDir);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    String amuletData() throws Exception {
        File file = new File(serverDir, "plugins/AoAT/amuletData.yml");
        return file.exists() ? Files.readString(file.toPath()) : "";
    }

    /** The tasks still scheduled that were started in the plugin's method of that name. */
    static long tasksFrom(String method) {
        return Bukkit.tasks.stream().filter(t -> t.getClass().getEnclosingMethod() != null && t.getClass().getEnclosingMethod().getName().equals(method)).count();
    }

    /** Moves NAME over the 25x25 square around the spawn at the height of a rift's touch point, then once more. */
    static String sweep(String name) {
        StringBuilder lines = new StringBuilder();
        for (int x = -10; x <= 10; x += 5) {
            for (int z = -10; z <= 10; z += 5) {
                lines.append("move ").append(name).append(' ').append(x).append(" -58 ").append(z).append('\n');
            }
        }
        return lines + "move " + name + " 0 -58 0";
    }
}
