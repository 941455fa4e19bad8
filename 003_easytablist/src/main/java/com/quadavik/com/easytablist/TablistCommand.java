/*
 * Handles the easytablist command by reloading both files, writing them back, redrawing every
 * online player's tab list at once and sending the reload message. Console senders reload without
 * a permission check. Players need easytablist.reload, or they get the permission message instead.
 */
package com.quadavik.com.easytablist;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class TablistCommand implements Listener, CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String commandLabel,String[] args) {
		
		if(!(sender instanceof Player)) {
			// The files are read from disk first. SetUpLang then copies their values and restarts
			// the refresh task, and SaveConfigs writes them back.
			Main.plugin.configFile = YamlConfiguration.loadConfiguration(Main.plugin.configYml);			
			Main.plugin.langFile = YamlConfiguration.loadConfiguration(Main.plugin.langYml);
			Main.plugin.SetUpLang();
			Main.plugin.SaveConfigs();
			
			// Redraws the tab lists now rather than waiting for the next refresh tick.
			for(Player online : Bukkit.getOnlinePlayers()) {
				Main.event.UpdateTablist(online.getPlayer(), Bukkit.getServer().getOnlinePlayers().size());
			}
			
			// %prefix% is replaced first, so a %player% inside the prefix text is filled too.
			sender.sendMessage(cc(Main.plugin.reloadMessage
					.replace("%prefix%", Main.plugin.prefixMessage)
					.replace("%player%", "Console")));
			return true;
		}
		
		Player player = (Player) sender;
		if(command.getLabel().equals("easytablist")) {
			if(player.hasPermission("easytablist.reload")) {
				Main.plugin.configFile = YamlConfiguration.loadConfiguration(Main.plugin.configYml);			
				Main.plugin.langFile = YamlConfiguration.loadConfiguration(Main.plugin.langYml);
				Main.plugin.SetUpLang();
				Main.plugin.SaveConfigs();
				
				for(Player online : Bukkit.getOnlinePlayers()) {
					Main.event.UpdateTablist(online.getPlayer(), Bukkit.getServer().getOnlinePlayers().size());
				}
				
				player.sendMessage(cc(Main.plugin.reloadMessage
						.replace("%prefix%", Main.plugin.prefixMessage)
						.replace("%player%", player.getName())));
			}else {
				player.sendMessage(cc(Main.plugin.permissionMessage
						.replace("%prefix%", Main.plugin.prefixMessage)
						.replace("%player%", player.getName())));
				return true;
			}
		}
		// Returning true in every case keeps Bukkit from showing the command's usage text.
		return true;
	}
	
	public String cc(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}
}
