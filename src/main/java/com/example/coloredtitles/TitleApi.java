package com.example.coloredtitles;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side entry point for granting and revoking titles from other mods.
 */
public final class TitleApi {

    private TitleApi() {
    }

    /**
     * Gives {@code titleId} to the player.
     *
     * @return the result reported by the title manager.
     */
    public static boolean grantTitle(ServerPlayer player, String titleId) {
        // Passes false as the third argument, whereas /ctitle give passes true.
        return TitleManager.grant(player, titleId, false);
    }

    /**
     * Removes {@code titleId} from the player's owned titles.
     *
     * @return the result reported by the title manager.
     */
    public static boolean revokeTitle(ServerPlayer player, String titleId) {
        return TitleManager.take(player, titleId);
    }
}
