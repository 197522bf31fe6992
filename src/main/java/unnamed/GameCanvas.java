package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The canvas that runs the game: it holds the state that every part reads, and its loop updates
 * and paints the current screen once a tick of timeScale ms.
 */
public class GameCanvas extends Canvas implements Runnable, ResultListener {
    /** Screens: the menu, the two shop pages and the info page where a mission is prepared, a mission. */
    public static final byte STATE_LIST = 0;
    public static final byte STATE_SHOP = 1;
    public static final byte STATE_UPGRADE = 2;
    public static final byte STATE_INFO = 3;
    public static final byte STATE_PLAY = 4;

    /**
     * Holds one of the STATE_ values. tick treats anything other than LIST or PLAY as a page, and
     * paint draws anything above INFO as a mission.
     */
    public static int gameState;
    /**
     * The largest of the classes 640, 320, 240 or 176 that does not exceed the screen width. The
     * touch layout of the mission's side icons exists only for 640.
     */
    public static int screenType;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Subtracted from touches on the list and shop pages, so that taps line up with the drawn
     * window.
     */
    public static int translateX;
    public static int translateY;
    /** The length of a tick in ms. */
    public static int timeScale = 50;

    public static FontRenderer textDrawer;
    public static int hudOffsetX;
    public static int hudOffsetY;
    public static int rowOffset;
    public static int titleOffset;

    public static Ship player;
    public static int coins;
    public static int gems;
    /** Prices in coins of the first shop page's items. */
    public static int[] prices = {300, 200, 200, 400, 250};
    /** Prices on the second shop page: the two ships in gems, the four upgrades in coins. */
    public static int[] upgradePrices = {20, 60, 500, 500, 400, 600};
    /** Second shop page: not 0 for a ship owned, or for an upgrade at its top. */
    public static int[] lockStates;
    /** The type-2 ship is not owned yet. */
    public static boolean locked;
    public static int selectedIndex;
    public static int blinkCounter;

    /** Indexes of upgradeValues, which the second shop page's rows 2 to 5 add. */
    public static final int attackLevel = 0;
    public static final int healthLevel = 1;
    public static final int speedLevel = 2;
    public static final int ammoLevel = 3;
    public static final int reloadLevel = 4;
    /**
     * The amount one purchase adds. buyUpgrade reads this at row - 2, so rows 2 to 5 take entries
     * 0 to 3. The magazine row also adds entry 4 to the regen bonus.
     */
    public static final int[] upgradeValues = {10, 500, 1, 1, 3};
    /** How many times an upgrade can be bought. */
    static final int UPGRADE_TOP = 5;
    /** Indexes of upgradeBonus, which Ship.resetStats adds to its base values. */
    public static final int attackIndex = 0;
    public static final int chargeIndex = 1;
    public static final int regenIndex = 2;
    public static final int healthIndex = 3;
    public static final int speedIndex = 4;
    /** The bonus that the rows 2 to 5 (attack, health, speed, magazine) raise. */
    static final int[] upgradeRows = {attackIndex, healthIndex, speedIndex, chargeIndex};
    public static int[] upgradeBonus;

    /** Per mission: the submarines to sink, shown on the HUD; 0 where the HUD writes the goal. */
    static final int[] missionKills = {6, 8, 0, 10, 12, 0, 14, 16, 0, 0, 0};
    /** Per mission with a written goal: its submarines; 1 is a fortress or a nuclear submarine. */
    static final int[] missionTargets = {0, 0, 1, 0, 0, 6, 0, 0, 1, 1, 30};
    /** Per mission: its time limit in seconds, or -10 for none. */
    static final int[] missionTimes = {90, 90, 120, 100, 100, 120, 110, 110, 150, -10, -10};
    public static int missionIndex;
    /**
     * One counter per mission for the submarines left to sink. startMission sets it from
     * missionKills.
     */
    public static int[][] missionProgress;
    /** Submarines of the written goal left to sink. */
    static int goalLeft;
    /** Submarines still to come, or -1 for no end. */
    static int subsLeft;
    /**
     * Keeps spawnSubs from bringing in a second big submarine during one mission.
     */
    static boolean bossSpawned;
    static int spawnTimer;
    /** Ticks left of the mission, or -10 for no time limit. */
    public static int timeLeft;
    /** Mission 9 asks to use the skills four times before its nuclear submarine comes. */
    public static boolean tutorialDone;
    public static int skillUses;
    public static int serialCounter;
    /** The type-2 ship takes damage only in shield mode 10, which nothing sets. */
    public static int shieldMode;
    /** Ticks of the shield that a mission starts with while the ship has some left. */
    static final int SHIELD_TICKS = 200;

