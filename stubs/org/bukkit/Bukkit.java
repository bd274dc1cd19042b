// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }

	public static Server getScheduler() { return server; }

	public static Player getPlayer(String name) { return server.players.get(name); }

	public static CommandSender getConsoleSender() { return server.console; }
}
