/*
 * Builds a new prismarine-shard item with a colored display name, one italic lore line and a
 * hidden enchantment, creating a fresh stack on every call.
 */
package org.ralvotia.artifacts_of_the_ancients;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TemporalShard {
    /** Создаёт предмет — Осколок Временного Парадокса **/
    public static ItemStack createShard() {
        ItemStack shard = new ItemStack(Material.PRISMARINE_SHARD);
        // The meta is edited as a copy and has no effect on the stack until it is written back.
        ItemMeta meta = shard.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + "Осколок Временного Парадокса");
        meta.setLore(Arrays.asList(
                ChatColor.DARK_PURPLE + "" + ChatColor.ITALIC
                        + "Фрагмент, оставшийся от временного разлома."
        ));
        // Unbreaking level 1 gives the enchantment glint, and the hide flag below keeps its
        // tooltip line from showing.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        // Without this write-back, the name, lore, enchantment and flag are all lost.
        shard.setItemMeta(meta);
        return shard;
    }
}
