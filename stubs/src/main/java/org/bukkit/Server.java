// Stand-in for the Spigot API: Server, as JavaPlugin.getServer() hands it out.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
}
