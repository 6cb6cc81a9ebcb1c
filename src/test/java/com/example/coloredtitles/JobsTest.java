/*
 * Starts a fresh server in a new temporary folder for each test through Console, feeds it console
 * lines (join, ctitle, as, suggest, tick, look, chat, kill, advancement, leave) and checks the
 * printed text by substring. In places it also reads the player entity, the scoreboard or the
 * mod's static registry and saved data directly. Only the first Console of the whole run
 * constructs the mod, so checks on the written template go through Console.modGameDir, not the
 * current console's folder. TitleRegistry is read through static calls, so a titles.json loaded by
 * one test stays loaded. Tests that load one therefore call titles(null) in a finally block to
 * bring back the template.
 */
package com.example.coloredtitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.Test;

/** Each job of the mod, run through the stand-in server the way its users run it. */
class JobsTest {

    /**
     * Two titles and two triggers, so a reload reports "2 titres, 2 déclencheurs". A zombie kill
     * grants hero and announces it to everyone. The root advancement grants first only to the
     * first player who earns it; the advancement test below shows that this claim survives a
     * restart.
     */
    private static final String TRIGGERS = """
            {"titles": {"hero": {"text": "Hero"}, "first": {"text": "First"}},
             "triggers": [
               {"type": "kill", "id": "minecraft:zombie", "title": "hero", "announce": true},
               {"type": "advancement", "id": "minecraft:story/root", "title": "first", "firstOnly": true}]}
            """;

    @Test
    void startWritesTheTemplateAndReloadKeepsTitlesWhenTheFileIsBroken() throws Exception {
        Console console = new Console();
        try {
            // The template is written by the start that constructed the mod, which is whichever
            // test made the first Console, so this checks that folder rather than console.gameDir.
            assertTrue(Files.exists(Console.modGameDir.resolve("config/coloredtitles/titles.json")));
            // The template loaded at startup has nine titles and nine triggers; these counts must
            // follow any change to the template.
            assertEquals(9, TitleRegistry.ids().size());
            assertEquals(9, TitleRegistry.triggers().size());
            assertTrue(console.titles(TRIGGERS).contains("titles.json rechargé : 2 titres, 2 déclencheurs"));
            assertTrue(console.titles("{ not json").contains("Erreur de lecture de titles.json"));
            // After the parse error the registry still has the two titles from TRIGGERS, not nine
            // and not zero: a broken file leaves what was loaded before in place.
            assertEquals(2, TitleRegistry.ids().size());
        } finally {
            // Deleting titles.json before the reload brings back the template, so later tests
            // again see the built-in titles such as explorer and dragon_slayer.
            console.titles(null);
        }
    }

    @Test
    void operatorCommands() throws Exception {
        Console console = new Console();
        // One run covers every ctitle subcommand; each assertion below is a substring check, so
        // their order need not match the printed order.
        String out = console.run("join Steve",
                "ctitle give Steve explorer", "ctitle give Steve nothing", "ctitle give Bob explorer",
                "ctitle info Steve", "ctitle clear Steve", "ctitle info Steve",
                "ctitle take Steve explorer", "ctitle take Steve explorer", "ctitle info Steve",
                "ctitle list", "ctitle preview dragon_slayer", "ctitle height 1.5", "ctitle height 9",
                "ctitle custom Steve star pulse red-blue Mon titre");
        assertTrue(out.contains("Titre donné à Steve : ❦ Explorer ❦"));
        assertTrue(out.contains("Titre inconnu : nothing"));
        // Bob never joined, so the player argument fails with the server's own error and the
        // command body never runs.
        assertTrue(out.contains("No player named Bob is online"));
        // give also equips: right after it, info shows explorer as displayed; clear then unequips
        // but keeps it owned.
        assertTrue(out.contains("Steve : affiché = explorer | possédés = explorer"));
        assertTrue(out.contains("Steve : affiché = aucun | possédés = explorer"));
        assertTrue(out.contains("Titre explorer retiré à Steve"));
        assertTrue(out.contains("Steve ne possède pas le titre explorer"));
        // After take, Steve owns nothing, so info prints the no-title line instead of the
        // displayed/owned pair.
        assertTrue(out.contains("Steve n'a aucun titre."));
        assertTrue(out.contains("potion_master : ⚡ Potion Master ⚡"));
        // A boxed frame previews as three lines joined by newlines: edge, framed text, edge.
        assertTrue(out.contains("◈━━━━━━━━━━━━◈\n⚔ Dragon Slayer ⚔\n◈━━━━━━━━━━━━◈"));
        assertTrue(out.contains("Hauteur des titres réglée à 1.5"));
        // 9 lies outside the height argument's range of -1 to 5, so it is refused while parsing
        // and the height stays 1.5, as the last assertion reads back from saved data.
        assertTrue(out.contains("Number must be between -1.0 and 5.0, found 9.0"));
        // The text is the rest of the line, so "Mon titre" keeps its space, and the star frame
        // wraps it in ★.
        assertTrue(out.contains("Titre personnalisé donné à Steve : ★ Mon titre ★"));
        assertEquals(1.5f, PlayerTitleData.get(console.server).height());
    }

