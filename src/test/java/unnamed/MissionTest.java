/*
 * Plays missions from the menu and checks winning, losing, charges against hulls, the ship being
 * hurt and the fortress mission's win rule. mission and firstSub put the game into play and wait
 * for a live submarine; dropOn places the ship's own charge above one, so each test can sink subs
 * on demand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MissionTest {
    /** From the menu through the first shop page into the first mission, with no shield. */
    static GameCanvas mission() {
        GameCanvas canvas = Play.canvas(320, 240);
        // No shield, so every hit in these tests lowers the ship's health.
        GameCanvas.player.shieldCount = 0;
        Play.press(canvas, -5);
        Play.press(canvas, -6);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.gameState);
        return canvas;
    }

    static Hurtbox firstSub(GameCanvas canvas) {
        // Up to 200 ticks for a live sub; if none comes, the test fails with an AssertionError.
        for (int tick = 0; tick < 200; tick++) {
            for (int i = 0; i < GameCanvas.subs.length; i++) {
                if (GameCanvas.subs[i] != null && !GameCanvas.subs[i].dead) {
                    return GameCanvas.subs[i];
                }
            }
            canvas.tick();
        }
        throw new AssertionError("no submarine came");
    }

    /** The ship's own charge, dropped just above a submarine's hull. */
    static void dropOn(Hurtbox sub) {
        Monster charge = GameCanvas.player.createShot();
        // The charge starts at the hull's left edge, two pixels above the submarine's y.
        charge.setPosition(sub.x + sub.offsetX, sub.y - 2);
        GameCanvas.addMonster(charge);
    }

    @Test
    public void sinkingTheMissionsSubmarinesWinsItAndMovesOn() {
        GameCanvas canvas = mission();
        int coins = GameCanvas.coins;
        // A charge every 5 ticks on the first live sub, until the mission leaves play or 3000
        // ticks pass.
        for (int tick = 0; tick < 3000 && GameCanvas.gameState == GameCanvas.STATE_PLAY; tick++) {
            if (tick % 5 == 0) {
                dropOn(firstSub(canvas));
            }
            canvas.tick();
            Play.paint(canvas);
        }
        assertEquals(GameCanvas.STATE_SHOP, GameCanvas.gameState);
        assertEquals(1, GameCanvas.missionIndex);
        // The lost mission keeps gems at 30, so a win adds 5 to that.
        assertEquals(30 + 5, GameCanvas.gems);
        // Each sink pays 30 + 10 × type and type is not below 0, so six sinks give at least 6 × 30
        // = 180 coins.
        assertTrue(GameCanvas.coins >= coins + 6 * 30);
        Play.paint(canvas);
    }

    @Test
    public void aMissionLeftToItselfIsLostAndTriedAgain() {
        GameCanvas canvas = mission();
        int ticks = GameCanvas.timeLeft;
        // Runs timeLeft + 1 ticks at most, one more than the time left, so the clock runs out.
        for (int tick = 0; tick <= ticks && GameCanvas.gameState == GameCanvas.STATE_PLAY; tick++) {
            canvas.tick();
        }
        assertEquals(GameCanvas.STATE_SHOP, GameCanvas.gameState);
        assertEquals(0, GameCanvas.missionIndex);
        assertEquals(30, GameCanvas.gems);
        Play.paint(canvas);
    }

    @Test
    public void aChargeHurtsAHullByItsHealthAndTheSecondSinksItForCoinsThatFlyAtTheirPace() {
        GameCanvas canvas = mission();
        Hurtbox sub = firstSub(canvas);
        int coins = GameCanvas.coins;
        dropOn(sub);
        canvas.tick();
        assertFalse(sub.dead);
        // The first charge leaves the hull afloat but is used up, as no monster remains.
        assertEquals(0, GameCanvas.monsters.size());
        dropOn(sub);
        canvas.tick();
        assertTrue(sub.dead);
        // The second sinks it for 30 + 10 × type coins, e.g. 40 for type 1, and the kill counter
        // ends one below missionKills[0].
        assertEquals(coins + 30 + 10 * sub.type, GameCanvas.coins);
        assertEquals(1, GameCanvas.numbers.size());
        assertEquals(GameCanvas.missionKills[0] - 1, GameCanvas.missionProgress[0][0]);
        FloatingNumber flying = (FloatingNumber) GameCanvas.numbers.elementAt(0);
        int y = flying.y;
        // A new number is built before the tick; the one already flying must still rise 2 pixels
        // in that tick.
        new FloatingNumber((byte) 1, 1, null, 0, 0, 0, 0);
        canvas.tick();
        assertEquals(y - 2, flying.y);
    }

    @Test
    public void risingWeaponsAndTheMinesBlastsHurtTheShipOnce() {
        GameCanvas canvas = mission();
        Ship ship = GameCanvas.player;
        // A rising ball under the ship must cut its health by the ball's type health plus the 10
        // passed here and set it blinking.
        Monster ball = new Monster(Monster.MONSTER_BALL, Monster.LAYOUT_UP, GameCanvas.monsterImages[2], 2, 10);
        ball.setPosition(ship.x, GameCanvas.topLimit + 6);
        GameCanvas.addMonster(ball);
        canvas.tick();
        assertEquals(ship.maxHealth - Monster.typeHealth[Monster.MONSTER_BALL] - 10, ship.health);
        assertTrue(ship.blinking);
        // After 12 ticks with the mine beside it, health must have fallen by the mine's type
        // health only once more, and the ball must not hurt again.
        Monster mine = new Monster(Monster.MONSTER_COLLECT, Monster.LAYOUT_UP, GameCanvas.monsterImages[8], 2);
        mine.setPosition(ship.x, GameCanvas.topLimit + 3);
        GameCanvas.addMonster(mine);
        Play.ticks(canvas, 12);
        assertEquals(ship.maxHealth - Monster.typeHealth[Monster.MONSTER_BALL] - 10 - Monster.typeHealth[Monster.MONSTER_COLLECT], ship.health);
    }

    @Test
    public void aFortressMissionIsWonOnlyByItsBigSubmarine() {
        GameCanvas canvas = Play.canvas(320, 240);
        // Mission 2 must start with BOSS as its first sub; sinking every other sub leaves the game
        // in play, sinking the boss moves on to mission 3.
        GameCanvas.missionIndex = 2;
        Play.press(canvas, -5);
        Play.press(canvas, -6);
        Hurtbox boss = firstSub(canvas);
        assertEquals(GameCanvas.BOSS, boss.type);
        Play.ticks(canvas, 100);
        for (int i = 0; i < GameCanvas.subs.length; i++) {
            if (GameCanvas.subs[i] != null && GameCanvas.subs[i] != boss) {
                GameCanvas.sinkSub(i);
            }
        }
        canvas.tick();
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.gameState);
        for (int i = 0; i < GameCanvas.subs.length; i++) {
            if (GameCanvas.subs[i] == boss) {
                GameCanvas.sinkSub(i);
            }
        }
        canvas.tick();
        assertEquals(3, GameCanvas.missionIndex);
    }
}
