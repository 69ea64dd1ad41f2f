// Stand-in for the Bukkit API: only what BeaconEffects calls.
// A configuration and its sections over nested maps, with dotted paths, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private final Map<String, Object> map;

    private YamlConfiguration(Map<String, Object> map) {
        this.map = map;
    }

    /** An empty configuration when the file is missing. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            // Malformed YAML throws out of here, unlike Bukkit, which logs the error and returns
            // an empty configuration.
            Map<String, Object> map = new Yaml().load(reader);
            return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
        } catch (IOException e) {
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }

    public Object get(String path, Object def) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? def : value;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number value ? value.intValue() : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new LinkedHashMap<>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // A null value stays as a null entry here, while Bukkit removes the key when it is set to
        // null.
        section.put(keys[keys.length - 1], value);
    }

    public boolean isConfigurationSection(String path) {
        return get(path, null) instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public YamlConfiguration getConfigurationSection(String path) {
        return isConfigurationSection(path) ? new YamlConfiguration((Map<String, Object>) get(path, null)) : null;
    }

    /** The keys of this section; the plug-in asks for no deep keys. */
    public Set<String> getKeys(boolean deep) {
        return map.keySet();
    }
}
