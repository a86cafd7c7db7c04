/*
 * Draws and drives a status screen for the party. The field `select` switches between two modes: 0
 * moves `index` across the roles (mapped through `can.row`), and 1 moves a highlight over a
 * 3-column by 4-row grid of twelve attribute values. `setString` loads the matching description
 * into a shared `ScollString`, which `Control` scrolls only while the grid is active. `keypressed`
 * and `pointerPressed` change the mode and position and refresh the text. `paint` reads the
 * current role's stats on every frame. The owner polls `isCanFree` and then calls `free` to
 * release the sprites, fonts and data block loaded in the constructor.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class AttributeUI {
	private boolean canfree;
	private int index;
	private int select;
	private SpriteX bg;
	private SpriteX spx;
	private SpriteX[] hard;
	/**
	 * Handle of the text data block that holds the per-attribute descriptions; `free` releases it
	 * with the same key.
	 */
	private int date_index;
	private ImgFont number;
	private ImgFont lnumber;
	private ImgFont snumber;
	private ImgFont nnumber;
	private ScollString scrollString;
	/**
	 * Grid cursor: `rect_x` is the column 0..2 and `rect_y` is the row 0..3, and the cell number
	 * is `rect_x*4+rect_y`, for example column 1, row 2 gives 6.
	 */
	private int rect_x,rect_y;

	public AttributeUI() {
		number=new ImgFont("0123456789/".toCharArray(),12,14,"/pngL/"+can.getName(33554444)+".png");
		lnumber=new ImgFont("0123456789".toCharArray(),24,28,"/pngL/"+can.getName(33554452)+".png");
		snumber=new ImgFont("0123456789%".toCharArray(),12,16,"/pngL/"+can.getName(301989890)+".png");
        nnumber=new ImgFont("0123456789%".toCharArray(),12,16,"/pngL/"+can.getName(301989889)+".png");
		bg=new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777234)+".sprite"), can.loadImageCach("/pngL/"+can.getName(33554454)+".png"));
		// `spx` must exist before `setString` below, because the scroller's box is read from its
		// collide rectangle 23.
		spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777224)+".sprite"), can.loadImageCach("/pngL/"+can.getName(33554451)+".png"));
		date_index=can.findData(Integer.toHexString(503316480));
		// `select` and `index` are still 0 here, so this loads the description of the role in
		// `can.row[0]`.
		setString(0);
		hard=new SpriteX[can.role_max];
		int hardimg_index[]={33554555,33554558,33554556,33554557};
		int hardspx_index[]={16777340,16777339,16777341,16777338};
		for (int c = 0; c < hard.length; c++) {
			// Each `can.row` entry picks one of four portrait sprite and image pairs, so those
			// values must lie in 0..3.
			int spxndex = hardspx_index[can.row[c]];
			int imgindex = hardimg_index[can.row[c]];
			hard[c] = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(spxndex) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));
			hard[c].setAction(0, true);
		}
	}
	public boolean isCanFree(){
		return canfree;
	}
	/**
	 * With `select` 0 the argument is ignored and the current role's own description is used.
	 * Otherwise the cell number picks a row of the data block: cells 0..6 map straight across, 7
	 * and 9 take rows 10 and 11, and 8, 10 and 11 take rows 7, 8 and 9. The first call builds the
	 * scroller in box 23 of action 5; later calls only swap its text.
	 */
	public void setString(int index){
		spx.setAction(5,true);
		spx.setPosition(0, 0);
		String cons=null;
		if(select==0){
			cons=can.role[can.row[this.index]].getCons();
		}else{
	    switch (index) {
		case 0:
			cons = can.getString(date_index, 0, 0);
			break;
		case 1:
			cons = can.getString(date_index, 1, 0);
			break;
		case 2:
			cons = can.getString(date_index, 2, 0);
			break;
		case 3:
			cons = can.getString(date_index, 3, 0);
			break;
		case 4:
			cons = can.getString(date_index, 4, 0);
			break;
		case 5:
			cons = can.getString(date_index, 5, 0);
			break;
		case 6:
			cons = can.getString(date_index, 6, 0);
			break;
		case 7:
			cons = can.getString(date_index, 10, 0);
			break;
		case 8:
			cons = can.getString(date_index, 7, 0);
			break;
		case 9:
			cons = can.getString(date_index, 11, 0);
			break;
		case 10:
			cons = can.getString(date_index, 8, 0);
			break;
		case 11:
			cons = can.getString(date_index, 9, 0);
			break;
		default:
			break;
		   }
		}   
		if(scrollString==null)
			scrollString = new ScollString(cons, 0xffcc42,spx.getCollidesX(23)
					,spx.getCollidesY(23),spx.getCollidesWidth(23),spx.getCollidesHeight(23));
	    else
	        scrollString.changeString(0, cons, 0xffcc42);
	}
	public int getSelect() {
		return select;
	}

	public void paint(Graphics g) {
		// Action 4 of both sprites forms the backdrop, with the role portrait drawn between them
		// at (96,290).
		spx.setAction(4, true);
		spx.setPosition(0, 0);
		spx.paint(g);
		hard[index].setPosition(96, 290);
		hard[index].paint(g);
		bg.setAction(4, true);
		bg.paint(g);
		// Action 5 at origin (0,0) serves as the layout: its collide boxes give the positions of
		// every field drawn below.
		spx.setAction(5,true);
		g.setColor(0x0a3241);
		g.fillRect(spx.getCollidesX(9),spx.getCollidesY(9),spx.getCollidesWidth(9),spx.getCollidesHeight(9));
		// Twelve display strings in grid-cell order. Speed is scaled by its percentage, for
		// example 120 at 80 percent shows 96.
		String attribute[]={""+can.role[can.row[index]].getAtt(),""+can.role[can.row[index]].getDef()
				,""+can.role[can.row[index]].getMatt(),""+can.role[can.row[index]].getSpeed()*can.role[can.row[index]].getSpeedPercent()/100
				,can.role[can.row[index]].getLuck()+"%",can.role[can.row[index]].getDodge()+"%"
				,can.role[can.row[index]].getCrit()+"%",can.role[can.row[index]].getLresistance()+"%"
				,can.role[can.row[index]].getTresistance()+"%",can.role[can.row[index]].getHresistance()+"%"
				,can.role[can.row[index]].getSresistance()+"%",can.role[can.row[index]].getFresistance()+"%"};
		int a=0;
		for (a = 0; a < attribute.length; a++) {
			int rindex=rect_x*4+rect_y;
			// Only the highlighted cell gets a yellow box, offset 134 pixels per column and 32 per
			// row, and is drawn with `snumber` instead of `nnumber`.
			if(rindex==a&&select==1){
		        g.setColor(0xffcc42);
	            g.fillRect(spx.getCollidesX(22)+rect_x*134, spx.getCollidesY(22)+1+rect_y*32,spx.getCollidesWidth(22),spx.getCollidesHeight(22));
	            snumber.drawYellowString(g,attribute[a],spx.getCollidesX(10+a),spx.getCollidesY(10+a),0,0);
			}else
				nnumber.drawYellowString(g,attribute[a],spx.getCollidesX(10+a),spx.getCollidesY(10+a),0,0);
		}
		spx.paint(g);
		// One tab per role, placed side by side one frame width apart. The chosen tab shows frame
		// 1 while browsing and frame 2 while in the grid.
		for (a = 0; a < can.role_max; a++) {
			spx.setAction(can.row[a], true);
			if (index == a) {
				if (select == 0)
					spx.setFrame(1);
				else
					spx.setFrame(2);
			} else
				spx.setFrame(0);
			spx.setPosition(spx.getFrameWidth() * a, 0);
			spx.paint(g);
		}
		// The clip is saved because each bar below narrows it, and it is restored after the loop.
		int clip_x = g.getClipX(), clip_y = g.getClipY(), clip_w = g
				.getClipWidth(), clip_h = g.getClipHeight();
		for (a = 0; a < 4; a++) {
			spx.setPosition(0, 0);
			// Returns to action 5 at the origin to read bar box 1+a, then moves there and switches
			// to bar action 8+a.
			spx.setAction(5, true);
			spx.setPosition(spx.getCollidesX(1+a), spx.getCollidesY(1+a));
			spx.setAction(8+a, true);
			switch (a) {
			case 0:
				// Clip width is the frame width times the current value over its maximum, for
				// example 100 px with 30 of 120 HP shows 25 px.
				g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
						.getFrameWidth()
						* can.role[can.row[index]].getHp()
						/ can.role[can.row[index]].getMaxHp(), spx
						.getFrameHeight());
				break;
			case 1:
				g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
						.getFrameWidth()
						* can.role[can.row[index]].getMp()
						/ can.role[can.row[index]].getMaxMp(), spx
						.getFrameHeight());
				break;
			case 2:
				g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
						.getFrameWidth()
						* can.role[can.row[index]].getQi()
						/ can.role[can.row[index]].getMaxQi(), spx
						.getFrameHeight());
				break;
			case 3:
				g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
						.getFrameWidth()
						* can.role[can.row[index]].getExp()
						/ can.role[can.row[index]].getMaxExp(), spx
						.getFrameHeight());
			}
			spx.paint(g);
		}
		g.setClip(clip_x, clip_y, clip_w, clip_h);
		spx.setPosition(0, 0);
		spx.setAction(5,true);
		String temp=can.role[can.row[index]].getLevel()+"";
		// Centres the level, drawn in 24 px wide digits, by moving 12 px left per character. It
		// sits 28 px (one glyph height) above the bottom of box 0.
		lnumber.drawYellowString(g,temp,spx.getCollidesX(0)+spx.getCollidesWidth(0)/2-12*temp.length(),spx.getCollidesY(0)+spx.getCollidesHeight(0)-28,0,0);
		// Each "value/max" string is right-aligned in its box, at 12 px per character: "30/120" is
		// 6 characters, so it starts 72 px left of the box's right edge.
		number.drawYellowString(g,(can.role[can.row[index]].getHp()+"/"+can.role[can.row[index]].getMaxHp())
				,spx.getCollidesX(5)+spx.getCollidesWidth(5)-12*(""+can.role[can.row[index]].getHp()+"/"+can.role[can.row[index]].getMaxHp()+"").length(),spx.getCollidesY(5),0,0);
		number.drawYellowString(g,(can.role[can.row[index]].getMp()+"/"+can.role[can.row[index]].getMaxMp())
				,spx.getCollidesX(6)+spx.getCollidesWidth(6)-12*(""+can.role[can.row[index]].getMp()+"/"+can.role[can.row[index]].getMaxMp()+"").length(),spx.getCollidesY(6),0,0);
		number.drawYellowString(g,(can.role[can.row[index]].getQi()+"/"+can.role[can.row[index]].getMaxQi())
				,spx.getCollidesX(7)+spx.getCollidesWidth(7)-12*(""+can.role[can.row[index]].getQi()+"/"+can.role[can.row[index]].getMaxQi()+"").length(),spx.getCollidesY(7),0,0);
		number.drawYellowString(g,(can.role[can.row[index]].getExp()+"/"+can.role[can.row[index]].getMaxExp())
				,spx.getCollidesX(8)+spx.getCollidesWidth(8)-12*(""+can.role[can.row[index]].getExp()+"/"+can.role[can.row[index]].getMaxExp()+"").length(),spx.getCollidesY(8),0,0);
        spx.setAction(12,true);
		// The soft-key sprite's frame follows the shared pressed state.
		spx.setFrame(can.rightPressState);
		spx.setPosition(480, 640);
		spx.paint(g);
		if(scrollString!=null)
		    scrollString.paint(g);
	}

	public void Control() {
		// The description scrolls only while the attribute grid is active.
		if(select==1&&scrollString!=null)
		scrollString.Control();
	}

	// raw key codes: -7 right soft key, -6 left soft key, -1..-4 up/down/left/right, 50/52/54/56 number pad 2/4/6/8
	public void keypressed(int k) {
		switch (select) {
		case 0:
			switch (k) {
			case -6:
			case -2:
			case 56:
				select = 1;
				// Entering the grid restores the last cell, since `rect_x` and `rect_y` are kept
				// between visits.
				setString(rect_x*4+rect_y);
				break;
			case -3:
			case 52:
				// Browsing wraps around: left from role 0 goes to the last role, and right from
				// the last role goes to 0.
				if (index > 0)
					index -= 1;
				else
					index = can.role_max - 1;
				setString(0);
				break;
			case -4:
			case 54:
				if (index < can.role_max - 1)
					index += 1;
				else
					index = 0;
				setString(0);
				break;
			case -7:
				canfree = true;
				break;
			}
			break;
		case 1:
            // The cell before the key, compared afterward so the text reloads only when the cell
            // changes.
            int temp=rect_x*4+rect_y;
			switch (k) {
			case 50:
			case -1:
				if(rect_y>0)rect_y--;
				else{
				select=0;
				// The scroller is dropped first so `setString` builds a new one for the role
				// description.
				scrollString=null;
				setString(0);
				}
				break;
			case 56:
			case -2:
				if(rect_y<3)rect_y++;
				break;
			case 52:
			case -3:
				if(rect_x>0)rect_x--;
				break;
			case 54:
			case -4:
				if(rect_x<2)rect_x++;
				break;
			case -7:
				select=0;
				scrollString=null;
				setString(0);
				break;
			}
            // This local `index` is a cell number and hides the role field for the rest of the
            // case.
            int index=rect_x*4+rect_y;
            if(select==1&&index!=temp)
            setString(index);
			break;
		}
	}

	public void pointerPressed() {
		switch (select) {
		case 0:
			if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
							TouchIndex.KEY_RIGHTPAD_Y,
							TouchIndex.KEY_RIGHTPAD_W,
							TouchIndex.KEY_RIGHTPAD_H)) {
				canfree = true;
			} else if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.ROLE_X,
							TouchIndex.ROLE_Y, TouchIndex.ROLE_W,
							TouchIndex.ROLE_H)) {
				// Each tab tap also reloads the description, even when that role is already
				// selected. Tabs 2 to 4 are checked only when that many roles exist.
				if(index!=0)index=0;
				setString(0);		
			} else if (can.role_max>1
					&& can.s_touchPressed
					&& can.pointerInRect(TouchIndex.ROLE_X2,
							TouchIndex.ROLE_Y, TouchIndex.ROLE_W,
							TouchIndex.ROLE_H)) {
				if(index!=1)index=1;
				setString(0);		
			} else if (can.role_max>2
					&& can.s_touchPressed
					&& can.pointerInRect(TouchIndex.ROLE_X3,
							TouchIndex.ROLE_Y, TouchIndex.ROLE_W,
							TouchIndex.ROLE_H)) {
				if(index!=2)index=2;
				setString(0);		
			} else if (can.role_max>3
					&& can.s_touchPressed
					&& can.pointerInRect(TouchIndex.ROLE_X4,
							TouchIndex.ROLE_Y, TouchIndex.ROLE_W,
							TouchIndex.ROLE_H)) {
				if(index!=3)index=3;
				setString(0);		
			} else if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.A_X,
							TouchIndex.A_Y, TouchIndex.A_W,
							TouchIndex.A_H)) {
				select=1;
				setString(rect_x*4+rect_y);
			}
			break;
		case 1:
            int temp=rect_x*4+rect_y;
			if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
							TouchIndex.KEY_RIGHTPAD_Y,
							TouchIndex.KEY_RIGHTPAD_W,
							TouchIndex.KEY_RIGHTPAD_H)) {
				select=0;
				scrollString=null;
				setString(0);
			}
			// A grid hit is still applied after the right pad has left the grid, but the
			// `select==1` test then skips the text reload.
			int touchindex=-1;
			if(can.s_touchPressed){
				touchindex=can.touchChangeSelectRect(48, 302, 136, 30, 136, 30, 3, 4);
			}
			if(touchindex!=-1){
		    // The returned cell is read as column `touchindex%3` and row `touchindex/3`, for
		    // example 7 gives column 1, row 2 and grid cell 6.
		    rect_x=touchindex%3;
	        rect_y=touchindex/3;
            int index=rect_x*4+rect_y;
            if(select==1&&index!=temp)
            setString(index);
			}
			break;
		}
	}

	public void free() {
		can.freeSprCach(spx, true);
		can.freeSprCach(bg, true);
		number.clear();
		lnumber.clear();
		snumber.clear();
		nnumber.clear();
		// Uses the same key as the constructor's `findData` call.
		can.freeData(Integer.toHexString(503316480));
        for(int a=0;a<hard.length;a++){
        	can.freeSprCach(hard[a], true);
        }
	}

}
