/*
 * Runs the compiled EasyServerList plug-in inside an in-memory Server and checks the MOTD and slot
 * count that a server-list ping returns, together with the replies to its reload command. A Server
 * is built and loaded before each test. Config edits written to disk reach the ping only through a
 * reload or a fresh start, and a denied reload leaves the old values in place.
 */
package com.quadavik.com.easyserverlist;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.server.ServerListPingEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in in the stand-in server as a server owner does: pings, console lines, then what they show. */
public class EasyServerListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    /**
     * Runs before each test, so every test starts with the plug-in enabled and its defaults
     * copied.
     */
    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot());
        server.load(new File("target/classes"));
    }

    private File file(String name) {
        return new File(folder.getRoot(), "plugins/EasyServerList/" + name);
    }

    /**
     * Replaces the whole config with just the Motd and Players keys.
     */
    private void editConfig() throws IOException {
        Files.write(file("config.yml").toPath(), "Motd: '&eNew &lMOTD'\nPlayers: 7\n".getBytes(StandardCharsets.UTF_8));
    }

    private void assertPing(String motd, int maxPlayers) {
        // Server.ping starts from MOTD "A Minecraft Server" and 20 slots, so any other value seen
        // here was set by the plug-in.
        ServerListPingEvent ping = server.ping();
        assertEquals(motd, ping.getMotd());
        assertEquals(maxPlayers, ping.getMaxPlayers());
    }

    @Test
    public void enableCopiesDefaultsOnceAndRegistersTheListener() throws Exception {
        for (String name : new String[] {"config.yml", "lang.yml"}) {
            assertEquals(new String(Files.readAllBytes(new File("target/classes", name).toPath()), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8));
        }
        // console.get(0) is the first line printed, which is the enable message.
        assertEquals("\u00a73\u00a7lEasyServerList \u00a78- \u00a7aPlugin sucsessfuly loaded and now working!", server.console.get(0));
        editConfig();
        // A second start on the same folder reads the edited config instead of copying the default
        // again.
        start();
        assertPing("\u00a7eNew \u00a7lMOTD", 7);
    }

    @Test
    public void pingShowsTheColouredMotdAndTheSlotCount() {
        // The default config turns the ping's 20 slots into 100 and replaces the MOTD with
        // coloured text.
        assertPing("\u00a7aA Minecraft Server \u00a77- \u00a7bwelcome!", 100);
    }

    @Test
    public void reloadByAPlayerWithThePermissionShowsAtTheNextPing() throws Exception {
        CraftPlayer steve = server.join("Steve", "easyserverlist.reload");
        editConfig();
        server.console("as Steve easyserverlist");
        assertEquals("\u00a73\u00a7lEasyServerList \u00a78- \u00a7aReloaded by Steve.", steve.messages.get(0));
        assertPing("\u00a7eNew \u00a7lMOTD", 7);
    }

    @Test
    public void aPlayerWithoutThePermissionIsRefusedAndNothingReloads() throws Exception {
        CraftPlayer alex = server.join("Alex");
        editConfig();
        server.console("as Alex easyserverlist");
        assertEquals("\u00a73\u00a7lEasyServerList \u00a78- \u00a7cSorry Alex, you do not have permission to do that.", alex.messages.get(0));
        assertPing("\u00a7aA Minecraft Server \u00a77- \u00a7bwelcome!", 100);
    }

    @Test
    public void theConsoleReloadsAsConsole() throws Exception {
        editConfig();
        server.console("easyserverlist");
        // Index 1, because index 0 holds the enable message.
        assertEquals("\u00a73\u00a7lEasyServerList \u00a78- \u00a7aReloaded by Console.", server.console.get(1));
        assertPing("\u00a7eNew \u00a7lMOTD", 7);
        // A config that is not valid YAML is left byte for byte as written after the reload.
        String broken = "Motd: 'unclosed\nPlayers: 7\n";
        Files.write(file("config.yml").toPath(), broken.getBytes(StandardCharsets.UTF_8));
        server.console("easyserverlist");
        assertEquals(broken, new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8));
    }
}
