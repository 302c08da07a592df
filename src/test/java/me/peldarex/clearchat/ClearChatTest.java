/*
 * Drives the ClearChat plugin through a console server that prints every message a player or the
 * console receives, and every inventory it opens, as "[NAME] text" lines into an in-memory buffer.
 * The helpers feed console lines or ticks, then drain that buffer and filter it per recipient, so
 * each assertion sees only what happened since the last drain. JUnit makes a new instance per
 * test, so each test gets a fresh buffer, server, empty plugins folder and newly enabled plugin.
 * Saved settings are checked by parsing config.yml from disk with SnakeYAML, and edited as plain
 * text before a reload. Expected clears are rebuilt from the config's own messages.
 */
package me.peldarex.clearchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Each job of the plugin, loaded by the stand-in server from the test classpath and driven by
 * console lines and ticks.
 */
class ClearChatTest {

	@TempDir
	File plugins;

	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	/**
	 * Autoflush makes each line reach the buffer at once, and UTF-8 on both ends keeps the section
	 * sign in ChatColor codes intact when the buffer is decoded.
	 */
	Server server = new Server(new PrintStream(buffer, true, StandardCharsets.UTF_8));
	JavaPlugin plugin;

	@BeforeEach
	void load() throws ReflectiveOperationException {
		// Enabling happens before each test body, and it is what writes config.yml into
		// plugins/ClearChat for the tests to read and edit.
		plugin = server.load(getClass().getClassLoader(), plugins);
	}