    @Test
    void customTitleRefusesEachBadInput() throws Exception {
        Console console = new Console();
        // Each line carries exactly one bad input: frame box, effect spin, colour nocolor, and a
        // 41-character text, one past the 40 limit.
        String out = console.run("join Steve",
                "ctitle custom Steve box static red Titre", "ctitle custom Steve none spin red Titre",
                "ctitle custom Steve none static nocolor Titre", "ctitle custom Steve none static red " + "x".repeat(41));
        assertTrue(out.contains("Cadre inconnu : box (cadres : none, brackets,"));
        assertTrue(out.contains("Effet inconnu : spin (effets : static, scroll,"));
        assertTrue(out.contains("Couleur invalide : nocolor"));
        assertTrue(out.contains("Le titre doit faire entre 1 et 40 caractères."));
        // None of the refused lines grants a title.
        assertTrue(console.run("ctitle info Steve").contains("Steve n'a aucun titre."));
    }

    @Test
    void playerCommands() throws Exception {
        Console console = new Console();
        // The last "mytitle" has no "as", so it runs from the console and is refused because the
        // source is not a player.
        String out = console.run("join Steve", "as Steve mytitle", "ctitle give Steve explorer",
                "ctitle give Steve revenant", "as Steve mytitle", "as Steve mytitle set explorer",
                "as Steve mytitle set dragon_slayer", "as Steve mytitle none", "as Steve ctitle list", "mytitle");
        assertTrue(out.contains("[Steve] Tu ne possèdes aucun titre pour l'instant."));
        assertTrue(out.contains("[Steve] explorer : ❦ Explorer ❦ \n[Steve] revenant : ☽ Revenant ☾"));
        assertTrue(out.contains("[Steve] Titre affiché : ❦ Explorer ❦"));
        // Steve was never given dragon_slayer, so set refuses it.
        assertTrue(out.contains("[Steve] Tu ne possèdes pas ce titre."));
        assertTrue(out.contains("[Steve] Plus aucun titre affiché."));
        // A player without the operator requirement cannot see the ctitle node, so the line is
        // reported as an unknown command, not as a permission error.
        assertTrue(out.contains("[Steve] Unknown or incomplete command"));
        assertTrue(out.contains("Only a player can run this command"));
    }

    @Test
    void completionsOfferOwnedTitlesAndColours() throws Exception {
        Console console = new Console();
        // suggest completes the empty word after the trailing space. For mytitle set, only Steve's
        // titles are offered, here explorer then revenant. For the colour of custom, rainbow comes
        // first, then the named colours.
        String out = console.run("join Steve", "ctitle give Steve explorer", "ctitle give Steve revenant",
                "suggest Steve mytitle set ", "suggest console ctitle custom Steve none static ");
        assertTrue(out.contains("explorer revenant\n"));
        assertTrue(out.contains("rainbow black dark_blue"));
    }

