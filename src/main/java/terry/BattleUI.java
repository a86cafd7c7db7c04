/*
 * Drives the player's command turn in battle: a seven-entry touch menu, item and skill sub-menus,
 * target picking with an arrow and a monster panel, plus the hero status row, the speed time line
 * and on-screen notes. control() runs each tick and, unless paused, dispatches on mainState. A
 * turn goes from READY to UICHOOSE (the menu) to UIDONE (resolve the command), with an optional
 * ROLE_CHOOSE step to pick a target, and ends in DEAD once the action is handed to Battle.
 * isFinish() reports that end and start() begins the next turn. The hero-row and label slide
 * animations pause both this dispatch and Battle's own loop through setAnimationState, and lift
 * the pause when they finish. Sprites, fonts and the note object are static, loaded once and
 * shared across instances until free() releases them.
 */
package terry;

import com.jaldevik.system.SusieRect;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.HumanEnemy;
import main.HumanHero;
import main.ImgFont;
import main.Item;
import main.Rect;
import main.Skill;
import main.SpriteX;
import main.can;

/**
 * Each tick a caller runs control() for logic and the paint methods for drawing; start() begins a
 * turn, and isFinish() turns true once the command has been handed to Battle or the UI has
 * otherwise ended.
 */
class BattleUI {

	/** 主状态常量:待机中 */
	private static final int READY = 0;
	/** 主状态常量:已结束 */
	public static final int DEAD = 1;
	/** 主状态常量:选择Ui类型 */
	static final int UICHOOSE = 2;
	/** 主状态常量:Ui选择完成 */
	static final int UIDONE = 3;
	/** 主状态常量:选择目标 */
	static final int ROLE_CHOOSE = 4;
	
	/** Ui类型常量:物理攻击 */
	static final int UI_STATE_PHIATTACK = 0;
	/** Ui类型常量:使用道具 */
	static final int UI_STATE_ITEM = 1;
	/** Ui类型常量:更换主角 */
	static final int UI_STATE_CHANGE = 2;
	/** Ui类型常量:逃跑 */
	static final int UI_STATE_ESCAPE = 3;
	/** Ui类型常量:防御 */
	static final int UI_STATE_DEFEND = 4;
	/** Ui类型常量:技能 */
	static final int UI_STATE_MAGATTACK = 5;
	/** Ui类型常量:【超】 */
	static final int UI_STATE_SUPER = 6;
	
	/**
	 * Highest menu index that has a slot in MainMenuNew's arrays, which are sized UI_STATE_MAX +
	 * 1, i.e. seven entries 0..6 with SUPER last. Any id passed to setInvalidMenuIdArray must stay
	 * in that range.
	 */
	static final int UI_STATE_MAX = UI_STATE_SUPER;
	/** 锁定的ui类型:无 */
	public static final int CHOOSE_UI_TYPE_NULL = -1;
	
	
	/**
	 * 攻击基准X坐标
	 */
	static final int UI_OPTION_X = 100;
	/**
	 * 攻击基准Y坐标
	 */
	static final int UI_OPTION_Y = 130;

	/** 帧常量:时间轴 */
	static final int SPX_UI_TIME_LINE = 0;
	/** 帧常量:游戏进入 */
	static final int SPX_UI_GAME_IN = 2;
	/** 帧常量:游戏退出 */
	static final int SPX_UI_GAME_OUT = 1;
	/** 帧常量:单主角状态框(属性显示)-退出 */
	static final int SPX_UI_LABLE_OUT = 3;
	/** 帧常量:单主角状态框(属性显示)-进入 */
	static final int SPX_UI_LABLE_IN = 4;
	/** 帧常量:战斗结束奖励框 */
	static final int SPX_UI_AWARD_FRAME = 31;
	/** 帧常量:战斗结束奖励背景 */
	static final int SPX_UI_AWARD_BACKGROUND = 32;
	/** 帧常量:单主角状态框(属性显示)-静止 */
	static final int SPX_UI_LABLE_STATIC = 7;

	/**
	 * Status frame drawn for a hero that is not the current selection; paintSingleHeroRoleInfo
	 * switches to the next action for the selected one.
	 */
	static final int SPX_UI_ROLE_FRAME_NO = 5;

	/**
	 * Frame action for the selected hero's status box.
	 */
	static final int SPX_UI_ROLE_FRAME_AC = 6;

	/** 帧常量:选择菜单 */
	static final int SPX_UI_CHOOSE_MENU = 8;
	/** 帧常量:物理攻击 */
	static final int SPX_UI_STATE_PHIATTACK = 9;
	/** 帧常量:道具 */
	static final int SPX_UI_STATE_ITEM = 11;
	/** 帧常量:防御 */
	static final int SPX_UI_STATE_DEFEND = 12;
	/** 帧常量:更换角色 */
	static final int SPX_UI_STATE_CHANGE = 13;
	/** 帧常量:逃跑 */
	static final int SPX_UI_STATE_ESCAPE = 14;
	/** 帧常量:技能 */
	static final int SPX_UI_STATE_MAGATTACK = 10;
	static final int SPX_UI_SU_LEVEL = 33;
	static final int SPX_UI_GUFENG_LEVEL = 34;
	static final int SPX_UI_SHILOU_LEVEL = 37;
	static final int SPX_UI_ANZHI_LEVEL = 35;
	static final int SPX_UI_ANZHIDINGLAN_LEVEL = 36;
	
	
	/** 帧常量:技能菜单 */
	static final int SPX_UI_SKILL_MENU = 15;
	/** 帧常量:血滴 */
	static final int SPX_UI_BLOOD_BALL = 16;
	/** 帧常量:血条 */
	static final int SPX_UI_HP_LINE = 17;
	/** 帧常量:魔法条 */
	static final int SPX_UI_MP_LINE = 18;
	/** 帧常量:气条 */
	static final int SPX_UI_QI_LINE = 19;
	
	/**
	 * Action whose collide rectangle 0 sizes the semi-transparent main menu backdrop built in the
	 * constructor.
	 */
	static final int SPX_UI_MENU_FRAME = 20;
	
	/**
	 * 编队条
	 */
	static final int SPX_UI_FORMATION_FRAME = 21;
	
	/**
	 * 帧常量:选择箭头
	 */
	static final int SPX_UI_CHOOSE_ARROW = 22;
	/**
	 * 帧常量:选中道具框
	 */
	static final int SPX_UI_ITEM_FRAME = 24;
	/**
	 * 帧常量:选中技能框
	 */
	static final int SPX_UI_SKILL_FRAME = 23;
	/**
	 * 帧常量:标签-向下
	 */
	static final int SPX_UI_DOWN_BUTTON = 25;
	/**
	 * 帧常量:选中敌人框
	 */
	static final int SPX_UI_MONSTER_FRAME = 26;
	/**
	 * 帧常量:选中敌人血条
	 */
	static final int SPX_UI_MONSTER_BLOOD_LINE = 27;
	/** 帧常量:角色选择框 */
	static final int SPX_UI_FRAME_CHOOSE_FRAME = 28;
	/** 帧常量:仙术选择框 */
	static final int SPX_UI_XIANSHU_CHOOSE = 29;
	/** 帧常量:提示框背景 */
	static final int SPX_UI_NOTE_FRAME = 30;
	/** 帧常量:经验条 */
	static final int SPX_UI_EXP_LINE = 41;
	/** 帧常量:经验数值 */
	static final int SPX_UI_EXP_NOTE = 42;
	/** 帧常量:提升箭头 */
	static final int SPX_UI_LEVELUP_ARROW = 43;
	/** 帧常量:奖励金钱道具框 */
	static final int SPX_UI_AWARD_MONEY_ITEM_FRAME = 44;
	/** 帧常量:道具说明 */
	static final int SPX_UI_AWARD_ITEM_LABEL = 45;
	/** 帧常量:金钱 */
	static final int SPX_UI_AWARD_MONEY_FRAME = 46;
	/** 帧常量:道具选择动画 */
	static final int SPX_UI_ITEM_CHOOSE_ANI = 47;
	/** 帧常量:战斗情报背景 */
	static final int SPX_UI_AWARD_BACKGROUND2 = 48;
	
	
	
	/**
	 * 帧常量:升级的血条及力量属性
	 */
	static final int SPX_UI_HP_LEVELUP = 38;
	/**
	 * 帧常量:升级的魔法条及智慧属性
	 */
	static final int SPX_UI_MP_LEVELUP = 39;
	/**
	 * 帧常量:升级的气条及敏捷属性
	 */
	static final int SPX_UI_QI_LEVELUP = 40;

	/** 简图常量:背景框 */
	static final int SPX_BACKGOUND_FRAME = 0;
	/** 简图常量:奖励背景框 */
	static final int SPX_BACKGOUND_AWARD_FRAME = 1;
	/** 简图常量:奖励背包框 */
	static final int SPX_BACKGOUND_AWARD_ITEM = 2;
	/**
	 * 文字常量:字库1
	 */
	static final String IMG_FONT_6X7_STRING = "0123456789/";
	/** 文字常量:字条1图片 */
	static final String IMG_FONT_6X7_SRC_IMG 
		= "/pngL/" + can.getName(33554444) + ".png";
	
	/**
	 * 文字常量:字库2
	 */
	static final String IMG_FONT_12X14_STRING = "0123456789";
	/** 文字常量:字条2图片 */
	static final String IMG_FONT_12X14_SRC_IMG 
		= "/pngL/" + can.getName(33554452) + ".png";

	
	private static final byte RIGHT = 3;
	private static final byte LEFT = 2;
	private static final byte UP = 0;
	private static final byte DOWN = 1;
	private static final byte NULLKEY = -1;


	/** Ui悬浮框 */
	private Rect rectMainMenuBack;
	/** 技能效果框 */
	static Rect rectSkillChooseFrame;

