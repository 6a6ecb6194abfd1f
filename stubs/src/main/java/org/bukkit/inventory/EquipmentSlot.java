// Stand-in for the Spigot API: EquipmentSlot, the hand an interaction uses.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
