package com.example.coloredtitles;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;

/**
 * Gère les entités {@link Display.TextDisplay} chargées d'afficher le titre au-dessus de la tête
 * de chaque joueur. Chaque joueur dispose d'exactement une entité : créée au besoin, détruite
 * quand le titre est retiré. L'entité chevauche le joueur ; le lien est resynchronisé via un
 * paquet « set passengers ».
 */
public final class TitleDisplays {

    public static final String TAG = "coloredtitles_display";

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final Map<UUID, Display.TextDisplay> DISPLAYS = new HashMap<>();
    /** Dernière apparence (définition + animation + hauteur) appliquée par joueur. */
    private static final Map<UUID, String> KEYS = new HashMap<>();
    /** Resynchronisations rapprochées du lien propriétaire restantes par joueur. */
    private static final Map<UUID, Integer> SYNC_LEFT = new HashMap<>();

    private TitleDisplays() {
    }

    /**
     * Crée l'entité de titre si nécessaire et en met à jour le texte. Quand la définition, l'index
     * d'animation et la hauteur n'ont pas changé, le tag de l'entité n'est pas réappliqué.
     */
    public static void update(ServerPlayer player, TitleDef def, int frame, float height) {
        try {
        UUID id = player.getUUID();
        Display.TextDisplay display = DISPLAYS.get(id);
        // L'entité mémorisée doit exister encore, être dans le même monde et chevaucher le joueur.
        boolean alive = display != null
                && !display.isRemoved()
                && display.level() == player.level()
                && display.getVehicle() == player;
        if (alive) {
            // Right after creation, the next four updates each resend the passenger link. After
            // that, it is resent only when frame % 25 == 0. Since one frame is 4 ticks, that is
            // every 100 ticks.
            int left = SYNC_LEFT.getOrDefault(id, 0);
            if (left > 0) {
                SYNC_LEFT.put(id, left - 1);
                syncOwner(player);
            } else if (frame % 25 == 0) {
                // Resynchronisation périodique (~5 s) du lien avec le joueur propriétaire.
                syncOwner(player);
            }
        }
        // Seule l'animation impose des rafraîchissements de métadonnées chaque frame.
        String key = (def.isAnimated() ? frame + ":" : "") + def.hashCode() + ":" + height;
        if (alive && key.equals(KEYS.get(id))) {
            return;
        }
        if (!alive) {
            // The stale entity is discarded before a new one is made, so a player never has two
            // title entities.
            if (display != null) {
                display.discard();
            }
            display = EntityType.TEXT_DISPLAY.create(player.serverLevel());
            // When creation fails, nothing is stored and no key is recorded, so the next run
            // retries.
            if (display == null) {
                return;
            }
            // The position must be set before buildTag, because buildTag copies the entity's
            // current position into "Pos".
            display.setPos(player.getX(), player.getY(), player.getZ());
            display.load(buildTag(display, def, frame, height));
            // This marker lets the login handler find and discard leftover title entities.
            display.addTag(TAG);
            player.serverLevel().addFreshEntity(display);
            // The entity is mounted only after it has been added to the level. Riding the player
            // is what the alive check tests for.
            display.startRiding(player, true);
            DISPLAYS.put(id, display);
            // Quelques resynchronisations rapprochées après la création.
            SYNC_LEFT.put(id, 4);
        } else {
            // Pos is taken from the entity itself, so reloading never moves it.
            display.load(buildTag(display, def, frame, height));
        }
        KEYS.put(id, key);
        } catch (Exception e) {
            // Jamais laisser planter le tick serveur (et donc la synchro des autres joueurs).
            LOGGER.error("Erreur d'affichage du titre de {} : {}", player.getGameProfile().getName(), e.toString());
        }
    }

    /** Détruit l'affichage d'un joueur (à la déconnexion ou si son titre est masqué). */
    public static void remove(UUID id) {
        // All three maps are cleared together. An unknown id is a no-op.
        Display.TextDisplay display = DISPLAYS.remove(id);
        KEYS.remove(id);
        SYNC_LEFT.remove(id);
        if (display != null) {
            display.discard();
        }
    }

    /** Détruit tous les affichages (à l'arrêt du serveur). */
    public static void removeAll() {
        for (Display.TextDisplay display : DISPLAYS.values()) {
            display.discard();
        }
        DISPLAYS.clear();
        KEYS.clear();
        SYNC_LEFT.clear();
    }

    /**
     * The packet goes only to the owning player, describing that player's current passengers.
     */
    private static void syncOwner(ServerPlayer player) {
        player.connection.send(new ClientboundSetPassengersPacket(player));
    }

    /**
     * Construit le tag NBT appliqué à l'entité via {@code Entity#load} : texte, alignement,
     * fond, ombre et transformation.
     */
    private static CompoundTag buildTag(Display.TextDisplay display, TitleDef def, int frame, float height) {
        MutableComponent text = Component.empty();
        List<MutableComponent> lines = TitleStyle.renderLines(def, frame);
        // Lines are joined with "\n". An empty list gives empty text.
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                text.append(Component.literal("\n"));
            }
            text.append(lines.get(i));
        }

        CompoundTag tag = new CompoundTag();

        // Pos : conserve la position actuelle de l'entité.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(display.getX()));
        pos.add(DoubleTag.valueOf(display.getY()));
        pos.add(DoubleTag.valueOf(display.getZ()));
        tag.put("Pos", pos);

        // Le texte est sérialisé en JSON avec l'accès aux registres de l'entité.
        tag.putString("text", Component.Serializer.toJson(text, display.registryAccess()));
        tag.putString("billboard", "center");
        tag.putString("alignment", "center");
        tag.putInt("line_width", 400);
        tag.putInt("background", def.background());
        tag.putBoolean("shadow", def.shadow());
        tag.putBoolean("see_through", false);

        CompoundTag transformation = new CompoundTag();
        // (0, 0, 0, 1) is the identity quaternion, so the text is not rotated. It is scaled
        // uniformly and raised by height.
        transformation.put("left_rotation", floats(0, 0, 0, 1));
        transformation.put("right_rotation", floats(0, 0, 0, 1));
        transformation.put("scale", floats(def.scale(), def.scale(), def.scale()));
        transformation.put("translation", floats(0, height, 0));
        tag.put("transformation", transformation);

        return tag;
    }

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float v : values) {
            list.add(FloatTag.valueOf(v));
        }
        return list;
    }
}
