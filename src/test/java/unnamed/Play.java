/*
 * Builds a fresh game on an emulated display of a chosen size and drives it by key presses, ticks
 * and paints, all on the calling thread.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** The game on a screen of a size, driven tick by tick as its loop drives it. */
class Play {
    /**
     * Sets the display size and clears Screen's key and touch state before the MIDlet exists, then
     * binds a new MIDletContext to this thread for the MIDlet created next.
     */
    static GameMIDlet midlet(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        Screen.clearKeys();
        Screen.clearTouch();
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        return new GameMIDlet();
    }

    static GameCanvas canvas(int width, int height) {
        return new GameCanvas(midlet(width, height));
    }

    /**
     * The key is held for exactly one tick, so each call acts once.
     */
    static void press(GameCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.tick();
        canvas.keyReleased(keyCode);
    }

    static void ticks(GameCanvas canvas, int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
        }
    }

    /**
     * Paints into an offscreen image the size of GameCanvas's screen.
     */
    static Image paint(GameCanvas canvas) {
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.paint(image.getGraphics());
        return image;
    }
}
