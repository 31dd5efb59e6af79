// Stand-in for Bukkit's RegisteredServiceProvider: a service and the one who provides it.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {}