    @Test
    void displayRidesThePlayerFollowsTheTitleAndGoes() throws Exception {
        Console console = new Console();
        // Three ticks after the give are not enough for a display to appear, while the next tick,
        // after the height change, brings one.
        assertTrue(console.run("join Steve", "ctitle give Steve dragon_slayer", "tick 3", "look Steve").contains("no text display"));
        String out = console.run("ctitle height 1.5", "tick 1", "look Steve");
        assertTrue(out.contains("Text display on Steve, raised by 1.5: "));
        // Joins the "text" of every run in the printed JSON, so the check holds however the
        // colours split the text. The \\n are JSON-escaped newlines between the three lines of the
        // frame.
        String text = Pattern.compile("\"text\":\"([^\"]*)\"").matcher(out).results().map(m -> m.group(1)).collect(Collectors.joining());
        assertEquals("◈━━━━━━━━━━━━◈\\n⚔ Dragon Slayer ⚔\\n◈━━━━━━━━━━━━◈", text);
        // Four more ticks change what look prints, so the dragon_slayer display is re-rendered as
        // time passes.
        assertNotEquals(console.run("look Steve"), console.run("tick 4", "look Steve"));
        assertTrue(console.run("ctitle clear Steve", "tick 4", "look Steve").contains("Steve has no text display"));

        ServerPlayer steve = console.player("Steve");
        console.run("as Steve mytitle set dragon_slayer", "tick 4");
        // The display rides Steve as his first passenger; the reference is kept so its removal can
        // be checked after he is gone.
        Display.TextDisplay display = (Display.TextDisplay) steve.getPassengers().get(0);
        console.run("leave Steve");
        assertTrue(display.isRemoved());
        console.run("join Steve", "tick 4");
        display = (Display.TextDisplay) console.player("Steve").getPassengers().get(0);
        console.server.stopServer();
        // Stopping the server removes a display still riding an online player, just as leaving
        // does.
        assertTrue(display.isRemoved());
    }

    @Test
    void displayHiddenForSpectatorInvisibleOrDeadPlayer() throws Exception {
        Console console = new Console();
        console.run("join Steve", "ctitle give Steve explorer");
        ServerPlayer steve = console.player("Steve");
        steve.setGameMode(GameType.SPECTATOR);
        // Spectator mode, invisibility and death each remove the display within four ticks, and it
        // comes back once the player is visible again.
        assertTrue(console.run("tick 4", "look Steve").contains("no text display"));
        steve.setGameMode(GameType.SURVIVAL);
        steve.setInvisible(true);
        assertTrue(console.run("tick 4", "look Steve").contains("no text display"));
        steve.setInvisible(false);
        assertTrue(console.run("tick 4", "look Steve").contains("Text display on Steve"));
        steve.setHealth(0);
        assertTrue(console.run("tick 4", "look Steve").contains("no text display"));
    }

    @Test
    void chatAndTabNamesCarryTheTitle() throws Exception {
        Console console = new Console();
        String out = console.run("join Steve", "join Alex", "ctitle give Steve monster_hunter", "chat Steve salut", "tab");
        assertTrue(out.contains("<⚔ Monster Hunter ⚔ Steve> salut"));
        // The tab list puts the title before Steve's name and leaves Alex, who has none, bare.
        assertTrue(out.contains("⚔ Monster Hunter ⚔ Steve\nAlex\n"));
        assertTrue(console.run("ctitle clear Steve", "chat Steve salut").contains("<Steve> salut"));
    }

