// Stand-in for the Spigot API: NamespacedKey.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {
    private final String key;

    /**
     * Unlike Bukkit, this stub does not reject keys with invalid characters.
     */
    public NamespacedKey(JavaPlugin plugin, String key) {
        this.key = plugin.getName().toLowerCase() + ":" + key;
    }

    @Override
    public String toString() {
        return key;
    }
}
