/*
 * Runs the compiled EasyNameTagEdit plug-in inside an in-memory Server and checks what players and
 * files show after console lines and ticks: list names, chat replies, and files under
 * plugins/EasyNameTagEdit. start builds a new Server on the temporary folder and loads the
 * plug-in, with or without the PlaceholderAPI classes. Each new Server replaces the static one
 * that Bukkit returns, so a second start in one test leaves the first Server unused. Files written
 * before start are what enable finds. Files written afterwards take effect only through the reload
 * command.
 */
package com.quadavik.com.easynametagedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in in the stand-in server as a server owner does: console lines, then what players and files show. */
public class EasyNameTagEditTest {

    /**
     * groups.yml text with Staff listed before Member. The Staff prefix holds %player_name%, which
     * is filled only when the PlaceholderAPI classes are loaded. Its suffix uses health, hunger
     * and slot placeholders that are filled either way.
     */
    private static final String GROUPS = "Groups:\n"
            + "  Staff:\n    Permission: rank.staff\n    Prefix: '&c%player_name% '\n    Suffix: ' %health%/%maxhealth% %hunger%/%maxhunger% %maxplayers%'\n"
            + "  Member:\n    Permission: rank.member\n    Prefix: '&a'\n    Suffix: ''\n";

    /**
     * JUnit creates a fresh server folder for each test and deletes it afterwards, so files copied
     * or written in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    /**
     * Server.load puts both folders on one class loader and creates every main class before
     * calling any onEnable. The plug-in's enable therefore already sees PlaceholderAPI registered.
     * The paths are relative to the working directory, so the tests must run from the module
     * folder.
     */
    private void start(boolean placeholderAPI) throws Exception {
        server = new Server(folder.getRoot());
        if (placeholderAPI) server.load(new File("target/classes"), new File("../stubs/placeholderapi/target/classes"));
        else server.load(new File("target/classes"));
    }

