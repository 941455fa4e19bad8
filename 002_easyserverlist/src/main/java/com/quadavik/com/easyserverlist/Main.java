/*
 * Starts the plugin. It writes the bundled config.yml and lang.yml into the data folder when they
 * are absent, registers the ping listener and the command executor, then copies the MOTD, slot
 * count and message strings into fields. EventListener and ServerListCommand read those fields
 * through the static plugin reference, so they reflect the files only as of the last SetUpLang
 * call. Reloading means re-reading both files, calling SetUpLang, then SaveConfigs, in that order.
 */
package com.quadavik.com.easyserverlist;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    public static Main plugin;
    public static EventListener event;
    File configYml = new File(getDataFolder() + "/config.yml");
    FileConfiguration configFile = YamlConfiguration.loadConfiguration(configYml);

    File langYml = new File(getDataFolder() + "/lang.yml");
    FileConfiguration langFile = YamlConfiguration.loadConfiguration(langYml);

    String prefixMessage;
    String usageMessage;
    String reloadMessage;
    String permissionMessage;
    String motdMessage;
    int playerSlots;
    CommandSender sender =  Bukkit.getConsoleSender();

    @Override
    public void onEnable() {
        if(!configYml.exists())
        {
            // The false flag keeps any existing file; reloading afterwards replaces the empty
            // configuration that the field initializer loaded while the file was missing.
            saveResource("config.yml", false);
            configFile = YamlConfiguration.loadConfiguration(configYml);
        }

        if(!langYml.exists())
        {
            saveResource("lang.yml", false);
            langFile = YamlConfiguration.loadConfiguration(langYml);
        }

        sender.sendMessage(cc("&3&lEasyServerList &8- &aPlugin sucsessfuly loaded and now working!"));
        // This is set before the handlers are registered, since both handlers dereference this
        // static field.
        plugin = this;
        event = new EventListener();
        getServer().getPluginManager().registerEvents(new EventListener(), this);
        getCommand("easyserverlist").setExecutor(new ServerListCommand());

        SetUpLang();
    }

    public void SetUpLang(){
        prefixMessage = langFile.getString("Prefix");
        usageMessage = langFile.getString("Usage");
        reloadMessage = langFile.getString("Reload");
        permissionMessage = langFile.getString("Permission");
        motdMessage = configFile.getString("Motd");
        // getInt gives 0 when the key is absent.
        playerSlots = configFile.getInt("Players");
    }

    public void SaveConfigs()
    {
        // Both saves share one try block, so if config.yml fails to save, lang.yml is not saved. A
        // configuration with no keys, as a file that failed to parse gives, is not written over its file.
        try {
            if (!configFile.getKeys(false).isEmpty()) configFile.save(configYml);
            if (!langFile.getKeys(false).isEmpty()) langFile.save(langYml);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ServerListCommand performs these same three steps inline rather than calling this method.
     */
    public void ReloadConfigsFiles()
    {
        configFile = YamlConfiguration.loadConfiguration(configYml);
        langFile = YamlConfiguration.loadConfiguration(langYml);

        SetUpLang();

        SaveConfigs();
    }

    public String cc(String message ){
        return ChatColor.translateAlternateColorCodes('&', message);
    }

}
