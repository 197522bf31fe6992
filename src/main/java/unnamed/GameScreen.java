/*
 * Draws the in-game HUD, the skill-count strip, two shop pages, an info page and a menu card list,
 * and loads and frees the images each of them needs. Each screen pairs a load method with a free
 * method that nulls image references, and its paint method assumes the load has already run. The
 * shop pages and the info page also use the arrow image that the card loader fills. Every number
 * shown comes from static state on GameCanvas, such as player stats, coins, gems, prices, the
 * selection index and the screen type. On the 640 layout the shop and list painters shrink
 * GameCanvas.screenWidth and screenHeight and translate the Graphics while they draw, then reset
 * both to the full screen before the overlay is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instance image fields hold one screen's assets at a time; rowCount and pageOffset are static, so
 * they are shared across every instance.
 */
public class GameScreen {

    // ========== HUD Images (in-gameplay overlay) ==========
    Image panelImage;           // Bottom skill panel (/dj6.png)
    Image tabImage1;            // Title tab of the first shop page (/bt1.png)
    Image tabImage2;            // Title tab of the second shop page (/bt2.png)
    Image tabImage3;            // Title tab of the info page (/bt3.png)
    Image digitsBig;            // Digit font sprite sheet (/shuzi.png)
    Image digitsSmall;          // Digit font sprite sheet (/shuzi1.png)
    Image crossIcon;            // Small "x" icon (/X.png)
    /**
     * Indices as paintHud uses them: 0 is drawn first at the origin, 1 and 7 are the health bars,
     * 3 and 2 are the empty and filled charge slots, 4 and 5 sit at the coin and gem positions,
     * and 6 sits behind the timer.
     */
    Image[] gaugeImages = new Image[8]; // HUD gauges (/g0.png - /g7.png)
    Image barFrame;             // (/xx.png)
    /**
     * Stays null outside the 640 layout, so only the 640 branch of paintStats reads it.
     */
    Image[] cornerImages;       // Side skill icons of the 640-wide layout (/1.png, /3.png, /7.png, /9.png)
    // ========== Weapon Selection / Menu ==========
    Image arrowImage;           // Direction arrow indicator (/j1.png)
    Image scrollArrow;          // Scroll arrow of the shop list (/j2.png)
    Image iconBox;              // Skill icon strip (/dj.png)
    Image coinIcon;             // Coin icon for price display (/gx.png)
    Image gemIcon;              // Gem/crystal icon (/sj.png)
    Image lockIcon;             // Purchase status icon (/gm1.png)
    Image statusIconB;          // Purchase status icon (/z6.png)
    Image statusIconA;          // Purchase status icon (/z5.png)
    Image backdrop;             // Background behind menu items (/cd.png)

    // ========== Weapon Icons ==========
    Image[] weaponIcons;        // 11 shop item icons (/dj2.png - /dj13.png)

    // ========== Titles / Labels ==========
    Image titleImage;           // General title bar image (/tx_2.png)
    /**
     * Filled by loadMenuImages with one entry per description and nulled by freeMenuImages; the
     * shop painters index it by row plus page offset.
     */
    ShopItem[] weaponItems;     // Shop item text objects, one per description
    String[] descriptions;      // Description strings for each shop item
    /**
     * Static, so the constructor's assignment of 2 replaces this 4 for every instance; the shop
     * painters draw this many rows and one fewer separator.
     */
    public static int rowCount = 4; // Number of visible rows in the shop list
    /**
     * Added to the row index when choosing the icon, text, price and lock state; paintUpgrades
     * adds a further 5 for its icons and texts but not for its prices and lock states.
     */
    public static int pageOffset = 0;  // Scroll offset of the shop list
    
    String[][] infoTexts;       // Info page texts: {title, description} per entry; the last entry holds a single line

    // ========== Menu List ==========
    Image[] cardImages = new Image[6]; // Menu entry images (/c1.png - /c6.png); the last one replaces entry 2 when locked
    

    /**
     * Builds the eleven shop descriptions and the info-page texts. The last four descriptions
     * concatenate GameCanvas.upgradeValues at the current attack, health, speed, ammo and reload
     * levels, so those arrays and levels must be valid here, and the text stays fixed until a new
     * GameScreen is built.
     */
    public GameScreen() 
    {
    	weaponIcons = new Image[11];
    	// paintShop shows these from index pageOffset and paintUpgrades from index 5 plus
    	// pageOffset; the trailing comma adds no element, leaving eleven, one per weaponIcons
    	// slot.
    	descriptions = new String[]
				   	{
    		"引爆全部潜艇",
    		"空军支援，同时投放五枚炸弹",
    		"垂直电网攻击",
    		"无敌状态，同时功勋金钱翻倍",
    		"穿透任意潜艇，自己不会引爆",
    		"以珍贵的紫晶强化了火炮攻击力与装甲防护力的联邦新型无畏级战舰，作战时就像是巨龙肆虐海上。（全能力提升）",
    		"海军的终极科技结晶，以强大的外星科技和珍贵的紫晶制造的终极战舰，因其拥有毁天灭地的能力，所以被命名为“末世”。（无敌装甲，全能力大幅提升）",
    		"攻击上升"+GameCanvas.upgradeValues[GameCanvas.attackLevel],
    		"生命上升"+GameCanvas.upgradeValues[GameCanvas.healthLevel],
    		"速度上升"+GameCanvas.upgradeValues[GameCanvas.speedLevel]+"0",
    		"弹仓容量上升"+GameCanvas.upgradeValues[GameCanvas.ammoLevel]+"装弹速度上升"+GameCanvas.upgradeValues[GameCanvas.reloadLevel],
    		
			   	};
       // Overrides the static default of 4 for all instances, so each shop page loops over two
       // rows at a time.
       rowCount = 2;

       // Three {title, description} pairs followed by a one-element row; paintInfo's loop stops
       // before index 3 because infoTexts[3][1] does not exist.
       infoTexts = new String[][] {
    	   {"海魂宝藏","毁灭弹50个、空中支援50个、深海电网50个"},
    	   {"精英勋章","立刻获得5000金钱"},
    	   {"末世战舰","末世战舰全属性大幅提升并且是无敌的！"},
    	   {"立刻解锁末世战舰！"},
   	};
    }


    /**
     * Loads the in-play HUD images and must run before paintHud and paintStats; it creates
     * cornerImages only on the 640 layout, which is the only layout whose paintStats branch reads
     * them.
     */
    public void loadHudImages() 
        {
    		panelImage = DrawUtil.loadImage("/dj6.png");

    	    // Load gauges g0 to g7
    	    for (int i = 0; i < gaugeImages.length; i++) 
    	    {
    	        // Builds /g0.png to /g7.png from the loop index, so the array length of 8 fixes
    	        // how many files are read.
    	        gaugeImages[i] = DrawUtil.loadImage("/g" + i + ".png");
    	    }
    	    
    	    barFrame = DrawUtil.loadImage("/xx.png");
    		digitsBig = DrawUtil.loadImage("/shuzi.png");
    		digitsSmall = DrawUtil.loadImage("/shuzi1.png");
    		crossIcon = DrawUtil.loadImage("/X.png");

    		if (GameCanvas.screenType == 640) 
    		{
    			cornerImages = new Image[4];
    			cornerImages[0] = DrawUtil.loadImage("/1.png");
    			cornerImages[1] = DrawUtil.loadImage("/3.png");
    			cornerImages[2] = DrawUtil.loadImage("/7.png");
    			cornerImages[3] = DrawUtil.loadImage("/9.png");
    		}
        }