    private File file(String name) {
        return new File(folder.getRoot(), "plugins/EasyNameTagEdit/" + name);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws IOException {
        // Creating plugins/EasyNameTagEdit first lets a test place a file before the plug-in's
        // first enable.
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The console "as" line dispatches the rest as that player's command. Only the player's last
     * message is returned, and get(size() - 1) throws when the player has received no message at
     * all.
     */
    private String run(CraftPlayer player, String line) {
        server.console("as " + player.getName() + " " + line);
        return player.messages.get(player.messages.size() - 1);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    @Test
    public void enableCopiesDefaultsOnceAndSaysWhetherPlaceholderApiIsThere() throws Exception {
        start(true);
        for (String name : new String[] {"groups.yml", "players.yml", "lang.yml"}) {
            // Each default file must match the one in target/classes exactly, showing that it was
            // copied on enable.
            assertEquals(new String(Files.readAllBytes(new File("target/classes", name).toPath()), StandardCharsets.UTF_8), read(name));
        }
        assertTrue(server.console.get(0).startsWith("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7aFound"));
        // With the bundled defaults, the admin group gives the red "[Admin] " prefix and a grey
        // health suffix, with & codes turned into section-sign codes.
        assertEquals("\u00a7c[Admin] Steve \u00a77(20.0/20.0)", server.join("Steve", "easynametagedit.group.admin").listName);

        // Writing groups.yml before the second start checks that enable keeps an existing file.
        // Without PlaceholderAPI, %player_name% stays literal, while health, hunger and max
        // players still read 20.0/20.0, 20/20 and 20 (the Server's getMaxPlayers).
        write("groups.yml", GROUPS);
        start(false);
        assertEquals(GROUPS, read("groups.yml"));
        assertTrue(server.console.get(0).startsWith("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7cMissing"));
        assertEquals("\u00a7c%player_name% Steve 20.0/20.0 20/20 20", server.join("Steve", "rank.staff").listName);
        // A bare command from a player with only the use node answers with text that points to the
        // help subcommand.
        assertTrue(run(server.join("Alex", "easynametagedit.use"), "easynametagedit").contains("/easynametagedit help"));
    }

    @Test
    public void namesPreferThePlayerEntryThenTheFirstGroupThenThePlainName() throws Exception {
        write("groups.yml", GROUPS);
        start(true);
        // This player holds both rank nodes and gets Staff, the first group in the file.
        // Permissions sit in a HashSet, so the order they are passed in does not matter.
        CraftPlayer steve = server.join("Steve", "rank.member", "rank.staff", "easynametagedit.*");
        CraftPlayer alex = server.join("Alex", "rank.member");
        assertEquals("\u00a7cSteve Steve 20.0/20.0 20/20 20", steve.listName);
        assertEquals("\u00a7aAlex", alex.listName);
        // A player with no group permission gets the plain name, with no colour codes.
        assertEquals("Kim", server.join("Kim").listName);

        // An entry in players.yml keyed by UUID outranks the group. It shows only after the reload
        // command and the following ticks.
        write("players.yml", "Players:\n  " + alex.getUniqueId() + ":\n    Prefix: '&e'\n    Suffix: '&d!'\n");
        run(steve, "easynametagedit reload");
        ticks(20);
        assertEquals("\u00a7eAlex\u00a7d!", alex.listName);
    }

    @Test
    public void helpListsTheSubcommandsWithTheLabelTyped() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.use");
        // Server.dispatch matches the command without regard to case but passes words[0] unchanged
        // as the label. That is why the help lines keep "EasyNameTagEdit" in capitals.
        run(steve, "EasyNameTagEdit help");
        List<String> help = steve.messages;
        assertEquals(9, help.size());
        assertEquals("\u00a7b/EasyNameTagEdit reload", help.get(1));
        assertEquals("\u00a7b/EasyNameTagEdit player <username> clear", help.get(7));
    }

    @Test
    public void reloadRereadsEditedFiles() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.use", "easynametagedit.reload", "easynametagedit.group.admin");
        // The copied defaults are edited on disk. The reply already carries the new lang text
        // "Done.", so reload rereads lang.yml before it answers.
        write("groups.yml", read("groups.yml").replace("'&c[Admin] '", "'&4Boss '"));
        write("lang.yml", read("lang.yml").replace("All files reloaded.", "Done."));
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7aDone.", run(steve, "easynametagedit reload"));
        assertEquals("\u00a74Boss Steve \u00a77(20.0/20.0)", steve.listName);
        // A players.yml that is not valid YAML still gets the normal reload reply, and the file is
        // left exactly as written rather than replaced.
        write("players.yml", "Players: {unclosed\n");
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7aDone.", run(steve, "easynametagedit reload"));
        assertEquals("Players: {unclosed\n", read("players.yml"));
    }

    @Test
    public void groupListShowsEachGroupWithItsPermissionAndAPreview() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.use", "easynametagedit.group.list");
        run(steve, "easynametagedit group list");
        assertEquals(2, steve.messages.size());
        // Message 1 previews the VIP format with the sender's own name and shows the group's
        // permission node.
        assertEquals("\u00a76Group: \u00a7rVIP \u00a76Permission: \u00a7reasynametagedit.group.vip \u00a76Format: \u00a7r\u00a76[VIP] Steve\u00a7r", steve.messages.get(1));
    }

