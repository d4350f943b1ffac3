/*
 * Enforces which held items a player may use to deal damage, with an optional per-player exemption
 * list and an optional respawn on death. Settings, the item list and the player list live in three
 * YAML files in the plugin's data folder. onEnable copies any missing file from the bundled
 * resources and loads all three into the config, whitelist and players fields. The /pvpwl
 * subcommands edit the two lists and write every file back through saveYamls, while hitEvent and
 * playerDeath only read them. Those three fields stay null until firstRun completes, so every
 * handler depends on onEnable having succeeded.
 */
package me.Valronor.PvP2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class is both the plugin and its own event listener: onEnable registers this same instance,
 * so hitEvent and playerDeath share the loaded YAML state with onCommand.
 */
public class Main extends JavaPlugin implements Listener {
	/**
	 * These file handles are all set in onEnable, before firstRun reads them.
	 */
	File configFile;
	File whitelistFile;
	File playersFile;
	/**
	 * config supplies message templates and feature switches. whitelist keeps Material names under
	 * "Whitelist" in Material.toString() form, such as "IRON_SWORD". players keeps plain player
	 * names under "Players".
	 */
	FileConfiguration config;
	FileConfiguration whitelist;
	FileConfiguration players;

	public void onEnable () {
		// The data folder is created first so the resource copies in firstRun have somewhere to
		// write.
		if (!getDataFolder().exists())            {
			getDataFolder().mkdir();
		}
	
		// Registers this instance so that hitEvent and playerDeath receive damage and death
		// events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		configFile = new File (this.getDataFolder(), "config.yml");
		whitelistFile = new File (this.getDataFolder(), "whitelist.yml");
		playersFile = new File (this.getDataFolder(), "players.yml");
		// Any exception thrown during setup disables the plugin after printing its stack trace.
		// This includes the RuntimeException that loadYamls throws on an unreadable file.
		try {
			firstRun ();
		} catch (Exception e) {
			e.printStackTrace ();
			Bukkit.getServer().getPluginManager().disablePlugin(this);
		}
		whitelist.getStringList("Whitelist");
		players.getStringList("Players");




		new Metrics(this);


	}