	/** 常量:选择无  */
	private static final int CHOOSE_NULL = -1;
	/**
	 * 英雄选择头像到头像的距离
	 */
	static final int ROLE_ICON_DISANCE = 5;
	/** 技能字库图片 */
	static String imgFontSkill13x13ImgRes = "skillWord.png";
	/** 技能字库表 */
	static String imgFontSkill13x13TblRes = "/skillWord.tbl";
	/** 技能框未选中的背后框颜色 */
	static final int BACK_COLOR_SKILL_UNCHOOSE_FRAME = 0x83241;
	/** 技能框选中的背后框颜色 */
	static final int BACK_COLOR_SKILL_CHOOSE_FRAME = 0x1496D;
	/**
	 * 技能框选中技能条的头部颜色
	 */
	static final int BACK_COLOR_SKILL_ITEM_HEAD = 0x1496D;
	/** 技能框选中技能条的身体颜色 */
	static final int BACK_COLOR_SKILL_ITEM_BODY = 0x83241;
	/** 技能,道具菜单头部矩形 */
	static Rect rectBackSkillItemHead;
	/** 技能,道具菜单尾部矩形  */
	static Rect rectBackSkillItemTail;
	/**
	 * 提示框显示信息时间
	 */
	private int clockPaintNote;
	/**
	 * Battle this UI reports to; it supplies the attacker, hero and monster lists and receives the
	 * chosen action and main-state changes.
	 */
	private Battle battle;
	/**
	 * 时间轴位图精灵
	 */
	private BasicSprite bSpxTimeLine;
	/**
	 * 选中敌人精灵
	 */
	private SpriteX spxMonsterHead;
	/**
	 * Holds one of READY, DEAD, UICHOOSE, UIDONE or ROLE_CHOOSE; it starts as DEAD, so nothing is
	 * dispatched until start().
	 */
	public int mainState;
	/**
	 * Ui主状态
	 */
	public int uiState;
	/**
	 * 道具子UI
	 */
	private UiItem uiItem;
	/**
	 * 技能子UI
	 */
	private UiSkill uiSkill;
	/**
	 * 背景sprite
	 */
	private BasicSprite bSpxUi;
	/**
	 * 选择箭头精灵
	 */
	private BasicSprite bSpxArrow;
	/**
	 * 主角状态条
	 */
	private HeroLabel heroLabel;
	/**
	 * 头像精灵
	 */
	static SpriteX spxUiTouxiang;
	/**
	 * 背景精灵
	 */
	static SpriteX spxUi;
	/**
	 * 背景精灵
	 */
	static SpriteX spxUiBackGround;
	/**
	 * 行动图标精灵
	 */
	static SpriteX spxUiXindong;
	/**
	 * 是否显示加入游戏
	 */
	private boolean isDrawGameIn;
	/**
	 * Gates print(); while it is false, debug logging produces no output.
	 */
	private boolean isDebug = false;
	private final int[][] uiKeyStateArray
		= {{3,3,5,1}
		,{0,2,5,5}
		,{1,3,4,4}
		,{0,0,4,2}
		,{5,3,2,2}
		,{0,4,1,1}};
	/**
	 * 角色状态框的现在y坐标
	 */
	private int heroInfoY;

	/**
	 * 主角选择id
	 */
	private int chooseHeroId;
	private int unChooseHeroId;
	
	/** 
	 * 是否在选择主角
	 */
	public boolean isChoosHero;
	/** 主菜单现在是否是选择状态 */
	private boolean isChoose;

	/**
	 * Menu id the player is restricted to, or CHOOSE_UI_TYPE_NULL for no restriction; while it is
	 * set, picking any other id is refused with a note.
	 */
	private int chooseUiType = CHOOSE_UI_TYPE_NULL;
	/**
	 * 选择箭头X坐标
	 */
	private int chooseArrowX;
	/**
	 * 选择箭头Y坐标
	 */
	private int chooseArrowY;
	/**
	 * 是否显示选择箭头
	 */
	private boolean isDrawArrow;
	
	/**
	 * True while the hero status row slides toward heroInfoTargetXArray.
	 */
	private boolean isHeroInfoMove = false;
	/**
	 * Decides what happens when the row arrives: true opens the hero label, false ends the
	 * animation pause.
	 */
	private boolean isHeroLabelOut = false;
	/**
	 * Gates mainMenuDraw.paint; setMainMenuVisible also ties the target arrow to it.
	 */
	private boolean isMainMenuVisible = true;
	/**
	 * 是否显示主角信息框
	 */
	private boolean isRoleInfoVisible = true;
	/** 是否暂停面板主状态控制,true时,有些地方就不刷新了 */
	private boolean isMainStateControlPause;
	/**
	 * These four arrays hold one entry per hero slot, three in all: the target x, the per-tick
	 * step, the previous target x and the drawn x of each status frame.
	 */
	private int[] heroInfoTargetXArray;
	private int[] heroInfoXSpeedArray;
	private int[] lastHeroInfoTargetXArray;
	private int[] heroInfoXArray;
	/**
	 * Number of ticks a row move is split into; each step is the target difference divided by this
	 * and truncated.
	 */
	static final int HERO_INFO_MOVE_LAST_TIME = 3;
	/**
	 * 普攻图标是否绘画右侧箭头
	 */
	boolean isPaintRightArrow = true;
	/**
	 * Command launched by the SUPER menu entry; startSUPER aims it at every living monster.
	 */
	private BattleSkill SUPER;
	
	/**
	 * Monster whose info panel is shown; a non-null value also hides the time line in
	 * paintProgress.
	 */
	private BattleMonster chooseMonster;
	private MainMenuNew mainMenuDraw;
	private Image imgMainMenuBack;
	/** 正常角色选择 */
	static final int NORMAL_ROLE_INFO_INTEVAL = 50;
	/** 已选角色选择 */
	static final int CHOOSEN_ROLE_INFO_INTEVAL = 0;
	/** 角色状态框移动后在选定位置停留最长时间 */
	static final int HERO_LABLE_ANIMATION = 5;
	static final int COLOR_HP_LINE_BACK = 0;
	/**
	 * 提示信息工具
	 */
	public static BattleMessage battleMessage;
	/**
	 * While this is false, finishPaintNote leaves the current note on screen.
	 */
	static boolean isBattleMessageCanFinish = true;

	/**
	 * Digit fonts shared by every instance; they are created on the first construction and
	 * released in free().
	 */
	static ImgFont imgFont12x14;
	static ImgFont imgFont6x7;
	/**
	 * 脚本控制战斗时使用的状态
	 */
	public static int stateForScript = -1;
	/**
	 * Results returned by getNoteKey.
	 */
	static final int PRESSED_OK = 0;
	static final int PRESSED_CANCEL = 1;
	static final int PRESSED_NULL = 2;

	/**
	 * Candidates for the current target pick and the index of the highlighted one; startRoleChoose
	 * reads both.
	 */
	private ABattleHumanBasic[] roleChooseBattleHumanArray;
	private int roleChooseId;

