package me.Valronor.PvP2;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for bStats' Metrics, which reports usage to the bStats service; that service can't be reached here, so it does nothing.
public class Metrics {
	public Metrics(JavaPlugin plugin) {
	}
}
