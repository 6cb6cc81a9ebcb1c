package com.example.coloredtitles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

/** A stand-in server in a game folder, driven by console lines; the mod is constructed by the first one. */
final class Console {

    /** The game folder of the start that constructed the mod. */
    static Path modGameDir;

    final Path gameDir;
    final MinecraftServer server;

    Console() throws Exception {
        this(Files.createTempDirectory("coloredtitles"));
    }

    Console(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        if (modGameDir != null) {
            server = Main.start(gameDir);
        } else {
            server = Main.start(gameDir, ColoredTitles.class.getName());
            modGameDir = gameDir;
        }
    }

    /** Runs the lines as typed at the console and returns what they printed. */
    String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                Main.run(server, line);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** Writes this folder's titles.json, or deletes it for the template when json is null, and reloads. */
    String titles(String json) throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("coloredtitles/titles.json");
        Files.createDirectories(file.getParent());
        if (json == null) {
            Files.deleteIfExists(file);
        } else {
            Files.writeString(file, json);
        }
        return run("ctitle reload");
    }
}
