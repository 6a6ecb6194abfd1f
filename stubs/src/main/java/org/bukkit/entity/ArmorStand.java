// Stand-in for the Spigot API: ArmorStand, shown by its helmet.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ArmorStand extends Entity {
    private ItemStack helmet;

    public ArmorStand(Location location) {
        super(location, UUID.randomUUID());
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    /**
     * The visibility and marker setters have empty bodies here, so nothing is stored.
     */
    public void setInvisible(boolean invisible) {
    }

    public void setVisible(boolean visible) {
    }

    public void setMarker(boolean marker) {
    }
}
