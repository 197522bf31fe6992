package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with a system font, or with a bitmap font read from a ".fn" file. That file holds
 * the glyph count (2 bytes) and the line height (1 byte); then, for each glyph, its char (2
 * bytes) and width (1 byte), in ascending char order; then the glyphs' pixels, one bit each, row
 * by row, each row padded to whole bytes.
 */
public class FontRenderer {
    /**
     * The font is null when the bitmap constructor is used. Every drawing and measuring method
     * checks it to choose the system path or the bitmap path.
     */
    Font font;
    int lineHeight;
    char[] chars;
    int[] widths;
    int[] offsets;
    byte[] bits;

    public FontRenderer(Font font) {
        this.font = font;
        lineHeight = font.getHeight();
    }

    /**
     * A read error is printed, not thrown, so the object can come back with its glyph data partly
     * read.
     */
    public FontRenderer(String path) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int count = in.readUnsignedShort();
            lineHeight = in.readUnsignedByte();
            chars = new char[count];
            widths = new int[count];
            offsets = new int[count];
            int size = 0;
            for (int i = 0; i < count; i++) {
                chars[i] = in.readChar();
                widths[i] = in.readUnsignedByte();
                offsets[i] = size;
                // Each glyph takes lineHeight rows of whole bytes. A width of 10 at a line height
                // of 12 takes 12 * 2 = 24 bytes.
                size += lineHeight * ((widths[i] + 7) / 8);
            }
            bits = new byte[size];
            in.readFully(bits);
            in.close();
        } catch (IOException e) {
            DrawUtil.printException(e);
        }
    }

    /**
     * Keeps empty fields: "a,,b" gives {"a", "", "b"}.
     */
    public static String[] split(String text, char separator) {
        return PayCodes.splitString(text, String.valueOf(separator));
    }

    /** The glyph of ch, or -1 when the font has none. */
    int glyph(char ch) {
        // This is a binary search, so chars must be in ascending order, as the file stores them.
        int low = 0;
        int high = chars.length - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            if (chars[middle] == ch) {
                return middle;
            } else if (chars[middle] < ch) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return -1;
    }

    /** A char that the bitmap font lacks takes the room of a space, half the line height. */
    public int charWidth(char ch) {
        if (font != null) {
            return font.charWidth(ch);
        }
        int index = glyph(ch);
        return index < 0 ? lineHeight / 2 : widths[index];
    }

    public int stringWidth(String text) {
        if (font != null) {
            return font.stringWidth(text);
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Draws text with its top left at x, y. With size above 0 the letters get an edge of size
     * pixels in the background colour.
     */
    public void drawString(Graphics g, String text, int x, int y, int foreground, int background, int size) {
        // The edge is made from four copies shifted by size along each axis; the diagonals are not
        // drawn.
        if (size > 0) {
            drawPlain(g, text, x - size, y, background);
            drawPlain(g, text, x + size, y, background);
            drawPlain(g, text, x, y - size, background);
            drawPlain(g, text, x, y + size, background);
        }
        drawPlain(g, text, x, y, foreground);
    }

    /**
     * Draws one line of text in one colour; anchor Graphics.HCENTER or Graphics.RIGHT places it
     * by its middle or its end instead of its start.
     */
    public void drawText(Graphics g, String text, int x, int y, int color, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // Integer halving places a text of odd width half a pixel to the left.
            x -= stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        drawPlain(g, text, x, y, color);
    }

    void drawPlain(Graphics g, String text, int x, int y, int color) {
        g.setColor(color);
        if (font != null) {
            g.setFont(font);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            int index = glyph(text.charAt(i));
            if (index >= 0) {
                drawGlyph(g, index, x, y);
            }
            // A char without a glyph draws nothing but still advances x by its charWidth.
            x += charWidth(text.charAt(i));
        }
    }

    /** Fills each run of set pixels in a row with one rectangle. */
    void drawGlyph(Graphics g, int index, int x, int y) {
        int rowBytes = (widths[index] + 7) / 8;
        for (int row = 0; row < lineHeight; row++) {
            int start = -1;
            // The column runs one past the width, so a run that reaches the right edge is still
            // closed and filled.
            for (int column = 0; column <= widths[index]; column++) {
                boolean set = column < widths[index]
                        && (bits[offsets[index] + row * rowBytes + column / 8] & (0x80 >> (column % 8))) != 0;
                if (set && start < 0) {
                    start = column;
                } else if (!set && start >= 0) {
                    g.fillRect(x + start, y + row, column - start, 1);
                    start = -1;
                }
            }
        }
    }
}