	/** 构造器 */
	public BattleUI(Battle battle) {
		// spxUi must be loaded first, because bSpxUi, bSpxTimeLine, bSpxArrow and HeroLabel all
		// draw from it.
		spxUi = getSpxUI();
		// Shift binds tighter than bitwise or, so the skill id is 96 | 0x08000000.
		SUPER = new BattleSkill(new Skill(96 | 0x08 << 24), 100, battle);
		spxUiBackGround = getSpxUiBackGround();
		int spxndex = 0x1000014;
		int imgindex = 0x200000a;
		// The portrait and action-icon sprites are static caches loaded only when absent, so a
		// later instance reuses them until free() clears them.
		if (spxUiTouxiang == null) {
		 spxUiTouxiang = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(spxndex) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));
		}

		spxndex = 0x1000015;
		imgindex = 0x2000018;
		if (spxUiXindong == null) {
		 spxUiXindong = new SpriteX(
				can.loadSprCach("/sprite/" + can.getName(spxndex) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));
		}
		spxndex = 0x1000085;
		imgindex = 0x2000085;
		// The monster head sprite belongs to this instance and is loaded on every construction.
		spxMonsterHead = new SpriteX(can.loadSprCach("/sprite/" + can.getName(spxndex) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));

		this.battle = battle;
		// DEAD keeps control() idle until start() switches to READY.
		mainState = DEAD;
		uiState = UI_STATE_PHIATTACK;
		uiItem = new UiItem(battle);
		uiSkill = new UiSkill(battle);

		bSpxUi = new BasicSprite();
		bSpxUi.setSpr(spxUi);
		bSpxUi.setVisible(true);

		bSpxTimeLine = new BasicSprite();
		bSpxTimeLine.setSpr(spxUi);
		bSpxTimeLine.setVisible(true);
		bSpxTimeLine.setActionId(SPX_UI_TIME_LINE);
		bSpxTimeLine.setPlayCount(-1);

		bSpxArrow = new BasicSprite();
		bSpxArrow.setSpr(spxUi);
		bSpxArrow.setVisible(true);
		bSpxArrow.setActionId(SPX_UI_CHOOSE_ARROW);
		bSpxArrow.setPlayCount(-1);

		heroLabel = new HeroLabel();

		isDrawGameIn = false;
		chooseHeroId = CHOOSE_NULL;

		// Both fonts are created only when absent and then shared by all instances.
		if (imgFont6x7 == null) {
			imgFont6x7 = new ImgFont(IMG_FONT_6X7_STRING.toCharArray(), 12
					, 14, IMG_FONT_6X7_SRC_IMG);
		}
		if (imgFont12x14 == null) {
			imgFont12x14 = new ImgFont(IMG_FONT_12X14_STRING.toCharArray(),
					24, 28, IMG_FONT_12X14_SRC_IMG);
		}
		isMainStateControlPause = false;
		
		heroInfoTargetXArray = new int[3];
		heroInfoXSpeedArray = new int[3];
		lastHeroInfoTargetXArray = new int[3];
		heroInfoXArray = new int[3];
		// With three heroes and no selection the targets come out as 40, 190 and 340; copying them
		// into heroInfoXArray puts the row at rest, so the first move starts from there.
		calHeroRoleXY(chooseHeroId);
		
		System.arraycopy(heroInfoTargetXArray, 0, heroInfoXArray, 0, heroInfoTargetXArray.length);
		
		chooseMonster = null;
		
		
		// MainMenuNew's constructor also sets isChoose to true on this object.
		mainMenuDraw = new MainMenuNew();

		// initRect needs bSpxUi, which was given its sprite above.
		initRect();
		if (rectMainMenuBack != null) {
			imgMainMenuBack = can.createAlphaRect(0,rectMainMenuBack.dx,rectMainMenuBack.dy,128);
		} else {
			print("主菜单背景错误");
			imgMainMenuBack = null;
		}
		
		// The note object is static, so each new instance replaces the one used by the static
		// startPaintNote methods.
		battleMessage = new BattleMessage("");
	}

	/**
	 * 初始化方框信息
	 */
	private void initRect() {
		// 初始化技能道具选择条的动作信息
		bSpxUi.setActionId(SPX_UI_SKILL_FRAME);
		// The action is set before each lookup because the rectangles come from different actions;
		// collide rectangles 1 and 2 of the skill frame are the head and tail bars of the skill
		// and item lists.
		rectBackSkillItemHead = bSpxUi.getCollideRect(1);
		rectBackSkillItemTail = bSpxUi.getCollideRect(2);

		// 初始化角色选择框的动作信息
		bSpxUi.setActionId(SPX_UI_FRAME_CHOOSE_FRAME);
		rectSkillChooseFrame = bSpxUi.getCollideRect(0);

		bSpxUi.setActionId(SPX_UI_MENU_FRAME);
		rectMainMenuBack = bSpxUi.getCollideRect(0);
	}

	/**
	 * Lazily loads and caches the shared UI sprite; later calls return the same object until
	 * free() clears the field.
	 */
	public static SpriteX getSpxUI() {
		if (spxUi == null) {
			int spxndex = 0x1000007;
			int imgindex = 0x200000d;
			spxUi = new SpriteX(
					can.loadSprCach("/sprite/" + can.getName(spxndex) + ".sprite"),
					can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));

		}
		return spxUi;
	}

	/**
	 * Same lazy cache as getSpxUI, for the background sprite.
	 */
	public static SpriteX getSpxUiBackGround() {
		int spxndex = 0x1000012;
		int imgindex = 0x2000016;
		if (spxUiBackGround == null) {
			spxUiBackGround = new SpriteX(
					can.loadSprCach("/sprite/" + can.getName(spxndex) + ".sprite"),
					can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));

		}
		return spxUiBackGround;
	}

	/**
	 * 开始
	 */
	public void start() {
		mainState = READY;
	}

	/**
	 * 判断是否结束状态
	 * 
	 * @return true 真，false 否
	 */
	public boolean isFinish() {
		boolean result;
		result = (mainState == DEAD);
		return result;
	}

	/**
	 * 设置主菜单是否可见
	 * 
	 * @param isVisible
	 *            是否可见
	 */
	void setMainMenuVisible(boolean isVisible) {
		// Hiding the menu also hides the selection arrow; showing it turns the arrow back on at
		// its last position.
		isMainMenuVisible = isVisible;
		this.isDrawArrow = isVisible;
	}

	/**
	 * 设置主角信息框是否可见
	 * 
	 * @param isVisible
	 *            是否可见
	 */
	void setIsRoleInfoVisible(boolean isVisible) {
		this.isRoleInfoVisible = isVisible;
	}

	public void paintNote(Graphics g) {
		battleMessage.paint(g);
	}

	/**
	 * 显示提示信息
	 */
	public static void startPaintNote(String stringNote
			,boolean isPaintCenter) {
		// A centered note maps to location 1 and any other to 2; these are the codes
		// BattleMessage.changeMessage receives.
		int i;
		if(isPaintCenter){
			i = 1;
		}else {
			i = 2;
		}
		battleMessage.changeMessage(stringNote, i);
	}

	/**
	 * 显示提示信息--指定显示方式
	 */
	public static void startPaintNote(String stringNate, int location) {
		battleMessage.changeMessage(stringNate, location);
	}

	/**
	 * 显示提示信息--按固定时间显示
	 */
	public static void startPainNoteInTime(String stringNote) {
		// Goes through can's message queue instead of battleMessage, so neither clockPaintNote nor
		// finishPaintNote affects it.
		can.addMessage(stringNote);
	}

	public static boolean isBattleNotePaintFinish() {
		return (battleMessage.isFinish);
	}

	/**
	 * 结束提示信息显示
	 */
	public static void finishPaintNote() {
		// While isBattleMessageCanFinish is false, every close request made here is ignored,
		// including those from caseUiChoose and getNoteKey.
		if (isBattleMessageCanFinish) {
			battleMessage.finishMessage();
		}
	}

	public void control() {

		// The pause only skips the state dispatch; the label and row animations still advance, and
		// their completion is what lifts the pause.
		if (!isMainStateControlPause) {
			mainStateControl();
		}
		heroLabel.control();
		allHeroInfoControl();

	}

	/**
	 * 主角选择框移动控制
	 */
	private void allHeroInfoControl() {
		// Each frame adds each slot's step. As soon as the first slot checked is within one step
		// of its target, the loop stops and the whole row snaps to the targets. Example: going
		// from no selection to hero 0 with three heroes, targets 40, 190 and 340 become 20, 260
		// and 360, and the steps are -6, 23 and 6. After three frames slot 0 sits at 22, within 6
		// of 20, so the row snaps on the fourth frame.
		if (isHeroInfoMove) {
			for (int i=0;i<heroInfoXArray.length;i++) {
				if (Math.abs(heroInfoXArray[i]-heroInfoTargetXArray[i])<=Math.abs(heroInfoXSpeedArray[i])) {
					System.arraycopy(heroInfoTargetXArray, 0, heroInfoXArray, 0, 3);
					// When the label was requested, the pause carries on through the label's
					// slide-out; otherwise it ends here.
					if (isHeroLabelOut) {
						heroLabel.startOut(chooseHeroId,heroInfoTargetXArray[chooseHeroId],heroInfoY);
					}else {
						finishAnimationState();
					}
					isHeroInfoMove=false;
					break;
				}else {
					heroInfoXArray[i]+=heroInfoXSpeedArray[i];
				}
			}
		}
	}

	/**
	 * 主状态控制
	 */
	private void mainStateControl() {
		switch (mainState) {
			case READY:
				caseReady();
				break;
			case DEAD:
				caseDead();
				break;
			case UICHOOSE:
				caseUiChoose();
				break;
			case UIDONE:
				caseUiDone();
				break;
			// 4 is ROLE_CHOOSE.
			case 4:
				caseRoleChoose();
				break;
			default:
				break;
		}
	}
	/** 提示定时器,定时为0时,提示框消失 */
	public void controlClockPaintNote() {
		
		// Counts down once per call and stops at 0. caseUiChoose closes the note when it reaches
		// 0, so the 10 set by the menu checks keeps a refusal note up for ten calls.
		if (clockPaintNote>0) {
			clockPaintNote--;
		}

	}
	/**
	 * 菜单控制1(选择时)
	 */
	private void caseUiChoose() {
		// While the pointer is being dragged, the note stays up even after its timer has run out.
		if (!can.s_touchDraged) {
			if (clockPaintNote<=0) {
				finishPaintNote() ;
			}
		}
		
		// The touched menu id, or -1, is also published in stateForScript; under a full key lock,
		// the script's pressed state is fed in instead of the touch.
		stateForScript = mainMenuDraw.getMenuState();
		if (!Battle.isKeyLockAll) {
			mainMenuDraw.chooseMenuState(isChoose,stateForScript);
		} else {
			mainMenuDraw.chooseMenuState(isChoose,Battle.scriptPressedState);
		}
		

		// menuId keeps its last value when nothing was picked, so uiState still tracks the
		// highlighted entry.
		uiState = mainMenuDraw.menuId;
		// Each check may clear isChoose and post a note; later checks see the cleared flag, and
		// testSUPERIsChoose runs whatever the flag holds.
		if (mainMenuDraw.isDoubleClick) {
			// 更换角色
			testMenuChangeIsChoose();
			//逃跑
			testMenuEscapeIsChoose();
			//锁定
			testAllMenuIsChoose();
			//超	
			testSUPERIsChoose();
			if (isChoose) {
				initUIElements();
				mainState = UIDONE;
				print("UIDONE");
				mainMenuDraw.startIn();
				finishPaintNote();
			}
		}
		// Reset on each pass so a refused pick does not block the next one.
		isChoose = true;
	}

	private void testSUPERIsChoose() {
		// While can.isTeaching is set, the SUPER entry is refused with a note held for ten clock
		// ticks.
		if (can.isTeaching && uiState== UI_STATE_SUPER ) {
			isChoose = false;
			startPaintNote("目前不能使用杀",false);
			clockPaintNote = 10;
		}
		
	}

	/**
	 * 队伍人数不足时不能更换角色
	 */
	private void testMenuChangeIsChoose() {
		// A can.role_max below 4 refuses the change command; setUiChooseState greys the same entry
		// under the same condition.
		if (isChoose && can.role_max < 4) {
			if (uiState == UI_STATE_CHANGE ) {
				isChoose = false;
				startPaintNote("无人可换",false);
				clockPaintNote = 10;
			}
		}
	}

	private void testMenuEscapeIsChoose() {
		// A zero escape rate refuses escape.
		if (isChoose && Battle.s_escape_success_rate==0
				&& uiState == UI_STATE_ESCAPE) {
			isChoose = false;
			startPaintNote("无法逃跑",false);
			clockPaintNote = 10;
		}
	}

	/**
	 * With a lock set, any id other than chooseUiType is refused. Unlike the other checks no timer
	 * is set, so the note closes on the next pass once clockPaintNote is already 0.
	 */
	private void testAllMenuIsChoose() {
		if (isChoose) {
			if (chooseUiType != CHOOSE_UI_TYPE_NULL) {
				if (uiState != chooseUiType ) {
					isChoose = false;
					startPaintNote("已锁定",false);
				}
			}
		}
	}

	/**
	 * Prepares the sub-UI for the confirmed command. Attack points enemy info at monster list
	 * entry 0. The item and skill lists open at state 0, and the skill list first loads the
	 * attacker's skills. SUPER shows the purchase dialog. Change, escape and defend need no
	 * set-up.
	 */
	private void initUIElements() {
		switch (uiState) {
			case UI_STATE_PHIATTACK:
				battle.setEnemyInfoArrayType(1);
				battle.setEnemyInfoArrayId(0);
				print("initUiElement-PHIATTACK");
	
				break;
			case UI_STATE_ITEM:
				uiItem.setMainState(0);
				print("initUiElement-ITEM");
				break;
			case UI_STATE_MAGATTACK:
				uiSkill.setBattleSkillArray(battle.getAttacker());
				uiSkill.setMainState(0);
				print("initUiElement-MAGATTACK");
				break;
			case UI_STATE_SUPER:
				can.smsBuy.setShowSms(true,0);
				break;
			default:
				break;
		}
	}

	/**
	 * 菜单控制2(选择完后)
	 */
	private void caseUiDone() {
		// Runs every tick while in UIDONE. Change, escape, defend and SUPER resolve here; item and
		// skill keep polling their sub-UI until it reports a choice (2) or a back-out (3).
		switch (uiState) {
			case UI_STATE_PHIATTACK:
				caseUiStatePhiattackS();
				break;
			case UI_STATE_ITEM:
				caseUiStateItem();
				break;
			case UI_STATE_CHANGE:
				caseUiStateChange();
				break;
			case UI_STATE_ESCAPE:
				caseUiStateEscape();
				break;
			case UI_STATE_DEFEND:
				caseUiStateDefend();
				break;
			case UI_STATE_MAGATTACK:
				caseUiStateMagattack();
				break;
			case UI_STATE_SUPER:
				caseUiStateSUPER();
				break;
			default:
				break;
		}
	}

	private void caseUiStateSUPER() {
		// Buy states 1 and 3 close the dialog and reopen the menu; only state 2 closes it and
		// launches SUPER; any other value keeps waiting.
		switch (can.smsBuy.buyState) {
		case 1:
			can.smsBuy.setShowSms(false,0);
			setUiChooseState();
			break;
		case 2:
			can.smsBuy.setShowSms(false,0);
			startSUPER();
			break;
		case 3:
			can.smsBuy.setShowSms(false,0);
			setUiChooseState();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化选择目标角色
	 * 
	 * @param roleChooseArray
	 */
	private void caseRoleChooseInit(ABattleHumanBasic[] roleChooseArray) {
		// Requires a non-empty array, since entry 0 decides which side is being targeted.
		print("caseRoleChooseInit");
		roleChooseBattleHumanArray = roleChooseArray;
		if (roleChooseArray[0] instanceof BattleHero) {
			isChoosHero = true;
			// A dead entry 0 means the dead-hero list, whose first entry is preselected.
			if (roleChooseArray[0].getHuman().getDead()){
				roleChooseId = 0;
			} else {
				// Picks the last entry whose location type equals the attacker's, so friendly
				// effects default to the attacker; with no match, roleChooseId keeps its previous
				// value.
				for (int i=0;i<roleChooseBattleHumanArray.length;i++) {
					if (battle.getAttacker().getBattleLocationType()
							== roleChooseBattleHumanArray[i]
							.getBattleLocationType()) {
						roleChooseId = i ;
						
					}
				}
			}
		} else {
			isChoosHero = false;
			roleChooseId = 0;
		}
		startRoleChoose();
		// 4 is ROLE_CHOOSE.
		mainState = 4;

	}

	private int getBattleChooseIdFormHuman(BattleHero battleHero) {
		return battleHero.getBattleHeroArrayId();
	}

	/**
	 * Returns the first candidate whose touchRect holds the pointer during a press, or -1.
	 */
	private int getTouchRoleChooseId() {
		int i;
		for (i = 0;i<roleChooseBattleHumanArray.length;i++) {
			if (can.s_touchPressed 
					&& (can.pointerInRect(roleChooseBattleHumanArray
							[i].touchRect))) {
				return i;
			}
		}
		i=-1;
		return i;
	}

	/**
	 * 选择目标控制
	 */
	private void caseRoleChoose() {
		// 选定目标,退出选择状态,攻击开始动画开始
		int _chooseId = getTouchRoleChooseId();
		// setSkillFontVisible is called every tick while choosing; cancel turns it off again.
		battle.getAttacker().setSkillFontVisible();
		if (_chooseId!= -1) {
			// Touching the highlighted target confirms it, while touching another only moves the
			// highlight, so a pick takes two taps. Under a full key lock, touches never confirm.
			if (!Battle.isKeyLockAll && _chooseId == roleChooseId) {
				print("caseRoleChoose——key_ok");

				// The attacker acts on the chosen target with the hero list as its side. The item
				// is removed only after this, so cancelling at target choice keeps the item.
				battle.getAttacker().startAttackSingle(
						roleChooseBattleHumanArray[roleChooseId], battle
								.getHeroArray());
				endToBattle();
				if (uiState == UI_STATE_ITEM) {
					uiItem.deleteChoosenItem();
				}
			} else {//切换选择目标
				roleChooseId = _chooseId;
				startRoleChoose();

			}
			
			// Reports 6 to the script once its touch lands on the highlighted target; the script
			// confirms by setting scriptPressedState to 6, which the branch below handles.
			if (Battle.isKeyLockAll) {
				if (_chooseId == roleChooseId) {
					stateForScript = 6;
				}
			}
			
		} else {
			if (Battle.isKeyLockAll && Battle.scriptPressedState == 6) {//模拟按下ok
				print("caseRoleChoose——key_ok");

				battle.getAttacker().startAttackSingle(
						roleChooseBattleHumanArray[roleChooseId], battle
								.getHeroArray());
				endToBattle();
				if (uiState == UI_STATE_ITEM) {
					uiItem.deleteChoosenItem();
				}
			}
			// Cancel returns to the item or skill list the command came from, or to the main menu,
			// then moves the highlight back to the attacker in the hero list.
			if (!Battle.isKeyLockAll && can.isPressedRightArrow()) {
				print("caseRoleChoose——key_cancel");
				switch (uiState) {
				case UI_STATE_ITEM:
					print("caseRoleChoose——key_cancel——ITEM");
					setUiStateItem();

					break;
				case UI_STATE_MAGATTACK:
					print("caseRoleChoose——key_cancel——MAGATTACK");
					setUiStateMagAttack();
					break;

				default:
					setUiChooseState();
				}
				roleChooseId = battle.getAttackerInfoArrayId();
				roleChooseBattleHumanArray = battle.getHeroArray();
				startRoleChoose();
				battle.getAttacker().setSkillFontNoVisible();
			}

		}

	}

	/**
	 * Key-driven variant: two groups of codes move the highlight back and forward with wraparound,
	 * one group confirms, and -7 cancels as caseRoleChoose does.
	 */
	@Deprecated
	private void caseRoleChooseOld() {
		// 选定目标,退出选择状态,攻击开始动画开始
		switch (Battle.keyState) {
			case -3:
			case -2:
			case 52:
				roleChooseId--;
				// Example: with 3 candidates, stepping back from 0 gives -1, which wraps to 2;
				// stepping forward from 2 wraps to 0.
				roleChooseId = ((roleChooseId < 0) 
						? (roleChooseBattleHumanArray.length - 1):roleChooseId);
				startRoleChoose();
				break;
			case -4:
			case -1:
			case 54:
				roleChooseId++;
				roleChooseId = roleChooseId 
					>= roleChooseBattleHumanArray.length ? 0 : roleChooseId;
				startRoleChoose();
				break;
			case -6:
			case -5:
			case 53:
				print("caseRoleChoose——key_ok");
				
				battle.getAttacker().startAttackSingle(
						roleChooseBattleHumanArray[roleChooseId], battle
								.getHeroArray());
				endToBattle();
				if (uiState == UI_STATE_ITEM) {
					
					uiItem.deleteChoosenItem();
				}
				break;
			case -7:
				print("caseRoleChoose——key_cancel");
				switch (uiState) {
				case UI_STATE_ITEM:
					print("caseRoleChoose——key_cancel——ITEM");
					setUiStateItem();
				
					break;
				case UI_STATE_MAGATTACK:
					print("caseRoleChoose——key_cancel——MAGATTACK");
					setUiStateMagAttack();
					break;

				default:
					setUiChooseState();
					
				}
				roleChooseId = battle.getAttackerInfoArrayId();
				roleChooseBattleHumanArray = battle.getHeroArray();
				startRoleChoose();
				break;
			default:
				break;
		}
	}

	/**
	 * A hero highlight runs startChooseHeroId, which pauses this UI and Battle until the row and
	 * label animations finish.
	 */
	private void startRoleChoose() {
		battle.setEnemyInfoArrayId(roleChooseId);
			ABattleHumanBasic tempBattleHuman = roleChooseBattleHumanArray[roleChooseId];
			if (tempBattleHuman instanceof BattleMonster) {
				startChooseMonster((BattleMonster) tempBattleHuman);
					// The arrow sits 140 px above the monster's position; for heroes it is also
					// shifted 10 px left.
					startArrow(tempBattleHuman.getHuman().getX() + 0,
							tempBattleHuman.getHuman().getY() - 140);
			} else if (tempBattleHuman instanceof BattleHero) {
				
				BattleHero battleHero = (BattleHero) tempBattleHuman;
				startChooseHeroId(getBattleChooseIdFormHuman(battleHero));
				startArrow(tempBattleHuman.getHuman().getX() - 10
						, tempBattleHuman.getHuman().getY() - 140);
				startChooseMonster(null);
			}
	}

	/**
	 * 魔攻ui控制
	 */
	private void caseUiStateMagattack() {
		// Feeds the current key code to the skill list and advances it; state 2 means a skill was
		// picked and state 3 means the list was left.
		uiSkill.setKeyState(Battle.keyState);
		uiSkill.Control();
		if (uiSkill.getMainState() == 2) {
			// 所选效果领域
			BattleSkill _skillEffect = uiSkill.getCurrentSkill();
			// 保存主动效果
			battle.getAttacker().regAttack(_skillEffect);
			if (_skillEffect.getIsSingleAttack()) {
				print("SingleAttack");
				// 若为单人攻击的情况
				if (!_skillEffect.getIsAttackEnemy()) {
					// 若为我方攻击的情况
					// 设置目标队伍
					battle.setEnemyInfoArrayType(0);
					// Function 6 takes the dead-hero list; with nobody dead, a timed note appears
					// and the skill list reopens.
					if (_skillEffect.getSkill().getFunction() == 6) {
						// 若为复活技能
						BattleHero[] _tempArray 
								= getHeroArrayInUiSkill(_skillEffect);
						if (_tempArray.length != 0) {
							caseRoleChooseInit(battle.getHeroDeadArray());
						} else {
							startPainNoteInTime("无死亡队友");
							setUiStateMagAttack();
						}
					} else {
						caseRoleChooseInit(battle.getHumanHeroAliveArray());
					}

				} else {
					// 攻击方向为敌人的情况
					battle.setEnemyInfoArrayType(1);
					caseRoleChooseInit(battle.getMonsterAliveArray());
				}
			} else {
				// 若为全体攻击
				if (battle.getAttacker().getCurrentSkill().getIsAttackEnemy()) {
					// 若为攻击敌人的技能
					print("allEnemyAttack");
					// All-target enemy skills hit every living monster at once, with no target
					// step.
					battle.getAttacker().startAttackAll(
							battle.getMonsterAliveArray(), battle
									.getHeroArray());
				} else {
					// 非攻击敌人的技能
					print("allHeroAttack");
					// 判断是复活技能与否,否则,取其他方式计算出效果结果队伍
					if (_skillEffect.getSkill().getFunction()
					 		== 6) {
						// 若为复活技能
						BattleHero[] _tempArray 
								= getHeroArrayInUiSkill(_skillEffect);
						if (_tempArray.length != 0) {
							battle.getAttacker().startAttackAll(_tempArray
									, battle.getHeroArray());
						} else {
							startPainNoteInTime("无死亡队友");
							setUiStateMagAttack();
							// The return skips endToBattle, so the turn stays in the skill list.
							return;
						}
					} else {
						battle.getAttacker().startAttackAll(battle
								.getHumanHeroAliveArray(), battle.getHeroArray());
					}
				}
				// Reached only for all-target skills; single-target ones end in caseRoleChoose
				// after a target is confirmed.
				endToBattle();
			}

		} else if (uiSkill.getMainState() == 3) {
			setUiChooseState();
		}
	}

	/**
	 * Registers the SUPER skill, hits every living monster and hands the turn back to Battle.
	 */
	private void startSUPER() {
		battle.getAttacker().regAttack(SUPER);
		battle.getAttacker().startAttackAll(battle
				.getMonsterAliveArray(), battle.getHeroArray());
		endToBattle();
	}

	/** 道具ui控制 */
	private void caseUiStateItem() {
		uiItem.setKeyState(Battle.keyState);
		// Mirrors the skill flow, with item function1 27 taking the dead-hero list. All-target use
		// removes the item at once, while single-target use removes it only when the target is
		// confirmed.
		uiItem.Control();

		BattleItem _itemEffect;
		if (uiItem.getMainState() == 2) {

			// 所选道具效果
			_itemEffect = uiItem.getChoosenBattleEffect();

			battle.getAttacker().regAttack(_itemEffect);

			if (_itemEffect.getIsSingleAttack()) {
				print("道具-单人攻击");
				// 若为单人攻击的情况
				if (!_itemEffect.getIsAttackEnemy()) {
					// 若为我方攻击的情况
					print("道具-攻击自己");
					if (_itemEffect.getItem().getFunction1() 
							== 27) {
						print("道具-复活");
						// 若为复活道具
						BattleHero[] _tempArray = getHeroArrayInUiItem(_itemEffect);
						// An empty dead list gives a timed note and reopens the item list without
						// using up the item.
						if (_tempArray.length == 0) {
							startPainNoteInTime("无死亡对象");
							setUiStateItem();
						} else {
							print("道具-复活开始");
							caseRoleChooseInit(_tempArray);
						}
					} else {
						print("道具-其他");
						caseRoleChooseInit(getHeroArrayInUiItem(_itemEffect));
					}
					battle.setEnemyInfoArrayType(0);
				} else {
					// 攻击方向为敌人的情况
					
					print("道具-攻击敌人");
					battle
							.setEnemyInfoArrayType(1);
					caseRoleChooseInit(battle.getMonsterAliveArray());
				}
			} else {
				// 若为全体攻击
				print("道具-全体攻击");
				if (_itemEffect.getIsAttackEnemy()) {
					// 若为攻击敌人的道具
					print("道具-攻击敌人");
					battle.getAttacker().startAttackAll(
							battle.getMonsterAliveArray(), battle
									.getHeroArray());
					uiItem.deleteChoosenItem();
					endToBattle();
				} else {
					// 非攻击敌人的道具
					print("道具-攻击自己");
					// 判断是复活道具与否,否则,取其他方式计算出效果结果队伍
					if (_itemEffect.getItem().getFunction1() == 27) {
						print("道具-复活");
						// 若为复活道具
						BattleHero[] _tempArray = getHeroArrayInUiItem(_itemEffect);
						if (_tempArray.length == 0) {
							startPainNoteInTime("无死亡对象");
							setUiStateItem();
						} else {
							print("道具-复活开始");
							battle.getAttacker().startAttackAll(_tempArray,
									battle.getHeroArray());
							uiItem.deleteChoosenItem();
							endToBattle();
						}
					} else {
						print("道具-其他");
						battle.getAttacker().startAttackAll(battle
								.getHumanHeroAliveArray(), battle.getHeroArray());
						uiItem.deleteChoosenItem();
						endToBattle();
					}
				}
			}
		} else if (uiItem.getMainState() == 3) {
			setUiChooseState();
		}

	}

	/**
	 * Function1 27 selects the dead heroes and anything else selects the living ones;
	 * getHeroArrayInUiSkill does the same for skill function 6.
	 */
	private BattleHero[] getHeroArrayInUiItem(BattleItem itemEffect) {
		Item _item = itemEffect.getItem();
		int _function1 = _item.getFunction1();
		BattleHero [] _result;
		switch (_function1) {
		case 27:
			_result = battle.getHeroDeadArray();
			break;

		default:
			_result = battle.getHumanHeroAliveArray();
			break;
		}
		return _result;
	}

	private BattleHero[] getHeroArrayInUiSkill(BattleSkill skillEffect) {
		Skill _skill = skillEffect.getSkill();
		int _function = _skill.getFunction();
		BattleHero [] _result;
		switch (_function) {
		case 6:
			_result = battle.getHeroDeadArray();
			break;

		default:
			_result = battle.getHumanHeroAliveArray();
			break;
		}
		return _result;
	}
	
	

	/**
	 * Ends the UI first, then asks Battle to swap the attacker's slot; there is no target step.
	 */
	private void caseUiStateChange() {
		// 更换角色
		mainState = DEAD;
		battle.changeHero(battle.getAttackerInfoArrayId());
		finishDrawChooseArrow();

	}

	/**
	 * Re-posts the note on each call and maps the current key code. Codes -5, -6 and 53 give
	 * PRESSED_OK and -7 gives PRESSED_CANCEL, and both close the note; zero or any other code
	 * gives PRESSED_NULL.
	 */
	private int getNoteKey(String string) {
		int i;
		startPaintNote(string, false);
		if (Battle.keyState != 0) {
			if (Battle.keyState == -5 || Battle.keyState == -6
					|| Battle.keyState == 53) {
				finishPaintNote();
				i = PRESSED_OK;
			} else if (Battle.keyState == -7) {
				finishPaintNote();
				i = PRESSED_CANCEL;
			} else {
				i = PRESSED_NULL;
			}
		} else {
			i = PRESSED_NULL;
		}
		return i;
	}

	/**
	 * Ends the UI before Battle starts the escape attempt; the menu check has already refused a
	 * zero escape rate.
	 */
	private void caseUiStateEscape() {
		mainState = DEAD;
		battle.startEscape();
		finishDrawChooseArrow();

		print("BattleUI:ESCAPE");

	}

	/**
	 * Marks the attacker as defending. Unlike endToBattle, it sets Battle's main state to 0,
	 * leaves the alpha image on and calls freeSpInChooseRole.
	 */
	private void caseUiStateDefend() {
		battle.getAttacker().setStateDefend();
		mainState = DEAD;
		battle.setMainState(0);
		battle.freeSpInChooseRole();
		finishDrawChooseArrow();
		print("Defend");

	}

	private void caseUiStatePhiattackS() {
		battle.getAttacker().regAttack(battle.getAttacker().getBattleNorAttack());
		// When the hero's int data at index 37 equals 4, the normal attack hits every living
		// monster at once; otherwise the player picks one.
		if (((HumanHero) battle.getAttacker().getHuman()).getIntData(
				37) == 4) {
			battle.getAttacker().startAttackAll(battle
					.getMonsterAliveArray(), battle.getHeroArray());
			endToBattle();
		} else {
			caseRoleChooseInit(battle
					.getMonsterAliveArray());
		}
	}

	private void caseDead() {
	}

	/**
	 * Runs once per turn: resets the command to attack, opens the menu with it highlighted, points
	 * the arrow at the attacker and turns Battle's alpha image on; from then on the state is
	 * UICHOOSE.
	 */
	private void caseReady() {
		print("caseReady");

		uiState = UI_STATE_PHIATTACK;
		setUiChooseState();

		startArrow(battle.getAttacker());
		battle.turnOnAlphaImg();
	}

	/**
	 * Opens the menu with uiState highlighted. Grey flags only accumulate, because the menu never
	 * clears them, so an entry greyed once stays grey for this menu's life.
	 */
	private void setUiChooseState() {
		mainState = UICHOOSE;
		mainMenuDraw.startOut(uiState);
		if (can.role_max < 4) {
			mainMenuDraw.setInvalidMenuIdArray(BattleUI.UI_STATE_CHANGE);
		}
		if (chooseUiType != CHOOSE_UI_TYPE_NULL) {
			mainMenuDraw.setInvalidMenuIdArray(chooseUiType);
		}
		print("setUiChooseState()");
	}

	/** 开始道具ui */
	private void setUiStateItem() {
		// Returns straight to the item list at state 1, skipping the state 0 set-up that
		// initUIElements does on first entry; setUiStateMagAttack does the same for skills.
		mainState = UIDONE;// 直接进入选择阶段
		uiState = UI_STATE_ITEM;
		uiItem.setMainState(1);
		uiItem.setVisible(true);

	}

	private void setUiStateMagAttack() {
		mainState = UIDONE;
		uiState = UI_STATE_MAGATTACK;
		uiSkill.setMainState(1);
	}

	/**
	 * Also releases the static sprite and font caches and the static note object. Static note
	 * calls then need a new BattleUI, and this instance must not be used again.
	 */
	public void free() {
		uiSkill.free();
		uiSkill = null;
		uiItem.free();
		uiItem = null;
		if (spxUi != null) {
			can.freeSprCach(spxUi, true);
			spxUi = null;
		}
		if (spxUiBackGround != null) {
			can.freeSprCach(spxUiBackGround, true);
			spxUiBackGround = null;
		}
		if (spxUiTouxiang != null) {
			can.freeSprCach(spxUiTouxiang, true);
			spxUiTouxiang = null;
		}
		if (spxUiXindong != null) {
			can.freeSprCach(spxUiXindong, true);
			spxUiXindong = null;
		}
		if (spxMonsterHead != null) {
			can.freeSprCach(spxMonsterHead, true);
			spxMonsterHead = null;
		}
		bSpxUi = null;
		bSpxTimeLine = null;
		bSpxArrow = null;
		if (imgFont6x7 != null) {
			imgFont6x7.clear();
			imgFont6x7 = null;
		}
		if (imgFont12x14 != null) {
			imgFont12x14.clear();
			imgFont12x14 = null;
		}
		heroLabel.clear();
		heroLabel = null;
		mainMenuDraw.clear();
		mainMenuDraw = null;
		imgMainMenuBack = null;
		battleMessage.free();
		battleMessage = null;
		
		rectBackSkillItemHead = null;
		rectBackSkillItemTail = null;
		rectMainMenuBack = null;
		rectSkillChooseFrame = null;
		
		if (SUPER != null) {
			SUPER.free();
		}
	}

	/**
	 * 主菜单绘画 只对uistate=ITEM;SKILL时绘画(子ui)
	 * 
	 * @param g
	 */
	void paint(Graphics g) {
		
		if (isMainMenuVisible) {
				mainMenuDraw.paint(g);
		}
		
		uiItem.paint(g);
		uiSkill.paint(g);

		paintRightArrow(g);
	}
	
	/**
	 * 画上右箭头
	 * @param g 
	 */
	private void paintRightArrow(Graphics g) {
		// The arrow from can is drawn only in UIDONE and ROLE_CHOOSE.
		if (!(mainState == UICHOOSE 
				|| mainState == DEAD 
				|| mainState == READY)) {
			can.paintRightArrow(g);
		}
	}

	/**
	 * 画超界面
	 * @param g
	 */
	public void paintSUPER(Graphics g) {
		// Covers the whole 480x640 screen while the SUPER dialog is up. Wrapped lines are centered
		// vertically, e.g. two lines of a 24 px font start at 296 and 320, and the two labels sit
		// in the bottom corners.
		if (mainState == UIDONE && uiState == UI_STATE_SUPER) {
			g.setColor(0);
			g.fillRect(0, 0, 480, 640);
			String str = "神界神将相助，置于怪物必死一击！" +
					"是否花费**元宝使用？";
			String[] str2 = can.cutString(can.bigFont, str, 460);
			g.setColor(16777215);
			for (int i = 0 ; i < str2.length ; i ++) {
				g.drawString(str2[i],10,
						(640 - str2.length * can.getFontHeight()) / 2
						+ can.getFontHeight() * i
						, 0);
			}
			
			g.drawString("确定"
					, 5,
					640 - can.getFontHeight() - 5 , 0);
			g.drawString("返回"
					, 480 - can.bigFont.stringWidth("返回") - 5,
					640 - can.getFontHeight() - 5 , 0);
		}
		
	}
	
	/**
	 * 画Buff
	 * @param g
	 */
	void paintFormationBuff(Graphics g) {
		// Only the first living hero's buffs are drawn.
		if(battle.getHumanHeroAliveArray() == null || battle.getHumanHeroAliveArray().length == 0)
			return;
		// 玩家
		battle.getHumanHeroAliveArray()[0].paintBuffIcon(true, -10, 0, g);
	}
	
	/**
	 * Fills the rectangle shifted by the given offset.
	 */
	static void paintRect(Rect rect,final int offX,final int offY,
			final int color,Graphics g) {
		g.setColor(color);
		g.fillRect(rect.x+offX,rect.y+offY,rect.dx,rect.dy);
	}

	/**
	 * tips:用于绘画角色信息框
	 * @param g
	 */
	void paintRoleInfo(Graphics g) {
		// The draw order puts the hero label under the status frames and the arrow on top of
		// everything.
		if (isRoleInfoVisible) {
			
            heroLabel.paint(g);
            paintHeroRoleInfo(g);
            paintMonsterRoleInfo(g);
            paintArrow(g);
		}
	}

	private void paintArrow(Graphics g) {
		if (isDrawArrow) {
			bSpxArrow.draw(g, chooseArrowX, chooseArrowY);
			
		}
	}
	
	void playArrow() {
		if (isDrawArrow) {
			bSpxArrow.playAction();
		}
	}

	/**
	 * 敌人信息框
	 * @param g
	 */
	private void paintMonsterRoleInfo(Graphics g) {
		if (chooseMonster!=null) {
			bSpxUi.setActionId(SPX_UI_MONSTER_FRAME);
			bSpxUi.draw(g,0,0);
			
			// The clip limits the HP bar to the share of 120 px given by calLineClipX from x 82;
			// it is reset before the text is drawn.
			g.setClip(0, 0, this.calLineClipX(82,120,chooseMonster.getHuman().getHp()
					,chooseMonster.getHuman().getMaxHp()), 640);
			bSpxUi.setActionId(SPX_UI_HP_LINE);
			bSpxUi.draw(g,82,52);
			
			g.setClip(0, 0, 480, 640);
			BattleUI.imgFont6x7.drawYellowString(g
					, chooseMonster.getHuman().getHp()+"/"+chooseMonster.getHuman().getMaxHp(), 142, 40
					,64,16);
			
			spxMonsterHead.setAction(chooseMonster.getHeadId(), true);
			spxMonsterHead.paint(g, 48,64);
			
			can.drawRimString(g,""+((HumanEnemy)chooseMonster.getHuman()).getName(),
					86,2,16777215,0,20);
			chooseMonster.paintBuffIcon(false, 82, 96, g);
		}
		
	}

	/**
	 * 主角信息框
	 * @param g
	 */
	private void paintHeroRoleInfo(Graphics g) {
		BattleHero [] tempHeroArray = battle.getHeroArray();
		for (int i=0;i<tempHeroArray.length;i++) {
			boolean isChoose = false;
			if (i == chooseHeroId) {
				isChoose = true;
			}
			paintSingleHeroRoleInfo(tempHeroArray[i],isChoose,heroInfoXArray[i],heroInfoY,g);
		}
	}

	/**
	 * Lays frames left to right. With no selection, edge 40 and a gap of 150 (50 + 100) give 40,
	 * 190 and 340. With a selection the edge is 20, the gaps lose the 50, and the slot after the
	 * selected one is pushed 240 on. So selecting hero 0 gives 20, 260, 360 and hero 1 gives 20,
	 * 120, 360. Slots past the hero count stay -1.
	 */
	private int[] calHeroRoleInfoXArray(BattleHero[] battleHeroArray,final int chooseHeroId) {
		int[] result = {-1,-1,-1};
		final int interval;
		if (chooseHeroId>-1) {
			interval = CHOOSEN_ROLE_INFO_INTEVAL;
		}else {
			interval = NORMAL_ROLE_INFO_INTEVAL;
		}
		final int edge;
		if (chooseHeroId>-1) {
			edge = 20;
		}else {
			edge = 40;
		}
		result[0] = edge;
		for (int i=1;i<battleHeroArray.length;i++) {
			if (i-1==chooseHeroId) {
				result[i]=result[i-1]+interval+240;
			} else {
				result[i]=result[i-1]+interval+100;
			}
		}
		return result;
	}
	
	private void calHeroRoleInfoXSpeedArray() {
		for(int i=0;i<heroInfoXSpeedArray.length;i++) {
			// Integer division: a move from 190 to 260 gives a step of 23, and a negative
			// difference gives a negative step.
			heroInfoXSpeedArray[i] = (heroInfoTargetXArray[i] - lastHeroInfoTargetXArray[i])/HERO_INFO_MOVE_LAST_TIME;
		}
	}

	private void paintSingleHeroRoleInfo(BattleHero battleHero
			,boolean isChoose ,int x ,int y,Graphics g) {
		if (isChoose) {
			bSpxUi.setActionId(SPX_UI_ROLE_FRAME_AC);
		}
		else {
			bSpxUi.setActionId(SPX_UI_ROLE_FRAME_NO);
		}
		bSpxUi.draw(g,x,y);
		
		bSpxUi.setActionId(SPX_UI_BLOOD_BALL);
		// clipY counts how many of the ball's 18 rows are empty: full HP gives 0, half gives 9 and
		// zero HP gives 18. A living hero is capped at 17 so at least one row still shows, e.g.
		// with 1 of 100 HP.
		int clipY = 18 - battleHero.getHuman().getHp() 
							* 18/battleHero.getHuman().getMaxHp();
		if (battleHero.getHuman().getHp()>0) {
			clipY = Math.min(17, clipY);
		}
		
		// Clipping from row 78 + clipY downward draws only the lower, filled part of the blood
		// ball.
		g.setClip(x,clipY+78+y,480,640);
		bSpxUi.draw(g, x,y);
		
		g.setClip(0,0,480,640);
		
		//头像
		final int headId  = battleHero.getIconId();
		// A negative icon id draws no portrait.
		if (headId > -1) {
			spxUiTouxiang.setAction(headId, true);
			spxUiTouxiang.paint(g, x+26,y+26);
		}

	}

	/**
	 * 进度轴绘画
	 * 
	 * @param g 画笔
	 */
	void paintProgress(Graphics g) {
		// Hidden while a monster panel is up or a target is being chosen; the time line animation
		// advances only while it is drawn.
		if (chooseMonster == null 
				&& mainState!= ROLE_CHOOSE) {
			bSpxTimeLine.playAction();
			bSpxTimeLine.draw(g, 0, -34);
			paintRoleIcon(g);
			paintGameInAndOut(g);
			
		}
	}

	/**
	 * 主角和敌人图标绘画
	 * 
	 * @param g
	 */
	private void paintRoleIcon(Graphics g) {
		BattleHero[] tempHeroArray = battle.getHeroArray();
		BattleMonster[] tempMonsterArray = battle.getMonsterArray();
		// The loop runs to getMonsterArraySize, not the array length, and skips dead monsters.
		final int tempMonsterArraySize = battle.getMonsterArraySize();
		int i;
		int locX;
		int locY=0;
		int xBias;
		g.setColor(16776960);
		for (i = 0; i < tempMonsterArraySize; i++) {

			BattleMonster tempMonster = tempMonsterArray[i];
			if (!tempMonster.isDead()) {
				xBias = calBiasInPaintRoleIcon(tempMonster.getBattleLocationType());
				// Icons ride the line by current speed. With location type 2 (bias 10) and speed
				// 100, x is 370*100/200 + 50 = 235; speed 0 puts the icon at 40 plus the bias.
				locX = ((380 - xBias) * tempMonster.human.getNowSpeed())/200
					+ 40 + xBias;

				locY = 54;
				spxUiXindong.setAction(tempMonster.getRoleIconId(), true);
				spxUiXindong.paint(g, locX, locY);
				
				
			}
		}
		
		g.setColor(65280);
		for (i = 0; i < tempHeroArray.length; i++) {
		 paintSingleHeroIcon(tempHeroArray[i],g);
			
		}
		// The chosen hero is drawn a second time so its icon sits on top.
		BattleHero _hero = battle.getChooseHero();
		if (_hero != null) {
			paintSingleHeroIcon(battle.getChooseHero(),g);
		}

	}

	/**
	 * Uses the same x formula as the monster icons but on the upper row at y 12; dead heroes and
	 * negative icon ids draw nothing.
	 */
	private void paintSingleHeroIcon(BattleHero battleHero,Graphics g) {
		g.setColor(65280);
		if (!battleHero.human.getDead()) {
			int xBias;
			final int locX;
			final int locY;
			xBias = calBiasInPaintRoleIcon(battleHero.getBattleLocationType());
			locX = ((380 - xBias) * battleHero.human.getNowSpeed())/200
				+ 40 + xBias;
			locY = 12;
			final int iconId = battleHero.getIconId();
			
			if (iconId > -1) {
				spxUiXindong.setAction(iconId, true);
				spxUiXindong.paint(g, locX, locY);
			}
			
		}
	}

	/**
	 * 计算行动图标按站位的偏移
	 * 
	 * @param locationType
	 * @return
	 */
	private int calBiasInPaintRoleIcon(int locationType) {
		// Five pixels per location type.
		return locationType * 5;
	}

	/**
	 * 绘画游戏开始和结束
	 * 
	 * @param g
	 */
	private void paintGameInAndOut(Graphics g) {
		if (isDrawGameIn) {
			bSpxUi.setActionId(SPX_UI_GAME_IN);
		} else
		{
			bSpxUi.setActionId(SPX_UI_GAME_OUT);
		}
		bSpxUi.draw(g, 0, -34);

	}

	/**
	 * 进攻后结束ui控制
	 */
	private void endToBattle() {
		// Common exit for every command that produces an action: hides the arrow, ends the UI,
		// sets Battle's main state to 2 and turns its alpha image off, undoing caseReady.
		isDrawArrow=false;
		print("endToBattle");
		mainState = DEAD;
		battle.setMainState(2);
		battle.turnOffAlphaImg();
	}

	private void print(String result) {
		if (isDebug) {
			System.out.println("BattleUI:" + result);
		}
	}

	public void setDrawGameIn(boolean isDrawGameIn) {
		this.isDrawGameIn = isDrawGameIn;
	}
	
	/**
	 * 开始选择主角ID
	 * @param id 选择那个主角
	 */
	public void startChooseHeroId(int id) {
		print("startChooseHeroId");
		// Recomputes the targets for the new selection, derives the steps from the old targets,
		// then pauses this UI and Battle until the row and label animations complete.
		chooseHeroId = id;
		calHeroRoleXY(id);
		calHeroRoleInfoXSpeedArray();
		isHeroInfoMove=true;
		setAnimationState();
		isHeroLabelOut = true;
		// A label that is already standing is hidden at once, so startOut, called when the row
		// arrives, slides it in again for the new hero.
		if (heroLabel.isStand()) {
			heroLabel.state=HeroLabel.NOVISIBLE;
			heroLabel.offX=0;
		}
	}

	/**
	 * 快速开始角色选定
	 * @param id
	 */
	public void quickStartChooseHeroId(int id){
		
	}
	/**
	 * 开始选怪
	 * 
	 * @param battleMonster
	 */

	public void startChooseMonster(BattleMonster battleMonster) {
		// Null hides the monster panel and lets paintProgress draw the time line again.
		this.chooseMonster = battleMonster;
	}

	/**
	 * 开始绘画选择箭头
	 * 
	 * @param x
	 *            基准
	 * @param y
	 */
	public void startArrow(int x, int y) {
		this.chooseArrowX = x;
		this.chooseArrowY = y;
		this.isDrawArrow = true;
	}

	/**
	 * 开始绘画选择箭头,重载(自动对位)
	 * 
	 * @param battleHuman
	 */
	public void startArrow(ABattleHumanBasic battleHuman) {
		if (battleHuman instanceof BattleMonster) {
			this.startArrow(battleHuman.getHuman().getX() + 0, battleHuman
					.getHuman().getY() - 140);
		} else if (battleHuman instanceof BattleHero) {
			this.startArrow(battleHuman.getHuman().getX() - 10, battleHuman
					.getHuman().getY() - 140);
		}
	}

	private void calHeroRoleXY(int id) {
		// Old targets are copied before recomputing because calHeroRoleInfoXSpeedArray measures
		// the move from them; y is fixed at 530.
		System.arraycopy(heroInfoTargetXArray, 0, lastHeroInfoTargetXArray, 0, 3);
		heroInfoTargetXArray = calHeroRoleInfoXArray(
				battle.getHeroArray(),id);
		heroInfoY=530;
	}

	/**
	 * Acts only on a standing label; its slide-in later clears the selection and moves the row
	 * back, and the row's arrival ends the pause.
	 */
	public void finishChooseHeroId() {
		print("finishChooseHeroId");
		heroLabel.startIn();

	}

	public void finishChooseMonster() {
		chooseMonster=null;
	}
	
	/**
	 * 结束选择箭头绘画
	 */
	public void finishDrawChooseArrow() {
		this.isDrawArrow= false;
	}
	
	/** 计算血条或魔法条clip宽度 */
	private int calLineClipX(int x,int length,int currentNum,int maxNum) {
		// Returns the clip's right edge for a bar that starts at x and is length pixels long: 82
		// with 50 of 200 HP gives 112. A zero max gives x, a negative value is held at x, and any
		// positive value that rounds to nothing gets one pixel, so 1 of 1000 HP gives 83.
		int result;
		if (maxNum == 0) {
			result = x;
		} else {
			result = Math.max(x,x+(length*currentNum)/maxNum);
		}
		if (currentNum>0 && result == x ) {
			result = x+1;
		}
		
		
		return result;
	}

	/**
	 * 进入动画状态，同时ui停止刷新
	 */
	private void setAnimationState() {
		// Pauses this UI's dispatch and Battle's main loop together. finishAnimationState undoes
		// both, and nothing counts nested calls, so a single finish lifts any number of pauses.
		this.isMainStateControlPause=true;
		battle.setMainStateControlRun(false);
	}

	/**
	 * 结束动画状态，ui恢复刷新
	 */
	private void finishAnimationState() {
		this.isMainStateControlPause=false;
		battle.setMainStateControlRun(true);
	}

	public void closeMonsterInfoShow() {
		chooseMonster=null;
	}
	
	/**
	 * Status panel that slides out beside the selected hero's frame, going NOVISIBLE, OUT, STAND,
	 * IN and back to NOVISIBLE. Each slide moves 40 px per tick within 0 to 90 px, so both take
	 * three ticks.
	 */
	private class HeroLabel {
		private BasicSprite bSpxHeroLabel;
		private int x,y;
		private int offX;
		/**
		 * 不可见状态
		 */
		private final static int NOVISIBLE=0;
		/**
		 * 化为可见状态(和直接改状态为可见状态不一样-判断的能力更加强了)
		 * 状态->可见状态通过外部行为改变
		 */
		private final static int OUT=1;
		/**
		 * 化为不可见状态(同上)
		 */
		private final static int IN=2;
		/**
		 * 可见状态(同上)
		 */
		private final static int STAND=3;
		private int state=0;
		/**
		 * 主角id
		 */
		private int battleHeroId;
	
		public HeroLabel() {
			bSpxHeroLabel = new BasicSprite();
			bSpxHeroLabel.setSpr(spxUi);
			bSpxHeroLabel.setActionId(SPX_UI_LABLE_STATIC);
			bSpxHeroLabel.setPlayCount(-1);
			bSpxHeroLabel.setVisible(true);
			offX=0;
		}
		
		public boolean isStand(){
			return (state==STAND);
		}
		
		public boolean isFinish() {
			return (state==STAND||state==NOVISIBLE);
		}
		
		/**
		 * 开始出现
		 * @param id
		 */
		void startOut(int id,int x,int y) {
			// From NOVISIBLE it pauses the UI and starts sliding; from STAND it only retargets and
			// hides; during OUT or IN the call does nothing.
			if (state==NOVISIBLE) {
				setAnimationState();
				state=OUT;
				setAll(id,x,y);
			}else if (state==STAND) {
				offX=0;
				state=NOVISIBLE;
				setAll(id,x,y);
			}
		}

		/**
		 * 恢复不可见状态
		 */
		void startIn()
		{
			// Only a standing label slides back; other states ignore the call.
			if (state==STAND) {
				print("state=IN");
				setAnimationState();
				state=IN;
			}
		}
		
		/**
		 * 角色标签控制
		 */
		public void control() {
			switch (state) {
			case OUT:
				caseOut();
				break;
			case IN:
				caseIn();
				break;
			default:
				break;
			}
		}
	
		/** 出现控制 */
		private void caseOut() {
			offX += 40;
			if (offX >= 90) {
				offX=90;
				finishAnimationState();
				state = STAND;
			}
		}
	
		private void caseIn() {
			print("In caseIn");
			offX -= 40;
			if (offX <= 0) {
				offX = 0;
				state = NOVISIBLE;
				// Once fully hidden, it clears the selection and sends the row back to its
				// unselected layout; isHeroLabelOut false makes the row's arrival end the pause.
				chooseHeroId = CHOOSE_NULL;
				calHeroRoleXY(chooseHeroId);
				calHeroRoleInfoXSpeedArray();
				isHeroInfoMove=true;
				isHeroLabelOut = false;
			}
		}

		public void paint(Graphics g) {
			if (state!=NOVISIBLE) {
				// Clipping from x + 50 hides the panel's left part behind the hero frame while it
				// slides.
				g.setClip(x+50,0,480,640);
				paintAll(g,x+offX,y);
				g.setClip(0,0,480,640);
			}
		}
		
		/**
		 * 画状态框
		 * @param g
		 * @param x
		 * @param y
		 */
		private void paintAll(Graphics g,int x,int y) {
			// battleHeroId indexes battle.getHeroArray(); setAll fills it from chooseHeroId.
			BattleHero battleHero = battle.getHeroArray()[battleHeroId];
			
			bSpxHeroLabel.draw(g,x,y);
			
			// Bars start 16 px in and are 120, 80 and 60 px long for HP, MP and Qi; e.g. 300 of
			// 600 HP clips at x + 76.
			g.setClip(0, 0, BattleUI.this.calLineClipX(16,120,battleHero.getHuman().getHp()
					,battleHero.getHuman().getMaxHp())+x, y+640);
			bSpxUi.setActionId(SPX_UI_HP_LINE);
			bSpxUi.draw(g,x+16,y+20);
			g.setClip(0, 0, 480, 640);
			
			g.setClip(0, 0, BattleUI.this.calLineClipX(16,80,battleHero.getHuman().getMp()
					,battleHero.getHuman().getMaxMp())+x, y+640);
			bSpxUi.setActionId(SPX_UI_MP_LINE);
			bSpxUi.draw(g,x+16,y+42);
			g.setClip(0, 0, 480, 640);
			
			g.setClip(0, 0, BattleUI.this.calLineClipX(16,60,((HumanHero)battleHero.getHuman()).getQi()
					,((HumanHero)battleHero.getHuman()).getMaxQi())+x, y+640);
			bSpxUi.setActionId(SPX_UI_QI_LINE);
			bSpxUi.draw(g,x+16,y+64);
			g.setClip(0, 0, 480, 640);
			// 画大黄字
			BattleUI.imgFont6x7.drawYellowString(g, battleHero.getHuman().getHp() 
					+ "/" + battleHero.getHuman().getMaxHp(), x + 18, y+ 10
					, 16, 4);
			BattleUI.imgFont6x7.drawYellowString(g, battleHero.getHuman().getMp()
					+ "/" + battleHero.getHuman().getMaxMp(), x + 18, y + 32
					, 16, 4);
			BattleUI.imgFont6x7.drawYellowString(g, ((HumanHero)battleHero.getHuman()).getQi()
					+ "/" + ((HumanHero)battleHero.getHuman()).getMaxQi(), x + 18
					, y + 54, 16, 4);
			
			battleHero.paintBuffIcon(false, x+34, y+106, g);
		}
		
		public void clear() {
			bSpxHeroLabel = null;
		}
		
		private void setAll(int id,int x,int y) {
			this.battleHeroId=id;
			this.x=x;
			this.y=y;
		}
	}
	
	/**
	 * Seven-entry command menu drawn at screen center (240, 320). Colored and grey icons are
	 * separate action ranges: entry i uses 19 + i in color and 25 + i in grey, and SUPER (entry 6)
	 * uses 33 and 34.
	 */
	private class MainMenuNew {
		
		/**
		 * Action id bases in spxMenu. s_startIdInBigColor offsets the touch rectangle lookups; the
		 * small colour and grey bases and the SUPER small ids select the drawn icons.
		 */
		private static final byte s_startIdInWord = 1;
		private static final byte s_startIdInBigColor = 7;
		private static final byte s_startIdInSmallColor = 19;
		private static final byte s_startIdInBigGrey = 13;
		private static final byte s_startIdInSmallGrey = 25;
		private static final byte s_superSmallColor = 33;
		private static final byte s_superBigColor = 31;
		private static final byte s_superBigGrey = 32;
		private static final byte s_superSmallGrey = 34;
		
		/**
		 * Per-entry x and y offset from the menu center, read from collide points 0 to 6.
		 */
		private int[][] menuOffXYArray;
		
		/**
		 * Screen-space tap areas, one per entry.
		 */
		private SusieRect[] touchRectArray;
		
		/**
		 * True only on the call where chooseMenuState received an id.
		 */
		boolean isDoubleClick;
		private int menuId = -1;
		private SpriteX spxMenu;
		private BasicSprite bspxMenu;
		/** 是否可见 */
		private boolean isVisible;
		/** 菜单无效时 */
		private boolean[] menuInvalidArray;
		
		public MainMenuNew() {
			// isChoose here is the enclosing BattleUI's field.
			isChoose = true;
			spxMenu = new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x1000083)+".sprite")
					, can.loadImageCach("/pngL/"+can.getName(0x2000083)+".png"));
			
			bspxMenu = new BasicSprite(spxMenu);
			
			calAllOffXY();
			
			initTouchRectArray();
			isVisible = false;
			
			menuInvalidArray = new boolean[UI_STATE_MAX + 1];
			for (int i = 0;i < menuInvalidArray.length;i++) {
				menuInvalidArray[i] = false;
			}
			
		}
		/** 初始化点击矩形 */
		private void initTouchRectArray() {
			touchRectArray = new SusieRect[UI_STATE_MAX+1];
			int _biasX = s_startIdInBigColor;
			
			for (int i = 0 ; i < touchRectArray.length ;i ++ ) {
				if (i != UI_STATE_SUPER) {
					
					// Entry i's area is collide rectangle i + 7 moved to the center (240, 320).
					// SUPER has none, so it gets entry 0's size centered on its offset point; the
					// loop order builds entry 0 first.
					touchRectArray[i] = spxMenu.getCollidesRect(i
							+ _biasX);
					
					touchRectArray[i].x = touchRectArray[i].x + 240;
					touchRectArray[i].y = touchRectArray[i].y + 320;
				} else {
					touchRectArray[i] = new SusieRect(menuOffXYArray[i][0] 
					                                                   + 240
					                                                   - touchRectArray[0].width / 2
					                                                   , menuOffXYArray[i][1]
																		   + 320
					                                                   - touchRectArray[0].height / 2
					                                                   , touchRectArray[0].width
					                                                   , touchRectArray[0].height);
				}
			}
			
		}
		
		public void setInvalidMenuIdArray(int menuId) {
			this.menuInvalidArray[menuId] = true;
		}
		
		/** 计算menu偏移坐标 */
		private void calAllOffXY() {
			int[] dims = new int[]{UI_STATE_MAX + 1 , 2};
			// Array.newInstance with dimensions {7, 2} builds the same int[7][2] a plain new
			// would.
			menuOffXYArray = (int[][]) Array.newInstance(Integer.TYPE, dims);
			for (int i = 0; i < menuOffXYArray.length; i ++) {
				menuOffXYArray[i][0] = spxMenu.getCollidesX(i);
				menuOffXYArray[i][1] = spxMenu.getCollidesY(i);
			}
		}
		
		private void resetAll() {
			menuId = 0;
			isChoose = true;
		}
		
		public void control(boolean _isChoose) {
		}
		
		public void chooseMenuState(boolean _isChoose, int state) {
			// A negative state leaves menuId and isChoose untouched, so callers can pass the -1
			// from getMenuState every tick.
			isDoubleClick = false;
			if (state > -1) {
				isDoubleClick = true;
				menuId = state;
				isChoose = _isChoose;
			}
			
		}
		/**
		 * Returns the lowest entry tapped during a press, or -1.
		 */
		public int getMenuState() {
			int result = -1;
			for (int i = 0 ; i  < touchRectArray.length ; i++) {
				if (can.s_touchPressed 
						&& (can.pointerInRect(touchRectArray[i]))) {
					result = i;
					break;
				}
			}
			
			return result;
		}
		
		
		void startOut(int chooseId) {
			isVisible	 = true;
			menuId = chooseId;
		}

		void startIn() {
			isVisible	 = false;
		}
		
		public void choose(int menuId, boolean choose) {
			this.menuId = menuId;
			isChoose = choose;
		}
		
		public void paint(Graphics g) {
			if (isVisible) {
				final int menuX = 240;
			    final int menuY = 320;
				
				// Action 0 is the menu body; each entry's icon is drawn at its offset, in grey
				// when flagged invalid.
				bspxMenu.setActionId(0);
				bspxMenu.draw(g, menuX, menuY);
				
				int x;
				for(int i=0;i<menuOffXYArray.length;i++) {
					if (i != UI_STATE_SUPER) {
						if (menuInvalidArray[i]) {
							x = s_startIdInSmallGrey;
						} else{
							x = s_startIdInSmallColor;
						}
						bspxMenu.setActionId(i+x);
					} else{
						if (menuInvalidArray[i]) {
							x = s_superSmallGrey;
						} else{
							x = s_superSmallColor;
						}
						bspxMenu.setActionId(x);
					}
					bspxMenu.draw(g, menuOffXYArray[i][0]+menuX,menuOffXYArray[i][1]+menuY);
				}
			}
		}
		
		
		private void paintTouchRectForTest(Graphics g) {
			g.setColor(0);
			for (int i = 0 ; i < touchRectArray.length ; i++) {
				g.fillRect(touchRectArray[i], 0);
			}
		}
		public void clear() {
			bspxMenu.free();
			bspxMenu = null;
			can.freeSprCach(spxMenu, true);
			spxMenu = null;
			menuInvalidArray =null;
		}
	}
	
	/**
	 * Exposes the highlighted skill's index only while the skill list is open; otherwise, or when
	 * no skill is highlighted, it returns -1.
	 */
	public int getSkillUIChooseIndex() {
		int _result = -1;
		if (mainState == UIDONE && uiState == UI_STATE_MAGATTACK) {
			if (uiSkill.getCurrentSkill() != null) {
				_result = uiSkill.getCurrentSkill().skill.getSkillindex();
			}
		}
		return _result;
	}

}
