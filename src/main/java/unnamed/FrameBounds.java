package unnamed;

/**
 * A box of one frame, placed relative to the sprite's origin.
 */
public class FrameBounds {
    /**
     * The offsets are added to the sprite's position; the box spans width by height from that
     * point.
     */
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;

    public FrameBounds(int offsetX, int offsetY, int width, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }
}
