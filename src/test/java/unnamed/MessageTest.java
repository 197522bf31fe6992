/*
 * Checks the wrapped red message shown when a buy is refused and that it goes away, and how
 * TextFlow wraps coloured text and measures icons.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MessageTest {
    /**
     * Reads every pixel and compares only the low 24 bits, so alpha is ignored; returns true at
     * the first match and false if no pixel matches.
     */
    static boolean shows(Image image, int color) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == color) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRefusedBuyIsSaidInAWrappedMessageThatGoesAway() {
        GameCanvas canvas = Play.canvas(176, 208);
        // With no gems the buy chosen below must be refused, and its message must wrap to two
        // lines on the 176-pixel screen.
        GameCanvas.gems = 0;
        Play.press(canvas, -2);
        Play.press(canvas, -5);
        Play.press(canvas, -5);
        assertEquals(2, GameCanvas.message.lineCount());
        assertTrue(shows(Play.paint(canvas), 0xff4040));
        // After 3000 / timeScale ticks the timer must be 0 and no red pixel may remain.
        Play.ticks(canvas, 3000 / GameCanvas.timeScale);
        assertEquals(0, GameCanvas.messageTimer);
        assertTrue(!shows(Play.paint(canvas), 0xff4040));
    }

    @Test
    public void aWrappedLineKeepsItsColourAndAnIconPastTheSetIsMeasuredAsIconZero() {
        Play.canvas(320, 240);
        IconSet icons = IconSet.load("/ship0.a2", new String[] {"/ship0.png"});
        // Sixteen red letters, then icon 0 and icon 7, wrapped at 60 pixels, must give four lines,
        // the last one as wide as the set's widest frame.
        TextFlow flow = new TextFlow("<c=ff0000>abcdefghijklmnop</c><i=0><i=7>", 60, GameCanvas.textDrawer, null, icons);
        assertEquals(4, flow.lineCount());
        assertEquals(icons.width, flow.measureLine(3));
        Image line = Image.createImage(60, 20);
        flow.drawLine(line.getGraphics(), 1, 0, 0);
        assertTrue(shows(line, 0xff0000));
        flow.drawLine(line.getGraphics(), 3, 0, 0);
    }
}