    public static int topLimit;
    public static int bottomLimit;
    public static int worldWidth;
    /**
     * Monster sprites and their frame counts: 0 charge, 1 guard, 2 ball, 3 piercing shell, 4 net,
     * 5 bomb, 6 laser, 7 sword, 8 mine.
     */
    public static Image[] monsterImages;
    /**
     * The frame count of each sprite. A frame is the image width divided by this count.
     */
    public static int[] monsterFrames = {2, 2, 2, 2, 1, 2, 1, 2, 2};
    public static Image[] projectileImages;
    /**
     * Entries 0 and 1 have no frames and no image loaded.
     */
    public static int[] projectileFrames = {0, 0, 4, 4, 3, 4};
    public static Image markerImage;
    public static int markerFrameCount = 3;
    /**
     * The three frames play as 0, 1, 2, 1, so the animation swings back without a jump.
     */
    public static int[] markerFrameIndices = {0, 1, 2, 1};
    public static Image alertImage;
    public static int[] flashIndices = {0, 1, 2, 3, -1, -1};
    public static Image sparkImage;
    public static Image digitFont;
    public static Image gaugeImage;
    public static Image topBarImage;
    public static Image headerImage;
    public static Image footerImage;
    /** Submarines: four that launch balls, lasers, swords and mines, then the big one. */
    static Image[] subImages;
    /**
     * Indexed by submarine kind 0 to 3. The big submarine picks one of these at random.
     * weaponSprites gives the monsterImages index of each, in the same order.
     */
    static final byte[] subWeapons = {Monster.MONSTER_BALL, Monster.MONSTER_LASER, Monster.MONSTER_SWORD,
            Monster.MONSTER_COLLECT};
    static final int[] weaponSprites = {2, 6, 7, 8};
    /**
     * Both the big submarine's kind and its index in subImages. It also equals the number of
     * ordinary kinds.
     */
    static final int BOSS = 4;

    static Vector monsters = new Vector();
    static Vector projectiles = new Vector();
    static Vector numbers = new Vector();
    static Vector planes = new Vector();
    /**
     * There are six places, and subHealth, subSpeed and subFireTimer share the index. A null or
     * dead entry counts as a free place.
     */
    static Hurtbox[] subs = new Hurtbox[6];
    static int[] subHealth = new int[6];
    static int[] subSpeed = new int[6];
    static int[] subFireTimer = new int[6];

    static TextFlow message;
    static int messageTimer;
    static MusicPlayer music;
    static boolean musicOn;
    static Player sound;
    /** The ids that PayCodes checks, and the fee of each pack of the info page. */
    static final String CP_ID = "101";
    static final String GAME_ID = "202";
    /**
     * The fees for info rows 0 to 2, in the same order.
     */
    static final int[] packFees = {6, 4, 10};
    static int pack;

    GameMIDlet midlet;
    GameScreen screen;
    boolean running;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        screenType = screenWidth >= 640 ? 640 : screenWidth >= 320 ? 320 : screenWidth >= 240 ? 240 : 176;
        Screen.initFonts();
        Screen.setClipRegion(0, 0, screenWidth, screenHeight);
        // This must run before any drawing with alpha, since it sets the blank colour that drawing
        // compares against.
        DrawUtil.initTransparentColor();
        // Screen.initFonts must have run first, because bigFont comes from it.
        textDrawer = Screen.bigFont;
        hudOffsetX = textDrawer.stringWidth("危险") / 2;
        hudOffsetY = textDrawer.getLineHeight() + 2;
        titleOffset = textDrawer.charWidth('宝');
        rowOffset = textDrawer.getLineHeight();

        // The sea surface lies a quarter of the way down plus 10 pixels. The ship sits on it, and
        // submarines appear at least 40 pixels below it.
        topLimit = screenHeight / 4 + 10;
        bottomLimit = screenHeight - 30;
        worldWidth = screenWidth;
        digitFont = DrawUtil.loadImage("/digits.png");
        gaugeImage = DrawUtil.loadImage("/gauge.png");
        topBarImage = DrawUtil.loadImage("/topbar.png");
        headerImage = DrawUtil.loadImage("/header.png");
        footerImage = DrawUtil.loadImage("/footer.png");
        markerImage = DrawUtil.loadImage("/marker.png");
        alertImage = DrawUtil.loadImage("/alert.png");
        sparkImage = DrawUtil.loadImage("/spark.png");
        monsterImages = new Image[monsterFrames.length];
        for (int i = 0; i < monsterImages.length; i++) {
            monsterImages[i] = DrawUtil.loadImage("/m" + i + ".png");
        }
        projectileImages = new Image[projectileFrames.length];
        // Starts at 2 because entries 0 and 1 have no frames and no image.
        for (int i = 2; i < projectileImages.length; i++) {
            projectileImages[i] = DrawUtil.loadImage("/p" + i + ".png");
        }
        subImages = new Image[BOSS + 1];
        for (int i = 0; i < subImages.length; i++) {
            subImages[i] = DrawUtil.loadImage("/sub" + i + ".png");
        }

