// Stand-in for Bukkit's static access to the running server (see Server).
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static List<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /**
     * Gives the server itself, where Bukkit gives a BukkitScheduler.
     */
    public static Server getScheduler() {
        return server;
    }
}
