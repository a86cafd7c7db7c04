/*
 * Draws an on-screen keypad from one sprite and maps touch points to negative key codes. The
 * constructor loads the sprite, then builds touch areas from its collide boxes offset to each
 * key's base position. getTouchKey scans those areas in insertion order. paint draws the four key
 * groups at the same base positions.
 */
package javax.microedition.lcdui.touchKeypad;

import com.badlogic.gdx.Gdx;
import com.jaldevik.system.SusieRect;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;

public class TouchKeypad {
	
	private static final int SPX_ID_ARROW = 0;
	private static final int SPX_ID_OKKEY = 1;
	private static final int SPX_ID_LEFT_SOFTKEY = 2;
	private static final int SPX_ID_RIGHT_SOFTKEY = 3;
	
	// base positions of the virtual keys; the touch areas are placed relative to them
	private static final int ARROW_X = Gdx.graphics.getWidth()>>2;
	private static final int ARROW_Y = Gdx.graphics.getHeight()>>1;

	private static final int OKKEY_X = Gdx.graphics.getWidth()*3>>2;
	private static final int OKKEY_Y = Gdx.graphics.getHeight()>>1;
	
	private static final int LEFT_SOFTKEY_X = Gdx.graphics.getWidth()*1>>2;
	private static final int LEFT_SOFTKEY_Y = Gdx.graphics.getHeight()*3>>2;

	private static final int RIGHT_SOFTKEY_X = Gdx.graphics.getWidth()*3>>2;
	private static final int RIGHT_SOFTKEY_Y = Gdx.graphics.getHeight()*3>>2;
	
	private SpriteX touchPadSpx;
	private ArrayList<TouchArea> touchAreaList;
	
	public TouchKeypad()
	{
		initTouchSpx();
		initTouchArea();
	}
	
	private void initTouchSpx() 
	{
		touchPadSpx = new SpriteX("/virtulKey.sprite", "virtulKey.png");
	}

	private void initTouchArea()
	{
		touchAreaList = new ArrayList<TouchArea>(10);

		// Each group selects its action and frame 0 before its boxes are read. Arrow boxes 0 to 3
		// give codes -1 to -4, then OK gives -5, left soft -6 and right soft -7.
		touchPadSpx.setAction(SPX_ID_ARROW, false);
		touchPadSpx.setFrame(0);
		touchAreaList.add(new TouchArea(-1, getRectFromIndex(0,ARROW_X,ARROW_Y)));//地址X偏移是ARROW_X
		touchAreaList.add(new TouchArea(-2, getRectFromIndex(1,ARROW_X,ARROW_Y)));
		touchAreaList.add(new TouchArea(-3, getRectFromIndex(2,ARROW_X,ARROW_Y)));
		touchAreaList.add(new TouchArea(-4, getRectFromIndex(3,ARROW_X,ARROW_Y)));

		touchPadSpx.setAction(SPX_ID_OKKEY, false);
		touchPadSpx.setFrame(0);
		touchAreaList.add(new TouchArea(-5, getRectFromIndex(0,OKKEY_X,OKKEY_Y)));//地址X偏移是OKKEY_X
		
		touchPadSpx.setAction(SPX_ID_LEFT_SOFTKEY, false);
		touchPadSpx.setFrame(0);
		touchAreaList.add(new TouchArea(-6, getRectFromIndex(0,LEFT_SOFTKEY_X,LEFT_SOFTKEY_Y)));//地址X偏移是LEFT_SOFTKEY_X
		
		touchPadSpx.setAction(SPX_ID_RIGHT_SOFTKEY, false);
		touchPadSpx.setFrame(0);
		touchAreaList.add(new TouchArea(-7, getRectFromIndex(0,RIGHT_SOFTKEY_X,RIGHT_SOFTKEY_Y)));//地址X偏移是RIGHT_SOFTKEY_X
		}
	
	public void paint(Graphics g) 
	{
		if (touchPadSpx != null)
		{
			// Each action is selected just before its paint so that the matching group is drawn at
			// each position.
			touchPadSpx.setAction(SPX_ID_ARROW, false);
			touchPadSpx.paint(g, ARROW_X, ARROW_Y);

			touchPadSpx.setAction(SPX_ID_OKKEY, false);
			touchPadSpx.paint(g, OKKEY_X, OKKEY_Y);
			
			touchPadSpx.setAction(SPX_ID_LEFT_SOFTKEY, false);
			touchPadSpx.paint(g, LEFT_SOFTKEY_X, LEFT_SOFTKEY_Y);
			
			touchPadSpx.setAction(SPX_ID_RIGHT_SOFTKEY, false);
			touchPadSpx.paint(g, RIGHT_SOFTKEY_X, RIGHT_SOFTKEY_Y);
		}
	}
	
	public int getTouchKey(int x, int y) 
	{
		int key = TouchArea.Null;
		for (TouchArea touchArea: touchAreaList)
		{
			key = touchArea.getKey(x, y);
			// The first matching area wins; with no match, or an empty list, Null (0) is returned.
			if (key != TouchArea.Null)
				return key;
		}
		return key;
	}
	
	private SusieRect getRectFromIndex(int index,int offX,int offY)
	{
		// Shifts a sprite-relative collide box by the base position, e.g. a box x of -20 with
		// offset 200 gives 180.
		return new SusieRect(
				touchPadSpx.getCollidesX(index)+offX,
				touchPadSpx.getCollidesY(index)+offY,
				touchPadSpx.getCollidesWidth(index),
				touchPadSpx.getCollidesHeight(index));
	}
	
}
