// Stand-in for Bukkit's PlayerJoinEvent, fired when a player joins.
package org.bukkit.event.player;

/**
 * Carries no player, unlike Bukkit's, whose getPlayer gives the one who joined.
 */
public class PlayerJoinEvent {}
