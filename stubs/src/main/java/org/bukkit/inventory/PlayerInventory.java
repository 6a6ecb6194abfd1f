// Stand-in for the Spigot API: PlayerInventory, 41 slots: 0-35 storage, 36-39 boots to helmet, 40 off-hand.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public int heldItemSlot;

    public PlayerInventory() {
        super("Inventory", 41, 36);
    }

    /**
     * An empty hand gives null here, while Spigot returns an air stack, as the off-hand getter
     * below does.
     */
    public ItemStack getItemInMainHand() {
        return getItem(heldItemSlot);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), 36, 40);
    }

    public void setArmorContents(ItemStack[] armor) {
        System.arraycopy(armor, 0, slots, 36, 4);
    }

    public ItemStack getItemInOffHand() {
        ItemStack offHand = getItem(40);
        return offHand == null ? new ItemStack(Material.AIR, 0) : offHand;
    }

    public void setItemInOffHand(ItemStack stack) {
        setItem(40, stack);
    }
}
