/*
 * Checks each chat message against the current game's solution. On a match it pays every entry in
 * Reward.rewards, tells the winner and the other players, and ends the round. Entries are tagged
 * [money], [consolecommand], [playercommand] or [message]; the tag plus one space is stripped and
 * %player% becomes the winner's name.
 */
package me.snowman.chatgames.events;

import java.util.concurrent.ExecutionException;

import me.snowman.chatgames.ChatGames;
import me.snowman.chatgames.utils.msgUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Answer implements Listener {

    private ChatGames plugin = ChatGames.getPlugin(ChatGames.class);
    private static msgUtils color = new msgUtils();

    @EventHandler
    public void onAnswer(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();
        // While no game is waiting, all chat passes through untouched.
        if (!plugin.needAnswer) {
            return;
        }
        // Case is ignored, so "Cat" answers the word "cat". Numbers compare as text, so "07" does
        // not match "7".
        if (message.equalsIgnoreCase(plugin.solution)) {
            for (String rewards : plugin.getConfig().getStringList("Reward.rewards")) {
                // Money
                if (rewards.startsWith("[money]")) {
                    if (!plugin.getServer().getPluginManager().isPluginEnabled("Vault")) {
                        // This leaves the whole reward loop, so entries listed after this money
                        // entry are not paid either.
                        break;
                    }
                    rewards = rewards.replace("[money] ", "");
                    // The text after "[money] " must parse as an integer; "[money] 250" deposits
                    // 250.
                    plugin.econ.depositPlayer(player, Integer.valueOf(rewards));
                }
                // Console Command
                if (rewards.startsWith("[consolecommand]")) {
                    rewards = rewards.replace("[consolecommand] ", "").replace("%player%", player.getName());
                    String reward = rewards;
                    try {
                        // Chat events arrive off the main thread, but commands are dispatched on
                        // it, so callSyncMethod schedules the dispatch there and get() blocks
                        // until it finishes.
                        Bukkit.getScheduler().callSyncMethod(plugin, () ->
                                plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), reward)).get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                // Player Command
                if (rewards.startsWith("[playercommand]")) {
                    rewards = rewards.replace("[playercommand] ", "").replace("%player%", player.getName());
                    String reward = rewards;
                    try {
                        Bukkit.getScheduler().callSyncMethod(plugin, () ->
                                plugin.getServer().dispatchCommand(player, reward)).get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                // Message
                if (rewards.startsWith("[message]")) {
                    rewards = rewards.replace("[message] ", "").replace("%player%", player.getName());
                    // Message rewards are sent without colour-code translation.
                    player.sendMessage(rewards);
                }
            }
            // Message
            player.sendMessage(color.prefix +
                    color.color(plugin.getConfig().getString("Reward.message1").replace("%answer%", message)));
            // Cleared so that further chat is ignored until the next game sets it again.
            plugin.needAnswer = false;
            // Cancelling keeps the winning answer out of public chat.
            event.setCancelled(true);
            for (Player players : Bukkit.getOnlinePlayers()) {
                if (players.getName().equalsIgnoreCase(player.getName())) {
                    continue;
                }
                players.sendMessage(color.prefix +
                        color.color(plugin.getConfig().getString("Reward.message2"))
                        .replace("%answer%", message).replace("%player%", player.getName()));
            }
        }
    }
}
