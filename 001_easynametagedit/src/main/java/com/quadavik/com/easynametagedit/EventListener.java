/*
 * Builds each player's tab-list name from the YAML data held on the plugin instance. It applies
 * the name when the player joins and again whenever the plugin's repeating task calls
 * UpdatePlayerTablistName. A per-player entry under Players.<uuid> takes priority. Otherwise the
 * first group whose permission the player holds supplies the prefix and suffix, and if none
 * matches the bare name is used. Every candidate string passes through cc, which fills
 * placeholders and translates '&' colour codes.
 */
package com.quadavik.com.easynametagedit;

import java.util.Iterator;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class EventListener implements Listener{

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		UpdatePlayerTablistName(p);
	}
	
	public void UpdatePlayerTablistName(Player p) {
		if(Main.plugin.playersFile.getString("Players." + p.getUniqueId()) != null) {
			p.setPlayerListName(cc(Main.plugin.playersFile.getString("Players." + p.getUniqueId() + ".Prefix") + p.getName() + Main.plugin.playersFile.getString("Players." + p.getUniqueId() + ".Suffix"), p));
		} else {
			// Groups are tried in the order getKeys returns them and the first match returns at
			// once, so that order decides which prefix a player holding several group permissions
			// gets.
			for(String key : Main.plugin.groupsFile.getConfigurationSection("Groups").getKeys(false)){
				if(p.hasPermission(Main.plugin.groupsFile.getString("Groups." + key + ".Permission"))){
					p.setPlayerListName(cc(Main.plugin.groupsFile.getString("Groups." + key + ".Prefix") + p.getName() + Main.plugin.groupsFile.getString("Groups." + key + ".Suffix"), p));
					return;
				}
			}
			p.setPlayerListName(cc(p.getName(), p));
		}
	}
	
	public String cc(String message, Player p) {
		if(Main.plugin.placeholderAPIEnabled) {
			// The built-in tokens such as %player% are replaced before PlaceholderAPI runs, so
			// those names are never handed to it.
			return ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, message
					.replace("%player%", p.getName())
					.replace("%maxplayers%", "" + Bukkit.getServer().getMaxPlayers())
					.replace("%health%", "" + p.getHealth())
					.replace("%maxhealth%", "" + p.getMaxHealth())
					.replace("%hunger%", "" + p.getFoodLevel())
					.replace("%maxhunger%", 20 + "")));
		} else {
			return ChatColor.translateAlternateColorCodes('&', message
					.replace("%player%", p.getName())
					.replace("%maxplayers%", "" + Bukkit.getServer().getMaxPlayers())
					.replace("%health%", "" + p.getHealth())
					.replace("%maxhealth%", "" + p.getMaxHealth())
					.replace("%hunger%", "" + p.getFoodLevel())
					.replace("%maxhunger%", 20 + ""));
		}
	}
}
