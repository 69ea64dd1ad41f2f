// Stand-in for the Minecraft server, the host of the plug-in; not a Minecraft server. It loads the plug-in
// jars in plugins/, then runs its console on one main thread, 20 ticks a second, with the players, events
// and tasks that the plug-in needs. Console lines: a command (with or without /), as NAME <command line>,
// tab <partial command line>, join NAME, quit NAME, respawn NAME, op NAME, effects NAME, stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private record Task(Plugin plugin, Runnable run, long at, long period) {
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableList(online);
    }

    /** Reads plugin.yml from the loader, creates the main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, command) -> {
            PluginCommand pluginCommand = new PluginCommand();
            commands.put(label, pluginCommand);
            for (Object alias : (List<Object>) command.getOrDefault("aliases", List.of())) {
                commands.put(alias.toString(), pluginCommand);
            }
        });
        // Enables straight after loading with no onLoad call, unlike Bukkit, which calls onLoad on
        // every plug-in before enabling any.
        pluginManager.enablePlugin(plugin);
    }

    public void schedule(Plugin plugin, Runnable run, long delay, long period) {
        tasks.add(new Task(plugin, run, ticks + delay, period));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    /**
     * Returns a count here, while Bukkit's scheduler getPendingTasks returns the list of tasks.
     */
    public int getPendingTasks() {
        return tasks.size();
    }

    /** Runs one tick: the tasks that are due, each repeating one again after its period. */
    public void tick() {
        ticks++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.at() <= ticks && tasks.remove(task)) {
                if (task.period() > 0) {
                    schedule(task.plugin(), task.run(), task.period(), task.period());
                }
                task.run().run();
            }
        }
    }

    /** One console line. */
    public void console(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String name = rest.split(" ")[0];
        Player player = Bukkit.getPlayer(name);
        if (player == null && List.of("as", "quit", "respawn", "effects").contains(words[0])) {
            System.out.println(name + " is not online");
            return;
        }
        switch (words[0]) {
            case "tab" -> command(console, rest, true);
            case "as" -> command(player, rest.substring(name.length()).trim(), false);
            case "op" -> {
                known(name).setOp(true);
                System.out.println("Made " + name + " a server operator");
            }
            case "join" -> {
                if (player == null) {
                    player = known(name);
                    online.add(player);
                    System.out.println(name + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                online.remove(player);
                System.out.println(name + " left the game");
            }
            case "respawn" -> {
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    player.removePotionEffect(effect.getType());
                }
                pluginManager.callEvent(new PlayerRespawnEvent(player));
            }
            case "effects" -> {
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    System.out.println(name + ": " + effect.getType() + " " + effect.getAmplifier() + " " + effect.getDuration() / 20 + "s");
                }
            }
            default -> command(console, line.trim(), false);
        }
    }

    /** The player of that name, made the first time it is named. */
    private Player known(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
    }

    /** Runs a command line for the sender, or prints the completions that its executor gives. */
    private void command(CommandSender sender, String line, boolean tab) {
        String[] args = line.replaceFirst("^/", "").split(" ", tab ? -1 : 0);
        PluginCommand command = commands.get(args[0].toLowerCase());
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        if (command == null) {
            sender.sendMessage(tab ? "[]" : "Unknown command. Type \"/help\" for help.");
        } else if (!tab) {
            // No permission is checked and the result of onCommand is ignored here, unlike Bukkit,
            // which first tests the command's plugin.yml permission and sends its usage message
            // when onCommand returns false.
            command.getExecutor().onCommand(sender, command, args[0], rest);
        } else if (command.getExecutor() instanceof TabCompleter completer) {
            sender.sendMessage(String.valueOf(completer.onTabComplete(sender, command, args[0], rest)));
        }
    }

    /** Starts the server in the working folder, and reads the console from standard input until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done. Type a command, or stop.");
        for (long next = System.currentTimeMillis(); ; ) {
            String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop")) {
                break;
            }
            try {
                if (line == null) {
                    next += 50;
                    server.tick();
                } else {
                    server.console(line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        System.out.println("Stopping the server");
    }
}
