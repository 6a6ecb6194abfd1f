// Stand-in for the Spigot API: EntityType.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND
}
