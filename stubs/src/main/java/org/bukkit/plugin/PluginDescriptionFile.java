// Stand-in for Bukkit's PluginDescriptionFile: what a plugin's plugin.yml says.
package org.bukkit.plugin;

import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile extends FileConfiguration {

    /**
     * Nothing is checked here: a plugin.yml without a name, version or main is accepted, whereas
     * Bukkit rejects it.
     */
    public PluginDescriptionFile(Map<?, ?> values) {
        super(values, Map.of());
    }

    public String getName() {
        return getString("name");
    }

    public String getVersion() {
        return getString("version");
    }

    public String getMain() {
        return getString("main");
    }
}
