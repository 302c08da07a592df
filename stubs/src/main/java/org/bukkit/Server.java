// Stand-in for the Bukkit server, made for the ClearChat plugin: not a Minecraft server, only a
// console host that loads the plugin jar, keeps players, fires events and runs the tick loop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: one plugin, the online players, the console, the listeners and the scheduled
 * tasks. Every message a player or the console receives, and every inventory a player opens, is
 * printed as a line "[NAME] text".
 */
public class Server {

	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> commandLabels = new HashSet<>();
	private final List<Task> tasks = new ArrayList<>();
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			show(getName(), message);
		}
	};
	private final Thread thread = Thread.currentThread();
	private JavaPlugin plugin;
	private long tick;

	public Server(PrintStream out) {
		this.out = out;
	}

	/**
	 * Reads plugin.yml through the loader, creates the main class, gives it the data folder
	 * pluginsFolder/NAME and enables it.
	 */
	public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			commandLabels.add(command.getKey().toLowerCase());
			for (Object alias : (List<?>) command.getValue().getOrDefault("aliases", List.of())) {
				commandLabels.add(alias.toString().toLowerCase());
			}
		}
		Bukkit.setServer(this);
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(size, title);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	/**
	 * Runs a command line, without its slash, through the plugin when it declares the label.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		if (!commandLabels.contains(words[0].toLowerCase())) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * True on the thread that made the server, which handles the lines and runs the ticks.
	 */
	public boolean isPrimaryThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Runs the task after delay ticks, then every period ticks, or only once when period is 0.
	 */
	public void schedule(BukkitRunnable task, long delay, long period) {
		tasks.add(new Task(task, tick + delay, period));
	}

	/**
	 * One tick of the server: runs each task that is due. There are 20 ticks in a second.
	 */
	public void tick() {
		for (Task task : tasks) {
			if (task.due == tick) {
				task.due += task.period;
				task.runnable.run();
			}
		}
		tasks.removeIf(task -> task.due == tick);
		tick++;
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(this, name, new HashSet<>(Arrays.asList(permissions)));
		players.put(name.toLowerCase(), player);
		return player;
	}

	/**
	 * The player types text: a command when it begins with a slash, else a chat line that every
	 * online player sees unless a listener cancels it. As on a real server, the chat event is
	 * called on another thread; the server thread waits for it.
	 */
	public void chat(Player player, String text) {
		if (text.startsWith("/")) {
			dispatchCommand(player, text.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		CompletableFuture.runAsync(() -> pluginManager.callEvent(event)).join();
		if (!event.isCancelled()) {
			for (Player online : getOnlinePlayers()) {
				online.sendMessage("<" + player.getDisplayName() + "> " + text);
			}
		}
	}

	public void click(Player player, int slot) {
		Inventory open = player.getOpenInventory();
		ItemStack item = open == null ? null : open.getItem(slot);
		pluginManager.callEvent(new InventoryClickEvent(player, open, item));
	}

	public void show(String name, String message) {
		out.println("[" + name + "] " + message);
	}

	/**
	 * Prints the title, then each slot whose item has a name: slot, material, amount, name, lore.
	 */
	public void show(String name, Inventory inventory) {
		show(name, "opens inventory: " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null && item.hasItemMeta() && !item.getItemMeta().getDisplayName().isEmpty()) {
				out.println("  " + slot + " " + item.getType() + " x" + item.getAmount() + " "
						+ item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
			}
		}
	}

	/**
	 * A console line: join NAME [PERMISSION ...], chat NAME TEXT, click NAME SLOT, or a command.
	 */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join") && words.length > 1) {
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("chat") && words.length > 2) {
			chat(getPlayer(words[1]), line.trim().split(" +", 3)[2]);
		} else if (words[0].equals("click") && words.length == 3) {
			click(getPlayer(words[1]), Integer.parseInt(words[2]));
		} else if (!words[0].isEmpty()) {
			dispatchCommand(console, line);
		}
	}

	/**
	 * Starts the server with the plugin jar given, then handles the lines of standard input on
	 * the tick loop's thread until stop or the end of the input.
	 */
	public static void main(String[] args) throws Exception {
		File jar = new File(args[0]).getAbsoluteFile();
		Server server = new Server(System.out);
		JavaPlugin plugin = server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()),
				jar.getParentFile());
		server.show("CONSOLE", "Enabled " + plugin.getClass().getName() + "; type join, chat, click, stop or a command.");
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			long next = System.currentTimeMillis() + 50;
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (line.trim().equals("stop")) {
					plugin.onDisable();
					return;
				}
				try {
					server.handle(line);
				} catch (RuntimeException e) {
					server.show("CONSOLE", "Error: " + e);
				}
			}
			server.tick();
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}

	private static class Task {

		final BukkitRunnable runnable;
		long due;
		final long period;

		Task(BukkitRunnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}
}
