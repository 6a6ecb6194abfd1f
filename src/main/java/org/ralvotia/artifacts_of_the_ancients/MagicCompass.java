/*
 * Runs a ritual at a sculk shrieker: players right-click required items onto it, each item is
 * shown on an invisible marker armor stand circling the block, and once every requirement is met
 * the stands spiral inward and drop a custom recovery compass. Using that compass opens a menu of
 * other online players' heads; clicking a head plays an ender-eye sphere animation, then puts the
 * user in spectator mode on that target and starts a cooldown. Ritual state lives in placedItems
 * and itemDisplays, keyed by the shrieker block's Location, and player state lives in cooldowns,
 * originalLocations and compassMenus, keyed by UUID. A spectator session ends through
 * endSpectatorMode, which is called from a delayed timeout and from the sneak handler and restores
 * the saved location and survival mode.
 */
package org.ralvotia.artifacts_of_the_ancients;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One instance holds all ritual and spectator state in memory, so that state is kept only while
 * this object lives.
 */
public class MagicCompass implements Listener {

    /**
     * Owner of every scheduled task started here and of the listener registration.
     */
    private final JavaPlugin plugin;
    /**
     * Only used as the menu title; clicks are matched by the Inventory instance stored in
     * compassMenus.
     */
    private final String COMPASS_INVENTORY_TITLE = "Компас Смотрящего";
    /**
     * Maps a player to an absolute expiry time in epoch milliseconds (start time plus
     * COOLDOWN_TIME); onPlayerInteract compares it against the current time.
     */
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Return point for each player in a session. Its presence marks an active session, and the
     * identity of the stored object also serves as a token for the delayed timeout.
     */
    private final HashMap<UUID, Location> originalLocations = new HashMap<>();
    /**
     * Last compass menu opened for each player; onInventoryClick uses equals on this instance to
     * recognise clicks in it.
     */
    private final HashMap<UUID, Inventory> compassMenus = new HashMap<>();
    /**
     * 300000 ms is 5 minutes.
     */
    private final long COOLDOWN_TIME = 300000;
    /**
     * Count of each material placed so far at each shrieker; block.getLocation() from separate
     * events gives equal keys because Location equality compares world and coordinates.
     */
    private final HashMap<Location, Map<Material, Integer>> placedItems = new HashMap<>();
    /**
     * Stands in placement order for each shrieker. startRitual captures this list and stops if the
     * map stops pointing to that same list.
     */
    private final HashMap<Location, List<ArmorStand>> itemDisplays = new HashMap<>();
    /**
     * A ritual needs 15 items in total: 8 echo shards, 4 ender eyes and one each of the other
     * three.
     */
    private final Map<Material, Integer> materialRequirements = new HashMap<Material, Integer>() {{
        put(Material.ECHO_SHARD, 8);
        put(Material.ENDER_EYE, 4);
        put(Material.COMPASS, 1);
        put(Material.NETHER_STAR, 1);
        put(Material.EYE_ARMOR_TRIM_SMITHING_TEMPLATE, 1);
    }};
    /**
     * Slot locations for each material; setupItemPositions fills all five materials in one call,
     * the first time a material is missing.
     */
    private final Map<Material, List<Location>> itemPositions = new HashMap<>();

    /**
     * Registering here makes all four event handlers active as soon as the object is built.
     */
    public MagicCompass(JavaPlugin plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }


    /**
     * Echo shards and ender eyes get evenly spaced rings of radius 2, the compass a spot one block
     * above the shrieker, and the star and template the same spot one block below.
     */
    private void setupItemPositions(Location shriekerLocation) {
        double radius = 2;

        // Позиции для эхо-осколков
        itemPositions.put(Material.ECHO_SHARD, generateCirclePositions(shriekerLocation, radius, 8));

        // Позиции для Ender Eye
        itemPositions.put(Material.ENDER_EYE, generateCirclePositions(shriekerLocation, radius, 4));

        itemPositions.put(Material.COMPASS, Collections.singletonList(shriekerLocation.clone().add(0, 1, 0)));
        itemPositions.put(Material.NETHER_STAR, Collections.singletonList(shriekerLocation.clone().subtract(
                0, 1, 0)));
        itemPositions.put(Material.EYE_ARMOR_TRIM_SMITHING_TEMPLATE, Collections.singletonList(shriekerLocation
                .clone().subtract(0, 1, 0)));
    }

