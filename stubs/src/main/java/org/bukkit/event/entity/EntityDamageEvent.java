// Stand-in for the Spigot API: EntityDamageEvent, kept as a player's last damage cause.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    public enum DamageCause {
        CUSTOM, VOID
    }

    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.cause = cause;
    }

    public DamageCause getCause() {
        return cause;
    }
}
