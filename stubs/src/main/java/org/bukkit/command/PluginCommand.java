// Stand-in for the Spigot API: PluginCommand, a plugin.yml command with its usage and executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    public final String usage;
    public CommandExecutor executor;

    public PluginCommand(String name, String usage, CommandExecutor executor) {
        super(name);
        this.usage = usage;
        this.executor = executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
