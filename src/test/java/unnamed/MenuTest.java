/*
 * Starts the MIDlet as the phone does and checks that it opens the menu, then moves the menu's
 * selection by key presses and opens a page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MenuTest {
    @Test
    public void theMidletOpensTheMenuWhereTheArrowsMoveTheSelection() throws Exception {
        GameMIDlet midlet = Play.midlet(320, 240);
        midlet.startApp();
        try {
            // Polls up to 100 times, 10 ms apart, because a MIDP display may take the new screen
            // only after setCurrent returns.
            for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
                Thread.sleep(10);
            }
            assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
            assertEquals(320, GameCanvas.screenType);
            assertEquals(GameCanvas.STATE_LIST, GameCanvas.gameState);
            midlet.canvas.keyPressed(-2);
            // The selection may change after keyPressed returns, so the test waits for it instead
            // of reading it at once.
            for (int i = 0; i < 100 && GameCanvas.selectedIndex == 0; i++) {
                Thread.sleep(10);
            }
            assertEquals(1, GameCanvas.selectedIndex);
            Play.paint(midlet.canvas);
        } finally {
            // destroyApp stops the canvas that startApp set running, even when an assertion fails.
            midlet.destroyApp(true);
        }
    }

    @Test
    public void upFromTheFirstCardGoesToTheLastAndFireOpensTheChosenPage() {
        GameCanvas canvas = Play.canvas(320, 240);
        // Up from index 0 wraps to 4, so there are five cards; two more ups reach card 2, which
        // fire must open as the info page.
        Play.press(canvas, -1);
        assertEquals(4, GameCanvas.selectedIndex);
        Play.press(canvas, -1);
        Play.press(canvas, -1);
        Play.press(canvas, -5);
        assertEquals(GameCanvas.STATE_INFO, GameCanvas.gameState);
        Play.paint(canvas);
        Play.press(canvas, -7);
        assertEquals(GameCanvas.STATE_LIST, GameCanvas.gameState);
    }
}
