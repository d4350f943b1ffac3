package org.bukkit.entity;

// Stand-in for Bukkit's Entity: something that can hit or be hit.
public interface Entity {
	String getName();

	EntityType getType();
}
