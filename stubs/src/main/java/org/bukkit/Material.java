package org.bukkit;

// Stand-in for Bukkit's Material: an empty hand and a few items players fight with.
public enum Material {
	AIR, STICK, WOODEN_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, IRON_AXE, BOW
}
