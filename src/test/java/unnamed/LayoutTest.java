/*
 * Paints the menu, its pages and a mission on three screen sizes, checks that the alpha helpers
 * leave the whole screen as the clip, and drives the wide screen by taps alone. Each test gets its
 * canvas from Play.canvas at the given size, moves it with Play.press, tap and canvas.tick, paints
 * with Play.paint and reads its results from GameCanvas's static fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class LayoutTest {
    /** The menu with its left soft-key label, the three pages and a mission, each painted. */
    static void pagesPaint(int width, int height, int screenType) {
        GameCanvas canvas = Play.canvas(width, height);
        assertEquals(screenType, GameCanvas.screenType);
        // Cuts the bottom-left 40 by 20 pixels of the first painted frame and needs at least one
        // pure white pixel there.
        assertTrue(MessageTest.shows(Image.createImage(Play.paint(canvas), 0, height - 20, 40, 20, 0), 0xffffff));
        Play.press(canvas, -5);
        // Each of the three pages is painted, must leave screenWidth equal to the requested width,
        // and is then left with the -4 press.
        for (int page = 0; page < 3; page++) {
            Play.paint(canvas);
            assertEquals(width, GameCanvas.screenWidth);
            Play.press(canvas, -4);
        }
        Play.press(canvas, -6);
        Play.press(canvas, 'r');
        Play.press(canvas, -5);
        // Sixty ticks, each painted, must keep the game in play, so no early path through the
        // mission's drawing ends it.
        for (int tick = 0; tick < 60; tick++) {
            canvas.tick();
            Play.paint(canvas);
        }
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.gameState);
    }

    @Test
    public void theSmallScreenPaintsEveryPage() {
        // For each of the three sizes screenType is expected to equal the screen's width.
        pagesPaint(176, 208, 176);
    }

    @Test
    public void thePortraitScreenPaintsEveryPage() {
        pagesPaint(240, 320, 240);
    }

    @Test
    public void theWideTouchScreenPaintsEveryPage() {
        pagesPaint(640, 360, 640);
    }

    /** Whatever a draw with alpha takes, the next drawing has the whole screen again. */
    @Test
    public void drawingWithAlphaLeavesTheWholeScreenToWhatFollows() {
        Play.canvas(320, 240);
        Graphics g = Image.createImage(320, 240).getGraphics();
        // Each alpha draw is followed by a check that the clip is still the full 320 pixels wide.
        DrawUtil.drawImageWithAlpha(g, GameCanvas.sparkImage, 10, 10, 0, 128);
        assertEquals(320, g.getClipWidth());
        DrawUtil.fillRectAlpha(g, 0xff000000, 10, 10, 20, 20);
        assertEquals(320, g.getClipWidth());
        DrawUtil.fillRectAlpha(g, 0, 10, 10, 20, 20);
        assertEquals(320, g.getClipWidth());
    }

    /**
     * A tap is a release followed by one tick, so what the release sets has taken effect before
     * the next assertion.
     */
    static void tap(GameCanvas canvas, int x, int y) {
        canvas.pointerReleased(x, y);
        canvas.tick();
    }

    @Test
    public void onTheTouchScreenATapDoesWhatItsKeyDoes() {
        GameCanvas canvas = Play.canvas(640, 360);
        Play.paint(canvas);
        // Coordinates are in the 640 by 360 screen's pixels, each aimed at a control whose key has
        // the same effect.
        tap(canvas, 318, 140);
        assertEquals(GameCanvas.STATE_UPGRADE, GameCanvas.gameState);
        Play.paint(canvas);
        tap(canvas, 490, 184);
        assertEquals(GameCanvas.STATE_INFO, GameCanvas.gameState);
        tap(canvas, 56, 6);
        assertEquals(GameCanvas.STATE_UPGRADE, GameCanvas.gameState);
        Play.paint(canvas);
        tap(canvas, 300, 110);
        assertEquals(1, GameCanvas.player.type);
        tap(canvas, 10, 350);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.gameState);
        tap(canvas, 620, 150);
        assertEquals(9, GameCanvas.player.skillOneCount);
        int x = GameCanvas.player.x;
        // A press with no release is held: three ticks must move the ship left by three times its
        // speed, and the release that follows must spend one charge.
        canvas.pointerPressed(0, 300);
        Play.ticks(canvas, 3);
        assertEquals(x - 3 * GameCanvas.player.speed, GameCanvas.player.x);
        tap(canvas, 0, 300);
        assertEquals(GameCanvas.player.maxCharges - 1, GameCanvas.player.charges);
    }
}
