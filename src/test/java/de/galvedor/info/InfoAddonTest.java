// Runs the plugin of plugin.yml in the stand-in server, driven by console lines as a user would.
package de.galvedor.info;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs a fresh server in its own temporary folder, driven only by console lines such as
 * "as Bob getpos"; results are read from what each sender received.
 */
class InfoAddonTest {
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void startDefault() throws Exception { start(); }

    /** Starts the server with the shipped config.yml, each pair of texts replaced in it. */
    void start(String... edits) throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes());
        // Edits are pairs of search and replacement text, each replacing every occurrence;
        // start("check-seconds: 30", "check-seconds: 1") sets 1, and an odd count fails at edits[i
        // + 1].
        for (int i = 0; i < edits.length; i += 2) config = config.replace(edits[i], edits[i + 1]);
        new File(dir, "GalveDor-Core").mkdirs();
        // Written before the Server is built, because its constructor enables the plugin at once.
        Files.writeString(new File(dir, "GalveDor-Core/config.yml").toPath(), config);
        server = new Server(dir);
    }

    /** Runs console lines, then gives the last n messages NAME (or Console) received, without colours and prefix. */
    private List<String> run(String name, int n, String... lines) {
        for (String line : lines) server.console(line);
        CommandSender s = name.equals("Console") ? server.console : server.player(name);
        // subList fails when fewer than n messages arrived; n = 0 just runs the lines.
        return s.received.subList(s.received.size() - n, s.received.size()).stream().map(m -> m.replaceAll("§.", "").replace("[Info] ", "")).toList();
    }

    private String last(String name, String... lines) { return run(name, 1, lines).get(0); }

    @Test
    void enableRegistersEachCommandAndAliasBehindItsNode() {
        // Bob holds no node and is not an operator, so each command and alias must refuse him.
        for (String label : "getpos coords position near nearby compass afk list online who seen whois playerinfo motd".split(" ")) {
            assertEquals("You do not have permission to use this command.", last("Bob", "join Bob", "as Bob " + label));
        }
        assertEquals("Online (1/20): Bob", last("Bob", "perm Bob awd.info.list", "as Bob who"));
    }

    @Test
    void getposGivesOthersOnlyWithPermission() {
        server.console("join Alice world 10.5 64 -3.2 90 30");
        // Without the others node the name is ignored and Alice gets her own position, floored to
        // blocks: 10.5 to 10, -3.2 to -4.
        assertEquals("Alice: 10 64 -4 in world, Blick Westen (Yaw 90, Pitch 30)", last("Alice", "join Bob", "perm Alice awd.info.getpos", "as Alice position Bob"));
        assertEquals("Bob: 0 64 0 in world, Blick Süden (Yaw 0, Pitch 0)", last("Alice", "perm Alice awd.info.getpos.others", "as Alice getpos Bob"));
        assertEquals("Spieler Nobody ist unbekannt.", last("Alice", "as Alice coords Nobody"));
        assertEquals("Nur für Spieler.", last("Console", "getpos"));
    }

    @Test
    void nearListsVisiblePlayersOfTheWorldNearestFirstInClampedRadius() {
        // From Alice at 0 64 0, Carol is 5 blocks off and Bob 10; Dave is in another world and Eve
        // is hidden, so both are left out.
        assertEquals("Im Umkreis von 200 Blöcken: Carol (5m), Bob (10m)", last("Alice", "op Alice", "join Alice", "join Bob world 10 64 0",
                "join Carol world 3 64 4", "join Dave nether 1 64 0", "join Eve world 0 64 1", "hide Alice Eve", "as Alice nearby"));
        // A radius of 0 is raised to 1, 9000 lowered to 500, and text falls back to 200.
        assertEquals("Niemand im Umkreis von 1 Blöcken.", last("Alice", "as Alice near 0"));
        assertTrue(last("Alice", "as Alice near 9000").startsWith("Im Umkreis von 500 "));
        assertTrue(last("Alice", "as Alice near abc").startsWith("Im Umkreis von 200 "));
    }

    @Test
    void compassNamesDirectionAndBearing() {
        assertEquals("Du schaust nach Westen (270°).", last("Alice", "op Alice", "join Alice world 0 64 0 90", "as Alice compass"));
    }

    @Test
    void bearingDirectionAndDurationAtTheirEdges() {
        // With bearing = yaw + 180, as the compass test shows, 179.6 gives 359.6, which must round
        // and wrap to 0; -270 gives -90, which must wrap to 270.
        assertEquals(0, InfoLogic.bearing(179.6f));
        assertEquals(270, InfoLogic.bearing(-270f));
        assertEquals("Norden", InfoLogic.direction(160f));
        assertEquals("0m", InfoLogic.duration(-5000));
        // 90,061,000 ms is one day, hour, minute and second; seconds are left out.
        assertEquals("1d 1h 1m", InfoLogic.duration(90_061_000));
    }

    @Test
    void afkTogglesWithBroadcastAndCoreMetadataUntilStop() {
        assertEquals("Alice ist jetzt AFK.", last("Bob", "op Alice", "join Alice", "join Bob", "as Alice afk"));
        assertEquals("GalveDor-Core", server.player("Alice").getMetadata("awd.afk").get(0).getOwningPlugin().getName());
        assertEquals("Alice ist wieder da.", last("Bob", "as Alice afk"));
        assertTrue(server.player("Alice").getMetadata("awd.afk").isEmpty());
        // Alice is AFK again so stopping the server must clear a mark still set.
        server.console("as Alice afk");
        server.stop();
        assertTrue(server.player("Alice").getMetadata("awd.afk").isEmpty());
    }

    @Test
    void timerMarksAndKicksIdlePlayersWhileRealActivityClearsAfk() throws Exception {
        // Checks run every second, idling 1 second marks AFK and 2 seconds kick.
        start("check-seconds: 30", "check-seconds: 1", "after-seconds: 300", "after-seconds: 1", "kick-after-seconds: 0", "kick-after-seconds: 2");
        run("Alice", 0, "join Alice", "join Bob", "join Carol", "join Dave", "perm Bob awd.info.afk.nokick");
        Thread.sleep(1100);
        server.tick(20);
        assertEquals("Dave ist jetzt AFK.", last("Console"));
        // Alice moves a block and Dave only turns, and both count as activity; Carol's step inside
        // the same block must not, so Dave's return is last.
        assertEquals("Dave ist wieder da.", last("Console", "move Alice world 1 64 0", "move Carol world 0.5 64 0.5 0.5", "move Dave world 0 64 0 45"));
        Thread.sleep(1000);
        server.tick(20);
        // Carol, idle past 2 seconds, is kicked, while Bob stays because of his node.
        assertEquals("kicked: Du warst zu lange AFK.", last("Carol"));
        assertTrue(server.player("Alice").isOnline() && server.player("Bob").isOnline());
        run("Bob", 0, "quit Bob");
        assertTrue(server.player("Bob").getMetadata("awd.afk").isEmpty());
        assertEquals(2, server.console.received.stream().filter(m -> m.contains("wieder da")).count());
    }

    @Test
    void listShowsVisiblePlayersAfkFirst() {
        // Carol is hidden from Alice, so Alice sees 2 players, AFK first; the console hides no one
        // and sees 3.
        assertEquals("Online (2/20): [AFK] Bob, Alice",
                last("Alice", "op Alice", "join Alice", "op Bob", "join Bob", "join Carol", "hide Alice Carol", "as Bob afk", "as Alice who"));
        assertEquals("Online (3/20): [AFK] Bob, Alice, Carol", last("Console", "online"));
    }

    @Test
    void seenTellsOnlineOrTimeSinceLastSeen() {
        assertEquals("Alice ist online.", last("Console", "op Alice", "join Alice", "join Bob", "join Carol", "quit Bob", "seen Alice"));
        assertEquals("Bob war vor 0m zuletzt online.", last("Console", "seen Bob"));
        // A hidden online player is reported as offline; for an online player the stub's last seen
        // is now, hence 0m.
        assertEquals("Carol war vor 0m zuletzt online.", last("Alice", "hide Alice Carol", "as Alice seen Carol"));
        assertEquals("Benutzung: /seen <Spieler>", last("Console", "seen"));
        assertEquals("Spieler Nobody ist unbekannt.", last("Console", "seen Nobody"));
    }

    @Test
    void whoisShowsRecordWithIpOnlyForHoldersOfItsNode() {
        String online = "Modus survival, Leben 20, world 1 70 2, Ping 0 ms, AFK: nein";
        // The UUID is read before Alice joins; server.player creates her, and the id comes from
        // the name, so it matches.
        assertEquals(List.of("Alice (" + server.player("Alice").getUniqueId() + ")", "Erster Besuch vor 0m", online, "IP: 127.0.0.1"),
                run("Console", 4, "join Alice world 1 70 2", "whois Alice"));
        // Bob lacks the IP node, so his last line is the status line.
        assertEquals(online, last("Bob", "join Bob", "perm Bob awd.info.whois", "as Bob playerinfo Alice"));
        assertEquals("Alice war vor 0m zuletzt online.", last("Bob", "hide Bob Alice", "as Bob whois Alice"));
        assertEquals("Alice war vor 0m zuletzt online.", last("Console", "quit Alice", "whois Alice"));
        assertEquals("Benutzung: /whois <Spieler>", last("Console", "whois"));
    }

    @Test
    void motdOnCommandAndTwoSecondsAfterJoin() {
        assertEquals(List.of("Willkommen, Bob!", "Viel Spaß!"), run("Bob", 2, "join Alice", "op Bob", "join Bob", "as Bob motd"));
        // The join MOTD comes 40 ticks after joining: after 39 Bob has only the 2 command lines,
        // one tick more brings 2 more.
        server.tick(39);
        assertEquals(2, server.player("Bob").received.size());
        server.tick(1);
        assertEquals(4, server.player("Bob").received.size());
        // Alice, neither operator nor holding a node, gets no MOTD.
        assertTrue(server.player("Alice").received.isEmpty());
    }

    @Test
    void tabCompletesOnlineNamesInTheFirstArgument() {
        run("Bob", 0, "op Alice", "join Alice", "join Bob", "join Bert", "quit Bert", "perm Bob awd.info.getpos", "perm Bob awd.info.seen");
        // Matching ignores case and skips the offline Bert.
        assertEquals(List.of("Bob"), tab("Alice", "coords b"));
        assertEquals(List.of("Alice", "Bob"), tab("Bob", "seen "));
        assertEquals(List.of(), tab("Bob", "getpos "));
        assertEquals(List.of(), tab("Alice", "whois Alice "));
    }

    private List<String> tab(String name, String line) { return Bukkit.getCommandMap().tabComplete(server.player(name), line); }

    @Test
    void commandSetToFalseIsNotRegistered() throws Exception {
        // The two spaces match the indented key, so only near is turned off.
        start("  near: true", "  near: false");
        assertEquals("Unknown command: nearby", last("Alice", "op Alice", "join Alice", "as Alice nearby"));
    }
}
