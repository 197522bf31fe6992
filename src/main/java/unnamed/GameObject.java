/*
 * Base state shared by game entities: type, position, size, stage byte, and active, visible and
 * dead flags.
 */
package unnamed;

public abstract class GameObject {
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
    public byte stage;
    public boolean active;
    public boolean visible;
    public boolean dead;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
