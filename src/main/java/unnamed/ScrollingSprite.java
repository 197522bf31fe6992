/*
 * A sprite that moves right across the world by speed pixels per update and spawns a
 * falling-layout monster at each of five evenly spaced marks. It is drawn as a two-frame animation
 * taken from the two halves of its image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingSprite extends GameObject {
    Image image;
    int animationFrames;
    int halfWidth;
    int imageHeight;
    int speed;

    public ScrollingSprite() {
        image = DrawUtil.loadImage("/fj.png");
        animationFrames = 2;
        halfWidth = image.getWidth() / 2;
        imageHeight = image.getHeight();
        // Starts one frame width to the left, fully outside the world's left edge.
        x = -halfWidth;
        y = 8;
        speed = 5;
    }

    public void update() {
        x += speed;
        // Horizontal centre of one frame, since halfWidth is the frame width.
        int centerX = x + halfWidth / 2;
        int spawnInterval = GameCanvas.worldWidth / 6;

        // Spawn a monster each time the sprite passes one of the five interval marks
        for(int step = 1; step < 6; ++step) {
            // The window is exactly speed pixels wide, so each mark triggers on one update only.
            // For example, worldWidth 600 gives marks at 100, 200 and so on up to 500.
            if (centerX >= spawnInterval * step && centerX < spawnInterval * step + speed) {
                Monster monster = new Monster((byte)8, Monster.LAYOUT_DOWN, GameCanvas.monsterImages[5], GameCanvas.monsterFrames[5]);
                // Centres the monster horizontally under the sprite's frame.
                monster.setPosition(x + (halfWidth - monster.frameWidth) / 2, y);
                GameCanvas.addMonster(monster);
            }
        }

    }

    public void render(Graphics g, int camX, int camY, int offsetX, int offsetY) {
        int screenX = x - camX + offsetX;
        int screenY = y - camY + offsetY;
        // Switches frame every two counter ticks.
        DrawUtil.drawGridFrame(g, image, (DrawUtil.frameCount >> 1) % animationFrames, halfWidth, imageHeight, 0, screenX, screenY);
    }
}
