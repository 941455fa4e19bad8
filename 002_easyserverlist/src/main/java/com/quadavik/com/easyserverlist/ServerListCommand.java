/*
 * Handles the easyserverlist command by reloading both YAML files into Main.plugin, re-caching
 * their values, saving them back and replying with the reload message. Players need the
 * easyserverlist.reload permission, or they get the permission message instead; other senders skip
 * the check. Every path returns true.
 */
package com.quadavik.com.easyserverlist;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class ServerListCommand implements Listener, CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if(sender instanceof Player) {
            Player player = (Player) sender;

            // A player command under a different label reaches the final return with no reply.
            if (command.getLabel().equals("easyserverlist")) {
                if (!player.hasPermission("easyserverlist.reload")) {
                    // Placeholders are replaced before colour translation. With Prefix "&a[ESL]"
                    // and player name Steve, "%prefix% denied %player%" becomes "&a[ESL] denied
                    // Steve" and then shows the prefix in green.
                    player.sendMessage(cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", player.getName())));
                    return true;
                }

                Main.plugin.configFile = YamlConfiguration.loadConfiguration(Main.plugin.configYml);
                Main.plugin.langFile = YamlConfiguration.loadConfiguration(Main.plugin.langYml);

                Main.plugin.SetUpLang();
                Main.plugin.SaveConfigs();
                player.sendMessage(cc(Main.plugin.reloadMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", player.getName())));
                return true;
            }
        }
        else
        {
            // Non-player senders (console) reload without a permission check
            Main.plugin.configFile = YamlConfiguration.loadConfiguration(Main.plugin.configYml);
            Main.plugin.langFile = YamlConfiguration.loadConfiguration(Main.plugin.langYml);
            Main.plugin.SetUpLang();
            Main.plugin.SaveConfigs();
            // The console has no player name, so %player% is filled with the literal "Console".
            sender.sendMessage(cc(Main.plugin.reloadMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", "Console")));
            return true;
        }
        return true;
    }

    public String cc(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
