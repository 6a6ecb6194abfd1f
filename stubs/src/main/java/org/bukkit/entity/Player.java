// Stand-in for the Spigot API: Player, an online player of the stand-in server; what it is told is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.EntityEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender, OfflinePlayer {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    public boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    public float walkSpeed = 0.2f;
    public Entity spectatorTarget;
    public InventoryView openView;
    public int totalExperience;
    public EntityDamageEvent lastDamageCause;

    public Player(String name, boolean op, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.op = op;
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            sendMessage(ChatColor.stripColor(component.toPlainText()) + (click == null ? "" : "  {click: " + click.getValue() + "}"));
        }

        private void sendMessage(String text) {
            Bukkit.out.println("[" + name + "] " + text);
        }
    }

    public Spigot spigot() {
        return new Spigot();
    }

    @Override
    public void sendMessage(String message) {
        spigot().sendMessage(ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /**
     * Here every permission is granted exactly when the player is an operator, whatever node is
     * named, while Spigot checks the node itself.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The eye height is fixed at 1.62 here, even while sneaking, while the game lowers it for a
     * sneaking player.
     */
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        if (gameMode != GameMode.SPECTATOR) {
            spectatorTarget = null;
        }
    }

    public void setSpectatorTarget(Entity target) {
        spectatorTarget = target;
    }

    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public void giveExp(int amount) {
        totalExperience += amount;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(inventory);
        sendMessage("opens \"" + inventory.getTitle() + "\": " + inventory);
        return openView;
    }

    public void closeInventory() {
        openView = null;
    }

    /**
     * Inventory updates, sounds and effects do nothing here.
     */
    public void updateInventory() {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void playEffect(EntityEffect effect) {
    }
}
