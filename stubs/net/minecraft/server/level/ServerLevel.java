// Plain stand-in for Minecraft's ServerLevel: the overworld, with its saved data.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** No world is simulated: an entity exists by its links to others. */
    public boolean addFreshEntity(Entity entity) {
        return !entity.isRemoved();
    }
}
