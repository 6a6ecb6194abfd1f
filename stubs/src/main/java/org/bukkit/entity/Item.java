// Stand-in for the Spigot API: Item, a dropped stack lying in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;
    private UUID owner;
    private long pickupFrom = Bukkit.currentTick + 10;

    public Item(Location location, ItemStack stack) {
        super(location, UUID.randomUUID());
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack.clone();
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    public void setPickupDelay(int ticks) {
        pickupFrom = Bukkit.currentTick + ticks;
    }

    public boolean canBePickedUp() {
        return Bukkit.currentTick >= pickupFrom;
    }
}
