// Plain stand-in for Minecraft's Entity: type, level, position, riding links, tags and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;

public class Entity {
    private final EntityType<?> type;
    private final ServerLevel level;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final Set<String> tags = new HashSet<>();
    private boolean removed;
    private boolean invisible;

    public Entity(EntityType<?> type, ServerLevel level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public ServerLevel level() {
        return level;
    }

    public HolderLookup.Provider registryAccess() {
        return level.getServer().registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * The force flag is ignored and riding always succeeds, whereas the real entity can refuse.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // There is no limit here; the real entity refuses a new tag once it holds 1024.
        return tags.add(tag);
    }

    /**
     * Passengers keep riding here; the real entity also dismounts them on removal.
     */
    public void discard() {
        stopRiding();
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        readAdditionalSaveData(tag);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
