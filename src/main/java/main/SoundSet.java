/*
 * Animated sound-choice screen with two states: state 0 plays the opening scroll animation once,
 * and state 1 shows the scroll, ink and butterfly with two buttons at the bottom corners. A key or
 * tap in state 1 sets can.soundselect, plays a sound and records the pressed button in pressflag.
 * Control then counts ticks so the pressed button stays highlighted briefly before canfree is
 * raised for the owner to release the screen.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class SoundSet extends BaseClass{
   
	private boolean canfree;
	private int pressnum;
	/**
	 * Compile-time constants for state 0 and 1; being final with constant initialisers lets them
	 * serve as case labels in Control.
	 */
	private final int scrollopen=0;
	private final int scroll = 1;
	private int offset_x=240;
	private int offset_y=320;
	private int state=0;
	SpriteX spx;
	SpriteX spxink;
	SpriteX spxYN;
	SpriteX spxButterfly;
	 /**
	  * 0 means nothing pressed, 1 means the left button and 2 the right; Control resets it to 0
	  * when canfree is set.
	  */
	 private int pressflag; 

	public SoundSet() {
		spx = new SpriteX(can.loadSprCach("/sprite/"
				+ can.getName(16777263) + ".sprite"), can
				.loadImageCach("/pngL/"
						+ can.getName(33554567) + ".png"));
		spx.setAction(2, true);
		// Non-cycling so Endcycle can signal the end of the opening animation in Control.
		spx.setCycle(false);
		spxink = new SpriteX(can.loadSprCach("/sprite/"
				+ can.getName(16777351) + ".sprite"), can
				.loadImageCach("/pngL/"
						+ can.getName(33554568) + ".png"));
		spxink.setAction(0, true);

		spxYN = new SpriteX(can.loadSprCach("/sprite/"
				+ can.getName(16777354) + ".sprite"), can
				.loadImageCach("/pngL/"
						+ can.getName(33554570) + ".png"));
		spxButterfly = new SpriteX(can.loadSprCach("/sprite/"
				+ can.getName(16777312) + ".sprite"), can
				.loadImageCach("/pngL/"
						+ can.getName(33554493) + ".png"));
		spxButterfly.setAction(0, true);
		pressflag = 0 ;
	}
	public void free() {
		can.freeSprCach(spx, true);
		can.freeSprCach(spxink, true);
		can.freeSprCach(spxYN, true);
		can.freeSprCach(spxButterfly, true);
	}
	public boolean isCanFree() {
		return canfree;
	}
	/**
	 * Clears a 480 by 640 white area before drawing. Nothing but the scroll sprite is drawn until
	 * state 1.
	 */
	public void paint(Graphics g) {

		g.setColor(0xffffff);
		g.fillRect(0, 0, 480, 640);


		switch (state) {
		case 0:
			spx.setPosition(offset_x, offset_y);
			spx.paint(g);
			break;
		case 1:
			spx.setPosition(offset_x, offset_y);
			// The scroll is switched to action 0 on every paint in state 1, after the opening
			// action 2 has finished.
			spx.setAction(0, true);
			spx.paint(g);

			spxink.setPosition(offset_x, offset_y);
			spxink.paint(g);
			spxButterfly.setPosition(offset_x, offset_y);
			spxButterfly.paint(g);
			// Actions 1 and 3 mark the left and right buttons as pressed, and 0 and 2 are their
			// unpressed forms.
			if(pressflag == 1){
				spxYN.setAction(1, true);
				spxYN.setPosition(0, 640);
				spxYN.paint(g);

				spxYN.setAction(2, true);
				spxYN.setPosition(480, 640);
				spxYN.paint(g);
				
			}else if(pressflag == 2){
				
				spxYN.setAction(0, true);
				spxYN.setPosition(0, 640);
				spxYN.paint(g);
				spxYN.setAction(3, true);
				spxYN.setPosition(480, 640);
				spxYN.paint(g);
			}else{
				spxYN.setAction(0, true);
				spxYN.setPosition(0, 640);
				spxYN.paint(g);
				spxYN.setAction(2, true);
				spxYN.setPosition(480, 640);
				spxYN.paint(g);
			}
			

			break;
		}
	}
	public void Control() {

		switch (state) {
		case scrollopen:
			spx.update();
			// After one pass of the opening animation the scroll is set to loop and input becomes
			// accepted in state 1.
			if (spx.Endcycle) {
				spx.setCycle(true);
				spxink.setAction(0, true);
				state++;

			}
			break;
		case scroll:
			spxink.update();
			spxButterfly.update();
			// Each tick after a press adds to pressnum, and canfree is set on the second tick:
			// tick 1 gives 1, tick 2 gives 2, which is above 1. pressflag is cleared at that
			// moment, so any further paint shows both buttons unpressed.
			if(pressflag ==1){
				pressnum++;
				System.out.println(pressnum);
				if(pressnum > 1){
					pressflag =0 ;
					pressnum = 0 ;
					canfree = true ;
				}
			}else if(pressflag ==2){
				pressnum++;
				if(pressnum > 1){
					pressflag =0 ;
					pressnum = 0 ;
					canfree = true ;
				}
			}
			
			
			break;
		
		}
	}
	/**
	 * Input is ignored during the opening animation. -6 and the left pad select sound option 2,
	 * while -7 and the right pad select option 0.
	 */
	public void keyPressed(int keycode) {
		if(state == 1){
		switch(keycode){
		case -6:
			can.soundselect = 2;
			can.playSound(67108864, -1);
			pressflag = 1 ;
			break;
		case -7:
			can.soundselect = 0;
			can.playSound(67108864, -1);
			pressflag = 2 ;
			break;
		}
		}
		
	}
	public void pointerPressed() {
		if(state == 1){
			if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.KEY_LEFTPAD_X,
							TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W,
							TouchIndex.KEY_LEFTPAD_H)) {

				can.soundselect = 2;
				can.playSound(67108864, -1);
				pressflag = 1 ;
			} else if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
							TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W,
							TouchIndex.KEY_RIGHTPAD_H)) {


				can.soundselect = 0;
				can.playSound(67108864, -1);
				pressflag = 2 ;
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
