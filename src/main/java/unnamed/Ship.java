/*
 * A player ship: a GameObject that loads its sprite by type, derives stats from its type plus
 * GameCanvas upgrade bonuses, and fires Monster projectiles into GameCanvas. update advances one
 * frame: it calls tick to regenerate charges and count down skill timers, then steps the shield,
 * blink and flash timers and stuns once state 1 is settled. render rewrites y from baseY plus a
 * bob offset, so setBase fixes the vertical anchor. The skill methods spend stored counts, which
 * the add methods cap at 99, and each success increments GameCanvas.skillUses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ship extends GameObject {
    public byte state;
    /**
     * Non-zero while a change to a state other than 0 or 1 is pending. setState refuses every
     * change until this is 0 again.
     */
    public byte transition;
    public IconSet sprite;
    int baseX;
    int baseY;
    /**
     * Pixel offsets cycled by render at one entry per two frames, so a full bob spans 16 frames.
     */
    static final int[] bobTable = { -1, -1, 0, 1, 2, 2, 1, 0 };

    Vector effects;
    boolean flashing;
    int flashTimer;
    boolean stunned;
    int stunTimer;
    boolean blinking;
    int blinkTimer;
    int level;
    int maxCharges;
    int charges;
    int regenInterval;
    int regenTick;
    /**
     * Each stored count starts at 10, and its add method stops raising it at the matching max of
     * 99.
     */
    int shieldCount;
    int shieldMax;
    int ammoCap;
    int slowCooldown;
    int skillTwoCount;
    int skillTwoMax;
    int skillTwoDuration;
    int skillTwoTimer;
    int skillOneCount;
    int skillOneMax;
    int skillOneDuration;
    int skillOneTimer;
    int skillThreeCount;
    int skillThreeMax;
    int skillThreeDuration;
    int skillThreeTimer;
    int skillFourCount;
    int skillFourMax;
    int skillFourDuration;
    int skillFourTimer;
    public int health;
    public int maxHealth;
    public int speed;
    public int attackPower;
    Image shieldImage;
    int[] shieldFrames;
    int shieldFrame;
    int shieldTimer;

    /**
     * Loads /ship<type>.a2 and /ship<type>.png, so type 1 uses /ship1.a2 and /ship1.png. Width and
     * height come from the loaded sprite. resetStats reads GameCanvas.upgradeBonus, so that array
     * must exist before a Ship is built.
     */
    public Ship(int type) {
        this.effects = new Vector();
        this.shieldCount = 10;
        this.shieldMax = 99;
        this.ammoCap = 6;
        this.slowCooldown = 0;
        this.skillTwoCount = 10;
        this.skillTwoMax = 99;
        this.skillTwoDuration = 25;
        this.skillTwoTimer = 0;
        this.skillOneCount = 10;
        this.skillOneMax = 99;
        this.skillOneDuration = 51;
        this.skillOneTimer = 0;
        this.skillThreeCount = 10;
        this.skillThreeMax = 99;
        this.skillThreeDuration = 9;
        this.skillThreeTimer = 0;
        this.skillFourCount = 10;
        this.skillFourMax = 99;
        this.skillFourDuration = 10;
        this.skillFourTimer = 0;
        // Column indices into the three-column /fhz.png strip. render advances one entry per call,
        // so each column shows for two renders.
        this.shieldFrames = new int[] { 0, 0, 1, 1, 2, 2, 1, 1 };
        this.shieldFrame = 0;
        // -1 means no shield. render draws the shield while the value is 0 or more.
        this.shieldTimer = -1;
        this.type = type;
        final String animationPath = "/ship" + type + ".a2";
        final String[] imagePaths = { "/ship" + type + ".png" };
        this.sprite = IconSet.load(animationPath, imagePaths);
        this.width = this.sprite.width;
        this.height = this.sprite.height;
        this.shieldImage = DrawUtil.loadImage("/fhz.png");
        this.resetStats();
        this.state = 0;
    }

    /**
     * Sets both the anchor and the current position. render overwrites y from baseY on every call,
     * while x keeps whatever was set.
     */
    public void setBase(final int baseX, final int baseY) {
        this.baseX = baseX;
        this.x = baseX;
        this.baseY = baseY;
        this.y = baseY;
    }

    /**
     * Recomputes attack power, charges, regeneration, health and speed from the type base values
     * plus GameCanvas.upgradeBonus. Charges and health are refilled and dead is cleared. Types
     * outside 0..2 leave everything except attackPower unchanged.
     */
    public void resetStats() {
        this.attackPower = 0;
        switch (this.type) {
            case 0: {
                // Example: type 1 with an attack bonus of 10 gets attackPower 35, and with a regen
                // bonus of 5 gets regenInterval 30.
                this.attackPower += GameCanvas.upgradeBonus[GameCanvas.attackIndex];
                this.charges = (this.maxCharges = 3 + GameCanvas.upgradeBonus[GameCanvas.chargeIndex]);
                // A larger regen bonus shortens the wait, because tick adds a charge once
                // regenTick exceeds regenInterval.
                this.regenInterval = 40 - GameCanvas.upgradeBonus[GameCanvas.regenIndex];
                this.regenTick = 0;
                this.health = (this.maxHealth = 2500 + GameCanvas.upgradeBonus[GameCanvas.healthIndex]);
                this.speed = 3 + GameCanvas.upgradeBonus[GameCanvas.speedIndex];
                this.dead = false;
                break;
            }
            case 1: {
                this.attackPower += 25 + GameCanvas.upgradeBonus[GameCanvas.attackIndex];
                this.charges = (this.maxCharges = 5 + GameCanvas.upgradeBonus[GameCanvas.chargeIndex]);
                this.regenInterval = 35 - GameCanvas.upgradeBonus[GameCanvas.regenIndex];
                this.regenTick = 0;
                this.health = (this.maxHealth = 3500 + GameCanvas.upgradeBonus[GameCanvas.healthIndex]);
                this.speed = 4 + GameCanvas.upgradeBonus[GameCanvas.speedIndex];
                this.dead = false;
                break;
            }
            case 2: {
                this.attackPower += 50 + GameCanvas.upgradeBonus[GameCanvas.attackIndex];
                this.charges = (this.maxCharges = 8 + GameCanvas.upgradeBonus[GameCanvas.chargeIndex]);
                this.regenInterval = 30 - GameCanvas.upgradeBonus[GameCanvas.regenIndex];
                this.regenTick = 0;
                this.health = (this.maxHealth = 5000 + GameCanvas.upgradeBonus[GameCanvas.healthIndex]);
                this.speed = 6 + GameCanvas.upgradeBonus[GameCanvas.speedIndex];
                this.dead = false;
                break;
            }
        }
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    /**
     * Refused if newState is the current state or while a transition is pending. States 0 and 1
     * take effect at once. Any other state sets transition to 1 until something else clears it.
     */
    public boolean setState(final byte newState) {
        if (this.state == newState) {
            return false;
        }
        if (this.transition != 0) {
            return false;
        }
        this.state = newState;
        if (this.state != 0 && this.state != 1) {
            this.transition = 1;
        }
        else {
            this.transition = 0;
        }
        return true;
    }

    public void setStage(final byte stage) {
        this.stage = stage;
    }

    /**
     * Bounds of the first entry in sprite.frames, unflipped; getAltFrame does the same through
     * getAltBounds.
     */
    public FrameBounds getFrame() {
        return this.sprite.getBounds(this.sprite.frames[0], false);
    }

    public FrameBounds getAltFrame() {
        return this.sprite.getAltBounds(this.sprite.frames[0], false);
    }

    /**
     * Centres the projectile horizontally using its frameWidth and places it at the ship's top y.
     * For example, ship width 40 and frameWidth 10 put it at x + 15.
     */
    public Monster createShot() {
        final Monster shot = new Monster(Monster.MONSTER_EVA, Monster.LAYOUT_DOWN, GameCanvas.monsterImages[0], GameCanvas.monsterFrames[0]);
        shot.setPosition(this.x + (this.width - shot.frameWidth) / 2, this.y);
        return shot;
    }

    /**
     * Spends one charge per shot and does nothing at zero charges. Type 2 fires the MONSTER_SHELL
     * shot from fireSpecial; other types fire the MONSTER_EVA shot from createShot.
     */
    public void attack() {
        if (this.charges > 0) {
            --this.charges;
            if (this.type == 2) {
                this.fireSpecial();
            }
            else {
                GameCanvas.addMonster(this.createShot());
            }
        }
    }

    public void fireSpecial() {
        final Monster shot = new Monster(Monster.MONSTER_SHELL, Monster.LAYOUT_DOWN, GameCanvas.monsterImages[3], GameCanvas.monsterFrames[3]);
        shot.setPosition(this.x + (this.width - shot.frameWidth) / 2, this.y);
        GameCanvas.addMonster(shot);
    }

    /**
     * Fires the MONSTER_GUN shot from monster slot 4 without spending a charge.
     */
    public void fireUltimate() {
        final Monster shot = new Monster(Monster.MONSTER_GUN, Monster.LAYOUT_DOWN, GameCanvas.monsterImages[4], GameCanvas.monsterFrames[4]);
        shot.setPosition(this.x + (this.width - shot.frameWidth) / 2, this.y);
        GameCanvas.addMonster(shot);
    }

    /**
     * A charge is added only once regenTick exceeds regenInterval, so an interval of 30 costs 31
     * ticks per charge. At full charges the counter is held at 0, so regeneration restarts from
     * zero after the next shot.
     */
    public void tick() {
        if (this.charges < this.maxCharges) {
            ++this.regenTick;
            if (this.regenTick > this.regenInterval) {
                ++this.charges;
                this.regenTick = 0;
            }
        }
        else {
            this.regenTick = 0;
        }
        // Each timer stops at 0. tryActivateSkillOne, Two and Four need their timer at 0 before
        // they can fire again.
        if (this.skillTwoTimer != 0) {
            --this.skillTwoTimer;
        }
        if (this.slowCooldown != 0) {
            --this.slowCooldown;
        }
        if (this.skillFourTimer != 0) {
            --this.skillFourTimer;
        }
        if (this.skillOneTimer != 0) {
            --this.skillOneTimer;
        }
    }

    public void update() {
        this.tick();
        // shieldTimer falls to -1 and stops there, which ends the shield.
        if (this.shieldTimer >= 0) {
            --this.shieldTimer;
        }
        if (this.blinking) {
            ++this.blinkTimer;
            // Once blinking is set with blinkTimer at 0, it lasts 21 updates; flashing clears the
            // same way after 6.
            if (this.blinkTimer > 20) {
                this.blinking = false;
                this.blinkTimer = 0;
            }
        }
        if (this.flashing) {
            ++this.flashTimer;
            if (this.flashTimer > 5) {
                this.flashing = false;
                this.flashTimer = 0;
            }
        }
        // Stuns only when state 1 has no pending transition. stun ignores repeat calls while
        // already stunned.
        if (this.transition == 0 && this.state == 1) {
            this.stun();
        }
    }

    public void render(final Graphics graphics, final int cameraX, final int cameraY, final int offsetX,
            final int offsetY) {
        // y is rewritten before the blink check, so the bob keeps advancing even on frames where
        // the ship is hidden.
        this.y = this.baseY + Ship.bobTable[(DrawUtil.frameCount >> 1) % Ship.bobTable.length];
        // While blinking, even frames return here, which hides the ship, shield and alert
        // together.
        if (this.blinking && (DrawUtil.frameCount & 1) == 0) {
            return;
        }
        if (this.sprite == null) {
            return;
        }
        // World position to screen position: subtract the camera, then add the offset.
        final int drawX = this.x - cameraX + offsetX;
        final int drawY = this.y - cameraY + offsetY;
        int frame;
        if (this.flashing) {
            frame = 0;
        }
        else {
            frame = 0;
        }
        this.sprite.draw(graphics, frame, drawX, drawY, false);
        if (this.shieldTimer >= 0) {
            ++this.shieldFrame;
            if (this.shieldFrame == this.shieldFrames.length) {
                this.shieldFrame = 0;
            }
            // The shield is solid while shieldTimer is at least 60. Below that it shows only when
            // frameCount / 4 is odd, so it blinks at a four-frame rhythm until the timer runs
            // below 0.
            if (this.shieldTimer >= 60 || DrawUtil.frameCount / 4 % 2 != 0) {
                DrawUtil.drawGridFrame(graphics, this.shieldImage, this.shieldFrames[this.shieldFrame],
                        this.shieldImage.getWidth() / 3, this.shieldImage.getHeight(), 0, drawX - 10,
                        drawY - 20);
            }
        }
        // The alert shows outside gameState 176 when health is at most a third of maxHealth and
        // flashIndices gives a frame other than -1 for the current four-frame step. For example,
        // maxHealth 3500 triggers at 1166 or below.
        final int alertFrame = GameCanvas.flashIndices[(DrawUtil.frameCount >> 2) % GameCanvas.flashIndices.length];
        if (GameCanvas.gameState != 176 && this.health <= this.maxHealth / 3 && alertFrame != -1) {
            DrawUtil.drawGridFrame(graphics, GameCanvas.alertImage, alertFrame,
                    GameCanvas.alertImage.getWidth() / 4, GameCanvas.alertImage.getHeight(), 0, drawX - 35,
                    drawY - 65);
        }
    }

    /**
     * Type 2 ignores this damage unless GameCanvas.shieldMode is 10. takeRawDamage applies the damage
     * regardless.
     */
    public void takeDamage(final int amount) {
        if (this.type == 2 && GameCanvas.shieldMode != 10) {
            return;
        }
        this.health -= amount;
        // Health may go below zero here; die then clamps it to 0.
        if (this.health <= 0) {
            this.die();
        }
    }

    /**
     * Applies damage with no type or shieldMode check. Reaching 0 or below calls die.
     */
    public void takeRawDamage(final int amount) {
        this.health -= amount;
        if (this.health <= 0) {
            this.die();
        }
    }

    /**
     * Only zeroes health and sets dead. resetStats clears dead again for types 0..2.
     */
    public void die() {
        this.health = 0;
        this.dead = true;
    }

    /**
     * A repeat call while stunned keeps the running stunTimer.
     */
    public void stun() {
        if (this.stunned) {
            return;
        }
        this.stunned = true;
        this.stunTimer = 0;
    }

    /**
     * Needs an idle timer and a stored count. On success it spends one count and arms the timer
     * for skillOneDuration (51) updates, which tick counts down.
     */
    public boolean tryActivateSkillOne() {
        if (this.skillOneTimer == 0 && this.skillOneCount > 0) {
            --this.skillOneCount;
            this.skillOneTimer = this.skillOneDuration;
            ++GameCanvas.skillUses;
            return true;
        }
        return false;
    }

    /**
     * No timer gates this skill; only the count does, so it can succeed on consecutive calls.
     */
    public boolean tryActivateSkillThree() {
        if (this.skillThreeCount > 0) {
            --this.skillThreeCount;
            ++GameCanvas.skillUses;
            return true;
        }
        return false;
    }

    /**
     * Same pattern as skill one, with a 25-update timer.
     */
    public boolean tryActivateSkillTwo() {
        if (this.skillTwoTimer == 0 && this.skillTwoCount > 0) {
            --this.skillTwoCount;
            this.skillTwoTimer = this.skillTwoDuration;
            ++GameCanvas.skillUses;
            return true;
        }
        return false;
    }

    /**
     * Same pattern as skill one, with a 10-update timer.
     */
    public boolean tryActivateSkillFour() {
        if (this.skillFourTimer == 0 && this.skillFourCount > 0) {
            --this.skillFourCount;
            this.skillFourTimer = this.skillFourDuration;
            ++GameCanvas.skillUses;
            return true;
        }
        return false;
    }

    /**
     * Returns false once skillOneCount reaches skillOneMax (99); the other add methods follow the
     * same rule for their own counts.
     */
    public boolean addSkillOneCharge() {
        if (this.skillOneCount < this.skillOneMax) {
            ++this.skillOneCount;
            return true;
        }
        return false;
    }

    public boolean addSkillThreeCharge() {
        if (this.skillThreeCount < this.skillThreeMax) {
            ++this.skillThreeCount;
            return true;
        }
        return false;
    }

    public boolean addSkillTwoCharge() {
        if (this.skillTwoCount < this.skillTwoMax) {
            ++this.skillTwoCount;
            return true;
        }
        return false;
    }

    /**
     * Raises shieldCount up to shieldMax (99). Returns false once the cap is reached.
     */
    public boolean addShieldCharge() {
        if (this.shieldCount < this.shieldMax) {
            ++this.shieldCount;
            return true;
        }
        return false;
    }

    public boolean addSkillFourCharge() {
        if (this.skillFourCount < this.skillFourMax) {
            ++this.skillFourCount;
            return true;
        }
        return false;
    }
}
