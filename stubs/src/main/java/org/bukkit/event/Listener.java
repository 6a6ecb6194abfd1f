// Stand-in for the Spigot API: Listener.
package org.bukkit.event;

public interface Listener {
}
