/* Stand-in for the Bukkit API's plug-in base class: only what the plug-ins and the server call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;

public abstract class JavaPlugin {

    // Set before the subclass's own fields, which may already use the data folder.
    private final Server server = Bukkit.getServer();
    private final String name = server.loadingName;
    private final File file = server.loadingFile;

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return new File(server.folder, "plugins/" + name);
    }

    public Command getCommand(String name) {
        return server.commands.get(name.toLowerCase());
    }

    /** Copies the named file of the plug-in's own jar into its data folder. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(getDataFolder(), resourcePath);
        if (out.exists() && !replace) return;
        out.getParentFile().mkdirs();
        try (InputStream in = resource(file, resourcePath)) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not save " + resourcePath, e);
        }
    }

    /** Opens a file of the plug-in jar or classes folder itself, not of any other on the class path. */
    public static InputStream resource(File plugin, String name) throws IOException {
        URL url;
        try (URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, null)) {
            url = loader.findResource(name);
        }
        if (url == null) throw new IllegalArgumentException(plugin + " has no " + name);
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        return connection.getInputStream();
    }
}
