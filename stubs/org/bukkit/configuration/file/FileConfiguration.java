// Stand-in for the Bukkit API: a plugin's settings, by path, over their defaults.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration extends LinkedHashMap<String, Object> {
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public FileConfiguration options() { return this; }

	public void copyDefaults(boolean copy) {
		if (copy) defaults.forEach(this::putIfAbsent);
	}

	public void set(String path, Object value) { put(path, value); }

	/**
	 * Keys are flat: unlike Bukkit, a dotted path is not split into nested sections.
	 */
	private Object find(String path) { return getOrDefault(path, defaults.get(path)); }

	public int getInt(String path) { return find(path) instanceof Number ? ((Number) find(path)).intValue() : 0; }

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(find(path)); }

	public String getString(String path) { return Objects.toString(find(path), null); }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (find(path) instanceof List) for (Object item : (List<?>) find(path)) list.add(String.valueOf(item));
		return list;
	}
}
