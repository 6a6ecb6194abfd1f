// Stand-in for the Spigot API: SkullMeta, the meta of a player head.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;

    public OfflinePlayer getOwningPlayer() {
        return owningPlayer;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        owningPlayer = owner;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owningPlayer, ((SkullMeta) o).owningPlayer);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
