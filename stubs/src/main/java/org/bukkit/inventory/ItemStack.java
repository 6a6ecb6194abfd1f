// Stand-in for the Spigot API: ItemStack; equals compares type, amount, durability and meta, isSimilar the same without amount.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    /**
     * This stub always returns true, and a null meta throws, while Spigot returns false for meta
     * that does not suit the type and clears the meta on null.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && o.durability == durability && o.meta.equals(meta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The map YamlConfiguration writes for this stack; empty parts of the meta are left out. */
    public Map<String, Object> serialize() {
        // A flat map here; Spigot's serialize adds a data version and nests the meta as its own
        // serialized section.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (durability != 0) {
            map.put("damage", (int) durability);
        }
        if (!meta.getDisplayName().isEmpty()) {
            map.put("name", meta.getDisplayName());
        }
        if (meta.getLore() != null) {
            map.put("lore", meta.getLore());
        }
        Map<String, Integer> enchants = new LinkedHashMap<>();
        meta.getEnchants().forEach((e, level) -> enchants.put(e.getName(), level));
        if (!enchants.isEmpty()) {
            map.put("enchants", enchants);
        }
        List<String> flags = new ArrayList<>();
        meta.getItemFlags().forEach(f -> flags.add(f.name()));
        if (!flags.isEmpty()) {
            map.put("flags", flags);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        stack.durability = ((Integer) map.getOrDefault("damage", 0)).shortValue();
        stack.meta.setDisplayName((String) map.get("name"));
        stack.meta.setLore((List<String>) map.get("lore"));
        ((Map<String, Integer>) map.getOrDefault("enchants", Map.of())).forEach((e, level) -> stack.meta.addEnchant(Enchantment.getByName(e), level, true));
        ((List<String>) map.getOrDefault("flags", List.of())).forEach(f -> stack.meta.addItemFlags(ItemFlag.valueOf(f)));
        return stack;
    }

    @Override
    public String toString() {
        String name = ChatColor.stripColor(meta.getDisplayName());
        return type + " x" + amount + (name.isEmpty() ? "" : " \"" + name + "\"");
    }
}
