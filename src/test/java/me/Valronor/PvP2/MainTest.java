package me.Valronor.PvP2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * The chat prefix expected before the plugin's own messages, written with § colour codes as
	 * the log stores them.
	 */
	static final String PREFIX = "§9[PvPManager] §f";
	/**
	 * JUnit gives each test its own empty folder, so files from one test never reach another.
	 */
	@TempDir
	File dir;
	Server server;

	@BeforeEach
	void start() throws Exception {
		// Each new Server also becomes the one Bukkit.getServer returns. Player.sendMessage prints
		// there, so after a restart messages land in the newest log.
		server = new Server(dir);
		// The test class loader finds plugin.yml and the plugin's main class on the test
		// classpath, just as a jar's loader does in Server.main.
		server.loadPlugin(getClass().getClassLoader());
	}

	List<String> run(String... lines) {
		// The log size before the script marks where its lines begin. The copy returned holds only
		// the lines these commands add and does not change as later lines are printed.
		int from = server.log.size();
		for (String line : lines) {
			server.console(line);
		}
		return new ArrayList<>(server.log.subList(from, server.log.size()));
	}

	Path file(String name) {
		return dir.toPath().resolve("plugins/PvPManager/" + name);
	}

	String read(String name) throws IOException {
		return Files.readString(file(name));
	}

	void turnOn(String setting) throws IOException {
		// This is a plain text replace, so it works only while config.yml holds the exact text
		// "setting: false" and leaves the file unchanged otherwise. Steve is made op so the reload
		// command is allowed.
		Files.writeString(file("config.yml"), read("config.yml").replace(setting + ": false", setting + ": true"));
		run("op Steve", "as Steve pvpwl reload");
	}

	@Test
	void enablesOnFirstAndSecondStart() throws Exception {
		// The first start wrote the default config and the two empty lists.
		assertTrue(read("config.yml").contains("pvp-enabled: true"));
		assertEquals("Whitelist: []", read("whitelist.yml").trim());
		assertEquals("Players: []", read("players.yml").trim());
		// The second start runs on the same folder, with the files the first one wrote.
		start();
		assertTrue(run("op Steve", "as Steve pvpwl list").contains("[Steve]      ---- §9§lPVPMANAGER §7v2.0§f ----"));
		// An unclosed flow list that SnakeYAML cannot parse. The plugin is then expected to stay
		// disabled, so Server.dispatch refuses the command.
		Files.writeString(file("config.yml"), "prefix: [\n");
		start();
		assertEquals(List.of("Cannot execute command pvpwl: its plugin is disabled"), run("as Steve pvpwl list"));
	}

	@Test
	void helpPageUnderNameAndAlias() {
		List<String> help = run("as Steve pvpwl");
		assertTrue(help.contains("[Steve] §9/manager padd §7-§f Add a player to the playerlist"));
		// The alias from plugin.yml maps to the same plugin and Command, so both labels give the
		// same help lines.
		assertEquals(help, run("as Steve manager"));
	}

	@Test
	void addsHeldItem() throws IOException {
		run("op Steve", "hold Steve DIAMOND_SWORD");
		assertTrue(run("as Steve pvpwl add").contains("[Steve] " + PREFIX + "§aDIAMOND_SWORD was added to the whitelist!"));
		// The whitelist is saved in YAML block style, hence the "- " list entry.
		assertTrue(read("whitelist.yml").contains("- DIAMOND_SWORD"));
		assertTrue(run("as Steve pvpwl add").contains("[Steve] " + PREFIX + "§cThat is already on the list!"));
		run("hold Alex BOW");
		// Alex has neither op nor the permission, so the add is refused and the file gains no BOW.
		assertTrue(run("as Alex pvpwl add").contains("[Alex] " + PREFIX + "§cYou do not have permission to do this!"));
		assertFalse(read("whitelist.yml").contains("BOW"));
	}

	@Test
	void removesHeldItem() throws IOException {
		run("op Steve", "hold Steve DIAMOND_SWORD", "as Steve pvpwl add");
		assertTrue(run("as Steve pvpwl remove").contains("[Steve] " + PREFIX + "§aThat was removed from the list!"));
		assertFalse(read("whitelist.yml").contains("DIAMOND_SWORD"));
		assertTrue(run("as Steve pvpwl remove").contains("[Steve] " + PREFIX + "§cThe list does not contain that!"));
	}

	@Test
	void listsWhitelistReloadedFromDisk() throws IOException {
		// A flow-style list written straight to disk; only the reload makes the plugin see it.
		Files.writeString(file("whitelist.yml"), "Whitelist: [BOW]\n");
		assertTrue(run("op Steve", "as Steve pvpwl reload").contains("[Steve] " + PREFIX + "§aThe config was reloaded!"));
		assertTrue(run("as Steve pvpwl list").contains("[Steve] BOW"));
		Files.writeString(file("config.yml"), "prefix: [\n");
		// With the config unparseable again, the reload must not report success.
		assertFalse(run("as Steve pvpwl reload").contains("[Steve] " + PREFIX + "§aThe config was reloaded!"));
	}

	@Test
	void infoAndPerms() {
		assertTrue(run("as Alex pvpwl info").contains("[Alex] §9Version §7- §f2.0"));
		assertTrue(run("as Alex pvpwl perms").contains("[Alex] " + PREFIX + "§cYou do not have permission to do this!"));
		assertTrue(run("perm Alex pvpmanager.admin", "as Alex pvpwl perms").contains("[Alex] §9pvpmanager.bypass §7-§f Bypasses the whitelist"));
	}

	@Test
	void playerlist() throws IOException {
		run("op Steve");
		// Exactly three lines come back: the message framed by two spacer lines. No player named
		// Alex has to exist, because the name is stored as typed.
		assertEquals(List.of("[Steve]    ", "[Steve] " + PREFIX + "§aAlex was added to the playerlist!", "[Steve]    "), run("as Steve pvpwl padd Alex"));
		assertTrue(read("players.yml").contains("- Alex"));
		assertEquals(List.of("[Steve] " + PREFIX + "§cNot enough arguments!"), run("as Steve pvpwl padd"));
		assertTrue(run("as Steve pvpwl plist").contains("[Steve] Alex"));
		assertTrue(run("as Steve pvpwl premove Alex").contains("[Steve] " + PREFIX + "§aThat was removed from the list!"));
		assertFalse(read("players.yml").contains("Alex"));
	}

	@Test
	void consoleIsRefused() {
		// No player name is given, so the line falls to the console sender, which the plugin turns
		// away.
		assertEquals(List.of("[console] Only players can do this!"), run("pvpwl info"));
	}

	@Test
	void whitelistDecidesHits() throws Exception {
		// Setup: the diamond sword is on the whitelist and Bob is on the playerlist.
		run("op Steve", "hold Steve DIAMOND_SWORD", "as Steve pvpwl add", "as Steve pvpwl padd Bob");
		// STICK is not listed, so the hit is cancelled and Alex is told why.
		assertEquals(List.of("[Alex]    ", "[Alex] " + PREFIX + "§cYou cannot hit Steve with that item!", "[Alex]    ", "hit cancelled"), run("hold Alex STICK", "hit Alex Steve"));
		List<String> allowed = run("hold Alex DIAMOND_SWORD", "hit Alex Steve");
		assertEquals(List.of("[Alex]    ", "[Alex] " + PREFIX + "You hit Steve with DIAMOND_SWORD!", "[Alex]    ", "hit went through"), allowed);
		// Bob holds nothing (AIR), yet his hit goes through because he is on the playerlist.
		assertTrue(run("hit Bob Steve").contains("hit went through"));
		// Either bypass node lets the hit through with no message at all.
		assertEquals(List.of("hit went through"), run("perm Carl pvpmanager.bypass", "hit Carl Steve"));
		assertEquals(List.of("hit went through"), run("perm Dave pvpwl.bypass", "hit Dave Steve"));
		// This event is built by hand because console hit lines only go player to player. This
		// Alex is a new Player, apart from the server's, so it holds AIR.
		EntityDamageByEntityEvent mobHit = new EntityDamageByEntityEvent(new Player("Alex"), new Entity() {
			public String getName() {
				return "Zombie";
			}

			public EntityType getType() {
				return EntityType.ZOMBIE;
			}
		});
		server.getPluginManager().callEvent(mobHit);
		assertFalse(mobHit.isCancelled());
		// The same event object is sent again. It was not cancelled the first time, so the second
		// call decides afresh.
		turnOn("whitelist-affects-mobs");
		// Events called directly print no hit summary, so the log is sliced from here by hand.
		int from = server.log.size();
		server.getPluginManager().callEvent(mobHit);
		assertTrue(mobHit.isCancelled());
		assertEquals(List.of("[Alex]    ", "[Alex] " + PREFIX + "§cYou cannot hit Zombie with that item!", "[Alex]    "), server.log.subList(from, server.log.size()));
	}

	@Test
	void blacklistCancelsListedItem() throws IOException {
		run("op Steve", "hold Steve DIAMOND_SWORD", "as Steve pvpwl add");
		turnOn("whitelist-counts-as-blacklist");
		assertEquals(List.of("[Alex]    ", "[Alex] " + PREFIX + "§cYou cannot hit Steve with that item!", "[Alex]    ", "hit cancelled"), run("hold Alex DIAMOND_SWORD", "hit Alex Steve"));
		assertTrue(run("hold Alex STICK", "hit Alex Steve").contains("hit went through"));
	}

	@Test
	void respawnsByPermissionAndHidesDeathMessage() throws Exception {
		List<String> respawned = run("perm Alex pvpmanager.respawn", "die Alex");
		assertTrue(respawned.contains("death message: Alex died"));
		assertTrue(respawned.contains("Alex: health 20.0, food 20, at Location[x=100.0, y=64.0, z=-40.0]"));
		// Without the node, Bob stays at 0 health at the world spawn where he joined, and is told
		// why.
		List<String> dead = run("die Bob");
		assertTrue(dead.contains("[Bob] " + PREFIX + "§cYou have no permission to respawn automatically!"));
		assertTrue(dead.contains("Bob: health 0.0, food 20, at Location[x=0.0, y=64.0, z=0.0]"));
		// Eve is made outside the server and given no bed spawn. The expected spot is then the
		// world spawn.
		Player homeless = new Player("Eve");
		homeless.permissions.add("pvpmanager.respawn");
		homeless.setBedSpawnLocation(null);
		server.getPluginManager().callEvent(new PlayerDeathEvent(homeless, "Eve died"));
		assertEquals(new Location(0, 64, 0), homeless.getLocation());
		// Once this setting is on, the death message is cleared to null, which the die line
		// reports as "no death message".
		turnOn("disable-death-message");
		assertTrue(run("die Alex").contains("no death message"));
	}
}
