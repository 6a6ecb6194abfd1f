package org.ralvotia.artifacts_of_the_ancients;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class UniversalGuardianAmulet implements Listener {

    private final JavaPlugin plugin;
    private final Random random = new Random();
    private Location mainWorldSpawn; // спавн основного мира

    public UniversalGuardianAmulet(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // Метод для создания итема "Амулет Вселенского Хранителя"
    public static ItemStack createAmulet() {
        // A totem-type item held in either hand is also consumed by vanilla resurrection, which
        // prevents the death.
        ItemStack amulet = new ItemStack(Material.TOTEM_OF_UNDYING); // Базовая вещь - тотем
        ItemMeta meta = amulet.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "Амулет Вселенского Хранителя");
            meta.setLore(Arrays.asList(
                    ChatColor.DARK_RED + "" + ChatColor.ITALIC + "Один из пяти могущественных артефактов",
                    "",
                    ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "Этот таинственный амулет, рожденный из хаоса Вселенной,",
                    ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "хранит в себе вещи своего владельца.",
                    ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "В обмен на сохраненные предметы забирает опыт владельца."
            ));
            // Добавляем эффект зачарования (блеск)
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS); // Скрываем само зачарование
            amulet.setItemMeta(meta);
        }

        return amulet;
    }

    // Обработчик смерти игрока
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        String worldName = player.getWorld().getName();
        // The spawn is kept in a field because the void-branch task reads it on every tick.
        World mainWorld = Bukkit.getWorld("world");
        mainWorldSpawn = mainWorld.getSpawnLocation();
        // Deaths in these worlds return before any amulet handling, so normal drops apply there.
        if (worldName.equals("Backrooms") || worldName.equals("Backrooms1") || worldName.equals("word1")) return; // Если игрок умирает в определённых мирах, амулет не дропается

        // Получение Амулета Вселенского Хранителя
        ItemStack amulet = createAmulet();
        // first(ItemStack) matches on equality, amount included, so only a single-item stack built
        // exactly like createAmulet() counts. Any change to the name, lore, enchant or flags there
        // stops older amulets from being recognised.
        int amuletSlot = player.getInventory().first(amulet); // Получаем слот с амулетом

        // A void death is left to the void branch below.
        if (amuletSlot != -1 && !(player.getLastDamageCause() instanceof EntityDamageEvent
                && player.getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.VOID)) { // Если амулет найден
            // Визуальный эффект выхода амулета из тотема
            player.playEffect(EntityEffect.TOTEM_RESURRECT);

            // Удаляем амулет из инвентаря игрока
            player.getInventory().clear(amuletSlot);

            // Очищаем дроп при смерти
            event.getDrops().clear();

            // Координаты места смерти
            Location deathLocation = player.getLocation();
            // The casts truncate toward zero, so X = -3.7 is shown as -3, not the block coordinate
            // -4.
            int x = (int) deathLocation.getX();
            int y = (int) deathLocation.getY();
            int z = (int) deathLocation.getZ();

            // Сообщение игроку с координатами
            String formattedLocation = ChatColor.GOLD + "Артефакт Вселенского Хранителя активировался на координатах: [" + ChatColor.AQUA + x + ChatColor.GOLD + ", " + ChatColor.AQUA + y + ChatColor.GOLD + ", " + ChatColor.AQUA + z + ChatColor.GOLD + "]";
            player.sendMessage(formattedLocation);

            // Дропаем амулет на месте смерти
            Item amuletItem = player.getWorld().dropItem(deathLocation.add(0, -0.5, 0), amulet);
            amuletItem.setCustomName(amulet.getItemMeta().getDisplayName());
            amuletItem.setCustomNameVisible(true);
            amuletItem.setGlowing(true);
            amuletItem.setInvulnerable(true);
            amuletItem.setPersistent(true);
            amuletItem.setOwner(player.getUniqueId());
            // With gravity off, the item stays where it was placed and only the task below moves
            // it.
            amuletItem.setGravity(false);

            // Сохранение данных о предметах на амулете
            AmuletData amuletData = new AmuletData(player.getUniqueId(), player.getInventory().getContents(), player.getTotalExperience(), player.getInventory().getArmorContents(), player.getInventory().getItemInOffHand());
            saveAmuletData(player.getUniqueId(), amuletData);

            // Плавно опускаем амулет к месту смерти, затем показываем частицы
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (amuletItem.isValid()) {
                        Location amuletLocation = amuletItem.getLocation();
                        // deathLocation was already moved down 0.5 by add() above, so the
                        // threshold is 1.5 blocks above the real death point. The item sinks 0.1
                        // block per tick (2 blocks a second) until it is within that range.
                        if (amuletLocation.getY() > deathLocation.getY() + 2) {
                            amuletItem.teleport(amuletLocation.clone().subtract(0, 0.1, 0));
                        } else {
                            amuletItem.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, amuletLocation, 10, 0.5, 0.5, 0.5, 0.1);
                        }
                    } else {
                        cancel();
                    }
                }
            }.runTaskTimer(plugin, 0L, 1L);
        }

        // Проверка на смерть от войда
        if (player.getLastDamageCause() instanceof EntityDamageEvent) {
            EntityDamageEvent.DamageCause damageCause = player.getLastDamageCause().getCause();
            // The block above skipped a void death, so only this branch handles the amulet then.
            if (damageCause == EntityDamageEvent.DamageCause.VOID && amuletSlot != -1) {
                // Визуальный эффект выхода амулета из тотема
                player.playEffect(EntityEffect.TOTEM_RESURRECT);

                // Удаляем амулет из инвентаря игрока
                player.getInventory().clear(amuletSlot);

                // Очищаем дроп при смерти
                event.getDrops().clear();

                // Дропаем амулет в спавне основного мира
                Item amuletItem = mainWorld.dropItemNaturally(mainWorldSpawn, amulet);
                amuletItem.setCustomName(amulet.getItemMeta().getDisplayName());
                amuletItem.setCustomNameVisible(true);
                amuletItem.setGlowing(true);
                amuletItem.setInvulnerable(true);
                amuletItem.setPersistent(true);
                amuletItem.setOwner(player.getUniqueId());
                amuletItem.setGravity(false);

                // Сообщение игроку
                String formattedLocation = ChatColor.GOLD + "Артефакт Вселенского Хранителя был перемещён на " + ChatColor.AQUA + "спавн";
                player.sendMessage(formattedLocation);

                // Сохранение данных о предметах на амулете
                AmuletData amuletData = new AmuletData(player.getUniqueId(), player.getInventory().getContents(), player.getTotalExperience(), player.getInventory().getArmorContents(), player.getInventory().getItemInOffHand());
                saveAmuletData(player.getUniqueId(), amuletData);

                // Плавно опускаем амулет к спавну, затем показываем частицы
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (amuletItem.isValid()) {
                            Location amuletLocation = amuletItem.getLocation();
                            if (amuletLocation.getY() > mainWorldSpawn.getY() + 2) {
                                amuletItem.teleport(amuletLocation.clone().subtract(0, 0.1, 0));
                            } else {
                                amuletItem.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, amuletLocation, 10, 0.5, 0.5, 0.5, 0.1);
                            }
                        } else {
                            cancel();
                        }
                    }
                }.runTaskTimer(plugin, 0L, 1L);
            }
        }
    }

    // Обработчик подбора предмета
    @EventHandler
    public void onEntityPickupItem(EntityPickupItemEvent event) {
        // Запрещаем мобам и другим сущностям, кроме игроков, подбирать амулет
        if (event.getItem().getItemStack().equals(createAmulet()) && !(event.getEntity() instanceof Player)) {
            // Only non-player entities are blocked here. Player pickups go to onPlayerPickupItem.
            event.setCancelled(true);
        }
    }

    // Обработчик подбора предмета игроком
    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        Item item = event.getItem();
        // isSimilar ignores stack size, unlike the equals-based checks in onPlayerDeath and
        // onEntityPickupItem. An amulet with no owner, such as one dropped by hand, is picked up as
        // a plain item.
        if (item.getItemStack().isSimilar(createAmulet()) && item.getOwner() != null) {
            Player player = event.getPlayer();
            UUID playerId = player.getUniqueId();

            // Проверяем данные амулета
            AmuletData amuletData = loadAmuletData(item.getOwner()); // Используем владельца амулета
            // The record is looked up by the dropped item's owner UUID, not by the player picking
            // it up. A record with no items or armor list is treated as missing.
            if (amuletData == null) {
                // Данных нет, сохраняем пустые данные для игрока
                amuletData = new AmuletData(playerId, new ItemStack[0], 0, new ItemStack[0], null);
                saveAmuletData(playerId, amuletData);
                item.remove(); // Удаляем амулет из мира
            } else if (amuletData.getOwner().equals(playerId)) {
                // Амулет принадлежит игроку, возвращаем его вещи
                restorePlayerInventory(player, amuletData);
                deleteAmuletData(playerId); // Удаляем данные амулета
                item.remove(); // Удаляем амулет из мира
            } else {
                // Амулет принадлежит другому игроку, отменяем событие
                event.setCancelled(true);
            }
        }
    }

    private void restorePlayerInventory(Player player, AmuletData amuletData) {
        // Сохраняем предметы текущего инвентаря
        ItemStack[] oldItems = player.getInventory().getContents();
        ItemStack[] oldArmor = player.getInventory().getArmorContents();
        ItemStack oldOffhand = player.getInventory().getItemInOffHand();

        // Очищаем инвентарь игрока
        player.getInventory().clear();
        // A four-element array of nulls empties all armor slots.
        player.getInventory().setArmorContents(new ItemStack[4]);
        player.getInventory().setItemInOffHand(null);

        // Восстанавливаем предметы из сохранённых данных
        for (int i = 0; i < amuletData.getItems().length; i++) {
            if (amuletData.getItems()[i] != null) {
                // Slot indices follow getContents(): 0–35 are storage, 36–39 are armor from boots
                // to helmet, and 40 is the off-hand. Restoring the full contents array therefore
                // already covers armor and off-hand.
                player.getInventory().setItem(i, amuletData.getItems()[i].clone());
            }
        }

        // Восстанавливаем броню и оффхэнд
        ItemStack[] armor = amuletData.getArmor();
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null) {
                player.getInventory().setItem(36 + i, armor[i].clone());
            }
        }
        if (amuletData.getOffHand() != null) {
            player.getInventory().setItemInOffHand(amuletData.getOffHand().clone());
        }

        // Дропаем старые предметы на карту
        for (int i = 0; i < oldItems.length; i++) {
            if (oldItems[i] != null) {
                player.getWorld().dropItem(player.getLocation(), oldItems[i]);
            }
        }
        // Восстанавливаем опыт
        player.giveExp((int) amuletData.getExperience());
    }

    // Методы для сохранения и загрузки данных о предметах на амулете
    private void saveAmuletData(UUID playerId, AmuletData amuletData) {
        // The file is reloaded on every save, so entries of other players are kept and only this
        // UUID's four keys are overwritten.
        File file = new File(plugin.getDataFolder(), "amuletData.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        config.set(playerId.toString() + ".items", amuletData.getItems());
        config.set(playerId.toString() + ".experience", amuletData.getExperience());
        config.set(playerId.toString() + ".armor", amuletData.getArmor());
        config.set(playerId.toString() + ".offHand", amuletData.getOffHand());

        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private AmuletData loadAmuletData(UUID playerId) {
        File file = new File(plugin.getDataFolder(), "amuletData.yml");
        // A missing file means no player has a record yet.
        if (!file.exists()) {
            return null;
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        List<ItemStack> items = (List<ItemStack>) config.getList(playerId.toString() + ".items");
        // getDouble returns 0 when the key is absent.
        float experience = (float) config.getDouble(playerId.toString() + ".experience");
        List<ItemStack> armor = (List<ItemStack>) config.getList(playerId.toString() + ".armor");
        ItemStack offHand = (ItemStack) config.get(playerId.toString() + ".offHand");
        // Для этого игрока в файле нет записи
        if (items == null || armor == null) {
            return null;
        }

        return new AmuletData(playerId, items.toArray(new ItemStack[0]), experience, armor.toArray(new ItemStack[0]), offHand);
    }

    private void deleteAmuletData(UUID playerId) {
        File file = new File(plugin.getDataFolder(), "amuletData.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Setting the UUID section to null removes all four keys at once.
        config.set(playerId.toString(), null);
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Данные, хранимые амулетом
    private static class AmuletData {
        private final UUID owner;
        private final ItemStack[] items;
        private final float experience;
        private final ItemStack[] armor;
        private final ItemStack offHand;

        /**
         * The arrays are stored as given, not copied.
         */
        public AmuletData(UUID owner, ItemStack[] items, float experience, ItemStack[] armor, ItemStack offHand) {
            this.owner = owner;
            this.items = items;
            this.experience = experience;
            this.armor = armor;
            this.offHand = offHand;
        }

        public UUID getOwner() {
            return owner;
        }

        public ItemStack[] getItems() {
            return items;
        }

        public float getExperience() {
            return experience;
        }

        public ItemStack[] getArmor() {
            return armor;
        }

        public ItemStack getOffHand() {
            return offHand;
        }
    }
    // Метод для спавна амулета возле игрока
    public void spawnAmuletNearPlayer(Player player) {
        ItemStack amulet = createAmulet();
        Location location = player.getLocation();

        // Создаём кастомный айтем на базе ItemMeta
        Item amuletItem = player.getWorld().dropItem(location, amulet);
        amuletItem.setCustomName(amulet.getItemMeta().getDisplayName());
        amuletItem.setCustomNameVisible(true);
        amuletItem.setGlowing(true);
        amuletItem.setInvulnerable(true);
        amuletItem.setPersistent(true);
        // Gravity stays on here, so unlike death drops, this amulet falls normally.
        amuletItem.setOwner(player.getUniqueId());

        // Проверка владельца амулета
        AmuletData amuletData = loadAmuletData(player.getUniqueId());
        // An existing record is kept. The current inventory is saved only when the player has
        // none.
        if (amuletData == null) {
            // Если данных нет, создать новые данные для игрока
            amuletData = new AmuletData(player.getUniqueId(), player.getInventory().getContents(), player.getTotalExperience(), player.getInventory().getArmorContents(), player.getInventory().getItemInOffHand());
            saveAmuletData(player.getUniqueId(), amuletData);
        }

        // Пример дополнительных эффектов, чтобы сделать амулет еще более заметным
        new BukkitRunnable() {
            @Override
            public void run() {
                if (amuletItem.isValid()) {
                    amuletItem.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, amuletItem.getLocation(), 20, 0.5, 0.5, 0.5, 0.1);
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // Выполняется каждую 1 секунду
    }
}
