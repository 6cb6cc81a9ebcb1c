/*
 * Registers two Brigadier command trees: /ctitle for operators at permission level 2 to give,
 * take, clear and set custom titles, inspect a player, list and preview titles, set the global
 * height and reload the config, and /mytitle for any player to list, equip or hide their own
 * titles. Each handler reads its arguments, checks them against TitleRegistry, TitleFrame or
 * TitleDef.MODES, hands the change to TitleManager or PlayerTitleData, and answers with chat
 * messages. Handlers return 1 on success and 0 on rejection, except list and myList, which return
 * a count.
 */
package com.example.coloredtitles;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class TitleCommand {

    private TitleCommand() {
    }

    /**
     * Applies to the trimmed custom text, which must be 1 to 40 characters inclusive.
     */
    private static final int MAX_CUSTOM_LENGTH = 40;

    /**
     * TitleRegistry.ids() is read each time suggestions are built, so after a reload the
     * suggestions follow the new registry without re-registering commands.
     */
    private static final SuggestionProvider<CommandSourceStack> TITLE_IDS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(TitleRegistry.ids(), builder);

    private static final SuggestionProvider<CommandSourceStack> FRAME_IDS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(TitleFrame.ids(), builder);

    private static final SuggestionProvider<CommandSourceStack> MODES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(TitleDef.MODES, builder);

    /**
     * Suggestions only: rainbow plus every named chat color. The typed value is validated later in
     * custom through TitleStyle.parseStops, so values outside this list can still pass.
     */
    private static final SuggestionProvider<CommandSourceStack> COLORS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    Stream.concat(
                            Stream.of("rainbow"),
                            Arrays.stream(ChatFormatting.values())
                                    .filter(ChatFormatting::isColor)
                                    .map(ChatFormatting::getName)),
                    builder);

    /** Suggests exactly the titles the executing player owns (for /mytitle set). */
    private static final SuggestionProvider<CommandSourceStack> OWNED =
            (ctx, builder) -> {
                // getPlayer is null when the source is not a player, such as the console, which
                // then gets no suggestions.
                ServerPlayer player = ctx.getSource().getPlayer();
                if (player == null) {
                    return Suggestions.empty();
                }
                // peek avoids creating a record just because someone typed the command; a player
                // with no record gets an empty list.
                PlayerTitleData.PlayerTitles titles = PlayerTitleData.get(player.server).peek(player.getUUID());
                // The copy gives the suggestion a fixed snapshot of the owned set.
                List<String> owned = titles == null ? List.of() : List.copyOf(titles.owned);
                return SharedSuggestionProvider.suggest(owned, builder);
            };

    /**
     * Called once with the server's dispatcher; both roots are registered here and nothing else
     * needs to run first.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check on the root covers every /ctitle subcommand. In custom, text is
        // greedy and last so it may contain spaces, and color uses string() so a quoted value is
        // accepted.
        dispatcher.register(Commands.literal("ctitle")
                .requires(src -> src.hasPermission(2))

                .then(Commands.literal("give")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("title", StringArgumentType.word())
                                        .suggests(TITLE_IDS)
                                        .executes(TitleCommand::give))))

                .then(Commands.literal("take")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("title", StringArgumentType.word())
                                        .suggests(TITLE_IDS)
                                        .executes(TitleCommand::take))))

                .then(Commands.literal("clear")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(TitleCommand::clear)))

                .then(Commands.literal("custom")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("frame", StringArgumentType.word())
                                        .suggests(FRAME_IDS)
                                        .then(Commands.argument("mode", StringArgumentType.word())
                                                .suggests(MODES)
                                                .then(Commands.argument("color", StringArgumentType.string())
                                                        .suggests(COLORS)
                                                        .then(Commands.argument("text", StringArgumentType.greedyString())
                                                                .executes(TitleCommand::custom)))))))

                .then(Commands.literal("info")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(TitleCommand::info)))

                .then(Commands.literal("list")
                        .executes(TitleCommand::list))

                .then(Commands.literal("preview")
                        .then(Commands.argument("title", StringArgumentType.word())
                                .suggests(TITLE_IDS)
                                .executes(TitleCommand::preview)))

                .then(Commands.literal("height")
                        .then(Commands.argument("value", FloatArgumentType.floatArg(-1.0f, 5.0f))
                                .executes(TitleCommand::height)))

                .then(Commands.literal("reload")
                        .executes(TitleCommand::reload)));

        // Has no requires check, so any player can use it; bare /mytitle lists the player's
        // titles.
        dispatcher.register(Commands.literal("mytitle")
                .executes(TitleCommand::myList)
                .then(Commands.literal("set")
                        .then(Commands.argument("title", StringArgumentType.word())
                                .suggests(OWNED)
                                .executes(TitleCommand::mySet)))
                .then(Commands.literal("none")
                        .executes(TitleCommand::myNone)));
    }

    /**
     * Ids are lowercased before lookup, so GOLD and gold hit the same registry entry.
     */
    private static int give(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        String id = StringArgumentType.getString(ctx, "title").toLowerCase();
        TitleDef def = TitleRegistry.get(id);
        if (def == null) {
            ctx.getSource().sendFailure(Component.literal("Titre inconnu : " + id
                    + " (voir /ctitle list)"));
            return 0;
        }
        // Success here depends only on the id existing in the registry; the true flag differs from
        // TitleApi.grantTitle, which passes false.
        TitleManager.grant(target, id, true);
        // Broadcast true also notifies other operators; renderInline gets 0 where preview passes
        // TitleStyle.currentFrame.
        ctx.getSource().sendSuccess(() -> Component.literal("Titre donné à " + target.getGameProfile().getName() + " : ")
                .append(TitleStyle.renderInline(def, 0)), true);
        return 1;
    }

    private static int take(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        String id = StringArgumentType.getString(ctx, "title").toLowerCase();
        // A false result from take becomes the "does not own this title" failure with result 0.
        if (!TitleManager.take(target, id)) {
            ctx.getSource().sendFailure(Component.literal(target.getGameProfile().getName()
                    + " ne possède pas le titre " + id));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Titre " + id + " retiré à "
                + target.getGameProfile().getName()), true);
        return 1;
    }

    private static int clear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        // Returns 1 even if the player had nothing displayed.
        TitleManager.unequip(target);
        ctx.getSource().sendSuccess(() -> Component.literal("Plus aucun titre affiché pour "
                + target.getGameProfile().getName()), true);
        return 1;
    }

    private static int custom(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        // frame and mode are lowercased, while colors and text are only trimmed, so their case
        // reaches TitleDef as typed.
        String frame = StringArgumentType.getString(ctx, "frame").toLowerCase();
        String mode = StringArgumentType.getString(ctx, "mode").toLowerCase();
        String colors = StringArgumentType.getString(ctx, "color").trim();
        String text = StringArgumentType.getString(ctx, "text").trim();

        // Checks run in the order frame, mode, colors, text; the first failure returns 0 and
        // nothing is stored.
        if (!TitleFrame.ids().contains(frame)) {
            ctx.getSource().sendFailure(Component.literal("Cadre inconnu : " + frame
                    + " (cadres : " + String.join(", ", TitleFrame.ids()) + ")"));
            return 0;
        }
        if (!TitleDef.MODES.contains(mode)) {
            ctx.getSource().sendFailure(Component.literal("Effet inconnu : " + mode
                    + " (effets : " + String.join(", ", TitleDef.MODES) + ")"));
            return 0;
        }
        // parseStops only validates here; the raw colors string is what goes into the TitleDef.
        if (TitleStyle.parseStops(colors) == null) {
            ctx.getSource().sendFailure(Component.literal("Couleur invalide : " + colors
                    + ". Exemples : red, FF8800, red-blue, rainbow"));
            return 0;
        }
        // Example: "  Hero  " trims to Hero, length 4, accepted; all-space text trims to empty and
        // a 41-character text is too long, both rejected.
        if (text.isEmpty() || text.length() > MAX_CUSTOM_LENGTH) {
            ctx.getSource().sendFailure(Component.literal("Le titre doit faire entre 1 et "
                    + MAX_CUSTOM_LENGTH + " caractères."));
            return 0;
        }

        // Custom titles always get id custom, no bold or italic, shadow on, the default backdrop
        // and scale 1.0, without fromJson's defaults or clamping.
        TitleDef def = new TitleDef("custom", text, colors, mode, frame,
                false, false, true, TitleDef.DEFAULT_BACKGROUND, 1.0f);
        TitleManager.setCustom(target, def);
        ctx.getSource().sendSuccess(() -> Component.literal("Titre personnalisé donné à "
                + target.getGameProfile().getName() + " : ")
                .append(TitleStyle.renderInline(def, 0)), true);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        // peek keeps this command read-only, so inspecting a player never creates a record.
        PlayerTitleData data = PlayerTitleData.get(ctx.getSource().getServer());
        PlayerTitleData.PlayerTitles titles = data.peek(target.getUUID());
        String name = target.getGameProfile().getName();
        // A record that exists but has neither owned nor equipped titles is reported like a
        // missing one, with result 0.
        if (titles == null || (titles.owned.isEmpty() && titles.equipped.isEmpty())) {
            ctx.getSource().sendSuccess(() -> Component.literal(name + " n'a aucun titre."), false);
            return 0;
        }
        String equipped = titles.equipped.isEmpty() ? "aucun" : titles.equipped;
        String owned = titles.owned.isEmpty() ? "aucun" : String.join(", ", titles.owned);
        ctx.getSource().sendSuccess(() ->
                Component.literal(name + " : affiché = " + equipped + " | possédés = " + owned), false);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        // An empty registry returns 0 and one message instead of sending nothing.
        if (TitleRegistry.ids().isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("Aucun titre défini dans titles.json."), false);
            return 0;
        }
        // One chat line per title; the return value is the number of titles.
        for (String id : TitleRegistry.ids()) {
            TitleDef def = TitleRegistry.get(id);
            ctx.getSource().sendSuccess(() -> Component.literal(id + " : ")
                    .append(TitleStyle.renderInline(def, 0)), false);
        }
        return TitleRegistry.ids().size();
    }

    private static int preview(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "title").toLowerCase();
        TitleDef def = TitleRegistry.get(id);
        if (def == null) {
            ctx.getSource().sendFailure(Component.literal("Titre inconnu : " + id));
            return 0;
        }
        // Unlike list and give, preview renders at the server's current frame and may send several
        // lines, one per component.
        int frame = TitleStyle.currentFrame(ctx.getSource().getServer());
        for (Component line : TitleStyle.renderLines(def, frame)) {
            ctx.getSource().sendSuccess(() -> line, false);
        }
        return 1;
    }

    private static int height(CommandContext<CommandSourceStack> ctx) {
        float value = FloatArgumentType.getFloat(ctx, "value");
        // The height is one value in saved data, shared by all players; Brigadier has already
        // limited it to -1.0 through 5.0.
        PlayerTitleData.get(ctx.getSource().getServer()).setHeight(value);
        ctx.getSource().sendSuccess(() -> Component.literal("Hauteur des titres réglée à " + value), true);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // load reports whether the file was read; on false only the error message is sent and 0 is
        // returned.
        if (TitleRegistry.load()) {
            ctx.getSource().sendSuccess(() -> Component.literal("titles.json rechargé : "
                    + TitleRegistry.ids().size() + " titres, " + TitleRegistry.triggers().size() + " déclencheurs"), true);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("Erreur de lecture de titles.json (voir la console). "
                + "L'ancienne configuration est conservée."));
        return 0;
    }

    // /mytitle -- player commands --------------------------------------------------

    private static int myList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // getPlayerOrException makes /mytitle fail with a command error when run from the console.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        PlayerTitleData.PlayerTitles titles = PlayerTitleData.get(player.server).peek(player.getUUID());
        if (titles == null || titles.owned.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("Tu ne possèdes aucun titre pour l'instant."), false);
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Tes titres (/mytitle set <titre>, /mytitle none) :"), false);
        // Owned ids missing from the registry are skipped, but the return still counts them: 3
        // owned with 1 unknown prints 2 lines and returns 3.
        for (String id : titles.owned) {
            TitleDef def = TitleRegistry.get(id);
            if (def == null) {
                continue;
            }
            ctx.getSource().sendSuccess(() -> Component.literal(id + " : ")
                    .append(TitleStyle.renderInline(def, 0)), false);
        }
        return titles.owned.size();
    }

    private static int mySet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String id = StringArgumentType.getString(ctx, "title").toLowerCase();
        // A false result from equip is reported as not owning the title; the registry definition
        // is fetched only after equip succeeds.
        if (!TitleManager.equip(player, id)) {
            ctx.getSource().sendFailure(Component.literal("Tu ne possèdes pas ce titre."));
            return 0;
        }
        TitleDef def = TitleRegistry.get(id);
        ctx.getSource().sendSuccess(() -> Component.literal("Titre affiché : ")
                .append(TitleStyle.renderInline(def, 0)), false);
        return 1;
    }

    private static int myNone(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Always reports success, as clear does for operators.
        TitleManager.unequip(player);
        ctx.getSource().sendSuccess(() -> Component.literal("Plus aucun titre affiché."), false);
        return 1;
    }
}
