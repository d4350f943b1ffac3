package org.bukkit;

import java.util.regex.Pattern;

// Stand-in for Bukkit's ChatColor: only the colour code translation.
public final class ChatColor {
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		// Keeps the code letter's case, unlike Bukkit, which lowercases it.
		return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])", "\u00a7");
	}
}
