package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

// Stand-in for Bukkit's Player: joins at the world's spawn with a bed spawn of its own; what it is sent goes to the server's console.
public class Player implements Entity, CommandSender {
	private static final World world = new World();
	public final Set<String> permissions = new HashSet<>();
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean op;
	private double health = 20;
	private int foodLevel = 20;
	private Location location = world.getSpawnLocation();
	/**
	 * Set for every player, whereas Bukkit gives null until a bed spawn has been set.
	 */
	private Location bedSpawnLocation = new Location(100, 64, -40);

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Stored as given, without Bukkit's check that health lies between 0 and the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public World getWorld() {
		return world;
	}

	public Location getBedSpawnLocation() {
		return bedSpawnLocation;
	}

	public void setBedSpawnLocation(Location location) {
		bedSpawnLocation = location;
	}
}
