package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from images, and animations made of them, read from a ".a2" text file. A line
 * "f image x y width height originX originY, body x y width height, hull x y width height" is a
 * frame: its part of the image, where its top left lies from the sprite's origin, and two boxes
 * placed from the origin. A line "a frame frame ..." is an animation; a line starting with '#' is
 * a comment.
 */
public class IconSet {
    public int width;
    public int height;
    /** The frames of the first animation. */
    public int[] frames;
    /** The number of animations, each of them one icon. */
    public int iconCount;
    Image[] images;
    int[][] frameData;
    int[][] animations;

    public static IconSet load(String animationPath, String[] imagePaths) {
        IconSet set = new IconSet();
        set.images = new Image[imagePaths.length];
        for (int i = 0; i < imagePaths.length; i++) {
            set.images[i] = DrawUtil.loadImage(imagePaths[i]);
        }
        String[] lines;
        try {
            lines = FontRenderer.split(new String(DrawUtil.readAllBytes(set.getClass().getResourceAsStream(animationPath)), "UTF-8"), '\n');
        } catch (IOException e) {
            DrawUtil.printException(e);
            lines = new String[0];
        }
        // The first pass counts frame and animation lines only to size the arrays the second pass
        // fills.
        int frameCount = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("f")) {
                frameCount++;
            } else if (lines[i].startsWith("a")) {
                set.iconCount++;
            }
        }
        set.frameData = new int[frameCount][];
        set.animations = new int[set.iconCount][];
        frameCount = 0;
        int animationCount = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("f")) {
                int[] frame = numbers(line);
                set.frameData[frameCount++] = frame;
                // After the "f" word, index 3 is the width, 4 the height, 5 and 6 the origin
                // offset, 7 the body box, 11 the hull box.
                set.width = Math.max(set.width, frame[3]);
                set.height = Math.max(set.height, frame[4]);
            } else if (line.startsWith("a")) {
                set.animations[animationCount++] = numbers(line);
            }
        }
        // The file needs at least one "a" line, or this index throws.
        set.frames = set.animations[0];
        return set;
    }

    /** The numbers after a line's first word, split at single spaces. */
    static int[] numbers(String line) {
        String[] words = FontRenderer.split(line, ' ');
        int[] values = new int[words.length - 1];
        for (int i = 1; i < words.length; i++) {
            values[i - 1] = Integer.parseInt(words[i]);
        }
        return values;
    }

    /** Mirrors a box around the origin's vertical line when flip is set. */
    FrameBounds box(int frame, int first, boolean flip) {
        int[] data = frameData[frame];
        // Mirrored x is -x - width: a box at x 3, width 5 moves to x -8, covering -8 to -3.
        return new FrameBounds(flip ? -data[first] - data[first + 2] : data[first], data[first + 1],
                data[first + 2], data[first + 3]);
    }

    public FrameBounds getBounds(int frame, boolean flip) {
        return box(frame, 7, flip);
    }

    public FrameBounds getAltBounds(int frame, boolean flip) {
        return box(frame, 11, flip);
    }

    /** Draws a frame with the sprite's origin at x, y. */
    public void draw(Graphics g, int frame, int x, int y, boolean flip) {
        int[] data = frameData[frame];
        // Flipped, the frame's left edge lies at -originX - width: with originX 2 and width 10 it
        // starts 12 left of x.
        DrawUtil.drawRegionRotated(g, images[data[0]], data[1], data[2], data[3], data[4], flip ? 2 : 0,
                x + (flip ? -data[5] - data[3] : data[5]), y + data[6]);
    }

    /** An icon past the set is as wide as icon 0, which TextFlow draws in its place. */
    public int iconWidth(int icon) {
        return frameData[animations[icon < iconCount ? icon : 0][0]][3];
    }

    /** Draws the icon's frame for the tick, with its bottom left at x, y. */
    public void drawIcon(Graphics g, int icon, int tick, int x, int y, boolean flip) {
        // A negative tick gives a negative remainder and so a bad frame index.
        int[] data = frameData[animations[icon][tick % animations[icon].length]];
        // Origin offsets are not used here; the frame is only lifted by its height.
        DrawUtil.drawRegionRotated(g, images[data[0]], data[1], data[2], data[3], data[4], flip ? 2 : 0, x,
                y - data[4]);
    }
}
