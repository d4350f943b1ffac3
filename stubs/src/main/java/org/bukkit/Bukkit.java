package org.bukkit;

// Stand-in for Bukkit's static entry point: answers the stand-in Server that was made last.
public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces any earlier server, unlike Bukkit, which refuses a second.
	 */
	static void setServer(Server server) {
		Bukkit.server = server;
	}
}
