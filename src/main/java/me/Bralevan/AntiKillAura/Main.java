/*
 * Counts how often each player interacts within a time window and kicks or reports those who reach
 * a configured limit. onClick keeps a per-player count in clicks for players in worlds listed in
 * the config, and a repeating task zeroes those counts every Seconds seconds. When a count reaches
 * MaxClicks the player is optionally kicked and their name is queued in reported, which a second
 * repeating task drains by running the configured console commands. The /aka commands edit config
 * values or show a player's current count, and both repeating tasks run on the main server thread.
 */
package me.Bralevan.AntiKillAura;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Per-player interaction count for the current window. A player has no entry until their first
	 * counted interaction, and the entry is removed after a report.
	 */
	Map<Player, Integer> clicks = new HashMap<Player, Integer>();
	String tag = ChatColor.BLACK + "[" + ChatColor.GOLD + "AntiKillAura" + ChatColor.BLACK + "] " + ChatColor.WHITE;
	String noperms = ChatColor.RED + "You do not have permissions to perform this command!";
	String commands = "Commands: /aka setmaxclicks (Set's the maximum amount of clicks a player can have before getting kicked/warned), "
			+ "/aka reload (Reloads AntiKillAura), "
			+ "/aka setseconds (Sets the update seconds), "
			+ "/aka view [Player] (Views how many clicks per second a player has), "
			+ "/aka addworld (Adds a world that AntiKillAura can be enabled in)";
	/**
	 * Names queued by onClick and drained by the alert task, so a name may appear more than once
	 * if a player is reported again before the next pass.
	 */
	List<String> reported = new ArrayList<String>();
	Map<Player, Integer> caka = new HashMap<Player, Integer>();

	public void onEnable()
	{
		// Save default configurations
		getConfig().addDefault("KickMessage", "&4[AntiKillaura] You are kicked for hacking!");
		getConfig().addDefault("MaxClicks", 8);
		getConfig().addDefault("EnabledWorlds", new ArrayList<String>());
		List<String> customCommands = new ArrayList<String>();
		customCommands.add("say [AntiKillAura] %player% has been kicked for hacking!");
		getConfig().addDefault("CustomCommand", customCommands);
		getConfig().addDefault("Seconds", 1);
		getConfig().addDefault("SecondsPerMessage", 1);
		getConfig().addDefault("KickPlayer", true);
		getConfig().addDefault("CustomCommandUse", true);
		// Copying defaults writes any missing keys into the saved file while leaving values that
		// already exist untouched.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// Activate Events
		getServer().getPluginManager().registerEvents(this, this);
		
		// Clicks per Second Scheduler
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			@Override
			public void run() {
				// Only the values of existing keys change here, so the key set is never altered
				// while it is being iterated.
				for(Player p : clicks.keySet())
				{
					// Only players who already have an entry are reset.
					clicks.put(p, 0);
				}
			}
		}, 0L, 20 * getConfig().getInt("Seconds"));
		
		// Alert Scheduler
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			@Override
			public void run() {
				for(String s : reported)
				{
					// The flag is checked for each queued name, but the list is cleared below
					// either way, so names are dropped when the flag is off.
					if(getConfig().getBoolean("CustomCommandUse"))
					{
						List<String> customCommands = getConfig().getStringList("CustomCommand");
						for(String x : customCommands)
						{
							// Only the local copy changes, so the stored command template keeps
							// its %player% placeholder for the next name.
							x = x.replace("%player%", s);
							Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), x);
						}
					}
				}
				caka.clear();
				// Clearing after dispatching means each queued name triggers the commands only
				// once per pass.
				reported.clear();
			}
		}, 0L, 20 * getConfig().getInt("SecondsPerMessage"));
		
		// Metrics
		metrics();
	}
	
	public void metrics()
	{
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(label.equalsIgnoreCase("aka") || label.equalsIgnoreCase("antikillaura"))
		{
			if(args.length == 1)
			{
				if(args[0].equalsIgnoreCase("reload"))
				{
					if(sender.hasPermission("aka.reload") || sender.hasPermission("aka.admin"))
					{
						reloadConfig();
						sender.sendMessage(tag + "Config reloaded!");
					}else
					{
						sender.sendMessage(tag + noperms);
					}
				}else if(args[0].equalsIgnoreCase("addworld") && sender instanceof Player)
				{
					if(sender.hasPermission("aka.addworld") || sender.hasPermission("aka.admin"))
					{
						// The world comes from the sender's current location, which is why this
						// subcommand is only handled for player senders.
						String world = ((Player) sender).getWorld().getName();
						sender.sendMessage(tag + "AntiKillAura enabled in world: " + world);
						List<String> worlds = getConfig().getStringList("EnabledWorlds");
						// No duplicate check is made, so adding the same world twice stores it
						// twice; worldEnabled's contains treats both the same.
						worlds.add(world);
						getConfig().set("EnabledWorlds", worlds);
						saveConfig();
					}else
					{
						sender.sendMessage(tag + noperms);
					}
				}else
				{
					sender.sendMessage(tag + commands);
				}
			}else if(args.length == 2)
			{
				// The pattern accepts only an optional minus sign followed by digits, so any other
				// value falls through to the command list.
				if(args[0].equalsIgnoreCase("setmaxclicks") && args[1].matches("-?\\d+"))
				{
					if(sender.hasPermission("aka.setmaxclicks") || sender.hasPermission("aka.admin"))
					{
						getConfig().set("MaxClicks", Integer.parseInt(args[1]));
						sender.sendMessage(tag + "Set Max Clicks to " + args[1]);
						saveConfig();
					}else
					{
						sender.sendMessage(tag + noperms);
					}
				}else if(args[0].equalsIgnoreCase("setseconds") && args[1].matches("-?\\d+"))
				{
					if(sender.hasPermission("aka.setseconds") || sender.hasPermission("aka.admin"))
					{
						getConfig().set("Seconds", Integer.parseInt(args[1]));
						sender.sendMessage(tag + "Set Reset Interval to " + args[1] + " seconds");
						saveConfig();
					}else
					{
						sender.sendMessage(tag + noperms);
					}
				}else if(args[0].equalsIgnoreCase("view"))
				{
					if(sender.hasPermission("aka.view") || sender.hasPermission("aka.admin"))
					{
						Player p = Bukkit.getPlayer(args[1]);
						if(p == null)
						{
							sender.sendMessage(tag + "Player isn't online!");
						}else if(worldEnabled(p.getWorld().getName()))
						{
							// A missing entry means no counted interactions in this window, so 0
							// is shown.
							sender.sendMessage(tag + p.getName() + " has " + (clicks.get(p) == null ? 0 : clicks.get(p)) + " clicks per second!");
						}else
						{
							sender.sendMessage(tag + "AntiKillAura isn't enabled in " + p.getName() + "'s world!");
						}
					} else
					{
						sender.sendMessage(tag + noperms);
					}
				}
				else
				{
					sender.sendMessage(tag + commands);
				}
			}else
			{
				sender.sendMessage(tag + commands);
			}
		}
		
		// Returning true on every path keeps Bukkit from printing the command's usage text.
		return true;
	}
	
	@EventHandler
	public void onClick(PlayerInteractEvent e)
	{
		if(worldEnabled(e.getPlayer().getWorld().getName()))
		{
			// Players with the bypass permission never get an entry in clicks.
			if(e.getPlayer().hasPermission("aka.bypass"))
			{
				return;
			}
			
			if(clicks.get(e.getPlayer()) == null)
			{
				clicks.put(e.getPlayer(), 1);
			}else if(clicks.get(e.getPlayer()) >= getConfig().getInt("MaxClicks") - 1)
			{
				if(getConfig().getBoolean("KickPlayer"))
				{
					e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', getConfig().getString("KickMessage")));
				}
				reported.add(e.getPlayer().getName());
				
				clicks.put(e.getPlayer(), clicks.get(e.getPlayer()) + 1);
				// Removing the entry starts the player over from 1 on their next counted
				// interaction.
				clicks.remove(e.getPlayer());
				Logger.getLogger("Minecraft").info("[AntiKillAura] " + e.getPlayer().getName() + " has more than " + getConfig().getInt("MaxClicks") + " clicks per second!"); 
			}else
			{
				clicks.put(e.getPlayer(), clicks.get(e.getPlayer()) + 1);
			}
		}
	}
	
	public boolean worldEnabled(String world)
	{
		// The match is exact and case-sensitive against the saved list, which is read from the
		// config on every call.
		return getConfig().getStringList("EnabledWorlds").contains(world);
	}
}
