/*
 * Posts one chat game per call. Each method sets the plugin's needAnswer flag, stores the expected
 * answer in its solution field, then messages every online player who is not in a Disabled-Worlds
 * world. The arithmetic games draw two numbers from their min and max settings, the random game
 * asks players to retype a generated string, and the shuffle game scrambles a configured word.
 * Each call replaces the previous solution, whether or not it was answered.
 */
package me.snowman.chatgames.utils;

import me.snowman.chatgames.ChatGames;

import org.apache.commons.lang.RandomStringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Games {

    private ChatGames plugin = ChatGames.getPlugin(ChatGames.class);
    private msgUtils color = new msgUtils();

    public void onAdd() {
        if (!plugin.needAnswer) {
            plugin.needAnswer = true;
        }
        // Math.random()*max+min truncates to a value from min up to min+max-1, so max acts as the
        // range width. With min 1 and max 10 the result is 1 to 10; with min 5 and max 10 it is 5
        // to 14.
        int add1 = (int) (Math.random() * plugin.getConfig().getInt("Add.max") + plugin.getConfig().getInt("Add.min"));
        int add2 = (int) (Math.random() * plugin.getConfig().getInt("Add.max") + plugin.getConfig().getInt("Add.min"));
        plugin.solution = String.valueOf(add1 + add2);
        players:
        for (Player players : Bukkit.getOnlinePlayers()) {
            // Disabled worlds
            for (String worlds : plugin.getConfig().getStringList("Disabled-Worlds")) {
                if (players.getWorld().getName().equals(worlds)) {
                    // The label makes a world match skip the rest of this player's turn, so a
                    // player in a disabled world gets no message.
                    continue players;
                }
            }
            // Message
            players.sendMessage(color.prefix +
                    color.color(plugin.getConfig().getString("Add.message")
                            .replace("%number1%", String.valueOf(add1)).replace("%number2%", String.valueOf(add2))));
        }
    }

    public void onSubtract() {
        if (!plugin.needAnswer) {
            plugin.needAnswer = true;
        }
        int sub1 = (int) (Math.random() * plugin.getConfig().getInt("Subtract.max") + plugin.getConfig().getInt("Subtract.min"));
        int sub2 = (int) (Math.random() * plugin.getConfig().getInt("Subtract.max") + plugin.getConfig().getInt("Subtract.min"));
        // The larger number is shown as %number1% so the answer is never negative. Draws 3 and 8
        // are shown as 8 and 3 with solution "5"; equal draws take the else branch and give "0".
        if(sub1 > sub2) {
            plugin.solution = String.valueOf(sub1 - sub2);
            players:
            for (Player players: Bukkit.getOnlinePlayers()) {
                // Disabled worlds
                for (String worlds : plugin.getConfig().getStringList("Disabled-Worlds")) {
                    if (players.getWorld().getName().equals(worlds)) {
                        continue players;
                    }
                }
                // Message
                players.sendMessage(color.prefix +
                        color.color(plugin.getConfig().getString("Subtract.message")
                                .replace("%number1%", String.valueOf(sub1)).replace("%number2%", String.valueOf(sub2))));
            }
        } else {
            plugin.solution = String.valueOf(sub2 - sub1);
            players:
            for (Player players: Bukkit.getOnlinePlayers()) {
                // Disabled worlds
                for (String worlds : plugin.getConfig().getStringList("Disabled-Worlds")) {
                    if (players.getWorld().getName().equals(worlds)) {
                        continue players;
                    }
                }
                // Message
                players.sendMessage(color.prefix +
                        color.color(plugin.getConfig().getString("Subtract.message")
                                .replace("%number1%", String.valueOf(sub2)).replace("%number2%", String.valueOf(sub1))));
            }
        }
    }

    public void onMultiply() {
        if (!plugin.needAnswer) {
            plugin.needAnswer = true;
        }
        int multiplier1 = (int) (Math.random() * plugin.getConfig().getInt("Multiply.max") + plugin.getConfig().getInt("Multiply.min"));
        int multiplier2 = (int) (Math.random() * plugin.getConfig().getInt("Multiply.max") + plugin.getConfig().getInt("Multiply.min"));
        // For draws 7 and 12 the stored solution is "84".
        plugin.solution = String.valueOf(multiplier1 * multiplier2);
        players:
        for (Player players : Bukkit.getOnlinePlayers()) {
            // Disabled worlds
            for (String worlds : plugin.getConfig().getStringList("Disabled-Worlds")) {
                if (players.getWorld().getName().equals(worlds)) {
                    continue players;
                }
            }
            // Message
            players.sendMessage(color.prefix +
                    color.color(plugin.getConfig().getString("Multiply.message")
                            .replace("%number1%", String.valueOf(multiplier1)).replace("%number2%", String.valueOf(multiplier2))));
        }
    }

    public void reWrite() {
        if (!plugin.needAnswer) {
            plugin.needAnswer = true;
        }
        // Produces Random.length letters and digits in mixed case. The message shows the string in
        // full, so players win by retyping it, with case ignored by Answer.
        plugin.solution = RandomStringUtils.random(plugin.getConfig().getInt("Random.length"), true, true);
        players:
        for (Player players : Bukkit.getOnlinePlayers()) {
            // Disabled worlds
            for (String worlds : plugin.getConfig().getStringList("Disabled-Worlds")) {
                if (players.getWorld().getName().equals(worlds)) {
                    continue players;
                }
            }
            // Message
            players.sendMessage(color.prefix +
                    color.color(plugin.getConfig().getString("Random.message").replace("%solution%", plugin.solution)));
        }
    }

    public void onShuffle() {
        if (!plugin.needAnswer) {
            plugin.needAnswer = true;
        }
        // Each loop pass moves one randomly chosen character from unshuffled to the end of
        // shuffledString, so the result is a permutation of the word. "cat" might become "tac" or,
        // by chance, stay "cat".
        String shuffledString = "";
        // The index runs from 0 to size-1. Shuffle.words needs at least one word, because an empty
        // list gives index 0 and get(0) throws.
        int i = (int) (Math.random() * plugin.getConfig().getStringList("Shuffle.words").size());
        plugin.solution = plugin.getConfig().getStringList("Shuffle.words").get(i);
        String unshuffled = plugin.solution;
        while (unshuffled
                .length() != 0) {                     // As long as there's characters, keep retrieving!
            int index = (int) Math.floor(Math.random() *  // Generating a random number
                    unshuffled.length()); // for the index of the character
            char c = unshuffled.charAt(index); // Getting that random selected character
            unshuffled = unshuffled.substring(0, index) + unshuffled
                    .substring(index + 1); // And removing it from the unshuffled string
            shuffledString = shuffledString + c; // Then put that characters into the shuffledString
        }
        players:
        for (Player players : Bukkit.getOnlinePlayers()) {
            // Disabled worlds
            for (String worlds : plugin.getConfig().getStringList("Disabled-Worlds")) {
                if (players.getWorld().getName().equals(worlds)) {
                    continue players;
                }
            }
            // Message
            players.sendMessage(color.prefix +
                    color.color(plugin.getConfig().getString("Shuffle.message").replace("%word%", shuffledString)));
        }
    }
}
