/* Stand-in for the Bukkit API's static entry point: only what the plug-ins call. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static CommandSender getConsoleSender() {
        return server.consoleSender;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** The online player with this name, whatever its case, or null. */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
