/*
 * Two-option popup drawn from a cached sprite: select is 0 or 1, and the popup stays on screen
 * while isActive is true. Keys or taps move the choice, confirm it by clearing isActive, or set
 * canfree so the owner can release the screen. The owner reads isStateSleep for the chosen option
 * after the popup closes.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class SleepSelect extends BaseClass{
	private static final int MENUUI_ID_SLEEP = 85;
	private static final byte STATE_SLEEP = 0, STATE_EXIT = 1;
	private boolean canfree;
	/**
	 * Built at field initialisation, so each instance loads its sprite and image as soon as it is
	 * created.
	 */
	private SpriteX spx = new SpriteX(can.loadSprCach("/sprite/"
			+ can.getName(16777224) + ".sprite"), can
			.loadImageCach("/pngL/"
					+ can.getName(33554451)
					+ ".png"));
	public SleepSelect(){
	}
	public int select = 0;
	private boolean isActive = false;
	public void start(){
		select = 0;
		isActive = true;
	}
	/**
	 * Nulls the sprite, so free must be the last call; painting after it would dereference null.
	 */
	public void free() {
		can.freeSprCach(spx, true);
		spx = null;
	}
	public boolean isCanFree() {
		return canfree;
	}
	/**
	 * Action 64 paints the frame over a filled rectangle taken from collision box 0 of that
	 * action. Action 85 is then drawn with frame 0 or 1 to highlight the current choice.
	 */
	public void drawBackground(Graphics g) {
		spx.setAction(64, true);
		g.setColor(0x0a3241);
		g.fillRect(spx.getCollidesX(0),spx.getCollidesY(0),spx.getCollidesWidth(0),spx.getCollidesHeight(0));
		spx.paint(g);
		this.spx.setAction(MENUUI_ID_SLEEP, true);
		switch(select){
		case 0:
			spx.setFrame(0);
			break;
		case 1:
			spx.setFrame(1);
			break;
		}
		spx.paint(g);
	}
	public void paint(Graphics g) {
		if (isActive) drawBackground(g);
	}
	public void Control() {
		
	}
	public boolean isActive(){
		return isActive;
	}
	public boolean isStateSleep(){
		return select == 0;
	}
	/**
	 * Only -7 sets canfree, matching a tap on the right pad; -5 and -6 close the popup with the
	 * current choice kept.
	 */
	public void keyPressed(int keycode) {
		if (isActive) switch (keycode) {			
		case -7:
			canfree = true;
			break;
		case -6:
		case -5:
			isActive = false;
			break;
		case -2:
			select++;
			// The choice is clamped to the range 0 to 1 and does not wrap.
			if(select > 1) select = 1;
			break;
		case -1:
			select--;
			if(select < 0) select = 0;
			break;	
		}
	}
	/**
	 * A tap on an unselected option only moves the highlight. A second tap on the same option
	 * confirms it by clearing isActive.
	 */
	public void pointerPressed() {
		if (isActive) {
			if (can.s_touchPressed && can.pointerInRect(TouchIndex.SHOP_SELECT_X, TouchIndex.SHOP_SELECT_Y1,
					TouchIndex.SHOP_SELECT_W, TouchIndex.SHOP_SELECT_H)) {
				if(select == 0) isActive = false;
				else select = 0;
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.SHOP_SELECT_X, TouchIndex.SHOP_SELECT_Y2,
					TouchIndex.SHOP_SELECT_W, TouchIndex.SHOP_SELECT_H)) {
				if(select == 1) isActive = false;
				else select = 1;				
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
					TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
				isActive = false;
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
				canfree = true;
			}
		}

	}
	public void keyReleased(int keyCode) {


	}

	public void pointerPressed(int x, int y) {


	}

	public void pointerReleased(int x, int y) {


	}

}
