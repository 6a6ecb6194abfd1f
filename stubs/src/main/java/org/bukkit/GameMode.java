// Stand-in for the Spigot API: GameMode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
