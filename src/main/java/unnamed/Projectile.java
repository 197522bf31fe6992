package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An effect that plays its frames once: a blast at the surface (type 2), the acid of a falling
 * guard (3), a splash (4) or an explosion (5). A blast hurts the ship while it is active.
 */
public class Projectile extends GameObject {
    Image image;
    int frames;
    int tick;

    public Projectile(byte type, Image image, int frames) {
        this.type = type;
        this.image = image;
        this.frames = frames;
        // The image holds the frames side by side, so 120 pixels in 6 frames gives 20-pixel
        // frames; frames must not be zero.
        width = image.getWidth() / frames;
        height = image.getHeight();
        active = true;
    }

    /** Each frame shows for two ticks; after the last one the effect is dead. */
    public void update() {
        tick++;
        if (tick >= frames * 2) {
            dead = true;
        }
    }

    public void draw(Graphics g) {
        if (!dead) {
            // Since dead is set once tick reaches frames * 2, tick / 2 stays below frames here.
            DrawUtil.drawGridFrame(g, image, tick / 2, width, height, 0, x, y);
        }
    }
}