    /**
     * Drops the HUD image references, so paintHud and paintStats must not run again until
     * loadHudImages has reloaded them.
     */
    public void freeHudImages() 
        {
    		panelImage = null;

    	    // Free all gauge images
    	    for (int i = 0; i < gaugeImages.length; i++) 
    	    {
    	        gaugeImages[i] = null;
    	    }
        	digitsBig = null;
        	digitsSmall = null;
        	crossIcon = null;
        	cornerImages= null;
            // Asks the VM to collect now that the images are unreferenced; the VM is free to
            // ignore the request.
            System.gc();
        }

    
    /**
     * Draws the top HUD: the health bar, the charge slots with a partial refill, the timer, the
     * charge count, coins and gems, and on layouts other than 176 the mission goal. hudOffset
     * moves the coin and gem block right, by 80 by default and by 390 on the 640 layout.
     */
    public void paintHud(Graphics graphics) 
    {
    	int hudOffset = 80;
    	if (GameCanvas.screenType == 640)
    		hudOffset = 390;
		// The backdrop goes first so the bars and slots drawn afterwards sit on top of it.
		DrawUtil.drawImageRotated(graphics, gaugeImages[0], 0, 0, 0);
 
    	// At zero health no bar is drawn, leaving only the backdrop.
    	if (GameCanvas.player.health!=0)
    	{
    	    // A type 2 player shows a steady gauge 7 at or above 30% health; other types show a
    	    // steady gauge 1. Both blink between 7 and 1 below that threshold.
    	    if (GameCanvas.player.type==2)
    	    {
    		    // The threshold uses integer math, so maxHealth 100 gives 30: health 30 stays
    		    // steady and 29 starts blinking. The bar span is the gauge width times health over
    		    // maxHealth, so width 60, health 45 and max 100 give 27.
    		    if (GameCanvas.player.health >= GameCanvas.player.maxHealth * 3 / 10) 
    		    {
    		        // >= 30%, show gauge 7
    		        DrawUtil.drawGridFrame(graphics, gaugeImages[7], 0, (gaugeImages[7].getWidth() * GameCanvas.player.health / GameCanvas.player.maxHealth), gaugeImages[1].getHeight(), 0, 17, 5);
    		    } 
    		    else 
    		    {
    		        // < 30%, blink between g7 and g1
    		        if (((DrawUtil.frameCount / 6) % 2) == 0) 
    		        {
    		        	// frameCount / 6 % 2 flips every six frames, so each image shows for 6
    		        	// frames in a 12-frame cycle.
    		        	DrawUtil.drawGridFrame(graphics, gaugeImages[7], 0, (gaugeImages[7].getWidth() * GameCanvas.player.health / GameCanvas.player.maxHealth), gaugeImages[1].getHeight(), 0, 17, 5);
    		        } 
    		        else 
    		        {
    		        	// The bar height always comes from gauge 1, so gauge 7 is also drawn with
    		        	// gauge 1's height.
    		        	DrawUtil.drawGridFrame(graphics, gaugeImages[1], 0, (gaugeImages[1].getWidth() * GameCanvas.player.health / GameCanvas.player.maxHealth), gaugeImages[1].getHeight(), 0, 17, 5);
    		        }
    		    }
    	    }
    	    else
    	    {
    	    	// Below 30% health: blink between g7 and g1
    	        if (GameCanvas.player.health < GameCanvas.player.maxHealth * 3 / 10) 
    	        {
    	            // Switches every 6 frames
    	            if (((DrawUtil.frameCount / 6) % 2) == 0) 
    	            {
    	            	DrawUtil.drawGridFrame(graphics, gaugeImages[7], 0, (gaugeImages[7].getWidth() * GameCanvas.player.health / GameCanvas.player.maxHealth), gaugeImages[1].getHeight(), 0, 17, 5);
    	            } 
    	            else 
    	            {
    	            	DrawUtil.drawGridFrame(graphics, gaugeImages[1], 0, (gaugeImages[1].getWidth() * GameCanvas.player.health / GameCanvas.player.maxHealth), gaugeImages[1].getHeight(), 0, 17, 5);
    	            }
    	        } 
    	        else 
    	        {
    	        	// A healthy player that is not type 2 gets a steady gauge 1, the same image
    	        	// the blink alternates to.
    	        	DrawUtil.drawGridFrame(graphics, gaugeImages[1], 0, (gaugeImages[1].getWidth() * GameCanvas.player.health / GameCanvas.player.maxHealth), gaugeImages[1].getHeight(), 0, 17, 5);
    	        }
    	    }	
      }

    	// Charge slots (bullet icons at y=14)
    	// Empty slots (using Gauge 3)
        for (int i = 0; i < GameCanvas.player.maxCharges; i++) 
        {
        	// Every slot position is drawn empty first; the order matters because the filled icons
        	// drawn next must cover these. Slot i sits at x = 13 + 6i, so slot 3 is at 31.
        	DrawUtil.drawImageRotated(graphics, gaugeImages[3], 13 + i * 6, 14, 0);
        }

        // Filled slots (using Gauge 2)
        for (int i = 0; i < GameCanvas.player.charges; i++) 
        {
        	DrawUtil.drawImageRotated(graphics, gaugeImages[2], 13 + i * 6, 14, 0);
        }

    	// Partial charge: the next slot is filled by the regeneration progress
    	if (GameCanvas.player.charges != GameCanvas.player.maxCharges) 
    	{
    	    // Runs only while charges are below the maximum, because the partial icon goes at slot
    	    // index charges, which is the first empty slot.
    	    int regenProgress = GameCanvas.player.regenTick;
    	    int slotWidth = gaugeImages[2].getWidth();
    	    int slotHeight = gaugeImages[2].getHeight();
    	    // The fill height grows with regenTick: slot height 12, regenTick 5 and regenInterval
    	    // 20 give 12 * 5 / 20 = 3 pixels.
    	    int yGrowDown = (slotHeight * regenProgress) / GameCanvas.player.regenInterval;

    	    // Drawn at slot index charges, so it lies over that slot's empty icon.
    	    DrawUtil.drawGridFrame(graphics, gaugeImages[2], 0, slotWidth, yGrowDown,0, 13 + GameCanvas.player.charges * 6, 14);
    	}

    	// Bottom-left: time indicator (with background panel)
    	    
		DrawUtil.drawImageRotated(graphics, gaugeImages[6], 0, 26, 0);

    	// A timeLeft of -10 shows a text label instead of a number; otherwise timeLeft * timeScale
    	// / 1000 is shown, so 45 with a timeScale of 1000 shows 45.
    	if (GameCanvas.timeLeft==-10)
    		GameCanvas.textDrawer.drawText(graphics, "无限制", 22, 27, 0xffffff, 0);
		else
    	DrawUtil.drawNumber(graphics, digitsSmall, ""+ GameCanvas.timeLeft*GameCanvas.timeScale / 1000, 22, 28, 9, 0);

    	// Charge count "x10" (using big digits)
		DrawUtil.drawImageRotated(graphics, crossIcon, 67, 14, 0);
		// The charge count goes right of the cross icon, in the big digit sheet.
		DrawUtil.drawNumber(graphics, digitsBig, ""+ GameCanvas.player.charges, 75, 14, 7, 0);
       

    	    // Gems and coins display
    	    if (GameCanvas.screenType==176)
    	    {
    	    	
    	    	// The 176 layout stacks coins at y 4 above gems at y 22, with both backgrounds at
    	    	// hudOffset + 115.
    	    	DrawUtil.drawImageRotated(graphics, gaugeImages[5], hudOffset+115, 20, 0);
    	    	DrawUtil.drawImageRotated(graphics, gaugeImages[4], hudOffset+115, 2, 0);
    	    	// digitCount is the digit count minus one, so x = 150 - 9d + 9d/2 + hudOffset
    	    	// moves left by half a digit for each extra digit. Gems of 1234 give d = 3, and
    	    	// 150 - 27 + 13 = 136 before the offset.
    	    	DrawUtil.drawNumber(graphics, digitsSmall, "" +GameCanvas.gems, 150 - digitCount(GameCanvas.gems) * (9) + digitCount(GameCanvas.gems) * 9 / 2+hudOffset, 22, 9, 0);
                DrawUtil.drawNumber(graphics, digitsSmall, "" + GameCanvas.coins, 149 - digitCount(GameCanvas.coins) * (9) + digitCount(GameCanvas.coins) * 9 / 2+hudOffset, 4, 9, 0);

    	    }  
    	    else   
      	    {  
      	    	 // Passes half of barFrame's width as the size argument, at 160 + hudOffset and y
      	    	 // 21.
      	    	 DrawUtil.drawGridFrame(graphics, barFrame, 0, barFrame.getWidth()/2,barFrame.getHeight(),0,160+hudOffset,21);
      	    	 DrawUtil.drawImageRotated(graphics, gaugeImages[5], hudOffset+185, 2, 0);
                 DrawUtil.drawImageRotated(graphics, gaugeImages[4], hudOffset+115, 2, 0);
                 // On wider layouts coins and gems share the row at y 4 and are shifted by the
                 // same half-digit rule around 153 and 216.
                 DrawUtil.drawNumber(graphics, digitsSmall, "" +GameCanvas.gems, 216 - digitCount(GameCanvas.gems) * (9) + digitCount(GameCanvas.gems) * 9 / 2+hudOffset, 4, 9, 0);
                 DrawUtil.drawNumber(graphics, digitsSmall, "" +GameCanvas.coins, 153 - digitCount(GameCanvas.coins) * (9) + digitCount(GameCanvas.coins) * 9 / 2+hudOffset, 4, 9, 0);
                 // A nonzero first progress value for the current mission is shown as a number;
                 // zero falls through to a fixed goal label.
                 if (GameCanvas.missionProgress[GameCanvas.missionIndex][0]!=0)
                	 DrawUtil.drawNumber(graphics, digitsSmall, "" +GameCanvas.missionProgress[GameCanvas.missionIndex][0], 190+hudOffset, 28, 9, 0);
                 else
                 {
                	 // Labels exist only for missions 2, 5, 8, 9 and 10, and other indices draw
                	 // nothing here; the label for mission 9 depends on tutorialDone.
                	 if (GameCanvas.missionIndex==9)
                	 {
                		 if (GameCanvas.tutorialDone)
                			 GameCanvas.textDrawer.drawText(graphics, "消灭核艇",  190+hudOffset, 27, 0xffffff, 0);
                		 else
                			 GameCanvas.textDrawer.drawText(graphics, "完成教学",  190+hudOffset, 27, 0xffffff, 0);
                	 }
                	 if (GameCanvas.missionIndex==2)
                		 GameCanvas.textDrawer.drawText(graphics, "摧毁要塞",  190+hudOffset, 27, 0xffffff, 0);
                	 if (GameCanvas.missionIndex==5)
                		 GameCanvas.textDrawer.drawText(graphics, "消灭舰艇",  190+hudOffset, 27, 0xffffff, 0);
                	 if (GameCanvas.missionIndex==8)
                		 GameCanvas.textDrawer.drawText(graphics, "消灭核艇",  190+hudOffset, 27, 0xffffff, 0);
                	 if (GameCanvas.missionIndex==10)
                    	 GameCanvas.textDrawer.drawText(graphics, "消灭敌人",  190+hudOffset, 27, 0xffffff, 0);
                 }
      	    	   
      	    }
    }
    
