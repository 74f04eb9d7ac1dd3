// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
    protected Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public Object get(String path) {
        Object node = values;
        for (String key : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public void set(String path, Object value) {
        Map<String, Object> node = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        node.put(keys[keys.length - 1], value);
    }

    public boolean contains(String path) { return get(path) != null; }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { Object value = get(path); return value == null || value instanceof Map ? def : value.toString(); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    /**
     * deep is ignored and default keys are left out; Bukkit's getKeys(true) also lists nested
     * paths.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }
    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) items.forEach(item -> list.add(String.valueOf(item)));
        return list;
    }

    public FileConfiguration getConfigurationSection(String path) {
        if (!(get(path) instanceof Map<?, ?> map)) return null;
        FileConfiguration section = new FileConfiguration();
        section.values = (Map<String, Object>) map;
        return section;
    }

    public void save(File file) throws IOException {
        // Parent folders are not created, unlike Bukkit's save.
        Files.writeString(file.toPath(), new Yaml().dump(values));
    }
}
