// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> root;

    public FileConfiguration(InputStream in) { root = new Yaml().load(in); }

    public Object get(String path, Object def) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value == null ? def : value;
    }

    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }

    public String getString(String path, String def) { return Objects.toString(get(path, def), null); }

    /**
     * Turns every element, maps and nulls too, into text, while Bukkit keeps only strings and
     * primitive wrappers.
     */
    public List<String> getStringList(String path) {
        return get(path, null) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
