// Stand-in server host (not part of the Spigot API): loads the plugin from its plugin.yml as a server does,
// reads players' actions as console lines from standard input and prints what players and the console are told.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Host {
    private Host() {
    }

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
                new PrintStream(System.out, true, StandardCharsets.UTF_8), new File("."));
    }

    /** Starts the server in serverDir (the data folder is serverDir/plugins/NAME), runs every line of in, then stops. */
    @SuppressWarnings("unchecked")
    public static void run(BufferedReader in, PrintStream out, File serverDir) throws Exception {
        Bukkit.reset(out);
        Map<String, Object> yml = new Yaml().load(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        // Only each command's usage is read from plugin.yml; aliases, permission and description
        // are ignored, unlike on a server.
        Map<String, PluginCommand> commands = new LinkedHashMap<>();
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((command, properties) ->
                commands.put(command.toLowerCase(), new PluginCommand(command, String.valueOf(properties.get("usage")), plugin)));
        commands.forEach((key, command) -> {
            Bukkit.commands.put(key, command);
            Bukkit.commands.put(name.toLowerCase() + ":" + key, command);
        });
        plugin.init(name, new File(serverDir, "plugins/" + name), commands);
        out.println("[server] Enabling " + name + " v" + yml.get("version"));
        plugin.onEnable();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    perform(line, line.split(" +"));
                } catch (RuntimeException e) {
                    out.println("[server] cannot do '" + line + "': " + e);
                }
            }
        }
        out.println("[server] Disabling " + name);
        plugin.onDisable();
    }

    private static void perform(String line, String[] w) {
        switch (w[0]) {
            case "join" -> {
                // This step fires no PlayerJoinEvent, which a server fires on every join.
                Player player = new Player(w[1], w.length > 2 && w[2].equals("op"), world("world").getSpawnLocation());
                world("world").entities.add(player);
                Bukkit.players.put(w[1].toLowerCase(), player);
                say(w[1] + " joined the game");
            }
            case "world" -> Bukkit.worlds.put(w[1], new World(w[1]));
            case "console" -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.substring(line.indexOf('/') + 1));
            case "give" -> {
                PlayerInventory inventory = player(w[1]).getInventory();
                for (int slot = 0; slot < 36; slot++) {
                    if (inventory.getItem(slot) == null) {
                        inventory.setItem(slot, new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                        return;
                    }
                }
                say("no free slot");
            }
            case "hold" -> player(w[1]).getInventory().heldItemSlot = Integer.parseInt(w[2]);
            case "block" -> world(w.length > 5 ? w[5] : "world").getBlockAt(i(w[1]), i(w[2]), i(w[3])).setType(Material.valueOf(w[4]));
            case "right", "left" -> {
                Player player = player(w[1]);
                Block block = w.length > 4 ? player.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])) : null;
                Action action = Action.valueOf((w[0].equals("right") ? "RIGHT" : "LEFT") + (block == null ? "_CLICK_AIR" : "_CLICK_BLOCK"));
                Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(), block));
            }
            case "break" -> {
                Block block = player(w[1]).getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4]));
                // The block turns to air without dropping any items, where a server in survival
                // would drop them.
                if (!Bukkit.getPluginManager().callEvent(new BlockBreakEvent(block)).isCancelled()) {
                    block.setType(Material.AIR);
                }
            }
            case "click" -> {
                Player player = player(w[1]);
                if (player.openView == null) {
                    say(w[1] + " has no inventory open");
                } else if (!Bukkit.getPluginManager().callEvent(new InventoryClickEvent(player, player.openView, i(w[2]))).isCancelled()) {
                    say(w[1] + " takes " + player.openView.getTopInventory().getItem(i(w[2])) + " onto the cursor");
                    player.openView.getTopInventory().clear(i(w[2]));
                }
            }
            case "sneak" -> {
                Player player = player(w[1]);
                if (!Bukkit.getPluginManager().callEvent(new PlayerToggleSneakEvent(player)).isCancelled()) {
                    player.sneaking = !player.sneaking;
                }
            }
            case "move" -> {
                Player player = player(w[1]);
                Location to = new Location(w.length > 5 ? world(w[5]) : player.getWorld(), d(w[2]), d(w[3]), d(w[4]));
                Location from = player.getLocation();
                // as on a server, a teleport during the event replaces the move
                if (!Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(player)).isCancelled() && from.equals(player.getLocation())) {
                    player.teleport(to);
                }
            }
            case "die" -> die(player(w[1]), w.length > 2 && w[2].equals("void"));
            case "pickup" -> {
                Player player = player(w[1]);
                Item item = item(w[2]);
                if (!item.canBePickedUp()) {
                    say("#" + w[2] + " cannot be picked up yet");
                    return;
                }
                boolean cancelled = Bukkit.getPluginManager().callEvent(new PlayerPickupItemEvent(player, item)).isCancelled();
                if (takes(player, item, cancelled)) {
                    // The whole item entity has already left the world, even if the inventory
                    // cannot hold all of it; a server leaves the remainder lying there.
                    player.getInventory().addItem(item.getItemStack());
                }
            }
            case "mobpickup" -> {
                Item item = item(w[1]);
                takes(new Entity(item.getLocation(), UUID.randomUUID()), item, false);
            }
            case "craft" -> craft(player(w[1]), w);
            case "tick" -> {
                for (int n = Integer.parseInt(w[1]); n > 0; n--) {
                    Bukkit.tick();
                }
            }
            case "inv" -> say("inventory of " + w[1] + " (holding slot " + player(w[1]).getInventory().heldItemSlot + "): " + player(w[1]).getInventory());
            case "status" -> {
                Player p = player(w[1]);
                say(p.getName() + " at " + p.getLocation() + ", " + p.getGameMode() + ", walk speed " + p.walkSpeed
                        + ", sneaking " + p.isSneaking() + ", spectating " + (p.spectatorTarget instanceof Player t ? t.getName() : "-")
                        + ", open inventory " + (p.openView == null ? "-" : "\"" + p.openView.getTitle() + "\"")
                        + ", total experience " + p.totalExperience);
            }
            case "entities" -> {
                World world = world(w.length > 1 ? w[1] : "world");
                say("entities in " + world.getName() + ": " + world.entities.stream().filter(e -> !(e instanceof Player)).count());
                for (Entity e : world.entities) {
                    if (e instanceof Item item) {
                        Player owner = item.getOwner() == null ? null : Bukkit.getPlayer(item.getOwner());
                        say("#" + e.getEntityId() + " item " + item.getItemStack() + " at " + e.getLocation()
                                + (item.getOwner() == null ? "" : ", owner " + (owner == null ? item.getOwner() : owner.getName())));
                    } else if (e instanceof ArmorStand stand) {
                        say("#" + e.getEntityId() + " armor stand with " + stand.getHelmet() + " at " + e.getLocation());
                    }
                }
            }
            case "time" -> {
                World world = world(w.length > 1 ? w[1] : "world");
                say("time in " + world.getName() + ": " + world.getTime() + ", tick rate " + Bukkit.tickRate + (Bukkit.frozen ? ", frozen" : ""));
            }
            default -> {
                if (w.length < 2 || !w[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line");
                }
                Player player = player(w[0]);
                String message = line.substring(line.indexOf('/'));
                if (!Bukkit.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, message)).isCancelled()) {
                    Bukkit.dispatchCommand(player, message.substring(1));
                }
            }
        }
    }

    /** Fires EntityPickupItemEvent; when it stays uncancelled the item leaves the world. */
    private static boolean takes(Entity entity, Item item, boolean cancelled) {
        EntityPickupItemEvent event = new EntityPickupItemEvent(entity, item);
        event.setCancelled(cancelled);
        boolean taken = !Bukkit.getPluginManager().callEvent(event).isCancelled();
        if (taken) {
            item.remove();
        }
        String who = entity instanceof Player p ? p.getName() : "a mob";
        say(taken ? who + " picked up #" + item.getEntityId() : who + " cannot pick up #" + item.getEntityId());
        return taken;
    }

    private static void die(Player player, boolean inVoid) {
        // The damage cause is set without firing the EntityDamageEvent a server would fire first.
        player.lastDamageCause = new EntityDamageEvent(player, inVoid ? EntityDamageEvent.DamageCause.VOID : EntityDamageEvent.DamageCause.CUSTOM);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null) {
                drops.add(stack);
            }
        }
        Location at = player.getLocation();
        say(player.getName() + " died");
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player, drops));
        drops.forEach(stack -> at.getWorld().dropItem(at, stack));
        player.getInventory().clear();
        player.totalExperience = 0;
        // The player is back at spawn at once; a server waits for the player to respawn and fires
        // PlayerRespawnEvent.
        player.teleport(world("world").getSpawnLocation());
    }

    /**
     * No PrepareItemCraftEvent or CraftItemEvent is fired, so listeners cannot see or cancel
     * crafting done here, unlike on a server.
     */
    private static void craft(Player player, String[] w) {
        ItemStack[] grid = new ItemStack[9];
        Map<Integer, Integer> uses = new HashMap<>();
        for (int cell = 0; cell < 9; cell++) {
            if (!w[2 + cell].equals("-")) {
                int slot = Integer.parseInt(w[2 + cell]);
                grid[cell] = player.getInventory().getItem(slot);
                uses.merge(slot, 1, Integer::sum);
            }
        }
        for (ShapedRecipe recipe : Bukkit.recipes) {
            if (recipe.matches(grid) && uses.entrySet().stream().allMatch(u -> player.getInventory().getItem(u.getKey()).getAmount() >= u.getValue())) {
                uses.forEach((slot, n) -> player.getInventory().getItem(slot).setAmount(player.getInventory().getItem(slot).getAmount() - n));
                player.getInventory().addItem(recipe.getResult());
                say(player.getName() + " crafted " + recipe.getResult());
                return;
            }
        }
        say("no recipe matches");
    }

    private static void say(String text) {
        Bukkit.out.println("[server] " + text);
    }

    private static Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private static World world(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private static Item item(String id) {
        for (World world : Bukkit.worlds.values()) {
            for (Entity e : world.entities) {
                if (e instanceof Item item && e.getEntityId() == Integer.parseInt(id)) {
                    return item;
                }
            }
        }
        throw new IllegalArgumentException("no item #" + id);
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
