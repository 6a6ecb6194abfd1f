// Stand-in for the Spigot API: RecipeChoice, what one recipe cell accepts.
package org.bukkit.inventory;

import org.bukkit.Material;

public interface RecipeChoice {
    boolean test(ItemStack stack);

    class MaterialChoice implements RecipeChoice {
        private final Material material;

        public MaterialChoice(Material material) {
            // This stub accepts any material. Spigot's MaterialChoice rejects AIR with an
            // IllegalArgumentException.
            this.material = material;
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack.getType() == material;
        }
    }

    class ExactChoice implements RecipeChoice {
        private final ItemStack exact;

        public ExactChoice(ItemStack exact) {
            this.exact = exact.clone();
        }

        @Override
        public boolean test(ItemStack stack) {
            return exact.isSimilar(stack);
        }
    }
}
