/*
 * Runs the compiled EasyTablist plug-in inside an in-memory Server and checks the tab-list header
 * and footer each player holds. Those values come from packets that the plug-in sends through
 * PlayerConnection. Sends happen on join and quit, from a repeating scheduled task, and at once
 * after a reload. start builds a new Server with or without the PlaceholderAPI classes, and ticks
 * advances the scheduler to test the refresh period.
 */
package com.quadavik.com.easytablist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in in the stand-in server as a server owner does: console lines and ticks, then each player's tab list. */
public class EasyTablistTest {

    /**
     * The expected footer. %d is the online count, 20 is the Server's getMaxPlayers, and health
     * and food are each CraftPlayer's default values.
     */
    private static final String FOOTER = "\u00a77Online: %d/20 \u00a78| \u00a7cHealth: 20.0/20.0 \u00a78| \u00a76Food: 20/20";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    /**
     * Server.load creates both main classes before enabling either, so the plug-in can see
     * PlaceholderAPI when it is enabled.
     */
    private void start(boolean placeholderAPI) throws Exception {
        server = new Server(folder.getRoot());
        if (placeholderAPI) server.load(new File("target/classes"), new File("../stubs/placeholderapi/target/classes"));
        else server.load(new File("target/classes"));
    }

    private File file(String name) {
        return new File(folder.getRoot(), "plugins/EasyTablist/" + name);
    }

    /** A new header that PlaceholderAPI would fill, and a new refresh period. */
    private void editConfig(int refresh) throws IOException {
        String config = new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8);
        // Both replace calls rely on the default config containing exactly this header text and
        // "Refresh: 5".
        config = config.replace("'&bWelcome, %player%!'", "'&a%player_name%'").replace("Refresh: 5", "Refresh: " + refresh);
        Files.write(file("config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    @Test
    public void enableCopiesDefaultsOnceAndSaysWhetherPlaceholderApiIsThere() throws Exception {
        start(false);
        for (String name : new String[] {"config.yml", "lang.yml"}) {
            assertEquals(new String(Files.readAllBytes(new File("target/classes", name).toPath()), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8));
        }
        // The first console line reports whether PlaceholderAPI was found.
        assertTrue(server.console.get(0).startsWith("\u00a73\u00a7lEasyTablist \u00a78- \u00a7cMissing"));
        editConfig(5);
        start(true);
        assertTrue(server.console.get(0).startsWith("\u00a73\u00a7lEasyTablist \u00a78- \u00a7aFound"));
        // A header of %player_name% is filled only when the PlaceholderAPI classes are loaded.
        assertEquals("\u00a7aSteve", server.join("Steve").header);
    }

    @Test
    public void joinSendsEveryPlayerTheirHeaderAndFooter() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve");
        // At the first join, the footer counts one online player.
        assertEquals(String.format(FOOTER, 1), steve.footer);
        CraftPlayer alex = server.join("Alex");
        assertEquals("\u00a7bWelcome, Alex!", alex.header);
        assertEquals("\u00a7bWelcome, Steve!", steve.header);
        // Each join sends to every online player, so the earlier player's footer now counts 2.
        assertEquals(String.format(FOOTER, 2), steve.footer);
    }

    @Test
    public void quitSendsTheOnlineCountLessTheOneLeaving() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve");
        // Server.quit fires PlayerQuitEvent before removing the player, so the plug-in must leave
        // out the one leaving to report 1.
        server.quit(server.join("Alex"));
        assertEquals(String.format(FOOTER, 1), steve.footer);
    }

    @Test
    public void theTablistIsSentAgainEveryRefreshPeriod() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve");
        // Refresh 5 gives a 100-tick period. After the first tick the header is cleared and stays
        // null for the next 99 ticks, and the 101st tick sends it again.
        ticks(1);
        steve.header = null;
        ticks(99);
        assertNull(steve.header);
        ticks(1);
        assertEquals("\u00a7bWelcome, Steve!", steve.header);
    }

    @Test
    public void reloadByAPlayerRestartsTheTaskAndSendsTheNewTablistAtOnce() throws Exception {
        start(true);
        CraftPlayer steve = server.join("Steve", "easytablist.reload");
        CraftPlayer alex = server.join("Alex");
        editConfig(10);
        server.console("as Steve easytablist");
        assertEquals("\u00a73\u00a7lEasyTablist \u00a78- \u00a7aReloaded by Steve.", steve.messages.get(0));
        // Reload sends the new header to every online player at once, not only to the one who ran
        // the command.
        assertEquals("\u00a7aAlex", alex.header);
        // Refresh 10 gives 200 ticks, so the next send comes on the 201st tick after the reload,
        // which shows the old task was replaced.
        ticks(1);
        alex.header = null;
        ticks(199);
        assertNull(alex.header);
        ticks(1);
        assertEquals("\u00a7aAlex", alex.header);
    }

    @Test
    public void aPlayerWithoutThePermissionIsRefusedAndNothingReloads() throws Exception {
        start(true);
        CraftPlayer alex = server.join("Alex");
        editConfig(5);
        server.console("as Alex easytablist");
        assertEquals("\u00a73\u00a7lEasyTablist \u00a78- \u00a7cSorry Alex, you do not have permission to do that.", alex.messages.get(0));
        // Two full default periods pass and the header is still the old text, so the refused
        // command reread nothing.
        ticks(200);
        assertEquals("\u00a7bWelcome, Alex!", alex.header);
    }

    @Test
    public void theConsoleReloadsAsConsole() throws Exception {
        start(true);
        CraftPlayer steve = server.join("Steve");
        editConfig(5);
        server.console("easytablist");
        assertEquals("\u00a73\u00a7lEasyTablist \u00a78- \u00a7aReloaded by Console.", server.console.get(server.console.size() - 1));
        assertEquals("\u00a7aSteve", steve.header);
        String config = new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8);
        // The header is parsed as JSON by IChatBaseComponent.ChatSerializer. A quote and a
        // backslash in it only survive if the plug-in escapes them when it builds the chat text.
        Files.write(file("config.yml").toPath(), config.replace("'&a%player_name%'", "'&a\"Hi\" \\o/'").getBytes(StandardCharsets.UTF_8));
        server.console("easytablist");
        assertEquals("\u00a7a\"Hi\" \\o/", steve.header);
    }
}
