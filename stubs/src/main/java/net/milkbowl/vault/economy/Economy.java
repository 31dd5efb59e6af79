// Stand-in for Vault's Economy: keeps each player's balance and prints it after each deposit.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public void depositPlayer(Player player, double amount) {
        // Returns nothing, unlike Vault's depositPlayer, which gives an EconomyResponse.
        double balance = balances.merge(player.getName(), amount, Double::sum);
        Bukkit.getServer().getConsoleSender().sendMessage("[Vault] " + player.getName() + " now has " + balance);
    }
}
