/*
 * Builds each player's tab-list header and footer and sends them in one packet. This happens on
 * every join and quit, and also when the plugin's refresh task or reload command calls
 * UpdateTablist. UpdateTablist stores the online count in a field, and cc then fills the
 * placeholders from that count and from the player. The header and footer texts come from
 * Main.plugin.
 */
package com.quadavik.com.easytablist;

import java.lang.reflect.Field;

import me.clip.placeholderapi.PlaceholderAPI;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {
    
	/**
	 * UpdateTablist writes this count just before cc reads it for %onlineplayers%. Each listener
	 * instance keeps its own copy.
	 */
	int onlineplayers;
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		for(Player online : Bukkit.getOnlinePlayers()) {
			UpdateTablist(online.getPlayer(), Bukkit.getServer().getOnlinePlayers().size());
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		for(Player online : Bukkit.getOnlinePlayers()) {
			// The leaving player is still counted at quit time, so one is subtracted: with 5
			// listed, the tab list shows 4.
			UpdateTablist(online.getPlayer(), Bukkit.getServer().getOnlinePlayers().size() - 1);
		}
	}
	
	 public void UpdateTablist(Player player, int _onlineplayers) {
			onlineplayers = _onlineplayers;
		 
			String header = cc(Main.plugin.headerTablist, player);
			String footer = cc(Main.plugin.footerTablist, player);
			   
	        @SuppressWarnings("deprecation")
			IChatBaseComponent tabHeader = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + header.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	        @SuppressWarnings("deprecation")
			IChatBaseComponent tabFooter = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + footer.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	        
	        PacketPlayOutPlayerListHeaderFooter headerPacket = new PacketPlayOutPlayerListHeaderFooter(tabHeader);
	        try {
	            // The footer can only be set through the packet's private field
	            Field field = headerPacket.getClass().getDeclaredField("b");
	            field.setAccessible(true);
	            field.set(headerPacket, tabFooter);
	        }catch (Exception e) {
	            // A failure is only printed. The finally block still sends the packet, which then
	            // carries the header alone.
	            e.printStackTrace();
	        }finally {
	            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(headerPacket);
		 }
	 }
	
	public String cc(String message , Player player) {
		
		if(Main.plugin.placeholderAPIEnabled) {
			// Built-in placeholders are replaced first, then PlaceholderAPI fills the rest, then
			// &-codes become colors. For example, "&a%player% %onlineplayers%/%maxplayers%" for
			// Steve with 3 of 20 online gives a green "Steve 3/20".
			return ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, message
					.replace("%player%", player.getName())
					.replace("%onlineplayers%", "" + onlineplayers)
					.replace("%maxplayers%", "" + Bukkit.getServer().getMaxPlayers())

					.replace("%health%", "" + player.getHealth())
					.replace("%maxhealth%", "" + player.getMaxHealth())
	
					.replace("%hunger%", "" + player.getFoodLevel())
					.replace("%maxhunger%", "20")));
		}else {
			// These are the same replacements without PlaceholderAPI, so any other %...% tokens
			// stay as typed. Health is a double, so full health shows as 20.0.
			return ChatColor.translateAlternateColorCodes('&' , message
					.replace("%player%", player.getName())
					.replace("%onlineplayers%", "" + onlineplayers)
					.replace("%maxplayers%", "" + Bukkit.getServer().getMaxPlayers())

					.replace("%health%", "" + player.getHealth())
					.replace("%maxhealth%", "" + player.getMaxHealth())
	
					.replace("%hunger%", "" + player.getFoodLevel())
					.replace("%maxhunger%", "20"));
		}
		
	}
}
