/*
 * Starts the plugin: on enable it registers the chat-answer and join listeners, hooks a Vault
 * economy, saves the default config and launches a repeating asynchronous task that posts one chat
 * game per run. Games write needAnswer and solution here, and Answer reads and clears them. The
 * task cancels itself when isStopped is set or too few players are online, and it resets isRunning
 * so that the start command or a join can call timer() again. isRunning keeps a second task from
 * starting.
 */
package me.snowman.chatgames;

import me.snowman.chatgames.commands.MainCommand;
import me.snowman.chatgames.events.Answer;
import me.snowman.chatgames.events.JoinEvent;
import me.snowman.chatgames.utils.Games;
import me.snowman.chatgames.utils.msgUtils;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatGames extends JavaPlugin {

    /**
     * Static and flipped by the stop and start commands; the task reads it at the start of each
     * run.
     */
    public static boolean isStopped = false;
    private boolean isRunning = false;
    private static msgUtils color;
    /**
     * True while a posted game waits for its answer; each game method sets it and Answer clears it
     * on a correct reply.
     */
    public boolean needAnswer = false;
    /**
     * Expected answer text, which Answer compares to chat ignoring case.
     */
    public String solution;

    /**
     * Stays null if Vault is loaded but no Economy provider is registered.
     */
    public static Economy econ = null;

    private static Games games;

    @Override
    public void onEnable() {
        color = new msgUtils();
        getServer().getPluginManager().registerEvents(new Answer(), this);
        getServer().getPluginManager().registerEvents(new JoinEvent(), this);
        setupEconomy();
        setupConfig();
        getCommand("chatgames").setExecutor(new MainCommand());
        getServer().getConsoleSender().sendMessage(color.prefix +
                color.color("&aChatGames has been &fenabled&a. &f(&aVersion " + this.getDescription().getVersion() + "&f)"));
        timer();
    }

    @Override
    public void onDisable() {
        color = new msgUtils();
        getServer().getConsoleSender().sendMessage(color.prefix +
                color.color("&aChatGames has been &fdisabled&a. &f(&aVersion " + this.getDescription().getVersion() + "&f)"));
    }

    // The Vault Hook
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {  // If that is true, disable the plugin.
            getServer().getConsoleSender().sendMessage(color.prefix +
                    color.color("&aChatGames couldn't find &fVault&a."));
            getServer().getPluginManager().disablePlugin(this);
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class); // If there isn't any Economy plugins, it has absolutely nothing happen.
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        getServer().getConsoleSender().sendMessage(color.prefix +
                color.color("&aChatGames is now hooked into &fVault&a."));
        return econ != null;
    }

    private void setupConfig() {
        saveDefaultConfig();
    }

    public void timer() {
        if (isRunning) {
            return; // Only one runner at a time.
        }
        isRunning = true;
        games = new Games();
        // The first run comes after 40 ticks (2 s), then once every Time*20 ticks, which is Time
        // seconds at 20 ticks per second; Time 60 gives 1200 ticks. The period is fixed when the
        // task starts.
        new BukkitRunnable() {
            int i = 0;
            public void run() {
                if (isStopped) {
                    isRunning = false;
                    cancel(); // Stop the runner.
                    return;
                }
                // With fewer than Required-Players online, the task ends itself; JoinEvent starts
                // a new one once enough players are on.
                if (getServer().getOnlinePlayers().size() < getConfig().getInt("Required-Players")) {
                    isRunning = false;
                    cancel(); // Stop the runner.
                    return;
                }
                if (getConfig().getBoolean("IsRandom")) {
                    // Math.random() lies in [0,1), so this gives 1 to 5, with each game equally
                    // likely.
                    int operation = (int)(Math.random() * 5 + 1);
                    switch (operation) {
                        case 1:
                            games.onAdd();
                            break;
                        case 2:
                            games.onSubtract();
                            break;
                        case 3:
                            games.onMultiply();
                            break;
                        case 4:
                            games.reWrite();
                            break;
                        case 5:
                            games.onShuffle();
                            break;
                    }
                } else {
                    // i walks the positions of Order, and resetting it before the lookup makes
                    // position 0 follow the last one.
                    if (i == getConfig().getStringList("Order").size()) {
                        i = 0; // Cycle!
                    }
                    // A position fires the game whose name first appears at that index. A
                    // duplicate name or an unknown entry matches nothing, so that run posts no
                    // game but i still advances. For Order [Add, Shuffle], run 1 adds, run 2
                    // shuffles and run 3 adds again.
                    if (getConfig().getStringList("Order").indexOf("Add") == i) {
                    games.onAdd();
                } else if (getConfig().getStringList("Order").indexOf("Subtract") == i) {
                    games.onSubtract();
                } else if (getConfig().getStringList("Order").indexOf("Multiply") == i) {
                    games.onMultiply();
                } else if (getConfig().getStringList("Order").indexOf("Random") == i) {
                    games.reWrite();
                } else if (getConfig().getStringList("Order").indexOf("Shuffle") == i) {
                    games.onShuffle();
                }
                    i++; // Next!
            }
        }
        }.runTaskTimerAsynchronously(this, 40, (getConfig().getInt("Time") * 20));
    }

}
