package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone, or MicroEmulator, starts: it shows the game's canvas and sets its
 * loop going.
 */
public class GameMIDlet extends MIDlet {
    GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after each pause, so the canvas and its thread are made only on the
        // first call.
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
    }
}
