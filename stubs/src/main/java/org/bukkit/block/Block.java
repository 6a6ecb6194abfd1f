// Stand-in for the Spigot API: Block, one position of a stand-in world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Material getType() {
        return world.blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setType(Material type) {
        // Here setType only stores the type in the world's map and applies no physics, unlike
        // Spigot, whose setType(Material) applies physics.
        world.blocks.put(x + "," + y + "," + z, type);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
