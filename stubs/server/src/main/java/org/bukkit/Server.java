/*
 * Stand-in for the Minecraft 1.8.8 server (CraftBukkit), not a rebuild of it: it loads plug-ins from
 * their plugin.yml, keeps the online players, runs commands, events and scheduled tasks, and reads
 * console lines. Only what the plug-ins of this project need is here.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    /** The server's folder; plug-in data goes to plugins/<name>/ under it. */
    public final File folder;
    /** Every message the console received, in order. */
    public final List<String> console = new ArrayList<>();
    public final Map<String, Command> commands = new HashMap<>();
    /** Name and file of the plug-in whose main class is being created, for JavaPlugin. */
    public String loadingName;
    public File loadingFile;
    final CommandSender consoleSender = this::print;
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public int getMaxPlayers() {
        return 20;
    }

    public CraftPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public void print(String message) {
        console.add(message);
        System.out.println(message);
    }

    /** Reads each plug-in's plugin.yml (jar or classes folder), creates every main class, then enables each. */
    public void load(File... files) throws Exception {
        URL[] urls = new URL[files.length];
        for (int i = 0; i < files.length; i++) urls[i] = files[i].toURI().toURL();
        ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
        List<JavaPlugin> created = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> description = new Yaml().load(JavaPlugin.resource(file, "plugin.yml"));
            loadingName = (String) description.get("name");
            loadingFile = file;
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
            pluginManager.plugins.put(loadingName, plugin);
            Map<?, ?> declared = (Map<?, ?>) description.get("commands");
            if (declared != null) for (Object name : declared.keySet()) commands.put(name.toString().toLowerCase(), new Command(name.toString()));
            created.add(plugin);
        }
        for (JavaPlugin plugin : created) plugin.onEnable();
    }

    /** The player joins with exactly these permissions. */
    public CraftPlayer join(String name, String... permissions) {
        CraftPlayer player = new CraftPlayer(name, new HashSet<>(Arrays.asList(permissions)));
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The player is still online while PlayerQuitEvent runs. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
    }

    public ServerListPingEvent ping() {
        ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server", getMaxPlayers());
        pluginManager.callEvent(event);
        System.out.println("Ping: MOTD '" + event.getMotd() + "', max players " + event.getMaxPlayers());
        return event;
    }

    /** Runs a command line (no slash) for the sender; the label is the word typed. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        scheduler.tick();
    }

    /** Runs one console line; false when the server stops. */
    public boolean console(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].isEmpty()) return true;
        if (words[0].equals("stop")) return false;
        if (words[0].equals("ping")) ping();
        else if (words[0].equals("join") && words.length > 1) join(words[1], Arrays.copyOfRange(words, 2, words.length));
        else if ((words[0].equals("quit") || words[0].equals("as")) && words.length > 1) {
            CraftPlayer player = getPlayer(words[1]);
            if (player == null) print("No player called " + words[1] + " is online.");
            else if (words[0].equals("quit")) quit(player);
            else dispatch(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
        } else dispatch(consoleSender, line);
        return true;
    }

    /** java -jar server.jar <plug-in jar or classes folder>...; then console lines from standard input. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = new Server(new File("."));
        File[] files = new File[args.length];
        for (int i = 0; i < args.length; i++) files[i] = new File(args[i]);
        server.load(files);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (;;) {
            try {
                server.tick();
                for (String line; (line = lines.poll()) != null; ) if (!server.console(line)) return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread.sleep(50);
        }
    }
}
