package unnamed;

/**
 * An enemy hull that falling charges hit. The box lies at offsetX, offsetY from x, y, and
 * hitSerials holds the serials of the piercing shots that already hurt it (0 is a free slot).
 */
public class Hurtbox extends GameObject {
    public int offsetX;
    public int offsetY;
    /**
     * A shot serial of 0 would read as a free slot here.
     */
    public int[] hitSerials = new int[8];
}
