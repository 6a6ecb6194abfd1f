// Stand-in for the Spigot API: World, its blocks as set from the console, its entities and its time.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private long time;
    public final Map<String, Material> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The top block set in that column, or -64, the bottom of the world, for an empty column. */
    public int getHighestBlockYAt(Location location) {
        int highest = -64;
        for (Map.Entry<String, Material> e : blocks.entrySet()) {
            String[] xyz = e.getKey().split(",");
            if (e.getValue() != Material.AIR && Integer.parseInt(xyz[0]) == location.getBlockX()
                    && Integer.parseInt(xyz[2]) == location.getBlockZ()) {
                highest = Math.max(highest, Integer.parseInt(xyz[1]));
            }
        }
        return highest;
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack.clone());
        entities.add(item);
        return item;
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        return dropItem(location, stack);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // The type is ignored: every call spawns an armor stand, unlike Bukkit, which spawns the
        // requested type.
        Entity entity = new ArmorStand(location);
        entities.add(entity);
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        // Nothing explodes and false is always returned; Bukkit explodes and returns false only
        // when the explosion is cancelled.
        return false;
    }
}
