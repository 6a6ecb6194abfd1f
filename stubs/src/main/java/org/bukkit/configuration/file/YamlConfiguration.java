// Stand-in for the Spigot API: YamlConfiguration, written and read with the real SnakeYAML; item stacks go as tagged maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // Only IOException is caught here, so malformed YAML throws SnakeYAML's runtime exception
        // to the caller, where Spigot logs the error and returns an empty configuration.
        try {
            if (file.exists() && read(new Yaml().load(Files.readString(file.toPath()))) instanceof Map<?, ?> map) {
                config.root.putAll((Map<String, Object>) map);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(write(root));
    }

    private static Object write(Object value) {
        if (value instanceof ItemStack stack) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(TYPE_KEY, ItemStack.class.getName());
            map.putAll(stack.serialize());
            return map;
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            map.forEach((k, v) -> copy.put(k, write(v)));
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(v -> copy.add(write(v)));
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object read(Object value) {
        if (value instanceof Map<?, ?> map) {
            if (ItemStack.class.getName().equals(map.get(TYPE_KEY))) {
                return ItemStack.deserialize((Map<String, Object>) map);
            }
            Map<String, Object> copy = new LinkedHashMap<>();
            map.forEach((k, v) -> copy.put(String.valueOf(k), read(v)));
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(v -> copy.add(read(v)));
            return copy;
        }
        return value;
    }
}
