/*
 * Starts the game timer on each join once the online count reaches Required-Players; timer()
 * returns at once if a task is already active.
 */
package me.snowman.chatgames.events;

import me.snowman.chatgames.ChatGames;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    private final ChatGames plugin = ChatGames.getPlugin(ChatGames.class);

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // onEnable won't be triggered again if server have enough players
        if (Bukkit.getServer().getOnlinePlayers().size() >= plugin.getConfig().getInt("Required-Players")) {
            plugin.timer();
        }
    }

}