    @Test
    public void groupPrefixAndSuffixAreSavedUnderTheGroupsOwnSpelling() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.use", "easynametagedit.group.*");
        CraftPlayer alex = server.join("Alex", "easynametagedit.group.vip");
        // "vip" and later "Vip" both find the group, but the reply and groups.yml use the file's
        // spelling "VIP". The double space typed in the value comes back as one because
        // Server.dispatch splits on runs of spaces.
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7aPrefix of group VIP set to \u00a7r\u00a76[Gold] Star",
                run(steve, "easynametagedit group vip prefix &6[Gold]  Star"));
        assertTrue(run(steve, "easynametagedit group Vip suffix &7!").endsWith("Suffix of group VIP set to \u00a7r\u00a77!"));
        assertTrue(read("groups.yml").contains("  VIP:\n    Permission: easynametagedit.group.vip\n    Prefix: '&6[Gold] Star'\n    Suffix: '&7!'\n"));
        ticks(20);
        assertEquals("\u00a76[Gold] StarAlex\u00a77!", alex.listName);
    }

    @Test
    public void playerPrefixAndSuffixAreSavedUnderTheTargetsUuid() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.use", "easynametagedit.player.suffix");
        CraftPlayer alex = server.join("Alex", "easynametagedit.group.vip");
        // The lowercase "alex" still finds the player because Server.getPlayer lowercases names.
        // This reply shows the raw "&a" value, while the group replies show converted codes.
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7aSuffix of Alex set to \u00a7r&a the Great", run(steve, "easynametagedit player alex suffix &a the Great"));
        // Setting only the suffix still writes Prefix '&r' and stores the username beside the UUID
        // key.
        assertEquals("Players:\n  " + alex.getUniqueId() + ":\n    Username: Alex\n    Prefix: '&r'\n    Suffix: '&a the Great'\n", read("players.yml"));
        ticks(20);
        assertEquals("\u00a7rAlex\u00a7a the Great", alex.listName);
    }

    @Test
    public void playerClearRemovesTheEntrySoTheGroupCountsAgain() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.use", "easynametagedit.player.*");
        CraftPlayer alex = server.join("Alex", "easynametagedit.group.vip");
        run(steve, "easynametagedit player Alex prefix &e");
        ticks(20);
        assertEquals("\u00a7eAlex\u00a7r", alex.listName);
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7aPrefix and suffix of Alex cleared.", run(steve, "easynametagedit player Alex clear"));
        // After clear, players.yml holds an empty Players map, so the VIP group prefix applies
        // again on the next refresh.
        assertEquals("Players: {}\n", read("players.yml"));
        ticks(20);
        assertEquals("\u00a76[VIP] Alex\u00a7r", alex.listName);
    }

    @Test
    public void everyActionNeedsUseAndItsOwnNodeOrAWildcard() throws Exception {
        start(false);
        // The use node is needed for everything, even help. Each action also needs its own node or
        // a wildcard.
        String refused = "\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7cYou do not have permission to do that.";
        CraftPlayer user = server.join("User", "easynametagedit.use");
        CraftPlayer groups = server.join("Groups", "easynametagedit.use", "easynametagedit.group.*");
        CraftPlayer all = server.join("All", "easynametagedit.*");
        assertEquals(refused, run(server.join("Nobody", "easynametagedit.group.*"), "easynametagedit help"));
        for (String line : new String[] {"reload", "group list", "group vip prefix x", "player All suffix x", "player All clear"}) {
            // With only the use node, each of these five actions is refused.
            assertEquals(refused, run(user, "easynametagedit " + line));
        }
        // easynametagedit.group.* covers group actions only, not player actions.
        assertEquals(refused, run(groups, "easynametagedit player All prefix x"));
        assertTrue(run(groups, "easynametagedit group vip suffix x").contains("Suffix of group VIP"));
        // easynametagedit.* grants every action even though the use node is not listed on its own.
        assertTrue(run(all, "easynametagedit player Groups prefix x").contains("Prefix of Groups"));
        assertTrue(run(all, "easynametagedit reload").contains("All files reloaded."));
    }

    @Test
    public void badInputGetsTheLangRepliesAndUsageLines() throws Exception {
        start(false);
        CraftPlayer steve = server.join("Steve", "easynametagedit.*");
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7cThere is no group called Mods.", run(steve, "easynametagedit group Mods prefix x"));
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7cBob is not online.", run(steve, "easynametagedit player Bob clear"));
        // Subcommands match with case kept, so "Help" is reported as unknown.
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7cUnknown command, see \u00a7b/easynametagedit help", run(steve, "easynametagedit Help"));
        // A line that lacks its value gets the single usage line for that form instead of a lang
        // reply.
        assertEquals("\u00a7b/easynametagedit group <group> prefix <value>", run(steve, "easynametagedit group vip prefix"));
        assertEquals("\u00a7b/easynametagedit player <username> clear", run(steve, "easynametagedit player Steve"));
        // Without "as", the line is dispatched from the console sender, whose messages land in
        // server.console.
        server.console("easynametagedit reload");
        assertEquals("\u00a73\u00a7lEasyNameTagEdit \u00a78- \u00a7cThis command is for in game players only!", server.console.get(server.console.size() - 1));
    }
}
