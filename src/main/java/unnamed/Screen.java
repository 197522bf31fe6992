/*
 * Holds global input, font and clip state in static fields. setPrimaryKey and setSecondaryKey
 * normalise key events: they take the absolute code, try mapDirectKey, then mapGameKey, and store
 * -1 when neither knows it. Game code polls with checkKey, optionally consuming the press. Touch
 * calls record a type (0 none, 1 press, 2 drag, 3 release) with coordinates. The clip fields set
 * by setClipRegion are reused by applyClip and fillClipRect.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Screen {
	   public static int primaryKey = -1;
	   public static int secondaryKey = -1;
	   public static byte touchType;
	   public static int touchX, touchY;
	   public static FontRenderer smallFont;
	   public static FontRenderer bigFont;
	   public static int clipX, clipY, clipWidth, clipHeight;
	   public static Hashtable imageCache = new Hashtable();

	    /**
	     * smallFont and bigFont stay null until this runs. bigFont is built from the /12_all.fn
	     * resource.
	     */
	    public static void initFonts() {
	        smallFont = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	        bigFont = new FontRenderer("/12_all.fn");
	    }

	   public static void setClipRegion(int x, int y, int width, int height) {
	      clipX = x;
	      clipY = y;
	      clipWidth = width;
	      clipHeight = height;
	   }

	   /**
	    * Codes 1..5 map to 0..4. Any other code returns -1, which makes the setters fall back to
	    * mapGameKey.
	    */
	   public static int mapDirectKey(int keyCode) {
	      switch(keyCode) {
	      case 1:
	         return 0;
	      case 2:
	         return 1;
	      case 3:
	         return 2;
	      case 4:
	         return 3;
	      case 5:
	         return 4;
	      default:
	         return -1;
	      }
	   }

	   /**
	    * Maps the listed codes to values 9..22. An unlisted code gives -1, so a key neither table
	    * knows leaves the slot at -1 and hasPrimaryKey or hasSecondaryKey reports false.
	    */
	   public static int mapGameKey(int keyCode) {
	      switch(keyCode) {
	      case 6:
	         return 9;
	      case 7:
	         return 10;
	      case 98:
	         return 19;
	      case 102:
	         return 15;
	      case 103:
	         return 16;
	      case 104:
	         return 17;
	      case 106:
	         return 21;
	      case 109:
	         return 11;
	      case 110:
	         return 20;
	      case 114:
	         return 12;
	      case 116:
	         return 13;
	      case 117:
	         return 22;
	      case 118:
	         return 18;
	      case 121:
	         return 14;
	      default:
	         return -1;
	      }
	   }

	   public static void setPrimaryKey(int keyCode) {
	      // Math.abs folds negative codes onto positive ones, so -2 and 2 both map to 1.
	      int code = Math.abs(keyCode);
	      primaryKey = mapDirectKey(code);
	      if(primaryKey < 0) {
	         primaryKey = mapGameKey(code);
	      }

	   }

	   public static void setSecondaryKey(int keyCode) {
	      int code = Math.abs(keyCode);
	      secondaryKey = mapDirectKey(code);
	      if(secondaryKey < 0) {
	         secondaryKey = mapGameKey(code);
	      }

	   }

	   public static final boolean hasPrimaryKey() {
	      return primaryKey >= 0;
	   }

	   public static final boolean hasSecondaryKey() {
	      return secondaryKey >= 0;
	   }

	   /**
	    * Only primaryKey is compared. With consume true, a match resets it to -1, so a second
	    * check in the same frame returns false.
	    */
	   public static final boolean checkKey(int key, boolean consume) {
	      boolean matches = primaryKey == key;
	      if(consume && matches) {
	         primaryKey = -1;
	      }

	      return matches;
	   }

	   public static void clearKeys() {
	      primaryKey = -1;
	      secondaryKey = -1;
	   }

	   public static void clearSecondaryKey() {
	      secondaryKey = -1;
	   }

	   public static void setTouchPress(int x, int y) {
	      touchType = 1;
	      touchX = x;
	      touchY = y;
	   }

	   public static void setTouchDrag(int x, int y) {
	      touchType = 2;
	      touchX = x;
	      touchY = y;
	   }

	   public static void setTouchRelease(int x, int y) {
	      touchType = 3;
	      touchX = x;
	      touchY = y;
	   }

	   /**
	    * Type 0 is the "no touch" value that hasTouch tests for.
	    */
	   public static void clearTouch() {
	      touchType = 0;
	      touchX = 0;
	      touchY = 0;
	   }

	   public static boolean hasTouch() {
	      return touchType != 0;
	   }

	   public static boolean isTouchPressed() {
	      return touchType == 1;
	   }

	   public static boolean isTouchDragging() {
	      return touchType == 2;
	   }

	   /**
	    * Uses the last setClipRegion values. Before any call they are all 0, which gives an empty
	    * clip.
	    */
	   public static void applyClip(Graphics g) {
	      g.setClip(clipX, clipY, clipWidth, clipHeight);
	   }

	   public static void fillClipRect(Graphics g, int color) {
	      g.setColor(color);
	      g.fillRect(clipX, clipY, clipWidth, clipHeight);
	   }
}
