/*
 * Runs the in-game system menu: a main list (resume, save, load, help, sound setting, back to main
 * menu) and sub-screens for the three save slots, scrolling help text and volume. The int state
 * picks which screen paint draws and which branch of keyPressed or the touch handler runs, while
 * select holds the highlighted menu row and fselect the highlighted slot. Overwriting, loading and
 * quitting first set second_affirm with a prompt string; the next confirm carries the action out
 * and back cancels it. The menu never closes itself: it sets canfree or loadFlag, or writes
 * can.state, and its owner reads these through the getters.
 */
package main;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import terry.Battle;

public class SystemUI extends BaseClass {
	public static final String STR_TIPS_FOR_SAVE = "覆盖存档，原存档的信息将丢失";
	/**
	 * One row per slot, filled from can.getSaveTime; indices 0 to 4 are printed as a/b/c d:e, and
	 * a null row marks an empty slot.
	 */
	private int[][] SystemTime;
	private String[] loadname;//存档名字
	/**
	 * Holds one of normal, save, load, helpinfo or gameset; Resume_Game and quit only ever appear
	 * as values of select.
	 */
	private int state;
	/**
	 * Slot index kept in 0..2, wrapping at both ends when moved by keys.
	 */
	private int fselect;//存档、读取时用
	private String helpstr;
	private int helpx 		,helpy,helpw,helph;	//System 帮助
	/**
	 * row is the number of help lines shown at once and totalrow the number of wrapped lines; init
	 * makes row the smaller of the two.
	 */
	private int col,row,totalrow;	//系统里的帮助字变量
	/**
	 * Highlighted main-menu row, clamped to Resume_Game..quit without wrapping.
	 */
	private int select;
	private final int normal 		= 0;	
	private final int Resume_Game	= 1;
	private final int save 			= 2;
	private final int load 			= 3;
	private final int helpinfo 		= 4;
	private final int gameset		= 5;
	private final int quit 			= 6;
	
	private SpriteX spx ,spxbg;
	private SpriteX spxbutton;
	public final int SpxtitleFrame=35;
	/**
	 * Action indices into the spx sprite; paint and the draw methods switch spx between them, so
	 * spx's current action always depends on the last draw call.
	 */
	private int systembg = 50;
	private int systemselect = 51;
	private int systemsaveorloadframe = 61;
	private int systemhelp = 62;
	private int systemYes = 0;
	private int systemNo = 1;
	private Vector helpLines=new Vector();
	/**
	 * Index of the first visible help line, kept in 0..totalrow-row.
	 */
	private  int scoll_num;              //帮助文字滚动的行数
	private  int scoll_kh=14;            //滚动块的高度
	private final int save_total	= 3;
	private ImgFont imgFont,imgFontNum;
	private boolean loadFlag;
	
	private Image soundImage;
	private SpriteX arrows;
	int soundframe=0;
	/**
	 * Raised when the menu should be closed; the owner polls it through isCanFree and then calls
	 * free.
	 */
	private boolean canfree;
	private boolean exitflag;
	/**
	 * While true, the screen shows the second_affirm_str prompt, up/down are ignored, confirm
	 * performs the pending action and back only clears the flag.
	 */
	private boolean second_affirm;
	private String second_affirm_str;
	public SystemUI(){
		init();
	}


