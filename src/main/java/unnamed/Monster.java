/*
 * Models an enemy that either falls from above (LAYOUT_DOWN) or rises from below (LAYOUT_UP) and,
 * depending on its type, spawns projectiles and effects through GameCanvas. The constructors take
 * a sprite strip, derive the frame size and call computeLayout to set health and a hit box
 * relative to the frame. update() then moves the monster each tick, kills it at the screen limits
 * or when its lifetime runs out, and spawns follow-up projectiles. draw() renders the current
 * animation frame relative to a camera position, and the hits* methods test the hit box against
 * hurtboxes and the player's ship.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster extends GameObject
{
	/** type */
	public byte monsterType;

	/** firepower layout */
	public byte layout; //0:downward, 1:upward

	/** serial */
	public int serial;

	/** velocity */
	int velocityX, velocityY; //both for downward and upward layout

	/** sprite */
	Image sprite;
	/**
	 * frameWidth is the sprite width divided by frameCount, so the sprite is a horizontal strip of
	 * equal-width frames.
	 */
	int frameCount;
	int frameWidth;
	int frameHeight;

	/** hit area */
	int hitX, hitY; //位置是相对原图数字坐标，不是屏幕坐标！
	int hitWidth, hitHeight;

	/** health */
	public int health;

	/** base health per type */
	public static int[] typeHealth=
		{50, 100, 50, 100, 50, 6, 50, 50,
		50, 50, 50};

	/**
	 * Added to typeHealth in computeLayout; only the five-argument constructor sets it before that
	 * call.
	 */
	public int extraHealth=0;

	/*直线运动怪物独有*/
	int endX, endY;

	/** start position for monsters that are about to move to some end position */
	int startX, startY;

	/**
	 * These speeds feed the upward velocities in update; jumpSpeed is set by the straight-line
	 * constructor.
	 */
	int moveSpeed;
	int jumpSpeed;

	/**
	 * Tick countdown used only by GUN monsters, which die once it drops below zero; starting from
	 * 50, that happens on the 51st update.
	 */
	int lifetime;

	/*敌人层次*/
	public final static byte LAYOUT_DOWN=0;
	public final static byte LAYOUT_UP=1;

	/*========敌人种类========*/
	public final static byte MONSTER_EVA=0;
	public final static byte MONSTER_BALL=1;
	public final static byte MONSTER_LASER=2;
	public final static byte MONSTER_SWORD=3;
	public final static byte MONSTER_SHELL=4;
	public final static byte MONSTER_GUN=5;
	public final static byte MONSTER_GUARD=6;
	public final static byte MONSTER_COLLECT=7;


	public Monster(byte type, byte layout, Image sprite, int frmCount)
	{
		this.monsterType=type;
		this.layout=layout;
		this.sprite=sprite;
		this.frameCount=frmCount;
		this.frameWidth=this.sprite.getWidth()/this.frameCount;
		this.frameHeight=this.sprite.getHeight();
		// computeLayout reads extraHealth, which is still 0 here.
		computeLayout();

		if(this.monsterType == MONSTER_GUN)
			lifetime=50;
		if(this.monsterType == MONSTER_SHELL)
		{
			// Each SHELL takes a fresh serial from a shared counter, so hitsHurtbox can tell
			// whether a given hurtbox has already hit it.
			GameCanvas.serialCounter++;
			serial=GameCanvas.serialCounter;
		}
		extraHealth=0;
	}

	/**
	 * Same as the first constructor, except that extraHealth is set before computeLayout, so it
	 * raises the starting health.
	 */
	public Monster(byte type, byte layout, Image sprite, int frmCount, int extraHealth)
	{
		this.monsterType=type;
		this.layout=layout;
		this.sprite=sprite;
		this.frameCount=frmCount;
		this.frameWidth=this.sprite.getWidth()/this.frameCount;
		this.frameHeight=this.sprite.getHeight();
		this.extraHealth=extraHealth;
		computeLayout();

		if(this.monsterType == MONSTER_GUN)
			lifetime=50;
		if(this.monsterType == MONSTER_SHELL)
		{
			GameCanvas.serialCounter++;
			serial=GameCanvas.serialCounter;
		}
	}

	/**
	 * Used for monsters that travel toward (endX, endY); call saveStart once the monster is
	 * positioned so that update can interpolate from the start point.
	 */
	public Monster(byte type, byte layout, Image sprite, int frmCount, 
					int endX, int endY, int jSpeed)
	{
		this.monsterType=type;
		this.layout=layout;
		this.sprite=sprite;
		this.frameCount=frmCount;
		this.frameWidth=this.sprite.getWidth()/this.frameCount;
		this.frameHeight=this.sprite.getHeight();
		computeLayout();

		/*直线怪物独有属性*/
		this.endX=endX;
		this.endY=endY;
		this.jumpSpeed=jSpeed;
	}

	/**
	 * Must run after x and y are placed and before update for LASER, whose x is interpolated from
	 * this start point.
	 */
	public void saveStart()
	{
		startX=x;
		startY=y;
	}

	public void computeLayout()
	{
		// typeHealth is indexed by monsterType, so monsterType must stay within the 11 listed entries.
		health=typeHealth[monsterType]+extraHealth;
		
		if(layout == LAYOUT_DOWN)
		{
			if(monsterType == MONSTER_GUN)
			{
				// Health grows with the player's attack power: 1/50 of it for GUN, the full amount
				// for other downward types.
				health+=GameCanvas.player.attackPower/50;

				// The GUN box spans the full frame height and is trimmed 8 pixels on each side.
				hitWidth=frameWidth-16;
				hitHeight=frameHeight;
				hitX=8;
				hitY=0;
			}else{
				health+=GameCanvas.player.attackPower;

				// Other downward types use a centred box half the frame in each dimension; since
				// '-' binds tighter than '>>', a 40x30 frame gives a 20x15 box at offset (10,7).
				hitWidth=frameWidth>>1;
				hitHeight=frameHeight>>1;
				hitX=frameWidth-hitWidth>>1;
				hitY=frameHeight-hitHeight>>1;
			}
		}
		else if(layout == LAYOUT_UP)
		{
			hitWidth=frameWidth>>1;
			hitHeight=frameHeight>>1;
			hitX=frameWidth-hitWidth>>1;
			// Upward monsters keep the half-size box but place it flush with the frame's top edge,
			// and their health gets no attack-power bonus.
			hitY=0;
		}
	}

	public void update()
	{
		Projectile projectile;

		if(dead)
			return;

		// Vertical speed is reset from the type on every tick: downward monsters fall 5 pixels,
		// GUARD falls 7 and EVA falls 3.
		if(layout == LAYOUT_DOWN)
		{
			velocityY=5;
			if(monsterType == MONSTER_GUARD)
				velocityY=7;
			else if(monsterType == MONSTER_EVA)
				velocityY=3;
		}
		else if(layout == LAYOUT_UP)
		{
			// Upward speeds are negative; types not listed keep whatever velocity they already
			// had.
			if(monsterType == MONSTER_BALL)
				velocityY=-4;
			else if(monsterType == MONSTER_LASER)
				velocityY=-jumpSpeed;
			else if(monsterType == MONSTER_SWORD)
			{
				velocityX=-moveSpeed;
				velocityY=-jumpSpeed;
			}
			else if(monsterType == MONSTER_COLLECT)
				velocityY=-7;
		}

		// GUN does not move by velocity; it counts down its lifetime and is pinned below, centred
		// horizontally on the player.
		if(monsterType == MONSTER_GUN){
			lifetime--;
			if(lifetime < 0)
				dead=true;
		}else{
			x+=velocityX;
			y+=velocityY;
		}

		// LASER's x follows the line from (startX,startY) to (endX,endY) by progress in y; e.g.
		// start (0,200), end (100,0) and y 150 give x 25.
		if(monsterType == MONSTER_LASER)
			x=startX+(endX-startX)*(y-startY)/(endY-startY);
		else if(monsterType == MONSTER_GUN)
		{
			x=GameCanvas.player.x+(GameCanvas.player.width-frameWidth)/2;
			y=GameCanvas.player.y;
		}

		if(layout == LAYOUT_DOWN)
		{
			if(y > GameCanvas.bottomLimit)
				dead=true;

			// The hit effect fires only on the tick the monster crosses topLimit, because the
			// window is exactly one velocity step tall.
			if(y >= GameCanvas.topLimit && y < GameCanvas.topLimit+velocityY)
				spawnHitEffect();

			// GUARD turns into a downward acid projectile once it passes 30 pixels above the
			// middle of the play area, and the stage advances.
			if(monsterType == MONSTER_GUARD && y > ((GameCanvas.bottomLimit-GameCanvas.topLimit)/2)+GameCanvas.topLimit-30)
			{
				final byte downAcid = 3;
				dead=true;
				projectile=new Projectile(downAcid, GameCanvas.projectileImages[downAcid],
											GameCanvas.projectileFrames[downAcid]);
				projectile.setPosition(x+(frameWidth-projectile.width>>1), y-(projectile.height>>1));
				GameCanvas.addProjectile(projectile);
				GameCanvas.advanceStage();
			}
		}
		else if(layout == LAYOUT_UP)
		{
			// Upward monsters die on passing topLimit; COLLECT also fires a sword projectile, adds
			// four more spread around it on 640-wide screens, and plays a sound.
			if(y < GameCanvas.topLimit)
			{
				final byte enemysword2 = 2;
				dead=true;
				
				if(monsterType == MONSTER_COLLECT)
				{
					projectile=new Projectile(enemysword2, GameCanvas.projectileImages[enemysword2],
											GameCanvas.projectileFrames[enemysword2]);
					projectile.setPosition(x+(frameWidth-projectile.width>>1),
											y-(projectile.height>>1));
					GameCanvas.addProjectile(projectile);
					
					if(GameCanvas.screenWidth == 640)
					{
						projectile=new Projectile(enemysword2, GameCanvas.projectileImages[enemysword2],
												GameCanvas.projectileFrames[enemysword2]);
						projectile.setPosition(x+(frameWidth-projectile.width>>1)-85,
												y-(projectile.height>>1)-40);
						GameCanvas.addProjectile(projectile);
						
						projectile=new Projectile(enemysword2, GameCanvas.projectileImages[enemysword2],
												GameCanvas.projectileFrames[enemysword2]);
						projectile.setPosition(x+(frameWidth-projectile.width>>1)-176,
												y-(projectile.height>>1)-10);
						GameCanvas.addProjectile(projectile);
						
						projectile=new Projectile(enemysword2, GameCanvas.projectileImages[enemysword2],
												GameCanvas.projectileFrames[enemysword2]);
						projectile.setPosition(x+(frameWidth-projectile.width>>1)+118,
												y-(projectile.height>>1)-30);
						GameCanvas.addProjectile(projectile);
						
						projectile=new Projectile(enemysword2, GameCanvas.projectileImages[enemysword2],
												GameCanvas.projectileFrames[enemysword2]);
						projectile.setPosition(x+(frameWidth-projectile.width>>1)+200,
												y-(projectile.height>>1)+10);
						GameCanvas.addProjectile(projectile);
					}
					
					GameCanvas.playSound(20, 2);
				}

				spawnHitEffect();
			}
		}
	}

	/**
	 * 产生碰撞效果
	 */
	public void spawnHitEffect()
	{
		byte type;
		Projectile projectile;

		// Effect type 4 is centred horizontally on the monster and placed 30 pixels above its top.
		type=4;
		projectile=new Projectile(type, GameCanvas.projectileImages[type],
									GameCanvas.projectileFrames[type]);
		projectile.setPosition(x+(frameWidth-projectile.width>>1), y-30);
		GameCanvas.addProjectile(projectile);
	}

	/**
	 * 渲染
	 * @param x,y 起始坐标
	 */
	public void draw(Graphics g, int x, int y, int offsetX, int offsetY)
	{
		int x1, y1, frmIndex;

		if(dead)
			return;

		// Converts world to screen coordinates: subtract the camera origin (the x and y
		// parameters, which shadow the fields) and add the draw offset.
		x1=this.x-x+offsetX;
		y1=this.y-y+offsetY;

		if(monsterType == MONSTER_COLLECT)
			GameCanvas.textDrawer.drawText(g, "危险", x1-GameCanvas.hudOffsetX+frameWidth/2, y1-GameCanvas.hudOffsetY, 
							0x00ffffff, 0);

		// The animation advances one frame every two global frame ticks and wraps at frameCount.
		frmIndex=(DrawUtil.frameCount>>1)%frameCount;
		DrawUtil.drawGridFrame(g, sprite, frmIndex, frameWidth, frameHeight, 0, x1, y1);

		// EVA and SHELL get a blinking marker drawn above them once their y exceeds 100, except on
		// 176-wide screens; the marker frame changes every four ticks.
		if(GameCanvas.screenWidth != 176 && (monsterType == MONSTER_EVA || monsterType == MONSTER_SHELL) && this.y > 100)
		{
			frmIndex=GameCanvas.markerFrameIndices[(DrawUtil.frameCount>>2)%GameCanvas.markerFrameIndices.length];
			DrawUtil.drawGridFrame(g,
										GameCanvas.markerImage,
										frmIndex, 
										GameCanvas.markerImage.getWidth()/GameCanvas.markerFrameCount,
										GameCanvas.markerImage.getHeight(),
										0, 
										x1, 
										y1-GameCanvas.markerImage.getHeight());
		}
	}

	/**
	 * 返回是否与矩形区域重合，并设置visibility
	 * @param w ,h 数字坐标下的宽度高度
	 */
	public boolean overlaps(int x, int y, int w, int h)
	{
		// Tests the full frame rather than the hit box, and stores the result in visible as a side
		// effect.
		visible=DrawUtil.rectsOverlap(this.x, this.y, frameWidth, frameHeight, x, y, w, h);
		return visible;
	}

	/**
	 * 摧毁
	 * @param explosion 是否有爆炸效果
	 */
	public void destroy(boolean explosion)
	{
		// GUN ignores destroy, and SHELL only explodes without being marked dead by this call.
		if(monsterType == MONSTER_GUN)
			return;

		if(monsterType == MONSTER_SHELL)
		{
			explode();
			return;
		}

		dead=true;
		if(explosion)
			explode();
	}

	/**
	 * spawn an explosion effect.
	 */
	public void explode()
	{
		spawnEffect((byte)5);
	}

	/**
	 * 实现碰撞效果
	 */
	public void spawnEffect(byte kind)
	{
		Projectile projectile;

		projectile=new Projectile(kind, GameCanvas.projectileImages[kind], 
									GameCanvas.projectileFrames[kind]);
		
		// The effect is centred horizontally; vertically it straddles the bottom edge for downward
		// monsters and the top edge for upward ones.
		int posX = this.x+(frameWidth-projectile.width>>1);
		int posY = 0;
		
		if(layout == LAYOUT_DOWN)
			posY=y+frameHeight-(projectile.height>>1);
		else if(layout == LAYOUT_UP)
			posY=y-(projectile.height>>1);
		projectile.setPosition(posX, posY);
		
		GameCanvas.addProjectile(projectile);
	}

	/** 与hurtbox碰撞判定 */
	public boolean hitsHurtbox(Hurtbox box)
	{
		boolean hit;

		if(monsterType == MONSTER_GUARD) //不会碰撞
			return false;

		// Both rectangles are in world coordinates: the monster's box is offset by hitX/hitY, and
		// the hurtbox by its own offsets.
		hit=DrawUtil.rectsOverlap(x+hitX, 
						 			  y+hitY, 
									  hitWidth, 
									  hitHeight, 
									  box.x+box.offsetX, 
									  box.y+box.offsetY, 
									  box.width, 
									  box.height);
		
		// A SHELL counts each hurtbox once: its serial is recorded in the box, and later overlaps
		// with the same box report no hit.
		if(monsterType == MONSTER_SHELL && hit){
			//处理是否已经与该hurtbox碰撞过
			if(DrawUtil.containsValue(box.hitSerials, serial)) //该hurtbox已经与该monster碰撞过
				return false;
			else
				box.hitSerials=DrawUtil.addToFreeSlot(box.hitSerials, serial);
		}

		return hit;
	}

	/** 与主角座驾碰撞判定 */
	public boolean hitsCollidable(Ship collidable)
	{
		FrameBounds bounds;

		if(monsterType == MONSTER_COLLECT) //不会发生直接碰撞
			return false;

		// The ship's alternate frame bounds are offset from the ship's position.
		bounds=collidable.getAltFrame();
		
		// While shieldTimer is running, the ship's hit area is extended 20 pixels downward.
		if(GameCanvas.player.shieldTimer > 0)
		{
			return DrawUtil.rectsOverlap(x+hitX, 
											 y+hitY, 
							 				 hitWidth, 
											 hitHeight, 
											 collidable.x+bounds.offsetX, 
										 	 collidable.y+bounds.offsetY, 
											 bounds.width, 
											 bounds.height+20);
		}
		else
		{
			return DrawUtil.rectsOverlap(x+hitX, 
											 y+hitY, 
											 hitWidth, 
									 		 hitHeight, 
											 collidable.x+bounds.offsetX, 
											 collidable.y+bounds.offsetY, 
											 bounds.width, 
											 bounds.height);
		}
	}
}
