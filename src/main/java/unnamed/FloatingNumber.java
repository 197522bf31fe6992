/*
 * Animates a number or an icon from a start point to a target point on screen. The constructor
 * records both ends and picks a per-step speed by kind, start() arms it, update() advances it one
 * step per call, and draw() renders it until it finishes. Motion is driven by y, and x is
 * interpolated along the straight line between the two points.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 系统状态浮动数字
 */
public class FloatingNumber
{
	/*系统数字分类*/
	public final static byte NUMBER_MONEY=0;

	public final static byte NUMBER_LEFT_MACHINE=6; //left machine count

	/** number type */
	public byte kind;

	/** speed */
	public int speed=20;

	/** number */
	public int value;

	/** number-img */
	public Image image;

	/** coordinates */
	int startX, startY;
	int x, y, step;

	/** target position */
	int targetX, targetY;

	/** ending flag */
	boolean finished;

	private boolean started;


	/**
	 * 构造函数
	 */
	public FloatingNumber(byte kind, int num, Image img, int x, int y, int targetX, int targetY)
	{
		this.kind=kind;
		this.value=num;
		this.image=img;
		this.x=x;
		this.startX=x;
		this.y=y;
		this.startY=y;
		this.targetX=targetX;
		this.targetY=targetY;
		this.step=0;
		this.finished=false;
		started=false;
		// Money and left-machine kinds move 2 pixels per step and all others 10, so the field
		// initializer of 20 is always overwritten.
		if(kind==NUMBER_MONEY || kind==NUMBER_LEFT_MACHINE)
			speed=2;
		else
			speed=10;
	}

	public void start()
	{
		started=true;
	}

	public void update()
	{
		if(!started || finished)
			return;

		// Upward travel lowers y by speed per step; e.g. startY 100, targetY 40 and speed 10 give
		// y 30 at step 7, which is below the target, so it finishes.
		if(targetY < startY){
			y=startY-speed*step;
			if(y < targetY)
				finished=true;
		}
		else{
			y=startY+speed*step;
			if(y >= targetY)
				finished=true;
		}

		// When targetY equals startY, the first update already finishes, so the interpolation in
		// the else branch never divides by zero.
		if(finished){
			y=targetY;
			x=targetX;
		}
		else
			x=startX+(targetX-startX)*(y-startY)/(targetY-startY);

		step++;
	}

	public void draw(Graphics g)
	{
		int num;
		int w, h, spaceX, spaceY, frames;

		if(!started || finished || image==null)
			return;

		spaceX=x;
		spaceY=y;

		w=image.getWidth()/5;
		h=image.getHeight()*3/2;
		frames=3; //spark frame count

		num=0;
		// Only non-money kinds get three random spark frames, scattered over a box a fifth of the
		// image wide and 1.5 times its height.
		if(kind!=NUMBER_MONEY)
			num=3;
		
		for(int i=0; i<num; i++){
			int frmIndex=DrawUtil.randomBetween(0, frames);
			// These locals shadow the fields x and y inside the loop; the drawing after the loop
			// uses the fields again.
			int x=DrawUtil.randomBetween(spaceX, spaceX+w);
			int y=DrawUtil.randomBetween(spaceY, spaceY+h);
			
			DrawUtil.drawGridFrame(g, GameCanvas.sparkImage, frmIndex, GameCanvas.sparkImage.getWidth()/frames, GameCanvas.sparkImage.getHeight(), 0, x, y);
		}

		// Money is drawn as digits cut from a 10-glyph strip (glyph width is the image width /
		// 10); other kinds draw the image itself 10 pixels lower.
		if(kind==NUMBER_MONEY){
			DrawUtil.drawNumber(g, 
									image,
									String.valueOf(value), 
									x, 
									y, 
									image.getWidth()/10,
									0);
		}else{
			DrawUtil.drawImageRotated(g, image, x, y+10, 0);
		}
	}
}
