// Plain stand-in for Minecraft's EntityType: a few vanilla types, each with its id and how to create one.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_KEY = new HashMap<>();

    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display", Display.TextDisplay::new);
    /** Players are created by the player list, not by their type. */
    public static final EntityType<Entity> PLAYER = register("player", (type, level) -> null);
    public static final EntityType<Entity> ZOMBIE = register("zombie", Entity::new);
    public static final EntityType<Entity> SKELETON = register("skeleton", Entity::new);
    public static final EntityType<Entity> CREEPER = register("creeper", Entity::new);
    public static final EntityType<Entity> ENDER_DRAGON = register("ender_dragon", Entity::new);
    public static final EntityType<Entity> WITHER = register("wither", Entity::new);
    public static final EntityType<Entity> WARDEN = register("warden", Entity::new);

    private final ResourceLocation key;
    private final BiFunction<EntityType<T>, ServerLevel, T> factory;

    private EntityType(ResourceLocation key, BiFunction<EntityType<T>, ServerLevel, T> factory) {
        this.key = key;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, BiFunction<EntityType<T>, ServerLevel, T> factory) {
        EntityType<T> type = new EntityType<>(ResourceLocation.withDefaultNamespace(path), factory);
        BY_KEY.put(type.key.toString(), type);
        return type;
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return type.key;
    }

    public static Optional<EntityType<?>> byString(String id) {
        // Only the types registered in this stub can be found, while the real registry holds every
        // vanilla type.
        return Optional.ofNullable(BY_KEY.get(ResourceLocation.parse(id).toString()));
    }

    public T create(ServerLevel level) {
        return factory.apply(this, level);
    }
}
