/*
 * In Bukkit, Server is an interface the platform implements. Here it is a class that makes a
 * player the first time a name is mentioned and plays console lines as scripted ops, permissions,
 * held items, hits and deaths.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for a Bukkit server: loads plugin jars, then plays players, hits and deaths from console lines.
public class Server {
	public final List<String> log = new ArrayList<>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> owners = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		public boolean hasPermission(String node) {
			return true;
		}
	};

	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		for (String jar : args) {
			server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.console(line);
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.setEnabled(false);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void print(String line) {
		log.add(line);
		System.out.println(line);
	}

	@SuppressWarnings("unchecked")
	public void loadPlugin(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(folder, "plugins/" + description.getName()));
		description.getCommands().forEach((name, options) -> {
			List<String> labels = new ArrayList<>(List.of(name));
			Object aliases = options == null ? null : options.get("aliases");
			if (aliases instanceof List) {
				labels.addAll((List<String>) aliases);
			} else if (aliases != null) {
				labels.add(aliases.toString());
			}
			for (String label : labels) {
				owners.put(label.toLowerCase(), plugin);
				commands.put(label.toLowerCase(), new Command(name));
			}
		});
		plugins.add(plugin);
		plugin.setEnabled(true);
		print((plugin.isEnabled() ? "Enabled " : "Disabled ") + description.getName() + " v" + description.getVersion());
	}

	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "op" -> player(words[1]).setOp(true);
			case "perm" -> player(words[1]).permissions.add(words[2]);
			case "hold" -> player(words[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2].toUpperCase())));
			case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
			case "hit" -> {
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player(words[1]), player(words[2]));
				pluginManager.callEvent(event);
				print("hit " + (event.isCancelled() ? "cancelled" : "went through"));
			}
			case "die" -> {
				Player player = player(words[1]);
				player.setHealth(0);
				PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
				pluginManager.callEvent(event);
				print(event.getDeathMessage() == null ? "no death message" : "death message: " + event.getDeathMessage());
				print(player.getName() + ": health " + player.getHealth() + ", food " + player.getFoodLevel() + ", at " + player.getLocation());
			}
			default -> dispatch(console, words);
			}
		} catch (Exception e) {
			print("Error: " + (e.getCause() == null ? e : e.getCause()));
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].toLowerCase();
		if (!owners.containsKey(label)) {
			print("Unknown command: " + words[0]);
			return;
		}
		if (!owners.get(label).isEnabled()) {
			print("Cannot execute command " + words[0] + ": its plugin is disabled");
			return;
		}
		// The boolean from onCommand is dropped and no plugin.yml permission is tested. Bukkit
		// tests the command's permission and sends its usage text, if any, when onCommand returns
		// false.
		owners.get(label).onCommand(sender, commands.get(label), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
