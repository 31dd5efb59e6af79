/*
 * Translates &-prefixed colour codes and holds the configured Prefix, which is read once when each
 * instance is built.
 */
package me.snowman.chatgames.utils;

import me.snowman.chatgames.ChatGames;

import org.bukkit.ChatColor;

public class msgUtils {
    private ChatGames plugin = ChatGames.getPlugin(ChatGames.class);
    public String prefix = color(plugin.getConfig().getString("Prefix"));

    public String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
