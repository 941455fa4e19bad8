/*
 * Handles the easynametagedit command for in-game players and edits name tag prefixes and suffixes
 * in two configuration objects reached through Main.plugin: groupsFile under Groups.<group> and
 * playersFile under Players.<uuid>. onCommand walks args as a tree of subcommands. At each branch
 * it accepts a specific permission node, that branch's wildcard, or easynametagedit.*. Replies
 * come from message templates whose %prefix% and other placeholders are filled in, then passed
 * through cc to turn & codes into chat colours. Every edit calls SaveConfigs and then
 * ReloadConfigsFiles, and every path returns true.
 */
package com.quadavik.com.easynametagedit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Command executor for easynametagedit. Its only state is what it reads and writes on Main.plugin
 * and Main.event.
 */
public class NameTagCommand implements Listener, CommandExecutor {
	
	/**
	 * Branches on args[0] (help, reload, group, player) and then on later arguments. Each leaf
	 * sends one reply and returns true, so Bukkit never prints a usage line of its own.
	 */
	public boolean onCommand(final CommandSender sender, final Command command, final String commandLabel, final String[] args) {
		// Console and command-block senders stop here, because later steps need a Player for
		// permission checks and for naming in replies.
		if (!(sender instanceof Player)) {
			 sender.sendMessage(this.cc("&3&lEasyNameTagEdit &8- &cThis command is for in game players only!"));
			return true;
		}
		final Player player = (Player)sender;
		// Any other command label skips every branch below and reaches the silent return true at
		// the end.
		if (command.getLabel().equals("easynametagedit")) {
			// This base check runs before any subcommand, so even help needs easynametagedit.use
			// or easynametagedit.*.
			if (!player.hasPermission("easynametagedit.use") && !player.hasPermission("easynametagedit.*")) {
				player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
				return true;
			}
			if (args.length > 0) {
				// help and reload are matched case-sensitively, unlike group and player, so "Help"
				// falls through to the generic usage message.
				if (args[0].equals("help")) {
					player.sendMessage(this.cc("&r"));
					player.sendMessage(this.cc("&b/" + commandLabel + " reload"));
					player.sendMessage(this.cc("&b/" + commandLabel + " group list"));
					player.sendMessage(this.cc("&b/" + commandLabel + " group <group> prefix <value>"));
					player.sendMessage(this.cc("&b/" + commandLabel + " group <group> suffix <value>"));
					player.sendMessage(this.cc("&b/" + commandLabel + " player <username> prefix <value>"));
					player.sendMessage(this.cc("&b/" + commandLabel + " player <username> suffix <value>"));
					player.sendMessage(this.cc("&b/" + commandLabel + " player <username> clear"));
					player.sendMessage(this.cc("&r"));
					return true;
				}
				if (args[0].equals("reload")) {
					if (!player.hasPermission("easynametagedit.reload") && !player.hasPermission("easynametagedit.*")) {
						player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
						return true;
					}
					// After the reload, only the sender's tab list name is refreshed here.
					Main.plugin.ReloadConfigsFiles();
					Main.event.UpdatePlayerTablistName(player.getPlayer());
					player.sendMessage(this.cc(Main.plugin.reloadMessage.replace("%prefix%", Main.plugin.prefixMessage)));
					return true;
				}
				else if (args[0].equalsIgnoreCase("group")) {
					if (args.length > 1) {
						if (args[1].equalsIgnoreCase("list")) {
							if (!player.hasPermission("easynametagedit.group.list") && !player.hasPermission("easynametagedit.group.*") && !player.hasPermission("easynametagedit.*")) {
								player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
								return true;
							}
							// Each configured group gets one line, showing a sample tag built from
							// the sender's own name. With Prefix "&c[VIP] ", Suffix "" and sender
							// Steve, the format reads "&c[VIP] Steve" before colouring.
							for (String key : Main.plugin.groupsFile.getConfigurationSection("Groups").getKeys(false))
							{
								player.sendMessage(this.cc("&6Group: &r" + key + " &6Permission: &r" + Main.plugin.groupsFile.getString("Groups." + key + ".Permission") + " &6Format: &r" + Main.plugin.groupsFile.getString("Groups." + key + ".Prefix") + player.getName() + Main.plugin.groupsFile.getString("Groups." + key + ".Suffix")));
							}
							return true;
						}
						else {
							// Stays null unless some configured key matches args[1], and a null
							// value leads to the no-group message.
							String groupfound = null;
							for (String key : Main.plugin.groupsFile.getConfigurationSection("Groups").getKeys(false))
							{
								// The match ignores case but keeps the stored key's spelling, so
								// typing "VIP" against key "vip" writes to Groups.vip.Prefix. If
								// two keys differ only in case, the last one iterated wins.
								if (args[1].equalsIgnoreCase(key)) {
									groupfound = key;
								}
							}
							if (groupfound != null) {
								if (args.length > 2) {
									if (args[2].equalsIgnoreCase("prefix")) {
										if (!player.hasPermission("easynametagedit.group.prefix") && !player.hasPermission("easynametagedit.group.*") && !player.hasPermission("easynametagedit.*")) {
											player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
											return true;
										}
										if (args.length > 3) {
											final StringBuilder sb = new StringBuilder();
											// The loop starts at 3, so i > 0 always holds and a
											// space goes before every word, the first included.
											// For args "group", "vip", "prefix", "&cVIP", "Boss",
											// sb is " &cVIP Boss", and substring(1), which skips
											// the leading space, gives "&cVIP Boss".
											for (int i = 3; i < args.length; ++i) {
												if (i > 0) {
													sb.append(" ");
												}
												sb.append(args[i]);
											}
											// The value stored is the joined text without its
											// leading space, so multi-word prefixes survive as one
											// string.
											Main.plugin.groupsFile.set("Groups." + groupfound + ".Prefix", sb.substring(1));
											// The change is written with SaveConfigs before
											// ReloadConfigsFiles runs, in the same order used by
											// every other edit branch.
											Main.plugin.SaveConfigs();
											Main.plugin.ReloadConfigsFiles();
											player.sendMessage(this.cc(Main.plugin.setgroupPrefixMessage.replace("%prefix%", Main.plugin.prefixMessage)
													.replace("%group%", groupfound)
													.replace("%groupprefix%", sb.substring(1))));
											return true;
										}
										else {
											player.sendMessage(this.cc("&b/" + commandLabel + " group <group> prefix <value>"));
											return true;
										}
									}
									else if (args[2].equalsIgnoreCase("suffix")) {
										if (!player.hasPermission("easynametagedit.group.suffix") && !player.hasPermission("easynametagedit.group.*") && !player.hasPermission("easynametagedit.*")) {
											player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
											return true;
										}
										if (args.length > 3) {
											final StringBuilder sb = new StringBuilder();
											// Joins args[3] onwards with the same leading-space
											// pattern as the prefix branch, trimmed again by
											// substring(1).
											for (int i = 3; i < args.length; ++i) {
												if (i > 0) {
													sb.append(" ");
												}
												sb.append(args[i]);
											}
											Main.plugin.groupsFile.set("Groups." + groupfound + ".Suffix", sb.substring(1));
											Main.plugin.SaveConfigs();
											Main.plugin.ReloadConfigsFiles();
											player.sendMessage(this.cc(Main.plugin.setgroupSuffixMessage.replace("%prefix%", Main.plugin.prefixMessage)
													.replace("%group%", groupfound)
													.replace("%groupsuffix%", sb.substring(1))));
											return true;
										}
										else {
											player.sendMessage(this.cc("&b/" + commandLabel + " group <group> suffix <value>"));
											return true;
										}
									}
									else {
										// An unknown third word for a known group lists both valid
										// forms rather than the generic usage message.
										player.sendMessage(this.cc("&b/" + commandLabel + " group <group> prefix <value>"));
										player.sendMessage(this.cc("&b/" + commandLabel + " group <group> suffix <value>"));
										return true;
									}
								}
								else {
									player.sendMessage(this.cc("&b/" + commandLabel + " group <group> prefix <value>"));
									player.sendMessage(this.cc("&b/" + commandLabel + " group <group> suffix <value>"));
									return true;
								}
							}
							else {
								// %group% is filled with the name exactly as typed, since no
								// stored key matched it.
								player.sendMessage(this.cc(Main.plugin.noGroupMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%group%", args[1])));
								return true;
							}
						}
					}
					else {
						// "group" with nothing after it gets the same generic usage reply as an
						// unknown subcommand.
						player.sendMessage(this.cc(Main.plugin.usageMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%command%", commandLabel)));
						return true;
					}
				}
				else if (args[0].equalsIgnoreCase("player")) {
					if (args.length > 1) {
						// Bukkit.getPlayer only finds online players. The lookup runs before the
						// permission checks below, so an unknown name gets the no-player reply
						// whatever the sender may do.
						final Player target = Bukkit.getPlayer(args[1]);
						if (target == null) {
							player.sendMessage(this.cc(Main.plugin.noPlayerMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", args[1])));
							return true;
						}
						if (args.length > 2) {
							if (args[2].equalsIgnoreCase("prefix")) {
								if (!player.hasPermission("easynametagedit.player.prefix") && !player.hasPermission("easynametagedit.player.*") && !player.hasPermission("easynametagedit.*")) {
									player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
									return true;
								}
								if (args.length > 3) {
									final StringBuilder sb = new StringBuilder();
									for (int i = 3; i < args.length; ++i) {
										if (i > 0) {
											sb.append(" ");
										}
										sb.append(args[i]);
									}
									// These four steps make sure the entry has Username, Prefix
									// and Suffix before one field is overwritten. Setting only a
									// prefix therefore leaves Suffix as "&r".
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Username") == null) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Username", target.getName());
									}
									// After this step the stored Username equals the target's
									// current name, so the UUID-keyed entry follows name changes.
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Username") != target.getName()) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Username", target.getName());
									}
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Prefix") == null) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Prefix", "&r");
									}
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Suffix") == null) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Suffix", "&r");
									}
									// Overwrites the "&r" default just written when the entry was
									// new.
									Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Prefix", sb.substring(1));
									Main.plugin.SaveConfigs();
									Main.plugin.ReloadConfigsFiles();
									// %playerprefix% is replaced after cc has run, so & codes in
									// the inserted prefix appear uncoloured in this reply.
									player.sendMessage(this.cc(Main.plugin.setplayerPrefixMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", target.getName())).replace("%playerprefix%", sb.substring(1)));
									return true;
								}
								else {
									player.sendMessage(this.cc("&b/" + commandLabel + " player <username> prefix <value>"));
									return true;
								}
							}
							else if (args[2].equalsIgnoreCase("suffix")) {
								if (!player.hasPermission("easynametagedit.player.suffix") && !player.hasPermission("easynametagedit.player.*") && !player.hasPermission("easynametagedit.*")) {
									player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
									return true;
								}
								if (args.length > 3) {
									// Same argument join as the player prefix branch, starting at
									// args[3].
									final StringBuilder sb = new StringBuilder();
									for (int i = 3; i < args.length; ++i) {
										if (i > 0) {
											sb.append(" ");
										}
										sb.append(args[i]);
									}
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Username") == null) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Username", target.getName());
									}
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Username") != target.getName()) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Username", target.getName());
									}
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Prefix") == null) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Prefix", "&r");
									}
									if (Main.plugin.playersFile.getString("Players." + target.getUniqueId() + ".Suffix") == null) {
										Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Suffix", "&r");
									}
									// Only the Suffix changes. A prefix set earlier stays, and a
									// new entry keeps its "&r" prefix.
									Main.plugin.playersFile.set("Players." + target.getUniqueId() + ".Suffix", sb.substring(1));
									Main.plugin.SaveConfigs();
									Main.plugin.ReloadConfigsFiles();
									// As with the prefix reply, the %playersuffix% text is
									// inserted after colour translation.
									player.sendMessage(this.cc(Main.plugin.setplayerSuffixMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", target.getName())).replace("%playersuffix%", sb.substring(1)));
									return true;
								}
								else {
									player.sendMessage(this.cc("&b/" + commandLabel + " player <username> suffix <value>"));
									return true;
								}
							}
							else if (args[2].equalsIgnoreCase("clear")) {
								if (!player.hasPermission("easynametagedit.player.clear") && !player.hasPermission("easynametagedit.player.*") && !player.hasPermission("easynametagedit.*")) {
									player.sendMessage(this.cc(Main.plugin.permissionMessage.replace("%prefix%", Main.plugin.prefixMessage)));
									return true;
								}
								// Setting the UUID path to null drops the whole entry, Username
								// included. A later prefix or suffix command rebuilds it with "&r"
								// defaults.
								Main.plugin.playersFile.set("Players." + target.getUniqueId(), null);
								Main.plugin.SaveConfigs();
								Main.plugin.ReloadConfigsFiles();
								player.sendMessage(this.cc(Main.plugin.clearPlayerMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%player%", target.getName())));
								return true;
							}
							else {
								// An unrecognised action word lists all three player forms.
								player.sendMessage(this.cc("&b/" + commandLabel + " player <username> prefix <value>"));
								player.sendMessage(this.cc("&b/" + commandLabel + " player <username> suffix <value>"));
								player.sendMessage(this.cc("&b/" + commandLabel + " player <username> clear"));
								return true;
							}
						}
						else {
							player.sendMessage(this.cc("&b/" + commandLabel + " player <username> prefix <value>"));
							player.sendMessage(this.cc("&b/" + commandLabel + " player <username> suffix <value>"));
							player.sendMessage(this.cc("&b/" + commandLabel + " player <username> clear"));
							return true;
						}
					}
					else {
						// "player" with no username falls back to the generic usage message, with
						// %command% set to the alias typed.
						player.sendMessage(this.cc(Main.plugin.usageMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%command%", commandLabel)));
						return true;
					}
				}
				else {
					player.sendMessage(this.cc(Main.plugin.usageMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%command%", commandLabel)));
					return true;
				}
			}
			else {
				player.sendMessage(this.cc(Main.plugin.usageMessage.replace("%prefix%", Main.plugin.prefixMessage).replace("%command%", commandLabel)));
				return true;
			}
		}
		// Reached only when the label is not easynametagedit. Nothing is sent.
		return true;
	}
	
	/**
	 * Translates '&' followed by a valid colour or format code into Minecraft's section-sign code,
	 * so "&cHi" shows as red "Hi". Text without such codes passes through unchanged.
	 */
	public String cc(final String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}

}
