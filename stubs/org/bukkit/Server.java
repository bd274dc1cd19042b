// Stand-in for a Bukkit server, not a real one: it loads the plugin that plugin.yml names, runs it on one
// thread and takes console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final Map<String, Sender> players = new HashMap<>();
	public final Sender console = new Sender("CONSOLE", null, null);
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private final List<String> labels = new ArrayList<>();
	private final JavaPlugin plugin;
	private long tick;

	@SuppressWarnings("unchecked")
	public Server() throws Exception {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.configFile = new File("plugins/" + description.get("name"), "config.yml");
		((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, command) -> {
			labels.add(name);
			labels.addAll(command.getOrDefault("aliases", new ArrayList<>()));
		});
		plugin.onEnable();
	}

	public Server getPluginManager() { return this; }

	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// The id is the task count, and the same Runnable scheduled again replaces its entry;
		// Bukkit gives each task a fresh id.
		tasks.put(task, new long[] { tick + delay, Math.max(1, period) });
		return tasks.size();
	}

	public void tick() {
		tasks.forEach((task, next) -> {
			if (next[0] <= tick) {
				next[0] += next[1];
				task.run();
			}
		});
		tick++;
	}

	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		if (labels.contains(words[0].toLowerCase())) {
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equalsIgnoreCase("say")) {
			// Only the console gets the line, with a [Server] prefix, unlike Bukkit's say, which
			// broadcasts to everyone.
			console.sendMessage("[Server] " + line.trim().substring(4));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}

	public void console(String line) {
		String[] words = line.trim().split(" +");
		Sender player = players.get(words.length > 1 ? words[1] : "");
		try {
			if (words[0].equals("join")) {
				players.put(words[1], new Sender(words[1], () -> words[2], Arrays.asList(words).subList(3, words.length)));
			} else if (words[0].equals("click")) {
				for (int i = words.length > 2 ? Integer.parseInt(words[2]) : 1; i > 0 && players.containsValue(player); i--) {
					for (Listener listener : listeners) {
						for (Method method : listener.getClass().getMethods()) {
							if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerInteractEvent.class) {
								method.invoke(listener, new PlayerInteractEvent(player));
							}
						}
					}
				}
			} else if (words[0].equals("as")) {
				dispatchCommand(player, line.trim().split(" +", 3)[2]);
			} else {
				dispatchCommand(console, line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) lines.add(in.nextLine());
			lines.add("stop");
		}).start();
		Server server = new Server();
		for (;;) {
			for (String line; (line = lines.poll()) != null; server.console(line)) {
				if (line.trim().equals("stop")) System.exit(0);
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	public class Sender implements org.bukkit.entity.Player {
		public final List<String> messages = new ArrayList<>();
		private final String name;
		private final World world;
		private final List<String> permissions;

		Sender(String name, World world, List<String> permissions) {
			this.name = name;
			this.world = world;
			this.permissions = permissions;
		}

		public String getName() { return name; }

		/**
		 * Null permissions, as the console has, grant everything; otherwise only listed nodes
		 * count, with none of Bukkit's permission defaults.
		 */
		public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
			messages.add(message);
		}

		public World getWorld() { return world; }

		public void kickPlayer(String message) {
			// The kick text lands in the player's own messages, where Bukkit shows it as the
			// disconnect reason.
			sendMessage(message);
			players.remove(name);
		}
	}
}
