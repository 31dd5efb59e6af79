// Stand-in for a Bukkit plugin command, named in plugin.yml and run by its executor.
package org.bukkit.command;

public class Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor this gives false; Bukkit's PluginCommand falls back on its plugin's
        // onCommand.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