    /**
     * Returns the digit count minus one for values from 0 to 99999, which the HUD uses to shift
     * numbers left as they grow. Negative values and values of 100000 or more return 0, the same
     * as a single digit.
     */
    public int digitCount(int number) 
    {
        if (number < 10) 
            return 0;     // Count is 0 (1 digit)
        if (number < 100) 
            return 1;    // Count is 1 (2 digits)
        if (number < 1000) 
            return 2;   // Count is 2 (3 digits)
        if (number < 10000) 
            return 3;  // Count is 3 (4 digits)
        if (number < 100000) 
            return 4; // Count is 4 (5 digits)
        return 0;
    }
    

    /**
     * Draws skill cooldowns and counts. The 640 layout puts four skill icons at the screen sides
     * with cooldown fills and bitmap-digit counts; other layouts use the bottom panel with
     * translucent cooldown boxes and text counts. Each fill is proportional to timer over
     * duration.
     */
    public void paintStats(Graphics graphics) 
    {
    	// Moves the narrow-layout boxes and counts right by 40; the 640 branch does not use it.
    	int hudOffset = 40;
    	if (GameCanvas.screenType==640)
    	{
    		int mapWidth=200;
    		// The top bar is drawn twice, once right-aligned with transform 0 and once at x 20
    		// with transform 2, so each copy is 20 pixels in from its edge.
    		DrawUtil.drawImageRotated(graphics, GameCanvas.topBarImage, GameCanvas.screenType-20-GameCanvas.topBarImage.getWidth(), 60, 0);
    		DrawUtil.drawImageRotated(graphics, GameCanvas.topBarImage, 20,60, 2);
    	    // cornerImages exists only after loadHudImages has run on the 640 layout.
    	    DrawUtil.drawImageRotated(graphics, cornerImages[0], 5, 140, 0);
   	        DrawUtil.drawImageRotated(graphics, cornerImages[1],5,230,0);
   	        DrawUtil.drawImageRotated(graphics, cornerImages[2],GameCanvas.screenType-5-cornerImages[2].getWidth(), 140, 0);
   	        DrawUtil.drawImageRotated(graphics, cornerImages[3], GameCanvas.screenType-5-cornerImages[3].getWidth(), 230, 0);
   	        
   	        // The overlay height is the gauge height times timer over duration, so a gauge 40 tall
   	        // with timer 15 and duration 60 gives 10. Skill three gets no overlay here.
   	        DrawUtil.drawRegionRotated(graphics, GameCanvas.gaugeImage, 0, 0, GameCanvas.gaugeImage.getWidth(), GameCanvas.gaugeImage.getHeight() * GameCanvas.player.skillTwoTimer / GameCanvas.player.skillTwoDuration,0, 7, 142);
   	        DrawUtil.drawRegionRotated(graphics, GameCanvas.gaugeImage, 0, 0, GameCanvas.gaugeImage.getWidth(), GameCanvas.gaugeImage.getHeight() * GameCanvas.player.skillFourTimer / GameCanvas.player.skillFourDuration,0, 7, 232);	
   	        DrawUtil.drawRegionRotated(graphics, GameCanvas.gaugeImage, 0, 0, GameCanvas.gaugeImage.getWidth(), GameCanvas.gaugeImage.getHeight() * GameCanvas.player.skillOneTimer / GameCanvas.player.skillOneDuration,0, GameCanvas.screenType-3-cornerImages[2].getWidth(), 142);
   	        
   	        // The digit cell width is the digitFont width divided by 10, treating the sheet as ten
   	        // equal cells; counts go at x 48 on the left and 607 on the right.
   	        DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.player.skillTwoCount), 48, 191, GameCanvas.digitFont.getWidth()/10, 1);
   	        DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.player.skillOneCount), 607, 191, GameCanvas.digitFont.getWidth()/10, 1);
   	        DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.player.skillFourCount), 48, 280, GameCanvas.digitFont.getWidth()/10, 1);
   	        DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.player.skillThreeCount), 607, 280, GameCanvas.digitFont.getWidth()/10, 1);
    	}
    	else
    	{
			// Anchored bottom-center, so the panel stays centered at any screen width.
			DrawUtil.drawImageAt(graphics, panelImage,GameCanvas.screenWidth >> 1, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			// Dark translucent boxes 21 pixels wide whose height is 21 * timer / duration, so
			// timer 7 and duration 21 give 7. The boxes at x 111, 161 and 186 cover skills one,
			// two and four; skill three has none.
			DrawUtil.fillRectAlpha(graphics, 0x98000000, 71+hudOffset, GameCanvas.screenHeight - 27, 21, (21 * GameCanvas.player.skillOneTimer / GameCanvas.player.skillOneDuration));
			DrawUtil.fillRectAlpha(graphics, 0x98000000, 121+hudOffset, GameCanvas.screenHeight - 27, 21, (21 * GameCanvas.player.skillTwoTimer / GameCanvas.player.skillTwoDuration));
			DrawUtil.fillRectAlpha(graphics, 0x98000000, 146+hudOffset, GameCanvas.screenHeight - 27, 21, (21 * GameCanvas.player.skillFourTimer / GameCanvas.player.skillFourDuration));
			// Counts land at x 118, 142, 166 and 190, in the order one, three, two, four.
			GameCanvas.textDrawer.drawText(graphics, "" + GameCanvas.player.skillOneCount ,78+hudOffset, GameCanvas.screenHeight - 15, 0xffffff, 0);	
			GameCanvas.textDrawer.drawText(graphics, "" + GameCanvas.player.skillThreeCount ,102+hudOffset, GameCanvas.screenHeight - 15, 0xffffff, 0);	
			GameCanvas.textDrawer.drawText(graphics, "" + GameCanvas.player.skillTwoCount ,126+hudOffset, GameCanvas.screenHeight - 15, 0xffffff, 0);	
			GameCanvas.textDrawer.drawText(graphics, "" + GameCanvas.player.skillFourCount ,150+hudOffset, GameCanvas.screenHeight - 15, 0xffffff, 0);	
						
    	}

    }  
    
    /**
     * Loads the shop and info-page assets and builds the ShopItem list from the descriptions the
     * constructor built. arrowImage is not loaded here and comes from loadCards.
     */
    public void loadMenuImages() 
        {
        	tabImage1 = DrawUtil.loadImage("/bt1.png");
        	tabImage2 = DrawUtil.loadImage("/bt2.png");
        	tabImage3 = DrawUtil.loadImage("/bt3.png");
        	scrollArrow = DrawUtil.loadImage("/j2.png");
        	iconBox = DrawUtil.loadImage("/dj.png");
        	coinIcon = DrawUtil.loadImage("/gx.png");
        	gemIcon = DrawUtil.loadImage("/sj.png");
        	lockIcon = DrawUtil.loadImage("/gm1.png");
        	statusIconB = DrawUtil.loadImage("/z6.png");
        	statusIconA = DrawUtil.loadImage("/z5.png");
        	backdrop = DrawUtil.loadImage("/cd.png");
        	
        	// Load item icons
        	weaponIcons[0] = DrawUtil.loadImage("/dj2.png");
        	weaponIcons[1] = DrawUtil.loadImage("/dj3.png");
        	weaponIcons[2] = DrawUtil.loadImage("/dj4.png");
        	weaponIcons[3] = DrawUtil.loadImage("/dj5.png");
        	// Slots do not follow the file numbers: slots 4 to 6 read dj9, dj8 and dj7. Slot i
        	// pairs with descriptions[i], so reordering these lines changes which icon sits beside
        	// which text.
        	weaponIcons[4] = DrawUtil.loadImage("/dj9.png");
        	weaponIcons[5] = DrawUtil.loadImage("/dj8.png");
        	weaponIcons[6] = DrawUtil.loadImage("/dj7.png");
        	weaponIcons[7] = DrawUtil.loadImage("/dj10.png");
        	weaponIcons[8] = DrawUtil.loadImage("/dj11.png");
        	weaponIcons[9] = DrawUtil.loadImage("/dj12.png");
        	weaponIcons[10] = DrawUtil.loadImage("/dj13.png");
        	
        	int shopOffset = 80;
        	// Sized from descriptions, so adding a description also needs a matching weaponIcons
        	// slot for the shop painters to index.
        	weaponItems = new ShopItem[descriptions.length];
            for (int i = 0; i < weaponItems.length; i++) 
            {
            	// Every item gets x 250 (170 + 80) and the value 4. Each is initialised and
            	// selected here, and the shop painters then deselect every row except the selected
            	// one.
            	weaponItems[i] = new ShopItem(descriptions[i], 170+shopOffset, 4);
            	weaponItems[i].init();
            	weaponItems[i].select();
            }
        	
        	titleImage = DrawUtil.loadImage("/tx_2.png");
        }

    /**
     * Nulls the shop references, including the ShopItem list, which loadMenuImages rebuilds from
     * descriptions.
     */
    public void freeMenuImages() 
        {
        	tabImage1 = null;
        	tabImage2 = null;
        	tabImage3 = null;
        	scrollArrow = null;
        	iconBox = null;        
        	coinIcon = null;
        	lockIcon = null;
        	statusIconB = null;
        	statusIconA = null;
        	backdrop = null;
        	gemIcon = null;
        	weaponItems = null;

        	
        	// Free item icons
        	for (int i = 0; i < weaponIcons.length; i++) 
        	{
        		weaponIcons[i] = null;
        	}
        	
        	titleImage = null;
            System.gc();
        }
    
    /**
     * Paints the first shop page: background, title tab, selected-row highlight, the player ship
     * and mission preview, skill counts and the coin total, then rowCount rows of icon,
     * description, price and lock icon. It requires both loadMenuImages and loadCards, which
     * supplies arrowImage.
     */
    public void paintShop(Graphics graphics) 
    {
    	int shopX=0,refX=0;
		
		// On the 640 layout the page is drawn as a 240x320 screen moved to (200, 10); every
		// size-based position below uses these values until they are reset at the end.
		if (GameCanvas.screenType==640)
		{
			GameCanvas.screenHeight=320;
			GameCanvas.screenWidth=240;
			GameCanvas.translateX=200;
			GameCanvas.translateY=10;
			graphics.translate(GameCanvas.translateX,GameCanvas.translateY);
		}      
        
		int offsetY=0; 
		// extraWidth widens the rows and moves icons by 80; bottomShift of -101 shortens the list
		// box and raises the lower scroll arrow.
		int extraWidth=80;
		int bottomShift=-101;
      	{
  	        DrawUtil.fillRectColor(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x234A);
  	        DrawUtil.fillRectColor(graphics, 5, 43, 97, 42, 0x1365E);
  	        DrawUtil.drawImageRotated(graphics, backdrop, 0, 0, 3);
  	    	DrawUtil.drawImageAt(graphics, backdrop,GameCanvas.screenWidth >> 1, GameCanvas.screenHeight + offsetY, Graphics.BOTTOM | Graphics.HCENTER);
  	    	DrawUtil.drawImageAt(graphics, tabImage1,GameCanvas.screenWidth >> 1, offsetY, Graphics.TOP | Graphics.HCENTER);
  	    	DrawUtil.drawRegionRotated(graphics, titleImage, 10, 0, 90, 67, 2, 230, 25);
  	    	
  	    	// Row 0 is highlighted at y 90 with height 53; rows 1 and 2 at 93 + 50 * row with
  	    	// height 50, so row 1 is at 143; row 3 at 243 with height 53. Any other index draws no
  	    	// highlight.
  	    	switch (GameCanvas.selectedIndex) 
  	    	{
  	    	case 0:
  	    		DrawUtil.fillRectColor(graphics, 2, 90, 234+extraWidth, 53, 0x7EA9);
  	    		break;
  	    	case 1:
  	    	case 2:
  	    		DrawUtil.fillRectColor(graphics, 2, 93 + GameCanvas.selectedIndex * 50, 234+extraWidth, 50, 0x7EA9);
  	    		break;
  	    	case 3:
  	    		DrawUtil.fillRectColor(graphics, 2, 93 + GameCanvas.selectedIndex * 50, 234+extraWidth, 53, 0x7EA9);
  	    		break;
  	    	default:
  	    		break;
  	    	}
  	    	
  	    	if (GameCanvas.screenType!=640)
  	    	{
  	    		// (frameCount >> 1) % 3 cycles through 0, 1 and 2, changing every two frames, so
  	    		// the arrows wiggle outward by up to 2 pixels.
  	    		DrawUtil.drawImageRotated(graphics, arrowImage, 52 -((DrawUtil.frameCount >> 1)%3)+extraWidth/2, offsetY+2, 0);
  	    		DrawUtil.drawImageRotated(graphics, arrowImage, 173 +((DrawUtil.frameCount >> 1)%3)+extraWidth/2, offsetY+2, 2);
  	    	}
  	    	        //different because upgrade levels panel is narrow at 176 width
  	    	switch (GameCanvas.screenType)
  	    	{
  	    		case 176:
  	    			// The ship's y is 80 plus a bob offset taken from Ship.bobTable, stepping one
  	    			// entry every two frames.
  	    			GameCanvas.player.sprite.draw(graphics, 0, 34, 80 + Ship.bobTable[(DrawUtil.frameCount >> 1) % Ship.bobTable.length],false);
  	    			//draw ships from the mission
  	    			graphics.setClip(25,43,97,42);
  	    			// The clip limits the mission preview to the framed box; the next line resets
  	    			// it to the current screen size so later drawing is not cut.
  	    			GameCanvas.paintMission(graphics,-15,70);
  	    			graphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  	    			
  	    			// Cells 0, 1, 2 and 4 of iconBox are placed in a 2x2 grid; cell 3 is not used
  	    			// here.
  	    			DrawUtil.drawGridFrame(graphics, iconBox, 0, 23,23, 0,139, 59);
  	    			DrawUtil.drawGridFrame(graphics, iconBox, 1, 23,23, 0,108, 31);
  	    			DrawUtil.drawGridFrame(graphics, iconBox, 2, 23,23, 0,139, 31);
  				 	DrawUtil.drawGridFrame(graphics, iconBox, 4, 23,23, 0,108, 59);
  				 	// refX moves the count labels 30 pixels right for this layout and is reset to
  				 	// 0 before the row loop uses it for prices.
  				 	refX=30;
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillOneCount, 120+refX, 69, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillThreeCount, 89+ refX, 41, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillTwoCount, 120 + refX, 41, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillFourCount, 89+ refX, 69, 0xffffff, 0);
  				 	
  				 	DrawUtil.drawBorderedBox(graphics, 2, 26,  170, 60);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 28, 97, 14);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 42, 97, 42);
  	  	            DrawUtil.drawFrameBox(graphics, 103, 28, 67, 56);
  	  	            
  				 	refX=0;
  				 	break;
  		    	default:
  		    		//ships near the upgrade levels panel
  		    		GameCanvas.player.sprite.draw(graphics, 0, 14, 80 + Ship.bobTable[(DrawUtil.frameCount >> 1) % Ship.bobTable.length],false);
  			    	//draw ships from the mission
  		    		graphics.setClip(5,43,97,42);
  			    	GameCanvas.paintMission(graphics,-15,70);
  			    	graphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  
  			    	DrawUtil.drawGridFrame(graphics, iconBox, 0, 23,23, 0,174, 59);
  			    	DrawUtil.drawGridFrame(graphics, iconBox, 1, 23,23, 0,108, 31);
  			    	DrawUtil.drawGridFrame(graphics, iconBox, 2, 23,23, 0,174, 31);
  				 	DrawUtil.drawGridFrame(graphics, iconBox, 4, 23,23, 0,108, 59);
  				 	DrawUtil.drawHorizontalLine(graphics, 103, 56, 130);
  				 	DrawUtil.drawVerticalLine(graphics, 168, 28, 56);
  					DrawUtil.drawVerticalLine(graphics, 135, 28, 56);
  					DrawUtil.drawVerticalLine(graphics, 201, 28, 56);
  				 	
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillOneCount, 211, 65, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillThreeCount, 146, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillTwoCount, 211, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+ GameCanvas.player.skillFourCount, 146, 65, 0xffffff, 0);
              
  				 	DrawUtil.drawBorderedBox(graphics, 2, 26,  234, 60);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 28, 97, 14);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 42, 97, 42);
  	  	            DrawUtil.drawFrameBox(graphics, 103, 28, 130, 56);
  		    		break;
  	    	}
  	
  	    	// The list box height works out to 206 - 101 = 105.
  	    	DrawUtil.drawBorderedBox(graphics, 2, 90, 234+extraWidth, 206+offsetY+bottomShift);
  	    	// rowCount - 1 separators at 143, 193 and so on split the rows; with rowCount 2 there
  	    	// is one line at 143.
  	    	for (int i = 0; i < rowCount - 1; i++) 
  	    	{
  	    		DrawUtil.drawSeparator(graphics, 143 + 50 * i);
  	    	}
  	    	GameCanvas.textDrawer.drawText(graphics, "金钱",  7, 28, 0xffffff, 0);
  			DrawUtil.drawImageRotated(graphics, coinIcon, 35,31, 0);
  			// The coin total uses a digit cell width of the digitFont width divided by 10.
  			DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.coins), 50, 29, GameCanvas.digitFont.getWidth()/10, 1);
  	
  	    	// Row i shows entry i + pageOffset, so pageOffset + rowCount must stay within the
  	    	// entries that weaponIcons, weaponItems and GameCanvas.prices hold.
  	    	for (int i = 0; i < rowCount; i++) 
  	    	{
  	    		DrawUtil.drawImageAt(graphics, weaponIcons[i + pageOffset],30, 96 + i * 51, Graphics.TOP | Graphics.HCENTER);
  	    		weaponItems[i + pageOffset].update();
  	    		weaponItems[i + pageOffset].draw(graphics,61+shopX, 124 + i * 51, 0xffffff, 0, (byte) 2,GameCanvas.textDrawer);
  	    		// only the item in the selected row stays selected
  	    		if (GameCanvas.selectedIndex != i) 
  	    		{
  	    			// Only the row equal to selectedIndex ends the frame selected.
  	    			weaponItems[i + pageOffset].deselect();
  	    		} else 
  	    		{
  	    			weaponItems[i + pageOffset].select();
  	    		}
  	            
  			 	DrawUtil.drawImageRotated(graphics, coinIcon, 61+refX, 106 + i * 50, 0);
  			 	DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.prices[i + pageOffset]), 85+refX, 105 + i * 50, GameCanvas.digitFont.getWidth()/10, 2);
  			 	
  			 	// The selected row blinks except on 640: blinkCounter rises on frames where
  			 	// frameCount is a multiple of 8, and the icon shows on odd counts. The counter is
  			 	// shared with paintUpgrades.
  			 	if (GameCanvas.selectedIndex == i&&GameCanvas.screenType!=640) 
  	    		{
  	    			// Selected item: blink lock icon
  	    			if ((DrawUtil.frameCount % 8) == 0) 
  	    				GameCanvas.blinkCounter++;
  	    			if ((GameCanvas.blinkCounter % 2) != 0) 
  	    				DrawUtil.drawImageRotated(graphics, lockIcon, 183+extraWidth+shopX, 100 + i * 50, 0);
  	    		} else 
  	    		{
  	    			// Unselected rows always show the icon.
  	    			DrawUtil.drawImageRotated(graphics, lockIcon, 183+extraWidth+shopX, 100 + i * 50, 0);
  	    		}
  	    	}
    
    	}
    	// The scroll arrows above and below the list are skipped on the 640 layout on this page.
    	if (GameCanvas.screenType!=640)
    	{
		    DrawUtil.drawImageRotated(graphics, scrollArrow, 113+extraWidth/2, 296- (DrawUtil.frameCount >> 1)%3 +bottomShift, 0);
		    DrawUtil.drawImageRotated(graphics, scrollArrow, 113+extraWidth/2, 85-(DrawUtil.frameCount >> 1)%3, 3);
    	}
    	// Resets the full 640x360 size and undoes the translation, so anything drawn after this
    	// uses whole-screen coordinates.
    	if (GameCanvas.screenType==640)
    	{
    		GameCanvas.screenWidth=640;
    		GameCanvas.screenHeight=360;
    		graphics.translate(-GameCanvas.translateX,-GameCanvas.translateY);
    	}
    	
			if (GameCanvas.screenType==640)
			{
				// On 640 the side arrows sit outside the panel at x 218 and 486 plus the wiggle,
				// centered vertically.
				DrawUtil.drawImageRotated(graphics, arrowImage, 178 -((DrawUtil.frameCount >> 1)%3)+extraWidth/2, GameCanvas.screenHeight>>1, 0);
				DrawUtil.drawImageRotated(graphics, arrowImage, 446 +((DrawUtil.frameCount >> 1)%3)+extraWidth/2, GameCanvas.screenHeight>>1, 2);
			}

        // The overlay and messages are drawn last, after the translation is undone, so they lie
        // over the page in screen coordinates.
        GameCanvas.drawOverlay(graphics);
        GameCanvas.drawMessages(graphics);
     
    }
    
    /**
     * Paints the second shop page in the same frame as paintShop, but shows player stats in the
     * upper panel and lists entries from index 5. Rows with i + pageOffset below 2 are priced in
     * gems; the rest are priced in coins and carry a lock state.
     */
    public void paintUpgrades(Graphics graphics) 
    {
    	int shopX=0,refX=0;

		if (GameCanvas.screenType==640)
		{
			GameCanvas.screenHeight=320;
			GameCanvas.screenWidth=240;
			GameCanvas.translateX=200;
			GameCanvas.translateY=10;
			graphics.translate(GameCanvas.translateX,GameCanvas.translateY);
		}      
        
		int offsetY=0; 
		int extraWidth=80;
		int bottomShift=-101;
      	{
  	        DrawUtil.fillRectColor(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x234A);
  	        DrawUtil.fillRectColor(graphics, 5, 43, 97, 42, 0x1365E);
  	        DrawUtil.drawImageRotated(graphics, backdrop, 0, 0, 3);
  	    	DrawUtil.drawImageAt(graphics, backdrop,GameCanvas.screenWidth >> 1, GameCanvas.screenHeight + offsetY, Graphics.BOTTOM | Graphics.HCENTER);
  	    	DrawUtil.drawImageAt(graphics, tabImage2,GameCanvas.screenWidth >> 1, offsetY, Graphics.TOP | Graphics.HCENTER);
  	    	DrawUtil.drawRegionRotated(graphics, titleImage, 10, 0, 90, 67, 2, 230, 25);
  	    	
  	    	switch (GameCanvas.selectedIndex) 
  	    	{
  	    	case 0:
  	    		DrawUtil.fillRectColor(graphics, 2, 90, 234+extraWidth, 53, 0x7EA9);
  	    		break;
  	    	case 1:
  	    	case 2:
  	    		DrawUtil.fillRectColor(graphics, 2, 93 + GameCanvas.selectedIndex * 50, 234+extraWidth, 50, 0x7EA9);
  	    		break;
  	    	case 3:
  	    		DrawUtil.fillRectColor(graphics, 2, 93 + GameCanvas.selectedIndex * 50, 234+extraWidth, 53, 0x7EA9);
  	    		break;
  	    	default:
  	    		break;
  	    	}
  	    	
  	    	if (GameCanvas.screenType!=640)
	    	{
				DrawUtil.drawImageRotated(graphics, arrowImage, 52 -((DrawUtil.frameCount >> 1)%3)+extraWidth/2, offsetY+2, 0);
				DrawUtil.drawImageRotated(graphics, arrowImage, 173 +((DrawUtil.frameCount >> 1)%3)+extraWidth/2, offsetY+2, 2);
			}
        	//different because upgrade levels panel is narrow at 176 width
  	    	switch (GameCanvas.screenType)
  	    	{
  	    		case 176:
  	    			GameCanvas.player.sprite.draw(graphics, 0, 34, 80 + Ship.bobTable[(DrawUtil.frameCount >> 1) % Ship.bobTable.length],false);
  	    			//draw ships from the mission
  	    			graphics.setClip(25,43,97,42);
  	    			GameCanvas.paintMission(graphics,-15,70);
  	    			graphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  	    			// The 176 layout draws a second piece of titleImage at x 80 instead of the
  	    			// stat grid.
  	    			DrawUtil.drawRegionRotated(graphics, titleImage, 10, 0, 90, 64, 2, 80, 25);
  	    			
  	    			DrawUtil.drawBorderedBox(graphics, 2, 26,  170, 60);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 28, 97, 14);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 42, 97, 42);
  	  	            DrawUtil.drawFrameBox(graphics, 103, 28, 67, 56);
  	  	            
  				 	refX=0;
  				 	break;
  		    	default:
  		    		//ships near the upgrade levels panel
  		    		GameCanvas.player.sprite.draw(graphics, 0, 14, 80 + Ship.bobTable[(DrawUtil.frameCount >> 1) % Ship.bobTable.length],false);
  			    	//draw ships from the mission
  		    		graphics.setClip(5,43,97,42);
  			    	GameCanvas.paintMission(graphics,-15,70);
  			    	graphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  
  				 	// On wider layouts the grid for the five stat labels has verticals at 129, 153
  				 	// and 179 plus two short ones at 189 and 215 on the top row.
  				 	DrawUtil.drawHorizontalLine(graphics, 103, 56, 130);
  				 	DrawUtil.drawVerticalLine(graphics, 129, 28, 56);
  					DrawUtil.drawVerticalLine(graphics, 153, 28, 56);
  					DrawUtil.drawVerticalLine(graphics, 179, 28, 56);
  					DrawUtil.drawVerticalLine(graphics, 159+30, 28, 28);
  					DrawUtil.drawVerticalLine(graphics, 185+30, 28, 28);
  				 	GameCanvas.textDrawer.drawText(graphics, "攻击",  105, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics, "弹仓",  155, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics, "装弹",  191, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics, "速度",  105, 65, 0xffffff, 0);	
  				 	GameCanvas.textDrawer.drawText(graphics, "生命",  155, 65, 0xffffff, 0);
  				 	
  				 	// Attack is shown as 50 plus attackPower and speed with a literal "0"
  				 	// appended, the same way the speed description is built; the reload cell shows
  				 	// regenInterval.
  				 	GameCanvas.textDrawer.drawText(graphics,""+(50+GameCanvas.player.attackPower), 133, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+GameCanvas.player.maxCharges, 182, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+GameCanvas.player.regenInterval, 219, 35, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+GameCanvas.player.speed+"0", 133, 65, 0xffffff, 0);
  				 	GameCanvas.textDrawer.drawText(graphics,""+GameCanvas.player.maxHealth, 183, 65, 0xffffff, 0);
  				 	
  				 	DrawUtil.drawBorderedBox(graphics, 2, 26,  234, 60);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 28, 97, 14);
  	  	            DrawUtil.drawFrameBox(graphics, 4, 42, 97, 42);
  	  	            DrawUtil.drawFrameBox(graphics, 103, 28, 130, 56);
  
  		    		break;
  	    	}
  	
  	    	DrawUtil.drawBorderedBox(graphics, 2, 90, 234+extraWidth, 206+offsetY+bottomShift);
  	    	for (int i = 0; i < rowCount - 1; i++) 
  	    	{
  	    		DrawUtil.drawSeparator(graphics, 143 + 50 * i);
  	    	}
  	    	GameCanvas.textDrawer.drawText(graphics, "金钱",  7, 28, 0xffffff, 0);
  			DrawUtil.drawImageRotated(graphics, coinIcon, 35,31, 0);
  			DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.coins), 50, 29, GameCanvas.digitFont.getWidth()/10, 1);
  	
  	    	for (int i = 0; i < rowCount; i++) 
  	    	{
  	    		// Icons and texts start at entry 5, so row 0 with pageOffset 0 shows
  	    		// descriptions[5].
  	    		DrawUtil.drawImageAt(graphics, weaponIcons[i + 5 + pageOffset],30, 96 + i * 51, Graphics.TOP | Graphics.HCENTER);
  	    		weaponItems[i + 5 + pageOffset].update();
  	    		weaponItems[i + 5 + pageOffset].draw(graphics,61+shopX, 124 + i * 51, 0xffffff, 0, (byte) 2,GameCanvas.textDrawer);
  	    		// only the item in the selected row stays selected
  	    		if (GameCanvas.selectedIndex != i) 
  	    		{
  	    			weaponItems[i + 5 + pageOffset].deselect();
  	    		} else 
  	    		{
  	    			weaponItems[i + 5 + pageOffset].select();
  	    		}
  	    	
  	    		// the first two entries are paid with gems, the others with coins
  			 	if (i + pageOffset > 1) 
  				 	DrawUtil.drawImageRotated(graphics, coinIcon, 61, 106 + i * 50, 0);
  				 else
  					DrawUtil.drawImageRotated(graphics, gemIcon, 61, 103 + i * 50, 0);
  			 	// Rows priced in gems also show the current gem total at x 146, except on the 176
  			 	// layout.
  			 	if (i + pageOffset < 2&&GameCanvas.screenType!=176) 
  			 	{
  			 		GameCanvas.textDrawer.drawText(graphics, "现有", 119+shopX, 104+i * 50, 0xffffff, 0);
  			 		DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.gems), 146+shopX, 105+i * 50, GameCanvas.digitFont.getWidth()/10, 2);
  			 	}
  			 	
  			 	// The price comes from upgradePrices[i + pageOffset], indexed without the 5 used
  			 	// for icons and texts.
  			 	DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.upgradePrices[i + pageOffset]), 85+shopX, 105+i * 50, GameCanvas.digitFont.getWidth()/10, 2);
  			 	
  			 	// Coin rows use lockIcon when lockStates is 0 and statusIconB otherwise, while gem
  			 	// rows always use statusIconA; the selected row blinks by the same counter rule as
  			 	// paintShop.
  			 	if (i + pageOffset > 1) 
    	    	{
  			 		if (GameCanvas.selectedIndex == i&&GameCanvas.screenType!=640) 
    	    		{
  			 			// Selected item: blink lock icon
    	    			if ((DrawUtil.frameCount % 8) == 0) 
    	    				GameCanvas.blinkCounter++;
    	    			if ((GameCanvas.blinkCounter % 2) != 0) 
    	    			{
    	    				if (GameCanvas.lockStates[i + pageOffset] == 0) 
    	    					DrawUtil.drawImageRotated(graphics, lockIcon, 183+extraWidth+refX, 100 + i * 50, 0);
    	    				else 
    	    					DrawUtil.drawImageRotated(graphics, statusIconB, 183+extraWidth+refX, 100 + i * 50, 0);
    	    			}
    	    		} else 
    	    		{
    	    			if (GameCanvas.lockStates[i + pageOffset] == 0) 
    	    				DrawUtil.drawImageRotated(graphics, lockIcon, 183+extraWidth+refX, 100 + i * 50, 0);
    	    			else 
    	    				DrawUtil.drawImageRotated(graphics, statusIconB, 183+extraWidth+refX, 100 + i * 50, 0);
    	    		}
    	    	} else 
    	    	{
    	    		if (GameCanvas.selectedIndex == i&&GameCanvas.screenType!=640) 
    	    		{
    	    			if ((DrawUtil.frameCount % 8) == 0) 
    	    				GameCanvas.blinkCounter++;
    	    			if ((GameCanvas.blinkCounter % 2) != 0) 
    	    				DrawUtil.drawImageRotated(graphics, statusIconA, 183+extraWidth+refX, 100 + i * 50, 0);
    	    		} else 
    	    		{
    	    			DrawUtil.drawImageRotated(graphics, statusIconA, 183+extraWidth+refX, 100 + i * 50, 0);
    	    		}
    	    	}
  	    	}
    
    	}
    	// Unlike paintShop, these scroll arrows are drawn on every layout, still inside the
    	// translation on 640.
    	DrawUtil.drawImageRotated(graphics, scrollArrow, 113+extraWidth/2, 296- (DrawUtil.frameCount >> 1)%3 +bottomShift, 0);
	    DrawUtil.drawImageRotated(graphics, scrollArrow, 113+extraWidth/2, 85-(DrawUtil.frameCount >> 1)%3, 3);
    	
    	if (GameCanvas.screenType==640)
    	{
    		GameCanvas.screenWidth=640;
    		GameCanvas.screenHeight=360;
    		graphics.translate(-GameCanvas.translateX,-GameCanvas.translateY);
    	}
    	
    	if (GameCanvas.screenType==640)
    	{
    		DrawUtil.drawImageRotated(graphics, arrowImage, 178 -((DrawUtil.frameCount >> 1)%3)+extraWidth/2, GameCanvas.screenHeight>>1, 0);
    		DrawUtil.drawImageRotated(graphics, arrowImage, 446 +((DrawUtil.frameCount >> 1)%3)+extraWidth/2, GameCanvas.screenHeight>>1, 2);
    	}

        GameCanvas.drawOverlay(graphics);
        GameCanvas.drawMessages(graphics);
     
    }
    
    /**
     * Paints the info page in plain screen coordinates without the 640 translation: coins and gems
     * near the center, three titled entries and a closing single line.
     */
    public void paintInfo(Graphics graphics) 
    {
    	DrawUtil.fillRectColor(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x234A);
        DrawUtil.drawImageRotated(graphics, backdrop, 0, 0, 3);
    	DrawUtil.drawImageAt(graphics, backdrop,GameCanvas.screenWidth >> 1, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
    	DrawUtil.drawImageAt(graphics, tabImage3,GameCanvas.screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
    	DrawUtil.drawImageRotated(graphics, arrowImage, 52 -((DrawUtil.frameCount >> 1)%3), 2, 0);
	    DrawUtil.drawImageRotated(graphics, arrowImage, 173 +((DrawUtil.frameCount >> 1)%3), 2, 2);
	    
    	// The coin and gem rows start 50 pixels left of center, and the gem label starts 12 pixels
    	// further left.
    	GameCanvas.textDrawer.drawText(graphics, "金钱",  GameCanvas.screenWidth/2-50+0, 35, 0xffffff, 0);
		DrawUtil.drawImageRotated(graphics, coinIcon, GameCanvas.screenWidth/2-50+30,38, 0);
		DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.coins), GameCanvas.screenWidth/2-50+50, 36, GameCanvas.digitFont.getWidth()/10, 2);
		GameCanvas.textDrawer.drawText(graphics, "紫水晶",  GameCanvas.screenWidth/2-50-12, 55, 0xffffff, 0);
		DrawUtil.drawImageRotated(graphics, gemIcon, GameCanvas.screenWidth/2-50+30,55, 0);
		DrawUtil.drawNumber(graphics, GameCanvas.digitFont, String.valueOf(GameCanvas.gems), GameCanvas.screenWidth/2-50+50, 56, GameCanvas.digitFont.getWidth()/10, 2);
		
        // The highlight is at 93 + 50 * selectedIndex with height 50, so index 0 starts at 93 and
        // index 2 at 193.
        DrawUtil.fillRectColor(graphics, 2, 93 + GameCanvas.selectedIndex *50, 234, 50, 0x1365E);
        // The frame is 150 tall, three 50-pixel rows, with separators at 143 and 193.
        DrawUtil.drawBorderedBox(graphics, 2, 91, 234, 50+50+50);
        for (int i = 0; i < 2; i++) 
        {
			DrawUtil.drawSeparator(graphics, 143+50*i);
		}
        for (int i = 0; i < 3; i++) 
        {
   		 	GameCanvas.textDrawer.drawText(graphics, infoTexts[i][0],  GameCanvas.screenWidth/2-GameCanvas.titleOffset*2, 95+50*i, 0xffffff, 0);
   		 	// The description of entry 2 sits 7 pixels lower than the others, at 110 instead of
   		 	// 103.
   		 	if (i==2)
   		 		GameCanvas.textDrawer.drawText(graphics, infoTexts[i][1], 5, 110 + GameCanvas.rowOffset+50*i, 0xffffff, 0);
   		 	else
   		 		GameCanvas.textDrawer.drawText(graphics, infoTexts[i][1], 5, 103 + GameCanvas.rowOffset+50*i, 0xffffff, 0);
    	}
        int twoRows=50+50;
        // The single-line final entry goes two rows down at y 195 plus rowOffset, the same row as
        // entry 2.
        GameCanvas.textDrawer.drawText(graphics, infoTexts[3][0], 5, 95 + GameCanvas.rowOffset+twoRows, 0xffffff, 0);
		GameCanvas.drawOverlay(graphics);
		GameCanvas.drawMessages(graphics);
    }
    
    /**
     * Loads the menu cards /c1.png to /c6.png and the arrow; paintList, paintShop, paintUpgrades
     * and paintInfo all draw arrowImage, so this must run before any of them.
     */
    public void loadCards() 
        {
    		for (int i = 0; i < cardImages.length; i++) 
    	    {
    			cardImages[i] = DrawUtil.loadImage("/c" + (i+1) + ".png");
    	    }
    		arrowImage = DrawUtil.loadImage("/j1.png");
        }

    /**
     * After this, every painter that draws arrowImage needs loadCards to run again.
     */
    public void freeCards() 
        {
        	for (int i = 0; i < cardImages.length; i++) 
        	{
        		cardImages[i] = null;
        	}
        	arrowImage = null;
        }
    
    /**
     * Paints the vertical menu: a translucent panel, header and footer images clipped to the
     * panel, wiggling arrows at the selected row, and five cards.
     */
    public void paintList(Graphics graphics) 
    {
    	if (GameCanvas.screenType==640)
		{
			GameCanvas.screenHeight=320;
			GameCanvas.screenWidth=240;
			GameCanvas.translateX=200;
			// Unlike the shop pages, the list is shifted only horizontally.
			GameCanvas.translateY=0;
			graphics.translate(GameCanvas.translateX,GameCanvas.translateY);
		}       
        
		// The row pitch is the card height plus 10, and startY centers five rows: a card 30 tall
		// gives a pitch of 40, and a 320-high screen gives 160 - 80 - 20 = 60.
		int scale=cardImages[0].getHeight()+10;
		int startY=GameCanvas.screenHeight/2-scale*2-scale/2;
		int startX=GameCanvas.screenWidth/2-cardImages[0].getWidth()/2-2;
		if (GameCanvas.screenType==176)
			startX+=5;
    	// The panel spans five pitches plus 10 pixels of margin above and below.
    	DrawUtil.fillRectAlpha(graphics, 0xBB010027, 30, startY-10,GameCanvas.screenWidth-60 , scale*(cardImages.length-1)+20);

    	// Clips to the panel's columns, so header and footer images are cut at x 30 and at
    	// screenWidth - 30.
    	graphics.setClip(30,0,GameCanvas.screenWidth-60,GameCanvas.screenHeight);
    	if (GameCanvas.screenType==176)
    		DrawUtil.drawImageAt(graphics, GameCanvas.headerImage,0, startY-3-GameCanvas.headerImage.getHeight(), 0);
    	else
    		DrawUtil.drawImageAt(graphics, GameCanvas.headerImage,0, startY-10-GameCanvas.headerImage.getHeight(), 0);
    	// The footer sits right below the fifth card.
    	DrawUtil.drawImageAt(graphics, GameCanvas.footerImage,0, startY+scale*(cardImages.length-1), 0);
    	graphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    	
    	// The arrow x positions are fixed for each screen type, and y moves down one pitch per
    	// selected row.
    	if (GameCanvas.screenType==176)
    	{
    		DrawUtil.drawImageRotated(graphics, arrowImage, 20 -((DrawUtil.frameCount >> 1)%3), startY+2+scale*GameCanvas.selectedIndex, 0);
    		DrawUtil.drawImageRotated(graphics, arrowImage, 143 +((DrawUtil.frameCount >> 1)%3), startY+2+scale*GameCanvas.selectedIndex, 2);
    	}
    	else
    	{   
    		if (GameCanvas.screenType==320)
    		{
    			DrawUtil.drawImageRotated(graphics, arrowImage, 90 -((DrawUtil.frameCount >> 1)%3), startY+2+scale*GameCanvas.selectedIndex, 0);
    			DrawUtil.drawImageRotated(graphics, arrowImage, 211 +((DrawUtil.frameCount >> 1)%3), startY+2+scale*GameCanvas.selectedIndex, 2);
    		}
    		else	
    		{    			 
    			DrawUtil.drawImageRotated(graphics, arrowImage, 50 -((DrawUtil.frameCount >> 1)%3), startY+2+scale*GameCanvas.selectedIndex, 0);
    			DrawUtil.drawImageRotated(graphics, arrowImage, 171 +((DrawUtil.frameCount >> 1)%3), startY+2+scale*GameCanvas.selectedIndex, 2);
    		}
    	}
    	int offsetX=0;
	        for (int i = 0; i < cardImages.length-1; i++) 
	    	{
	        	// When GameCanvas.locked is set, the third card is drawn from the last image.
	        	if (i==2&&GameCanvas.locked)
	        		DrawUtil.drawImageRotated(graphics, cardImages[cardImages.length-1], startX+offsetX, startY+i*scale, 0);
	        	else
	        		DrawUtil.drawImageRotated(graphics, cardImages[i], startX+offsetX, startY+i*scale, 0);
	    	}
    		
	        // Resets the size and the translation before the overlay, as the shop pages do.
	        if (GameCanvas.screenType==640)
			{
				GameCanvas.screenWidth=640;
				GameCanvas.screenHeight=360;
				graphics.translate(-GameCanvas.translateX,-GameCanvas.translateY);
			}       
	        
	        GameCanvas.drawOverlay(graphics);
	        GameCanvas.drawMessages(graphics);	        
    }
    

}
