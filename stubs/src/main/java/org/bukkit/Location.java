package org.bukkit;

// Stand-in for Bukkit's Location: a point in the one world.
public record Location(double x, double y, double z) {
}
