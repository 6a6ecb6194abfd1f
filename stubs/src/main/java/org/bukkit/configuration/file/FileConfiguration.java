// Stand-in for the Spigot API: FileConfiguration, values under dotted paths; arrays are kept as lists.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(String[] keys, boolean create) {
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1 && map != null; i++) {
            if (create && !(map.get(keys[i]) instanceof Map)) {
                map.put(keys[i], new LinkedHashMap<String, Object>());
            }
            map = map.get(keys[i]) instanceof Map ? (Map<String, Object>) map.get(keys[i]) : null;
        }
        return map;
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> parent = parent(keys, value != null);
        if (value == null) {
            if (parent != null) {
                parent.remove(keys[keys.length - 1]);
            }
        } else {
            parent.put(keys[keys.length - 1], value instanceof Object[] array ? Arrays.asList(array.clone()) : value);
        }
    }

    /**
     * Nested sections are plain maps here, so get on a section path returns a Map, where Spigot
     * returns a ConfigurationSection.
     */
    public Object get(String path) {
        String[] keys = path.split("\\.");
        Map<String, Object> parent = parent(keys, false);
        return parent == null ? null : parent.get(keys[keys.length - 1]);
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), saveToString());
    }
}