	/** Handles the lines and returns what was printed meanwhile. */
	List<String> run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		// Takes everything printed since the last drain; the reset below makes the next call
		// return only newer lines, so run() with no lines just drains.
		List<String> printed = buffer.toString(StandardCharsets.UTF_8).lines().toList();
		buffer.reset();
		return printed;
	}

	/** Handles the lines, then runs one tick for the tasks that they scheduled. */
	List<String> runAndTick(String... lines) {
		// The output of the lines themselves is dropped; only what the tick prints is returned,
		// which is where work deferred to a scheduled task shows up.
		run(lines);
		server.tick();
		return run();
	}

	/** Advances the ticks of that many runs of the auto clear timer, one every 20 ticks. */
	List<String> runs(int count) {
		// Each run is 20 ticks, so runs(299) advances 5980 ticks.
		for (int i = 0; i < count * 20; i++) {
			server.tick();
		}
		return run();
	}

	static List<String> said(List<String> printed, String name) {
		List<String> texts = new ArrayList<>();
		for (String line : printed) {
			// Inventory item lines start with two spaces, so only messages and "opens inventory"
			// lines pass; the prefix length is the name plus "[", "]" and a space, e.g. "[Bea] hi"
			// gives "hi".
			if (line.startsWith("[" + name + "] ")) {
				texts.add(line.substring(name.length() + 3));
			}
		}
		return texts;
	}

	String msg(String key) {
		// Reads the plugin's current in-memory config, so after a reload it returns the edited
		// text, with & codes turned into ChatColor codes as the plugin sends them.
		return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages." + key));
	}

	/** 200 blank lines, then the header, message and footer of that kind of clear. */
	List<String> cleared(String kind, String sender) {
		// One clear is 203 lines, which is where the 203 and 2 * 203 counts in the tests come
		// from; an auto clear passes "" as the sender.
		List<String> lines = new ArrayList<>(Collections.nCopies(200, ""));
		lines.add(msg(kind + "-header"));
		lines.add(msg(kind + "-message").replace("[Player]", sender));
		lines.add(msg(kind + "-footer"));
		return lines;
	}

	Path configFile() {
		return plugins.toPath().resolve("ClearChat/config.yml");
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> section(String name) throws IOException {
		// Parses the file on disk, not the plugin's memory, so the tests see only what the plugin
		// has saved.
		Map<String, Object> config = new Yaml().load(Files.readString(configFile()));
		return (Map<String, Object>) config.get(name);
	}

	int interval() throws IOException {
		// SnakeYAML loads a plain integer as Integer, so the cast holds while the value stays a
		// small whole number.
		return (Integer) section("Options").get("auto-clearchat-interval");
	}

	void editConfig(String from, String to) throws IOException {
		// A plain text replace that does nothing when from is absent, so callers must pass the
		// exact current text, as the interval loop does with interval().
		Files.writeString(configFile(), Files.readString(configFile()).replace(from, to));
	}

	@Test
	void enableWritesEveryDefaultToTheDataFolder() throws IOException {
		try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			// The cast selects assertEquals(Object, Object) for the generic load result; comparing
			// parsed maps ignores key order and layout and checks only values.
			assertEquals((Object) new Yaml().load(bundled), new Yaml().load(Files.readString(configFile())));
		}
	}

	@Test
	void ccWithoutArgumentsOpensTheMenuForAPlayerAndGivesTheConsoleTheUsage() {
		List<String> printed = run("join Alex clearchat.global clearchat.player", "chat Alex /cc", "clearchat");
		assertTrue(printed.contains("[Alex] opens inventory: " + ChatColor.GREEN + "ClearChat Menu"));
		// Alex lacks clearchat.self, so slot 13, the self button in the next test, must stay empty
		// while 11 and 15 show.
		assertTrue(printed.stream().anyMatch(line -> line.startsWith("  11 REDSTONE_BLOCK x1 " + ChatColor.RED + "Global ClearChat")));
		assertFalse(printed.stream().anyMatch(line -> line.startsWith("  13 ")));
		assertTrue(printed.stream().anyMatch(line -> line.startsWith("  15 PLAYER_HEAD x1 " + ChatColor.GREEN + "Player ClearChat")));
		assertEquals(ChatColor.RED + "Incorrect usage. Use /cc help for help!", said(printed, "CONSOLE").get(0));
	}

	@Test
	void helpListsTheCommands() {
		List<String> help = said(run("join Alex clearchat.help", "chat Alex /cc help"), "Alex");
		assertEquals(8, help.size());
		assertEquals(ChatColor.GREEN + "" + ChatColor.BOLD + "ClearChat help:", help.get(0));
	}

	@Test
	void selfClearsOnlyTheSendersChat() {
		List<String> printed = run("join Alex clearchat.self", "join Bea", "chat Alex /cc self");
		assertEquals(cleared("clearchatself", "Alex"), said(printed, "Alex"));
		assertEquals(List.of(), said(printed, "Bea"));
	}

	@Test
	void globalClearsEveryoneButTheIgnoringPlayer() {
		List<String> printed = run("join Alex clearchat.global", "join Bea", "join Cleo clearchat.ignore", "chat Alex /cc global");
		assertEquals(cleared("clearchat", "Alex"), said(printed, "Bea"));
		assertEquals(List.of(msg("ignore-msg").replace("[Player]", "Alex")), said(printed, "Cleo"));
	}

	@Test
	void playerClearsTheNamedPlayersChat() {
		List<String> printed = run("join Alex clearchat.player", "join Bea", "chat Alex /cc player Bea");
		assertEquals(cleared("clearchatplayer", "Alex"), said(printed, "Bea"));
		assertEquals(List.of(), said(printed, "Alex"));
	}

	@Test
	void reloadReadsTheEditedConfig() throws IOException {
		editConfig("by &e[Player]&a.", "by [Player], edited.");
		assertEquals(List.of(msg("reload-msg")), said(run("cc reload"), "CONSOLE"));
		List<String> printed = run("join Bea", "cc global");
		// Index 201 is the message line: 200 blank lines at 0 to 199, then the header at 200, with
		// CONSOLE as the sender.
		assertEquals(ChatColor.GREEN + "The chat has been cleared by CONSOLE, edited.", said(printed, "Bea").get(201));
	}

	@Test
	void configOpensTheConfigMenu() {
		List<String> printed = run("join Alex clearchat.config", "chat Alex /cc config", "cc config");
		assertTrue(printed.contains("[Alex] opens inventory: " + ChatColor.GREEN + "CC Config"));
		assertEquals(ChatColor.RED + "Incorrect usage. Use /cc help for help!", said(printed, "CONSOLE").get(0));
	}

	@Test
	void anyOtherArgumentGivesTheUsage() {
		assertEquals(ChatColor.RED + "Incorrect usage. Use /cc help for help!", said(run("cc nothing"), "CONSOLE").get(0));
	}

	@Test
	void clearChatMenuClicksRunTheirCommands() {
		run("join Alex clearchat.global clearchat.self clearchat.player", "join Bea", "chat Alex /cc");
		// In the menu, slot 11 clears everyone, 13 clears only the clicker and 15 opens the player
		// submenu.
		assertEquals(cleared("clearchat", "Alex"), said(run("click Alex 11"), "Bea"));
		List<String> self = run("click Alex 13");
		assertEquals(cleared("clearchatself", "Alex"), said(self, "Alex"));
		assertEquals(List.of(), said(self, "Bea"));
		assertTrue(run("click Alex 15").contains("[Alex] opens inventory: " + ChatColor.GREEN + "ClearChat Menu -> Player"));
	}

	@Test
	void playerMenuHeadClearsThatPlayersChat() {
		List<String> menu = run("join Alex clearchat.player", "join Bea", "chat Alex /cc", "click Alex 15");
		// Heads follow join order from slot 0, so Alex is at 0 and Bea at 1.
		assertTrue(menu.contains("  1 PLAYER_HEAD x1 Bea [" + ChatColor.GRAY + "Click to clear the chat of: Bea]"));
		assertEquals(cleared("clearchatplayer", "Alex"), said(run("click Alex 1"), "Bea"));
	}

	@Test
	void optionsMenuTogglesAutoClearAndNavigates() throws IOException {
		// Click 3 in the config menu opens Options, where the same slot then toggles auto clear
		// off and the setting is saved to the file.
		run("join Alex clearchat.config", "chat Alex /cc config", "click Alex 3");
		assertTrue(run("click Alex 3").contains("  3 PAPER x1 " + ChatColor.RED + "Auto ClearChat [" + ChatColor.GRAY + "Click to ENABLE!]"));
		assertEquals(false, section("Options").get("auto-clearchat"));
		assertTrue(run("click Alex 5").contains("[Alex] opens inventory: " + ChatColor.GREEN + "CC Config -> Options -> Interval"));
		// Slot 22 steps back one menu each time: Interval to Options to CC Config.
		assertTrue(run("click Alex 22", "click Alex 22").contains("[Alex] opens inventory: " + ChatColor.GREEN + "CC Config"));
	}

	@Test
	void intervalMenuAddsAndSubtracts() throws IOException {
		run("join Alex clearchat.config", "chat Alex /cc config", "click Alex 3", "click Alex 5");
		// The three adds and three subtracts cancel, leaving the default 300; slot 6 then adds 1,
		// giving 301.
		run("click Alex 8", "click Alex 7", "click Alex 6", "click Alex 0", "click Alex 1", "click Alex 2");
		assertEquals(300, interval());
		run("click Alex 6");
		assertEquals(301, interval());
		assertTrue(run("click Alex 22").contains("[Alex] opens inventory: " + ChatColor.GREEN + "CC Config -> Options"));
	}

	@Test
	void messagesMenuSetsAMessageFromTheNextChatLine() throws IOException {
		run("join Alex clearchat.config", "join Bea", "chat Alex /cc config", "click Alex 5", "click Alex 5");
		// The chat event runs off the server thread, where Player.openInventory throws, so the
		// menu can only reopen from a task on the next tick.
		List<String> printed = runAndTick("chat Alex &bCleared by [Player]!");
		assertEquals("&bCleared by [Player]!", section("Messages").get("clearchat-message"));
		// A cancelled chat line is not broadcast; this checks that nothing reaches Bea during the
		// tick.
		assertEquals(List.of(), said(printed, "Bea"));
		assertTrue(printed.contains("[Alex] opens inventory: " + ChatColor.GREEN + "CC Config -> Messages"));
	}

	@Test
	void autoClearClearsEveryoneOnTheIntervalthRun() {
		run("join Bea", "join Cleo clearchat.ignore");
		// 299 runs print nothing; the 300th, at the default interval, clears Bea and sends Cleo,
		// who holds clearchat.ignore, only the ignore message.
		assertEquals(List.of(), runs(299));
		List<String> printed = runs(1);
		assertEquals(cleared("auto-clearchat", ""), said(printed, "Bea"));
		assertEquals(List.of(msg("auto-clearchat-ignore-msg")), said(printed, "Cleo"));
	}

	@Test
	void permissionDenialsAndTheWildcardNode() {
		List<String> denied = said(run("join Alex", "chat Alex /cc help", "chat Alex /cc global", "chat Alex /cc reload",
				"chat Alex /cc player Alex", "chat Alex /cc config"), "Alex");
		// Each of the five commands is refused with the same message, including the help command.
		assertEquals(Collections.nCopies(5, msg("nopermission-msg")), denied);
		List<String> granted = said(run("join Bea clearchat.*", "chat Bea /cc help", "chat Bea /cc self",
				"chat Bea /cc global", "chat Bea /cc reload"), "Bea");
		// Player.hasPermission here matches exact node strings, so these pass only because the
		// plugin checks clearchat.* itself: 8 help lines, 203 for self, 203 for global and 1
		// reload message, 415 in all.
		assertEquals(8 + 2 * 203 + 1, granted.size());
		assertEquals(msg("reload-msg"), granted.get(granted.size() - 1));
	}

	@Test
	void playerCommandRefusals() {
		List<String> printed = said(run("join Alex clearchat.player", "join Cleo clearchat.ignore", "chat Alex /cc player",
				"chat Alex /cc player Nobody", "chat Alex /cc player Cleo"), "Alex");
		// A missing name gives two lines, the usage and the version line, and refusing Cleo also
		// gives two, so five in all.
		assertEquals(List.of(ChatColor.RED + "Not enough arguments. Use /cc player (playername) instead!",
				ChatColor.GOLD + "ClearChat 2.4 by ExampleAuthor", ChatColor.RED + "Player not found!",
				ChatColor.RED + "You can't clear this player's chat.",
				ChatColor.RED + "This player has the permission: clearchat.ignore"), printed);
	}

	@Test
	void subtractingNeverGoesDownToItsStep() throws IOException {
		run("join Alex clearchat.config");
		// Each pair is a starting interval equal to one subtract step and the slot of that step;
		// subtracting must leave it unchanged, e.g. 60 stays 60 after slot 0.
		int[][] intervalAndSlot = { { 60, 0 }, { 10, 1 }, { 1, 2 } };
		for (int[] test : intervalAndSlot) {
			editConfig("auto-clearchat-interval: " + interval(),
					"auto-clearchat-interval: " + test[0]);
			// The reload makes the plugin read the edited value before the menu shows and changes
			// it.
			run("cc reload", "chat Alex /cc config", "click Alex 3", "click Alex 5", "click Alex " + test[1]);
			assertEquals(test[0], interval());
		}
	}

	@Test
	void noCancelsAnEditAndOtherPlayersChatPassesMeanwhile() throws IOException {
		run("join Alex clearchat.config", "join Bea", "chat Alex /cc config", "click Alex 5", "click Alex 5");
		// While Alex is editing a message, Bea's chat still reaches everyone unchanged.
		assertEquals(List.of("<Bea> hello"), said(run("chat Bea hello"), "Bea"));
		List<String> printed = runAndTick("chat Alex no");
		assertEquals(ChatColor.GREEN + "Succesfully cancelled!", said(printed, "Alex").get(0));
		// After "no", the default message is still in the file.
		assertEquals("&aThe chat has been cleared by &e[Player]&a.", section("Messages").get("clearchat-message"));
		assertEquals(List.of("<Alex> next"), said(run("chat Alex next"), "Bea"));
	}

	@Test
	void playerMenuPagesThroughMoreThan36Players() {
		for (int i = 1; i <= 80; i++) {
			run("join P" + i + " clearchat.player");
		}
		run("chat P1 /cc");
		List<String> first = run("click P1 15");
		// Page 1 holds 36 heads, P1 to P36 at slots 0 to 35, and slot 50 goes to the next page.
		assertTrue(first.contains("  35 PLAYER_HEAD x1 P36 [" + ChatColor.GRAY + "Click to clear the chat of: P36]"));
		assertTrue(first.contains("  50 POPPY x1 " + ChatColor.RED + "Next Page [" + ChatColor.GRAY + "Click to go to next page!]"));
		// Reopening page 1 leaves the later pages as they were.
		run("chat P1 /cc", "click P1 15");
		List<String> second = run("click P1 50");
		assertTrue(second.contains("  0 PLAYER_HEAD x1 P37 [" + ChatColor.GRAY + "Click to clear the chat of: P37]"));
		List<String> third = run("click P1 50");
		// Page 2 holds P37 to P72; page 3 holds only P73 to P80 at slots 0 to 7, so slot 8 is
		// empty and slot 50 has no next button.
		assertTrue(third.contains("  0 PLAYER_HEAD x1 P73 [" + ChatColor.GRAY + "Click to clear the chat of: P73]"));
		assertTrue(third.contains("  7 PLAYER_HEAD x1 P80 [" + ChatColor.GRAY + "Click to clear the chat of: P80]"));
		assertFalse(third.stream().anyMatch(line -> line.startsWith("  8 ") || line.startsWith("  50 ")));
		// Slot 48 goes back, and page 2 must print exactly as it did before.
		assertEquals(second, run("click P1 48"));
	}

	@Test
	void reloadRestartsTheAutoClearCountdownAndTheOptionStopsIt() throws IOException {
		run("join Bea");
		runs(100);
		run("cc reload");
		// After 100 runs, the reload must restart the count: 300 more runs print nothing, and the
		// next one prints a single 203-line clear to Bea.
		assertEquals(List.of(), runs(300));
		assertEquals(203, runs(1).size());
		editConfig("auto-clearchat: true", "auto-clearchat: false");
		run("cc reload");
		// With auto clear turned off and reloaded, 1000 runs print nothing.
		assertEquals(List.of(), runs(1000));
	}
}
