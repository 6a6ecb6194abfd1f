/*
 * Manages temporal rifts and a clock artifact that change the server's tick rate or the world's
 * time of day. The constructor binds the spawnrift command, starts a timer that spawns rifts near
 * online players, and registers a crafting recipe whose result is the stack createTimeManipulator
 * builds. Rift locations live in one shared list: spawnTemporalRift adds to it, each rift's
 * particle task drops its entry after a fixed time, and onPlayerMove removes a touched rift and
 * may apply a random server-wide effect. With the artifact in hand, a left click cycles a
 * per-player mode, and a right click starts a cooldown and an animation whose delayed task calls
 * activateEffect. Players are tracked by name in the three maps and the set.
 */
package org.ralvotia.artifacts_of_the_ancients;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TimeManipulator implements Listener, CommandExecutor {
    private final JavaPlugin plugin;
    /**
     * Names of players who have used the artifact; an entry is removed only when a later right
     * click finds its cooldown expired, and it is then added again at once.
     */
    private final Set<String> playersOnCooldown = new HashSet<>();
    /**
     * Wall-clock start of each player's latest activation, compared with COOLDOWN_TIME; because it
     * uses System.currentTimeMillis, tick rate changes and freezes don't stretch the cooldown.
     */
    private final Map<String, Long> cooldownStartTimes = new HashMap<>();
    /**
     * A missing entry counts as FREEZE, both when cycling the mode and when an effect fires.
     */
    private final Map<String, TimeMode> playerModes = new HashMap<>();
    private static final long COOLDOWN_TIME = 300000; // 5 минут в миллисекундах
    /**
     * Used only to size the SPEED_UP time-of-day animation: 5000 * 20 / 500 gives 200 ticks, so
     * doubling it doubles the animation.
     */
    private static final long EFFECT_DURATION = 5000; // 5 секунд в миллисекундах
    /**
     * Lookups and removals use Location.equals, and a rift's particle task stops on its next run
     * once its entry is gone.
     */
    private final List<Location> activeRifts = new ArrayList<>();

    public enum TimeMode {
        FREEZE, SPEED_UP, SLOW_DOWN
    }

    public TimeManipulator(JavaPlugin plugin) {
        this.plugin = plugin;
        // The command must be declared by the plugin, because getCommand returns null for an
        // undeclared name.
        plugin.getCommand("spawnrift").setExecutor(this);
        // The spawner's first run has delay 0, so online players can get a rift right after
        // construction.
        startRiftSpawner();
        setupCraftingRecipe();
    }

    private void setupCraftingRecipe() {
        ItemStack artifact = createTimeManipulator();
        NamespacedKey key = new NamespacedKey(plugin, "time_artifact");
        ShapedRecipe recipe = new ShapedRecipe(key, artifact);

        // Рецепт:
        // SSS
        // SCS
        // SSS
        // где S - осколки времени, C - часы
        recipe.shape("SSS", "SCS", "SSS");
        // ExactChoice accepts only items that match the shard stack exactly, so plain materials
        // can't stand in for shards.
        recipe.setIngredient('S', new RecipeChoice.ExactChoice(TemporalShard.createShard()));
        recipe.setIngredient('C', Material.CLOCK);

        // Crafted clocks keep matching the isSimilar check in onPlayerInteract only while
        // createTimeManipulator keeps building the same meta.
        Bukkit.addRecipe(recipe);
    }


    private void startRiftSpawner() {
        // Repeats every 10000 ticks, about 500 seconds at 20 ticks per second, and rolls once per
        // online player on each run.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Math.random lies in [0, 1), so a negative chance never spawns a rift, and a
                    // chance of 0.045 fires on about 4.5% of rolls.
                    if (Math.random() < getPlayerRiftSpawnChance(player)) {
                        spawnTemporalRift(player.getLocation());
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 10000L);
    }

    private double getPlayerRiftSpawnChance(Player player) {
        // Шанс зависит от хэша имени игрока и постоянен для одного имени
        int hash = player.getName().hashCode();
        // Example: a name hash of 12345 gives 45, so 0.45 * 0.1 = 0.045; a hash of -230 gives -30
        // and a chance of -0.03, because Java's % keeps the sign. The range is -0.099 to 0.099.
        return (hash % 100) / 100.0 * 0.1; // от -0.1 до 0.1; при отрицательном значении разлом не появляется
    }

    private void spawnTemporalRift(Location location) {
        // Shifts x and z by up to 12.5 blocks each way; the +1 on y is overwritten by the next
        // line.
        Location riftLocation = location.clone().add((Math.random() - 0.5) * 25, 1.0, (Math.random() - 0.5) * 25);
        // Places the rift one block above the highest block in that column, so it sits on the
        // surface whatever height the player is at.
        riftLocation.setY(riftLocation.getWorld().getHighestBlockYAt(riftLocation) + 1);

        activeRifts.add(riftLocation);

        // Redraws every 10 ticks. Duration grows by 20 per run, so it draws at 0 through 1200 (61
        // runs) and ends on the 62nd run, about 610 ticks after spawning.
        new BukkitRunnable() {
            int duration = 0;

            @Override
            public void run() {
                // Also ends when onPlayerMove has already removed this rift; the remove call then
                // finds nothing.
                if (duration > 1200 || !activeRifts.contains(riftLocation)) {
                    activeRifts.remove(riftLocation);
                    cancel();
                    return;
                }

                // Particles are spawned once per online player in this loop, so the amount drawn
                // grows with player count, and nothing is drawn when nobody is online.
                for (Player player : Bukkit.getOnlinePlayers()) {

                    spawnRiftParticles(riftLocation);
                    // player.playSound is heard only by that player, which is why the sound is
                    // played inside the loop.
                    player.playSound(riftLocation,  Sound.AMBIENT_SOUL_SAND_VALLEY_MOOD,0.5f, 1.0f);
                }
                duration += 20;
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }

    /**
     * Draws four END_ROD segments that run from the location toward -x, up to 8 blocks, between
     * 4.8 and 6.5 blocks up, all in the location's z plane, plus two portal clouds.
     */
    private void spawnRiftParticles(Location location) {
        World world = location.getWorld();
        // Контур разлома из частиц END_ROD
        for (int i = 0; i <= 10; i++) {
            // First segment: i from 0 to 10 moves 2 blocks toward -x while rising from 5 to 6.
            // Each point gets 5 particles with zero spread and speed.
            world.spawnParticle(Particle.END_ROD, location.clone().add(-i * 0.2, 5.0 + i * 0.1, 0), 5, 0, 0, 0, 0);
        }

        for(int i = 0; i <= 15; i++){
            world.spawnParticle(Particle.END_ROD, location.clone().add(-2 - i * 0.2, 6.0, 0), 5, 0, 0, 0, 0);
        }

        for (int i = 0; i <= 10; i++) {
            world.spawnParticle(Particle.END_ROD, location.clone().add(-3 - i * 0.2, 5.8 - i * 0.1, 0), 5, 0, 0, 0, 0);
        }

        for(int i = 0; i <= 15; i++){
            // Last segment: from x -5 to -8 while rising from 5 to 6.5.
            world.spawnParticle(Particle.END_ROD, location.clone().add(-5 - i*0.2, 5 + i*0.1, 0), 5, 0, 0, 0, 0);
        }
        // Частицы портала
        world.spawnParticle(Particle.PORTAL, location.clone().add(-4, 5.5, 0), 50, 2.0, 2.0, 2.0, 0.5);
        // The two clouds sit at x -4 and -6 with a spread of 2 on every axis, covering the middle
        // of the outline.
        world.spawnParticle(Particle.PORTAL, location.clone().add(-6, 5.5, 0), 50, 2.0, 2.0, 2.0, 0.5);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location playerLoc = player.getLocation();

        // Built on every move event but scheduled only when a touched rift picks the slow or
        // freeze effect. It sends both tick rate 20 and tick unfreeze, so one task undoes either
        // effect.
        BukkitRunnable resetTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Сбрасываем все изменения времени
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tick rate 20");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tick unfreeze");

            }
        };

        // An explicit iterator lets the touched rift be removed mid-loop without a
        // ConcurrentModificationException.
        for (Iterator<Location> iterator = activeRifts.iterator(); iterator.hasNext();) {
            Location riftLoc = iterator.next();
            // The touch point is 5 blocks above the stored rift location, at the same height as
            // the particle outline. A player in the same world within 4 blocks of it triggers the
            // rift.
            Location center = riftLoc.clone().add(0, 5, 0);

            // The world check must come first, because Location.distance throws when the two
            // locations are in different worlds.
            if (playerLoc.getWorld() == center.getWorld() && playerLoc.distance(center) < 4) {
                player.getWorld().playSound(riftLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.0f);
                // The explosion particles are shifted 4 blocks toward -x, into the middle of the
                // drawn outline.
                player.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, center.clone().add(-4,0.5,0), 7);
                // Every touched rift drops one shard at its ground location, whatever effect
                // follows.
                player.getWorld().dropItemNaturally(riftLoc, TemporalShard.createShard());

                // This removal also ends the rift's particle task on its next run, because that
                // task checks the list for its location.
                iterator.remove();

                // Each branch draws a fresh random number, so the odds chain: slow 0.4, freeze 0.6
                // * 0.4 = 0.24, teleport 0.36 * 0.2 = 0.072. In the remaining 0.288, only the
                // shard and the explosion happen.
                if (Math.random() < 0.4) {
                    // Эффект 1: Замедление времени
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),"tick rate 5");
                    Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "Как только игрок пересек границу разлома, время вокруг него начало замедляться на некоторое время.");
                    // The scheduler counts server ticks, so at rate 5 this 50-tick delay lasts
                    // about 10 seconds.
                    resetTask.runTaskLater(plugin, 50L); // Запускаем сброс через 50 тиков
                    player.playSound(riftLoc, Sound.BLOCK_PORTAL_TRIGGER, 1.0f, 1.0f);
                } else if (Math.random() < 0.4) {
                    // Эффект 2: Остановка времени
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),"tick freeze");
                    Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "Похоже, время остановилось на какой-то период после того, как игрок прошёл сквозь разлом.");
                    // Both tick commands act on the whole server, not only on the player who
                    // touched the rift.
                    resetTask.runTaskLater(plugin, 100L); // Запускаем сброс через 100 тиков
                    player.playSound(riftLoc, Sound.BLOCK_PORTAL_TRIGGER, 1.0f, 1.0f);
                }
                else if (Math.random() < 0.2) {
                    // Needs a loaded world named pocket_dimension; Bukkit.getWorld returns null
                    // when no world has that name.
                    player.teleport(new Location(Bukkit.getWorld("pocket_dimension"), 0, 50, 0));
                    player.playSound(riftLoc, Sound.BLOCK_PORTAL_TRIGGER, 1.0f, 1.0f);
                }
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only operators or a sender with one fixed name get through. A denied sender falls
        // through to the final return false, which also makes Bukkit show the command's usage
        // text.
        if (!(sender.isOp() || sender.getName().equalsIgnoreCase("ExampleAdmin")) ) {
            sender.sendMessage(ChatColor.RED + "У вас нет разрешения на использование этой команды.");
        }
        else if (label.equalsIgnoreCase("spawnrift")) {
            // label is the alias actually typed, so other aliases of this command skip this branch
            // and return false.
            if (sender instanceof Player) {
                Player player = (Player) sender;

                spawnTemporalRift(player.getLocation());
                player.sendMessage(ChatColor.GREEN + "Временной разлом создан рядом с вами!");
                return true;
            } else {
                sender.sendMessage("Только игрок может выполнять эту команду.");
                // Consoles and other non-player senders get the message and a false result.
                return false;
            }
        }
        // Only the spawnrift label is handled here. Any other label returns false.
        return false;
    }
    /**
     * Builds a new stack on every call. The recipe result, the interaction check and the floating
     * display clock all use this exact name, lore, enchant and flag set.
     */
    private ItemStack createTimeManipulator() {
        ItemStack clock = new ItemStack(Material.CLOCK);
        ItemMeta meta = clock.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Артефакт Времени");
        meta.setLore(Arrays.asList(
                ChatColor.DARK_RED + "" + ChatColor.ITALIC + "Один из пяти могущественных артефактов",
                "",
                ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "Этот магический артефакт позволяет",
                ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "временно изменять скорость времени."
        ));
        // Unbreaking I, with the level limit ignored and hidden by HIDE_ENCHANTS, gives the clock
        // the enchant glint without showing any enchant text.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        clock.setItemMeta(meta);
        return clock;
    }

    public void giveTimeManipulator(Player player) {
        // addItem returns the stacks that did not fit, keyed by argument index; each one is
        // dropped at the player's feet, so a full inventory loses nothing.
        player.getInventory().addItem(createTimeManipulator()).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
    }

    public void givetimeshard(Player player) {
        // Same leftover handling as giveTimeManipulator, for one shard.
        player.getInventory().addItem(TemporalShard.createShard()).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // event.getItem is null for an empty hand. isSimilar compares type and meta but not
        // amount, so a stack of several artifacts still matches.
        if (item != null && item.isSimilar(createTimeManipulator())) {
            // Interact events fire once per hand; only main-hand clicks go on, so one click
            // doesn't act twice.
            if (event.getHand() != EquipmentSlot.HAND) {
                return;
            }

            // Matching on the action name covers both the AIR and BLOCK variants; PHYSICAL matches
            // neither branch.
            if (event.getAction().toString().contains("LEFT_CLICK")) {
                // Звук при смене режима
                Location loc = player.getLocation().add(0, 1, 0);
                player.getWorld().playSound(loc, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);

                // With no stored mode, the first left click reads FREEZE and switches to SPEED_UP.
                TimeMode currentMode = playerModes.getOrDefault(player.getName(), TimeMode.FREEZE);
                TimeMode newMode = switch (currentMode) {
                    case FREEZE -> TimeMode.SPEED_UP;
                    case SPEED_UP -> TimeMode.SLOW_DOWN;
                    case SLOW_DOWN -> TimeMode.FREEZE;
                };

                playerModes.put(player.getName(), newMode);
                player.sendMessage(ChatColor.YELLOW + "Режим Артефакта Времени изменён на: " + newMode.toString());
            } else if (event.getAction().toString().contains("RIGHT_CLICK")) {
                // Проверка кулдауна и включение артефакта
                if (playersOnCooldown.contains(player.getName())) {
                    // A missing start time gives 0, which makes the elapsed time huge and the
                    // remaining time negative, so the cooldown counts as over.
                    long cooldownStart = cooldownStartTimes.getOrDefault(player.getName(), 0L);
                    long timeElapsed = System.currentTimeMillis() - cooldownStart;
                    long timeRemaining = COOLDOWN_TIME - timeElapsed;

                    if (timeRemaining > 0) {
                        // Example: a start 125000 ms ago leaves 175000 ms, shown as 175000 / 60000
                        // = 2 minutes and 175 % 60 = 55 seconds.
                        long minutesRemaining = timeRemaining / 60000;
                        long secondsRemaining = (timeRemaining / 1000) % 60;

                        player.sendMessage(ChatColor.RED + "Артефакт перезаряжается. ");
                        player.sendMessage(ChatColor.RED + "Подождите еще " + minutesRemaining + " минут " + secondsRemaining + " секунд.");
                        return;
                    } else {
                        // Если кулдаун уже прошел, удаляем игрока из списка
                        playersOnCooldown.remove(player.getName());
                    }
                }

                // The cooldown starts at activation, so the 5-minute wait includes the 5-second
                // windup and the effect itself.
                playersOnCooldown.add(player.getName());
                cooldownStartTimes.put(player.getName(), System.currentTimeMillis());
                playActivationAnimation(player);

            }
        }
    }

    private void playActivationAnimation(Player player) {
        // Two blocks along the eye direction from the feet, then one block up; getDirection is a
        // unit vector, so multiply(2) sets the distance.
        Location loc = player.getLocation().add(player.getEyeLocation().getDirection().multiply(2)).add(0, 1, 0);

        // Спавн предмета
        ItemStack clockItem = createTimeManipulator();
        Item floatingClock = player.getWorld().dropItem(loc, clockItem);
        // The maximum pickup delay stops anyone from picking up the display clock; with gravity
        // off, it stays where the velocities below move it.
        floatingClock.setPickupDelay(Integer.MAX_VALUE);
        floatingClock.setGravity(false);

        // Проигрывание звука при начале анимации
        player.getWorld().playSound(loc, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
        player.getWorld().playSound(loc, Sound.ITEM_TRIDENT_THUNDER, 1.0f, 1.0f); // Звук грозы
        player.getWorld().playSound(loc, Sound.ENTITY_ELDER_GUARDIAN_CURSE, 0.5f, 1.0f); // Звук запуска



        // Анимация полёта и вращения
        new BukkitRunnable() {
            int ticks = 0;
            final double height = 2.5; // Высота полета
            double rotationSpeed = 4.0; // Скорость вращения предмета

            @Override
            public void run() {
                // The task ends once the reset has removed the clock.
                if (!floatingClock.isValid()) {
                    cancel();
                    return;
                }
                // Reached only if the clock still exists after 150 ticks, as during SPEED_UP,
                // whose reset comes much later.
                if (ticks >= 150) { // После 150 тиков предмет замирает
                    floatingClock.setGravity(false);
                    floatingClock.setVelocity(new Vector(0, 0, 0));

                    rotationSpeed = 3.0;
                } else {
                    // Подъем предмета
                    if (floatingClock.getLocation().getY() < loc.getY() + height) {
                        // A small upward velocity each tick lifts the clock until it is 2.5 blocks
                        // above the height it was spawned at.
                        floatingClock.setVelocity(new Vector(0, 0.033, 0));
                    } else {
                        floatingClock.setVelocity(new Vector(0, 0, 0)); // Остановка на высоте
                    }

                    // Вращение предмета
                    floatingClock.setRotation((float) (floatingClock.getTicksLived() * rotationSpeed), 0);

                    // Спиральные эффекты частиц

                    double spiralSpeed = 0.2; // Скорость спирали
                    Location particleLoc = floatingClock.getLocation().clone();

                    player.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, particleLoc, 20, 0.5, 0.5, 0.5, 0.1);

                    // Эффект спирали
                    for (int i = 0; i < 15; i++) {
                        // i / 14.0 puts i = 0 and i = 14 on the same angle (0 and 2π), so the 15
                        // points give 14 distinct positions, turned by 0.2 radians per tick.
                        double angle = i / 14.0 * 2 * Math.PI;
                        double x = 0.3 * Math.cos(angle + ticks * spiralSpeed);
                        double z = 0.3 * Math.sin(angle + ticks * spiralSpeed);
                        // add changes particleLoc itself, which is why the next line subtracts the
                        // same offset before the next point.
                        player.getWorld().spawnParticle(Particle.CRIT_MAGIC, particleLoc.add(x, 0, z), 1, 0, 0, 0, 0);
                        particleLoc.subtract(x, 0, z); // Восстановление позиции
                    }

                    // After the loop, particleLoc is back on the clock, so the sparks center on
                    // it.
                    player.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, particleLoc, 4, 0.3, 0.3, 0.3, 0.05);
                }

                ticks++;
            }
        }.runTaskTimer(plugin, 0, 1);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs once, 100 ticks after the click, whatever the animation task is doing.
                activateEffect(player, floatingClock);
            }
        }.runTaskLater(plugin, 100); // Применение эффекта через 5 секунд
    }

    private void activateEffect(Player player, Item floatingClock) {
        // The mode is read when the effect fires, not at the right click, so a left click during
        // the 100-tick windup changes which effect applies.
        TimeMode mode = playerModes.getOrDefault(player.getName(), TimeMode.FREEZE);
        Location location = player.getLocation();
        World world = location.getWorld();
        // Time of day from 0 to 23999, captured once; SPEED_UP uses it both to choose a target and
        // to detect the midnight wrap.
        long currentTime = world.getTime();

        // Shared ending for all modes: it always sends tick rate 20, unfreezes only in FREEZE
        // mode, and removes the display clock, which ends the animation task.
        BukkitRunnable resetTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Сброс скорости времени
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tick rate 20");
                player.sendMessage(ChatColor.LIGHT_PURPLE + "Скорость времени возвращена к нормальной.");
            if (mode == TimeMode.FREEZE) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tick unfreeze");
            }
                // Убираем предмет после завершения эффекта
                floatingClock.remove();
            }
        };

        switch (mode) {
            case FREEZE -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),"tick freeze");
                player.sendMessage(ChatColor.LIGHT_PURPLE + "Время приостановлено на 5 секунд!");
                resetTask.runTaskLater(plugin, 100L); // Запускаем сброс через 100 тиков
            }
            // Moves the time of day forward to a fixed point over 200 ticks without touching the
            // tick rate; its reset still sends tick rate 20.
            case SPEED_UP -> {
                // Example targets: a start of 3000 goes to 13000, 7000 to 18000, 12500 to 0, and
                // anything from 13000 to 23999 to 6000.
                long newTime;

                // Логика ускорения времени
                if (currentTime >= 0 && currentTime < 6000) {
                    newTime = 13000; // Заход солнца
                } else if (currentTime >= 6000 && currentTime < 12000) {
                    newTime = 18000; // Полночь
                } else if (currentTime >= 12000 && currentTime < 13000) {
                    // Here the target is below the start, so the wrap term adds 24000: from 12500
                    // the gap is 24000 - 12500 = 11500 ticks forward to dawn.
                    newTime = 0; // Восход солнца
                } else {
                    newTime = 6000; // Полдень
                }
                // Плавный переход к целевому времени суток
                BukkitRunnable timeAccelerationTask = new BukkitRunnable() {
                    int elapsedTicks = 0;

                    @Override
                    public void run() {
                        elapsedTicks++;
                        long currentTick = world.getTime();

                        // Until midnight, a target earlier in the day than the start lies a day
                        // of 24000 ticks ahead.
                        long tickDiff = newTime - currentTick + (newTime < currentTime && currentTick >= currentTime ? 24000 : 0);

                        long ticksPerSecond = 20;
                        long ticksToAnimate = (EFFECT_DURATION * ticksPerSecond) / 500; // Длительность анимации: 200 тиков



                        if (elapsedTicks <= ticksToAnimate) {
                            // The current time is re-read every tick, so each step covers
                            // elapsedTicks/200 of the remaining gap, not of the original one. The
                            // time reaches the target exactly at tick 200.
                            world.setTime(currentTick + (long)(tickDiff * ((double)elapsedTicks / ticksToAnimate)));
                        }
                        else{
                            // Run 201 pins the time to the target, stops this task and schedules
                            // the reset, which lands about 400 ticks after the effect began.
                            world.setTime(newTime);
                            cancel();
                            resetTask.runTaskLater(plugin, 200L); // Сброс через 200 тиков
                        }

                    }
                };
                timeAccelerationTask.runTaskTimer(plugin, 0L, 1L);

            }
            case SLOW_DOWN -> {
                // This is the same server-wide rate as the rift's slow effect, and its 50-tick
                // reset likewise counts slowed ticks.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tick rate 5");
                player.sendMessage(ChatColor.LIGHT_PURPLE + "Скорость времени снижена!");
                resetTask.runTaskLater(plugin, 50L); // Запускаем сброс через 50 тиков
            }
        }
    }
}
