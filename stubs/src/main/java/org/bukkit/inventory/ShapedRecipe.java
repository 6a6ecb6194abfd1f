// Stand-in for the Spigot API: ShapedRecipe; matches a 3x3 grid with its shape at the top left.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    private final ItemStack result;
    private String[] rows;
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.result = result.clone();
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public ShapedRecipe shape(String... rows) {
        this.rows = rows;
        return this;
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        ingredients.put(key, choice);
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material material) {
        return setIngredient(key, new RecipeChoice.MaterialChoice(material));
    }

    /** grid holds the 9 cells row by row, null where empty. */
    public boolean matches(ItemStack[] grid) {
        for (int cell = 0; cell < 9; cell++) {
            int row = cell / 3, col = cell % 3;
            // Only the shape anchored at the top left is tried, while the game also accepts a
            // shape shifted within the grid or mirrored.
            RecipeChoice choice = row < rows.length && col < rows[row].length() ? ingredients.get(rows[row].charAt(col)) : null;
            if (choice == null ? grid[cell] != null : grid[cell] == null || !choice.test(grid[cell])) {
                return false;
            }
        }
        return true;
    }
}
