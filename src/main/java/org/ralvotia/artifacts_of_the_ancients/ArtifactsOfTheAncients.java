/*
 * Bukkit plugin entry point that hands out the plugin's artifacts and shows chat help menus for
 * them. onEnable binds the command names to this class, builds the MagicCompass, TimeManipulator
 * and UniversalGuardianAmulet helpers, and registers the amulet helper, the time helper and this
 * class as event listeners. onCommand rejects non-players and players without the AotA.usage
 * permission, then finds the target player and passes it to the matching helper's give or spawn
 * method. Separately, onPlayerCommand catches the info commands before normal dispatch and sends
 * the menus, whose clickable lines run further info commands that the same handler catches again.
 */
package org.ralvotia.artifacts_of_the_ancients;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ArtifactsOfTheAncients extends JavaPlugin implements Listener {

    /**
     * Created in onEnable and used only by the magiccompass branch to give the compass.
     */
    private MagicCompass magicCompass;
    /**
     * Registered as a listener in onEnable and also used by the timeartifact and givetimeshard
     * branches, so one instance serves both roles.
     */
    private TimeManipulator timeManipulator;
    /**
     * Registered as an event listener in onEnable, while the giveguardianamulet branch builds its
     * item through the static createAmulet instead of this instance.
     */
    private UniversalGuardianAmulet amuletManager;


    /**
     * Each name passed to getCommand must be declared in the plugin descriptor, because getCommand
     * returns null for unknown names and the chained setExecutor would then throw and abort the
     * enable.
     */
    public void onEnable() {
        // Получаем команду и регистрируем класс-обработчик
        getCommand("magiccompass").setExecutor(this);
        getCommand("giveguardianamulet").setExecutor(this);
        getCommand("spawnAmulet").setExecutor(this);
        getCommand("timeartifact").setExecutor(this);
        getCommand("artefactinfo").setExecutor(this);
        getCommand("spawnrift").setExecutor(this);
        getCommand("givetimeshard").setExecutor(this);

        amuletManager = new UniversalGuardianAmulet(this);
        getServer().getPluginManager().registerEvents(amuletManager, this);

        // Registering the plugin itself is what lets onPlayerCommand receive
        // PlayerCommandPreprocessEvent, and the info menus depend on that.
        Bukkit.getPluginManager().registerEvents(this, this);



        // Код, выполняемый при включении плагина
        magicCompass = new MagicCompass(this);
        timeManipulator = new TimeManipulator(this);

        // The same TimeManipulator object that gives items through commands also receives events,
        // so any state it keeps is shared by both paths.
        getServer().getPluginManager().registerEvents(timeManipulator, this);

    }

    public void onDisable() {
    }

    // обрабатываем команду
    // обработка игровых команд
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Проверяем, является ли отправитель игроком
        if (!(sender instanceof Player)) {
            // Console and command blocks end here, so the Player cast below cannot fail.
            sender.sendMessage(ChatColor.RED + "Эта команда доступна только игрокам.");
            return true;
        }

        // Приведение sender к типу Player
        Player player = (Player) sender;

        // Проверяем, имеет ли игрок право использовать команду
        if (!player.hasPermission("AotA.usage")) {
            // The permission check comes before the command name is tested, so it applies to every
            // command that reaches this method.
            player.sendMessage(ChatColor.RED + "У вас нет разрешения на использование этой команды.");
            return true;
        }

        // Проверяем, вызвана ли команда "magiccompass"
        if (command.getName().equalsIgnoreCase("magiccompass")) {
            // Проверяем, указан ли игрок
            if (args.length != 1) {
                // Exactly one argument is required: a target name, which may be the sender's own
                // name.
                player.sendMessage("Использование: /magiccompass <имя игрока>");
                return true;
            }

            // Получаем игрока по имени (если он онлайн)
            Player targetPlayer = Bukkit.getPlayer(args[0]);
            // A null result means no online player matched the given name, and nothing is given.
            if (targetPlayer == null) {
                player.sendMessage(ChatColor.RED + "Игрок не найден.");
                return true;
            }

            // Выдаем компас указанному игроку
            magicCompass.giveMagicCompass(targetPlayer);
            return true;
        }
        // Проверяем, вызвана ли команда "giveguardianamulet"
        if (command.getName().equalsIgnoreCase("giveguardianamulet")) {
            // Проверяем, указан ли игрок
            if (args.length != 1) {
                player.sendMessage("Использование: /giveguardianamulet <имя игрока>");
                return true;
            }

            // Получаем игрока по имени (если он онлайн)
            Player targetPlayer = Bukkit.getPlayer(args[0]);
            if (targetPlayer == null) {
                player.sendMessage(ChatColor.RED + "Игрок не найден.");
                return true;
            }

            // Выдаем амулет указанному игроку
            ItemStack amulet = UniversalGuardianAmulet.createAmulet();
            // addItem hands back whatever does not fit, and that drops at the player's feet.
            targetPlayer.getInventory().addItem(amulet).values().forEach(left -> targetPlayer.getWorld().dropItem(targetPlayer.getLocation(), left));
            targetPlayer.sendMessage(ChatColor.GREEN + "Вы получили Амулет Вселенского Хранителя!");
            // The sender and the target can be the same player, who then sees both messages.
            sender.sendMessage(ChatColor.GREEN + "Амулет выдан игроку " + targetPlayer.getName() + ".");
            return true;
        }
        // Проверяем, вызвана ли команда "spawnAmulet"
        if (command.getName().equalsIgnoreCase("spawnamulet")) {
            // Unlike the other branches, this one nests its checks and falls through to a single
            // return true, sending the usage text when the argument count is not exactly one.
            if (args.length == 1) {
                // Получаем игрока по имени (если он онлайн)
                Player targetPlayer = Bukkit.getPlayer(args[0]);

                // A separate UniversalGuardianAmulet is built for each spawn rather than reusing
                // amuletManager, and only spawnAmuletNearPlayer is called on it.
                if (targetPlayer != null) {
                    // Создаем объект класса UniversalGuardianAmulet
                    UniversalGuardianAmulet amuletClass = new UniversalGuardianAmulet(this); // передаем this в качестве JavaPlugin

                    // Вызываем метод для создания амулета рядом с игроком
                    amuletClass.spawnAmuletNearPlayer(targetPlayer);

                    sender.sendMessage(ChatColor.GREEN + "Амулет был заспавнен рядом с " + targetPlayer.getName());
                } else {
                    // The raw argument is echoed back because targetPlayer is null at this point.
                    sender.sendMessage(ChatColor.RED + "Игрок с именем " + args[0] + " не найден.");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "Использование: /spawnAmulet <ник>");
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("timeartifact")) {
            // Same pattern as magiccompass: exactly one argument, then an online lookup, then the
            // helper does the giving.
            if (args.length != 1) {
                player.sendMessage("Использование: /timeartifact <имя игрока>");
                return true;
            }

            Player targetPlayer = Bukkit.getPlayer(args[0]);
            if (targetPlayer == null) {
                player.sendMessage(ChatColor.RED + "Игрок не найден.");
                return true;
            }

            // Выдаем Артефакт Времени указанному игроку
            timeManipulator.giveTimeManipulator(targetPlayer);
            return true;
        }
        if (command.getName().equalsIgnoreCase("givetimeshard")) {
            if (args.length != 1) {
                player.sendMessage("Использование: /givetimeshard <имя игрока>");
                return true;
            }

            Player targetPlayer = Bukkit.getPlayer(args[0]);
            if (targetPlayer == null) {
                player.sendMessage(ChatColor.RED + "Игрок не найден.");
                return true;
            }

            // Выдаем осколок времени указанному игроку
            timeManipulator.givetimeshard(targetPlayer);
            return true;
        }

        // Reached for any command routed to this executor that has no branch above, such as
        // spawnrift. Returning false makes Bukkit reply with the usage text declared for that
        // command.
        return false;
    }

// Обработчик изменения текста комманды(реализих меню артефактов)
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Splitting on single spaces keeps the leading slash in args[0], so "/compassinfo extra"
        // still matches. An empty message yields one empty token, so args[0] always exists.
        String[] args = event.getMessage().split(" ");

        // Cancelling the event stops normal dispatch, so these info commands never reach onCommand
        // and need no AotA.usage permission. Both the bare and the prefixed form of artefactinfo
        // open the same menu.
        if (args[0].equalsIgnoreCase("/artefactinfo")) {
            event.setCancelled(true);
            sendItemInfoMessage(player);
        } else if (args[0].equalsIgnoreCase("/aoat:artefactinfo")) {
            event.setCancelled(true);
            sendItemInfoMessage(player);
        } else if (args[0].equalsIgnoreCase("/timeartifactinfo")) {
            event.setCancelled(true);
            sendTimeArtifactInfo(player);
        } else if (args[0].equalsIgnoreCase("/givetimeshardinfo")) {
            event.setCancelled(true);
            sendgivetimeshardInfo(player);
        } else if (args[0].equalsIgnoreCase("/compassinfo")) {
            event.setCancelled(true);
            sendCompassInfo(player);}
        else if (args[0].equalsIgnoreCase("/amuletinfo")) {
            event.setCancelled(true);
            sendAmuletInfo(player);
        }
    }
