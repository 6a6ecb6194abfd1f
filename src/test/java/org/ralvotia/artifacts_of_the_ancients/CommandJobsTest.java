/*
 * Checks, by feeding console scripts to HostTest.run, that starting the plugin binds its command
 * labels, adds one recipe and one scheduled task, and that each command hands out its item,
 * rejects a wrong sender or argument with its own reply, or prints its help pages. Each test joins
 * its lines into one script, runs it once, then searches the whole printed output with contains.
 * Line order matters only where a later line such as inv or entities has to see what an earlier
 * command did.
 */
package org.ralvotia.artifacts_of_the_ancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class CommandJobsTest extends HostTest {

    @Test
    void startHandsTheCommandsToTheirExecutorsAndAddsTheRecipeAndTheSpawner() throws Exception {
        // With no script lines the plugin still starts, and its enable message has to be the very
        // first line of output.
        assertTrue(run().startsWith("[server] Enabling AoAT v1.0"));
        // All six of these labels have to be bound to the main plugin class itself; spawnrift is
        // the only label checked against TimeManipulator.
        for (String command : new String[] {"magiccompass", "giveguardianamulet", "spawnamulet", "timeartifact", "artefactinfo", "givetimeshard"}) {
            assertInstanceOf(ArtifactsOfTheAncients.class, Bukkit.commands.get(command).executor, command);
        }
        assertInstanceOf(TimeManipulator.class, Bukkit.commands.get("spawnrift").executor);
        // Right after start, before any tick has run, there has to be exactly one shaped recipe
        // and exactly one scheduled task.
        assertEquals(1, Bukkit.recipes.size());
        assertEquals(1, Bukkit.tasks.size());
    }

    @Test
    void magicCompassGoesToTheNamedPlayerAndEachMistakeGetsItsMessage() throws Exception {
        // Once the op has given Bob a compass, each mistake is tried once: no argument, an unknown
        // name, a sender without op, and the console. Each reply is expected under the name of the
        // sender who caused it.
        String out = run("join Admin op", "join Bob", "Admin /magiccompass Bob", "inv Bob", "Admin /magiccompass",
                "Admin /magiccompass Nobody", "Bob /magiccompass Admin", "console /magiccompass Bob");
        assertTrue(out.contains("0: RECOVERY_COMPASS x1 \"Компас Смотрящего\""));
        assertTrue(out.contains("[Admin] Использование: /magiccompass <имя игрока>"));
        assertTrue(out.contains("[Admin] Игрок не найден."));
        assertTrue(out.contains("[Bob] У вас нет разрешения на использование этой команды."));
        assertTrue(out.contains("[console] Эта команда доступна только игрокам."));
    }

    @Test
    void guardianAmuletGoesToTheNamedPlayer() throws Exception {
        String out = run("join Admin op", "join Bob", "Admin /giveguardianamulet Bob", "inv Bob");
        assertTrue(out.contains("0: TOTEM_OF_UNDYING x1 \"Амулет Вселенского Хранителя\""));
        assertTrue(out.contains("[Bob] Вы получили Амулет Вселенского Хранителя!"));
        assertTrue(out.contains("[Admin] Амулет выдан игроку Bob."));
    }

    @Test
    void spawnAmuletDropsAnOwnedAmuletAndRecordsTheInventory() throws Exception {
        // Bob holds five diamonds when the op spawns his amulet, so the saved record has to list
        // them. The two calls that follow test the replies for a missing name and for an unknown
        // name.
        String out = run("join Admin op", "join Bob", "give Bob DIAMOND 5", "Admin /spawnAmulet Bob", "entities",
                "Admin /spawnAmulet", "Admin /spawnAmulet Ghost");
        // The amulet lies at 0.0 64.0 0.0, where Bob stands because no move line ran, and it names
        // Bob as its owner.
        assertTrue(out.contains("#3 item TOTEM_OF_UNDYING x1 \"Амулет Вселенского Хранителя\" at world 0.0 64.0 0.0, owner Bob"));
        assertTrue(out.contains("[Admin] Амулет был заспавнен рядом с Bob"));
        // This match relies on the saved YAML putting amount on the line after type, indented by
        // four spaces.
        assertTrue(amuletData().contains("type: DIAMOND\n    amount: 5"));
        assertTrue(out.contains("[Admin] Использование: /spawnAmulet <ник>"));
        assertTrue(out.contains("[Admin] Игрок с именем Ghost не найден."));
    }

    @Test
    void timeArtifactGoesToTheNamedPlayer() throws Exception {
        assertTrue(run("join Admin op", "join Bob", "Admin /timeartifact Bob", "inv Bob").contains("0: CLOCK x1 \"Артефакт Времени\""));
    }

    @Test
    void timeShardGoesToTheNamedPlayer() throws Exception {
        String out = run("join Admin op", "join Bob", "Admin /givetimeshard Bob", "inv Bob");
        assertTrue(out.contains("0: PRISMARINE_SHARD x1 \"Осколок Временного Парадокса\""));
        // No line containing Использование may appear, neither as the plugin's own reply nor as
        // the usage text that dispatchCommand prints when an executor returns false.
        assertFalse(out.contains("Использование"));
    }

    @Test
    void spawnRiftIsForOpsAndPlayersAndItsRiftCloses() throws Exception {
        // Bob is refused for lacking op and the console for not being a player. After Admin opens
        // a rift, 620 ticks pass and sweep walks Bob across the area at y -58; after that, world
        // must hold no entity at all.
        String out = run("join Admin op", "join Bob", "Bob /spawnrift", "console /spawnrift", "Admin /spawnrift", "tick 620", sweep("Bob"), "entities");
        assertTrue(out.contains("[Bob] У вас нет разрешения на использование этой команды."));
        assertTrue(out.contains("[console] Только игрок может выполнять эту команду."));
        assertTrue(out.contains("[Admin] Временной разлом создан рядом с вами!"));
        assertTrue(out.contains("entities in world: 0"));
    }

    @Test
    void artefactInfoShowsTheMenuInBothForms() throws Exception {
        // dispatchCommand looks a label up exactly as typed, so aoat:artefactinfo works only if it
        // is a key of its own in the command map.
        for (String command : new String[] {"/artefactinfo", "/aoat:artefactinfo"}) {
            String out = run("join Bob", "Bob " + command);
            for (String info : new String[] {"/timeartifactinfo", "/givetimeshardinfo", "/compassinfo", "/amuletinfo"}) {
                assertTrue(out.contains("{click: " + info + "}"), info);
            }
            assertTrue(out.contains("[Bob] /spawnrift - Создает временной разлом рядом с игроком"));
            assertTrue(out.contains("[Bob] /giveguardianamulet - Выдаёт Амулет Вселенского Хранителя игроку"));
            assertFalse(out.contains("Использование"));
        }
    }

    @Test
    void infoCommandsShowTheirPagesAndGoNoFurther() throws Exception {
        // Each of these labels has to be registered, because an unknown label would make
        // dispatchCommand print Unknown command.
        String out = run("join Bob", "Bob /timeartifactinfo", "Bob /givetimeshardinfo", "Bob /compassinfo", "Bob /amuletinfo");
        assertTrue(out.contains("=============== Артифакт Времени ==============="));
        assertTrue(out.contains("============ Временные Разломы ============"));
        assertTrue(out.contains("============= Компас Смотрящего ============="));
        assertTrue(out.contains("========= Амулет Вселенского Хранителя ========="));
        assertFalse(out.contains("Unknown command"));
    }
}