	/**
	 * Each file is copied from the bundled resource of the same name only when it does not exist
	 * yet, so a server's edited files are never overwritten. The copies must happen before
	 * loadYamls, because loading a missing file throws. New YamlConfiguration objects are created
	 * here so the fields are non-null before they are loaded.
	 */
	private void firstRun () {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), configFile);
		}
		if (!whitelistFile. exists()) {
			whitelistFile.getParentFile().mkdirs();
			copy(getResource("whitelist.yml"), whitelistFile);
		}
		if (!playersFile.exists()) {
			playersFile.getParentFile().mkdirs();
			copy(getResource("players.yml"), playersFile);
		}
		config = new YamlConfiguration();
		whitelist = new YamlConfiguration();
		players = new YamlConfiguration();
		loadYamls();
	}	
	/**
	 * Streams the resource into the file in 1024-byte chunks. The try-with-resources block closes
	 * both streams, and every exception is swallowed. If getResource returns null, in.read throws
	 * a NullPointerException that is caught here, leaving the just-created file empty.
	 */
	private void copy (InputStream in, File file) {
		try (in; OutputStream out = new FileOutputStream(file))
		{
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which ends the loop. For example, a
			// 2500-byte resource is written as 1024, then 1024, then 452 bytes.
			while ((len=in.read(buf))>0)
			{
				out.write(buf,0,len);
			}
		} catch (Exception e) {};
	}
	/**
	 * Writes all three files even when only one list has changed. An IOException is rethrown
	 * unchecked, so a failed save propagates out of the command that triggered it.
	 */
	public void saveYamls () {
		try
		{
			config.save(configFile);
			whitelist.save(whitelistFile);
			players.save(playersFile);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Used both at startup and by the reload subcommand. The files load in a fixed order, so a
	 * failure on an earlier file stops the later ones from loading.
	 */
	public void loadYamls () {
		try
		{
			config.load(configFile);
			whitelist.load(whitelistFile);
			players.load(playersFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void onDisable () {

	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pvpwl")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("Only players can do this!");
				return true;
			}
			final Player player = (Player)sender;
			// With no arguments the sender gets the help listing.
			if (args.length == 0) {
				player.sendMessage("   ");
				player.sendMessage("   ");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("§fPlugin Commands:");
				player.sendMessage("§9/manager reload §7-§f Reloads the config");
				player.sendMessage("§9/manager info §7-§f Displays plugin information");
				player.sendMessage("§9/manager perms §7-§f Displays the permissions");
				player.sendMessage("    ");
				player.sendMessage("§fItemWhitelist Commands:");
				player.sendMessage("§9/manager add §7-§f Add an item to the list");
				player.sendMessage("§9/manager remove §7-§f Remove an item from the list");
				player.sendMessage("§9/manager list §7-§f Displays the item whitelist");
				player.sendMessage("    ");
				player.sendMessage("§fPlayerWhitelist Commands:");
				player.sendMessage("§9/manager padd §7-§f Add a player to the playerlist");
				player.sendMessage("§9/manager premove §7-§f Remove a player from the playerlist");
				player.sendMessage("§9/manager plist §7-§f Displays the playerlist");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("   ");
				player.sendMessage("   ");
				return true;
			}
			// The item comes from the player's main hand, not from an argument: holding an iron
			// sword adds "IRON_SWORD". Access requires pvpmanager.admin, pvpwl.admin or op. In
			// every message, & in the config templates is turned into § colour codes before the
			// {item} placeholder is filled.
			if (args[0].equalsIgnoreCase("add")) {
				if (!player.hasPermission("pvpmanager.admin") && !player.hasPermission("pvpwl.admin") && !player.isOp()) {
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("noperm").replaceAll("&", "§")));
					return true;
				}
				Material mat = player.getInventory().getItemInMainHand().getType();
				// The edited list is written back with set and then saved, so the change reaches
				// both the in-memory config and the file.
				List<String> stringList = whitelist.getStringList("Whitelist");
				String material = mat.toString();
				if (stringList.contains(material)) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("on-list").replaceAll("&", "§")).replace("{item}", mat.toString()));
					player.sendMessage("   ");
				} else {
					stringList.add(material);
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("added").replaceAll("&", "§")).replace("{item}", mat.toString()));
					player.sendMessage("   ");
				}
				stringList.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
				whitelist.set("Whitelist", stringList);
				saveYamls();
				return true;
			}
			else if (args[0].equalsIgnoreCase("remove")) {
				if (!player.hasPermission("pvpmanager.admin") && !player.hasPermission("pvpwl.admin") && !player.isOp()) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("noperm").replaceAll("&", "§")));
					player.sendMessage("   ");
					return true;
				}
				// The main-hand material is checked against the list first. The file is saved only
				// when an entry was actually removed.
				Material mat = player.getInventory().getItemInMainHand().getType();
				if (whitelist.getStringList("Whitelist").contains(mat.toString())) {
					List<String> stringList = whitelist.getStringList("Whitelist");
					stringList.remove(mat.toString());
					whitelist.set("Whitelist", stringList);
					saveYamls();
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("removed").replaceAll("&", "§")).replace("{item}", mat.toString()));
					player.sendMessage("   ");
					return true;
				}
				player.sendMessage("   ");
				player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("not-contain").replaceAll("&", "§")));
				player.sendMessage("   ");
				return true;
			}
			else if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
				// Reload re-reads all three files from disk, so manual edits take effect without a
				// restart. After the reply this branch falls through to the final return true.
				if (!sender.hasPermission("pvpmanager.admin") && !player.hasPermission("pvpwl.admin") && !player.isOp()) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("noperm").replaceAll("&", "§")));
					player.sendMessage("   ");
					return true;
				}
				loadYamls();
				player.sendMessage("   ");
				player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("reloaded").replaceAll("&", "§")));
				player.sendMessage("   ");
			} else if (args[0].equalsIgnoreCase("info")) {
				player.sendMessage("   ");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("§9Author §7- §fExampleDev");
				player.sendMessage("§9Version §7- §f" + getDescription().getVersion());
				player.sendMessage("§9Plugin Thread §7- §fhttps://plugins.example/pvpwhitelist");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("   ");
				return true;
			} else if (args[0].equalsIgnoreCase("perms")) {
				// Only pvpmanager.admin or op is accepted here. Unlike add and remove, pvpwl.admin
				// is not enough.
				if (!player.hasPermission("pvpmanager.admin") && !player.isOp()) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("noperm").replaceAll("&", "§")));
					player.sendMessage("   ");
					return true;
				}
				player.sendMessage("   ");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("§cWere you using an older version of PvPManager(PvPWhitelist)?");
				player.sendMessage("§cThe old permissions still work!");
				player.sendMessage(" ");
				player.sendMessage("§9pvpmanager.admin §7-§f Access to the commands");
				player.sendMessage("§9pvpmanager.bypass §7-§f Bypasses the whitelist");
				player.sendMessage("§9pvpmanager.respawn §7-§f Automaticly respawns on death");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("   ");
			} else if (args[0].equalsIgnoreCase("list")){
				// A player without permission gets no reply at all. Each stored entry is passed
				// through translateAlternateColorCodes before it is shown.
				if (!player.hasPermission("pvpmanager.admin") && !player.hasPermission("pvpwl.admin") && !player.isOp()) {
					return true;
				}
				player.sendMessage("   ");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----" + "  §f" + "\n" + "Whitelist:");
				player.sendMessage("   ");
				for (String item: whitelist.getStringList("Whitelist")) {
					player.sendMessage("   ");
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', item));
					player.sendMessage("   ");
				}
				player.sendMessage("   ");
				player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
				player.sendMessage("   ");
				return true;
			} else if (args[0].equalsIgnoreCase("padd")) {
				// The branch depends on the argument count. One argument replies with
				// not_enough_args, two adds args[1], and three or more reply with an error. Names
				// are compared exactly with List.contains, so "Steve" and "steve" count as
				// different entries.
				if (args.length == 1) {
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("not_enough_args").replaceAll("&", "§")));
				} else if (args.length == 2) {
					if (players.getStringList("Players").contains(args[1])) {
						player.sendMessage("   ");
						player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("on-list").replaceAll("&", "§")).replace("{player}", args[1]));
						player.sendMessage("   ");
					} else {
						// The player list is changed and saved only for holders of
						// pvpmanager.admin.
						if (player.hasPermission("pvpmanager.admin")) {
							List<String> playerList = players.getStringList("Players");
							playerList.add(args[1]);
							players.set("Players", playerList);
							saveYamls();
						}
						player.sendMessage("   ");
						player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("added_player").replaceAll("&", "§")).replace("{player}", args[1]));
						player.sendMessage("   ");
					}
				} else if (args.length >= 3) {
					player.sendMessage("   ");
					player.sendMessage("§cPvPManager currently only supports adding 1 player at a time!");
					player.sendMessage("   ");
				} else {
					player.sendMessage("   ");
					player.sendMessage((config.getString("invalidargs").replace("{args}", args[0])));
					player.sendMessage("   ");
				}
			}


			else if (args[0].equalsIgnoreCase("premove")) {
				{
					// The permission check covers the whole subcommand. With exactly two
					// arguments, args[1] is removed by an exact, case-sensitive match, and the
					// file is saved only when the name was present. Any other argument count ends
					// at the return true further down without changing anything.
					if (player.hasPermission("pvpmanager.admin") || player.hasPermission("pvpwl.admin") || player.isOp()) {
						if (args.length == 1) {
							player.sendMessage("   ");
							player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("not_enough_args").replaceAll("&", "§")));
							player.sendMessage("   ");
						}
						if (args.length == 2) {
							if (players.getStringList("Players").contains(args[1])) {
								player.sendMessage("   ");
								player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("on-list").replaceAll("&", "§")).replace("{player}", args[1]));
								player.sendMessage("   ");
							}
							if (players.getStringList("Players").contains(args[1])) {
								List<String> playerList = players.getStringList("Players");
								playerList.remove(args[1]);
								players.set("Players", playerList);
								saveYamls();
								player.sendMessage("   ");
								player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("removed").replaceAll("&", "§")).replace("{player}", args[1]));
								player.sendMessage("   ");
								return true;
							}
							player.sendMessage("   ");
							player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("not-contain").replaceAll("&", "§")));
							player.sendMessage("   ");
							return true;
						}
						return true;
					}
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("noperm").replaceAll("&", "§")));
					player.sendMessage("   ");
					return true;
				}
			} else if (args[0].equalsIgnoreCase("plist")) {
				// A player without pvpmanager.admin or op falls through to the final return with
				// no reply.
				if (player.hasPermission("pvpmanager.admin") || player.isOp()) {
					player.sendMessage("   ");
					player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----" + " \t §f" + "----" + "\n" + "§9Playerlist:");
					for (String playerName: players.getStringList("Players")) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', playerName));
					}
					player.sendMessage("     ---- §9§l" + getDescription().getName().toUpperCase() + " §7v" + getDescription().getVersion() + "§f ----");
					player.sendMessage("   ");
					return true;
				}
			}
		}
		return true;
	}

	@EventHandler
	public void hitEvent (final EntityDamageByEntityEvent event) {
		// Only hits dealt by a player are handled. A hit on a non-player target is handled only
		// when whitelist-affects-mobs is true; otherwise the method returns here.
		if (!(event.getDamager() instanceof Player) || (!(event.getEntity() instanceof Player) && !config.getBoolean("whitelist-affects-mobs"))) {
			return;

		}
		Player player = (Player)event.getDamager();
		// A player holding either bypass permission skips all checks, unless that player is op, in
		// which case the checks still apply.
		if ((player.hasPermission("pvpmanager.bypass") || player.hasPermission("pvpwl.bypass")) && !player.isOp()) {
			return;
		}
		if (player.getInventory().getItemInMainHand().getType() == null) {
			return;
		}


		Material mat = player.getInventory().getItemInMainHand().getType();
		String m = mat.toString();
		// When pvp-enabled is false nothing below runs, so every hit goes through unchanged.
		if (config.getBoolean("pvp-enabled")) {
			// This branch handles hits on non-player targets. It always returns, so the
			// player-target logic below is never reached for them.
			if (!event.getEntityType().equals(EntityType.PLAYER)) {

				if (config.getBoolean("whitelist-affects-mobs")) {

					// In whitelist mode, a hit is cancelled when the held material is not listed
					// and the attacker's name is not in Players. For example, an unlisted player
					// hitting with an unlisted STICK has the hit cancelled. The "hit" message is
					// sent whenever the material is unlisted, whether or not the attacker is
					// exempt.
					if (!(config.getBoolean("whitelist-counts-as-blacklist"))) {
						if (!whitelist.getStringList("Whitelist").contains(m)) {

							if (!players.getStringList("Players").contains(player.getName())) {
								event.setCancelled(true);

							}
							player.sendMessage("   ");
							player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit").replaceAll("&", "§")).replace("{player}", event.getEntity().getName()));
							player.sendMessage("   ");
						}


						// isCancelled reflects the event's current state, which includes a
						// cancellation made before this handler ran, not only the one set just
						// above.
						if (!event.isCancelled()) {
							player.sendMessage("   ");
							player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit-successfull").replace("{item}", mat.toString()).replace("{player}", event.getEntity().getName())));
							player.sendMessage("   ");
						}

					} else {
						// In blacklist mode the roles flip: a listed material is what gets
						// cancelled, and the Players list is not consulted at all.
						if (whitelist.getStringList("Whitelist").contains(m)) {
							event.setCancelled(true);

							player.sendMessage("   ");
							player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit").replaceAll("&", "§")).replace("{player}", event.getEntity().getName().replaceAll("&", "§")));
							player.sendMessage("   ");
						}
						if (!event.isCancelled()) {
							player.sendMessage("   ");
							player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit-successfull").replace("{item}", mat.toString()).replace("{player}", event.getEntity().getName().replaceAll("&", "§"))));
							player.sendMessage("   ");
						}
					}
				}
				else {
					event.setCancelled(true);
				}
				return;

			}
			// Hits on players follow the same two modes as the mob branch above: in whitelist mode
			// an unlisted material is cancelled unless the attacker is in Players, and in
			// blacklist mode a listed material is cancelled.
			if (!(config.getBoolean("whitelist-counts-as-blacklist"))) {
				if (!whitelist.getStringList("Whitelist").contains(m)) {

					if (!players.getStringList("Players").contains(player.getName())) {
						event.setCancelled(true);

					}
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit").replaceAll("&", "§")).replace("{player}", event.getEntity().getName()));
					player.sendMessage("   ");

				}

				if (!event.isCancelled()) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit-successfull").replace("{item}", mat.toString()).replace("{player}", event.getEntity().getName())));
					player.sendMessage("   ");
				}
			} else {

				if (whitelist.getStringList("Whitelist").contains(m)) {
					event.setCancelled(true);

					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit").replaceAll("&", "§")).replace("{player}", event.getEntity().getName().replaceAll("&", "§")));
					player.sendMessage("   ");
				}


				if (!event.isCancelled()) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("hit-successfull").replace("{item}", mat.toString()).replace("{player}", event.getEntity().getName().replaceAll("&", "§"))));
					player.sendMessage("   ");
				}

			}
		}
	}

	@EventHandler
	public void playerDeath(final PlayerDeathEvent e) {
		Player player = e.getEntity();
		// With auto-respawn on, the player is set to 20 health and 20 food and teleported. If
		// permission-based-respawn is also on, this only happens for players holding
		// pvpmanager.respawn or pvpwl.respawn; the rest get the unsuccessful message.
		if (config.getBoolean("auto-respawn")) {
			if (config.getBoolean("permission-based-respawn")) {
				if (!player.hasPermission("pvpmanager.respawn") && !player.hasPermission("pvpwl.respawn")) {
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("auto-respawn-unsuccesfull").replaceAll("&", "§")));
					player.sendMessage("   ");
				} else {
					player.setHealth(20.0);
					player.setFoodLevel(20);
					// The bed spawn is used when one is set; when it is null, the world's spawn
					// location is used instead.
					player.teleport(player.getBedSpawnLocation() != null ? player.getBedSpawnLocation() : player.getWorld().getSpawnLocation());
					player.sendMessage("   ");
					player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("auto-respawn-succesfull").replaceAll("&", "§")));
					player.sendMessage("   ");
				}
			} else {
				player.setHealth(20.0);
				player.setFoodLevel(20);
				player.teleport(player.getBedSpawnLocation() != null ? player.getBedSpawnLocation() : player.getWorld().getSpawnLocation());
				player.sendMessage("   ");
				player.sendMessage((config.getString("prefix").replaceAll("&", "§")) + (config.getString("auto-respawn-succesfull").replaceAll("&", "§")));
				player.sendMessage("   ");
			}
		}
		// Clearing the death message is independent of the respawn settings. Setting it to null
		// stops the death message from being broadcast.
		if (config.getBoolean("disable-death-message")) {
			e.setDeathMessage(null);
		}

	}
}
