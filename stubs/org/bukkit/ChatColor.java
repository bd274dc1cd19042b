// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), GOLD('6'), WHITE('f'), RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00a7" + code; }

	public static String translateAlternateColorCodes(char alternate, String text) {
		// Unlike Bukkit, leaves the code letter's case unchanged.
		return text.replaceAll(java.util.regex.Pattern.quote("" + alternate) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}
}
