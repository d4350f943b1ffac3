package org.bukkit.entity;

// Stand-in for Bukkit's EntityType: the stand-in server has players only.
public enum EntityType {
	PLAYER
}
