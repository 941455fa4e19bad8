/*
 * Serves as the plugin entry point. On enable it copies default config.yml and lang.yml if they
 * are absent, notes whether PlaceholderAPI is installed, and registers the join/quit listener and
 * the easytablist command. It then loads the texts and starts a repeating task that redraws every
 * online player's tab list. It holds the loaded values and the static plugin and event handles
 * that the other classes read. SetUpLang both reads the file values and restarts the refresh task,
 * so each reload goes through it.
 */
package com.quadavik.com.easytablist;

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

    public static Main plugin;
    /**
     * The refresh task and the command use this instance. The listener registered for join and
     * quit events is a separate instance.
     */
    public static EventListener event;
    
    File configYml = new File(getDataFolder() + "/config.yml");
    /**
     * This is loaded when the plugin object is built. A missing file gives an empty configuration,
     * so onEnable loads it again after copying the default.
     */
    FileConfiguration configFile = YamlConfiguration.loadConfiguration(configYml);
    
    File langYml = new File(getDataFolder() + "/lang.yml");
    FileConfiguration langFile = YamlConfiguration.loadConfiguration(langYml);
    
    String prefixMessage;
    String usageMessage;
    String reloadMessage;
    String permissionMessage;
    
    String headerTablist;
    String footerTablist;
    int tablistRefresh;
    
    PlaceholderAPIPlugin placeholderAPI;
    boolean placeholderAPIEnabled;
    
    CommandSender sender = Bukkit.getConsoleSender();

    @Override
    public void onEnable() {
    	
		 if(!configYml.exists()){
			 saveResource("config.yml", false);
			 configFile = YamlConfiguration.loadConfiguration(configYml);
		    }
		 	if(!langYml.exists()) {
		 		saveResource("lang.yml", false);
		 		langFile = YamlConfiguration.loadConfiguration(langYml);
		 	}
    	
    		if(Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
    			placeholderAPIEnabled = true;
    			placeholderAPI = (PlaceholderAPIPlugin) Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI");
    			sender.sendMessage(cc("&3&lEasyTablist &8- &aFound &c'PlaceholderAPI' &adependency using Placeholders on Tablist."));
    			
    		}else {
    			placeholderAPIEnabled = false;
    			sender.sendMessage(cc("&3&lEasyTablist &8- &cMissing &4'PlaceholderAPI' &cdependency disabling Placeholders on Tablist."));
    		}
    	
    	sender.sendMessage(cc("&3&lEasyTablist &8- &aPlugin sucsessfuly loaded and now working!"));
        // This must be set before SetUpLang starts the task, because each run reads both event and
        // Main.plugin.
        plugin = this;
        event = new EventListener();
        getServer().getPluginManager().registerEvents(new EventListener(), this);
        getCommand("easytablist").setExecutor(new TablistCommand());
        SetUpLang();

    }
    
    public void SetUpLang() {
    	prefixMessage = langFile.getString("Prefix");    		
      	usageMessage = langFile.getString("Usage");
     	reloadMessage = langFile.getString("Reload");
     	permissionMessage = langFile.getString("Permission");
        
        headerTablist = configFile.getString("Tablist.Header");
        footerTablist = configFile.getString("Tablist.Footer");
        // The value is in seconds; StartTablistReload multiplies it by 20 to get server ticks.
        tablistRefresh = configFile.getInt("Tablist.Refresh");
        
        StartTablistReload();
    }
    
    public void StartTablistReload() {
    	// Stop the refresh task of an earlier load before starting a new one
    	getServer().getScheduler().cancelTasks(this);
    	// The task runs on the main thread, first at once (delay 0) and then every
    	// tablistRefresh*20 ticks. A value of 5 gives 100 ticks, about five seconds at 20 ticks
    	// per second.
    	getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
    		
    		public void run() {
    			for(Player online : Bukkit.getOnlinePlayers()) {
    				event.UpdateTablist(online.getPlayer(), Bukkit.getServer().getOnlinePlayers().size());
    			}
    		}
    		
    	}, 0 , tablistRefresh * 20);	
    }
    
    /**
     * Writes both files back; an IOException is only printed and leaves the loaded values in
     * place. A configuration with no keys, as a file that failed to parse gives, is not written over
     * its file.
     */
    public void SaveConfigs() {	
        try {
    	if(!configFile.getKeys(false).isEmpty()) configFile.save(configYml);
    	if(!langFile.getKeys(false).isEmpty()) langFile.save(langYml);
        }catch(IOException e) {
        	e.printStackTrace();	
        }
    }
    
    /**
     * Turns &-codes into color codes, so "&aFound" shows in green.
     */
    public String cc(String message) {
    	return ChatColor.translateAlternateColorCodes('&' , message);
    }
}
