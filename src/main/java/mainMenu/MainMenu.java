/*
 * Runs the game's main menu screen. paint and Control run every frame, and keyPressed and the
 * no-argument pointerPressed handle input. All of them switch on second_state, which picks the
 * sub-screen: the item menu (NORMAL), save loading, sound settings, scrolling help or about text,
 * or the group scroll scene. The sub-screens share select, fselect, the scroll fields and
 * second_affirm; second_affirm makes the next confirm carry out a pending quit, start or load.
 * init loads resources once from the constructor, start resets the screen and enables touch, and
 * free or finish releases resources.
 */
package mainMenu;

import Group.Group_2;

import com.galnoRix.SusieGameAndroid;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.BaseClass;
import main.ImgFont;
import main.SpriteX;
import main.TouchIndex;
import main.can;

import smsSend.Config;

import terry.BasicSprite;
import terry.Battle;

public class MainMenu extends BaseClass{

	/**
	 * Counts pointerPressed calls to swallow after start. It stays -1 until start sets it to
	 * MAX_CLOCK_WAIT. With 3, the first three calls only count it down 3→2→1→0, and the fourth
	 * call is handled.
	 */
	private int clockWait = -1;
	private final int MAX_CLOCK_WAIT = 3;
	private final int MENU = 0;
	/**
	 * Set to 10 so it never equals the sub-screen ids 1 to 5 that second_state also holds.
	 */
	private final int NORMAL = 10;
	/**
	 * 7 menu items when Config.isHaveMoreGame is set, otherwise 6.
	 */
	static final int SUM_OF_MENU = Config.isHaveMoreGame ? 7 : 6;
	

	private Group_2 group;

	public static SpriteX spxMenu;			// 主界面图片
	public static SpriteX spxLogo;			// logo图片;
	private SpriteX spxAffirm;				// 提示菜单图片;
	private SpriteX spxscroll;				// 公告滚动图片

	/**
	 * Static, so it is shared by all instances; start and init reset it to START. The confirm
	 * handlers read it to decide which sub-screen or action a press opens.
	 */
	static int select;					// 主界面图片菜单选择下标
	/**
	 * One row per save slot. A null row means the slot is empty: drawload then shows a
	 * placeholder, and the load handlers show a message instead of loading.
	 */
	private int[][] SystemTime;			// 存档时间，由5位组成（年月日时分）
	private int fselect;				// 选择读取哪个存档
	private int state;					// 切换帮助界面的状态

	private MenuImg menuImg;

	private final int START = 0;
	private final int LOAD = 1;
	private final int MORE = 6;
	private final int SET = 2;
	private final int HELP = 3;
	private final int ABOUT = 4;
	private final int GROUP = 5;
	private final int MOREGAME = 6;
	/**
	 * Lies outside the 0 to 6 item range; the touch handlers also test select against the literal
	 * 80.
	 */
	private final int QUIT = 80;

	SpriteX spxEndXieMu;

	private String helpstr;
	private int helpx;
	private int helpy;
	private int helpw;
	private int helph;
	private int col;
	private int row;
	private int totalrow;
	/**
	 * Index into hv of the first visible help line, kept between 0 and totalrow - row.
	 */
	private int scoll_num;
	/**
	 * While true, a confirmation box is drawn. The next confirm performs the pending action, and
	 * back only clears the flag.
	 */
	private boolean second_affirm;
	private String second_affirm_str;
	private int second_state = NORMAL;
	private String[] loadname;
	private boolean loadFlag;
	private Image title;
	
	private SpriteX arrows;
	private BasicSprite b_frame_spx;
	private int spxLogo_y;
	private int spy;
	private SpriteX spxButterfly;
	private Image soundImage;
	private ImgFont imgFontNum;
	private ImgFont imgFont;
	private boolean isTouch;
	/**
	 * Set by a second QUIT confirm made by touch. drawBackAffirm then paints a black screen with
	 * 确认 and 退出 labels, and the next QUIT press quits.
	 */
	private boolean moreGame;
	private Cover cover;
	private Image splogo;
	private final int save_total = 3;
	private Image imgQQGame;
	private boolean isNewGame;
	private Vector hv = new Vector();
	public final int SpxtitleFrame = 35;
	/**
	 * Centre of the fixed 480x640 layout; used to place the scroll and butterfly animations.
	 */
	private int offset_x = 480 / 2;
	private int offset_y = 640 / 2;

	public MainMenu() {
		init();
	}

