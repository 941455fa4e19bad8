/*
 * Answers each server-list ping with the MOTD and slot count cached on Main.plugin, translating
 * '&' colour codes in the MOTD first.
 */
package com.quadavik.com.easyserverlist;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class EventListener implements Listener {

    @EventHandler
    public void ServerListPing(ServerListPingEvent event){
        event.setMotd(cc(Main.plugin.motdMessage));
        event.setMaxPlayers(Main.plugin.playerSlots);
    }

    public String cc(String message ){
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