        coins = 1000;
        gems = 30;
        lockStates = new int[upgradePrices.length];
        locked = true;
        upgradeBonus = new int[5];
        missionIndex = 0;
        // One counter per mission, each holding the kills left.
        missionProgress = new int[missionKills.length][1];
        tutorialDone = false;
        player = new Ship(0);
        gameState = STATE_LIST;
        selectedIndex = 0;
        messageTimer = 0;
        screen = new GameScreen();
        screen.loadCards();
        musicOn = true;
        playMusic("/menu.mid");
    }

    public void run() {
        running = true;
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            try {
                // Sleeps for the rest of the tick, at least 1 ms. A tick that took 30 ms sleeps
                // 20. A tick slower than timeScale sleeps 1 ms, so the game slows down instead of
                // skipping updates.
                Thread.sleep(Math.max(1, timeScale - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                DrawUtil.printException(e);
            }
        }
    }

    void stop() {
        running = false;
        if (music != null) {
            music.release();
        }
    }

    protected void keyPressed(int keyCode) {
        // The primary key acts once and is cleared at the end of the tick. The secondary key stays
        // held until release.
        Screen.setPrimaryKey(keyCode);
        Screen.setSecondaryKey(keyCode);
    }

    protected void keyReleased(int keyCode) {
        Screen.clearSecondaryKey();
    }

    protected void pointerPressed(int x, int y) {
        Screen.setTouchPress(x, y);
    }

    protected void pointerDragged(int x, int y) {
        Screen.setTouchDrag(x, y);
    }

    protected void pointerReleased(int x, int y) {
        Screen.setTouchRelease(x, y);
    }

    /** One tick: the key or touch of the tick is handled, then the screen updated. */
    public void tick() {
        DrawUtil.incrementCounter();
        if (messageTimer > 0) {
            messageTimer--;
        }
        readTouch();
        switch (gameState) {
        case STATE_LIST:
            updateList();
            break;
        case STATE_PLAY:
            updatePlay();
            break;
        default:
            updatePages();
            break;
        }
        // Clearing the key after each tick makes one press act only once.
        Screen.primaryKey = -1;
    }

    /**
     * Turns a touch into the key of the place touched. Menus take taps; in a mission a touch
     * moves the ship towards it and fires when let go, and a corner icon fires its skill.
     */
    void readTouch() {
        if (!Screen.hasTouch()) {
            return;
        }
        int x = Screen.touchX;
        int y = Screen.touchY;
        boolean tap = Screen.touchType == 3;
        // The touch is cleared before it is used, so that one touch is read only once.
        Screen.clearTouch();
        if (gameState == STATE_PLAY) {
            // On the 640 layout, the side columns between y 140 and 270 hold the skill icons.
            // Upper left gives 12, lower left 14, upper right 18 and lower right 20, which
            // updatePlay maps to skills Two, Four, One and Three.
            if (screenType == 640 && y >= 140 && y < 270 && (x < 45 || x >= 595)) {
                if (tap) {
                    Screen.primaryKey = x < 45 ? (y < 230 ? 12 : 14) : (y < 230 ? 18 : 20);
                }
            } else if (tap) {
                Screen.secondaryKey = -1;
                Screen.primaryKey = 4;
            } else {
                // A held touch steers the ship. Left of the ship gives 2, right of it gives 3, and
                // over the ship gives -1, which stops it.
                Screen.secondaryKey = x < player.x ? 2 : x > player.x + player.width ? 3 : -1;
            }
            return;
        }
        if (!tap) {
            return;
        }
        // The soft-key corners are a bottom strip one line tall plus 4, reaching 40 pixels in from
        // each side. Left gives key 9 and right gives key 10.
        if (y >= screenHeight - textDrawer.getLineHeight() - 4 && (x < 40 || x >= screenWidth - 40)) {
            Screen.primaryKey = x < 40 ? 9 : 10;
            return;
        }
        int windowWidth = screenType == 640 ? 240 : screenWidth;
        int windowHeight = screenType == 640 ? 320 : screenHeight;
        if (gameState == STATE_LIST) {
            int scale = screen.cardImages[0].getHeight() + 10;
            // Five cards, each the card height plus 10, are centred on the window. With
            // windowHeight 320 and scale 50, startY = 160 - 100 - 25 = 35, so the cards span 35 to
            // 284.
            int startY = windowHeight / 2 - scale * 2 - scale / 2;
            if (y - translateY >= startY && y - translateY < startY + scale * 5) {
                selectedIndex = (y - translateY - startY) / scale;
                Screen.primaryKey = 4;
            }
            return;
        }
        // the page arrows, where GameScreen draws them
        boolean wide = screenType == 640 && gameState != STATE_INFO;
        int left = wide ? 218 : gameState == STATE_INFO ? 52 : 92;
        int right = wide ? 486 : gameState == STATE_INFO ? 173 : 213;
        // Each arrow answers within 16 pixels of a point 6 pixels right of and below where it is
        // drawn.
        if (Math.abs(y - (wide ? screenHeight / 2 : 2) - 6) < 16
                && (Math.abs(x - left - 6) < 16 || Math.abs(x - right - 6) < 16)) {
            Screen.primaryKey = Math.abs(x - left - 6) < 16 ? 2 : 3;
            return;
        }
        // The info page is drawn without the translation, so its touches are left as they are.
        if (gameState != STATE_INFO) {
            x -= translateX;
            y -= translateY;
        }
        int rows = gameState == STATE_INFO ? 3 : GameScreen.rowCount;
        // Rows are 50 pixels tall from y 93, so y 160 selects row 1. The area above the rows, from
        // y 24, acts as up, and the area below them acts as down.
        if (x >= 0 && x < windowWidth && y >= 93 && y < 93 + rows * 50) {
            selectedIndex = (y - 93) / 50;
            Screen.primaryKey = 4;
        } else if (x >= 0 && x < windowWidth && y >= 24 && y < windowHeight) {
            Screen.primaryKey = y < 93 ? 0 : 1;
        }
    }

    void updateList() {
        if (Screen.checkKey(0, true)) {
            // Adding 4 modulo 5 steps back one with wrap-around: 0 becomes 4.
            selectedIndex = (selectedIndex + 4) % 5;
        } else if (Screen.checkKey(1, true)) {
            selectedIndex = (selectedIndex + 1) % 5;
        } else if (Screen.checkKey(4, true) || Screen.checkKey(9, true)) {
            openCard();
        } else if (Screen.checkKey(10, true)) {
            exit();
        }
    }

    /**
     * The menu's cards: 0 the first shop page, where a mission is prepared; 1 the ships and
     * upgrades; 2 the packs of the info page; 3 music on or off; 4 exit.
     */
    void openCard() {
        if (selectedIndex == 3) {
            musicOn = !musicOn;
            playMusic("/menu.mid");
        } else if (selectedIndex == 4) {
            exit();
        } else {
            screen.loadMenuImages();
            // Cards 0 to 2 open SHOP, UPGRADE and INFO. This relies on those constants being
            // consecutive.
            openPage(STATE_SHOP + selectedIndex);
        }
    }

    static void openPage(int state) {
        gameState = state;
        selectedIndex = 0;
        GameScreen.pageOffset = 0;
    }

    /** The shop pages and the info page: left and right go round the three. */
    void updatePages() {
        int rows = gameState == STATE_INFO ? 3 : GameScreen.rowCount;
        int items = gameState == STATE_SHOP ? 5 : gameState == STATE_UPGRADE ? 6 : 3;
        if (Screen.checkKey(2, true)) {
            // Left and right go round the three pages in a ring.
            openPage(gameState == STATE_SHOP ? STATE_INFO : gameState - 1);
        } else if (Screen.checkKey(3, true)) {
            openPage(gameState == STATE_INFO ? STATE_SHOP : gameState + 1);
        } else if (Screen.checkKey(0, true)) {
            // Up and down move the selection within the visible rows first, then scroll
            // pageOffset. The chosen item is selectedIndex + pageOffset.
            if (selectedIndex > 0) {
                selectedIndex--;
            } else if (GameScreen.pageOffset > 0) {
                GameScreen.pageOffset--;
            }
        } else if (Screen.checkKey(1, true)) {
            if (selectedIndex < rows - 1) {
                selectedIndex++;
            } else if (GameScreen.pageOffset + rows < items) {
                // Scrolling stops once the last item is visible. With 6 items and 4 rows, the
                // offset goes up to 2.
                GameScreen.pageOffset++;
            }
        } else if (Screen.checkKey(4, true)) {
            int item = selectedIndex + GameScreen.pageOffset;
            if (gameState == STATE_SHOP) {
                buyItem(item);
            } else if (gameState == STATE_UPGRADE) {
                buyUpgrade(item);
            } else {
                pay(item);
            }
        } else if (Screen.checkKey(9, true)) {
            startMission();
        } else if (Screen.checkKey(10, true)) {
            screen.freeMenuImages();
            gameState = STATE_LIST;
            selectedIndex = 0;
        }
    }

    /**
     * First page: one of the item goes into its count on the ship, in the order of the header's
     * icons: skill One, Three, Two, the shield, skill Four.
     */
    static void buyItem(int item) {
        // Coins are checked first, but taken only when the ship accepts the charge.
        if (coins < prices[item]) {
            showMessage("<c=ff4040>金钱不足</c>，无法购买");
            return;
        }
        boolean added;
        switch (item) {
        case 0:
            added = player.addSkillOneCharge();
            break;
        case 1:
            added = player.addSkillThreeCharge();
            break;
        case 2:
            added = player.addSkillTwoCharge();
            break;
        case 3:
            added = player.addShieldCharge();
            break;
        default:
            added = player.addSkillFourCharge();
            break;
        }
        if (added) {
            coins -= prices[item];
        } else {
            showMessage("<c=ff4040>数量已满</c>，无法再买");
        }
    }

    /**
     * Second page: rows 0 and 1 buy the ship of type 1 or 2 with gems, or take it into use once
     * owned; rows 2 to 5 buy an upgrade with coins, up to its top.
     */
    static void buyUpgrade(int item) {
        if (item < 2) {
            if (lockStates[item] == 0) {
                if (gems < upgradePrices[item]) {
                    showMessage("<c=ff4040>紫水晶不足</c>，无法购买战舰");
                    return;
                }
                gems -= upgradePrices[item];
                lockStates[item] = 1;
                // locked follows only the type-2 ship, which is lockStates[1].
                locked = lockStates[1] == 0;
            }
            // A ship already owned is taken into use without a charge. Each switch builds a new
            // Ship.
            useShip(item + 1);
            return;
        }
        // A row locks at 5 purchases. For attack that is 5 * 10 = 50.
        if (lockStates[item] != 0) {
            showMessage("<c=ff4040>已升到顶级</c>，无法再升");
            return;
        }
        if (coins < upgradePrices[item]) {
            showMessage("<c=ff4040>金钱不足</c>，无法升级");
            return;
        }
        coins -= upgradePrices[item];
        // Row 2 raises attack, 3 health, 4 speed and 5 charge.
        upgradeBonus[upgradeRows[item - 2]] += upgradeValues[item - 2];
        if (item == 5) {
            upgradeBonus[regenIndex] += upgradeValues[reloadLevel];
        }
        if (upgradeBonus[upgradeRows[item - 2]] >= upgradeValues[item - 2] * UPGRADE_TOP) {
            lockStates[item] = 1;
        }
        // The new bonus takes effect through resetStats.
        player.resetStats();
    }

    /** Takes the ship of a type into use; the skills and shields left go with the player. */
    static void useShip(int type) {
        Ship ship = new Ship(type);
        ship.skillOneCount = player.skillOneCount;
        ship.skillTwoCount = player.skillTwoCount;
        ship.skillThreeCount = player.skillThreeCount;
        ship.skillFourCount = player.skillFourCount;
        ship.shieldCount = player.shieldCount;
        player = ship;
    }

    /** Info page: asks for the row's pack by SMS; onResult grants it. */
    void pay(int row) {
        pack = row;
        try {
            // The pack code is "01" to "03" for rows 0 to 2.
            PayRequest request = PayCodes.createPayment(CP_ID, GAME_ID, "0" + (row + 1), null, packFees[row]);
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + request.destination);
            try {
                TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                sms.setPayloadText(request.content);
                // The same message is sent request.parts times.
                for (int i = 0; i < request.parts; i++) {
                    connection.send(sms);
                }
            } finally {
                connection.close();
            }
            // Success means every send returned without an exception. No reply is awaited.
            onResult(true);
        } catch (Exception e) {
            DrawUtil.printException(e);
            onResult(false);
        }
    }

    public void onResult(boolean success) {
        if (!success) {
            showMessage("<c=ff4040>购买失败</c>，短信未能发出");
            return;
        }
        if (pack == 0) {
            // Each add is tried 50 times. Once a count is full the adds do nothing, since their
            // results are ignored.
            for (int i = 0; i < 50; i++) {
                player.addSkillOneCharge();
                player.addSkillThreeCharge();
                player.addSkillTwoCharge();
            }
        } else if (pack == 1) {
            coins += 5000;
        } else {
            // This unlocks the type-2 ship but does not switch to it.
            lockStates[1] = 1;
            locked = false;
        }
        showMessage("<c=ffff00>购买成功</c>");
    }

    void startMission() {
        screen.freeMenuImages();
        screen.freeCards();
        screen.loadHudImages();
        monsters.removeAllElements();
        projectiles.removeAllElements();
        numbers.removeAllElements();
        planes.removeAllElements();
        for (int i = 0; i < subs.length; i++) {
            subs[i] = null;
        }
        player.resetStats();
        // The ship is centred, 4 pixels above the sea surface.
        player.setBase((worldWidth - player.width) / 2, topLimit - 4);
        missionProgress[missionIndex][0] = missionKills[missionIndex];
        goalLeft = missionTargets[missionIndex];
        // A goal above 1 limits the submarines to that many. Otherwise -1 keeps them coming.
        subsLeft = goalLeft > 1 ? goalLeft : -1;
        bossSpawned = false;
        spawnTimer = 0;
        skillUses = 0;
        // Seconds become ticks, so 90 s * 1000 / 50 = 1800 ticks. Only positive values count down,
        // so -10 never reaches 0 and the mission has no time limit.
        timeLeft = missionTimes[missionIndex] < 0 ? -10 : missionTimes[missionIndex] * 1000 / timeScale;
        if (player.shieldCount > 0) {
            player.shieldCount--;
            player.shieldTimer = SHIELD_TICKS;
        }
        gameState = STATE_PLAY;
        playMusic("/game.mid");
    }

    void updatePlay() {
        // The else-if chain allows only one action per tick.
        if (Screen.checkKey(4, true)) {
            player.attack();
        } else if (Screen.checkKey(18, true)) {
            if (player.tryActivateSkillOne()) {
                Monster guard = new Monster(Monster.MONSTER_GUARD, Monster.LAYOUT_DOWN, monsterImages[1], monsterFrames[1]);
                guard.setPosition(player.x + (player.width - guard.frameWidth) / 2, player.y);
                addMonster(guard);
            }
        } else if (Screen.checkKey(12, true)) {
            if (player.tryActivateSkillTwo()) {
                player.fireUltimate();
            }
        } else if (Screen.checkKey(20, true)) {
            if (player.tryActivateSkillThree()) {
                planes.addElement(new ScrollingSprite());
            }
        } else if (Screen.checkKey(14, true)) {
            if (player.tryActivateSkillFour()) {
                player.fireSpecial();
            }
        }
        if (Screen.secondaryKey == 2) {
            player.x = Math.max(0, player.x - player.speed);
        } else if (Screen.secondaryKey == 3) {
            player.x = Math.min(worldWidth - player.width, player.x + player.speed);
        }
        player.update();
        if (timeLeft > 0) {
            timeLeft--;
        }
        if (missionIndex == 9 && !tutorialDone && skillUses >= 4) {
            tutorialDone = true;
            showMessage("教学完成，击沉核潜艇！");
        }
        spawnSubs();
        updateSubs();
        updateMonsters();
        updateEffects();
        if (player.dead || timeLeft == 0) {
            endMission(false);
        } else if (missionKills[missionIndex] > 0 ? missionProgress[missionIndex][0] == 0 : goalLeft == 0) {
            endMission(true);
        }
    }

    static void spawnSubs() {
        // The big submarine comes only on missions whose target is 1, and mission 9 first waits
        // for its tutorial.
        if (goalLeft > 0 && missionTargets[missionIndex] == 1 && !bossSpawned && (missionIndex != 9 || tutorialDone)) {
            bossSpawned = spawnSub(BOSS);
        }
        // The kind ranges from 0 up to, but not including, min(4, 1 + missionIndex / 3), so
        // missions 0 to 2 bring only kind 0. When no place is free the timer stays at or below 0,
        // and the spawn is tried again next tick.
        if (--spawnTimer <= 0 && subsLeft != 0 && spawnSub(DrawUtil.randomBetween(0, Math.min(4, 1 + missionIndex / 3)))) {
            // The gap shrinks by 3 ticks a mission; mission 10 waits 30 ticks.
            spawnTimer = 60 - 3 * missionIndex;
            if (subsLeft > 0) {
                subsLeft--;
            }
        }
    }

    /** A submarine comes in from one side at a depth in the sea, if a place is free. */
    static boolean spawnSub(int kind) {
        // Ordinary submarines use only the first 3 + missionIndex / 4 places, which is 3 to 5. The
        // big one may take any of the 6.
        int places = kind == BOSS ? subs.length : 3 + missionIndex / 4;
        for (int i = 0; i < places; i++) {
            if (subs[i] == null || subs[i].dead) {
                Image image = subImages[kind];
                Hurtbox sub = new Hurtbox();
                sub.type = kind;
                sub.offsetX = 2;
                sub.offsetY = 2;
                sub.width = image.getWidth() - 4;
                sub.height = image.getHeight() - 4;
                boolean fromLeft = DrawUtil.randomBool();
                // The submarine starts fully off screen on its side.
                sub.setPosition(fromLeft ? -image.getWidth() : worldWidth,
                        DrawUtil.randomBetween(topLimit + 40, bottomLimit - image.getHeight()));
                // The big submarine moves 1 pixel a tick, the others 1 or 2.
                subSpeed[i] = (fromLeft ? 1 : -1) * (kind == BOSS ? 1 : DrawUtil.randomBetween(1, 3));
                subHealth[i] = kind == BOSS ? 1000 : 100 + 15 * missionIndex;
                subFireTimer[i] = DrawUtil.randomBetween(20, 80);
                subs[i] = sub;
                return true;
            }
        }
        return false;
    }

    /** Submarines sail from side to side and, while in sight, launch their weapon now and then. */
    static void updateSubs() {
        for (int i = 0; i < subs.length; i++) {
            Hurtbox sub = subs[i];
            if (sub == null || sub.dead) {
                continue;
            }
            int imageWidth = subImages[sub.type].getWidth();
            sub.x += subSpeed[i];
            if (subSpeed[i] > 0 && sub.x > worldWidth - imageWidth || subSpeed[i] < 0 && sub.x < 0) {
                subSpeed[i] = -subSpeed[i];
            }
            // A submarine fires only while fully on screen.
            if (--subFireTimer[i] <= 0 && sub.x >= 0 && sub.x <= worldWidth - imageWidth) {
                launch(sub, sub.type == BOSS ? DrawUtil.randomBetween(0, BOSS) : sub.type);
                // Ordinary reloads take 50 to 109 ticks less 3 per mission, so mission 10 waits 20
                // to 79.
                subFireTimer[i] = sub.type == BOSS ? DrawUtil.randomBetween(20, 40)
                        : DrawUtil.randomBetween(50, 110) - 3 * missionIndex;
            }
        }
    }

    /** A rising weapon from the submarine; lasers and swords go for the ship. */
    static void launch(Hurtbox sub, int weapon) {
        byte type = subWeapons[weapon];
        int sprite = weaponSprites[weapon];
        int frameWidth = monsterImages[sprite].getWidth() / monsterFrames[sprite];
        int x = sub.x + sub.offsetX + (sub.width - frameWidth) / 2;
        Monster shot;
        if (type == Monster.MONSTER_LASER || type == Monster.MONSTER_SWORD) {
            shot = new Monster(type, Monster.LAYOUT_UP, monsterImages[sprite], monsterFrames[sprite],
                    player.x + (player.width - frameWidth) / 2, topLimit, 4);
            // The sign follows which side of x the ship's centre lies on.
            shot.moveSpeed = player.x + player.width / 2 < x ? 2 : -2;
        } else {
            shot = new Monster(type, Monster.LAYOUT_UP, monsterImages[sprite], monsterFrames[sprite]);
        }
        shot.setPosition(x, sub.y);
        shot.saveStart();
        addMonster(shot);
    }

    /** Falling charges hurt the hulls they meet by their health; rising weapons hurt the ship. */
    static void updateMonsters() {
        // Going backwards lets removeElementAt drop an entry without skipping the next one.
        for (int i = monsters.size() - 1; i >= 0; i--) {
            Monster monster = (Monster) monsters.elementAt(i);
            monster.update();
            if (monster.layout == Monster.LAYOUT_DOWN) {
                // The loop ends once the charge is dead, so one charge hurts only one submarine.
                for (int j = 0; j < subs.length && !monster.dead; j++) {
                    if (subs[j] != null && !subs[j].dead && monster.hitsHurtbox(subs[j])) {
                        subHealth[j] -= monster.health;
                        monster.destroy(true);
                        if (subHealth[j] <= 0) {
                            sinkSub(j);
                        }
                    }
                }
            } else if (!monster.dead && monster.hitsCollidable(player)) {
                hurtPlayer(monster.health);
                monster.destroy(true);
            }
            if (monster.dead) {
                monsters.removeElementAt(i);
            }
        }
    }

    static void updateEffects() {
        for (int i = planes.size() - 1; i >= 0; i--) {
            ScrollingSprite plane = (ScrollingSprite) planes.elementAt(i);
            plane.update();
            if (plane.x > worldWidth) {
                planes.removeElementAt(i);
            }
        }
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Projectile projectile = (Projectile) projectiles.elementAt(i);
            projectile.update();
            FrameBounds hull = player.getAltFrame();
            // Type-2 projectiles hurt like a mine, and only once, since active is then cleared.
            if (projectile.type == 2 && projectile.active && DrawUtil.rectsOverlap(projectile.x, projectile.y,
                    projectile.width, projectile.height, player.x + hull.offsetX, player.y + hull.offsetY,
                    hull.width, hull.height)) {
                hurtPlayer(Monster.typeHealth[Monster.MONSTER_COLLECT]);
                projectile.active = false;
            }
            if (projectile.dead) {
                projectiles.removeElementAt(i);
            }
        }
        for (int i = numbers.size() - 1; i >= 0; i--) {
            FloatingNumber number = (FloatingNumber) numbers.elementAt(i);
            number.update();
            if (number.finished) {
                numbers.removeElementAt(i);
            }
        }
    }

    /** Under the shield the ship takes no damage; hit or not, it blinks. */
    static void hurtPlayer(int damage) {
        if (player.shieldTimer <= 0) {
            player.takeDamage(damage);
        }
        player.blinking = true;
    }

    /**
     * A submarine sinks: it explodes, pays coins (twice as many under the shield) that fly to the
     * HUD, and counts for the mission.
     */
    static void sinkSub(int i) {
        Hurtbox sub = subs[i];
        sub.dead = true;
        Projectile explosion = new Projectile((byte) 5, projectileImages[5], projectileFrames[5]);
        explosion.setPosition(sub.x + sub.offsetX + (sub.width - explosion.width) / 2,
                sub.y + sub.offsetY + (sub.height - explosion.height) / 2);
        addProjectile(explosion);
        // Kinds 0 to 3 pay 30, 40, 50 and 60 coins; the big submarine pays 500.
        int money = sub.type == BOSS ? 500 : 30 + 10 * sub.type;
        if (player.shieldTimer > 0) {
            money *= 2;
        }
        coins += money;
        FloatingNumber number = new FloatingNumber(FloatingNumber.NUMBER_MONEY, money, digitFont, sub.x, sub.y,
                (screenType == 640 ? 390 : 80) + 150, 4);
        number.start();
        numbers.addElement(number);
        // A kill count is used up first. After that, only the big submarine, or any submarine on a
        // multi-submarine goal, counts towards goalLeft.
        if (missionProgress[missionIndex][0] > 0) {
            missionProgress[missionIndex][0]--;
        } else if (sub.type == BOSS || missionTargets[missionIndex] > 1) {
            goalLeft--;
        }
    }

    /** A won mission pays gems and moves on; either way the game goes back to the shop pages. */
    void endMission(boolean won) {
        if (won) {
            gems += 5 + missionIndex;
            showMessage("<c=ffff00>任务完成</c>，获得紫水晶" + (5 + missionIndex) + "个");
            // The last mission repeats once it is won.
            if (missionIndex < missionKills.length - 1) {
                missionIndex++;
            }
        } else {
            showMessage(player.dead ? "<c=ff4040>任务失败</c>，战舰被击沉" : "<c=ff4040>任务失败</c>，时间已到");
        }
        screen.freeHudImages();
        screen.loadCards();
        screen.loadMenuImages();
        player.resetStats();
        // -1 ends any shield left over from the mission.
        player.shieldTimer = -1;
        player.blinking = false;
        openPage(STATE_SHOP);
        playMusic("/menu.mid");
    }

    public static void addMonster(Monster monster) {
        monsters.addElement(monster);
    }

    public static void addProjectile(Projectile projectile) {
        projectiles.addElement(projectile);
    }

    /** The guard's acid reaches mid-sea: every submarine in the sea sinks. */
    public static void advanceStage() {
        // sinkSub pays coins for each of these submarines as well.
        for (int i = 0; i < subs.length; i++) {
            if (subs[i] != null && !subs[i].dead) {
                sinkSub(i);
            }
        }
    }

    /** Plays sound id, repeated n times. */
    public static void playSound(int id, int n) {
        if (!musicOn) {
            return;
        }
        try {
            if (sound != null) {
                // The previous sound is closed, so only one plays at a time.
                sound.close();
            }
            sound = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/" + id + ".wav"), "audio/x-wav");
            sound.setLoopCount(n);
            sound.start();
        } catch (Exception e) {
            DrawUtil.printException(e);
        }
    }

    /** The looped track of the screen, while music is on. */
    static void playMusic(String track) {
        if (music != null) {
            music.release();
            music = null;
        }
        if (musicOn) {
            music = new MusicPlayer(track, "audio/midi", true);
            music.play();
        }
    }

    void exit() {
        stop();
        midlet.notifyDestroyed();
    }

    /** Shows a message over the page for three seconds, wrapped to the screen. */
    static void showMessage(String text) {
        message = new TextFlow(text, screenWidth - 40, textDrawer, null, null);
        // 3000 ms / 50 gives 60 ticks.
        messageTimer = 3000 / timeScale;
    }

    public static void drawMessages(Graphics g) {
        if (messageTimer <= 0) {
            return;
        }
        int lineHeight = textDrawer.getLineHeight() + 2;
        int height = message.lineCount() * lineHeight + 8;
        int y = (screenHeight - height) / 2;
        Screen.applyClip(g);
        // An alpha of 0xC0 draws a dark box that still lets part of the page show through.
        DrawUtil.fillRectAlpha(g, 0xC0000000, 10, y, screenWidth - 20, height);
        for (int i = 0; i < message.lineCount(); i++) {
            message.drawLine(g, i, (screenWidth - message.measureLine(i)) / 2, y + 4 + i * lineHeight);
        }
    }

    /** The labels of the two soft keys of the page. */
    public static void drawOverlay(Graphics g) {
        Screen.applyClip(g);
        int y = screenHeight - textDrawer.getLineHeight() - 2;
        textDrawer.drawText(g, gameState == STATE_LIST ? "确定" : "开始", 2, y, 0xffffff, 0);
        textDrawer.drawText(g, gameState == STATE_LIST ? "退出" : "返回", screenWidth - 2, y, 0xffffff, Graphics.RIGHT);
    }

    /** The next mission's submarines, drifting past x, y, within the caller's clip. */
    public static void paintMission(Graphics g, int x, int y) {
        // Moves one pixel every two ticks over 0 to 19, then jumps back.
        x += (DrawUtil.frameCount >> 1) % 20;
        if (missionTargets[missionIndex] == 1) {
            g.drawImage(subImages[BOSS], x, y - subImages[BOSS].getHeight(), Graphics.TOP | Graphics.LEFT);
            x += subImages[BOSS].getWidth() + 4;
        }
        for (int i = 0; i < Math.min(BOSS, 1 + missionIndex / 3); i++) {
            g.drawImage(subImages[i], x, y - subImages[i].getHeight(), Graphics.TOP | Graphics.LEFT);
            x += subImages[i].getWidth() + 4;
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        DrawUtil.fillRectColor(g, 0, 0, screenWidth, screenHeight, 0x000a1e);
        switch (gameState) {
        case STATE_LIST:
            screen.paintList(g);
            break;
        case STATE_SHOP:
            screen.paintShop(g);
            break;
        case STATE_UPGRADE:
            screen.paintUpgrades(g);
            break;
        case STATE_INFO:
            screen.paintInfo(g);
            break;
        default:
            paintPlay(g);
            break;
        }
    }

    /** The sky and the sea, the submarines, weapons, ship, planes and effects, then the HUD. */
    void paintPlay(Graphics g) {
        DrawUtil.fillRectColor(g, 0, 0, screenWidth, topLimit, 0x6fa8dc);
        DrawUtil.fillRectColor(g, 0, topLimit, screenWidth, screenHeight - topLimit, 0x0b3d6b);
        for (int i = 0; i < subs.length; i++) {
            if (subs[i] != null && !subs[i].dead) {
                // Submarines moving left are drawn mirrored, with transform 2.
                DrawUtil.drawImageRotated(g, subImages[subs[i].type], subs[i].x, subs[i].y, subSpeed[i] < 0 ? 2 : 0);
            }
        }
        for (int i = 0; i < monsters.size(); i++) {
            ((Monster) monsters.elementAt(i)).draw(g, 0, 0, 0, 0);
        }
        player.render(g, 0, 0, 0, 0);
        for (int i = 0; i < planes.size(); i++) {
            ((ScrollingSprite) planes.elementAt(i)).render(g, 0, 0, 0, 0);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            ((Projectile) projectiles.elementAt(i)).draw(g);
        }
        for (int i = 0; i < numbers.size(); i++) {
            ((FloatingNumber) numbers.elementAt(i)).draw(g);
        }
        screen.paintHud(g);
        screen.paintStats(g);
        drawMessages(g);
    }
}
