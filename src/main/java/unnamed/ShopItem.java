package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One shop row's description, drawn in one line of the given width. While the row is selected, a
 * text wider than the line scrolls left by speed pixels a tick and comes back in from the right.
 */
public class ShopItem {
    String text;
    int width;
    int speed;
    int textWidth;
    int offset;
    boolean selected;

    public ShopItem(String text, int width, int speed) {
        this.text = text;
        this.width = width;
        this.speed = speed;
    }

    public void init() {
        offset = 0;
        selected = false;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
        offset = 0;
    }

    public void update() {
        if (selected && textWidth > width) {
            offset += speed;
            // Once the text has moved out by its own width, it restarts one line width to the
            // right: with width 100 it comes back in at -100.
            if (offset > textWidth) {
                offset = -width;
            }
        }
    }

    public void draw(Graphics g, int x, int y, int foreground, int background, byte size, FontRenderer font) {
        // The width is measured only while drawing, so update never scrolls a text that has not
        // been drawn yet.
        textWidth = font.stringWidth(text);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x - size, y - size, width + size * 2, font.getLineHeight() + size * 2);
        font.drawString(g, text, x - offset, y, foreground, background, size);
        // Puts back the caller's clip, which clipRect above only narrowed.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
