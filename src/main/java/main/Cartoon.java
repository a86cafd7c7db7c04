/*
 * Plays one of two full-screen sequences, chosen by `isEnd` in the constructor. The opening runs a
 * main sprite, two ink sprites and a butterfly sprite once each, and requests exit when both ink
 * sprites finish. The ending plays the main sprite once, then shows the group, a menu sprite
 * rising from below and a credits sprite scrolled by `scrollY`, and finally slides another menu
 * frame into place. `Control` does nothing until `start` is called. The owner polls `isCanFree`
 * and then calls `free`, which releases the sprites loaded for whichever mode was built.
 */
package main;

import Group.Group_2;

import javax.microedition.lcdui.Graphics;

public class Cartoon extends BaseClass {
	private boolean canfree;
	private int state;
	private int offset_x = 240, offset_y = 320;
	String str[] = { "项目经理", "张明远", "主程", "王浩", "策划", "明远", "程序", "陈立" };

	private boolean isStart = false;
	boolean isEnd;
	SpriteX spxMenu;
	SpriteX spxEnd;
	Group_2 group;
	SpriteX spx;
	int str_space;
	private int spy;
	private int spxMenu_y;
	int scrollY;
	SpriteX spxink1;
	SpriteX spxink2;
	SpriteX spxButterfly;

	public Cartoon(boolean isEnd) {
		this.isEnd = isEnd;
		if (isEnd) {
			spxMenu = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777387) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554612) + ".png"));
			spxEnd = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777298) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554604)
							+ ".png"));
			group = new Group_2();
			spx = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777263) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554567)
							+ ".png"));
			spx.setAction(9,true);
			spx.setCycle(false);
			spxEnd.setAction(0,true);
			str_space = 254;
			spy=320;
			spxMenu_y=640;
		} else {
			spx = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777263) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554567)
							+ ".png"));
			spxink1=new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777351) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554568)
							+ ".png"));
			spxink2=new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777352) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554569)
							+ ".png"));
			spxButterfly=new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777312) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554493)
							+ ".png"));
			spx.setCycle(false);
			spxink1.setCycle(false);
			spxink2.setCycle(false);
			spxButterfly.setCycle(false);
			spx.setAction(3,true);
			spxink1.setAction(1,true);
			spxink2.setAction(1,true);
			spxButterfly.setAction(1,true);
		}

	}

	public void init() {

	}

	@Override
	public void free() {
		if (isEnd) {
			can.freeSprCach(spx, true);
			can.freeSprCach(spxEnd, true);
			can.freeSprCach(spxMenu, true);
			group.free();
		}else{
			can.freeSprCach(spx, true);
			can.freeSprCach(spxink1, true);
			can.freeSprCach(spxink2, true);
			can.freeSprCach(spxButterfly, true);
		}
		str = null;
	}

	public boolean isCanFree() {
		return canfree;
	}

	@Override
	public void paint(Graphics g) {
		// Nothing is drawn once exit has been requested.
		if (!canfree) {
			if (isEnd) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, 480, 640);
				spx.setPosition(offset_x, offset_y);
				spx.paint(g);
				// The group, menu and credits appear only after the first animation has played
				// through.
				if(spx.Endcycle){
					group.paint(g);
				g.setColor(0xffffff);
				// `spxMenu_y` starts at 640 and drops 10 per tick. Drawing stops once it falls
				// below -83, but it keeps moving down to -170.
				if(spxMenu_y>=-83){
					spxMenu.setAction(1, true);
					spxMenu.setPosition(60,spxMenu_y);
					spxMenu.paint(g);
				}
				spxEnd.setAction(0,true);
				// The credits move up with `scrollY`: at 0 their y is 2736, and at the final 4510
				// it is -1774.
				spxEnd.setPosition(offset_x,2096-scrollY+640);
				spxEnd.paint(g);
				// The final menu frame appears only once the credits stop scrolling.
				if(scrollY>=4510){
					spxMenu.setAction(0, true);
					spxMenu.setPosition(78,spy);
					spxMenu.paint(g);
				}
				}
			}else{
				g.setColor(0xffffff);
				g.fillRect(0, 0, 480, 640);
				spx.setPosition(offset_x, offset_y);
				spxink1.setPosition(offset_x,offset_y);
				spxink2.setPosition(offset_x,offset_y);
				spxink1.paint(g);
				spxink2.paint(g);
				spxButterfly.setPosition(offset_x,offset_y);
				spxButterfly.paint(g);
				spx.paint(g);
			}
			// The back image sits 60 px from the right and 40 px from the bottom in both modes.
			g.drawImage(can.back, 480 - can.back.getWidth() - 60,
					640 - can.back.getHeight() - 40,
					0);
		}
	}

	public void start() {
		isStart = true;
	}

	@Override
	public void Control() {
		if(isStart){
		if (isEnd) {
			if (spx.getAction() == 9) {
				if(spx.Endcycle){
					group.Control();
					// While the credits sprite reports a finished cycle, it is reset and that tick
					// does no scrolling.
					if (spxEnd.Endcycle) {
						spxEnd.setAction(0, true);
						spxEnd.setCycle(false);
					}else{
						if (spxMenu_y > -166) {
							spxMenu_y -= 10;
					}
						if (scrollY < 4510) {
							// `scrollY` reaches 4510 after 451 ticks. Only then does `spy` fall
							// from 320 in steps of 10, stopping at 220.
							scrollY += 10;}else if(spy>221){
								spy-=10;
							}
					}
				}
				spx.update();
			}
		}
		else{
			spxink1.update();
			spxink2.update();
			spxButterfly.update();
			// Once the main opening animation ends, it switches to action 1 instead of updating
			// further.
			if(spx.Endcycle)
				spx.setAction(1,true);
			else
				spx.update();
		    if(spxink1.Endcycle&&spxink2.Endcycle)
		    	canfree=true;
		}
		}
	}
	// -7 is the right soft key
	@Override
	public void keyPressed(int k) {
		// The right soft key skips the sequence at once.
		if (k == -7)
			canfree = true;
	}
	@Override
	public void pointerPressed(int x, int y) {

	}
	public void pointerPressed() {
		// The tap area is the right-pad rectangle shifted 50 px left and 40 px up.
		if(can.s_touchPressed&&can.pointerInRect( TouchIndex.KEY_RIGHTPAD_X-50, TouchIndex.KEY_RIGHTPAD_Y-40,
				TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
			canfree=true;
	    }
    }
	@Override
	public void pointerReleased(int x, int y) {
	}
	@Override
	public void keyReleased(int keyCode) {
	}
}
