// Stand-in for the Bukkit API.
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }

	/**
	 * Unlike Bukkit, gives the server itself as the scheduler.
	 */
	public static Server getScheduler() { return server; }

	public static Server.Sender getPlayer(String name) { return server.players.get(name); }

	public static Server.Sender getConsoleSender() { return server.console; }
}
