/* Stand-in for the Bukkit API: only what the plug-ins call. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    String getName();

    UUID getUniqueId();

    Player getPlayer();

    boolean hasPermission(String permission);

    void setPlayerListName(String name);

    double getHealth();

    double getMaxHealth();

    int getFoodLevel();
}
