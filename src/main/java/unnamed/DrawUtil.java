/*
 * Static drawing, image-loading, random-number and int-array helpers for a MIDP game. Every
 * routine that sets a clip for a sprite draw (drawRegionRotated, drawRgbRotated, drawImageRotated,
 * drawNumber, fillRectAlpha) resets the clip to the full GameCanvas screen afterwards, so callers
 * can assume a full-screen clip. Alpha drawing relies on transparentColor, which
 * initTransparentColor must fill in first. Images load either directly as PNG files or from a
 * block-reversed resource format that loadResourceImage rebuilds into PNG bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil {
    public static int rotationSteps = 3;
    public static int anchor = Graphics.TOP | Graphics.LEFT;
    public static final byte[] pngHeader = new byte[]{
        (byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47, (byte) 0xd,  (byte) 0xa,  (byte) 0x1a, (byte) 0xa,
        (byte) 0x0,  (byte) 0x0,  (byte) 0x0,  (byte) 0xd,  (byte) 0x49, (byte) 0x48, (byte) 0x44, (byte) 0x52};
    public static final byte[] pngTrailer = new byte[]{
        (byte) 0x0,       (byte) 0x0,      (byte) 0x0,       (byte) 0x0,        (byte) 0x49, (byte) 0x45, (byte) 0x4e, (byte) 0x44,
        (byte) 0xae,       (byte) 0x42,      (byte) 0x60,       (byte) 0x82       };
    public static int frameCount = 0;
    public static Random random = new Random(System.currentTimeMillis());
    private static int[] solidRow;
    /**
     * Pixel value that a blank mutable image reads back as; it stays 0 until initTransparentColor
     * runs.
     */
    public static int transparentColor;
    public static boolean enabled = true;
    public static String pngExtension = ".png";
    public static String pExtension = ".p";
    public static String digits = "0123456789";
    public static String signedDigits = "+0123456789";
    public static String negativeDigits = "-0123456789";
    public static int[] directionOffsets = new int[]{-1, 0, 1, 0};

    public static void initTransparentColor() {
        transparentColor = getPixels(Image.createImage(1, 1), 0, 0, 1, 1)[0];
    }

    public static void incrementCounter() {
        frameCount++;
    }

    /**
     * Names ending in pngExtension are read as ordinary images and other names as the packed
     * format. Exceptions give null, but a non-Exception Throwable rethrown by loadResourceImage
     * still propagates.
     */
    public static Image loadImage(String name) {
        try {
            return name.endsWith(pngExtension) ? Image.createImage(name) : loadResourceImage(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Toggles the horizontal-mirror bit of a Sprite transform: 0↔2 (none/TRANS_MIRROR) and 1↔3
     * (TRANS_MIRROR_ROT180/TRANS_ROT180). Any other value returns 0.
     */
    public static int nextRotation(int rotation) {
        int result = 0;
        switch (rotation) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 3;
                break;
            case 2:
                result = 0;
                break;
            case 3:
                result = 1;
        }

        return result;
    }

    public static void drawRegionRotated(Graphics g, Image img, int x1, int y1, int width, int height, int rotation, int x2, int y2) {
        // Transforms 4 and above turn the region by 90 or 270 degrees, so the drawn area is height
        // wide and width tall, and the clip must be swapped to match.
        if (rotation < 4) {
            g.setClip(x2, y2, width, height);
        } else {
            g.setClip(x2, y2, height, width);
        }

        g.drawRegion(img, x1, y1, width, height, rotation, x2, y2, anchor);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static int[] getPixels(Image image, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        return pixels;
    }

    /**
     * An alpha of 0 or less draws nothing, and 255 or more draws the region as it is. Otherwise
     * the region's pixels are re-alpha'd and handed to drawRgbRotated.
     */
    public static void drawRegionWithAlpha(Graphics g, Image img, int x1, int y1, int width, int height, int rotation, int x2, int y2, int alpha) {
        if (alpha > 0) {
            if (alpha >= 255) {
                drawRegionRotated(g, img, x1, y1, width, height, rotation, x2, y2);
            } else {
                // Moves alpha into the top byte. For example, 128 becomes 0x80000000, which turns
                // pixel 0xFF123456 into 0x80123456.
                alpha <<= 24;
                int pixelCount = width * height;
                int[] pixels = new int[pixelCount];
                img.getRGB(pixels, 0, width, x1, y1, width, height);

                for (int i = 0; i < pixelCount; ++i) {
                    // Pixels matching the blank-image colour become fully transparent.
                    // Already-transparent pixels (alpha byte 0) are left as they are rather than
                    // being made partly visible.
                    if (pixels[i] == transparentColor) {
                        pixels[i] = 0;
                    } else if (pixels[i] >>> 24 != 0) {
                        pixels[i] = pixels[i] & 0xFFFFFF | alpha;
                    }
                }

                drawRgbRotated(g, pixels, x2, y2, width, height, rotation, true);
            }
        }
    }

    public static void drawImageWithAlpha(Graphics g, Image img, int x, int y, int rotation, int alpha) {
        drawRegionWithAlpha(g, img, 0, 0, img.getWidth(), img.getHeight(), rotation, x, y, alpha);
    }

    /**
     * Rotates or flips the pixel array in software to match the Sprite transform codes, then draws
     * it with drawRGB. Transforms 5 and 6 produce a height-wide, width-tall buffer. Any value
     * without a case is drawn unchanged.
     */
    public static void drawRgbRotated(Graphics g, int[] rgb, int x, int y, int width, int height, int rotation, boolean isAlpha) {
        if (rotation < 4) {
            g.setClip(x, y, width, height);
        } else {
            g.setClip(x, y, height, width);
        }

        int pixelCount = width * height;
        int[] rotated;
        int i;
        int j;
        switch (rotation) {
            case 1:
                rotated = new int[pixelCount];

                // Vertical flip: source row i goes to row height-1-i.
                for(i = 0; i < height; ++i) {
                    System.arraycopy(rgb, i * width, rotated, (height - i - 1) * width, width);
                }

                g.drawRGB(rotated, 0, width, x, y, width, height, isAlpha);
                break;
            case 2:
                rotated = new int[pixelCount];

                // Horizontal mirror: each row's pixels are reversed.
                for(i = 0; i < height; ++i) {
                    for(j = 0; j < width; ++j) {
                        rotated[i * width + j] = rgb[i * width + width - j - 1];
                    }
                }

                g.drawRGB(rotated, 0, width, x, y, width, height, isAlpha);
                break;
            case 3:
                rotated = new int[pixelCount];

                // 180-degree turn: both row and column order are reversed.
                for(i = 0; i < height; ++i) {
                    for(j = 0; j < width; ++j) {
                        rotated[i * width + j] = rgb[(height - i - 1) * width + width - j - 1];
                    }
                }

                g.drawRGB(rotated, 0, width, x, y, width, height, isAlpha);
                break;
            default:
                g.drawRGB(rgb, 0, width, x, y, width, height, isAlpha);
                break;
            case 5:
                rotated = new int[pixelCount];

                // 90-degree turn: output row i is source column i read from the bottom row
                // upwards, giving rows height pixels long.
                for(i = 0; i < width; ++i) {
                    for(j = 0; j < height; ++j) {
                        rotated[i * height + j] = rgb[(height - j - 1) * width + i];
                    }
                }

                g.drawRGB(rotated, 0, height, x, y, height, width, isAlpha);
                break;
            case 6:
                rotated = new int[pixelCount];

                // 270-degree turn: output row i is source column width-1-i read from the top down.
                for(i = 0; i < width; ++i) {
                    for(j = 0; j < height; ++j) {
                        rotated[i * height + j] = rgb[j * width + width - i - 1];
                    }
                }

                g.drawRGB(rotated, 0, height, x, y, height, width, isAlpha);
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Picks frames row by row from a sheet of equal cells. For example, with a 64-pixel-wide sheet
     * and frameWidth 16 there are 4 columns, so frame 5 comes from (16, frameHeight). A frameWidth
     * of 0 draws nothing, which avoids division by zero.
     */
    public static void drawGridFrame(Graphics g, Image img, int frameIndex, int frameWidth, int frameHeight, int rotation, int x, int y) {
        if (frameWidth != 0) {
            int columns = img.getWidth() / frameWidth;
            drawRegionRotated(g, img, frameIndex % columns * frameWidth, frameIndex / columns * frameHeight, frameWidth, frameHeight, rotation, x, y);
        }
    }

    public static void drawImageRotated(Graphics g, Image img, int x, int y, int rotation) {
        if (rotation == 0) {
            g.setClip(x, y, img.getWidth(), img.getHeight());
            g.drawImage(img, x, y, anchor);
        } else {
            drawRegionRotated(g, img, 0, 0, img.getWidth(), img.getHeight(), rotation, x, y);
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void drawImageAt(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public static boolean randomBool() {
        return Math.abs(random.nextInt()) % 2 == 0;
    }

    /**
     * When max > min the result lies in [min, max), so (3, 7) gives 3 to 6. When max < min it lies
     * in (max, min], so (7, 3) gives 4 to 7.
     */
    public static int randomBetween(int min, int max) {
        if (max == min) {
            return min;
        } else {
            return max < min ? min - Math.abs(random.nextInt()) % (min - max) : min + Math.abs(random.nextInt()) % (max - min);
        }
    }

    /**
     * Each character's distance from '0' picks a frame of a single-row digit strip whose frames
     * are the full image height. Characters step by width+padding, so "42" with width 8 and
     * padding 1 is drawn at x and x+9.
     */
    public static void drawNumber(Graphics g, Image img, String number, int x, int y, int width, int padding) {
        int height = img.getHeight();

        for(int i = 0; i < number.length(); ++i) {
            drawGridFrame(g, img, number.charAt(i) - '0', width, height, 0, x + i * (width + padding), y);
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Fills a rectangle with an ARGB colour. Fully opaque colours use fillRect, and fully
     * transparent ones draw nothing. Anything in between is blended by drawRGB with a single
     * cached row.
     */
    public static void fillRectAlpha(Graphics g, int color, int x, int y, int width, int height) {
        // MicroEmulator's drawRGB writes past the screen's edge instead of clipping there
        width = Math.min(width, GameCanvas.screenWidth - x);
        if (width <= 0) {
            return;
        }
        int alpha = color >>> 24;
        if (alpha == 0) {
            return;
        }

        if (alpha == 255) {
            g.setColor(color & 0xFFFFFF);
            g.fillRect(x, y, width, height);
            return;
        }

        g.setClip(x, y, width, height);

        // The cached row is reused with scanlength 0 for every line of the rectangle
        boolean rebuild = false;
        // The row is rebuilt only when the clipped width or the colour changes, so repeated fills
        // of the same size and colour allocate nothing.
        if (solidRow == null) {
            rebuild = true;
        } else if (width != solidRow.length) {
            rebuild = true;
        } else if (color != solidRow[0]) {
            rebuild = true;
        }

        if (rebuild) {
            solidRow = new int[width];
            for(int i = 0; i < width; ++i) {
                solidRow[i] = color;
            }
        }

        g.drawRGB(solidRow, 0, 0, x, y, width, height, true);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Both edges are inclusive, so a point on the far edge (rectX + width) still counts as inside.
     */
    public static boolean pointInRect(int pointX, int pointY, int rectX, int rectY, int width, int height) {
        return rectY + height >= pointY && rectY <= pointY && rectX + width >= pointX && rectX <= pointX;
    }

    /**
     * Edges are inclusive, so rectangles that merely touch count as overlapping.
     */
    public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        return x2 + width2 >= x1 && x2 <= x1 + width1 && y2 + height2 >= y1 && y2 <= y1 + height1;
    }

    /**
     * Reads in 64-byte chunks until end of stream, then closes the given stream as well as the
     * buffer, so the caller must not use it again.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int read = 0;
        byte[] buffer = new byte[64];
        while((read = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }

        byte[] bytes = output.toByteArray();
        output.close();
        inputStream.close();
        return bytes;
    }

    public static void printException(Exception e) {
        e.printStackTrace();
    }

    // The resource holds a 4-byte length followed by the PNG body in reversed 100-byte blocks;
    // the PNG signature/IHDR start and the IEND trailer are added back here.
    public static Image loadResourceImage(String resource) {
        DataInputStream stream = null;

        try {
            // Looks the name up through String's class, so names must be absolute paths starting
            // with "/".
            stream = new DataInputStream("".getClass().getResourceAsStream(resource));
            byte[] sizeBytes = new byte[4];
            stream.readFully(sizeBytes);
            // Big-endian byte count of the PNG body stored in the resource.
            int size = ((sizeBytes[0] & 255) << 24) + ((sizeBytes[1] & 255) << 16) + ((sizeBytes[2] & 255) << 8) + (sizeBytes[3] & 255);
            byte[] pngBytes = new byte[pngHeader.length + size + pngTrailer.length];
            System.arraycopy(pngHeader, 0, pngBytes, 0, pngHeader.length);
            System.arraycopy(pngTrailer, 0, pngBytes, pngBytes.length - pngTrailer.length, pngTrailer.length);
            int chunkCount = size / 100;
            int remainder = size % 100;
            // Fills the body from its end backwards. For example, for size 250 the 50-byte tail is
            // read first into body bytes 200–249, then 100-byte blocks go to 100–199 and 0–99.
            int offset = pngHeader.length + size;
            if (remainder != 0) {
                offset -= remainder;
                stream.readFully(pngBytes, offset, remainder);
            }

            for(int i = chunkCount - 1; i >= 0; --i) {
                offset -= 100;
                stream.readFully(pngBytes, offset, 100);
            }

            stream.close();
            stream = null;
            return Image.createImage(pngBytes, 0, pngBytes.length);
        } catch (Throwable thrown) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            // Closes the stream, then rethrows the original throwable unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static int[] fillArray(int[] array, int value) {
        for(int i = 0; i < array.length; ++i) {
            array[i] = value;
        }

        return array;
    }

    public static boolean containsValue(int[] array, int value) {
        for(int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * A zero entry means an empty slot. The value goes into the first zero, and a full array is
     * returned unchanged. The array is modified in place and the same reference is returned.
     */
    public static int[] addToFreeSlot(int[] array, int value) {
        for(int i = 0; i < array.length; ++i) {
            if (array[i] == 0) {
                array[i] = value;
                return array;
            }
        }

        return array;
    }

    /**
     * Clears only the first matching entry back to the empty value 0.
     */
    public static int[] removeFromArray(int[] array, int value) {
        for(int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                array[i] = 0;
                return array;
            }
        }

        return array;
    }

    public static void fillRectColor(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /**
     * Draws an outer rectangle and a second rectangle inset by one pixel, then two lines just
     * below the box as a bottom edge.
     */
    public static void drawBorderedBox(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x76F92);
        g.drawRect(x, y, width, height);
        g.setColor(0x1B3B);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x152F);
        g.drawLine(x, y + height + 1, x + width, y + height + 1);
        g.drawLine(x, y + height + 2, x + width, y + height + 2);
    }

    public static void drawFrameBox(Graphics g, int x, int y, int width, int height) {
        drawRectColor(g, x, y, width, height, 0x4477);
    }

    public static void drawRectColor(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.drawRect(x, y, width, height);
    }

    public static void drawSeparator(Graphics g, int y) {
        // Starts 4 pixels in, so the line ends 6 pixels short of the right edge of the screen.
        drawHorizontalLine(g, 4, y, GameCanvas.screenWidth - 10);
    }

    public static void drawHorizontalLine(Graphics g, int x, int y, int width) {
        g.setColor(0x4477);
        g.drawLine(x, y, x + width, y);
    }

    public static void drawVerticalLine(Graphics g, int x, int y, int height) {
        g.setColor(0x4477);
        g.drawLine(x, y, x, y + height);
    }

    /**
     * The unchecked generic cast is erased, so t is thrown as it is even when it is a checked
     * exception. The RuntimeException return type only lets callers write "throw
     * sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
