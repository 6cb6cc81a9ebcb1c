// Plain stand-in for Minecraft's DimensionDataStorage: one saved data per name, read from and written to <name>.dat.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                // The whole file is read as one uncompressed tag and passed as it is; real
                // saved-data files are gzip-compressed, keep the data under a data key and go
                // through the data fixer.
                return factory.deserializer().apply(CompoundTag.read(in), registries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(dataFolder);
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dataFolder.resolve(name + ".dat")))) {
                    data.save(new CompoundTag(), registries).write(out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
