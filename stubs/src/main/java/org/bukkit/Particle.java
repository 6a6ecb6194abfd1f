// Stand-in for the Spigot API: Particle (particles are not shown).
package org.bukkit;

public enum Particle {
    END_ROD, PORTAL, EXPLOSION_HUGE, ENCHANTMENT_TABLE, CRIT_MAGIC, ELECTRIC_SPARK
}
