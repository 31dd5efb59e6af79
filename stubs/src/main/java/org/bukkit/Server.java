// Stand-in for the Bukkit server, its plugin and services managers and scheduler, with a Vault plugin if asked.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

    private record Handler(JavaPlugin plugin, Listener listener, Method method) {}

    private final List<Player> players = new ArrayList<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private RegisteredServiceProvider<Economy> economy;
    private long now;

    public Server(boolean vault) {
        Bukkit.server = this;
        if (vault) { // Vault: a plugin by that name, and the economy it serves
            JavaPlugin plugin = new JavaPlugin();
            plugin.init(this, new PluginDescriptionFile(Map.of("name", "Vault", "version", "1.7")), null, null);
            plugins.put("Vault", plugin);
            plugin.setEnabled(true);
            economy = new RegisteredServiceProvider<>(new Economy());
        }
    }

    // Loads a plugin from its jar (or classes folder): plugin.yml names its main class, its data folder is beside it
    public JavaPlugin loadPlugin(URL source, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) { // the plugin's own classes first, so each load starts anew
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        PluginDescriptionFile description = new PluginDescriptionFile(FileConfiguration.load(loader.findResource("plugin.yml")));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        plugins.put(description.getName(), plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void stop() {
        plugins.values().forEach(plugin -> plugin.setEnabled(false));
    }

    public void tick() {
        now++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (task.tick(now)) {
                tasks.remove(task);
            }
        }
    }

    public Player join(String name, String world) {
        Player player = new Player(name, new World(world));
        players.add(player);
        // The event carries no player, unlike Bukkit's PlayerJoinEvent.
        callEvent(new PlayerJoinEvent());
        return player;
    }

    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        callEvent(event);
        if (!event.isCancelled()) {
            players.forEach(to -> to.sendMessage("<" + player.getName() + "> " + message));
        }
    }

    private void callEvent(Object event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            // Handlers run in registration order, whereas Bukkit orders them by EventPriority and
            // can skip cancelled events.
            if (handler.plugin().isEnabled() && handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * The server itself is returned here in place of Bukkit's separate PluginManager, and likewise
     * for the ServicesManager below and the scheduler.
     */
    public Server getPluginManager() {
        return this;
    }

    public Server getServicesManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    /**
     * This only flags the plugin disabled, whereas Bukkit also cancels its tasks and unregisters
     * its listeners; here tick and callEvent just skip them.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? (RegisteredServiceProvider<T>) economy : null;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        for (JavaPlugin plugin : plugins.values()) {
            Command command = plugin.getCommand(words[0]);
            if (command != null && plugin.isEnabled()) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        console.sendMessage(sender.getName() + " issued server command: /" + line);
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    // Takes a task and tells the tick it starts from
    public long schedule(BukkitRunnable task) {
        tasks.add(task);
        return now;
    }

    // Run at once, on the thread that asks
    public <T> Future<T> callSyncMethod(JavaPlugin plugin, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    // One console line: join NAME [WORLD], op NAME, chat NAME TEXT, NAME /COMMAND, or a console command
    private void console(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 ? words[2] : "world");
            case "op" -> player(words[1]).setOp(true);
            case "chat" -> chat(player(words[1]), words[2]);
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    dispatchCommand(player(words[0]), line.substring(line.indexOf('/') + 1));
                } else {
                    dispatchCommand(console, line);
                }
            }
        }
    }

    private Player player(String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow();
    }

    // Args: [--no-vault] plugins/PLUGIN.jar; then console lines until stop, at 20 ticks a second
    public static void main(String[] args) throws Exception {
        Server server = new Server(!Arrays.asList(args).contains("--no-vault"));
        File jar = new File(args[args.length - 1]).getAbsoluteFile();
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.submit(() -> server.loadPlugin(jar.toURI().toURL(), jar.getParentFile())).get();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
            String command = line.trim();
            try {
                thread.submit(() -> server.console(command)).get();
            } catch (ExecutionException e) {
                System.out.println("Could not run '" + command + "': " + e.getCause());
            }
        }
        thread.submit(server::stop).get();
        thread.shutdownNow();
    }
}
