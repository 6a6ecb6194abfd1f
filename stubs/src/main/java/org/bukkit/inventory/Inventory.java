// Stand-in for the Spigot API: Inventory, a row of slots; empty and used-up stacks read as null.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Inventory {
    private final String title;
    protected final ItemStack[] slots;
    private final int storage;

    public Inventory(String title, int size, int storage) {
        this.title = title;
        this.slots = new ItemStack[size];
        this.storage = storage;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        ItemStack stack = slots[index];
        if (stack != null && (stack.getType() == org.bukkit.Material.AIR || stack.getAmount() <= 0)) {
            slots[index] = null;
        }
        return slots[index];
    }

    public void setItem(int index, ItemStack stack) {
        slots[index] = stack;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** Fills similar stacks up to their limit, then empty slots, each with a copy; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack rest = stacks[n].clone();
            for (int pass = 0; pass < 2 && rest.getAmount() > 0; pass++) {
                for (int i = 0; i < storage && rest.getAmount() > 0; i++) {
                    ItemStack slot = getItem(i);
                    if (pass == 0 ? !rest.isSimilar(slot) : slot != null) {
                        continue;
                    }
                    if (slot == null) {
                        slots[i] = slot = rest.clone();
                        slot.setAmount(0);
                    }
                    // Both passes stop at the material's own limit. Spigot's addItem splits stacks
                    // going into empty slots at the inventory's max stack size instead, which can
                    // go beyond the material's limit.
                    int moved = Math.min(rest.getAmount(), rest.getType().getMaxStackSize() - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0) {
                left.put(n, rest);
            }
        }
        return left;
    }

    public int first(ItemStack stack) {
        for (int i = 0; i < storage; i++) {
            if (stack.equals(getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(ItemStack stack) {
        return first(stack) != -1;
    }

    public void clear(int index) {
        slots[index] = null;
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    @Override
    public String toString() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null) {
                shown.add(i + ": " + slots[i]);
            }
        }
        return shown.isEmpty() ? "empty" : String.join(", ", shown);
    }
}
