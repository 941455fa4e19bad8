/*
 * Stand-in for CraftBukkit's player: a name, the offline-mode UUID of that name, exactly the
 * permissions given at join, full health and food. It records and prints the messages it gets, its
 * tab-list name and its tab header and footer.
 */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

    public final List<String> messages = new ArrayList<>();
    public String listName;
    public String header;
    public String footer;
    public final PlayerConnection playerConnection = new PlayerConnection(this);
    private final String name;
    private final Set<String> permissions;

    public CraftPlayer(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    /** The server-side player; this stand-in is its own, with the connection on it. */
    public CraftPlayer getHandle() {
        return this;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Player getPlayer() {
        return this;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
        show("", message);
    }

    public void setPlayerListName(String name) {
        if (!Objects.equals(name, listName)) show("tab name: ", listName = name);
    }

    public void setTab(String header, String footer) {
        if (!Objects.equals(header, this.header)) show("tab header: ", this.header = header);
        if (!Objects.equals(footer, this.footer)) show("tab footer: ", this.footer = footer);
    }

    public double getHealth() {
        return 20.0;
    }

    public double getMaxHealth() {
        return 20.0;
    }

    public int getFoodLevel() {
        return 20;
    }

    private void show(String what, String text) {
        System.out.println("[" + name + "] " + what + text);
    }
}
