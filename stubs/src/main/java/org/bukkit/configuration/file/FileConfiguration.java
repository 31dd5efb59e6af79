// Stand-in for Bukkit's FileConfiguration: a YAML file read with snakeyaml, its dotted paths falling back on defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<?, ?> values;
    private final Map<?, ?> defaults;

    public FileConfiguration(Map<?, ?> values, Map<?, ?> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public static Map<?, ?> load(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            Map<?, ?> values = new Yaml().load(in);
            return values == null ? Map.of() : values;
        }
    }

    public Object get(String path) {
        Object value = get(values, path);
        return value != null ? value : get(defaults, path);
    }

    private static Object get(Object node, String path) {
        for (String key : path.split("\\.")) {
            // A key that YAML reads as a number or boolean is not found here by its text, whereas
            // Bukkit stores every key as a string.
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }
}