    /**
     * Points lie around the block centre (+0.5 on x and z) half a block below its y. Example:
     * center (10, 64, 20), radius 2, count 4 gives i=0 at angle 0 -> (12.5, 63.5, 20.5) and i=1 at
     * angle PI/2 -> (10.5, 63.5, 22.5).
     */
    private List<Location> generateCirclePositions(Location center, double radius, int count) {
        List<Location> positions = new ArrayList<>();
        double centerX = center.getX() + 0.5;
        double centerZ = center.getZ() + 0.5;
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            double x = centerX + radius * Math.cos(angle);
            double z = centerZ + radius * Math.sin(angle);
            positions.add(new Location(center.getWorld(), x, center.getY() - 0.5, z));
        }
        return positions;
    }

    /**
     * Only the material is checked, so any stack of a listed type counts, whatever its name or
     * meta.
     */
    private boolean isRequiredItem(ItemStack itemStack) {
        return materialRequirements.containsKey(itemStack.getType());
    }

    /**
     * Returns 0 when the shrieker has no entry yet or the material has not been placed there.
     */
    private int getAmountPlaced(Location location, Material material) {
        Map<Material, Integer> itemsPlaced = placedItems.get(location);
        return itemsPlaced != null ? itemsPlaced.getOrDefault(material, 0) : 0;
    }

    /**
     * Caller guarantees that the placed count is below the requirement, so the index used below
     * stays inside the material's position list. Order matters: the stand is recorded and the
     * count raised before the completion check, so the item that completes the set is included.
     */
    private void placeItemAroundShrieker(Location shriekerLocation, Material material, Player player) {
        if (!itemPositions.containsKey(material)) {
            setupItemPositions(shriekerLocation);
        }

        // The count before this placement picks the slot; e.g. a third echo shard has count 2,
        // i.e. index 2 of 8, at angle PI/2.
        int amountPlaced = getAmountPlaced(shriekerLocation, material);

        // Получаем позицию для текущего предмета (по индексу amountPlaced)
        Location displayLocation = itemPositions.get(material).get(amountPlaced).subtract(0, 1, 0);

        // The stand is spawned one block under the chosen slot.
        ArmorStand armorStand = (ArmorStand) shriekerLocation.getWorld().spawnEntity(displayLocation, EntityType.ARMOR_STAND);
        armorStand.setInvisible(true);
        armorStand.setGravity(false);
        // Marker mode removes the hitbox, so players can neither hit nor collide with the display.
        armorStand.setMarker(true);
        // The helmet carries the item; onBlockBreak reads it back to return it to the world.
        armorStand.setHelmet(new ItemStack(material));

        if (!itemDisplays.containsKey(shriekerLocation)) {
            itemDisplays.put(shriekerLocation, new ArrayList<>());
        }
        itemDisplays.get(shriekerLocation).add(armorStand);

        // Created on the first placement at this shrieker and removed when the ritual ends or the
        // block breaks.
        if (!placedItems.containsKey(shriekerLocation)) {
            placedItems.put(shriekerLocation, new HashMap<>());
        }

        Map<Material, Integer> itemsPlaced = placedItems.get(shriekerLocation);
        int currentAmount = itemsPlaced.getOrDefault(material, 0);
        itemsPlaced.put(material, currentAmount + 1);

        // Each stand gets its own timer, which ends when the stand is gone or the ritual starts.
        startRotationAnimation(shriekerLocation, armorStand);

        // Fires on the placement that brings every material up to its requirement, i.e. the 15th
        // item at this shrieker.
        if (allItemsCollected(itemsPlaced)) {
            startRitual(shriekerLocation, player);
        }
    }

    /**
     * Every 2 ticks t grows by 0.05 rad, so one turn takes about 126 runs, roughly 252 ticks. Each
     * stand's t starts at 0, so stands placed at different times circle at different phases, and
     * the first run moves the stand off its slot onto the radius-2 orbit.
     */
    private void startRotationAnimation(Location shriekerLocation, ArmorStand armorStand) {
        new BukkitRunnable() {
            double t = 0;

            @Override
            public void run() {
                // isValid is tested first; the stands are removed before a shrieker's placedItems
                // entry is cleared, so the lookup only runs while the entry exists.
                if (!armorStand.isValid() || allItemsCollected(placedItems.get(shriekerLocation))) {
                    cancel();
                    return;
                }
                t += 0.05;
                double radius = 2;
                double x = shriekerLocation.getX() + 0.5 + radius * Math.cos(t);
                double z = shriekerLocation.getZ() + 0.5 + radius * Math.sin(t);

                Location newLoc = new Location(shriekerLocation.getWorld(), x, shriekerLocation.getY() - 1, z);
                armorStand.teleport(newLoc);

                // Wrapping keeps t small; cos and sin are periodic, so the position does not jump.
                if (t >= 2 * Math.PI) {
                    t = 0;
                }
            }
        }.runTaskTimer(plugin, 0, 2);
    }

    /**
     * Iterates the requirements rather than the placed map, so unlisted materials are ignored and
     * counts above a requirement still pass. The map must not be null.
     */
    private boolean allItemsCollected(Map<Material, Integer> itemsPlaced) {
        for (Map.Entry<Material, Integer> entry : materialRequirements.entrySet()) {
            if (itemsPlaced.getOrDefault(entry.getKey(), 0) < entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs every tick until t reaches 4*PI, about 252 ticks, spinning all stands together, then
     * clears the shrieker's state and drops the compass.
     */
    private void startRitual(Location shriekerLocation, Player player) {
        List<ArmorStand> armorStands = itemDisplays.get(shriekerLocation);

        // Placement adds a stand before calling here, so this only returns early if the list is
        // missing.
        if (armorStands == null || armorStands.isEmpty()) return;

        new BukkitRunnable() {
            double t = 0;
            double initialRadius = 2;
            double minRadius = 1;

            @Override
            public void run() {
                // Breaking the shrieker removes the stands and stops the ritual.
                if (itemDisplays.get(shriekerLocation) != armorStands) {
                    cancel();
                    return;
                }
                // At 0.05 per tick, t reaches 2*PI after about 126 ticks and 4*PI after about 252.
                t += 0.05;

                // Radius falls by (initialRadius - minRadius) per 2*PI of t: 2 at t=0, 1 at
                // t=2*PI, and 0 at t=4*PI, when the ritual ends.
                double currentRadius = initialRadius - (t / (2 * Math.PI)) * (initialRadius - minRadius);
                // All stands bob together between 0.5 below and 0.5 above the base height.
                double yOffset = 0.5 * Math.sin(t);

                shriekerLocation.getWorld().playSound(shriekerLocation,
                        Sound.BLOCK_ENCHANTMENT_TABLE_USE,
                        1.0F, 1.0F);

                for (ArmorStand armorStand : armorStands) {
                    // Stands are spread evenly by list index; with 15 stands they sit 2*PI/15,
                    // about 0.42 rad, apart.
                    double angle = t + armorStands.indexOf(armorStand) * (2 * Math.PI / armorStands.size());
                    double x = shriekerLocation.getX() + 0.5 + currentRadius * Math.cos(angle);
                    double z = shriekerLocation.getZ() + 0.5 + currentRadius * Math.sin(angle);
                    double y = shriekerLocation.getY() - 1 + yOffset;

                    Location newLoc = new Location(shriekerLocation.getWorld(), x, y, z);
                    armorStand.teleport(newLoc);

                    // The ring sits 1.5 blocks above each stand; i runs to 10 but divides by 5, so
                    // the 5 points are each drawn twice.
                    Location particleLoc = newLoc.clone().add(0, 1.5, 0);
                    for (int i = 0; i < 10; i++) {
                        double offsetX = 0.5 * Math.cos(2 * Math.PI * i / 5);
                        double offsetZ = 0.5 * Math.sin(2 * Math.PI * i / 5);
                        shriekerLocation.getWorld().spawnParticle(Particle.END_ROD,
                                particleLoc.clone().add(offsetX, 0, offsetZ),
                                1, 0, 0, 0, 0);
                    }
                }

                // On finishing, both maps drop this shrieker, so the same block can host a new
                // ritual from zero items.
                if (t >= 4 * Math.PI) {
                    for (ArmorStand armorStand : armorStands) {
                        armorStand.remove();
                    }
                    armorStands.clear();
                    // Removing the entry also makes the identity check above fail if this task
                    // ever ran again.
                    itemDisplays.remove(shriekerLocation);
                    placedItems.remove(shriekerLocation);

                    shriekerLocation.getWorld().playSound(shriekerLocation,
                            Sound.ENTITY_GENERIC_EXPLODE, 1.0F, 1.0F);
                    shriekerLocation.getWorld().spawnParticle(Particle.EXPLOSION_HUGE,
                            shriekerLocation, 3);
                    // The compass drops at the top centre of the shrieker block.
                    shriekerLocation.getWorld().dropItemNaturally(shriekerLocation.clone()
                                    .add(0.5, 1, 0.5),
                            createMagicCompass());
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0, 1);
    }


    /**
     * Builds the ritual reward. onPlayerInteract recognises it only by RECOVERY_COMPASS type and
     * an exact display-name match, so this name and that check must stay identical.
     */
    private ItemStack createMagicCompass() {
        ItemStack compass = new ItemStack(Material.RECOVERY_COMPASS);
        ItemMeta meta = compass.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_AQUA + "Компас Смотрящего");
        meta.setLore(Arrays.asList(
                ChatColor.DARK_RED + "" + ChatColor.ITALIC + "Один из пяти могущественных артефактов",
                "",
                ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "Этот загадочный компас озарен древним сиянием,",
                ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "позволяющим видеть мир 'взглядом тысячи глаз'"
        ));
        // The true flag ignores level limits; together with HIDE_ENCHANTS this gives the glint
        // without listing an enchantment.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        compass.setItemMeta(meta);
        return compass;
    }

    /**
     * Acts only on a right-click of a sculk shrieker with a required material; anything else
     * passes through untouched.
     */
    @EventHandler
    public void onSculkShriekerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        ItemStack itemInHand = event.getItem();

        if (block != null && block.getType() == Material.SCULK_SHRIEKER &&
                event.getAction() == Action.RIGHT_CLICK_BLOCK &&
                itemInHand != null && isRequiredItem(itemInHand)) {

            Material itemType = itemInHand.getType();
            int amountPlaced = getAmountPlaced(block.getLocation(), itemType);

            // When this material is already complete at the shrieker, no item is used and the
            // event is not cancelled.
            if (amountPlaced < materialRequirements.get(itemType)) {
                placeItemAroundShrieker(block.getLocation(), itemType, player);
                // The held stack loses one item per placement.
                itemInHand.setAmount(itemInHand.getAmount() - 1);

                player.getWorld().playSound(player.getLocation(),
                        Sound.BLOCK_AMETHYST_BLOCK_STEP, 1.0F, 1.0F);
                // Cancelling stops the normal block interaction for the click that placed the
                // item.
                event.setCancelled(true);
            }
        }
    }

    /**
     * Breaking a shrieker with placed items drops each stand's helmet item at the block, so the
     * items come back, including during a running ritual, which then stops through its identity
     * check.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block.getType() == Material.SCULK_SHRIEKER) {
            Location shriekerLocation = block.getLocation();
            List<ArmorStand> armorStands = itemDisplays.get(shriekerLocation);

            if (armorStands != null && !armorStands.isEmpty()) {
                for (ArmorStand armorStand : armorStands) {
                    ItemStack item = armorStand.getHelmet();
                    if (item != null) {
                        block.getWorld().dropItemNaturally(shriekerLocation, item);
                    }
                    armorStand.remove();
                }
                itemDisplays.remove(shriekerLocation);
                placedItems.remove(shriekerLocation);
            }
        }
    }

    /**
     * The menu has 18 slots; addItem fills the lowest empty slots with heads of every other online
     * player, and heads that no longer fit are not added.
     */
    public void openCompassInterface(Player player) {
        Inventory inventory = Bukkit.createInventory(null, 18, COMPASS_INVENTORY_TITLE);

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (!onlinePlayer.equals(player)) {
                ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                meta.setOwningPlayer(onlinePlayer);
                meta.setDisplayName(onlinePlayer.getName());
                skull.setItemMeta(meta);
                inventory.addItem(skull);
            }
        }

        // Fill the remaining empty slots with glass panes
        for (int i = 0; i < inventory.getSize(); i++) {
            // Filler panes get a blank name; clicks on them are cancelled by onInventoryClick and
            // otherwise ignored, since only player heads are acted on.
            if (inventory.getItem(i) == null) {
                ItemStack glassPane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
                ItemMeta glassPaneMeta = glassPane.getItemMeta();
                glassPaneMeta.setDisplayName(" ");
                glassPane.setItemMeta(glassPaneMeta);
                inventory.setItem(i, glassPane);
            }
        }

        // Replaces any earlier menu for this player; only the latest one is recognised in
        // onInventoryClick.
        compassMenus.put(player.getUniqueId(), inventory);
        player.openInventory(inventory);
    }

    /**
     * Builds the same compass as createMagicCompass plus a trailing empty lore line; the display
     * name is identical, so onPlayerInteract accepts it too.
     */
    void giveMagicCompass(Player player) {
        ItemStack compass = new ItemStack(Material.RECOVERY_COMPASS);
        ItemMeta meta = compass.getItemMeta();
        meta.setDisplayName(ChatColor.DARK_AQUA + "Компас Смотрящего");
        meta.setLore(Arrays.asList(
                ChatColor.DARK_RED + "" + ChatColor.ITALIC + "Один из пяти могущественных артефактов",
                "",
                ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "Этот загадочный компас озарен древним сиянием,",
                ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "позволяющим видеть мир 'взглядом тысячи глаз'",
                ""
        ));
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        compass.setItemMeta(meta);

        // Stacks that do not fit in the inventory drop at the player's feet.
        player.getInventory().addItem(compass).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));

        // Runs every tick while the inventory contains a stack equal to this local compass,
        // raising the local stack's durability and resyncing the client; it cancels itself
        // otherwise.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.getInventory().contains(compass)) {
                    compass.setDurability((short) (compass.getDurability() + 1));
                    player.updateInventory();
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }


    /**
     * The return location is saved after the first animation, at the player's position at that time.
     * The session ends after 120*60 = 7200 ticks, 6 minutes at 20 ticks per second, unless it has
     * already ended.
     */
    public void startSpectatorMode(Player player, Player target) {
        // The session setup runs only after the animation calls back: pearls appear over 93 ticks
        // and the sphere then needs 20 more runs at 2 ticks, so the switch comes about 135 ticks,
        // roughly 7 seconds, after the click.
        triggerEnderPearlSummonAnimation(player, () -> {
            Location originalLocation = player.getLocation();
            // When a return point already exists, it is kept and this call's local location is not
            // stored, so this call's timeout below never matches.
            originalLocations.putIfAbsent(player.getUniqueId(), originalLocation);
            player.setGameMode(GameMode.SPECTATOR);
            player.setSpectatorTarget(target);
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0F, 1.0F);

            new BukkitRunnable() {
                @Override
                public void run() {
                    // A reference comparison: the timeout ends the session only if the stored
                    // Location is this very object, so a timer left from a session that already
                    // ended does nothing to a later one.
                    if (originalLocations.get(player.getUniqueId()) == originalLocation) {
                        endSpectatorMode(player);
                    }
                }
            }.runTaskLater(plugin, 120 * 60L);

            // The cooldown starts when spectating begins, not when the menu opens; repeated starts
            // overwrite the expiry.
            cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + COOLDOWN_TIME);
        });
    }

    /**
     * Spawns 32 ender-eye stands one by one at the player's position, shrinks them over 20 steps
     * as a sphere onto the player, then removes them and runs onComplete once.
     */
    private void triggerEnderPearlSummonAnimation(Player player, Runnable onComplete) {
        Location playerLocation = player.getLocation();
        World world = player.getWorld();
        int numberOfPearls = 32;
        int animationSteps = 20;
        double radius = 2.5;

        List<ArmorStand> armorStands = new ArrayList<>();

        // Walking is disabled for the whole animation and restored before onComplete runs.
        player.setWalkSpeed(0);

        for (int i = 0; i < numberOfPearls; i++) {
            // Pearls appear 3 ticks apart, so the last one (i=31) spawns 93 ticks in.
            int delay = i * 3;

            new BukkitRunnable() {
                @Override
                public void run() {
                    // Every pearl uses the location captured when the animation started.
                    Location spawnLocation = playerLocation.clone();
                    ArmorStand armorStand = (ArmorStand) world.spawnEntity(spawnLocation, EntityType.ARMOR_STAND);
                    armorStand.setVisible(false);
                    armorStand.setGravity(false);
                    armorStand.setMarker(true);
                    armorStand.setHelmet(new ItemStack(Material.ENDER_EYE));

                    armorStands.add(armorStand);
                    world.playSound(playerLocation, Sound.BLOCK_AMETHYST_BLOCK_STEP, 1.0F, 1.0F);
                }
            }.runTaskLater(plugin, delay);
        }

        new BukkitRunnable() {
            int step = 0;

            @Override
            public void run() {
                // Wait until every pearl has been spawned
                if (armorStands.size() < numberOfPearls) {
                    return;
                }
                if (step < animationSteps) {
                    // Radius shrinks by 2.5/20 = 0.125 per step: 2.5 at step 0, 0.125 at step 19.
                    double currentRadius = radius - (radius / animationSteps) * step;
                    for (int i = 0; i < numberOfPearls; i++) {
                        // A Fibonacci sphere spreads the 32 points evenly: i=0 gives theta =
                        // acos(0.9375), about 0.36 rad, and i=31 gives acos(-1) = PI; phi advances
                        // by 2*PI times the golden ratio per point.
                        double theta = Math.acos(1 - 2 * (i + 1.0) / numberOfPearls);
                        double phi = Math.PI * (1 + Math.sqrt(5)) * i;

                        // The sphere's polar axis is z, so theta is measured from z and phi turns
                        // in the x-y plane.
                        double x = currentRadius * Math.cos(phi) * Math.sin(theta);
                        double y = currentRadius * Math.sin(phi) * Math.sin(theta);
                        double z = currentRadius * Math.cos(theta);

                        Location targetLocation = playerLocation.clone().add(x, y, z);
                        ArmorStand armorStand = armorStands.get(i);
                        armorStand.teleport(targetLocation);

                        world.spawnParticle(Particle.PORTAL, targetLocation, 10, 0.2, 0.2, 0.2, 0);
                    }
                    step++;
                } else {
                    for (ArmorStand armorStand : armorStands) {
                        armorStand.teleport(playerLocation);
                        armorStand.remove();
                    }
                    armorStands.clear();

                    // Power 0 with no fire and no block breaking makes this explosion a visual and
                    // sound effect only.
                    player.getWorld().createExplosion(playerLocation, 0, false, false);
                    player.getWorld().playSound(playerLocation, Sound.ENTITY_GENERIC_EXPLODE, 1.0F, 1.0F);

                    // Stop the animation task
                    cancel();
                    // 0.2 is Bukkit's default walk speed.
                    player.setWalkSpeed(0.2f);
                    onComplete.run();
                }
            }
        }.runTaskTimer(plugin, 0, 2);
    }


    /**
     * Does nothing when no return point is stored, so repeated calls and stale timeouts are
     * harmless. The player is always set to survival, and the entry is removed last, which also
     * invalidates the pending timeout's token.
     */
    public void endSpectatorMode(Player player) {
        if (originalLocations.containsKey(player.getUniqueId())) {
            Location originalLocation = originalLocations.get(player.getUniqueId());
            player.teleport(originalLocation);
            player.setGameMode(GameMode.SURVIVAL);
            player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation(), 100);
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0F, 1.0F);
            originalLocations.remove(player.getUniqueId());
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matched by the menu the compass opened for this player, not by its title.
        if (event.getInventory().equals(compassMenus.get(event.getWhoClicked().getUniqueId()))) {
            // Every click in the menu is cancelled so no heads or panes can be taken out.
            event.setCancelled(true);
            if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.PLAYER_HEAD) {
                SkullMeta skullMeta = (SkullMeta) event.getCurrentItem().getItemMeta();
                // The head's owner is looked up among online players; if the target has left,
                // target is null and the click does nothing beyond being cancelled.
                Player target = Bukkit.getPlayer(skullMeta.getOwningPlayer().getUniqueId());
                Player player = (Player) event.getWhoClicked();

                if (target != null) {
                    player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation(), 50);

                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);

                    // The menu is closed before the animation starts.
                    player.closeInventory();
                    startSpectatorMode(player, target);
                }
            }
        }
    }

    /**
     * Any interaction holding the named recovery compass either reports the cooldown or opens the
     * menu.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item != null && item.getType() == Material.RECOVERY_COMPASS &&
                item.getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Компас Смотрящего")) {

            long currentTime = System.currentTimeMillis();
            if (cooldowns.containsKey(player.getUniqueId()) && currentTime < cooldowns.get(player.getUniqueId())) {
                // Remaining time is floored to seconds and split; e.g. 125400 ms left gives 125 s,
                // shown as 2 minutes 5 seconds.
                long timeLeft = (cooldowns.get(player.getUniqueId()) - currentTime) / 1000;
                long minutes = timeLeft / 60;
                long seconds = timeLeft % 60;
                player.sendMessage(ChatColor.RED + "Артефакт перезаряжается. ");
                player.sendMessage(ChatColor.RED + " Подождите еще " + minutes + " минут " + seconds + " секунд.");
            } else {
                openCompassInterface(player);
                // Only the open case is cancelled; during cooldown the event continues normally.
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        // Spectators who were not placed there by the compass have no stored return point, so
        // endSpectatorMode ignores them.
        if (player.getGameMode() == GameMode.SPECTATOR && player.isSneaking()) {
            endSpectatorMode(player);
        }
    }
}