	/**
	 * Loads the help text and the sprites and fonts, and measures the help box; it must run before
	 * paint, and it resets the input-delay counter used by the save screen.
	 */
	public void init(){
		
		try {
			helpstr=new String(can.readFile("/help.date"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		clockWaitAfterInSystem=-1;
		select = Resume_Game;
		spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x01000008)+".sprite"),can.loadImageCach("/pngL/"+can.getName(0x02000013)+".png"));
		spxbg=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x01000012)+".sprite"),can.loadImageCach("/pngL/"+can.getName(0x02000016)+".png"));
		spxbutton=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x0100001E)+".sprite"),can.loadImageCach("/pngL/"+can.getName(0x02000022)+".png"));
		spx.setAction(systemhelp, true);
		// Collision box 2 of the help action gives the text area in screen pixels.
		helpx = spx.getCollidesX(2);  //帮助字
		helpy = spx.getCollidesY(2);
		helpw = spx.getCollidesWidth(2);
		helph = spx.getCollidesHeight(2);
		// The top line of the box is left for the title, which drawHelp draws at helpy minus one
		// font height.
		helpy+=can.getFontHeight();
		helph-=can.getFontHeight();
		col=helpw/can.bigFont.charWidth('长');
		row=helph/can.getFontHeight();
		divisionHelp(col);	
		// Whichever branch runs, row ends as the smaller of the fitting lines and totalrow; for a
		// 280-pixel box with a 28-pixel font, 10 lines fit, so 25 help lines give row 10 and 4
		// lines give row 4.
		if (totalrow>row)row=helph/can.getFontHeight();
		else row=totalrow;
		SystemTime = new int[save_total][5];
		loadname=new String[save_total];
		// Glyph font of 26x26 cells for slot names and of 12x16 cells for the digits and
		// separators of the save time; drawSave_or_Load centres text by multiplying these widths
		// by the character count.
		imgFont	=new ImgFont(Battle.readTbl("/tbl/"+can.getName(0x1200000C)+".tbl").toCharArray(), 26, 26, "/pngL/"+can.getName(0x1200000B)+".png");
		imgFontNum=new ImgFont("0123456789%:/".toCharArray(), 12, 16, "/pngL/"+can.getName(0x12000001)+".png");
		soundImage=can.loadImageCach("/pngL/"+can.getName(0x12000006)+".png");
		arrows=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x010000A3)+".sprite"),can.loadImageCach("/pngL/"+can.getName(0x020000AA)+".png"));
	}
	
	@Override
	public void free(){
		can.freeSprCach(spx,true);
		can.freeSprCach(spxbg,true);
		can.freeSprCach(spxbutton,true);
		can.freeSprCach(arrows, true);
		helpstr=null;
		helpLines=null;
		SystemTime=null;
		loadname=null;
		if(imgFont!=null){
			imgFont.clear();
			imgFont=null;
		}
		if(imgFontNum!=null){
			imgFontNum.clear();
			imgFontNum=null;
		}
		second_affirm_str=null;
		can.freeImageCach(soundImage, true);
		soundImage=null;
	}
	
	public boolean isCanFree(){
		return canfree;
	}
	
	/**
	 * Draws the panel shared by every screen: the help frame or the normal frame, the dark fill
	 * and the bottom buttons.
	 */
	public void drawBackground(Graphics g){
		if (state == helpinfo) {
			spx.setAction(systemhelp, true);
		}
		else{
			spx.setAction(systembg, true);// 背景
		}
		g.setColor(0x10434a);              //背景的颜色
		g.fillRect(spx.getCollidesX(0),spx.getCollidesY(0), spx.getCollidesWidth(0),spx.getCollidesHeight(0)); //填充背景色
		spxbg.setAction(7, true); 
		spxbg.paint(g);
		spx.paint(g);
		// The left (yes) button is left out on the sound and help screens, which have no confirm
		// action; the right (back) button is always drawn.
		if (state!=gameset&&state != helpinfo) {
			spxbutton.setAction(systemYes, true);
			spxbutton.setPosition(0, 640);
			spxbutton.paint(g);
		}
		spxbutton.setAction(systemNo, true);
		spxbutton.setPosition(480, 640);
		spxbutton.paint(g);
		// spxbutton is drawn at two positions, so it is put back to 0,0 for the next caller.
		spxbutton.setPosition(0, 0);
	}
	
	/**
	 * Draws the three slot entries 110 pixels apart starting at y 180, either the saved name and
	 * time or a placeholder for an empty slot.
	 */
	public void drawSave_or_Load(Graphics g) {
		spx.getCollidesY(0);
		String str;
		if (SystemTime != null) {
			for (int i = 0; i < save_total; i++) {
				if (SystemTime[i] != null) {
					//分钟不足两位时补0
					if (SystemTime[i][4] > 9) {
						str = new StringBuilder(String.valueOf(SystemTime[i][0]))
								.append("/").append(SystemTime[i][1]).append("/")
								.append(SystemTime[i][2]).append(" ").append(
										SystemTime[i][3]).append(":").append(
										SystemTime[i][4]).toString();
					} else {
						str = new StringBuilder(String.valueOf(SystemTime[i][0]))
								.append("/").append(SystemTime[i][1]).append("/")
								.append(SystemTime[i][2]).append(" ").append(
										SystemTime[i][3]).append(":").append("0")
								.append(SystemTime[i][4]).toString();
					}
					if (loadname[i]!=null) {
						imgFont.drawYellowString(g, loadname[i], (480-loadname[i].length()*26)/2,180+i*110,4,16);
					}
					// Centres by character count; a 13-character time string is 156 pixels wide,
					// so it starts at x 162.
					imgFontNum.drawYellowString(g, str, (480-str.length()*12)/2,180+i*110+50,4,16);
				} else {
					g.setColor(0xffffff);
					g.drawString("存档"+(i+1), (480-can.bigFont.stringWidth("存档"+(i+1)))/2, 180+i*110-10, 0);
					g.setColor(0xffcc42);        				//设置显示时间的颜色
					g.drawString("_ _ / _ _", (480-can.bigFont.stringWidth("_ _ / _ _"))/2, 180+i*110+30, 0);
				}
			}
		}
	}
	/**
	 * Splits the help text at each '|' into paragraphs, then wraps each paragraph by the pixel
	 * width helpw with the big font, and stores every resulting line in helpLines; totalrow
	 * becomes the number of lines produced.
	 */
	public void divisionHelp(int col) {
		helpLines.removeAllElements();
		String[] str = can.slitString(helpstr,'|');
		for (int i = 0; i < str.length; i++) {
			String[] str2 = can.cutString(can.bigFont, str[i], helpw);
			for (int j = 0; j < str2.length; j++) {
				helpLines.addElement(str2[j]);
			}
		}
		totalrow=helpLines.size();
	}
	
	public void drawHelp(Graphics g){
		g.setColor(0xffffff);
		g.drawString("游戏帮助", (480 - can.bigFont.stringWidth("游戏帮助")) / 2, helpy - can.getFontHeight(), 0);
		g.setColor(0xffcc42);                               //设置画笔颜色为浅黄
		// Draws only the window of row lines starting at scoll_num, each one font height below the
		// last.
		for (int i=scoll_num;i<row +scoll_num;i++)
		g.drawString((String) helpLines.elementAt(i), helpx, helpy+ (i-scoll_num)* can.getFontHeight(), 0); //绘制帮助字

		// The scroll knob is drawn only when the text overflows, which also keeps totalrow-row
		// above zero for the division below.
		if((spx!=null)&&(totalrow>row)){
			spx.setAction(systemhelp, true);
			// The knob travels the track height minus its own 14 pixels; with a 214-pixel track
			// and totalrow-row of 15, scoll_num 15 puts it 200 pixels below the track top.
			spx.setPosition(spx.getCollidesX(1)-4, spx.getCollidesY(1)+(spx.getCollidesHeight(1)-scoll_kh)*scoll_num/(totalrow-row));
			spx.setAction(60, true);
			spx.paint(g);
			spx.setPosition(0, 0);
		}
	}

	
	/**
	 * Draws the volume screen: the top half of soundImage is the empty bar, and the bottom half is
	 * clipped to can.soundselect fifths of its width, so a 250-pixel bar at level 3 shows 150
	 * pixels.
	 */
	public void drawGameSet(Graphics g){
		g.setColor(0xffffff);
		g.drawString("声音设置", (480 - can.bigFont.stringWidth("声音设置")) / 2, 95, 0);
		g.drawRegion(soundImage, 0,0,soundImage.getWidth(),soundImage.getHeight()/2, 0, (480-soundImage.getWidth())/2, 300, 20);
		g.drawRegion(soundImage, 0,soundImage.getHeight()/2,can.soundselect*soundImage.getWidth()/5,soundImage.getHeight()/2, 0, (480-soundImage.getWidth())/2, 300, 20);
		arrows.setAction(0, true);
		// The arrows shift 6 pixels on every third Control tick to make them jiggle; the right
		// arrow is hidden at the top level 5 and the left at level 0.
		arrows.setPosition((soundframe%3==0)?360:354, 360);
		if(can.soundselect<5) arrows.paint(g);
		arrows.setAction(1, true);
		arrows.setPosition((soundframe%3==0)?106:112, 360);
		if(can.soundselect>0) arrows.paint(g);
	}
	
	/**
	 * Draws the confirmation box nearly centred vertically, a translucent rectangle under it, and
	 * the prompt text centred on screen.
	 */
	public void drawBackAffirm(Graphics g) {
		spx.setAction(SpxtitleFrame, true);
		spx.setPosition(0, (640 - (spx.getCollidesHeight(0)+15)) / 2);
		can.drawRGBRect(g, spx.getCollidesX(0), spx.getCollidesY(0),
				spx.getCollidesWidth(0), spx.getCollidesHeight(0), 0x800B3140);
		spx.paint(g);
		g.setColor(0xffffff);
		g.drawString(second_affirm_str, (480 - can.bigFont.stringWidth(second_affirm_str)) / 2, (640-can.getFontHeight()) / 2, 0);
		spx.setPosition(0, 0);
	}

	
	/**
	 * Draws the shared background, then the screen for the current state; the confirmation box is
	 * drawn last so it covers the menu or slot list.
	 */
	@Override
	public void paint(Graphics g) {
		drawBackground(g);
		switch (state) {
		case normal:

			// Frames 0 to 5 of this action highlight the menu rows, so the frame is select minus
			// one.
			spx.setAction(systemselect, true);
			switch (select) {
			case Resume_Game:
				spx.setFrame(0);
				break;
			case save:
				spx.setFrame(1);
				break;
			case load:
				spx.setFrame(2);
				break;
			case helpinfo:
				spx.setFrame(3);
				break;
			case gameset:
				spx.setFrame(4);
				break;
			case quit:
				spx.setFrame(5);
				break;
			}
			spx.paint(g);
			if (second_affirm) {
				drawBackAffirm(g);
			}
			break;
		case save:
			spx.setAction(systemsaveorloadframe, true);
			spx.setFrame(fselect);
			spx.paint(g);
			// Actions 83 and 84 overlay the save and the load title on the slot frame.
			spx.setAction(83, true);
			spx.paint(g);
			drawSave_or_Load(g);
			if (second_affirm) {
				drawBackAffirm(g);
			}
			break;
		case load:
			spx.setAction(systemsaveorloadframe, true);
			spx.setFrame(fselect);
			spx.paint(g);
			spx.setAction(84, true);
			spx.paint(g);
			drawSave_or_Load(g);
			if (second_affirm) {
				drawBackAffirm(g);
			}
			break;
		case helpinfo:
			// 游戏帮助可以不用二次确认
			drawHelp(g);
			break;
		case gameset:
			drawGameSet(g);
			break;
		}
	}    
	
	/**
	 * Counter of Control ticks since init; it climbs from -1 and stops at 10, and the save
	 * screen's touch back button is ignored until then, so a touch that opened the menu is not
	 * taken as a back press.
	 */
	private static final int MAX_WAIT_AFTER_IN_SYSTEM=10;//一次过后，再输入的等待时间
	private int clockWaitAfterInSystem=-1;//一次过后，再输入的等待时间
	@Override
	public void Control() {
		soundframe++;
		if(soundframe>1000){
			soundframe=0;
		}
		if(clockWaitAfterInSystem!=MAX_WAIT_AFTER_IN_SYSTEM){
			clockWaitAfterInSystem++;
		}
	}
	
	/**
	 * Refreshes the slot times and then the names; every path into the save or load screen calls
	 * both, because leaving those screens nulls the SystemTime rows.
	 */
	public void updateSystemTime() {
		for (int i = 0; i < save_total; i++) {
			SystemTime[i] = can.getSaveTime(i);
		}
	}
	public void update_loadname(){
		for (int i=0;i<save_total;i++){
			loadname[i] = can.getSaveName(i);
		}
	}
	
	// 数字键2/8/4/6/5 映射为 上(-1)/下(-2)/左(-3)/右(-4)/确定(-5)
	@Override
	public void keyPressed(int keyCode) {
		if(keyCode == 50){
			keyCode = -1;
		}else if(keyCode == 56){
			keyCode = -2;
		}else if(keyCode == 52){
			keyCode = -3;
		}else if(keyCode == 54){
			keyCode = -4;
		}else if(keyCode == 53){
			keyCode = -5;
		}
		switch (state) {
		case normal:
			switch (keyCode) {
			case -7:
				// On the main list, back first clears a pending prompt and otherwise closes the
				// menu, as does confirming Resume_Game.
				if (second_affirm) {
					second_affirm = false;
				} else {
					canfree = true;
				}
				break;
			case -1:
				if (!second_affirm) {
					select--;
					if (select < Resume_Game) {
						select = Resume_Game;
					}
				}
				break;
			case -2:
				if (!second_affirm) {
					select++;
					if (select > quit) {
						select = quit;
					}
				}
				break;
			case -5:
			case -6:
				switch (select) {
				case Resume_Game:
					if (second_affirm) {
						second_affirm = false;
					} else {
						canfree = true;
					}
					break;
				case save:
					updateSystemTime();
					update_loadname();
					state = save;
					break;
				case load:
					updateSystemTime();
					update_loadname();
					state = load;
					break;
				case helpinfo:
					state = helpinfo;
					break;
				case gameset:
					state = gameset;
					break;
				case quit:
					// Quitting takes two confirms: the first shows the prompt, the second sets
					// can.state to 20 and starts the loading screen with its percent reset.
					if (second_affirm) {
						can.state = 20;
						can.showLoading();
						can.loadpercent = 0;
					} else {
						second_affirm_str="确定回主菜单";
						second_affirm = true;
					}
					break;
				}
				break;
			}
			break;
		case save:
			switch (keyCode) {
			case -7:
				if (second_affirm) {
					second_affirm = false;
				} else {
					// Leaving the slot screen forgets the slot data; when the screen was opened by
					// setOnlySave, back closes the whole menu instead of returning to the list.
					for (int i = 0; i < save_total; i++) {
						SystemTime[i] = null;
					}
					if (isOnlySave) {
						canfree = true;
					} else {
						state = normal;
					}
				}
				break;
			case -1:
				if (!second_affirm) {
					fselect--;
					if (fselect < 0) {
						fselect = 2;
					}
				}
				break;
			case -2:
				if (!second_affirm) {
					fselect++;
					if (fselect > 2) {
						fselect = 0;
					}
				}
				break;
			case -6:
			case -5:
				// An empty slot is saved at once; an occupied one asks first and saves on the next
				// confirm. Either way times and names are re-read so the list shows the new save.
				if (SystemTime != null) {
					if (SystemTime[fselect] != null) {
						if (second_affirm) {
							can.save(fselect);
							updateSystemTime();
							update_loadname();
							second_affirm = false;
							can.addMessage("存档完毕");
						} else {
							second_affirm_str="确定覆盖存档";
							second_affirm = true;
						}
					} else {
						can.save(fselect);
						updateSystemTime();
						update_loadname();
						can.addMessage("存档完毕");
					}
				}
				break;
			}
			break;
		case load:
			switch (keyCode) {
			case -7:
				if (second_affirm) {
					second_affirm = false;
				} else {
					for (int i = 0; i < save_total; i++) {
						SystemTime[i] = null;
					}
					state = normal;
				}
				break;
			case -1:
				if (!second_affirm) {
					fselect--;
					if (fselect < 0) {
						fselect = 2;
					}
				}
				break;
			case -2:
				if (!second_affirm) {
					fselect++;
					if (fselect > 2) {
						fselect = 0;
					}
				}
				break;
			case -6:
			case -5:
				if (SystemTime != null) {
					// Loading needs a filled slot and a second confirm; then loadFlag is set, the
					// loading screen starts and can.state becomes 19, while fselect keeps the
					// chosen slot for getFSelect.
					if (SystemTime[fselect] != null) {
						if (second_affirm) {
							loadFlag = true;
							can.showLoading();
							can.loadpercent = 0;
							can.state = 19;
							second_affirm = false;
						} else {
							second_affirm_str="确定读取存档";
							second_affirm = true;
						}
					} else {
						can.addMessage("无存档读取");
					}
				}
				break;
			default:
				break;
			}
			break;
		case helpinfo:
			switch (keyCode) {
			case -7:
				scoll_num=0;
				state = normal;
				break;
			case -1:
				scoll_num--;
				// When all lines fit, scrolling stays at 0; otherwise up stops at the first line.
				if(row>=totalrow ||scoll_num<0){scoll_num=0;
				}
				break;
			case -2:
				if(row>=totalrow) scoll_num=0;
				else {
					scoll_num++;
					// Down stops once the last line is on screen, e.g. 25 lines in a 10-line
					// window stop at scoll_num 15.
					if(scoll_num>(totalrow-row)) scoll_num=totalrow-row;
				}
				break;
			}
			break;
			
		case gameset:
			switch (keyCode) {
			case -7:
				state = 0;
				break;
			case -3:
				// Volume level runs from 0 to 5 and is passed to the player as level times 20, so
				// 0 to 100; reaching 0 stops the sound instead of setting a level.
				can.soundselect--;
				if(can.soundselect<=0){
					can.soundselect=0;
					can.stop();
				}else{
					can.music.setLevel(can.soundselect*20);
				}
				break;
			case -4:
				can.soundselect++;
				if(can.soundselect>5){
					can.soundselect=5;
				}
				// Stepping up from 0 to 1 restarts the sound before its level is set to 20.
				if(can.soundselect==1){
					can.playSound();
				}
				can.music.setLevel(can.soundselect*20);
				break;
			}
			break;
		}
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	@Override
	public void pointerPressed(int x, int y) {
	}

	@Override
	public void pointerReleased(int x, int y) {
	}
	/**
	 * Touch handler, run without coordinates: it reads can.s_touchPressed and tests the pointer
	 * against the TouchIndex rectangles in order, so only the first matching rectangle acts.
	 */
	public void pointerPressed() {
		switch (state) {
		case normal:
			// A tap on a row that is not highlighted only selects it; a tap on the highlighted row
			// activates it, and the break then leaves the whole state switch.
			if (can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SELECT_X, TouchIndex.SYSTEM_SELECT_Y1,
				TouchIndex.SYSTEM_SELECT_W, TouchIndex.SYSTEM_SELECT_H)) {				
					if (!second_affirm) {
						if (select==Resume_Game) {
							if (!second_affirm) {
								canfree = true;
							}
							break;
						}
						else select = Resume_Game;
					}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SELECT_X, TouchIndex.SYSTEM_SELECT_Y2,
				TouchIndex.SYSTEM_SELECT_W, TouchIndex.SYSTEM_SELECT_H)) {				
					if (!second_affirm) {
						if (select==save) {							
							updateSystemTime();
							update_loadname();
							state = save;
							break;
						}
						else select = save;
					}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SELECT_X, TouchIndex.SYSTEM_SELECT_Y3,
				TouchIndex.SYSTEM_SELECT_W, TouchIndex.SYSTEM_SELECT_H)) {				
					if (!second_affirm) {
						if (select==load) {							
							updateSystemTime();
							update_loadname();
							state = load;
							break;
						}
						else select = load;
					}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SELECT_X, TouchIndex.SYSTEM_SELECT_Y4,
				TouchIndex.SYSTEM_SELECT_W, TouchIndex.SYSTEM_SELECT_H)) {				
					if (!second_affirm) {
						if (select==helpinfo) {							
							state = helpinfo;
							break;
						}
						else select = helpinfo;
					}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SELECT_X, TouchIndex.SYSTEM_SELECT_Y5,
				TouchIndex.SYSTEM_SELECT_W, TouchIndex.SYSTEM_SELECT_H)) {				
					if (!second_affirm) {
						if (select==gameset) {							
							state = gameset;
							break;
						}
						else select = gameset;
					}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SELECT_X, TouchIndex.SYSTEM_SELECT_Y6,
				TouchIndex.SYSTEM_SELECT_W, TouchIndex.SYSTEM_SELECT_H)) {				
					// The quit row is tested only while no prompt is open, so a second tap here
					// opens the prompt again rather than quitting; quitting is confirmed through
					// the left pad.
					if (!second_affirm) {
						if (select==quit) {
							if (second_affirm) {
								can.state = 20;
								can.showLoading();
								can.loadpercent = 0;
							} else {
								second_affirm_str="确定回主菜单";
								second_affirm = true;
							}
							break;
						}
						else select = quit;
					}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
					TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
				// The left pad works as confirm: with a prompt open it carries out the only prompt
				// this screen shows, the return to the main menu, and otherwise acts on the
				// highlighted row.
				if (second_affirm) {
					can.state = 20;
					can.showLoading();
					can.loadpercent = 0;
				} else {
					switch (select) {
					case Resume_Game:
						if (second_affirm) {
							second_affirm = false;
						} else {
							canfree = true;
						}
						break;
					case save:
						updateSystemTime();
						update_loadname();
						state = save;
						break;
					case load:
						updateSystemTime();
						update_loadname();
						state = load;
						break;
					case helpinfo:
						state = helpinfo;
						break;
					case gameset:
						state =gameset;
						break;
					case quit:
						if (second_affirm) {
							can.state = 20;
							can.showLoading();
							can.loadpercent = 0;
						} else {
							second_affirm_str="确定回主菜单";
							second_affirm = true;
						}
						break;
					}
				}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
				// The right pad works as back: it closes an open prompt, otherwise the menu.
				if (second_affirm) {
					second_affirm = false;
				} else {
					canfree = true;
				}
			}
			break;
		case save:
			// As on the main list, the first tap on a slot selects it and a tap on the selected
			// slot saves it, asking first when the slot is filled; the confirmed save itself only
			// happens through the left pad.
			if (can.s_touchPressed&&can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y1,
					TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {				
					if (!second_affirm) {
						if (fselect==0) {							
									if (SystemTime != null) {
										if (SystemTime[fselect] != null) {		
												second_affirm_str = "覆盖存档，原存档的信息将丢失";
												second_affirm = true;
										} else {
											can.save(fselect);
											updateSystemTime();
											update_loadname();
											boolean result = true;
											if(result){
												can.addMessage("存档完毕");
											}else{
												can.addMessage("无法存档，请检查手机内存和sd卡");
											}
										}
							}
						}
						else fselect = 0;
				}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y2,
					TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {				
					if (!second_affirm) {
						if (fselect==1) {
									if (SystemTime != null) {
										if (SystemTime[fselect] != null) {
												second_affirm_str = "覆盖存档，原存档的信息将丢失";
												second_affirm = true;
										} else {
											can.save(fselect);
											updateSystemTime();
											update_loadname();
											can.addMessage("存档完毕");
										}
							}
						}
						else fselect = 1;
				}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y3,
					TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {				
					if (!second_affirm) {
						if (fselect==2) {
									if (SystemTime != null) {
										if (SystemTime[fselect] != null) {
												second_affirm_str = "覆盖存档，原存档的信息将丢失";
												second_affirm = true;
										} else {
											can.save(fselect);
											updateSystemTime();
											update_loadname();
											can.addMessage("存档完毕");
										}
							}
						}
						else fselect = 2;
				}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
					TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
				// Left pad on the slot screen does what the confirm key does there.
				if (SystemTime != null) {
					if (SystemTime[fselect] != null) {
						if (second_affirm) {
							can.save(fselect);
							updateSystemTime();
							update_loadname();
							second_affirm = false;
							can.addMessage("存档完毕");
						} else {
							second_affirm_str = "覆盖存档，原存档的信息将丢失";
							second_affirm = true;
						}
					} else {
						can.save(fselect);
						updateSystemTime();
						update_loadname();
						can.addMessage("存档完毕");
					}
				}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
				// Back is ignored here until clockWaitAfterInSystem has counted up to 10, i.e.
				// until 11 Control ticks after init.
				if(clockWaitAfterInSystem>=MAX_WAIT_AFTER_IN_SYSTEM){
				if (second_affirm) {
					second_affirm = false;
				} else {
					for (int i = 0; i < save_total; i++) {
						SystemTime[i] = null;
					}
					if (isOnlySave) {
						canfree = true;
					} else {
						state = normal;
					}
				}
			}
			}
			break;
		case load:
			// Slot taps on the load screen never load directly: a tap on the selected filled slot
			// only opens the prompt, and the left pad confirms it.
			if (can.s_touchPressed&&can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y1,
					TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {
				if (!second_affirm) {
					if (fselect==0) {							
							if (SystemTime != null) {
									if (SystemTime[fselect] != null) {
										second_affirm_str="确定读取存档";
										second_affirm = true;
									} else {
										can.addMessage("无存档读取");
									}
							}
						}
				else fselect = 0;
			}
		}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y2,
					TouchIndex.LOAD_W, TouchIndex.LOAD_H)){
				if (!second_affirm) {
					if (fselect==1) {
								if (SystemTime != null) {
									if (SystemTime[fselect] != null) {
										second_affirm_str="确定读取存档";
										second_affirm = true;
									} else {
										can.addMessage("无存档读取");
									}
						}
					}
					else fselect = 1;
				}
			}
			else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y3,
					TouchIndex.LOAD_W,TouchIndex.LOAD_H)){
				if (!second_affirm) {
					if (fselect==2) {
								if (SystemTime != null) {
									if (SystemTime[fselect] != null) {
										second_affirm_str="确定读取存档";
										second_affirm = true;
									} else {
										can.addMessage("无存档读取");
									}
						}
					}
					else fselect = 2;
				}
			}
			
		else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
				TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
			if (SystemTime != null) {
				if (SystemTime[fselect] != null) {
					if (second_affirm) {
						loadFlag = true;
						can.showLoading();
						can.loadpercent = 0;
						can.state = 19;
						second_affirm = false;
					} else {
						second_affirm_str="确定读取存档";
						second_affirm = true;
					}
				} else {
					can.addMessage("无存档读取");
				}
			}
		}
		else if (can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
				TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
			if (second_affirm) {
				second_affirm = false;
			} else {
				for (int i = 0; i < save_total; i++) {
					SystemTime[i] = null;
				}
				state = normal;
			}
		}
		break;
		case helpinfo:
			 // Help scroll buttons reuse the key handler with the up and down codes so the same
			 // limits apply.
			 if(can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_HELP_UP_X, TouchIndex.SYSTEM_HELP_UP_Y, 
					TouchIndex.SYSTEM_HELP_UP_W, TouchIndex.SYSTEM_HELP_UP_H)){
				keyPressed(-1);
			}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_HELP_UP_X, TouchIndex.SYSTEM_HELP_DOWN_Y, 
					TouchIndex.SYSTEM_HELP_UP_W, TouchIndex.SYSTEM_HELP_UP_H)){
				keyPressed(-2);
			}
			// Tested separately from the scroll buttons, so a touch counted as both would scroll
			// and then leave.
			if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
				scoll_num=0;
				state=normal;
			}
			break;
		case gameset:
			// Same volume steps and limits as the left and right keys.
			if(can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SET_LEFT_X, TouchIndex.SYSTEM_SET_LEFT_Y, 
					TouchIndex.SYSTEM_SET_LEFT_W, TouchIndex.SYSTEM_SET_LEFT_H)){
				can.soundselect--;
				if(can.soundselect<=0){
					can.soundselect=0;
					can.stop();
				}else{
					can.music.setLevel(can.soundselect*20);
				}
			}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.SYSTEM_SET_RIGHT_X, TouchIndex.SYSTEM_SET_LEFT_Y, 
					TouchIndex.SYSTEM_SET_LEFT_W, TouchIndex.SYSTEM_SET_LEFT_H)){
				can.soundselect++;
				if(can.soundselect>5){
					can.soundselect=5;
				}
				if(can.soundselect==1){
					can.playSound();
				}
				can.music.setLevel(can.soundselect*20);
			}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
				state=normal;
			}
			break;
		}
	}
	
	public int getFSelect() {
		return fselect;
	}

	public boolean getLoadFlag() {
		return loadFlag;
	}

	public boolean getExitFlag() {
		return exitflag;
	}

	/*只打开存档界面，返回时直接退出系统界面*/
	private boolean isOnlySave;
	/**
	 * Opens the menu straight on the save screen with fresh slot data; because isOnlySave is set,
	 * backing out of it closes the menu rather than showing the main list.
	 */
	public void setOnlySave() {
		updateSystemTime();
		update_loadname();
		state = save;
		isOnlySave = true;
}
}
