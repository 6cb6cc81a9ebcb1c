// Stand-in server console: hosts the @Mod classes named on the command line in a game folder and reads console lines.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public final class Main {
    private Main() {
    }

    /** Arguments: the game folder, then the @Mod classes. */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        MinecraftServer server = start(gameDir, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        System.out.println("Server started; type stop to quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.isBlank() && !run(server, line.stripLeading())) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stopServer();
        System.out.println("Server stopped");
    }

    public static MinecraftServer start(Path gameDir, String... modClasses) throws ReflectiveOperationException {
        FMLPaths.loadAbsolutePaths(gameDir);
        // Mods are constructed here from the class names given; under NeoForge, the loader finds
        // and constructs @Mod classes itself.
        for (String name : modClasses) {
            Class<?> mod = Class.forName(name);
            if (!mod.isAnnotationPresent(Mod.class)) {
                throw new IllegalArgumentException(name + " is not a @Mod class");
            }
            mod.getConstructor().newInstance();
        }
        return new MinecraftServer(gameDir);
    }

    /** Runs one console line; false for stop. */
    public static boolean run(MinecraftServer server, String line) {
        String[] words = line.split(" ", 3);
        String name = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        switch (words[0]) {
            case "stop" -> {
                return false;
            }
            case "join" -> {
                if (player == null && !name.isEmpty()) {
                    UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
                    server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld(), new GameProfile(id, name)));
                }
            }
            case "tick" -> {
                for (int i = name.isEmpty() ? 1 : Integer.parseInt(name); i > 0; i--) {
                    server.tickServer();
                }
            }
            case "tab" -> server.getPlayerList().getPlayers().forEach(p -> System.out.println(
                    (p.getTabListDisplayName() != null ? p.getTabListDisplayName() : p.getName()).getString()));
            case "suggest" -> {
                CommandSourceStack source = name.equals("console") ? server.createCommandSourceStack()
                        : player != null ? player.createCommandSourceStack() : null;
                if (source != null) {
                    String partial = rest.startsWith("/") ? rest.substring(1) : rest;
                    System.out.println(String.join(" ", server.getCommands().getCompletionSuggestions(partial, source).join().getList()));
                } else {
                    System.out.println("No player named " + name + " is online");
                }
            }
            case "leave", "as", "kill", "advancement", "chat", "look" -> {
                if (player == null) {
                    System.out.println("No player named " + name + " is online");
                } else {
                    runAs(server, player, words[0], rest);
                }
            }
            // Only lines whose first word is none of the words above reach the command dispatcher,
            // run as the console.
            default -> server.performCommand(server.createCommandSourceStack(), line);
        }
        return true;
    }

    private static void runAs(MinecraftServer server, ServerPlayer player, String action, String rest) {
        String name = player.getGameProfile().getName();
        switch (action) {
            case "leave" -> server.getPlayerList().remove(player);
            case "as" -> server.performCommand(player.createCommandSourceStack(), rest);
            case "kill" -> {
                Entity victim = EntityType.byString(rest).map(type -> type.create(server.overworld())).orElse(null);
                if (victim == null) {
                    System.out.println("Unknown entity type: " + rest);
                    return;
                }
                System.out.println(name + " killed " + EntityType.getKey(victim.getType()));
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(player)));
            }
            case "advancement" -> {
                ResourceLocation id = ResourceLocation.parse(rest);
                System.out.println(name + " has made the advancement " + id);
                NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, new AdvancementHolder(id)));
            }
            case "chat" -> System.out.println("<" + player.getDisplayName().getString() + "> " + rest);
            default -> {
                for (Entity passenger : player.getPassengers()) {
                    if (passenger instanceof Display.TextDisplay display) {
                        System.out.println("Text display on " + name + ", raised by " + display.getTranslationY()
                                + ": " + display.getTextJson());
                        return;
                    }
                }
                System.out.println(name + " has no text display");
            }
        }
    }
}
