// Stand-in for the Spigot API: Material, the materials the plugin names and a few for the console.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, PRISMARINE_SHARD, CLOCK, TOTEM_OF_UNDYING(1), ECHO_SHARD, ENDER_EYE(16), COMPASS,
    NETHER_STAR, EYE_ARMOR_TRIM_SMITHING_TEMPLATE, RECOVERY_COMPASS, SCULK_SHRIEKER, PLAYER_HEAD,
    GRAY_STAINED_GLASS_PANE;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