    @Test
    void killAndAdvancementTriggersGrantAnnounceAndClaim() throws Exception {
        Console console = new Console();
        try {
            console.titles(TRIGGERS);
            String out = console.run("join Steve", "join Alex", "kill Steve minecraft:zombie", "kill Steve minecraft:zombie",
                    "advancement Steve minecraft:story/root", "advancement Alex minecraft:story/root");
            assertTrue(out.contains("[Steve] Nouveau titre débloqué : Hero"));
            // The announcement appears exactly once for two zombie kills: split with limit -1
            // keeps trailing pieces, so pieces minus one counts every occurrence.
            assertEquals(1, out.split("\\[all] Steve a obtenu le titre Hero", -1).length - 1);
            assertTrue(out.contains("[Steve] Nouveau titre débloqué : First"));
            // The advancement trigger has no announce flag, so only Steve's private unlock line
            // mentions First.
            assertFalse(out.contains("le titre First"));
            // Steve already claimed first, so Alex earns the same advancement and gets nothing,
            // not even a message.
            assertFalse(out.contains("[Alex]"));
            // Steve's latest grant, first, is the one displayed.
            assertTrue(console.run("ctitle info Steve").contains("affiché = first | possédés = hero, first"));

            console.server.stopServer();
            // The restart reuses the same folder, so the world's saved claim on first is loaded
            // again and Alex still gets nothing.
            Console restarted = new Console(console.gameDir);
            restarted.titles(TRIGGERS);
            out = restarted.run("join Alex", "advancement Alex minecraft:story/root", "ctitle info Alex");
            assertTrue(out.contains("Alex n'a aucun titre."));
        } finally {
            console.titles(null);
        }
    }

    @Test
    void titlesAndHeightOutliveARestart() throws Exception {
        Console console = new Console();
        console.run("join Steve", "join Alex", "ctitle give Steve explorer", "ctitle give Steve revenant",
                "ctitle custom Alex none static red Chef", "ctitle height 2");
        console.server.stopServer();
        Console restarted = new Console(console.gameDir);
        String out = restarted.run("join Steve", "join Alex", "ctitle info Steve", "tick 4", "look Alex");
        // Owned titles, the equipped revenant (the last one given) and the height of 2.0 all come
        // back from the saved world after the restart.
        assertTrue(out.contains("Steve : affiché = revenant | possédés = explorer, revenant"));
        assertTrue(out.contains("Text display on Alex, raised by 2.0: "));
        assertTrue(out.contains("Chef"));
    }

    @Test
    void loginDiscardsLeftoverDisplayAndModTeam() throws Exception {
        Console console = new Console();
        console.run("join Steve");
        ServerPlayer steve = console.player("Steve");
        console.run("leave Steve");
        // A text display carrying TitleDisplays.TAG is made to ride Steve and he is put in team
        // ct_gold while he is offline. placeNewPlayer then logs him in directly, and the login
        // must remove both.
        Display.TextDisplay leftover = EntityType.TEXT_DISPLAY.create(console.server.overworld());
        leftover.addTag(TitleDisplays.TAG);
        leftover.startRiding(steve, true);
        console.server.getScoreboard().addPlayerToTeam("Steve", new PlayerTeam("ct_gold"));
        console.server.getPlayerList().placeNewPlayer(steve);
        assertTrue(leftover.isRemoved());
        assertNull(steve.getTeam());
    }

    @Test
    void apiGrantsAndRevokes() throws Exception {
        Console console = new Console();
        console.run("join Steve");
        ServerPlayer steve = console.player("Steve");
        assertTrue(TitleApi.grantTitle(steve, "explorer"));
        // grantTitle returns true only for a known title the player does not own yet: a second
        // grant and the unknown id both give false.
        assertFalse(TitleApi.grantTitle(steve, "explorer"));
        assertFalse(TitleApi.grantTitle(steve, "nothing"));
        assertTrue(console.run("chat Steve salut").contains("<❦ Explorer ❦ Steve>"));
        assertTrue(TitleApi.revokeTitle(steve, "explorer"));
        // revokeTitle returns true only when the title was owned, and removing it also strips the
        // title from chat.
        assertFalse(TitleApi.revokeTitle(steve, "explorer"));
        assertTrue(console.run("chat Steve salut").contains("<Steve>"));
    }
}
