/*
 * Handles /chatgames. With no arguments it points to help, and help lists the commands; reload,
 * stop and start each check their own permission first. stop only sets isStopped, so the game task
 * ends itself on its next run. start clears the flag and calls timer(), which starts a new task
 * unless one is still active. Unknown subcommands do nothing, and every path returns true, so
 * Bukkit never prints the usage line.
 */
package me.snowman.chatgames.commands;

import me.snowman.chatgames.ChatGames;
import me.snowman.chatgames.utils.msgUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MainCommand implements CommandExecutor {

    private ChatGames plugin = ChatGames.getPlugin(ChatGames.class);
    /**
     * Static, so its prefix is read from the config once, when the class first loads, and a reload
     * does not change it.
     */
    private static msgUtils color = new msgUtils();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(color.prefix +
                    color.color("&aFor help use &f/chatgames help&a."));
            return true;
        }
        // Subcommands match case-sensitively, so "Help" falls through to default and does nothing.
        switch (args[0]) {
            case "help":
                sender.sendMessage(color.color(
                        "&f------------&a ChatGames &f------------" + "\n" +
                                "&a- &f/chatgames help &a- &fShows this help message" + "\n" +
                                "&a- &f/chatgames reload &a- &fReloads the config"
                ));
                break;
            case "reload":
                if (!sender.hasPermission("chatgames.reload")) {
                    sender.sendMessage(color.prefix +
                            color.color("&aYou don't have &fpermission&a."));
                } else {
                    // Settings the task reads through getConfig each run apply from its next run,
                    // but the task period stays as it was when the task started.
                    plugin.reloadConfig();
                    sender.sendMessage(color.prefix +
                            color.color("&aChatGames has been &freloaded&a."));
                }
                break;
            case "stop":
                if (!sender.hasPermission("chatgames.stop")) {
                    sender.sendMessage(color.prefix +
                            color.color("&aYou don't have &fpermission&a."));
                } else {
                    if (!plugin.isStopped) {
                        plugin.isStopped = true;
                        sender.sendMessage(color.prefix +
                                color.color("&aYou stopped the games."));
                    } else {
                        sender.sendMessage(color.prefix +
                                color.color("&aThe games are already stopped."));
                    }
                }
                break;
            case "start":
                if (!sender.hasPermission("chatgames.start")) {
                    sender.sendMessage(color.prefix +
                            color.color("&aYou don't have &fpermission&a."));
                } else {
                    if (plugin.isStopped) {
                        plugin.isStopped = false;
                        plugin.timer();
                        sender.sendMessage(color.prefix +
                                color.color("&aYou started the games."));
                    } else {
                        sender.sendMessage(color.prefix +
                                color.color("&aThe games are already started."));
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