	/**
	 * Called each time the menu is shown. It rebuilds menuImg if finish dropped it, resets the
	 * group scene and restarts the menu music. Touch is enabled, but clockWait discards the first
	 * few presses.
	 */
	public void start() {
		isTouch = true;
		isNewGame = false;
		clockWait = MAX_CLOCK_WAIT;
		state = MENU;
		second_state = NORMAL;
		select = START;
		can.music_index = 67108864;
		can.playSound();
		if (menuImg == null) {
			menuImg = new MenuImg();
		}
		group.reset();
		menuImg.start();
	}
	
	/**
	 * 初始化主菜单资源
	 */
	private void init() {
		// Touch stays disabled until start runs.
		isTouch = false;
		isNewGame = false;
		second_state = NORMAL;
		select = START;

		cover = new Cover();

		// spxMenu is static and only built when null, so it is reused by later instances; spxLogo
		// is rebuilt every time.
		if (spxMenu == null) {
			spxMenu = new SpriteX(
					can.loadSprCach("/sprite/" + can.getName(16777269) + ".sprite"),
					can.loadImageCach("/pngL/" + can.getName(33554489) + ".png"));
		}

		spxLogo = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777387) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554612) + ".png"));
		
		menuImg = new MenuImg();

		spxAffirm = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(16777235) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554455) + ".png"));

		spxscroll = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(16777263) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554567) + ".png"));
		// The scroll starts on action 4 with cycling off. paint and Control play it through once
		// over any sub-screen until Endcycle is set.
		spxscroll.setCycle(false);
		spxscroll.setAction(4, true);
		spxscroll.setPosition(offset_x, offset_y);
		
		// The help frame sprite reuses spxMenu's data. Action 2 is its resting action; HELP and
		// ABOUT switch it to 7 and set it back to 2 on exit.
		b_frame_spx = new BasicSprite(spxMenu);
		b_frame_spx.setPlayCount(-1);
		b_frame_spx.setActionId(2);
		
		soundImage = can.loadImageCach("/pngL/" + can.getName(301989894) + ".png");
		
		// save_total rows of five time fields each, filled by updateSystemTime.
		SystemTime = new int[save_total][5];
		loadname = new String[save_total];
		// The number font holds only the characters needed for save timestamps.
		imgFontNum = new ImgFont("0123456789/:".toCharArray(), 14, 20, "/pngL/" 
				+ can.getName(301989898) + ".png");
		// The character set for the name font comes from a table file, in the same order as the
		// glyphs in the image.
		imgFont = new ImgFont(Battle.readTbl("/tbl/" + can.getName(301989900) + ".tbl").toCharArray(), 26, 26, "/pngL/" + can.getName(301989899) + ".png");
		spxButterfly = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(16777312) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554493) + ".png")
				);
		spxButterfly.setAction(2, true);
		spxButterfly.setCycle(false);
		arrows = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(16777379) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554602) + ".png"));
		// Both start at the bottom edge; the group scene in Control moves them by 10 pixels per
		// frame.
		spy = 640;
		spxLogo_y = 640;
		// If either image is missing, the stack trace is printed and the field stays null.
		try {
			title = Image.createImage("/title.png");
			splogo = Image.createImage("/splogo.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		spxEndXieMu = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(16777298) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554604) + ".png")
			);
		spxEndXieMu.setAction(0, true);
		can.music_index = 67108864;
		can.playSound();
		group = new Group_2();
		imgQQGame = null;
		// imgQQGame stays null if the image cannot be loaded.
		try {
			imgQQGame = Image.createImage("/qqGame.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void free() {
		SystemTime = null;
		loadname = null;
		if (imgFont != null) {
			imgFont.clear();
			imgFont = null;
		}
		if (imgFontNum != null) {
			imgFontNum.clear();
			imgFontNum = null;
		}
		if (imgQQGame != null) {
			imgQQGame.dispose();
			imgQQGame = null;
		}
		second_affirm_str = null;
		helpstr = null;
		if (hv != null) {
			hv.removeAllElements();
			hv = null;
		}
		can.freeSprCach(spxAffirm, true);
		can.freeSprCach(spxscroll, true);
		can.freeSprCach(spxButterfly, true);
		can.freeSprCach(arrows, true);
		b_frame_spx = null;
		can.freeImageCach(soundImage, true);
		can.freeSprCach(spxEndXieMu, true);
		title = null;
		splogo = null;
		
		menuImg.free();
		menuImg = null;
		
		cover.free();
		cover = null;
		
		group.free();
		group = null;
	}

	@Override
	public void paint(Graphics g) {
		// The cover is drawn first, underneath every sub-screen.
		cover.paint(g);
		switch (state) {
		case MENU:
			switch (second_state) {
				case LOAD:
					drawload(g);
					break;
				case SET:
					drawSet(g);
					break;
				case HELP:
					drawHelp(g, true);
					break;
				case ABOUT:
					drawHelp(g, false);
					break;
				case GROUP:
					drawGroup(g);
					break;
				case NORMAL:
					drawMenu(g);
					break;
			}
		
		break;
		}
		// The opening scroll and the butterfly are drawn on top of any sub-screen until each
		// finishes its single pass.
		if (!spxscroll.Endcycle && spxscroll.getAction() == 4) {
			spxscroll.paint(g);
		}
		if (!spxButterfly.Endcycle) {
			spxButterfly.setPosition(offset_x, offset_y);
			spxButterfly.paint(g);
		}
	}

	/**
	 * Clears the screen to white and plays the scroll at the centre. The group contents appear
	 * only after the scroll's pass has ended.
	 */
	public void drawGroup(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, 480, 640);
		spxscroll.setPosition(offset_x, offset_y);
		spxscroll.paint(g);
		if (spxscroll.Endcycle) {
			group.paint(g);
		}


		// Places the back image 60 pixels in from the right edge and 40 pixels up from the bottom,
		// measured from its own size.
		g.drawImage(can.back, 480 - can.back.getWidth() - 60, 640 - can.back.getHeight() - 40, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the menu items and the logo. When a confirmation is pending, it overlays the box and
	 * adds the back icon (spxMenu action 6 at 460,620), except in moreGame mode, which has its own
	 * labels.
	 */
	public void drawMenu(Graphics g) {
		menuImg.paint(g);
		cover.paintLogo(g);
		if (second_affirm) {
			drawBackAffirm(g);
			if (moreGame == false) {
				spxMenu.setAction(6, true);
				spxMenu.paint(g, 460, 620);
			}
		}
	}
	
	/**
	 * Advanced by Control during the group scene up to 4510, and reset to 0 when the scene opens.
	 */
	int xieMuY;
	public void drawload(Graphics g) {
		
		// Draws the background (action 3), then the highlight for slot fselect (action 4, frame
		// fselect) with a tinted rectangle filling its collision box.
		spxMenu.setAction(3, true);
		spxMenu.paint(g);
		spxMenu.setAction(4, true);
		spxMenu.setFrame(fselect);
		can.drawRGBRect(g, spxMenu.getCollidesX(0), spxMenu.getCollidesY(0), spxMenu
				.getCollidesWidth(0), spxMenu.getCollidesHeight(0), 0x800B3140);
		spxMenu.paint(g);

		if (SystemTime != null) {
			for (int i = 0; i < save_total; i++) {
				if (SystemTime[i] != null) {
					String str;
					// Only the minute field is padded: minute 5 prints as ":05", minute 12 as
					// ":12". Fields are joined as [0]/[1]/[2] [3]:[4].
					if (SystemTime[i][4] > 9) {
						str = SystemTime[i][0] +
							  "/"+SystemTime[i][1] + "/" + SystemTime[i][2] + " "+SystemTime[i][3] + 
							  ":" + SystemTime[i][4];
					} else {
						str = SystemTime[i][0] +
						  "/"+SystemTime[i][1] + "/" + SystemTime[i][2] + " "+SystemTime[i][3] + 
						  ":" + "0" + SystemTime[i][4];
					}
					if (loadname[i] != null) {
						// Slot rows are 110 pixels apart. Names are centred at 26 pixels per
						// character, so a 4-character name starts at x = (480 - 104) / 2 = 188.
						imgFont.drawYellowString(g, loadname[i], (480 - 26 * loadname[i].length())/2, i * 110 + 180, Graphics.LEFT, 16);
					}
					// Centred at 12 pixels per character: a 15-character time string starts at x =
					// (480 - 180) / 2 = 150.
					imgFontNum.drawYellowString(g, str, (480 - str.length() * 12) / 2, (110 * i + 210), Graphics.LEFT, 16);
				} else {
					// An empty slot shows 存档 plus its 1-based number, with a blank time
					// placeholder under it.
					can.drawRimString(g, "存档"+(i+1), (480 - can.bigFont.stringWidth("存档"+(i+1))) / 2, i * 110 + 170, 0xffcc42, 0x000000, 20);
					can.drawRimString(g, "_ _ / _ _", (480 - can.bigFont.stringWidth("_ _ / _ _")) / 2, i * 110 + 210, 0xffcc42, 0x000000, 20);
				}

			}
		}
		
		spxMenu.setAction(6, true);
		spxMenu.paint(g, 460, 620);
		if (second_affirm) {
			drawBackAffirm(g);
		}

		// The can.duihao icon sits in the bottom-left corner, 1 pixel in from the edges.
		g.drawImage(can.duihao, 1, 640 - can.duihao.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
	}

	public void drawSet(Graphics g) {
		g.setColor(0x000000);
		can.drawRimString(g, "声音设置", (480 - can.bigFont.stringWidth("声音设置")) / 2, 190, 0xffcc42, 0x000000, 20);
		// soundImage holds two stacked halves: the top half is the empty bar and the bottom half
		// is the fill. The fill is drawn soundselect/5 of the image width, so a 300-pixel bar at
		// level 3 shows 180 pixels of fill.
		g.drawRegion(soundImage, 0, 0, soundImage.getWidth(), soundImage.getHeight()/2, 0, 
				(480 - soundImage.getWidth())/2, 300, 20);
		
		g.drawRegion(soundImage, 0, soundImage.getHeight()/2, 
				can.soundselect * soundImage.getWidth()/5, soundImage.getHeight()/2, 0, 
				(480 - soundImage.getWidth())/2, 300, 20);
		arrows.setAction(0, true);
		// The arrows shift 6 pixels on every third frame to make them bob. The right arrow is
		// hidden at level 5 and the left arrow at level 0.
		arrows.setPosition(soundframe%3 == 0 ? 360 : 354, 360);
		if (can.soundselect < 5) {
			arrows.paint(g);
		}
		
		arrows.setAction(1, true);
		arrows.setPosition(106, 360);
		arrows.setPosition(soundframe%3 == 0 ? 106 : 112, 360);
		if (can.soundselect > 0) {
			arrows.paint(g);
		}
		
		spxMenu.setAction(3, true);
		spxMenu.paint(g);
		spxMenu.setAction(6, true);
		spxMenu.paint(g, 460, 620);
	}
	/**
	 * Incremented in Control while select is SET, and wrapped to 0 once it passes 1000.
	 */
	int soundframe = 0;
	public void drawHelp(Graphics g, boolean help_about) {
		spxMenu.setAction(3, true);
		spxMenu.paint(g);
		can.drawRGBRect(g, 0, 0, 480, 640, 0);
		// The frame sprite is clipped to show only the side where more text exists. At the top,
		// only the lower half shows; at the end, only the upper half; when all text fits, a 1x1
		// clip hides it; in between, the whole frame shows.
		if (scoll_num == 0 && scoll_num == totalrow - row ) {
			g.setClip(0, 0, 1, 1);
		} else if (scoll_num == 0) {
			g.setClip(0, 640/2, 480, 640/2);
		} else if (scoll_num == totalrow - row ) {
			g.setClip(0, 0, 480, 640/2);
		}
		b_frame_spx.draw(g);
		g.setClip(0, 0, 480, 640);
		if (help_about) {
			can.drawRimString(g, "游戏帮助", (480 - can.bigFont.stringWidth("游戏帮助")) / 2, helpy - can.getFontHeight(), 0xffcc42, 0x000000, 20);
		}
		// Draws row lines starting at scoll_num. help_about and the scroll limits keep row +
		// scoll_num within hv.size().
		for (int i = scoll_num; i < row + scoll_num; i++) {
			can.drawRimString(g, (String) hv.elementAt(i), helpx, helpy + (i - scoll_num)* can.getFontHeight(), 0xffffff, 0x000000, 20);
		}
		spxMenu.setAction(6, true);
		spxMenu.paint(g, 460, 620);
	}

	public void drawBackAffirm(Graphics g) {
		if(moreGame){
			g.setColor(0x000000);
			g.fillRect(0, 0, 480, 640);
			g.setColor(0xffffff);
			g.drawString("确认", 4, 640 - can.getFontHeight()-3, 0);
			g.drawString("退出", 480-can.bigFont.stringWidth("退出")-4, 640 - can.getFontHeight()-3, 0);
		}else{
			spxAffirm.setAction(2, true);
			// Left-aligns the box at x = 0 and centres it vertically, allowing 15 extra pixels
			// below its collision height.
			spxAffirm.setPosition(0, (640 - (spxAffirm.getCollidesHeight(0) + 15)) / 2);
			can.drawRGBRect(g, spxAffirm.getCollidesX(0), spxAffirm.getCollidesY(0), spxAffirm
					.getCollidesWidth(0), spxAffirm.getCollidesHeight(0), 0x800B3140);
			spxAffirm.paint(g);

			g.setColor(0xffffff);
			g.drawString(second_affirm_str, (480 - can.bigFont.stringWidth(second_affirm_str)) / 2,
					(640 - can.getFontHeight()) / 2, 0);
	
			spxMenu.setPosition(0, 0);
		}
	}

	@Override
	public void Control() {

		switch (state) {
		case MENU:
			menuImg.Control();
			
			switch (select) {
			case SET: 
				soundframe++;
				if (soundframe > 1000) {
					soundframe = 0;
				}
				break;
			case HELP:
			case ABOUT:
				if ((second_state == HELP || second_state == ABOUT)) {
					// The frame animates only while the help or about screen is actually open.
					b_frame_spx.playAction();
				}
				break;
			case GROUP:
				// The group scene starts only after the action 9 scroll has played through. Each
				// later frame moves the logo up to -166 and advances xieMuY to 4510; after that,
				// spy decreases by 10 while it is above 221. From 640, spy reaches 220 after 42
				// steps.
				if (spxscroll.getAction() == 9) {
					if (spxscroll.Endcycle) {
						group.Control();
						if (spxEndXieMu.Endcycle) {
							// When the end sprite finishes, it is restarted on action 0 without
							// cycling.
							spxEndXieMu.setAction(0, true);
							spxEndXieMu.setCycle(false);
						} else {
							if (spxLogo_y > -166) {
								spxLogo_y -= 10;
							}
							if (xieMuY < 4510) {
								xieMuY += 10;
							} else if ( spy > 221) {
								spy -= 10;
							}
						}
					} else {
						spxscroll.update();
					}
				}
			break;
			}
			break;
		
		}
		// The opening animations advance in every state, matching paint, which draws them
		// everywhere.
		if (!spxscroll.Endcycle && spxscroll.getAction() == 4) {
			spxscroll.update();
		}
		if (!spxButterfly.Endcycle) {
			spxButterfly.update();
		}
		cover.Control();
	}

	@Override
	public void keyPressed(int k) {
		// 数字键 2/8/4/6/5 映射为上/下/左/右/确认
		if (k == 50) {
			// After this mapping, -1 to -5 mean up, down, left, right and fire. Below, -6 is also
			// treated as confirm and -7 as back.
			k = -1;
		} else if (k == 56) {
			k = -2;
		} else if (k == 52) {
			k = -3;
		} else if (k == 54) {
			k = -4;
		} else if (k == 53) {
			k = -5;
		}
		switch (state) {
		case MENU:
			switch(second_state) {
			case NORMAL :
				switch (k) {
				case -6:
				case -5:
				case 53:
					switch (select) {
					// The first confirm asks; a confirm while the question is showing quits the
					// program.
					case QUIT:
						if (second_affirm) {
							can.mid.quit();
						} else {
							second_affirm_str = "确定离开游戏";
							second_affirm = true;
						}
						break;		
					
					case START:
						// Switches the canvas to its loading state with a story caption and starts
						// the loading screen.
						can.state = 17;
						can.loadpercent = 0;
						can.isLoadingStop = true;
						can.setLoadingString = "元祐元年，天浩逃入苍冥幻界，紫宸派掌门大怒，命数十精锐弟子入幻界缉拿，然而……";
							
						can.showLoading();
						break;
					case LOAD:
						// Save times and names are reloaded every time the load screen opens, so
						// it shows the current saves.
						updateSystemTime();
						update_loadname();
						second_state = LOAD;
						break;
					case SET:
						second_state = SET;
						break;
					case HELP:
						help_about(true);
						b_frame_spx.setActionId(7);
						second_state = HELP;
						break;
					case ABOUT:
						help_about(false);
						b_frame_spx.setActionId(7);
						second_state = ABOUT;
						break;
					case GROUP:
						spxscroll.setAction(9, true);
						spxscroll.setCycle(false);
						second_state = GROUP;
						// Restarts the scene counters each time the group scene is entered.
						xieMuY = 0;
						spy = 320;
						break;
					}
					break;
				}
				break;
			case LOAD :
				switch (k) {
				// Back first dismisses a pending confirmation; only a second back leaves the load
				// screen.
				case -7:
					if (second_affirm) {
						second_affirm = false;
					} else {
						second_state = NORMAL;
					}
					break;
				case -1:
					if(!second_affirm) {
						// Slot selection wraps around: up from slot 0 goes to slot 2, and down
						// from slot 2 goes to slot 0.
						fselect--;
						if(fselect < 0) {
							fselect = save_total - 1;
						} 
					}
					break;
				case -2:
					if(!second_affirm) {
						fselect++;
						if(fselect > save_total - 1) {
							fselect = 0;
						} 
					}
					break;
				case -6:
				case -5:
					// An empty slot shows a message. An occupied slot asks first; on the second
					// confirm, music stops and loadFlag is set so the caller can read getLoadFlag
					// and getFSelect, then loading state 18 begins.
					if (SystemTime != null) {
						if (SystemTime[fselect] != null) {
							if (second_affirm) {
								can.stop();
								loadFlag = true;
								can.state = 18;
								can.loadpercent = 0;
								can.showLoading();
								second_affirm = false;
							} else {
								second_affirm_str = "确定读取存档";
								second_affirm = true;
							}
						} else {
							can.addMessage("无存档读取");
						}
					}
					break;
				}
				break;
			case SET:
				switch(k) {
				case -7:
					second_state = NORMAL;
					break;
				case -4:
					// The sound level runs from 0 to 5, and the music volume is level × 20, so
					// level 3 gives 60. Raising the level from 0 to 1 restarts playback.
					can.soundselect++;
					if(can.soundselect == 1) {
						can.playSound();
					}
					if(can.soundselect > 5) {
						can.soundselect = 5;
					}
					can.music.setLevel(can.soundselect * 20);
					break;
				case -3:
					can.soundselect--;
					// Lowering the level to 0 stops the music instead of setting a zero volume.
					if(can.soundselect <= 0) {
						can.soundselect = 0;
						can.stop();
					} else {
						can.music.setLevel(can.soundselect * 20);
					}
					break;
				}
				break;
			case HELP:
			case ABOUT:
				switch(k) {
				case -7:
					scoll_num = 0;
					b_frame_spx.setActionId(2);
					second_state = NORMAL;
					break;
				case -1:
					
					// When every line fits on screen, scrolling stays pinned at 0.
					if (row >= totalrow) {
						scoll_num = 0;
						break;
					}
					scoll_num--;
					if (scoll_num < 0) {
						scoll_num = 0;
					}
					break;
				case -2:
					if (row >= totalrow) {
						scoll_num = 0;
						break;
					}
					scoll_num++;
					if (scoll_num > totalrow - row) {
						scoll_num = totalrow - row;
					}
					break;
				}
				break;
			case GROUP:
				switch (k) {

				case -7:
					second_state = NORMAL;
					break;
				}
				break;
			}
			break;
		}
	}

	public void pointerPressed() {
		// Reads the touch state from can.s_touchPressed and can.pointerInRect rather than from
		// arguments; the pointer methods that take coordinates do nothing. Each call handles at
		// most one region per sub-screen.
		if (isTouch) {
			if (clockWait > 0) {
				clockWait--;
			} else {
				switch (state) {
				case MENU:
					switch(second_state) {
					case LOAD:
						// Three slot rows. Tapping an unselected slot selects it; tapping the
						// selected slot asks for confirmation if the slot holds a save.
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y1, TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {
							if (!second_affirm) {
								if (fselect == 0) {
									if (SystemTime != null) {
										if (SystemTime[fselect] != null) {
											if (!second_affirm) {
												second_affirm_str = "确定读取存档";
												second_affirm = true;
											}
										} else {
											can.addMessage("无存档读取");
										}
									}
								} else {
									fselect = 0;
								}
							}
							break;
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y2, TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {
							if (!second_affirm) {
								if (fselect == 1) {
									if (SystemTime != null) {
										if (SystemTime[fselect] != null) {
											if (!second_affirm) {
												second_affirm_str = "确定读取存档";
												second_affirm = true;
											}
										} else {
											can.addMessage("无存档读取");
										}
									}
								} else {
									fselect = 1;
								}
							}
							break; 
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.LOAD_X, TouchIndex.LOAD_Y3, TouchIndex.LOAD_W, TouchIndex.LOAD_H)) {
							if (!second_affirm) {
								if (fselect == 2) {
									if (SystemTime != null) {
										if (SystemTime[fselect] != null) {
											if (!second_affirm) {
												second_affirm_str = "确定读取存档";
												second_affirm = true;
											}
										} else {
											can.addMessage("无存档读取");
										}
									}
								} else {
									fselect = 2;
								}
							}
							break; 
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							if (second_affirm) {
								second_affirm = false;
							} else {
								second_state = NORMAL;
							}
							break;
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
							if (SystemTime != null) {
								if (SystemTime[fselect] != null) {
									if (second_affirm) {
										can.stop();
										loadFlag = true;
										can.state = 18;
										can.loadpercent = 0;
										SusieGameAndroid.susieGame.startSmartWallAd();
										can.showLoading();
										second_affirm = false;
									} else {
										second_affirm_str = "确定读取存档";
										second_affirm = true;
									}
								} else {
									can.addMessage("无存档读取");
								}
							}
						}
						break;
					case SET:
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.SYSTEM_SET_LEFT_X, TouchIndex.SYSTEM_SET_LEFT_Y, TouchIndex.SYSTEM_SET_LEFT_W, TouchIndex.SYSTEM_SET_LEFT_H)) {
							can.soundselect--;
							if(can.soundselect <= 0) {
								can.soundselect = 0;
								can.stop();
							} else {
								can.music.setLevel(can.soundselect * 20);
							}
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.SYSTEM_SET_RIGHT_X, TouchIndex.SYSTEM_SET_LEFT_Y, TouchIndex.SYSTEM_SET_LEFT_W, TouchIndex.SYSTEM_SET_LEFT_H)) {
							can.soundselect++;
							if(can.soundselect == 1) {
								can.playSound();
							}
							if(can.soundselect > 5) {
								can.soundselect = 5;
							}
							can.music.setLevel(can.soundselect * 20);
						}
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							second_state = NORMAL;
						}
						break;
					case HELP:
					case ABOUT:
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.H_A_UP_X, TouchIndex.H_A_UP_Y, TouchIndex.H_A_UP_W, TouchIndex.H_A_UP_H)) {
							if (row >= totalrow) {
								scoll_num = 0;
								break;
							}
							scoll_num--;
							if (scoll_num < 0) {
								scoll_num = 0;
							}
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.H_A_DOWN_X, TouchIndex.H_A_DOWN_Y, TouchIndex.H_A_DOWN_W, TouchIndex.H_A_DOWN_H)) {
							if (row >= totalrow) {
								scoll_num = 0;
								break;
							}
							scoll_num++;
							if (scoll_num > totalrow - row) {
								scoll_num = totalrow - row;
							}
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							scoll_num = 0;
							b_frame_spx.setActionId(2);
							second_state = NORMAL;
						}
						break;
					case GROUP:
						// The back hit box here is shifted 25 pixels left and 20 pixels up from
						// the standard right-pad box.
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X - 25 , TouchIndex.KEY_RIGHTPAD_Y - 20, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							
							second_state = NORMAL;
						}
						break;
					case NORMAL:
						// menuImg receives the touch unless a confirmation is open.
						if (!second_affirm) {
							menuImg.pointerPressed();
						}
						// The side arrows step through the items; a tap on the menu image
						// activates the current select.
						if (can.s_touchPressed && can.pointerInRect(menuImg.arrowLeftRect)) {
							if (!second_affirm) {
								menuImg.preNumOfMenu();
							}
						} else if (can.s_touchPressed && can.pointerInRect(menuImg.arrowRightRect)) {
							if (!second_affirm) {
								menuImg.nextNumOfMenu();
							}
						} else if (can.s_touchPressed && can.pointerInRect(menuImg.menuImgRect)) {
							switch (select) {
								case START:
										can.state = 17;
										can.loadpercent = 0;
										can.isLoadingStop = true;
										can.setLoadingString = "元佑元年，天浩逃入苍冥幻界，紫宸派掌门大怒，命数十精锐弟子入幻界缉拿，然而……";
										SusieGameAndroid.susieGame.startSmartWallAd();
										can.showLoading();
									break;
								case LOAD:
									updateSystemTime();
									update_loadname();
									second_state = LOAD;
									break;
								case SET:
									second_state = SET;
									break;
								case HELP:
									help_about(true);
									b_frame_spx.setActionId(7);
									second_state = HELP;
									break;
								case ABOUT:
									help_about(false);
									b_frame_spx.setActionId(7);
									second_state = ABOUT;
									break;
								case GROUP:
									// The scroll sprite is rebuilt so its action 9 pass starts
									// from the first frame each time the scene opens.
									spxscroll = null;
									spxscroll = new SpriteX(
											can.loadSprCach("/sprite/" + can.getName(16777263) + ".sprite"),
											can.loadImageCach("/pngL/" + can.getName(33554567) + ".png"));
									spxscroll.setAction(9, true);
									spxscroll.setCycle(false);
									spxEndXieMu.setAction(0, true);
									second_state = GROUP;
									xieMuY = 0;
									spy = 640;
									spxLogo_y = 640;
									group.reset();
									break;
								case MOREGAME:
									SusieGameAndroid.openWeb(Config.webUrl);
									break;
								// Quitting by touch takes three taps: the first asks, the second
								// switches to the moreGame screen, and the third quits.
								case QUIT:
									if (moreGame) {
										can.mid.quit();
									}else {
										if (second_affirm) {
											moreGame = true;
										}else {
											second_affirm_str = "确定离开游戏";
											second_affirm = true;
										}
									}
									break;
							}
						}else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							if (select == 80) {
								if (moreGame) {
									can.mid.quit();
								}else {
									if (second_affirm) {
										second_affirm = false;
									}
								}
							}else {
								if (second_affirm) {
									second_affirm = false;
								}
							}
						}else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
							if (select == 80) {
								if (moreGame) {
									can.mid.quit();
								}else {
									if (second_affirm) {
										moreGame = true;
									}else {
										second_affirm_str = "确定离开游戏";
										second_affirm = true;
									}
								}
							}else if (select == 0){
								if (second_affirm) {
									can.state = 17;
									can.loadpercent = 0;
									can.isLoadingStop = true;
									can.setLoadingString = "元祐元年，天浩逃入苍冥幻界，紫宸派掌门大怒，命数十精锐弟子入幻界缉拿，然而……";
										
									can.showLoading();
								}
							}
						}
						break;
	
					}
					break;
					
				}
			}
		}
	}


	@Override
	public void keyReleased(int k) {
		
	}

	@Override
	public void pointerPressed(int x, int y) {
		
	}

	@Override
	public void pointerReleased(int x, int y) {
		
	}

	/**
	 * 按行宽截取帮助文本
	 */
	public void divisionHelp(int col) {
		// Splits helpstr into paragraphs at '|', wraps each one to helpw pixels in bigFont, and
		// stores the lines in hv. Two paragraphs wrapping to 3 and 2 lines give totalrow 5.
		hv.removeAllElements();
		String[] s = can.slitString(helpstr, '|');
		for (int i = 0; i < s.length; i++) {
			String[] ss = can.cutString(can.bigFont, s[i], helpw);
			for (int j = 0; j < ss.length; j++) {
				hv.addElement(ss[j]);
			}
		}
		totalrow = hv.size();
	}

	/**
	 * Becomes true once a save load has been confirmed; the caller resets it through setLoadFlag.
	 */
	public boolean getLoadFlag() {
		return loadFlag;
	}

	public void setLoadFlag(boolean loadFlag) {
		this.loadFlag = loadFlag;
	}

	/**
	 * 刷新存档时间
	 */
	public void updateSystemTime() {
		// Fills each slot's row from the canvas save data; drawload and the load handlers treat a
		// null row as an empty slot.
		for (int i = 0; i < save_total; i++) {
			SystemTime[i] = can.getSaveTime(i);
		}
	}

	/**
	 * 刷新存档时对应存档的名字
	 */
	public void update_loadname() {
		// Names are drawn only for slots whose time row is not null.
		for (int i = 0; i < save_total; i++) {
			loadname[i] = can.getSaveName(i);
		}
	}

	public int getFSelect() {
		return fselect;
	}

	/**
	 * 帮助/关于读取文本数据
	 */
	public void help_about(boolean help_about) {
		// Loads the help or about text as UTF-8 and sets the text box to 40,120 with size 420x410.
		// row is the number of lines that fit: with a 30-pixel font height, 410 / 30 gives 13. If
		// the wrapped text is shorter, row drops to totalrow so drawHelp never reads past hv.
		if (help_about) {
			try {
				helpstr = new String(can.readFile("/help.date"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				helpstr = new String(can.readFile("/about.date"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		helpx = 40;
		helpy = 120;
		helpw = 420;
		helph = 410;
		// The column count is measured with the width of one wide character.
		col = helpw / can.bigFont.charWidth('长');
		row = helph / can.getFontHeight();
		divisionHelp(col);
		if (totalrow > row) {
			row = helph / can.getFontHeight();
		} else {
			row = totalrow;
		}
	}

	/**
	 * Only MENU is handled by paint, Control and the input methods; any other value leaves them
	 * inactive.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Disables touch and releases only menuImg; start rebuilds it the next time the menu is shown.
	 */
	public void finish() {
		isTouch = false;
		if (menuImg != null) {
			menuImg.free();
			menuImg = null;
		}
	}
	
}
