/*
 * Runs the plugin end to end: each test deletes config.yml and builds a fresh Server, which loads
 * and enables the plugin, then feeds it console lines such as join, click, as and plain commands.
 * Time moves only through second(), so clicks made without it fall in one counting period.
 * Assertions read the messages each sender recorded and the saved file.
 */
package me.Bralevan.AntiKillAura;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.junit.*;

public class MainTest {
	static final Path CONFIG = Paths.get("plugins/AntiKillAura/config.yml");
	static final String TAG = "\u00a70[\u00a76AntiKillAura\u00a70] \u00a7f";
	Server server;

	@Before
	public void start() throws Exception {
		// Deleted before the Server is built, because enabling the plugin writes this file.
		Files.deleteIfExists(CONFIG);
		server = new Server();
	}

	@After
	public void end() throws Exception {
		Files.deleteIfExists(CONFIG);
	}

	void run(String... lines) {
		for (String line : lines) server.console(line);
	}

	void second() {
		// Twenty ticks make one second and run any repeating task that falls due.
		for (int tick = 0; tick < 20; tick++) server.tick();
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(CONFIG));
	}

	@Test
	public void startSavesDefaultsAndKeepsSetValues() throws Exception {
		assertEquals("KickMessage: '&4[AntiKillaura] You are kicked for hacking!'\nMaxClicks: 8\nEnabledWorlds: []\n"
				+ "CustomCommand: ['say [AntiKillAura] %player% has been kicked for hacking!']\nSeconds: 1\n"
				+ "SecondsPerMessage: 1\nKickPlayer: true\nCustomCommandUse: true\n", config());
		run("aka setseconds 3");
		// A second start re-reads the file; 3 survives because defaults only fill absent keys.
		server = new Server();
		assertTrue(config().contains("\nSeconds: 3\n"));
	}

	@Test
	public void clickLimit() throws Exception {
		run("join Alex world aka.admin", "join Cat nether", "join Dan world aka.bypass");
		List<String> alex = server.players.get("Alex").messages;
		run("as Alex aka addworld");
		// Alex stays below 8, Cat's nether is not enabled and Dan bypasses, so nobody is kicked.
		for (int period = 0; period < 3; period++) {
			run("click Alex 7", "click Cat 9", "click Dan 9");
			second();
		}
		assertEquals(3, server.players.size());
		// Eight clicks in one period reach MaxClicks 8 and kick Alex.
		run("click Alex 8");
		assertEquals(Arrays.asList(TAG + "AntiKillAura enabled in world: world",
				"\u00a74[AntiKillaura] You are kicked for hacking!"), alex);
	}

	@Test
	public void alertUntilReloadTurnsItOff() throws Exception {
		run("join Alex world aka.admin", "as Alex aka addworld", "click Alex 8");
		second();
		// With the custom command off after the reload, Bob's clicks add no second say line.
		Files.write(CONFIG, config().replace("CustomCommandUse: true", "CustomCommandUse: false").getBytes());
		run("aka reload", "join Bob world", "click Bob 8");
		second();
		assertEquals(Arrays.asList("[Server] [AntiKillAura] Alex has been kicked for hacking!", TAG + "Config reloaded!"),
				server.console.messages);
	}

	@Test
	public void setMaxClicksAppliesAtOnce() throws Exception {
		// No tick passes, so the three clicks count against the new limit at once.
		run("join Alex world aka.admin", "as Alex aka addworld", "as Alex antikillaura setmaxclicks 3", "click Alex 3");
		assertTrue(server.players.isEmpty());
	}

	@Test
	public void view() throws Exception {
		// The console holds every permission, and clicks without a tick still show as 3.
		run("join Alex world aka.admin", "join Bob nether", "as Alex aka addworld", "aka view Alex", "click Alex 3",
				"aka view Alex", "aka view Nobody", "aka view Bob");
		assertEquals(Arrays.asList(TAG + "Alex has 0 clicks per second!", TAG + "Alex has 3 clicks per second!",
				TAG + "Player isn't online!", TAG + "AntiKillAura isn't enabled in Bob's world!"), server.console.messages);
	}

	@Test
	public void permissionsAndCommandList() throws Exception {
		// Bob holds only aka.setseconds: four denials, three command lists, then the allowed
		// command.
		run("join Bob world aka.setseconds", "as Bob aka reload", "as Bob aka addworld", "as Bob aka setmaxclicks 1",
				"as Bob aka view Bob", "as Bob aka", "as Bob aka foo", "as Bob aka foo bar", "as Bob aka setseconds 2");
		List<String> said = server.players.get("Bob").messages;
		for (int i = 0; i < 7; i++) {
			assertTrue(said.get(i).startsWith(TAG + (i < 4 ? "\u00a7cYou do not have permissions" : "Commands: ")));
		}
		assertEquals(TAG + "Set Reset Interval to 2 seconds", said.get(7));
	}
}
