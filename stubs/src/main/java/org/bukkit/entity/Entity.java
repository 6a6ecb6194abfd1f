// Stand-in for the Spigot API: Entity, with a console id; it keeps its place and what is set on it, with no physics.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    public static int lastId;
    private final int id = ++lastId;
    private final long born = Bukkit.currentTick;
    private final UUID uuid;
    private Location location;
    private boolean removed;

    public Entity(Location location, UUID uuid) {
        this.location = location.clone();
        this.uuid = uuid;
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        if (removed) {
            return false;
        }
        if (to.getWorld() != location.getWorld()) {
            location.getWorld().entities.remove(this);
            to.getWorld().entities.add(this);
        }
        location = to.clone();
        return true;
    }

    public void remove() {
        removed = true;
        getWorld().entities.remove(this);
    }

    public boolean isValid() {
        return !removed;
    }

    public int getTicksLived() {
        return (int) (Bukkit.currentTick - born);
    }

    /**
     * The name, glow, invulnerability, persistence, gravity, velocity and rotation setters have
     * empty bodies here: nothing is kept or applied.
     */
    public void setCustomName(String customName) {
    }

    public void setCustomNameVisible(boolean visible) {
    }

    public void setGlowing(boolean glowing) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setPersistent(boolean persistent) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setVelocity(Vector velocity) {
    }

    public void setRotation(float yaw, float pitch) {
    }
}
