// Stand-in for the Bukkit API: a plugin, its config.yml read and written by SnakeYAML.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	public File configFile;
	private FileConfiguration config;

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Unlike Bukkit, sets no defaults from a bundled config.yml resource.
		config = new FileConfiguration();
		if (configFile.exists()) {
			try (InputStream in = new FileInputStream(configFile)) {
				Map<String, Object> read = new Yaml().load(in);
				if (read != null) config.putAll(read);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void saveConfig() {
		configFile.getParentFile().mkdirs();
		try (Writer out = new FileWriter(configFile)) {
			// Lists of scalars come out in flow style, as [a, b], where Bukkit writes block style.
			new Yaml().dump(getConfig(), out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Server getServer() { return Bukkit.getServer(); }

	public void onEnable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
