package org.bukkit.entity;

// Stand-in for Bukkit's EntityType: players, and a mob for the tests.
public enum EntityType {
	PLAYER, ZOMBIE
}
