// Stand-in for a Bukkit server, not the real thing: it loads a plug-in jar, plays the host from
// console lines and registers an in-memory economy in Vault's place.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final Map<UUID, Double> balances = new HashMap<>();
    private long currentTick;

    private final CommandSender console = new CommandSender() {
        private final List<String> messages = new ArrayList<>();
        public String getName() { return "Console"; }
        public List<String> getMessages() { return messages; }
    };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        servicesManager.register(Economy.class, new Economy() {
            public void depositPlayer(Player player, double amount) { balances.merge(player.getUniqueId(), amount, Double::sum); }
            public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
        });
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        server.load(new File(args[0]));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine() && server.run(in.nextLine().trim())) { }
        server.stop();
    }

    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.findResource("plugin.yml").openStream()));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, description.getString("name")), description.getString("name"));
        description.getConfigurationSection("commands").getKeys(false).forEach(command -> commands.put(command, plugin));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    // false once the server should stop
    public boolean run(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> {
                    Player old = players.get(words[1]);
                    players.put(words[1], new Player(words[1], old == null ? new PlayerInventory() : old.getInventory()));
                    pluginManager.callEvent(new PlayerJoinEvent(getPlayer(words[1])));
                }
                // Only marks the player offline; unlike Bukkit, no PlayerQuitEvent is fired.
                case "quit" -> getPlayer(words[1]).setOnline(false);
                case "pickup" -> {
                    // Nothing can cancel the event here, so the stack is added whatever the
                    // listeners do; in Bukkit a cancelled pickup leaves the item on the ground.
                    pluginManager.callEvent(new EntityPickupItemEvent(getPlayer(words[1]), new Item(stack(words))));
                    getPlayer(words[1]).getInventory().addItem(stack(words));
                }
                case "give" -> getPlayer(words[1]).getInventory().addItem(stack(words));
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "as" -> commands.get(words[2]).onCommand(words[1].equals("console") ? console : getPlayer(words[1]),
                        new Command(words[2]), words[2], Arrays.copyOfRange(words, 3, words.length));
                case "inv" -> {
                    for (ItemStack item : getPlayer(words[1]).getInventory().getContents()) {
                        if (item != null) System.out.println(item.getType() + " x" + item.getAmount());
                    }
                    System.out.printf("balance: %.2f%n", balances.getOrDefault(getPlayer(words[1]).getUniqueId(), 0.0));
                }
                case "stop" -> { return false; }
                default -> System.out.println("Actions: join, quit, pickup, give, tick, as, inv, stop");
            }
        } catch (Exception e) {
            System.out.println("Error: " + e);
        }
        return true;
    }

    private static ItemStack stack(String[] words) {
        return new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3]));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Runnable task : new ArrayList<>(tasks.keySet())) {
                long[] due = tasks.get(task);
                if (due == null || due[0] > currentTick) continue;
                if (due[1] > 0) due[0] += due[1];
                else tasks.remove(task);
                task.run();
            }
        }
    }

    public void schedule(Runnable task, long delay, long period) { tasks.put(task, new long[]{currentTick + Math.max(1, delay), period}); }
    public void cancelTask(Runnable task) { tasks.remove(task); }
    public void stop() { pluginManager.getPlugins().forEach(pluginManager::disablePlugin); }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public CommandSender getConsoleSender() { return console; }

    public Player getPlayer(String name) {
        Player player = players.get(name);
        // Throws for an unknown or offline name, where Bukkit's getPlayer returns null.
        if (player == null || !player.isOnline()) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }
}
