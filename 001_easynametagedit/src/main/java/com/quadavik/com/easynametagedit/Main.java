/*
 * Plugin entry point that loads three YAML files (groups, players, lang) from the data folder and
 * writes the bundled default for any that is missing. It exposes them through the static plugin
 * field, which EventListener reads. onEnable detects PlaceholderAPI, publishes plugin and event,
 * registers the listener and the command executor, then calls SetUpLang. SetUpLang copies the
 * language strings into fields and starts the once-a-second tab refresh. ReloadConfigsFiles
 * rereads all three files and repeats that chain, so the refresh task is restarted on every
 * reload.
 */
package com.quadavik.com.easynametagedit;

import java.io.File;
import java.io.IOException;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Set in onEnable before the listener is registered. EventListener reads it statically, so its
     * methods would hit a null here if called before that assignment.
     */
    public static Main plugin;
    /**
     * This is the instance the repeating refresh task calls. The listener registered with the
     * server is a separate object, which works because EventListener keeps no state of its own.
     */
    public static EventListener event;
    
    /**
     * Field initializers run during construction, so these first loads read whatever file exists
     * then. A missing file gives an empty configuration until onEnable writes the default and
     * loads it again.
     */
    File groupsYml = new File(getDataFolder()+"/groups.yml");
    FileConfiguration groupsFile = YamlConfiguration.loadConfiguration(groupsYml);
    
    File playersYml = new File(getDataFolder()+"/players.yml");
    FileConfiguration playersFile = YamlConfiguration.loadConfiguration(playersYml);
    
    File langYml = new File(getDataFolder()+"/lang.yml");
    FileConfiguration langFile = YamlConfiguration.loadConfiguration(langYml);
    
    /**
     * Filled by SetUpLang from lang.yml; a key absent there leaves its field null.
     */
    String prefixMessage, usageMessage, reloadMessage, permissionMessage, noGroupMessage, setgroupPrefixMessage, setgroupSuffixMessage, noPlayerMessage, setplayerPrefixMessage, setplayerSuffixMessage, clearPlayerMessage;
    PlaceholderAPIPlugin placeholderAPI;
    boolean placeholderAPIEnabled;
    CommandSender sender = Bukkit.getConsoleSender();
    
    
    public void onEnable(){
    	
    	if(!groupsYml.exists()) {
    		this.saveResource("groups.yml", false);
    		groupsFile = YamlConfiguration.loadConfiguration(groupsYml);
    	}
    	
    	if(!playersYml.exists()) {
    		this.saveResource("players.yml", false);
    		playersFile = YamlConfiguration.loadConfiguration(playersYml);
    	}
    	
    	if(!langYml.exists()) {
    		this.saveResource("lang.yml", false);
    		langFile = YamlConfiguration.loadConfiguration(langYml);
    	}
    	
    	// PlaceholderAPI counts as present when the plugin manager knows a plugin by that name.
    	// The flag then routes EventListener.cc through PlaceholderAPI.setPlaceholders.
    	if(Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null){
    		placeholderAPIEnabled = true;
    		placeholderAPI = (PlaceholderAPIPlugin) Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI");
			sender.sendMessage(cc("&3&lEasyNameTagEdit &8- &aFound &c'PlaceholderAPI' &adependency using Placeholders on Tablist."));
		} else {
			placeholderAPIEnabled = false;
			sender.sendMessage(cc("&3&lEasyNameTagEdit &8- &cMissing &4'PlaceholderAPI' &cdependency disabling Placeholders on Tablist."));
		}
    	
    	sender.sendMessage(cc("&3&lEasyNameTagEdit &8- &aPlugin sucsessfuly loaded and now working!"));
    	
    	// The startup messages above use the instance cc and need no static access. This
    	// assignment must come before SetUpLang, whose refresh task reads event and plugin.
    	plugin = this;
    	event = new EventListener();
    	
    	getServer().getPluginManager().registerEvents(new EventListener(), this);
    	getCommand("easynametagedit").setExecutor(new NameTagCommand());
    	SetUpLang();
    }
    
    public void SetUpLang(){
    	prefixMessage = langFile.getString("Prefix");
    	usageMessage = langFile.getString("Usage");
    	reloadMessage = langFile.getString("Reload");
    	permissionMessage = langFile.getString("Permission");
    	noGroupMessage = langFile.getString("NoGroup");
    	setgroupPrefixMessage = langFile.getString("SetGroupPrefix");
    	setgroupSuffixMessage = langFile.getString("SetGroupSuffix");
    	noPlayerMessage = langFile.getString("NoPlayer");
    	setplayerPrefixMessage = langFile.getString("SetPlayerPrefix");
    	setplayerSuffixMessage = langFile.getString("SetPlayerSuffix");
    	clearPlayerMessage = langFile.getString("ClearPlayer");
    	SetPlayersNames();
    }
    
    public void SetPlayersNames() {
    	// Runs on the main thread with no initial delay, then every 20 ticks (one second at 20
    	// TPS), refreshing every online player's tab name. The task of an earlier load is stopped
    	// first.
    	getServer().getScheduler().cancelTasks(this);
    	getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
    		public void run() {
    			for(Player p : Bukkit.getOnlinePlayers()) event.UpdatePlayerTablistName(p.getPlayer());
    		}
    	}, 0L, 20L);
    }
    
    /**
     * The saves share one try block, so an IOException on groups.yml also skips players.yml and
     * lang.yml. A configuration with no keys, as a file that failed to parse gives, is not written
     * over its file.
     */
    public void SaveConfigs(){
    	try{
    		if(!groupsFile.getKeys(false).isEmpty()) groupsFile.save(groupsYml);
    		if(!playersFile.getKeys(false).isEmpty()) playersFile.save(playersYml);
    		if(!langFile.getKeys(false).isEmpty()) langFile.save(langYml);
    	} catch(IOException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Reloading does not copy the defaults again, so a file deleted while the server runs loads as
     * empty. SaveConfigs then skips writing it because it has no keys.
     */
    public void ReloadConfigsFiles(){
    	groupsFile = YamlConfiguration.loadConfiguration(groupsYml);
    	playersFile = YamlConfiguration.loadConfiguration(playersYml);
    	langFile = YamlConfiguration.loadConfiguration(langYml);
    	SetUpLang();
    	SaveConfigs();
    }
    
    /**
     * Only translates '&' colour codes; unlike EventListener.cc it replaces no placeholders and
     * needs no player.
     */
    public String cc(String message){
    	return ChatColor.translateAlternateColorCodes('&',message);
    }
}
