/*
 * Checks the four skills and the shield during a mission, most tests starting one with
 * MissionTest.mission. Keys 'v', 'r', 'n' and 'y' fire skills one to four, and each use takes one
 * from a count that starts at 10. The helpers read GameCanvas's static lists: count tallies
 * monsters of one type, and liveSubs counts submarine slots holding a living sub.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SkillTest {
    /**
     * The type is compared as a byte, so callers pass Monster constants or a cast literal.
     */
    static int count(byte type) {
        int count = 0;
        for (int i = 0; i < GameCanvas.monsters.size(); i++) {
            if (((Monster) GameCanvas.monsters.elementAt(i)).monsterType == type) {
                count++;
            }
        }
        return count;
    }

    static int liveSubs() {
        int live = 0;
        for (int i = 0; i < GameCanvas.subs.length; i++) {
            // Empty slots are null and skipped, as are subs marked dead.
            if (GameCanvas.subs[i] != null && !GameCanvas.subs[i].dead) {
                live++;
            }
        }
        return live;
    }

    @Test
    public void skillOneDropsAGuardWhoseAcidSinksEverySubmarineForPay() {
        GameCanvas canvas = MissionTest.mission();
        // Ticks until two submarines are alive, so the acid must sink more than one; this loop has
        // no upper bound.
        while (liveSubs() < 2) {
            canvas.tick();
        }
        int subs = liveSubs();
        int coins = GameCanvas.coins;
        Play.press(canvas, 'v');
        assertEquals(9, GameCanvas.player.skillOneCount);
        assertEquals(1, count(Monster.MONSTER_GUARD));
        // Waits at most 40 ticks for the guard to go.
        for (int tick = 0; tick < 40 && count(Monster.MONSTER_GUARD) > 0; tick++) {
            canvas.tick();
        }
        assertEquals(0, liveSubs());
        // Each sunk sub counts toward the first mission goal. With 2 sunk, progress is the kill
        // target less 2, and coins rise by at least 30 each, so at least 60 in all.
        assertEquals(GameCanvas.missionKills[0] - subs, GameCanvas.missionProgress[0][0]);
        assertTrue(GameCanvas.coins >= coins + 30 * subs);
    }

    @Test
    public void skillTwoHangsTheNetUnderTheShip() {
        GameCanvas canvas = MissionTest.mission();
        Play.press(canvas, 'r');
        assertEquals(9, GameCanvas.player.skillTwoCount);
        // The press already ran one tick, so the timer is one below its duration.
        assertEquals(GameCanvas.player.skillTwoDuration - 1, GameCanvas.player.skillTwoTimer);
        Monster net = (Monster) GameCanvas.monsters.elementAt(0);
        assertEquals(Monster.MONSTER_GUN, net.monsterType);
        Play.press(canvas, -4);
        // After one tick of moving the ship, the net follows it at the same y with x centred. For
        // example, a ship 40 wide and a net frame 20 wide put the net at ship x plus 10.
        assertEquals(GameCanvas.player.y, net.y);
        assertEquals(GameCanvas.player.x + (GameCanvas.player.width - net.frameWidth) / 2, net.x);
    }

    @Test
    public void skillThreeSendsAPlaneThatDropsFiveBombs() {
        GameCanvas canvas = MissionTest.mission();
        // No submarine comes, so no bomb is lost on a hull in the tick that the plane drops another
        GameCanvas.subsLeft = 0;
        Play.press(canvas, 'n');
        assertEquals(9, GameCanvas.player.skillThreeCount);
        int bombs = 0;
        // Adds up only the per-tick rises in type 8 monsters, so bombs that vanish do not cancel
        // new ones; the loop ends when no plane is left.
        while (GameCanvas.planes.size() > 0) {
            int before = count((byte) 8);
            canvas.tick();
            bombs += Math.max(0, count((byte) 8) - before);
        }
        assertEquals(5, bombs);
    }

    @Test
    public void skillFourPiercesEveryHullOnceAndFallsOn() {
        GameCanvas canvas = MissionTest.mission();
        Hurtbox sub = MissionTest.firstSub(canvas);
        Play.press(canvas, 'y');
        assertEquals(9, GameCanvas.player.skillFourCount);
        Monster shell = (Monster) GameCanvas.monsters.elementAt(0);
        assertEquals(Monster.MONSTER_SHELL, shell.monsterType);
        // Puts the shell just above the sub's hull. Three ticks must take exactly the shell's
        // health off the sub once, with the shell still alive and still in the list.
        shell.setPosition(sub.x + sub.offsetX, sub.y - 2);
        int health = GameCanvas.subHealth[0];
        Play.ticks(canvas, 3);
        assertEquals(health - shell.health, GameCanvas.subHealth[0]);
        assertFalse(shell.dead);
        assertTrue(GameCanvas.monsters.contains(shell));
    }

    @Test
    public void theShieldOfAMissionKeepsDamageOffAndDoublesThePay() {
        GameCanvas canvas = Play.canvas(320, 240);
        // On a fresh canvas, key -5 then -6 uses one shield and starts its timer.
        Play.press(canvas, -5);
        Play.press(canvas, -6);
        Ship ship = GameCanvas.player;
        assertEquals(9, ship.shieldCount);
        assertTrue(ship.shieldTimer > 0);
        // A hit of 500 is absorbed, and health stays at its maximum.
        GameCanvas.hurtPlayer(500);
        assertEquals(ship.maxHealth, ship.health);
        Hurtbox sub = MissionTest.firstSub(canvas);
        int coins = GameCanvas.coins;
        GameCanvas.advanceStage();
        // Passing the stage pays twice 30 plus 10 per sub type, for example 80 for a type 1 sub.
        assertEquals(coins + 2 * (30 + 10 * sub.type), GameCanvas.coins);
    }

    @Test
    public void aSkillWithNoCountOrARunningTimerDoesNothing() {
        GameCanvas canvas = MissionTest.mission();
        Play.press(canvas, 'r');
        // The second press comes while the net's timer runs, so it neither spends a count nor adds
        // a second net.
        Play.press(canvas, 'r');
        assertEquals(9, GameCanvas.player.skillTwoCount);
        assertEquals(1, count(Monster.MONSTER_GUN));
        GameCanvas.player.skillFourCount = 0;
        // With no count left, no shell is fired and the count does not go below 0.
        Play.press(canvas, 'y');
        assertEquals(0, GameCanvas.player.skillFourCount);
        assertEquals(0, count(Monster.MONSTER_SHELL));
    }
}
