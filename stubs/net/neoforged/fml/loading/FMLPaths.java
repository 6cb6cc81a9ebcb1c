// Plain stand-in for NeoForge's FMLPaths: the config folder inside the game folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) {
        CONFIGDIR.path = gameDir.resolve("config");
    }

    public Path get() {
        return path;
    }
}
