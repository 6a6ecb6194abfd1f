// Stand-in for the Spigot API: EntityEffect (effects are not shown).
package org.bukkit;

public enum EntityEffect {
    TOTEM_RESURRECT
}
