package org.bukkit;

// Stand-in for Bukkit's World: the one world, with its spawn point.
public class World {
	/**
	 * Always this point, unlike Bukkit, where the spawn can be moved.
	 */
	public Location getSpawnLocation() {
		return new Location(0, 64, 0);
	}
}
