// Stand-in for the Spigot API: Bukkit, the static face of the stand-in server and the state it keeps.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public final class Bukkit {
    public static PrintStream out = System.out;
    public static long currentTick;
    public static int tickRate = 20;
    public static boolean frozen;
    public static final Map<String, World> worlds = new LinkedHashMap<>();
    public static final Map<String, Player> players = new LinkedHashMap<>();
    public static final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public static final List<ShapedRecipe> recipes = new ArrayList<>();
    public static final List<BukkitRunnable> tasks = new ArrayList<>();
    private static PluginManager pluginManager = new PluginManager();
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    private Bukkit() {
    }

    /** Starts an empty server that prints to out, with the world `world` loaded. */
    public static void reset(PrintStream printTo) {
        out = printTo;
        currentTick = 0;
        org.bukkit.entity.Entity.lastId = 0;
        tickRate = 20;
        frozen = false;
        worlds.clear();
        players.clear();
        commands.clear();
        recipes.clear();
        tasks.clear();
        pluginManager = new PluginManager();
        worlds.put("world", new World("world"));
    }

    /** One server tick: world time goes on and the due tasks run. */
    public static void tick() {
        currentTick++;
        worlds.values().forEach(w -> w.setTime(w.getTime() + 1));
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.runIfDue(currentTick)) {
                tasks.remove(task);
            }
        }
    }

    public static void report(String what, Throwable e) {
        out.println("[server] " + what + ": " + e);
    }

    public static Server getServer() {
        return Bukkit::getPluginManager;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Only an exact, case-insensitive name matches in this stub; Bukkit's getPlayer also accepts a
     * unique name prefix.
     */
    public static Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public static Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    public static boolean addRecipe(ShapedRecipe recipe) {
        return recipes.add(recipe);
    }

    /**
     * The holder argument is ignored in this stub, whereas Bukkit keeps it and returns it from
     * getHolder.
     */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(title, size, size);
    }

    public static CommandSender getConsoleSender() {
        return CONSOLE;
    }

    public static int broadcastMessage(String message) {
        players.values().forEach(p -> p.sendMessage(message));
        CONSOLE.sendMessage(message);
        return players.size() + 1;
    }

    /** Runs a command line without its slash: the vanilla tick commands, or a plugin.yml command by name or plugin:name. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String label = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (label.equalsIgnoreCase("tick") && args.length > 0) {
            return vanillaTick(sender, args);
        }
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            if (command.executor.onCommand(sender, command, label, args)) {
                return true;
            }
        } catch (RuntimeException e) {
            report("Unhandled exception executing command '" + label + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        sender.sendMessage(command.usage.replace("<command>", label));
        return false;
    }

    /**
     * Only rate N, freeze and unfreeze are known here. Vanilla /tick also has query, step and
     * sprint, which in this stub get the unknown-command reply.
     */
    private static boolean vanillaTick(CommandSender sender, String[] args) {
        if (args[0].equals("rate") && args.length == 2) {
            tickRate = Integer.parseInt(args[1]);
            sender.sendMessage("Tick rate set to " + tickRate);
        } else if (args[0].equals("freeze") || args[0].equals("unfreeze")) {
            frozen = args[0].equals("freeze");
            sender.sendMessage(frozen ? "The game is frozen" : "The game is running");
        } else {
            sender.sendMessage("Unknown tick command");
            return false;
        }
        return true;
    }
}
