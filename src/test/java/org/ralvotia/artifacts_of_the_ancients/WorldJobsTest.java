/*
 * Drives the plugin's in-world features through console scripts and checks the printed results.
 * These cover the sculk-shrieker ritual that takes fifteen items and drops the compass, the
 * compass menu with timed spectating, crafting and using the time artifact, rifts and their random
 * spawner, and the guardian amulet that keeps a dying player's inventory. Scripts are built from
 * the shared pieces RITUAL, CLICK_SHRIEKER and sweep. Tick lines move the clock so that timed
 * effects can be checked just before and just after their deadlines, and tasksFrom confirms that a
 * finished effect leaves no scheduled task behind.
 */
package org.ralvotia.artifacts_of_the_ancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WorldJobsTest extends HostTest {
    /**
     * The trailing newline keeps each repeated copy, and the text joined after it, as separate
     * script lines.
     */
    private static final String CLICK_SHRIEKER = "right Bob 5 64 5\n";
    private static final String AMULET = "TOTEM_OF_UNDYING x1 \"Амулет Вселенского Хранителя\"";
    /**
     * Places a shrieker at 5 64 5, gives the ritual items, then clicks the shrieker with each
     * hotbar slot in turn: nine clicks with slot 0 (echo shards), four with slot 1 (ender eyes),
     * and one each with slots 2 to 4. Each hold line follows the clicks for the previous slot.
     */
    private static final String RITUAL = String.join("\n", "join Bob", "block 5 64 5 SCULK_SHRIEKER", "give Bob ECHO_SHARD 9", "give Bob ENDER_EYE 4",
            "give Bob COMPASS", "give Bob NETHER_STAR", "give Bob EYE_ARMOR_TRIM_SMITHING_TEMPLATE", CLICK_SHRIEKER.repeat(9) + "hold Bob 1",
            CLICK_SHRIEKER.repeat(4) + "hold Bob 2", CLICK_SHRIEKER + "hold Bob 3", CLICK_SHRIEKER + "hold Bob 4", CLICK_SHRIEKER);

    @Test
    void shriekerRitualTakesFifteenItemsAndDropsTheCompass() throws Exception {
        // The entities line is printed twice with 15 entities: once right after the ritual and
        // once 251 ticks later. One tick after that, only the compass is left, so the ritual ends
        // on the 252nd tick after the last click.
        String out = run(RITUAL, "inv Bob", "entities", "tick 251", "entities", "tick 1", "entities");
        // One echo shard is left over from the nine given, so eight shards plus four eyes and
        // three single items make the fifteen that were placed.
        assertTrue(out.contains("inventory of Bob (holding slot 4): 0: ECHO_SHARD x1\n"));
        assertTrue(out.contains("entities in world: 15\n[server] #2 armor stand with ECHO_SHARD x1"));
        // The fifteen armor stands take ids #2 to #16, so the compass is #17. It drops at the
        // block centre one block above the shrieker, 5.5 65.0 5.5.
        assertTrue(out.contains("entities in world: 1\n[server] #17 item RECOVERY_COMPASS x1 \"Компас Смотрящего\" at world 5.5 65.0 5.5"));
        // Splitting on the header and subtracting one counts how often it occurs, so exactly two
        // listings may show 15 entities.
        assertEquals(2, out.split("entities in world: 15").length - 1);
        // Both counts come from the enclosing method of each anonymous task class, so the ritual
        // and its rotation animation must both have been removed from the task list.
        assertEquals(0, tasksFrom("startRitual") + tasksFrom("startRotationAnimation"));
    }

    @Test
    void breakingTheShriekerDuringTheRitualStopsIt() throws Exception {
        // The block is broken 100 ticks in, well before the 252-tick end. The listing then shows
        // 15 entities beginning with an echo-shard item #17, which means the placed items came
        // back as new items, and no compass appears even 200 ticks later.
        String out = run(RITUAL, "tick 100", "break Bob 5 64 5", "tick 200", "entities");
        assertTrue(out.contains("entities in world: 15\n[server] #17 item ECHO_SHARD x1"));
        assertFalse(out.contains("RECOVERY_COMPASS"));
        assertEquals(0, tasksFrom("startRitual") + tasksFrom("startRotationAnimation"));
    }

    @Test
    void breakingTheShriekerGivesThePlacedItemsBack() throws Exception {
        // Only three items are placed, two shards and then the star from slot 1. Breaking the
        // block must drop exactly those three, as #5 to #7, at the block corner 5.0 64.0 5.0.
        String out = run("join Bob", "block 5 64 5 SCULK_SHRIEKER", "give Bob ECHO_SHARD 2", "give Bob NETHER_STAR",
                CLICK_SHRIEKER.repeat(2) + "hold Bob 1", CLICK_SHRIEKER + "break Bob 5 64 5", "entities");
        assertTrue(out.contains("entities in world: 3\n[server] #5 item ECHO_SHARD x1 at world 5.0 64.0 5.0\n"
                + "[server] #6 item ECHO_SHARD x1 at world 5.0 64.0 5.0\n[server] #7 item NETHER_STAR x1"));
    }

    @Test
    void watchersCompassOpensTheHeadsMenu() throws Exception {
        String out = run("join Admin op", "join Bob", "join Carl", "Admin /magiccompass Bob", "right Bob");
        // Bob's menu lists heads only for the other online players, Admin and Carl. Gray panes
        // fill the remaining slots up to index 17, so the menu has 18 slots.
        assertTrue(out.contains("[Bob] opens \"Компас Смотрящего\": 0: PLAYER_HEAD x1 \"Admin\", 1: PLAYER_HEAD x1 \"Carl\", "
                + "2: GRAY_STAINED_GLASS_PANE x1 \" \""));
        assertTrue(out.contains("17: GRAY_STAINED_GLASS_PANE x1 \" \"\n"));
    }

    @Test
    void headClickSpectatesTheTargetUntilTheTimeIsUp() throws Exception {
        // Bob clicks pane slot 5, then Carl's head. Counting from that click, Bob is still
        // spectating at 30 64 30 after 140 + 7192 = 7332 ticks, and one tick later he is back at
        // the click spot 5 64 5 in survival. A right click in between must get the recharge reply.
        String out = run("join Admin op", "join Bob", "join Carl", "Admin /magiccompass Bob", "move Bob 5 64 5", "right Bob", "click Bob 5", "click Bob 1",
                "status Bob", "tick 140", "status Bob", "right Bob", "move Bob 30 64 30", "tick 7192", "status Bob", "tick 1", "status Bob");
        assertFalse(out.contains("onto the cursor"));
        // Before the 140 ticks have passed, Bob stays where he clicked, with walk speed 0.0.
        assertTrue(out.contains("Bob at world 5.0 64.0 5.0, SURVIVAL, walk speed 0.0"));
        assertTrue(out.contains("Bob at world 5.0 64.0 5.0, SPECTATOR, walk speed 0.2, sneaking false, spectating Carl"));
        assertTrue(out.contains("[Bob] Артефакт перезаряжается. \n[Bob]  Подождите еще "));
        assertTrue(out.contains("Bob at world 30.0 64.0 30.0, SPECTATOR"));
        assertTrue(out.contains("Bob at world 5.0 64.0 5.0, SURVIVAL, walk speed 0.2, sneaking false, spectating -"));
    }

    @Test
    void compassUsedAgainDuringTheSummonStillReturnsToTheFirstPlace() throws Exception {
        // A second head click 50 ticks into the first summon must not replace the saved return
        // point. After Bob is moved to 30 64 30, a full sneak press and release must still bring
        // him back to 5 64 5.
        String out = run("join Admin op", "join Bob", "join Carl", "Admin /magiccompass Bob", "move Bob 5 64 5", "right Bob", "click Bob 1", "tick 50",
                "right Bob", "click Bob 1", "tick 90", "move Bob 30 64 30", "tick 60", "sneak Bob", "sneak Bob", "status Bob");
        assertTrue(out.contains("Bob at world 5.0 64.0 5.0, SURVIVAL"));
    }

    @Test
    void onlyTheSneakThatEndsASneakEndsSpectating() throws Exception {
        // The first sneak line starts sneaking and leaves Bob spectating at 9 64 9. Only the
        // second line, which ends the sneak, returns him to 0 64 0, where he used the compass.
        String out = run("join Admin op", "join Bob", "Admin /magiccompass Bob", "right Bob", "click Bob 0", "tick 140", "move Bob 9 64 9",
                "sneak Bob", "status Bob", "sneak Bob", "status Bob");
        assertTrue(out.contains("Bob at world 9.0 64.0 9.0, SPECTATOR, walk speed 0.2, sneaking true, spectating Admin"));
        assertTrue(out.contains("Bob at world 0.0 64.0 0.0, SURVIVAL, walk speed 0.2, sneaking false, spectating -"));
    }

    @Test
    void timeArtifactIsCraftedFromPluginShardsOnly() throws Exception {
        // The craft arguments name inventory slots for the nine grid cells. By the final listing,
        // slot 0 holds the eight shards from the command, slot 1 eight plain prismarine shards,
        // and slot 2 the clock, so only the ring of slot-0 shards matches the recipe.
        String out = run("join Admin op", "join Bob", "Admin /givetimeshard Bob\n".repeat(8) + "give Bob PRISMARINE_SHARD 8", "give Bob CLOCK",
                "craft Bob 1 1 1 1 2 1 1 1 1", "craft Bob 0 0 0 0 2 0 0 0 0", "inv Bob");
        assertTrue(out.contains("[server] no recipe matches\n[server] Bob crafted CLOCK x1 \"Артефакт Времени\""));
        assertTrue(out.contains("(holding slot 0): 0: CLOCK x1 \"Артефакт Времени\", 1: PRISMARINE_SHARD x8\n"));
    }

    @Test
    void timeArtifactCyclesModesAndFreezesTimeWithACooldown() throws Exception {
        // Three left clicks step through SPEED_UP, SLOW_DOWN and FREEZE. The freeze starts after
        // 99 ticks have been printed, at the 100th tick, and ends exactly 100 ticks later at time
        // 200. The world clock keeps counting while frozen because Bukkit.tick never checks
        // frozen.
        String out = run("join Admin op", "join Bob", "Admin /timeartifact Bob", "left Bob", "left Bob", "left Bob", "right Bob",
                "tick 99", "time", "tick 1", "time", "tick 99", "time", "tick 1", "time", "right Bob", "tick 1");
        assertTrue(out.contains("[Bob] Режим Артефакта Времени изменён на: SPEED_UP\n[Bob] Режим Артефакта Времени изменён на: SLOW_DOWN\n"
                + "[Bob] Режим Артефакта Времени изменён на: FREEZE\n"));
        assertTrue(out.contains("time in world: 99, tick rate 20\n[console] The game is frozen\n"));
        assertTrue(out.contains("time in world: 199, tick rate 20, frozen\n[console] Tick rate set to 20\n"
                + "[Bob] Скорость времени возвращена к нормальной.\n[console] The game is running\n[server] time in world: 200, tick rate 20\n"));
        assertTrue(out.contains("[Bob] Артефакт перезаряжается. \n[Bob] Подождите еще "));
        assertEquals(0, tasksFrom("playActivationAnimation"));
    }

    @Test
    void timeArtifactCarriesTheDayOnAndSlowsTheGame() throws Exception {
        // Bob is set to SPEED_UP, Carl to SLOW_DOWN and Dan to SPEED_UP, and Bob and Carl use
        // their artifacts at time 3000. Carl's effect shows rate 5 at 3100, and the rate is reset
        // before a later print. Bob's effect has carried the clock to 13000 and ends right after
        // 13199. Dan starts from 13200.
        String out = run("join Admin op", "join Bob", "join Carl", "join Dan", "Admin /timeartifact Bob", "Admin /timeartifact Carl", "Admin /timeartifact Dan",
                "left Bob", "left Carl", "left Carl", "left Dan", "tick 3000", "right Bob", "right Carl", "tick 100", "time", "tick 49", "time", "tick 152", "time",
                "tick 199", "time", "tick 1", "right Dan", "tick 101", "time", "tick 200", "time");
        assertTrue(out.contains("time in world: 3100, tick rate 5\n"));
        assertTrue(out.contains("tick rate 5\n[console] Tick rate set to 20\n[Carl] Скорость времени возвращена к нормальной.\n"));
        assertTrue(out.contains("time in world: 13000, tick rate 20\n[server] time in world: 13199, tick rate 20\n"
                + "[console] Tick rate set to 20\n[Bob] Скорость времени возвращена к нормальной.\n"));
        // from past 13000 the day runs on through midnight to noon
        assertTrue(out.contains("time in world: 13384, tick rate 20\n[server] time in world: 6000, tick rate 20\n"));
    }

    @Test
    void touchedRiftDropsAShardAndCloses() throws Exception {
        // Bob first walks through pocket_dimension while the rift is in world. Location.distance
        // throws across worlds, and an uncaught listener error would print Could not pass, so this
        // checks that rift handling copes with a player in another world.
        String out = run("join Admin op", "join Bob", "world pocket_dimension", "Admin /spawnrift", "move Bob 0 64 0 pocket_dimension", "move Bob 1 64 1",
                "move Bob 0 64 0 world", sweep("Bob"), "entities", sweep("Bob"), "entities");
        assertFalse(out.contains("Could not pass"));
        String shard = "[server] #3 item PRISMARINE_SHARD x1 \"Осколок Временного Парадокса\" at world ";
        // split takes a regex, so the bracket is escaped. Both listings have to show the single
        // shard #3, which means the second sweep finds no rift and drops no second shard.
        assertEquals(2, out.split("entities in world: 1\n" + shard.replace("[", "\\[")).length - 1);
    }

    @Test
    void riftsSlowStopOrMoveThePlayer() throws Exception {
        // Each round puts Bob back at world spawn, opens a rift beside Admin, sweeps Bob over it
        // and prints his status.
        String round = "move Bob 0 64 0 world\nAdmin /spawnrift\n" + sweep("Bob") + "\nstatus Bob\n";
        // The round runs 150 times so that each of the three outcomes asserted below appears at
        // least once in the output.
        String out = run("join Admin op", "join Bob", "world pocket_dimension", round.repeat(150));
        assertTrue(out.contains("[console] Tick rate set to 5\n[Admin] Как только игрок пересек границу разлома"));
        assertTrue(out.contains("[console] The game is frozen\n[Admin] Похоже, время остановилось"));
        assertTrue(out.contains("Bob at pocket_dimension "));
    }

    @Test
    void riftSpawnerOpensRiftsNearPlayersByChance() throws Exception {
        // No command opens a rift here, so any entity listed at the end has to come from the task
        // scheduled at start.
        String out = run("join Nomad", ("tick 1\n" + sweep("Nomad") + "\ntick 9999\n").repeat(150), "entities");
        assertFalse(out.contains("entities in world: 0"));
    }

    @Test
    void amuletKeepsTheInventoryAtDeath() throws Exception {
        String out = run("join Admin op", "join Bob", "Admin /giveguardianamulet Bob", "give Bob DIAMOND 5", "move Bob 10.7 70 -3.7", "die Bob", "entities");
        // Bob died at 10.7 70 -3.7, and the reported -3 shows the coordinates are truncated toward
        // zero; flooring would give -4.
        assertTrue(out.contains("[Bob] Артефакт Вселенского Хранителя активировался на координатах: [10, 70, -3]"));
        // The dropped amulet lies half a block below the death height, at y 69.5, and keeps Bob as
        // its owner.
        assertTrue(out.contains("entities in world: 1\n[server] #3 item " + AMULET + " at world 10.7 69.5 -3.7, owner Bob\n"));
        assertTrue(amuletData().contains("type: DIAMOND\n    amount: 5"));
    }

    @Test
    void voidDeathMovesTheAmuletToSpawnAndBackroomsDeathsAreLeftAlone() throws Exception {
        // Bob dies in the void at y -80 and Carl dies in Backrooms. Each holds his own amulet, and
        // after 10 ticks Carl tries to pick up the item that dropped where he died.
        String out = run("join Admin op", "join Bob", "join Carl", "world Backrooms", "Admin /giveguardianamulet Bob", "Admin /giveguardianamulet Carl",
                "move Bob 3 -80 3", "die Bob void", "move Carl 1 1 1 Backrooms", "die Carl", "entities", "entities Backrooms", "tick 10", "pickup Carl 5");
        assertTrue(out.contains("[Bob] Артефакт Вселенского Хранителя был перемещён на спавн"));
        assertTrue(out.contains("entities in world: 1\n[server] #4 item " + AMULET + " at world 0.0 64.0 0.0, owner Bob\n"));
        // The Backrooms item lists no owner, so that death was not handled as an amulet death.
        assertTrue(out.contains("entities in Backrooms: 1\n[server] #5 item " + AMULET + " at Backrooms 1.0 1.0 1.0\n"));
        // an amulet with no owner is a plain item
        assertFalse(out.contains("Could not pass"));
        assertTrue(out.contains("[server] Carl picked up #5\n"));
    }

    @Test
    void onlyTheOwnerPicksUpTheAmuletAndGetsTheInventoryBack() throws Exception {
        // After death, only Bob may pick up #4: Carl and a mob are refused. The two stone Bob
        // receives before the pickup are thrown out as #6 when the saved inventory comes back, and
        // the saved record is then empty.
        String out = run("join Admin op", "join Bob", "join Carl", "Admin /giveguardianamulet Bob", "give Bob DIAMOND 5", "die Bob", "tick 10",
                "pickup Carl 4", "mobpickup 4", "give Bob STONE 2", "pickup Bob 4", "inv Bob", "entities");
        assertTrue(out.contains("Carl cannot pick up #4\n[server] a mob cannot pick up #4\n[server] Bob picked up #4\n"));
        assertTrue(out.contains("(holding slot 0): 0: " + AMULET + ", 1: DIAMOND x5\n"));
        assertTrue(out.contains("entities in world: 1\n[server] #6 item STONE x2"));
        assertEquals("{}\n", amuletData());
    }

    @Test
    void secondSpawnedAmuletGivesBackTheSecondRecord() throws Exception {
        // Seven stone are added after the first pickup. The second amulet, #5, has to bring back
        // the record made when it was spawned, which includes that stone in slot 2.
        String out = run("join Admin op", "join Bob", "give Bob DIAMOND 5", "Admin /spawnAmulet Bob", "tick 10", "pickup Bob 3",
                "give Bob STONE 7", "Admin /spawnAmulet Bob", "tick 10", "pickup Bob 5", "inv Bob");
        assertTrue(out.contains("(holding slot 0): 0: DIAMOND x5, 1: " + AMULET + ", 2: STONE x7"));
    }
}