// Отправки меню с артефактами
    private void sendItemInfoMessage(Player player) {
        // Opens the main menu that artefactinfo sends, with a clickable line for each giving
        // command.
        player.sendMessage(" ");
        player.sendMessage(ChatColor.GOLD + "======== Информация об артифактах ========");

        // The text ends in a newline, so the extra appended next shows on its own line below the
        // description.
        TextComponent timeArtifactMessage = new TextComponent(ChatColor.YELLOW + "/timeartifact" + ChatColor.RESET + " - Выдаёт Артефакт Времени игроку\n");
        // RUN_COMMAND makes the client send /timeartifactinfo as a chat command when clicked,
        // which fires onPlayerCommand again and opens the detail menu.
        timeArtifactMessage.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/timeartifactinfo"));
        // The leading empty string turns the expression into string concatenation; two ChatColor
        // values alone cannot be joined with +. The extra has no click event of its own, so it
        // inherits the parent's and clicking "[подробнее]" works too.
        timeArtifactMessage.addExtra("" + ChatColor.AQUA + ChatColor.BOLD + " [подробнее]");
        player.spigot().sendMessage(timeArtifactMessage);

        // This line ends in a newline followed by a space, unlike the other entries, so the tag on
        // the next line starts one space further in.
        TextComponent temporalShardMessage = new TextComponent(ChatColor.YELLOW + "/givetimeshard" + ChatColor.RESET + " - Выдаёт Осколок Временного Парадокса игроку\n ");


        // This plain line is sent before temporalShardMessage, although that one is built first,
        // so /spawnrift appears above /givetimeshard in chat.
        player.sendMessage(ChatColor.YELLOW + "/spawnrift" + ChatColor.RESET + " - Создает временной разлом рядом с игроком\n");

        // Clicking leads to /givetimeshardinfo, which sendgivetimeshardInfo answers with the rift
        // description rather than a give action.
        temporalShardMessage.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/givetimeshardinfo"));
        temporalShardMessage.addExtra("" + ChatColor.AQUA + ChatColor.BOLD + " [подробнее]");
        player.spigot().sendMessage(temporalShardMessage);

        // Follows the same build, click, extra and send steps as the time artifact entry, pointing
        // at /compassinfo.
        TextComponent compassMessage = new TextComponent(ChatColor.YELLOW + "/magiccompass" + ChatColor.RESET + " - Выдаёт Компас Смотрящего игроку\n");
        compassMessage.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/compassinfo"));
        compassMessage.addExtra("" + ChatColor.AQUA+ ChatColor.BOLD + " [подробнее]");
        player.spigot().sendMessage(compassMessage);

        // Points at /amuletinfo, which onPlayerCommand answers with sendAmuletInfo.
        TextComponent amuletMessage = new TextComponent(ChatColor.YELLOW + "/giveguardianamulet" + ChatColor.RESET + " - Выдаёт Амулет Вселенского Хранителя игроку\n");
        amuletMessage.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/amuletinfo"));
        amuletMessage.addExtra("" + ChatColor.AQUA + ChatColor.BOLD + " [подробнее]");
        player.spigot().sendMessage(amuletMessage);

        // The closing rule and blank line frame the menu in chat, matching the blank line and
        // header at its start.
        player.sendMessage(ChatColor.GOLD + "============================================");
        player.sendMessage(" ");
    }
    // Отправки меню с осколком времени
    private void sendgivetimeshardInfo(Player player) {
        // Plain lines with no click events, reached by clicking the givetimeshard entry in the
        // main menu.
        player.sendMessage(" ");
        player.sendMessage(ChatColor.GOLD + "============ Временные Разломы ============");
        player.sendMessage(ChatColor.YELLOW + "   Временные разломы, из которых происходят осколки, необходимые для создания Артифакта Времени, появляются в мире редко. Если игрок сумеет найти и исследовать один из них, то сможет получить ценный фрагмент, необходимый для создания этого мощного артефакта.");
        player.sendMessage(ChatColor.GOLD + "=========================================");
        player.sendMessage(" ");
    }
    // Отправки меню Артефакта Времени
    private void sendTimeArtifactInfo(Player player) {
        // Sent for /timeartifactinfo, normally reached by clicking the timeartifact entry. The
        // blank line splits the lore into two paragraphs.
        player.sendMessage(" ");
        player.sendMessage(ChatColor.GOLD + "=============== Артифакт Времени ===============");
        player.sendMessage(ChatColor.YELLOW + "    Согласно легендам, Артифакт Времени был создан из осколков временных парадоксов, появляющихся после закрытия временных разломов.");
        player.sendMessage(" ");
        player.sendMessage(ChatColor.YELLOW + "   Владелец Артифакта Времени может использовать его, чтобы замедлять ход событий, ускорять их или даже останавливать время на короткий период. Это открывает множество возможностей, от изучения других эпох до получения преимущества в бою.");
        player.sendMessage(ChatColor.GOLD + "============================================");
        player.sendMessage(" ");
    }
    // Отправки меню локатора
    private void sendCompassInfo(Player player) {
        // Sent for /compassinfo, which the magiccompass entry in the main menu runs on click.
        player.sendMessage(" ");
        player.sendMessage(ChatColor.GOLD + "============= Компас Смотрящего =============");
        player.sendMessage(ChatColor.YELLOW + "    Согласно мрачным сказаниям, Компас Смотрящего был создан из душ тысячи древних демонов, чьи всевидящие взгляды он хранит в себе по сей день. Когда владелец активирует артефакт, он на краткий миг вселяется в сознание этих мрачных сущностей, позволяя ему видеть мир глазами самих Тысячеглазых.");
        player.sendMessage(" ");
        player.sendMessage(ChatColor.YELLOW + "    Это даёт возможность отслеживать перемещения других людей и следить за ними. Однако долгое пребывание под влиянием этих сущностей может привести к опасным последствиям для рассудка владельца.");
        player.sendMessage(ChatColor.GOLD + "============================================");
        player.sendMessage(" ");
    }
    // Отправки меню амулета
    private void sendAmuletInfo(Player player) {
        // Sent for /amuletinfo, which the giveguardianamulet entry in the main menu runs on click.
        player.sendMessage(" ");
        player.sendMessage(ChatColor.GOLD + "========= Амулет Вселенского Хранителя =========");
        player.sendMessage(ChatColor.YELLOW + "    Согласно древним преданиям, этот таинственный амулет был создан из самой материи Вселенной в те времена, когда она была в первозданном хаосе. Его создатель, Вселенский Хранитель, наделил амулет способностью управлять частицами реальности: он может сохранять их или разрушать.");
        player.sendMessage(" ");
        player.sendMessage(ChatColor.YELLOW + "    Когда владелец этого загадочного амулета уходит из жизни, его личные вещи и опыт не исчезают, а сохраняются в самом артефакте, защищённые от внешнего мира.");
        player.sendMessage(ChatColor.GOLD + "================================================");
        player.sendMessage(" ");
    }

}
