package main;

import zalriTra.SmsBuy;

import cloud.Cloud;

import com.jaldevik.SusieConfig;
import com.jaldevik.system.SusieRect;
import com.type.Index;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import mainMenu.MainMenu;

import particle.Emitter;

import smsSend.Config;

import valdeVex.GoldShop;
import valdeVex.ISpecialShop;
import valdeVex.MMShop;

import terry.Battle;
import terry.BattleMessage;

import tool.Tool;

import virtualKey.VirtualKey;

public class can extends Canvas implements Device, GameState {
	/**
	 * Size of every parallel cache array below; lookups scan all slots linearly, and when all 200
	 * slots are taken the cache loaders return null instead of growing.
	 */
	public static final int CACH_MAX = 200;
	// 剧情剧本
	static final int SCRIPT_MAX = 40;
	static final int STAND_WALK = 1;
	static final int STAND_RUN = 2;
	static final int STAND_SKY = 3;

	/**
	 * When true, the menu, save and shop shortcuts and keys -6/-7 on the field are ignored; script
	 * command 125 sets it and a new game turns it on at loading step 1.
	 */
	private static boolean isMenuLock = false;
	// 数据
	static int DATA_MAX = 30;
	/**
	 * DATA holds the raw bytes of each loaded table and DATA_INDEX the name of the table in the
	 * same slot; a null name marks a free slot that findData may fill.
	 */
	static byte[][] DATA = new byte[DATA_MAX][];
	static String[] DATA_INDEX = new String[DATA_MAX];

	public static Font bigFont;
	// 游戏变量 开关
	public static boolean[] Value_switch = new boolean[90];
	/**
	 * Script variables: Value_switch is read by command 6 and written by command 8, Value is read
	 * and written through getRef/setRef and commands 17, 24, 26 and 27. Both arrays are saved and
	 * loaded whole, in index order, so changing their sizes changes the save layout. Value[20]
	 * gets 0 after a won battle and 1 after a revived defeat, and Value[1] is read from
	 * /stage.date on a new game.
	 */
	public static int[] Value = new int[65];

	// 图片缓存管理
	public static Image[] cachImg = new Image[CACH_MAX];
	/**
	 * Image cache arrays share one index: cachImg holds the image, cachName its lower-cased path,
	 * cachNum how many loads still hold it, and cachGray whether it came from the gray loader.
	 */
	public static String[] cachName = new String[CACH_MAX];
	public static int[] cachNum = new int[CACH_MAX];
	public static boolean[] cachGray = new boolean[CACH_MAX];
	// 精灵缓存管理
	public static SpriteX[] cachSpr = new SpriteX[CACH_MAX];
	/**
	 * Sprite cache arrays share one index with cachSpr: the sprite name and its reference count,
	 * raised by loadSprCach and lowered by freeSprCach.
	 */
	public static String[] sprName = new String[CACH_MAX];
	public static int[] sprNum = new int[CACH_MAX];
	static Random rand = new Random();
	/**
	 * -1 means no battle track; when set by script command 102, resuming from pause plays this
	 * track instead of music_index. Starting and ending a battle reset it to -1.
	 */
	public static int fightSoundIndex = -1;
	/**
	 * Cleared when a battle starts; the first field frame afterwards (state 4 or 10) restarts the
	 * stage music once and sets it back to true.
	 */
	static boolean isFightToSceneMusicOn = false;
	public static int addX = 0;
	public static int addY = 0;
	public static float s_touch_velocityX, s_touch_velocityY;

	/**
	 * Party order: each entry is an index into role, only the first role_max entries count, and
	 * freeRow fills all four with -1; four is the most the party can hold.
	 */
	public static int[] row = new int[4];
	public static int role_max;
	public static HumanHero[] role;
	/**
	 * Id of the map object that scripts and input treat as the player; getId maps selector 0 to
	 * it, command 51 changes it, and save/load store it.
	 */
	static int role_id = 104362;
	public static sound music;
	public static int music_index;
	public static int oldSoundselect;
	/**
	 * State to return to when the pause screen (state 100) is left by a tap or key -5.
	 */
	static int oldstate;
	static CheckPoint cp;
	static CheckPointFormat cpf;
	static Battle fight;
	static boolean loadmap;
	public static Package pack;
	static boolean curtain;
	static int curtain_y;
	public static boolean curtainlock;
	public static boolean playotersound;
	static String map_name;
	public static int s_x, s_y;
	public static boolean s_touchDraged;
	public static int s_touch_x, s_touch_y,s_touchDrag_x,s_touchDrag_y;
	public static int s_startTouch_x, s_startTouch_y;
	public static boolean s_touchPressed, s_touchReleased;
	public static int keyRealeased;
	/**
	 * dir and pos are the facing and spawn point that changeStage applies to the player after
	 * script command 21 loads a new stage.
	 */
	static int dir;
	static int pos;
	static int pos_x;
	static int pos_y;
	/**
	 * Set by script command 78: when the party is wiped and this is true, everyone is revived and
	 * play continues; when false, a wipe returns to the main menu.
	 */
	public static boolean candead;
	static int mission;
	public static int money;
	static SpriteX elivery;

	static Cloud cloud;

	static int mx;
	static int my;
	static int mw;
	static int mh;
	static boolean haveMask;

	static int fs_color;
	static int fs_time;
	static int fs_pl;

	/**
	 * k is the last key pressed, and 9999 is written to it whenever the hero is forced to stand so
	 * no direction stays held. k2 holds the last key that keyPressedControl handled (999 = none)
	 * and is consumed by script command 115. k3 holds a key sent by script command 116; while it
	 * is not 999, input gets through even when keylock is set.
	 */
	static int k;
	static int k2;
	static int k3 = 999;
	/**
	 * Raw key of this frame; control() resets it to 999 after all handlers ran, so each press is
	 * seen for exactly one frame.
	 */
	public static int keyPressed;
	/**
	 * keylock blocks player input on the field and in the menus. keylocklock makes RunScript skip
	 * clearing keylock once after all scripts end; loading a save uses it so keys stay locked for
	 * that frame.
	 */
	public static boolean keylock;
	public static boolean keylocklock;
	/**
	 * Serves both as the loading-bar percentage (drawn at x = 32 + loadpercent * 416 / 100) and as
	 * the step counter of the staged loading states 17 to 24.
	 */
	public static int loadpercent;
	static WordShow ws;
	private static int s_touchDrag_born_x;
	private static int s_touchDrag_born_y;

	/**
	 * The one canvas instance, set in initLoad6; script command 116 sends its synthetic key events
	 * through it.
	 */
	public static can c;
	public static mid mid;
	/**
	 * Current screen. Values handled here: 0 FLogo, 2 SoundSet, 3 MainMenu, 4 field play, 5
	 * Compound, 6 Battle, 7 SkillUi, 8 AttributeUI, 9 ArmUI, 10 GameMenu over the field, 11
	 * PackageUI, 12 and 21 MissionUI, 13 SystemUI, 14 GameMap, 15 ShopSelect, 16 Shop, 17 new-game
	 * loading, 18 and 19 save loading, 20, 23 and 24 teardown, 22 Cartoon, 26 special shop, 100
	 * pause, 101 exception text.
	 */
	public static int state;
	static Emitter em;
	static GameMenu gm;
	public static Image imgBlackLeft;
	public static Image imgBlackRight;
	public static boolean isBuyudiOpen;
	public static boolean isJumpScript;
	static boolean isYunJian;
	public static boolean is_an_elet_buy;
	public static boolean is_gu_elet_buy;
	public static boolean is_shi_elet_buy;
	public static boolean is_su_elet_buy;
	public static int sum_of_skill_buy = 0;
	public static int leftPressState;
	public static int rightPressState;
	/**
	 * Remaining uses set to 10 by startFunctionNoYudiForNumbers.
	 */
	public static int noYudiNum;
	/**
	 * Move type passed to changeMoveTypeHero when a direction key is pressed; both a new game and
	 * a loaded game set it to 2.
	 */
	static int run_type;
	public static String setLoadingString;
	/**
	 * shop_index and shop_Type are passed to ShopSelect and Shop when returning from the package
	 * or shop screens, so they must still describe the shop that was opened.
	 */
	public static int shop_index;
	/**
	 * Active side missions as Integer ids; script command 66 adds or removes them, and save writes
	 * the count followed by each id.
	 */
	static Vector branchMission = new Vector();
	/**
	 * When true, every key release resets the key index fields below to their default order.
	 */
	public static boolean isTouch = true;
	/**
	 * True when the save shortcut opened SystemUI straight from the field; closing that screen
	 * then returns to state 4 instead of the game menu.
	 */
	public static boolean isShorCutState = false;
	ArmUI armUI;
	AttributeUI attUI;
	FloatImage floatImg;
	private Image imgBuyGoldIcon;
	private Image imgGoldShopIcon;
	private Image imgYudiCloseIcon;
	private Image imgYudiOpenIcon;
	ImgFont mapname_font;
	SpriteX spxBufferFly;
	String exceptionMessage = "";

	/**
	 * Turns a script object selector into a map object id: -2 is the object the script collided
	 * with, -1 the object that owns the script, 0 the player (role_id), and any other value is
	 * already an id. Example: with role_id 104362, getId(0, sc) returns 104362 and getId(7, sc)
	 * returns 7.
	 */
	public static int getId(int id, Script sc) {
		if (id == -2) {
			id = sc.collides.getId();
		} else if (id == -1) {
			id = sc.obj.getId();
		} else if (id == 0) {
			id = role_id;
		}
		return id;
	}

	/**
	 * Restarts music only when the track changes, so asking again for the playing track keeps it
	 * going without a restart; the num argument is not passed on and the new track always loops
	 * forever.
	 */
	public static void playSound(int index, int num) {
		if (music_index != index) {
			music_index = index;
			playSound();
		}
	}

	/**
	 * Replaces any playing track and plays "/music/<hex index>.mp3" num times. Volume is
	 * soundselect * 20, so setting 3 gives level 60; with soundselect 0 nothing plays.
	 */
	public static void playFightSound(int index, int num) {
		if (soundselect > 0) {
			stop();
			music = new sound("/music/" + getName(index) + ".mp3");
			music.setLoopCount(num);
			music.setLevel(soundselect * 20);
			music.play();
		}
	}

	/**
	 * Disposes the previous player before creating the next one so only one music player exists,
	 * then loops music_index forever.
	 */
	public static void playSound() {
		if (soundselect > 0) {
			if (music != null) {
				music.stop();
				music.dispose();
				music = null;
			}
			music = new sound("/music/" + getName(music_index) + ".mp3");
			music.setLevel(soundselect * 20);
			music.setLoopCount(-1);
			music.play();
		}
	}

	/**
	 * Same as playSound() but with a caller-given loop count for the current music_index.
	 */
	public static void playSound(int num) {
		if (soundselect > 0) {
			if (music != null) {
				music.stop();
				music.dispose();
				music = null;
			}
			music = new sound("/music/" + getName(music_index) + ".mp3");
			music.setLevel(soundselect * 20);
			music.setLoopCount(num);
			music.play();
		}
	}

	public static void stop() {
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
	}

	/**
	 * Runs when script command 103 has set backmain: shows the loading screen and enters teardown
	 * state 24, whose steps free the game and restart the cartoon.
	 */
	public void toMainMenu() {
		if (backmain) {
			showLoading();
			loadpercent = 0;
			state = 24;
			backmain = false;
		}
	}

	static boolean backmain;

	/**
	 * Applies a stage change requested by script command 21 only once every script has finished,
	 * so a stage switch asked for mid-script waits for the rest of the scripts. The checkpoint is
	 * rebuilt from "/stgx/<hex stageIndex>.stgx", the player is put at pos facing dir with depth 0
	 * and added to the active list, and per-stage extras (cloud, curtain, map name, other-sound
	 * flag) are reset.
	 */
	public void changeStage() {
		if (scriptAllOver() && loadmap) {
			alfa = null;
			cp.init(readFile("/stgx/" + getName(stageIndex) + ".stgx"), cpf);

			XObject obj = cp.getRole();
			if (obj != null) {
				obj.changeMoveType(XObject.MOVETYPE_STAND);
				// 9999 clears the held key so the player does not keep walking into the new stage.
				k = 9999;
				cp.setObjPosForScript(role_id, pos);
				cp.setObjAction(role_id, dir);
				obj.setBasicAttribute(XObject.BASIC_DEPTH, 0);

				cp.map.activeRoleList.add(obj);
			}
			loadmap = false;
			k = 9999;

			cloud = null;
			curtain_y = 0;
			map_name = null;
			playotersound = false;

		}
	}

	/**
	 * Sets a boolean switch; an index outside 0..89 is ignored.
	 */
	public static void changeSwitch(int index, boolean Switch) {
		if (index >= 0 && index < Value_switch.length) {
			Value_switch[index] = Switch;
		}
	}

	/**
	 * Sets an integer variable; an index outside the Value array is ignored.
	 */
	public static void changeSwitch(int index, int value) {
		if (index >= 0 && index < Value.length) {
			Value[index] = value;
		}
	}

	/**
	 * Id of the current stage; its hex string names the .stgx file and it is matched against
	 * column 0 of the stage table in getStageSound. newGameViewX/Y is the camera focus a new game
	 * starts with.
	 */
	public static int stageIndex = 0x2D000000;
	public static int newGameViewX = 502;
	public static int newGameViewY = 886;
	public static int s_release_x;
	public static int s_release_y;

	public static int s_longPressed_x;
	public static int s_longPressed_y;

	public static ImgFont imgFont5800;

	/**
	 * When set by script command 127, the loading screen shows setLoadingString, stays up at 100
	 * percent until the right pad is tapped or key -7 is pressed, and scripts pause meanwhile.
	 */
	public static boolean isLoadingStop = false;
	private static final int MAX_WAIT_AFTER_LOADING = 20;
	private int clockWaitAfterLoading = -1;

	public boolean scriptAllOver() {
		return scriptVec.isEmpty();
	}

	// 巧炼
	static Compound compound = null;
	// 技能
	static SkillUi skillui = null;
	// 包裹
	static PackageUI packui = null;
	// 任务
	static MissionUI missionui = null;
	// 系统
	public static SystemUI systemui = null;

	static GameMap gamemap = null;

	static MainMenu mainmenu = null;

	static SoundSet soundset = null;

	static Cartoon cartoon = null;

	static ShopSelect shopselect = null;

	static Shop shop = null;

	static FLogo logo = null;

	static ISpecialShop specialshop = null;

	static GoldBuy goldBuy = null;

	public static SmsBuy smsBuy = null;

	static SpriteX scroll;
	static SpriteX expression;

	public static Image duihao;

	static int[] ore = new int[6];
	static int ore_max = 0;
	static int orenum_max;

	/**
	 * Set only after the pause screen has been painted, so a tap leaves pause only once the pause
	 * screen has been shown.
	 */
	private boolean isPaintPause = false;
	public static SpriteX equip_material_spx;
	public static SpriteX drug_hideweapons_spx;

	// 角色成长
	int[] UpgradeExp;
	/**
	 * Level state for AddExp and LevelUp; UpgradeExp[n] is the experience needed to leave level n
	 * + 1.
	 */
	int CurrentLevel = 1;
	int CurrentExp;
	public static Message message;

	/**
	 * Attribute labels indexed by attribute type number; entry 0 is a placeholder.
	 */
	static String[] Infotype = new String[] { "0", "攻击力", "仙攻", "防御", "精上限", "神上限",
			"闪避", "暴击", "速", "幸运", "回精", "回神", "攻击加成", "破闪", "穿透", "受到的伤害减少",
			"精", "神", "成功率", "成品个数", "零损耗合成", "雷抗", "风抗", "水抗", "火抗", "土抗",
			"全抗", "复活单个角色", "复活所有角色", "气" };
	static int[] teachingScript = new int[6];
	public static boolean isTeaching = false;

	private Image imgMenuIcon;
	private Image imgTaskIcon;
	private VirtualKey virtualKeyForGame;
	private SpriteX spxCenterOK;
	static SleepSelect sleepSelect;


	/**
	 * Set in paint when the center OK sprite is drawn; logic advances that sprite's animation only
	 * while it is set.
	 */
	private boolean isPlayCenterOK;
	public static int shop_Type;



	/**
	 * openall starts true here and is overwritten by loadOpenAll in initLoad5 when the "openall"
	 * store has a record.
	 */
	public can(mid msid) {
		mid = msid;
		openall = true;
	}

	/**
	 * Creates scriptVec, which addScript, RunScript and changeStage use, so this step has to run
	 * before any script is added or run.
	 */
	public void initLoad1() {
		scriptMessage = new BattleMessage("");
		expression = new SpriteX(loadSprCach("/sprite/"
				+ Integer.toHexString(0x01000031) + ".sprite"), loadImageCach("/pngL/"
				+ Integer.toHexString(0x02000035) + ".png"));
		scriptVec = new Vector<Script>(SCRIPT_MAX, 2);
		leftPressState = TouchIndex.PRESS_NORMAL;
		rightPressState = TouchIndex.PRESS_NORMAL;
		floatImg = new FloatImage();
	}

	public void initLoad2() {
		TouchIndex.LoadData();
	}

	public void initLoad3() {
		imgMenuIcon = loadImageCach("/pngL/" + getName(0x1200001F) + ".png");
		imgTaskIcon = loadImageCach("/pngL/" + getName(0x12000010) + ".png");
		imgGoldShopIcon = loadImageCach("/pngL/" + getName(0x1200002A) + ".png");
	}

	public void initLoad4() {
	}

	/**
	 * The center OK sprite plays its action once without cycling; then the persisted openall flag
	 * and gold are read.
	 */
	public void initLoad5() {
		sleepSelect = new SleepSelect();
		//屏幕中间触控缓存
		if (spxCenterOK == null) {
			spxCenterOK = new SpriteX(loadSprCach("/sprite/"
					+ Integer.toHexString(0x010000AF) + ".sprite"),
					loadImageCach("/pngL/" + Integer.toHexString(0x020000B8)
							+ ".png"));
			spxCenterOK.setAction(0, false);
			spxCenterOK.setVisible(true);
			spxCenterOK.setCycle(false);
		}
		loadOpenAll();
		System.out.println("open all=" + openall);
	}
	  /**
	   * Empty; calls to it print nothing.
	   */
	  public static void priteln(String cons){
	    }
	/**
	 * Publishes this instance as can.c and switches to full screen before later steps draw.
	 */
	public void initLoad6() {

		c = this;
		setFullScreenMode(true);
		
		spxBufferFly = new SpriteX(loadSprCach("/sprite/" + getName(0x01000060) + ".sprite"), loadImageCach("/pngL/" + getName(0x0200003D) + ".png"));
		spxBufferFly.setAction(4, true);
	}

	public void initLoad7() {
		loadStrImg = loadImageCach("/pngL/" + getName(0x12000008) + ".png");
		loadPoint = loadImageCach("/pngL/" + getName(0x12000007) + ".png");
		back = loadImageCach("/pngL/" + getName(0x020000A7) + ".png");
		
	}

	public void initLoad8() {
		scroll = new SpriteX(loadSprCach("/sprite/" + getName(0x0100002F) + ".sprite"), loadImageCach("/pngL/" + getName(0x02000087) + ".png"));
	}

	public void initLoad9() {
		initHeadImg();
	}

	public void initLoad10() {
		virtualKeyForGame = VirtualKey.createVirtualKey();
	}

	/**
	 * saveHave makes sure each of the three save slots holds a record, so the save readers can
	 * always call getRecord(1).
	 */
	public void initLoad11() {
		smsBuy = new SmsBuy();
		
		saveHave();
	}

	public void initLoad12() {
		soundset = new SoundSet();
	}

	public void initLoad13() {
		cartoon = new Cartoon(false);
	}

	public void initLoad14() {
		mainmenu = new MainMenu();

	}

	public void initLoad15() {
		gm = new GameMenu();

	}

	/**
	 * Last loading step: enters the sound settings screen (state 2) and starts the title track.
	 */
	public void initLoad16() {
		state = 2;
		music_index = 0x04000000;
		playSound();
	}

	public static Image[] headimg;
	public static Image imgWhiteLeft;
	public static Image imgWhiteRight;
	public static Image back;
	public static boolean DoubleExe;
	public static boolean buyudi;

	public static boolean isBuyudiForTimes;

	/**
	 * Looks up the portrait table (name from getName(0x2C000000)) and caches the image in column 2
	 * of each row, skipping -1. Slots line up with table rows and the array holds 10, so the table
	 * may have at most 10 rows.
	 */
	private static void initHeadImg() {
		headimg = new Image[10];
		int hard_index = findData(getName(0x2C000000));
		for (int i = 0; i < getDateLength(hard_index); i++) {
			int imgindex = getData(hard_index, i, 2);
			if (imgindex != -1) {
				headimg[i] = loadImageCach("/pngL/" + getName(imgindex) + ".png");
			}
		}
	}

	public void initLoad17() {
		duihao = loadImageCach("/pngL/" + getName(0x12000024) + ".png");

		imgWhiteLeft = loadImageCach("/pngL/" + getName(0x12000020) + ".png");
	}

	public void initLoad18() {
		imgWhiteRight = loadImageCach("/pngL/" + getName(0x12000021) + ".png");

		imgBlackLeft = loadImageCach("/pngL/" + getName(0x12000022) + ".png");

		imgBlackRight = loadImageCach("/pngL/" + getName(0x12000023) + ".png");
	}

	/**
	 * Battles free the portrait images before starting and reload them here afterwards.
	 */
	public static void loadResourceForCpAfterBattle() {
		initHeadImg();
	}

	public static void freeResourceForCpBeforeBattle() {
		freeHeadImg();
	}

	/**
	 * Lowers each portrait's cache count with free set, then drops the array; initHeadImg must run
	 * again before portraits are used.
	 */
	private static void freeHeadImg() {
		for (int i = 0; i < headimg.length; i++) {
			if (headimg[i] != null) {
				can.freeImageCach(headimg[i], true);
				headimg[i] = null;
			}
		}
		headimg = null;
	}

	/**
	 * Called when the canvas is hidden: stops and disposes the music, remembers the volume and
	 * mutes it, and parks the game in pause state 100. The state != 100 guard keeps a second hide
	 * from overwriting oldstate and oldSoundselect with pause values.
	 */
	@Override
	protected void hideNotify() {
		if (music != null) {
			music.setLevel(0);
			music.stop();
			music.dispose();
			music = null;
		}

		if (state != 100) {
			oldSoundselect = soundselect;
			soundselect = 0;
			oldstate = state;
			state = 100;
		}

	}

	/**
	 * Same pause as hideNotify, for callers outside the canvas.
	 */
	public void hide() {
		if (music != null) {
			music.setLevel(0);
			music.stop();
			music.dispose();
			music = null;
		}

		if (state != 100) {
			oldSoundselect = soundselect;
			soundselect = 0;
			oldstate = state;
			state = 100;
		}
	}

	@Override
	protected void showNotify() {
		soundselect = oldSoundselect;
	}

	public void show() {
		soundselect = oldSoundselect;
	}

	/**
	 * Frees any previous package and heroes, empties the party, and builds a fresh package and
	 * five heroes; party members then have to be added with addRoleToRow.
	 */
	public static void initRole() {
		freeRow();
		if (pack != null) {
			pack.free();
			pack = null;
		}
		pack = new Package();
		if (role != null) {
			for (int i = 0; i < role.length; i++) {
				role[i].free();
				role[i] = null;
			}
			role = null;
		}
		role = new HumanHero[5];
		role[0] = new HumanHero(0x09000000);
		role[1] = new HumanHero(0x09000002);
		role[2] = new HumanHero(0x09000001);
		role[3] = new HumanHero(0x09000003);
		role[4] = new HumanHero(0x09000004);
	}

	/**
	 * Loads the two item sprite sheets once; later calls reuse them until free_Item_Spx releases
	 * them.
	 */
	public static void load_Item_Spx() {
		if (equip_material_spx == null) {
			equip_material_spx = new SpriteX(loadSprCach("/sprite/"
					+ can.getName(0x01000021) + ".sprite"), loadImageCach("/pngL/"
					+ can.getName(0x02000026) + ".png"));
		}
		if (drug_hideweapons_spx == null) {
			drug_hideweapons_spx = new SpriteX(loadSprCach("/sprite/"
					+ can.getName(0x01000016) + ".sprite"), loadImageCach("/pngL/"
					+ can.getName(0x02000025) + ".png"));
		}
	}

	public static void free_Item_Spx() {
		if (equip_material_spx != null) {
			freeSprCach(equip_material_spx, true);
			equip_material_spx = null;
		}
		if (drug_hideweapons_spx != null) {
			freeSprCach(drug_hideweapons_spx, true);
			drug_hideweapons_spx = null;
		}
	}

	/**
	 * Shows a dialogue line and, if the speaker has a portrait, builds its sprite. The speaker
	 * name cons is matched against column 0 of the portrait table, columns 1 and 2 give the sprite
	 * and image ids, and 0 in either means no portrait. Right-side speakers use odd actions:
	 * spx_action 3 gives action 7 at x 480, left side gives action 6 at x 0; y sits just above the
	 * dialogue box. Only the first matching row is used.
	 */
	public static void addSay(String cons, String dcons, boolean right,
			int spx_action) {
		if (say == null) {
			say = new Say(dcons, right);
		} else {
			say.init(dcons, right);
		}
		int hard_index = findData(getName(0x2C000000));
		for (int i = 0; i < getDateLength(hard_index); i++) {
			if (cons.equals(getString(hard_index, i, 0))) {
				int spxndex = getData(hard_index, i, 1);
				int imgindex = getData(hard_index, i, 2);
				if (spxndex != 0 && imgindex != 0) {
					spx = new SpriteX(loadSprCach("/sprite/" + getName(spxndex) + ".sprite"),
							loadImageCach("/pngL/" + getName(imgindex) + ".png"));
					spx.setAction(right ? spx_action * 2 + 1
							: spx_action * 2, true);
					spx.setPosition(right ? 480 : 0, 640
							- say.getHeight());
				}
				break;
			}
		}
	}

	/**
	 * Creates the message box, replaces its text when the current message is done, or queues the
	 * text behind an unfinished one.
	 */
	public static void addMessage(String cons) {
		if (message == null) {
			message = new Message(cons);
		} else if (message.isCanFree()) {
			message.changeMessage(cons);
		} else {
			message.addMessage(cons);
		}
	}

	public static void freeRow() {
		for (int i = 0; i < row.length; i++) {
			row[i] = -1;
		}
		role_max = 0;
	}

	/**
	 * Removes a hero from the party and shifts later entries left to close the gap. Example: row
	 * [2,0,3,-1] with role_max 3 and delRole(0) gives [2,3,3,-1] with role_max 2; the stale last
	 * entry lies beyond role_max and is ignored. An index not in the party changes nothing.
	 */
	public static void delRole(int index, boolean show) {
		for (int i = 0; i < role_max; i++) {
			if (row[i] == index) {
				if (show) {
					addMessage("%cff0000 " + role[row[i]].getName()
							+ " %cffffff 离开队伍");
				}
				for (int j = i; j < role_max - 1; j++) {
					row[j] = row[j + 1];
				}
				role_max--;
				break;
			}
		}
	}

	/**
	 * Appends a hero at the end of the party; with four members it only reports a full party. No
	 * check for duplicates is made, so adding an index already present appends it again.
	 */
	public static void addRoleToRow(int index, boolean show) {
		if (role_max >= row.length) {
			if (show) {
				addMessage("队列已满");
			}
		} else {
			row[role_max] = index;
			if (show) {
				addMessage("%cff0000 " + role[row[role_max]].getName()
						+ " %cffffff加入队伍");
			}
			role_max++;
		}
	}

	/**
	 * Adds to money and clamps at zero: money 50 and addMoney(-80) gives 0.
	 */
	public static void addMoney(int num) {
		money += num;
		if (money < 0) {
			money = 0;
		}
	}

	public static int gold;

	/**
	 * Same clamping as addMoney, for gold, which is persisted with openall.
	 */
	public static void addGold(int num) {
		gold += num;
		if (gold < 0) {
			gold = 0;
		}
	}

	/**
	 * Empties every table slot so later findData calls reload tables from files.
	 */
	public void initData() {
		for (int i = 0; i < DATA_INDEX.length; i++) {
			DATA_INDEX[i] = null;
			DATA[i] = null;
		}
	}

	public static void freeData(String index) {
		for (int i = 0; i < DATA_INDEX.length; i++) {
			if (DATA_INDEX[i] != null && DATA_INDEX[i].equals(index)) {
				DATA[i] = null;
				DATA_INDEX[i] = null;
				break;
			}
		}
	}

	/**
	 * Returns the slot of a table already loaded under that name, otherwise reads
	 * "/dbs/<name>.dbs" into the first free slot; -1 when every slot holds another table. A
	 * missing file still claims a slot with null bytes, because readFile returns null.
	 */
	public static int findData(String index) {
		for (int i = 0; i < DATA_INDEX.length; i++) {
			if (DATA_INDEX[i] != null && DATA_INDEX[i].equals(index)) {
				return i;
			}
		}
		for (int i = 0; i < DATA_INDEX.length; i++) {
			if (DATA_INDEX[i] == null) {
				DATA[i] = readFile("/dbs/" + index + ".dbs");
				DATA_INDEX[i] = index;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Table layout: a 2-byte little-endian count h, a header of h * 4 + 2 bytes in all, then 4
	 * bytes skipped, then the 4-byte row count. Example: h = 3 gives a 14-byte header, so the row
	 * count is read from offsets 18 to 21.
	 */
	public static int getDateLength(int table_index) {
		int index = 0;
		int hard_length;
		byte[] temp = new byte[2];
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		int hard_index = bytetoshort(temp);
		hard_length = hard_index * 4 + 2;
		index = hard_length;
		index = index + 4;
		temp = new byte[4];
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		int line = bytetoint(temp);
		return line;
	}

	/**
	 * After the row count comes the column count, then a cell offset table of 4 bytes per cell in
	 * row order. Cell (y, x) is at hard_length + 12 + (y * cols + x) * 4; with a 14-byte header
	 * and 5 columns, cell (2, 1) is at 26 + 44 = 70. That offset, added to hard_length, points to
	 * a 2-byte length L followed by the text.
	 */
	public static String getString(int table_index, int y, int x) {
		int index = 0;
		int hard_length;
		byte[] temp = new byte[2];
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		int hard_index = bytetoshort(temp);
		hard_length = hard_index * 4 + 2;
		index = hard_length;
		index = index + 4;
		temp = new byte[4];
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		int row = bytetoint(temp);
		System.arraycopy(DATA[table_index], (y * row + x) * temp.length + index, temp, 0, temp.length);
		index += temp.length;
		int sy = bytetoint(temp);
		byte[] ttemp = new byte[2];
		System.arraycopy(DATA[table_index], sy + hard_length, ttemp, 0, ttemp.length);
		int length = bytetoshort(ttemp);
		String cons = "";
		// L counts a trailing byte: only L - 1 bytes are copied into an L-byte buffer, so the
		// decoded string ends in a zero char that the substring drops. L of 0 gives an empty
		// string.
		if (length > 0) {
			byte[] temp_con = new byte[length];
			System.arraycopy(DATA[table_index], sy + hard_length + ttemp.length, temp_con, 0, length - 1);
			try {
				cons = new String(temp_con, "utf-8");
				cons = cons.substring(0, (cons.length() - 1));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return cons;
	}

	/**
	 * Same cell lookup as getString, but the cell holds the 4-byte little-endian value itself
	 * rather than an offset to text.
	 */
	public static int getData(int table_index, int y, int x) {
		int index = 0;
		int hard_length;
		byte[] temp = new byte[2];
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		int hard_index = bytetoshort(temp);
		hard_length = hard_index * 4 + 2;
		index = hard_length;
		index = index + 4;
		temp = new byte[4];
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		System.arraycopy(DATA[table_index], index, temp, 0, temp.length);
		index += temp.length;
		int row = bytetoint(temp);
		System.arraycopy(DATA[table_index], (y * row + x) * temp.length
				+ index, temp, 0, temp.length);
		index += temp.length;
		return bytetoint(temp);
	}
 
	/**
	 * Adds a script read from "/csc/<hex index>.csc" with a position index; unlike addScript it
	 * does not lock the parent script.
	 */
	public static void addFightScript(int index, int pos_index, Script father_script) {
		Script script = new Script(readFile("/csc/" + getName(index) + ".csc"), father_script, null, null);
		script.setPosIndex(pos_index);
		scriptVec.addElement(script);
	}

	/**
	 * Script bytes come from the shared format (incpf) or from the current checkpoint. The parent
	 * is locked so it pauses until this child finishes, at which point RunCommand unlocks it and
	 * copies back hosting_Number[0..2].
	 */
	public static void addScript(int index, XObject obj, XObject collides, boolean incpf, Script father_script) {
		Script script = null;
		if (incpf) {
			script = new Script(cpf.getScript(index), father_script, obj, collides);
		} else {
			script = new Script(cp.getScript(index), father_script, obj, collides);
		}
		if (father_script != null) {
			father_script.script_lock = true;
		}
		script.script_lock = false;
		scriptVec.addElement(script);
	}

    /**
     * Last key number given by script command 116; calKeyControl turns it into a key code.
     */
    private static int scriptKey = -1;
	/**
	 * Runs every active script once per frame. A script removed during the loop shifts the next
	 * one into its index, so that one waits until the next frame. When the list is empty, object
	 * collisions are turned back on unless the game menu is open, keylock is released unless
	 * keylocklock asked to keep it for this one pass, and the curtain lock is released.
	 */
	public static void RunScript() {
		
		for (int i = 0; i < scriptVec.size(); i++) {
			RunCommand((Script) (scriptVec.elementAt(i)), i);
		}

		if (allScriptOver()) {
			if (cp != null && state != 10) {
				cp.setCanCollideWithObjOn();
			}
			if (!keylocklock)
				keylock = false;
			keylocklock = false;
			curtainlock = false;
		}
	}

	public static boolean allScriptOver() {
		return scriptVec.isEmpty();
	}

	/**
	 * Executes commands of one script until one has to wait: a word show, a loading screen held by
	 * isLoadingStop at 100 percent, an unfinished message or dialogue, a curtain animation, the
	 * sleep selection, or a lock from a child script or battle. Jump commands store target - 1
	 * because line is incremented after every command. When line reaches the end, the parent is
	 * unlocked, receives hosting_Number[0..2], and the script is removed.
	 */
	public static synchronized void RunCommand(Script theScript, int scriptId) {
		if (theScript.line < theScript.Command.length) {
			do {
				if (theScript.line >= theScript.Command.length
						|| (ws != null && !ws.isFinished())
						|| (isLoadingStop && loadpercent >= 100 && isLoading)
						|| (message != null && !message.isCanFree())
						|| (say != null && !say.isCanFree()) || curtainlock
						|| sleepSelect.isActive() || theScript.script_lock) {
						return;
					}
					// Commands that must retry next frame (115, 116, 136, 137) step line back and
					// set this flag, so line++ lands on the same command and this check then ends
					// the call; the command runs again on the next frame.
					if (isJumpScript) {
						isJumpScript = false;
						return;
					}
					// Waits until every object a move command queued has finished its action, then
					// clears the list and goes on.
					if (theScript.script_runaction) {
						boolean over = true;
						for (int i = 0; i < theScript.spr.size(); i++) {
							if (!((XObject) theScript.spr.elementAt(i)).getActionOver()) {
								over = false;
								break;
							}
						}
						if (over) {
							theScript.spr.removeAllElements();
							theScript.script_runaction = false;
						} else {
							return;
						}
					}
					// Frame delay from command 10: each call spends one frame and returns, so a
					// wait of 3 skips three frames before the next command.
					if (theScript.script_time > 0) {
						theScript.script_time--;
						return;
					}
					System.out.println(scriptId + "  第" + theScript.line + "行:" + Index.cmdChName[theScript.Line_head[theScript.line]]);

					switch (theScript.Line_head[theScript.line]) {

					// Unconditional jump to the command index in parameter 0.
					case 3:
						theScript.line = theScript.getParameInt(0) - 1;
						break;
					// Reads a variable (bit 7 of parameter 0's type chooses script or global
					// storage via getRef), compares it with parameter 2, and jumps to parameter 3
					// when the test holds: 0 jumps if not equal, 1 if less, 2 if less or equal, 3
					// if greater, 4 if greater or equal. Example: value 5, parameter 2 of 7, mode
					// 1 jumps.
					case 4:
						switch (theScript.getParameInt(1)) {
						case 0:
							if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) != theScript.getParameInt(2)) {
								theScript.line = theScript.getParameInt(3) - 1;
							}
							break;
						case 1:
							if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) < theScript.getParameInt(2)) {
								theScript.line = theScript.getParameInt(3) - 1;
							}
							break;
						case 2:
							if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) <= theScript.getParameInt(2)) {
								theScript.line = theScript.getParameInt(3) - 1;
							}
							break;
						case 3:
							if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) > theScript.getParameInt(2)) {
								theScript.line = theScript.getParameInt(3) - 1;
							}
							break;
						case 4:
							if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) >= theScript.getParameInt(2)) {
								theScript.line = theScript.getParameInt(3) - 1;
							}
							break;
						}
						break;
					// Switch test: mode 0 jumps when the switch is on, mode 1 jumps when it is
					// off.
					case 6:
						if (Value_switch[theScript.getParameInt(0)]) {
							if (theScript.getParameInt(1) == 0) {
								theScript.line = theScript.getParameInt(2) - 1;
							}
						} else {
							if (theScript.getParameInt(1) == 1) {
								theScript.line = theScript.getParameInt(2) - 1;
							}
						}
						break;
					// Writes a variable, then calls cp.create() after the change; command 8 does
					// the same for a switch.
					case 7:
						theScript.setRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2));
						cp.create();
						break;
					case 8:
						Value_switch[theScript.getParameInt(0)] = theScript.getParameInt(1) != 0;
						cp.create();
						break;
					// Setting line to the length ends the loop, which then finishes the script.
					case 9:
						theScript.line = theScript.Command.length;
						break;
					case 10:
						theScript.script_time = theScript.getParameInt(0);
						break;
					case 11: {
						cp.setObjPosForScript(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1));
						cp.setObjAction(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(2));

					}
						break;
					case 13:
						cp.setObjAction(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1));
						break;
					// Moves the camera focus to an object and waits as many frames as the map
					// speed.
					case 14:
						theScript.script_time = cp.map.speed;
						cp.setFocus(getId(theScript.getParameInt(0), theScript));
						break;
					// Map points are packed as y << 16 | x in half units and doubled: 0x00640032
					// gives x = 50 * 2 = 100 and y = 100 * 2 = 200. The same packing and doubling
					// is used by every command that takes a point.
					case 15: {
						theScript.script_time = cp.map.speed;
						int tempPos = theScript.getParameInt(0);
						int view_y = tempPos >> 16;
						int view_x = tempPos & 0xffff;
						cp.setFocus(view_x * 2, view_y * 2);
					}
						break;
					case 16:
						cp.setObjPosRel(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1) * 2, theScript.getParameInt(2) * 2);
						break;
					case 17:
						// When bit 7 of the target's type is 0 the result goes into the script's
						// hosting_Number, otherwise into the global Value array; commands 24, 26
						// and 27 follow the same rule.
						if (theScript.getParameType(2) >> 7 == 0) {
							theScript.hosting_Number[theScript.getParameInt(2)] = cp.getObjAttrib(getId(theScript.getParameInt(0), theScript),
													theScript.getParameInt(1));
						} else {
							Value[theScript.getParameInt(2)] = cp.getObjAttrib(getId(theScript.getParameInt(0), theScript),
									theScript.getParameInt(1));
						}
						break;
					case 18:
						cp.exeObjCode(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1), theScript);
						break;
					case 19:
						cp.setObjSpeed(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1) * 2,
								theScript.getParameInt(2));
						break;
					case 21:
						System.out.println("script:changeState");
						loadmap = true;
						stageIndex = theScript.getParameInt(0);
						pos = theScript.getParameInt(1);
						dir = theScript.getParameInt(2);
						showLoading();
						loadpercent = 0;
						stopWeather();
						break;
					case 23:
						cp.setObjIntAttrib(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1), theScript.getParameInt(2));
						break;
					case 24:
						if (theScript.getParameType(2) >> 7 == 0) {
							theScript.hosting_Number[theScript.getParameInt(2)] = cp.getObjBasicAttrib(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1));
						} else {
							Value[theScript.getParameInt(2)] = cp.getObjBasicAttrib(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1));
						}
						break;
					// Attribute types 2 and 3 are stored doubled, like coordinates, so the script
					// value is multiplied by 2.
					case 25: {
						int adjustValue = 1;
						int attibeType = theScript.getParameInt(1);
						if (attibeType == 2 || attibeType == 3) {
							adjustValue = 2;
						}
						cp.setObjBasicAttrib(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1),
								theScript.getParameInt(2) * adjustValue);
					}
						break;
					case 26:
						if (theScript.getParameType(4) >> 7 == 0) {
							theScript.hosting_Number[theScript.getParameInt(4)] = cp.isCollisionFree(theScript.getParameInt(0), theScript
									.getParameInt(1), theScript.getParameInt(2), theScript.getParameInt(3), theScript);
						} else {
							Value[theScript.getParameInt(4)] = cp.isCollisionFree(theScript.getParameInt(0), theScript.getParameInt(1),
									theScript.getParameInt(2), theScript.getParameInt(3), theScript);
						}
						break;
					case 27:
						if (theScript.getParameType(4) >> 7 == 0) {
							theScript.hosting_Number[theScript.getParameInt(4)] = cp.isCollisionObj(theScript.getParameInt(0), theScript
									.getParameInt(1), theScript.getParameInt(2), theScript.getParameInt(3), theScript);
						} else {
							Value[theScript.getParameInt(4)] = cp.isCollisionObj(theScript.getParameInt(0), theScript.getParameInt(1),
									theScript.getParameInt(2), theScript.getParameInt(3), theScript);
						}
						break;
					// Commands 30 and 31 push a value onto the script stack and pop it back into a
					// variable; a pop on an empty stack throws.
					case 30:
						theScript.sk.push(new Integer(theScript.getParameInt(0)));
						break;
					case 31:
						theScript.setRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0), 0, ((Integer) theScript.sk.pop()).intValue());
						break;
					// Items of type 8 go through addItemT with no result; other items store 1 on
					// success, or report a full bag and store 0.
					case 32:
						if (new Item(theScript.getParameInt(0)).getType() == 8) {
							pack.addItemT(theScript.getParameInt(0), theScript.getParameInt(1));
						} else {
							if (pack.addItem(theScript.getParameInt(0), theScript.getParameInt(1))) {
								theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 1);
							} else {
								Item temp2 = new Item(theScript.getParameInt(0));
								addMessage("背包已满" + temp2.getName() + "被丢弃");
								theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 0);
							}
						}
						break;
					// Sends the player by path finding to the packed point at walking speed;
					// parameter 2 equal to 1 makes the script wait for arrival.
					case 33: {
						cp.getRole().setoldspeed();
						int pos = theScript.getParameInt(0);
						cp.addFindPath(role_id, (pos & 0xffff) * 2, (pos >> 16) * 2, theScript.getParameInt(1), 1,
								XObject.SPEED_WALK);
						theScript.spr.addElement(cp.getObj(role_id));
						if (theScript.getParameInt(2) == 1) {
							theScript.script_runaction = true;
							cp.setAllCanRun();
						}
					}
						break;
					case 34:
						cp.setObjPosForScript(getId(0, theScript), theScript.getParameInt(0));
						break;
					case 37:
						cp.setObjAction(getId(0, theScript), theScript.getParameInt(0));
						break;
					case 38:
						if (new Item(theScript.getParameInt(0)).getType() == 8) {
							pack.useItemT(theScript.getParameInt(0), 1);
						} else {
							if (pack.useItem(theScript.getParameInt(0), theScript.getParameInt(1))) {
								theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 1);
							} else {
								theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 0);
							}
						}
						break;
					case 39:
						addMoney(theScript.getParameInt(0));
						break;
					// Pays only when money covers the price and stores 1; otherwise money stays
					// and 0 is stored.
					case 40:
						if (money >= theScript.getParameInt(0)) {
							money -= theScript.getParameInt(0);
							theScript.setRef(theScript.getParameType(1) >> 7, theScript.getParameInt(1), 0, 1);
						} else {
							theScript.setRef(theScript.getParameType(1) >> 7, theScript.getParameInt(1), 0, 0);
						}
						break;
					case 41:
						role[theScript.getParameInt(0)].upLevel(theScript.getParameInt(1));
						break;
					case 42:
						addMask(theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2), theScript.getParameInt(3));
						break;
					case 43:
						delMask();
						break;
					case 44:
						addFlashScreen(theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2));
						break;
					case 45:
						cp.addShoke(theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2), 2);
						break;
					case 46: {
						cp.map.setSpeed(theScript.getParameInt(1));
						int tempMoveview = theScript.getParameInt(0);
						cp.setViewCenter((tempMoveview & 0xffff) * 2, (tempMoveview >> 16) * 2);
						theScript.script_time = theScript.getParameInt(1);
					}
						break;
					case 47:
						playotersound = true;
						playSound(theScript.getParameInt(0), theScript.getParameInt(1));
						break;
					case 48:
						stop();
						break;
					// Same as command 33 for any object, with the speed taken from parameter 3 and
					// doubled.
					case 49: {
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setoldspeed();
						int pos = theScript.getParameInt(1);
						cp.addFindPath(getId(theScript.getParameInt(0), theScript), (pos & 0xffff) * 2, (pos >> 16) * 2, theScript
								.getParameInt(2), 1, theScript.getParameInt(3) * 2);
						theScript.spr.addElement(cp.getObj(getId(theScript.getParameInt(0), theScript)));
						if (theScript.getParameInt(4) == 1) {
							theScript.script_runaction = true;
							cp.setAllCanRun();
						}
					}
						break;
					case 50:
						map_name = theScript.getParameString(0);
						break;
					case 51:
						role_id = theScript.getParameInt(0);
						break;
					// Same as command 33 but running, with move mode 2 and run speed.
					case 53: {
						cp.getRole().setoldspeed();
						int pos = theScript.getParameInt(0);
						cp.addFindPath(
								role_id,
								(pos & 0xffff) * 2,
								(pos >> 16) * 2,
								theScript
										.getParameInt(1), 2, XObject.SPEED_RUN);
						theScript.spr.addElement(cp.getObj(role_id));
						if (theScript.getParameInt(2) == 1) {
							theScript.script_runaction = true;
							cp.setAllCanRun();
						}
					}
						break;
					// Sets the curtain direction, stops the player, and locks keys and the
					// curtain; this script and the others stay blocked until curtain() releases
					// curtainlock.
					case 55: {
						curtain = theScript.getParameInt(0) != 0;
						XObject role1 = cp.getRole();
						if (role1 != null) {
							role1.changeMoveType(XObject.MOVETYPE_STAND);
							k = 9999;
						}
						keylock = true;
						curtainlock = true;
					}
						break;
					// Map speed is kept at least 1; zero or negative values become 1.
					case 56:
						if (theScript.getParameInt(0) > 0) {
							cp.map.speed = theScript.getParameInt(0);
						} else {
							cp.map.speed = 1;
						}
						break;
					case 57:
						if (theScript.getParameInt(0) == 0) {
							keylock = false;
						} else {
							keylock = true;
							if (cp.getRole() != null) {
								cp.getRole().changeMoveType(XObject.MOVETYPE_STAND);
								k = 9999;
							}
						}
						break;

					case 59:
						theScript
								.setRef(theScript.getParameType(1) >> 7, theScript.getParameInt(1), 0, pack
										.getAssignItemNum(theScript.getParameInt(0)));
						break;
					case 60: {
						int pos = theScript.getParameInt(1);
						cp.addSprite(theScript.getParameInt(0), (pos & 0xffff) * 2, (pos >> 16) * 2, false, theScript.getParameInt(2),
								theScript.getParameInt(3), theScript.getParameInt(4) != 0);
					}
						break;
					case 61: {
						int pos = theScript.getParameInt(1);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setMoveRange((pos & 0xffff), (pos >> 16),
								theScript.getParameInt(2), theScript.getParameInt(3));
					}
						break;
					case 62:
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setAI(theScript.getParameInt(1) != 0);
						break;
					case 65:
						cp.addSprite(theScript.getParameInt(0), 0, 0, true, 40, theScript.getParameInt(1), false);
						break;
					// Mode 1 adds the mission id; any other mode removes the first matching id
					// only.
					case 66:
						if (theScript.getParameInt(1) == 1) {
							branchMission.addElement(new Integer(theScript.getParameInt(0)));
						} else {
							for (int i = 0; i < branchMission.size(); i++) {
								int index = ((Integer) (branchMission.elementAt(i))).intValue();
								if (index == theScript.getParameInt(0)) {
									branchMission.removeElementAt(i);
									break;
								}
							}
						}
						break;
					case 67:  
						mission = theScript.getParameInt(0);
						break;
					// Makes one object follow another: it walks by path finding to the followed
					// object's current position at speed 6, and the script always waits for it.
					case 68: {
						XObject follow = cp.getObj(getId(theScript.getParameInt(1), theScript));
						XObject obj = cp.getObj(getId(theScript.getParameInt(0), theScript));
						obj.setFollow(getId(theScript.getParameInt(1), theScript));
						obj.changeMoveType(XObject.MOVETYPE_STAND);
						k = 9999;
						obj.setoldspeed();
						cp.addFindPath(getId(theScript.getParameInt(0), theScript), follow.getBasicAttribute(XObject.BASIC_X), follow
								.getBasicAttribute(XObject.BASIC_Y), -1, 1, 6);
						theScript.spr.addElement(cp.getObj(getId(theScript.getParameInt(0), theScript)));
						theScript.script_runaction = true;
						obj.setCanRun();
					}
						break;
					case 69:
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setFollow(-1);
						break;
					case 70:
						showLoading();
						loadpercent = 0;
						break;
					case 71:
						loadFinish();
						break;
					case 72:
						loadpercent = theScript.getParameInt(0);
						break;
					case 73:
						cp.getRole().changeMoveType(XObject.MOVETYPE_STAND);
						k = 9999;
						break;
					// Direction -1 in parameter 3 makes the object walk endlessly in parameter 1's
					// direction at doubled speed; any other value queues one action, and parameter
					// 4 equal to 1 makes the script wait.
					case 74: {
						XObject obj = cp.getObj(getId(theScript.getParameInt(0), theScript));
						obj.setoldspeed();
						if (theScript.getParameInt(3) == -1) {
							cp.setObjBasicAttrib(getId(theScript.getParameInt(0), theScript) , 12, theScript.getParameInt(2) * 2);
							obj.changeMoveType(XObject.MOVETYPE_WALK);
							obj.changeDir(theScript.getParameInt(1));
							obj.setNotStop(true);
							obj.setRunDir(theScript.getParameInt(1));
						} else {
							obj.changeMoveType(XObject.MOVETYPE_STAND);
							if (obj.getId() == role_id) {
								k = 9999;
							}
							obj.addAction(
								0,
								new int[] { 
										theScript.getParameInt(1),
										theScript.getParameInt(3),
										1,
										theScript.getParameInt(2) * 2, });
							theScript.spr.addElement(cp.getObj(getId(theScript.getParameInt(0), theScript)));
							if (theScript.getParameInt(4) == 1) {
								theScript.script_runaction = true;
								cp.setAllCanRun();
							}
						}
					}
						break;
					case 75:
						ws = new WordShow();
						ws.start(theScript.getParameString(0),
								theScript
										.getParameInt(1) * 2, theScript.getParameInt(2) * 2, (byte) theScript.getParameInt(3));
						break;
					// Starts building a battle: portraits are freed, a new Battle is made and the
					// screen switches to state 6. Commands 77 and 80 add monsters, and 78 starts
					// the fight and locks this script until logic state 6 unlocks it.
					case 76:
						k = 9999;
						freeResourceForCpBeforeBattle();
						fight = new Battle();
						fightSoundIndex = -1;
						state = 6;
						isFightToSceneMusicOn = false;
						break;
					case 77:
						fight.addMonster(theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2), theScript.getParameString(3));
						break;
					case 78:
						candead = (theScript.getParameInt(0) != 0);
						fight.setScript(theScript);
						fight.start();
						if (em != null) {
							em.stop();
						}
						theScript.script_lock = true;
						break;
					case 79:
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setEnemy();
						break;
					case 80:
						fight.addMonsterMapId(stageIndex);
						break;
					case 81:
						addFightScript(theScript.getParameInt(0), -1, null);
						break;
					case 82:
						if (theScript.getParameInt(0) == 2) {
							stopWeather();
						} else {
							em = new Emitter(theScript.getParameInt(1), theScript.getParameInt(0));
							em.start();
						}
						break;
					// Ore picking: Math.abs keeps the random index in 0..ore_max - 1 and the count
					// in 1..orenum_max. An item id's top byte picks the name table (id >> 24 << 24
					// as hex) and its low 24 bits the row, whose column 1 is the name shown.
					case 85: {
						if (ore_max != 0) {
							int index = Math.abs(rand.nextInt() % ore_max);
							int num = Math.abs(rand.nextInt() % orenum_max) + 1;
							if (pack.addItem(ore[index], num)) {
								int item_index = can.findData(Integer.toHexString((ore[index] >> 24) << 24));
								addMessage("获得%cffff00 " + getString(item_index, (ore[index] & 0x00ffffff), 1) + " %cffffff" + num + "个");

							} else {
								addMessage("背包已满");
							}
						}
					}
						break;
					case 86:
						cp.delNpc(getId(theScript.getParameInt(0), theScript));
						break;
					// A positive count makes clouds over the whole map in pixels (cell size times
					// map size); zero or less removes them.
					case 87: {
						int num = theScript.getParameInt(0);
						if (num > 0) {
							cloud = new Cloud(num, cp.map.cell_width * cp.map.max_width, cp.map.cell_height
									* cp.map.max_height, getImage("/pngL/" + Integer.toHexString(0x02000011) + ".png"));

						} else {
							cloud = null;
						}

					}
						break;
					case 88: {
						addRoleToRow(theScript.getParameInt(0), false);
					}
						break;
					case 89: {
						delRole(theScript.getParameInt(0), false);
					}
						break;
					case 90: {
						addSay(theScript.getParameString(0), "%cffff00" + theScript.getParameString(0) + "：%cffffff" + theScript.getParameString(1),
								theScript.getParameInt(2) != 0, theScript.getParameInt(3));

					}
						break;
					case 91:
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setOre();
						break;
					case 92:
						addMessage(theScript.getParameString(0));
						break;
					case 93:
						cp.setName(theScript.getParameString(0));
						break;
					case 94:
						if (role[theScript.getParameInt(0)].addSkill(theScript.getParameInt(1))) {
							Skill ski = role[theScript.getParameInt(0)].getSkill(role[theScript.getParameInt(0)].getSkillLenth() - 1);
							addMessage("%cfde800 " + role[theScript.getParameInt(0)].getName() + " %cffffff学会了 %cfde800" + ski.getName());
						}
						break;
					case 95:
						isYunJian = false;
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setEelivery(true);
						break;
					case 96: {
						isYunJian = false;
						int pos = theScript.getParameInt(1);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setBasicAttribute(XObject.BASIC_X, (pos & 0xffff) * 2);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setBasicAttribute(XObject.BASIC_Y, (pos >> 16) * 2);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setEelivery(false);
					}
						break;
					case 97:
						cp.getObj(getId(theScript.getParameInt(0), theScript)).showExpression(theScript.getParameInt(1));
						break;
					case 98:
						if (theScript.getParameInt(0) != 0) {
							fight.setAwardOff();
						}
						break;
					// 0 removes the overlay; any other value makes a black 480 by 640 image that
					// paint draws at half opacity.
					case 99:
						if (theScript.getParameInt(0) == 0) {
							alfa = null;
						} else {
							alfa = createAlphaRect(0, 480, 640, 127);
						}
						break;
					case 100:
						shopselect = new ShopSelect(theScript.getParameInt(0), theScript.getParameInt(1));
						state = 15;
						break;
					// Restores the stage track from the stage table, unless command 47 played
					// another sound, in which case only that flag is cleared once.
					case 101:
						if (playotersound) {
							playotersound = false;
						} else {
							getStageSound();
						}
						break;
					case 102:
						fightSoundIndex = theScript.getParameInt(0);
						break;
					case 103:
						backmain = true;
						break;
					case 104:
						fight.setBattlScript(new Script(readFile("/csc/" + getName(theScript.getParameInt(0)) + ".csc"), null, null, null));
						break;
					case 110:
						scriptMessage.changeMessage(theScript.getParameString(0), theScript.getParameInt(1));
						break;
					case 111:
                        scriptMessage.finishMessage();
						break;
					case 114:
						isTeaching = theScript.getParameInt(0) != 0;
						break;
					// Waits for a key: with no key since the last check it retries next frame,
					// otherwise it stores the key's direction index from calScriptKeyState. k2 is
					// reset either way.
					case 115:
						if (k2 != 999) {
							theScript.hosting_Number[theScript.getParameInt(0)] = calScriptKeyState(k2);
						} else {
							theScript.line --;
							isJumpScript = true;
						}
						k2 = 999;
						break;
					// Sends one simulated key over two frames: keynum 0 presses k3 and retries the
					// same line, keynum 1 releases it and moves on. Example: scriptKey 4 presses
					// -5 on one frame and releases -5 on the next.
					case 116:
						scriptKey = theScript.getParameInt(0);
                        k3 = calKeyControl(scriptKey);
						if (keynum == 0) {
							c.keyPressed(k3);
							k2 = 999;
                            k3 = 999;
							theScript.line --;
							isJumpScript = true;
							keynum ++;
						} else if (keynum == 1) {
							c.keyReleased(k3);
							k2 = 999;
                            k3 = 999;
							keynum = 0;
						}
						break;
					// Stores 1 when parameter 0 equals the game menu's selection (state 10) or the
					// Compound state (state 5); other states leave the variable unchanged.
					case 117:
						switch (state) {
						case 10:
							if (gm != null){
								theScript.hosting_Number[theScript.getParameInt(1)] = (theScript.getParameInt(0) == gm.getSelect()) ? 1 : 0;
							}
							break;
						case 5:
							if (compound != null) {
								switch (Compound.state) {
								case -2 :
									theScript.hosting_Number[theScript.getParameInt(1)] = (theScript.getParameInt(0) == -2) ? 1 : 0;
									break;
								case -1 :
									theScript.hosting_Number[theScript.getParameInt(1)] = (theScript.getParameInt(0) == -1) ? 1 : 0;
									break;
								case 0 :
									theScript.hosting_Number[theScript.getParameInt(1)] = (theScript.getParameInt(0) == 0) ? 1 : 0;
									break;
								case 1 :
									theScript.hosting_Number[theScript.getParameInt(1)] = (theScript.getParameInt(0) == 1) ? 1 : 0;
									break;
								}
							}
							break;
						default :
							break;
						}
						break;
					case 118:
						switch (state) {
						case 5:
							if (compound != null) {
								theScript.hosting_Number[theScript.getParameInt(1)] =
										(compound.getTableItem()[theScript.getParameInt(0)] != null) ? 1 : 0;
							}
							break;
						}
						break;
					case 119:
						switch (state) {
						case 5:
							if (compound != null) {
								if (compound.getTableItem()[theScript.getParameInt(0)] != null && compound.getTableItem()[theScript.getParameInt(1)] != null) {
									theScript.hosting_Number[theScript.getParameInt(2)] = 1;
								} else {
									theScript.hosting_Number[theScript.getParameInt(2)] = 0;
								}
							}
							break;
						}
						break;
					case 120:
						switch (state) {
						case 5:
							if (compound != null) {
								if (theScript.getParameInt(0) == Compound.com_state) {
									theScript.hosting_Number[theScript.getParameInt(1)] = 1;
								} else {
									theScript.hosting_Number[theScript.getParameInt(1)] = 0;
								}
							}
							break;
						}
						break;
					case 121: {
						isYunJian = true;
						int pos = theScript.getParameInt(1);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setBasicAttribute(XObject.BASIC_X, (pos & 0xffff) * 2);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setBasicAttribute(XObject.BASIC_Y, (pos >> 16) * 2);
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setEelivery(false);
					}
						break;
					case 122:
						isYunJian = true;
						cp.getObj(getId(theScript.getParameInt(0), theScript)).setEelivery(true);
						break;
					case 123: {
						int index = cp.getObjAttrib(getId(theScript.getParameInt(0), theScript), theScript.getParameInt(1));
						if (index != -1) {
							cp.getObj(getId(theScript.getParameInt(0), theScript)).setShadow(index);
						}
					}
						break;
					case 125:
						isMenuLock = theScript.getParameInt(0) == 1;
						break;
					case 126:
						setAllRoleHpMpFull();
						break;
					// Holds the loading screen with custom text; the screen is shown only when
					// openall is false and Value[14] is neither 5 nor 2.
					case 127:
						isLoadingStop = true;
						setLoadingString = theScript.getParameString(0);
						if (!openall && Value[14] != 5 && Value[14] != 2) {
							showLoading();
						}
						break;
					case 128: {
						// 给某个角色换装备
						Item temp1 = new Item(theScript.getParameInt(1));
						role[theScript.getParameInt(0)].upArm(temp1, false);
					}
						break;
					case 129:
						sleepSelect.start();
						break;
					case 130:
						theScript.hosting_Number[theScript.getParameInt(0)] = sleepSelect.select;
						break;
					case 131:
						theScript.hosting_Number[theScript.getParameInt(0)] = 1;
						break;
					case 132:
						switch (theScript.getParameInt(1)) {
						case 21:
							role[theScript.getParameInt(0)].addLresistance(theScript.getParameInt(2));
							break;
						case 22:
							role[theScript.getParameInt(0)].addFresistance(theScript.getParameInt(2));
							break;
						case 23:
							role[theScript.getParameInt(0)].addSresistance(theScript.getParameInt(2));
							break;
						case 24:
							role[theScript.getParameInt(0)].addHresistance(theScript.getParameInt(2));
							break;
						case 25:
							role[theScript.getParameInt(0)].addTresistance(theScript.getParameInt(2));
							break;
						}
                        break;
					// Copies openall into a script variable as 1 or 0.
					case 134: {
						if(openall){
                            theScript.hosting_Number[theScript.getParameInt(0)] = 1;
                        }else{
                      		theScript.hosting_Number[theScript.getParameInt(0)] = 0;
                        }
                    } break;
				case 135:
					
					if (theScript.getParameInt(0)==1) {
						smsBuy.setShowSms(true, 2);
					}
					
					break;
				// Waits while the SmsBuy panel is showing, storing 0 meanwhile, and stores 1 once
				// it is closed.
				case 136:
					if (smsBuy.isShowSms()) {
						theScript.hosting_Number[theScript.getParameInt(0)] = 0;
						isJumpScript = true;
						theScript.line --;
					}else {
						theScript.hosting_Number[theScript.getParameInt(0)] = 1;
					}
					break;
				// Waits until the held loading screen has been dismissed, then stores 1.
				case 137: {
					if (isLoadingStop) {
						theScript.hosting_Number[theScript.getParameInt(0)] = 0;
						theScript.line --;
						isJumpScript = true;
					} else{
						theScript.hosting_Number[theScript.getParameInt(0)] = 1;
					}
				}
					break;
                    default:
                    break;
				}
				// If this command started a loading screen (for example 21, 70 or 127), the call
				// ends here so the remaining commands run on later frames.
				theScript.line ++;
				if (isLoading) {
					return;
				}
			} while (theScript.line < theScript.Command.length);

			// Gives control and the first three script variables back to the parent script, then
			// drops this script from the active list.
			if (theScript.father_script != null) {
				theScript.father_script.script_lock = false;
				for (int i = 0; i < 3; i++) {
					theScript.father_script.hosting_Number[i] = theScript.hosting_Number[i];
				}
			}
			int index = scriptVec.indexOf(theScript);
			if (index > -1) {
				scriptVec.removeElementAt(index);
			}

		} else {
			// Reached when the script is already past its last command on entry; it finishes the
			// same way.
			if (theScript.father_script != null) {
				theScript.father_script.script_lock = false;
				for (int i = 0; i < 3; i++) {
					theScript.father_script.hosting_Number[i] = theScript.hosting_Number[i];
				}
			}
			int index = scriptVec.indexOf(theScript);
			if (index > -1) {
				scriptVec.removeElementAt(index);
			}
		}
	}

	public static void stopWeather() {
		if (em != null) {
			em.stop();
			em.free();
			em = null;
		}
	}

	/**
	 * Fills health and mana of every hero currently in the party.
	 */
	public static void setAllRoleHpMpFull() {
		for (int i = 0; i < role_max; i++) {
			role[row[i]].addHp(role[row[i]].getMaxHp());
			role[row[i]].addMp(role[row[i]].getMaxMp());
		}
	}
	
	/**
	 * Maps a key code to a direction index: up (-1 or 50) 0, down (-2 or 56) 1, left (-3 or 52) 2,
	 * right (-4 or 54) 3, ok (-5 or 53) 4, -6 to 5, -7 to 6, and anything else to -1.
	 */
	public static int calScriptKeyState(int k) {
		int result = -1;
		switch (k) {
		case -7:
			result = 6;
			break;
		case -6:
			result = 5;
			break;
		case -5:
		case 53:
			result = 4;
			break;
		case -4:
		case 54:
			result = 3;
			break;
		case -3:
		case 52:
			result = 2;
			break;
		case -2:
		case 56:
			result = 1;
			break;
		case -1:
		case 50:
			result = 0;
			break;
		}
		return result;
	}
    
    /**
     * Turns script key numbers 1 to 6 into key codes -2 to -7, so 3 gives -4; any other number
     * gives -1.
     */
    private static int calKeyControl(int scriptKey) {
		int i = -1;
		if (scriptKey > -1) {
			switch (scriptKey) {
				case 1: i = -2; break;
				case 2: i = -3; break;
				case 3:	i = -4; break;
				case 4: i = -5; break;
				case 5: i = -6; break;
				case 6: i = -7; break;
			}			
		}
		return i;
    }
	
	/**
	 * Phase of script command 116: 0 before the simulated press, 1 before the release.
	 */
	static int keynum;
	
	/**
	 * Picks a random tip row 0..10 from column 0 of the tips table, or the custom text while
	 * isLoadingStop is set, wraps it to 340 pixels and shows the loading screen. loadpercent is
	 * not touched here; callers reset it.
	 */
	public static void showLoading() {
		int tableindex = can.findData(can.getName(0x33000000));
		int index = Math.abs(rand.nextInt() % 11);
		String tips;
		if (isLoadingStop) {
			tips = setLoadingString;
		} else {
			tips = getString(tableindex, index, 0);
		}
		loadString = getStrings(tips, 340);
		isLoading = true;
	}

	/**
	 * Scans the first 97 stage table rows for stageIndex. Column 18 is the music (-1 means none),
	 * column 19 the map name, and column 20 a '|'-separated list of three numbers copied into
	 * mapXY, so "10|20|3" gives {10, 20, 3}.
	 */
	public static void getStageSound() {
		int tableindex = can.findData(can.getName(0x17000000));
		for (int i = 0; i < 97; i++) {
			if (stageIndex == getData(tableindex, i, 0)) {
				int soundindex = getData(tableindex, i, 18);
				if (soundindex != -1) {
					playSound(soundindex, -1);
				}
				String name = getString(tableindex, i, 19);
				if (!getString(tableindex, i, 20).equals("")) {
					System.out.println("str="+getString(tableindex, i, 20));
					String[] str = slitString(getString(tableindex, i, 20), '|');
					for (int j = 0; j < mapXY.length; j++) {
						mapXY[j] = Integer.parseInt(str[j]);
					}
				}
				if (name != null && !name.equals("")) {
					map_name = name;
				} else {
					map_name = null;
				}
				System.out.println(map_name);
				break;
			}
		}
	}
	
	static int[] mapXY = new int[3]; 
	
	static boolean isLoading;

	Image loadStrImg,loadPoint;
	/**
	 * Leaves the loading screen up while isLoadingStop is set; it closes only after the player
	 * dismisses it and isLoadingStop is cleared.
	 */
	public static void loadFinish() {
			if (!isLoadingStop) {
				loadString = null;
				isLoading = false;
			}
	}

	static String[] loadString;

	public static int soundselect;

	/**
	 * Moves curtain_y 12 pixels per frame toward zero while curtainlock is set, and clears the
	 * lock once it reaches or passes zero. Example: curtain true starting at -30 goes -18, -6, 6
	 * and then unlocks.
	 */
	public void curtain() {
		if (curtainlock) {
			if (curtain) {
				if (curtain_y < 0) {
					curtain_y += CURTAIN_SPEED;
				} else {
					curtainlock = false;
				}
			} else {
				if (curtain_y > 0) {
					curtain_y -= CURTAIN_SPEED;
				} else {
					curtainlock = false;
				}
			}
		}
	}

	/**
	 * Draws the top bar curtain_y high and a bottom bar of the same height unless a dialogue box
	 * is showing; fillRect draws nothing when the height is zero or less.
	 */
	public void paintCurtain(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 480, curtain_y);
		if (say == null || say.isCanFree()) {
			g.fillRect(0, 640 - curtain_y, 480, curtain_y);
		}
	}

	private static final int CURTAIN_HEIGHT = 0;
	static Image alfa;
	private static final int CURTAIN_SPEED = 12;
	static Vector scriptVec;

	/**
	 * Swaps two party positions; both must be valid row indices.
	 */
	public static void changeRole(int role1, int role2) {
		int temp = row[role1];
		row[role1] = row[role2];
		row[role2] = temp;
	}


	public static void addFlashScreen(int color, int time, int pl) {
		fs_color = color;
		fs_time = time;
		fs_pl = pl;
	}

	/**
	 * Counts fs_time down each frame and fills the screen on frames where the remaining count
	 * divides by fs_pl: time 6 with period 2 flashes at 4, 2 and 0. fs_pl must not be 0 while
	 * fs_time is positive, or the modulo throws.
	 */
	public void paintFlashScreen(Graphics g) {
		if (fs_time > 0) {
			fs_time--;
			if (fs_time % fs_pl == 0) {
				g.setColor(fs_color);
				g.fillRect(0, 0, 480, 640);
			}
		}
	}

	public static void addMask(int x, int y, int width, int height) {
		mx = x;
		my = y;
		mw = width;
		mh = height;
		haveMask = true;
	}

	public static void delMask() {
		haveMask = false;
	}

	public void paintMask(Graphics g) {
		if (haveMask) {
			g.setColor(0x000000);
			g.fillRect(mx, my, mw, mh);
		}
	}

	/**
	 * Used when a shortcut screen closes straight back to the field, to stop the player and turn
	 * collisions back on.
	 */
	private void changeStateToGame() {
		cp.getRole().changeMoveType(XObject.MOVETYPE_STAND);
		cp.setCanCollideWithObjOn();
	}

	public static BattleMessage scriptMessage;
	public static Say say;
	static SpriteX spx;

	/**
	 * Resource names are ids in lower-case hex without leading zeros: 0x0100002F gives "100002f".
	 */
	public static String getName(int index) {
		return Integer.toHexString(index);
	}

	/**
	 * Drops every image entry and count without calling dispose.
	 */
	public static void freeImageAll() {
		for (int i = 0; i < CACH_MAX; i++) {
			cachName[i] = null;
			cachImg[i] = null;
			cachNum[i] = 0;
			cachGray[i] = false;
		}
	}

	public static void freeAllEmpty() {
		freeImageAll();
		freeSprAll();
	}

	private static boolean isFreeImg = true;

	/**
	 * Finds the entry by identity and lowers its count; the image is disposed and its slot freed
	 * only when the count is at or below zero and free is true. Example: loaded twice gives count
	 * 2; one release leaves it at 1 and the second disposes it.
	 */
	public static void freeImageCach(Image img, boolean free) {
		if (isFreeImg) {
			for (int i = 0; i < cachImg.length; i++) {
				if (img == cachImg[i]) {
					cachNum[i]--;
					if (cachNum[i] <= 0 && free) {
						cachName[i] = null;
						cachImg[i].dispose();
						cachImg[i] = null;
						cachNum[i] = 0;
						cachGray[i] = false;
					}
					return;
				}
			}
		}
	}

	/**
	 * Matches only entries flagged gray, so a gray and a normal copy of the same path can be
	 * cached side by side.
	 */
	public static Image loadGrayImageCach(String name) {
		String key = name.toLowerCase();
		int i;
		for (i = 0; i < cachName.length; i++) {
			if (cachName[i] != null && key.compareTo(cachName[i]) == 0
					&& cachGray[i]) {
				cachNum[i]++;
				return cachImg[i];
			}
		}
		for (i = 0; i < cachName.length; i++) {
			if (cachName[i] == null) {
				cachName[i] = key;
				cachNum[i] = 1;
				cachGray[i] = true;
				cachImg[i] = getGrayImage(name);
				return cachImg[i];
			}
		}
		return null;
	}

	/**
	 * Keys are lower-cased paths, so paths differing only in case share one entry. A hit raises
	 * the count; a miss takes the first free slot even if getImage returned null.
	 */
	public static Image loadImageCach(String name) {
		String key = name.toLowerCase();
		int i;
		for (i = 0; i < cachName.length; i++) {
			if (cachName[i] != null && key.compareTo(cachName[i]) == 0) {
				cachNum[i]++;
				return cachImg[i];
			}
		}
		for (i = 0; i < cachName.length; i++) {
			if (cachName[i] == null) {
				cachName[i] = key;
				cachNum[i] = 1;
				cachImg[i] = getImage(name);
				return cachImg[i];
			}
		}
		return null;
	}

	/**
	 * Preloads an image with count 0, so it stays cached until the first load raises its count.
	 */
	public void addImageCach(String name) {
		String key = name.toLowerCase();
		int i;
		for (i = 0; i < cachName.length; i++) {
			if (cachName[i] != null && key.compareTo(cachName[i]) == 0) {
				return;
			}
		}
		for (i = 0; i < cachName.length; i++) {
			if (cachName[i] == null) {
				cachName[i] = key;
				cachNum[i] = 0;
				cachImg[i] = getImage(name);
				return;
			}
		}
	}

	public void addSprCach(String name) {
		String key = name.toLowerCase();
		int i;
		for (i = 0; i < sprName.length; i++) {
			if (sprName[i] != null && key.compareTo(sprName[i]) == 0) {
				return;
			}
		}
		for (i = 0; i < sprName.length; i++) {
			if (sprName[i] == null) {
				sprName[i] = name;
				sprNum[i] = 0;
				cachSpr[i] = new SpriteX(name);
				return;
			}
		}
	}

	/**
	 * A hit raises the count; a miss builds the sprite from its file in the first free slot.
	 */
	public static SpriteX loadSprCach(String name) {
		String key = name.toLowerCase();
		int i;
		for (i = 0; i < sprName.length; i++) {
			if (sprName[i] != null && key.compareTo(sprName[i]) == 0) {
				sprNum[i]++;
				return cachSpr[i];
			}
		}
		for (i = 0; i < sprName.length; i++) {
			if (sprName[i] == null) {
				sprName[i] = name;
				sprNum[i] = 1;
				cachSpr[i] = new SpriteX(name);

				return cachSpr[i];
			}
		}
		return null;
	}

	/**
	 * Each call also releases the sprite's image once in the image cache, so sprite and image
	 * counts fall together.
	 */
	public static void freeSprCach(SpriteX spr, boolean free) {
		for (int i = 0; i < sprName.length; i++) {
			if (sprName[i] != null && spr.spxName.equals(sprName[i])) {
				sprNum[i]--;
				freeImageCach(spr.image, free);
				if (sprNum[i] <= 0 && free) {
					sprName[i] = null;
					cachSpr[i] = null;
					sprNum[i] = 0;
				}
				break;
			}
		}
	}

	public static void freeSprAll() {
		for (int i = 0; i < CACH_MAX; i++) {
			sprName[i] = null;
			cachSpr[i] = null;
			sprNum[i] = 0;
		}
	}

	public static Image getImage(String name) {
		Image img = null;
		try {
			img = Image.createImage(name);
		} catch (IOException e) {
			System.out.println(name + " = null");
		}
		return img;
	}

	/**
	 * Reads a packaged resource byte by byte into memory and returns null on any failure,
	 * including a missing file.
	 */
	public static byte[] readFile(String name) {
		InputStream is = null;
		int ch;
		ByteArrayOutputStream baos = null;
		try {
			is = Tool.getInputStream(name);
			baos = new ByteArrayOutputStream();
			while ((ch = is.read()) != -1) {
				baos.write(ch);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			System.out.println("==" + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Gives each empty save slot a record holding only false, which the save readers treat as no
	 * save.
	 */
	public void saveHave() {
		for (int i = 0; i < 3; i++) {
			try {
				RecordStore DB = RecordStore.openRecordStore("xjwq" + i, true);
				if (DB.getNumRecords() > 0) {
					DB.closeRecordStore();
				} else {
					DB.closeRecordStore();
					RecordStore.deleteRecordStore("xjwq" + i);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(baos);
					out.writeBoolean(false);
					byte[] b = baos.toByteArray();
					DB = RecordStore.openRecordStore("xjwq" + i, true);
					DB.addRecord(b, 0, b.length);
					DB.closeRecordStore();
					baos.close();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for a slot outside 0..2 or a save with no map name, "" for an empty slot,
	 * otherwise the map name; the five date integers before the name are skipped.
	 */
	public static String getSaveName(int index) {
		String mapname;
		if (index < 0 || index > 2) {
			mapname = null;
		} else {
			mapname = "";
			RecordStore db = null;
			try {
				db = RecordStore.openRecordStore("xjwq" + index, true);
				byte[] b = db.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream in = new DataInputStream(bais);
				boolean have = in.readBoolean();
				if (have) {
					for (int j = 0; j < 5; j++) {
						in.readInt();
					}
					int length = in.readInt();
					if (length == 0) {
						mapname = null;
					} else {
						for (int i = 0; i < length; i++) {
							mapname = mapname + in.readChar();
						}
					}
				}
				in.close();
				db.closeRecordStore();
			} catch (Exception e) {
				closeQuietly(db);
			}
		}
		return mapname;
	}

	/**
	 * Returns null for an empty slot; otherwise the six integers after the flag, of which the
	 * first five are year, month (1-based), day, hour and minute as written by save.
	 */
	public static int[] getSaveTime(int index) {
		int[] timedate = null;
		if (index >= 0 && index <= 2) {
			timedate = null;
			RecordStore db = null;
			try {
				db = RecordStore.openRecordStore("xjwq" + index, true);
				byte[] b = db.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream in = new DataInputStream(bais);
				boolean have = in.readBoolean();
				if (have) {
					timedate = new int[6];
					for (int i = 0; i < timedate.length; i++) {
						timedate[i] = in.readInt();
					}
				}
				in.close();
				db.closeRecordStore();
			} catch (Exception e) {
				closeQuietly(db);
			}
		}
		return timedate;
	}
	public static boolean openall;
	/**
	 * Deletes and rewrites the "openall" store so it holds one record of the flag followed by
	 * gold.
	 */
	public static void saveOpenAll(){
		try {
	            System.out.println("saveAll");
			RecordStore DB = RecordStore.openRecordStore("openall", true);
			DB.closeRecordStore();
			RecordStore.deleteRecordStore("openall");

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeBoolean(openall);
			out.writeInt(gold);
			byte[] b = baos.toByteArray();
			DB = RecordStore.openRecordStore("openall", true);
			DB.addRecord(b, 0, b.length);
			DB.closeRecordStore();
			baos.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Leaves openall and gold unchanged when the store has no record yet.
	 */
	public static void loadOpenAll(){
		try {
			RecordStore DB = RecordStore.openRecordStore("openall", true);
			if (DB.getNumRecords() > 0) {
				byte[] date = DB.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(date);
				DataInputStream in = new DataInputStream(bais);
				openall = in.readBoolean();
				gold = in.readInt();
				in.close();
				DB.closeRecordStore();
			} else {
				DB.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes the slot and rewrites it as a single record so record 1 is always the newest save.
	 * Layout: flag, five date ints, map name length and chars, missions, money, party, for each of
	 * the five heroes attributes, skills and six equipment slots, 520 package slots, switches,
	 * variables, stage, role_id, shadow, player attributes, camera focus, six purchase flags and
	 * sum_of_skill_buy. load must read exactly this order.
	 */
	public static boolean save(int index) {
		if (index < 0 || index > 2) {
			return false;
		}
		try {
			RecordStore DB = RecordStore.openRecordStore("xjwq" + index, true);
			DB.closeRecordStore();
			RecordStore.deleteRecordStore("xjwq" + index);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeBoolean(true);

	        Calendar cal = Calendar.getInstance();
			out.writeInt(cal.get(Calendar.YEAR));
			// Calendar.MONTH counts from 0, so 1 is added.
			out.writeInt(cal.get(Calendar.MONTH) + 1);
			out.writeInt(cal.get(Calendar.DAY_OF_MONTH));
			out.writeInt(cal.get(Calendar.HOUR_OF_DAY));
			out.writeInt(cal.get(Calendar.MINUTE));

			if (map_name != null) {
				out.writeInt(map_name.length());
				for (int i = 0; i < map_name.length(); i++) {
					out.writeChar(map_name.charAt(i));
				}
			} else {
				out.writeInt(0);
			}

			out.writeInt(mission);
			out.writeInt(branchMission.size());
			for (int i = 0; i < branchMission.size(); i++) {
				out.writeInt(((Integer) (branchMission.elementAt(i))).intValue());
			}

			out.writeInt(money);
			out.writeInt(role_max);
			for (int i = 0; i < role_max; i++) {
				out.writeInt(row[i]);
			}

			for (int i = 0; i < role.length; i++) {
				int[] temp = role[i].getAttribute();
				for (int j = 0; j < temp.length; j++) {
					out.writeInt(temp[j]);
				}
				out.writeInt(role[i].getSkillLenth());
				for (int j = 0; j < role[i].getSkillLenth(); j++) {
					Skill ski = role[i].getSkill(j);
					out.writeInt(ski.getSkillindex());
					temp = ski.getSaveIntArray();
					for (int n = 0; n < temp.length; n++) {
						out.writeInt(temp[n]);
					}
				}
				for (int j = 0; j < 6; j++) {
					Item arm = role[i].getArm(j);
					if (arm == null) {
						// Equipment slot markers: -2 means empty; an index of -1 is followed by
						// that item's equip integers.
						out.writeInt(-2);
					} else {
						out.writeInt(arm.getIndex());
						if (arm.getIndex() == -1) {
							temp = arm.getEquipInt();
							for (int n = 0; n < temp.length; n++) {
								out.writeInt(temp[n]);
							}
						}
					}
				}
			}
			// The package is saved as 520 fixed slots, the same count load reads back.
			for (int i = 0; i < 520; i++) {
				Item item = pack.getPackIdItem(i);
				if (item == null) {
					out.writeInt(-2);
				} else {
					out.writeInt(item.getIndex());
					if (item.getIndex() == -1) {
						int[] temp = item.getEquipInt();
						for (int j = 0; j < temp.length; j++) {
							out.writeInt(temp[j]);
						}
					}
					out.writeInt(pack.getNum(i));
				}
			}

			for (int i = 0; i < Value_switch.length; i++) {
				out.writeBoolean(Value_switch[i]);
			}
			for (int i = 0; i < Value.length; i++) {
				out.writeInt(Value[i]);
			}
			out.writeInt(stageIndex);
			out.writeInt(role_id);

			out.writeInt(cp.getRole().getShadowSpxIndex());
			
			int[] temp = cp.getRole().getAttribute();
			for (int i = 0; i < temp.length; i++) {
				out.writeInt(temp[i]);
			}
			temp = cp.getFocus();
			for (int i = 0; i < temp.length; i++) {
				out.writeInt(temp[i]);
			}
			out.writeBoolean(DoubleExe);
			out.writeBoolean(buyudi);
			out.writeBoolean(is_su_elet_buy);
			out.writeBoolean(is_shi_elet_buy);
			out.writeBoolean(is_gu_elet_buy);
			out.writeBoolean(is_an_elet_buy);
			
			out.writeInt(sum_of_skill_buy);
			byte[] b = baos.toByteArray();
			DB = RecordStore.openRecordStore("xjwq" + index, true);
			DB.addRecord(b, 0, b.length);
			DB.closeRecordStore();
			baos.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds a whole game from a slot: resets weather and curtain, rebuilds heroes and
	 * checkpoint, then restores every field in the order save wrote them. An empty slot only
	 * closes the store; any failure is printed and the store closed.
	 */
	public void load(int index) {
		if (index < 0 || index > 2) {
			return;
		}
		stopWeather();
		curtain = false;
		curtain_y = 0;
		curtainlock = false;
		RecordStore db = null;
		try {
			db = RecordStore.openRecordStore("xjwq" + index, true);
			if (db.getNumRecords() > 0) {// 已经有记录
				byte[] date = db.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(date);
				DataInputStream in = new DataInputStream(bais);
				in.readBoolean();

				in.readInt();

				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();

				int map_index = in.readInt();

				if (map_index == 0) {
					map_name = null;
				} else {
					map_name = "";
				}
				for (int i = 0; i < map_index; i++) {
					map_name = map_name + in.readChar();
				}
				// initRole creates a fresh package, which is cleared right away so slots can be
				// assigned by position below.
				initRole();
				pack.free();
				if (cpf == null) {
					cpf = new CheckPointFormat(readFile("/metainfo.dat"));
				}
				if (cp != null) {
					cp.free(true);
				}
				if (scriptVec == null) {
					scriptVec = new Vector<Script>(SCRIPT_MAX, 2);
				}
				mission = in.readInt();
				branchMission.removeAllElements();
				int mission_length = in.readInt();
				for (int i = 0; i < mission_length; i++) {
					branchMission.addElement(new Integer(in.readInt()));
				}
				money = in.readInt();
				role_max = in.readInt();
				for (int i = 0; i < role_max; i++) {
					row[i] = in.readInt();
				}
				for (int i = 0; i < role.length; i++) {
					// load reads fixed sizes (40 hero attribute ints, 2 ints per skill, 35 equip
					// ints, 15 player attribute ints, 3 focus ints), while save writes whatever
					// the getters return, so those lengths must match.
					int[] temp = new int[40];
					for (int j = 0; j < temp.length; j++) {
						temp[j] = in.readInt();
					}
					role[i].setAttribute(temp);
					role[i].removeAllSkill();
					int length = in.readInt();
					for (int j = 0; j < length; j++) {
						int skillid = in.readInt();
						role[i].addSkill(skillid);
						temp = new int[2];
						for (int n = 0; n < 2; n++) {
							temp[n] = in.readInt();
						}
						Skill ski = role[i].getSkillOfIndex(skillid);
						ski.setSaveIntArray(temp);
					}
					for (int j = 0; j < 6; j++) {
						int index2 = in.readInt();
						Item item = null;
						if (index2 != -2) {
							item = new Item(index2);
							if (index2 == -1) {
								temp = new int[35];
								for (int n = 0; n < 35; n++) {
									temp[n] = in.readInt();
								}
								item.setEquipInt(temp);
							}
						}
						role[i].setItem(j, item);
					}
				}

				for (int i = 0; i < 520; i++) {
					int index2 = in.readInt();
					Item item = null;
					int num = 0;
					if (index2 != -2) {
						item = new Item(index2);
						if (index2 == -1) {
							int[] temp = new int[35];
							for (int j = 0; j < temp.length; j++) {
								temp[j] = in.readInt();
							}
							item.setEquipInt(temp);
						}
						num = in.readInt();
					}
					pack.addAssign(item, num, i);
				}

				for (int i = 0; i < Value_switch.length; i++) {
					Value_switch[i] = in.readBoolean();
				}
				for (int i = 0; i < Value.length; i++) {
					Value[i] = in.readInt();
				}
				stageIndex = in.readInt();
				if (cpf == null) {
					cpf = new CheckPointFormat(readFile("/metainfo.dat"));
				}
				if (cp == null) {
					cp = new CheckPoint(readFile("/stgx/" + getName(stageIndex) + ".stgx"), cpf);
				} else {
					cp.init(readFile("/stgx/" + getName(stageIndex) + ".stgx"), cpf);
				}
				role_id = in.readInt();

				int shadow = in.readInt();
				
				int roleindex = in.readInt();

				// The player object is rebuilt from the saved index and added both to the active
				// list and to the checkpoint's object list.
				XObject obj = new XObject(roleindex, cp);

				cp.map.activeRoleList.add(obj);

				obj.setShadow(shadow);
				
				int[] temp = new int[15];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = in.readInt();
				}
				obj.setAttribute(temp);
				cp.xobjVec.addElement(obj);

				temp = new int[3];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = in.readInt();
				}
				
				DoubleExe = in.readBoolean();
				buyudi = in.readBoolean();
				isBuyudiOpen = false;
				
				is_su_elet_buy = in.readBoolean();
				is_shi_elet_buy = in.readBoolean();
				is_gu_elet_buy = in.readBoolean();
				is_an_elet_buy = in.readBoolean();
				
				sum_of_skill_buy = in.readInt();
				
				// The focus is applied after all reads, and the camera jumps to it.
				cp.setFocus(temp);
				cp.moveToLens();
				in.close();
				db.closeRecordStore();
			} else {
				db.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(db);
		}
	}

	/**
	 * Adds skills 0x08000000 to 0x08000031 (50 skills) and 0x08000043 to 0x0800004B (9 skills) to
	 * one hero.
	 */
	public static void addSkillTest(Human tempHuman) {
		for (int i = 0x08000000; i < 0x08000032; i++) {
			tempHuman.addSkill(i);
		}
		for (int i = 0x08000043; i < 0x0800004c; i++) {
			tempHuman.addSkill(i);
		}

	}

	/** Closes a save store after a read that threw; a failure to close is ignored. */
	private static void closeQuietly(RecordStore db) {
		if (db != null) {
			try {
				db.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Splits on the symbol, but only while it is found after position 0: "10|20|3" gives ["10",
	 * "20", "3"], and "a||b" gives ["a", "|b"] because the second symbol is then at position 0.
	 */
	public static String[] slitString(String str, char Symbol) {
		Vector<String> v = new Vector<String>();
		int id;
		while ((id = str.indexOf(Symbol)) > 0) {
			v.addElement(str.substring(0, id));
			str = str.substring(id + 1);
		}
		v.addElement(str);
		String[] strTxt = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			strTxt[i] = v.elementAt(i);
		}
		v.removeAllElements();
		return strTxt;
	}

	/**
	 * Returns a solid image of the given size and color; half opacity comes from the drawImage
	 * call in paint.
	 */
	public static Image createAlphaRect(int color, int width, int height, int alpha) {
		return Image.createImage(width, height, color);
	}

	public static void drawRimString(Graphics g, String cons, int x, int y, int fontColor, int borderColor, int anchor) {
		g.setColor(fontColor);
		g.drawString(cons, x, y, anchor);
	}

	public static void draw5800String(Graphics g, String str, int x, int y,
			int anchorX, int anchorY) {
		if (imgFont5800 != null) {
			imgFont5800.drawYellowString(g, str, x, y, anchorX, anchorY);
		} else {
			g.drawString(str, x, y, anchorX | anchorY);
		}
	}

	/**
	 * Reads 4 little-endian bytes as an int: {0x34, 0x12, 0, 0} gives 0x1234 = 4660. The masks
	 * keep sign extension of each byte out of the higher bits.
	 */
	public static int bytetoint(byte[] data) {
		return ((data[0] & 0xff) | (data[1] << 8 & 0xffff)
				| (data[2] << 16 & 0xffffff) | (data[3] << 24 & 0xffffffff));
	}

	/**
	 * Reads 2 little-endian bytes as an unsigned value: {0xFF, 0xFF} gives 65535.
	 */
	public static int bytetoshort(byte[] data) {
		return (data[0] & 0xff) | (data[1] << 8 & 0xffff);
	}
	
	public static int getFontHeight() {
        return bigFont.getHeight();
	}
	
	public static Rect SETCRect(Rect c) {
       return c == null ? new Rect() : c;
    }
	
	public void AddExp(int exp) {  
		CurrentExp += exp;
	}
	
	/**
	 * Spends experience level by level: level 1, costs {100, 200} and 350 experience gives level 2
	 * with 250 left, then level 3 with 50 left, and returns true.
	 */
	public boolean LevelUp() {
		boolean levelup = false; 
		while(CurrentExp >= UpgradeExp[CurrentLevel - 1]){
			CurrentExp -= UpgradeExp[CurrentLevel - 1];
			CurrentLevel++;
			levelup = true;
		}
		return levelup;
	}
	
	public static Image getGrayImage(String path) {
		return getGrayImage(getImage(path));
	}
	
	public static Image getGrayImage(Image img) {
		return img;
	}
	
	/**
	 * Wraps text to drawWidth pixels; '\n' and '|' force a break and are dropped. Example: "ab|cd"
	 * gives "ab" at the '|', and the tail starting after it gives "cd". On a width break the
	 * overflowing char starts the next line.
	 */
	public static String[] getStrings(String s, int drawWidth) {
		int begin = 0;
		int end = 0;
		int lineWidth = 0;
		int line = 0;
		Vector vS = new Vector(90);
		for (int i = 0; i < s.length(); ++i) {
			lineWidth += can.bigFont.getCharWidth("" + s.charAt(i));
			if (lineWidth > drawWidth || s.charAt(i) == '\n' || s.charAt(i) == '|') {
				end = i;
				vS.addElement(new String(s.substring(begin, end)));
				begin = i;
				if (s.charAt(i) == '\n' || s.charAt(i) == '|'){
					++begin;
				}
				++line;
				if (s.charAt(i) == '\n' || s.charAt(i) == '|') {
					lineWidth = 0;
				}
				else {
					lineWidth = can.bigFont.charWidth(s.charAt(i));
				}
			}
		}
		if (end < s.length()) {
			if (s.charAt(end) == '\n' || s.charAt(end) == '|') {
				++end;
			}
			vS.addElement(new String(s.substring(end, s.length())));
		}
		String[] strs = new String[vS.size()];
		for (int i = 0; i < vS.size(); ++i) {
			strs[i] = (String) vS.elementAt(i);
		}
		return strs;
	}
	
	static Image rgbImg;
	/**
	 * Stretches one cached image over the rectangle.
	 */
	public static void drawRGBRect(Graphics g, int x, int y, int width, int height, int color) {
		if (rgbImg == null) {
			rgbImg = loadImageCach("/pngL/" + getName(0x12000026) + ".png");
		}
		g.drawImageRatioWithClipUseless(rgbImg, x, y, width, height, 1.0F);
	}
	
	public static boolean isExitState = false;
	
	/**
	 * Only the topmost layer gets the tap: word show, then an unfinished message, then the SmsBuy
	 * panel, then dialogue, and only then the sleep selection and the current state's screen.
	 */
	private void pointerPressedControl() {
		if (isExitState) {
			return;
		}
		if (ws != null) {
			ws.pointerPressed();
		} else if (message != null && !message.isCanFree()) {
			message.pointerPressed();
		} else if (smsBuy != null && smsBuy.isShowSms()) {
			smsBuy.pointerPressed();
		} else if (say != null && !say.isCanFree()) {
			say.pointerPressed();
			if (say.isCanFree() && spx != null) {
				can.freeSprCach(spx, true);
				spx = null;
			}
		} else {
			sleepSelect.pointerPressed();

			switch (state) {
			case 0:
				if (logo != null) {
					logo.pointerPressed();
				}
				break;
			case 2:
				if (soundset != null) {
					soundset.pointerPressed();
				}
				break;
			case 3:
				if (mainmenu != null) {
					mainmenu.pointerPressed();
					
				}
				break;
				
			case 4: {
				if (isLoading) {
					// The continue button's hit area reaches 10 pixels above the right pad.
					if (isLoadingStop && loadpercent == 100 && s_touchPressed && pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y - 10, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H + 10)) {
						isLoadingStop = false;
						loadFinish();
					}
				} else {
					if (ws == null) {
						if (keylock && virtualKeyForGame != null) {
							virtualKeyForGame.stop();
						}
						// While keys are locked, taps are ignored unless a key from script command
						// 116 is being sent.
						if (keylock && k3 == 999) {
							break;
						}
						// The three field shortcuts open the game menu, a save-only SystemUI, or
						// the special shop (MMShop when Config.isMM, else GoldShop).
						if (!isMenuLock && !virtualKeyForGame.isActive() && s_touchPressed && pointerInRect(TouchIndex.SHORTCUT_MENU_X, TouchIndex.SHORTCUT_MENU_Y, TouchIndex.SHORTCUT_W, TouchIndex.SHORTCUT_H)) {
							cp.changeAllStand();
							if (gm == null) {
								gm = new GameMenu();
							}
							gm.start();
							if (virtualKeyForGame != null) {
								virtualKeyForGame.stop();
							}
							state = 10;
							
						} else if (!isMenuLock && !virtualKeyForGame.isActive() && s_touchPressed && pointerInRect(TouchIndex.SHORTCUT_SAVE_X, TouchIndex.SHORTCUT_SAVE_Y, TouchIndex.SHORTCUT_W, TouchIndex.SHORTCUT_H)) {
							cp.changeAllStand();
							systemui = new SystemUI();
							systemui.setOnlySave();
							state = 13;
							isShorCutState = true;
							cp.setCanCollideWithObjOff();
							if (virtualKeyForGame != null) {
								virtualKeyForGame.stop();
							}
						} else if (!isMenuLock && !virtualKeyForGame.isActive() && s_touchPressed && pointerInRect(TouchIndex.SHORTCUT_VALDEVEX_X, TouchIndex.SHORTCUT_VALDEVEX_Y, TouchIndex.SHORTCUT_W, TouchIndex.SHORTCUT_H)) {
							cp.changeAllStand();
							specialshop = Config.isMM ? new MMShop() : new GoldShop();
							state = 26;
						}
						
						XObject obj = cp.getRole();
						// Movement and OK taps count only while the hero is free: not following,
						// not in endless walk and with its action finished.
						if (obj != null && obj.getFollow() == -1 && !obj.getNotStop() && obj.getActionOver()) {
							
							if ((!keylock || !isMenuLock) && cp.isCanPressedOK() && s_touchPressed
									&& pointerInRect(TouchIndex.CENTER_OK_X, TouchIndex.CENTER_OK_Y, TouchIndex.CENTER_OK_WIDTH, TouchIndex.CENTER_OK_HEIGHT)) {
								cp.runKeyOkTrigger();
								if (cp != null) {
									XObject heroObj = cp.getRole();
									if (heroObj != null) {
										heroObj.changeMoveType(XObject.MOVETYPE_STAND);
									}
								}
								if (virtualKeyForGame != null) {
									virtualKeyForGame.stop();
								}
							}
							
							if (!keylock) {
								virtualKeyForGame.Control();
							}
							
							// The virtual pad's direction becomes the key codes -3, -4, -2, -1; no
							// direction reports the last released key.
							if (!virtualKeyForGame.isOK()) {
								if (virtualKeyForGame.isLeft()) {
									keyPressed(-3);	
								} else if (virtualKeyForGame.isRight()) {
									keyPressed(-4);
								} else if (virtualKeyForGame.isDown()) {
									keyPressed(-2);
								} else if (virtualKeyForGame.isUp()) {
									keyPressed(-1);
								} else {
									keyReleasedControl(keyRealeased);
								}
							}
						}
						
					}
				}
			}
			break;

			case 5: {
				if (keylock && k3 == 999) {
					break;
				}
				compound.pointerPressed(s_touch_x, s_touch_y);
				if (compound.isCanFree()) {
					compound.free();
					compound = null;
					state = 10;
				}
			}
			break;

			case 7: {
				skillui.pointerPressed(s_touch_x, s_touch_y);
				if (skillui.isCanFree()) {
					skillui.free();
					skillui = null;
					state = 10;
				}
			}
			break;

			case 6: {
				if (fight != null) {
					fight.pointerPressed(s_touch_x, s_touch_y);
				}
			}
			break;

			case 9: {
				if (keylock && k3 == 999) {
					break;
				}
				armUI.pointerPressed();
				if (armUI.isCanFree()) {
					armUI.free();
					armUI = null;
					state = 10;
				}
			}
			break;

			case 8:
				attUI.pointerPressed();
				if (attUI.isCanFree()) {
					attUI.free();
					attUI = null;
					state = 10;
				}
				break;
			case 10:
				// A tap does nothing while keys are locked (unless a scripted key is being sent)
				// or while the menu refuses input.
				if (keylock && k3 == 999 || !gm.getCanKey()) {
					break;
				}
				gm.pointerPressed();
				if (gm.isOk) {
					gm.isOk = false;
					switch (gm.getSelect()) {
					case 0:
						skillui = new SkillUi();
						state = 7;
						break;
					case 1:
						packui = new PackageUI(0);
						state = 11;
						break;
					case 2:
						systemui = new SystemUI();
						state = 13;
						break;
					case 3:
						armUI = new ArmUI();
						state = 9;
						break;
					case 4:
						compound = new Compound();
						state = 5;
						break;
					case 5:
						missionui = new MissionUI();
						state = 12;
						break;
					case 6:
						attUI = new AttributeUI();
						state = 8;
						break;
					case 7:
						gamemap = new GameMap();
						state = 14;
						break;
					}
				}
				if (gm.isCanFree()) {
					gm.finish();
					state = 4;
				}
				break;
			case 11:
				if (keylock && k3 == 999) {
					break;
				}
				
				packui.pointerPressed();
				if (packui.isCanFree()) {
					if (packui.isToShop()) {
						packui.free();
						packui = null;
						shopselect = new ShopSelect(shop_index, shop_Type);
						state = 15;
					} else {
						packui.free();
						packui = null;
						if (isShorCutState) {
							state = 4;
							changeStateToGame();
							isShorCutState = false;
						} else {
							state = 10;
						}
					}
				}
				break;

			case 12:
				missionui.pointerPressed();
				if (missionui.isCanFree()) {
					missionui.free();
					missionui = null;
					state = 10;

				}
				break;

			case 13:
				systemui.pointerPressed();
				if (systemui.isCanFree()) {
					systemui.free();
					systemui = null;
					if (isShorCutState) {
						state = 4;
						changeStateToGame();
						isShorCutState = false;
					} else {
						state = 10;
					}
				}
				break;
			case 14:
				gamemap.pointerPressed();
				if (gamemap.isCanFree()) {
					gamemap.free();
					gamemap = null;
					if (isShorCutState) {
						state = 4;
						changeStateToGame();
						isShorCutState = false;
					} else {
						state = 10;
					}
				}
				break;
			case 15: {
				shopselect.pointerPressed();

				if (shopselect.isCanFree()) {
					shopselect.free();
					shopselect = null;
					state = 4;
				} else if (shopselect.isToPack()) {
					shopselect.free();
					shopselect = null;
					packui = new PackageUI(1);
					state = 11;
				} else if (shopselect.isToShop()) {
					shopselect.free();
					shopselect = null;
					shop = new Shop(shop_index, shop_Type);
					state = 16;

				}

			}
				break;
			case 16: {
				shop.pointerPressed();
				if (shop.isCanFree()) {
					shop.free();
					shop = null;
					shopselect = new ShopSelect(shop_index, shop_Type);
					state = 15;
				}
			}
				break;
			case 21:
				missionui.pointerPressed();
				if (missionui.isCanFree()) {
					missionui.free();
					missionui = null;
					state = 4;
				}
				break;
			case 22:
				if (cartoon != null) {
					cartoon.pointerPressed();
				}
				break;

			case 26: {
				specialshop.pointerPressed();
				if (specialshop.isCanFree()) {
					specialshop.free();
					specialshop = null;
					state = 4;
				}
			}
				break;

			}
		}
	}

	/**
	 * Stores the tap for this frame. On the pause screen, once it has been painted, the tap
	 * restores the volume and restarts the battle track if set, otherwise the stage track, looping
	 * forever except once when returning to state 0 and not at all for the cartoon. On the exit
	 * prompt, the left pad quits and the right pad cancels.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		int i = 1;
		s_touch_x = x;
		s_touch_y = y;
		s_x = x;
		s_y = y;
		s_startTouch_x = s_touch_x;
		s_startTouch_y = s_touch_y;
		s_touchReleased = false;
		s_touchPressed = true;

		s_touchDrag_born_x = x;
		s_touchDrag_born_y = y;
		s_touchDraged = true;
		if (state == 100 && isPaintPause && s_touchPressed) {
			s_touch_x = 0;
			s_touch_y = 0;
			s_touchPressed = false;
			soundselect = oldSoundselect;
			if (soundselect > 0) {
				if (oldstate != 22) {
					int index = music_index;
					if (fightSoundIndex != -1) {
						index = fightSoundIndex;
					}
					if (music != null) {
						music.stop();
						music.dispose();
						music = null;
					}
					music = new sound("/music/" + getName(index) + ".mp3");
					music.setLoopCount(oldstate != 0 ? -1 : i);
					music.setLevel(soundselect * 20);
					music.play();
				}
			}
			state = oldstate;
		} else if (isExitState && state != 100) {
			if (isPressedLeftArrow()) {
				mid.quit();
			} else if (isPressedRightArrow()) {
				isExitState = false;
			}
		}
	}

	/**
	 * Reports the last pressed key as released, so the hero stops on the next frame after the
	 * finger lifts.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		s_release_x = x;
		s_release_y = y;
		keyReleased(k);
		
		s_touchDraged = false;
		s_touchDrag_x = 0;
		s_touchDrag_y = 0;
		s_touchDrag_born_x = 0;
		s_touchDrag_born_y = 0;
	}
	@Override
	public void OnTouchDrag(int x,int y){
    }
	@Override
	public void longPressed(int x, int y) {
	}
	@Override
	public void fling(float velocityX, float velocityY) {
		s_touchDraged = true;
		s_touch_velocityX = velocityX;
		s_touch_velocityY = velocityY;
	}
	public static boolean pointerInRect(SusieRect rect) {
        return pointerInRect(rect.x, rect.y, rect.width, rect.height);
    }
	public static boolean pointerInRect(Rect rect) {
        return pointerInRect(rect.x, rect.y, rect.dx, rect.dy);
    }
	
    private static boolean pointerInRect(float x, float y, float width, float height) {
           return pointerInRect((int)x, (int)y, (int)width, (int)height);
	}

	public static boolean isPressedRightArrow() {
		return s_touchPressed && pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H);
	}
	
	public static boolean isPressedLeftArrow() {
		return s_touchPressed && pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H);
	}
	
	public static void paintRightArrow(Graphics g) {
		if (MainMenu.spxMenu == null) {
			MainMenu.spxMenu = new SpriteX(can.loadSprCach("/sprite/"
					+ getName(0x01000035) + ".sprite"), can.loadImageCach("/pngL/"
					+ getName(0x02000039) + ".png"));
		}
		MainMenu.spxMenu.setAction(6, true);
		MainMenu.spxMenu.paint(g, 460, 620);
	}
	
	/**
	 * Tests the press point, or failing that the release point, against the rectangle with
	 * inclusive edges. On a hit the coordinates are zeroed so the same tap does not also hit later
	 * rectangles tested this frame. Example: a tap at (100, 50) hits (90, 40, 20, 20).
	 */
	public static boolean pointerInRect(int x, int y, int width, int height) {
		int tempX, tempY;
		boolean z = false;
		
		if (s_touchPressed) {
			tempX = s_touch_x;
			tempY = s_touch_y;
		} else if (s_touchReleased) {
			tempX = s_release_x;
			tempY = s_release_y;
		} else {
			return z;
		}

		if (tempX >= x && tempX <= x + width && tempY >= y && tempY <= y + height) {
			if (s_touchPressed) {
				s_touch_x = s_touch_y = 0;
			}
			if (s_touchReleased) {
				s_release_x = s_release_y = 0;
			}
			doWhenTouchRight(x, y, width, height);
			doWhenTouchLeft(x, y, width, height);
			z = true;
		}
		return z;
	}

	/**
	 * Marks the left pad pressed only when the tested rectangle is exactly the left pad's; paint
	 * resets both pad states at the end of each frame.
	 */
	private static void doWhenTouchLeft(int x, int y, int w, int h) {
		if (s_touchPressed && x == TouchIndex.KEY_LEFTPAD_X && y == TouchIndex.KEY_LEFTPAD_Y
				&& w == TouchIndex.KEY_LEFTPAD_W && h == TouchIndex.KEY_LEFTPAD_H) {
			leftPressState = TouchIndex.PRESS_PRESS;
		}

	}

	private static void doWhenTouchRight(int x, int y, int w, int h) {
		if (s_touchPressed && x == TouchIndex.KEY_RIGHTPAD_X && y == TouchIndex.KEY_RIGHTPAD_Y
				&& w == TouchIndex.KEY_RIGHTPAD_W && h == TouchIndex.KEY_RIGHTPAD_H) {
			rightPressState = TouchIndex.PRESS_PRESS;
		}
	}

	/**
	 * 点击选择触碰矩形
	 * 
	 * @param startX
	 *            开始x
	 * @param startY
	 *            开始y
	 * @param rectW
	 *            矩形w
	 * @param rectH
	 *            矩形h
	 * @param offsetX
	 *            间隔 偏移x 大于0时触发,小于等于0时不触发
	 * @param offsetY
	 *            间隔 偏移y 大于0时触发,小于等于0时不触发
	 * @param line_num
	 *            行/列 次数
	 * @return -1表示未点到，否则返回点到的序号
	 */
	public static int touchChangeSelectRect(int startX, int startY, int rectW,
			int rectH, int offsetX, int offsetY, int line_num) {
		// Tries a horizontal row first, then a vertical column. Example: startX 10, offsetX 50,
		// width 40 and 3 slots; a tap at x 115 falls in slot 2 (110 to 150), so 2 is returned.
		if (offsetX > 0) {
			for (int i = 0; i < line_num; i++) {
				if (pointerInRect(startX + i * offsetX, startY, rectW, rectH)) {
					return i;
				}
			}
		}

		if (offsetY > 0) {
			for (int i = 0; i < line_num; i++) {
				if (pointerInRect(startX, startY + i * offsetY, rectW, rectH)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 点击选择触碰矩形
	 * 
	 * @param startX
	 *            开始x
	 * @param startY
	 *            开始y
	 * @param rectW
	 *            矩形w
	 * @param rectH
	 *            矩形h
	 * @param offsetX
	 *            间隔 偏移x 大于0时触发
	 * @param offsetY
	 *            间隔 偏移y 大于0时触发
	 * @param line_num
	 *            行次数
	 * @param cow_num
	 *            列次数
	 * @return -1表示未点到，返回（line_num*j + i）
	 */
	public static int touchChangeSelectRect(int startX, int startY, int rectW,
			int rectH, int offsetX, int offsetY, int line_num, int cow_num) {
		// Grid version: with line_num 3 and cow_num 2, a hit in column i = 1 and row j = 1 returns
		// 3 * 1 + 1 = 4.
		if (offsetX > 0 && offsetY > 0) {
			for (int i = 0; i < line_num; i++) {
				for (int j = 0; j < cow_num; j++) {
					if (pointerInRect(startX + i * offsetX, startY + j
							* offsetY, rectW, rectH)) {
						return line_num * j + i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Fills each line greedily until the next char would exceed length pixels; an empty source
	 * gives one empty line.
	 */
	public static String[] cutString(Font font, String src, int length) {
		Vector lines = new Vector();
		StringBuffer sb = new StringBuffer();
		char chr;
		for (int i = 0; i < src.length(); i++) {
			chr = src.charAt(i);
			if (font.stringWidth(sb.toString() + src.charAt(i)) > length) {
				lines.addElement(sb.toString());
				sb.delete(0, sb.toString().length());
				sb.append(chr);
			} else {
				sb.append(chr);
			}
		}
		lines.addElement(sb.toString());
		String[] helpContext = new String[lines.size()];
		lines.copyInto(helpContext);
		return helpContext;
	}
	
	/**
	 * While dragging, the offset is the current touch point minus the point where the press began.
	 */
	public void calLongPressedAndTouchDrag() {
		s_longPressed_x = Display.getTouchX();
	    s_longPressed_y = Display.getTouchY();
	    if (s_touchDraged) {
	    	s_touchDrag_x = s_longPressed_x - s_touchDrag_born_x;
	    	s_touchDrag_y = s_longPressed_y -s_touchDrag_born_y;
	    }
	}
	
	/**
	 * Frame order matters: input, main menu return, stage change, scripts and logic all see the
	 * same tap and key, and only then are the one-frame fields cleared. While paused or on the
	 * exit prompt only the drag offset is updated.
	 */
	@Override
	protected void control(float deltaTime) {
		calLongPressedAndTouchDrag();
	    if (state != 100 && !isExitState) {
	    	pointerPressedControl();
			
	    	keyPressedControl(keyPressed);
	    	toMainMenu();
	    	changeStage();
	    	RunScript();
	    	logic();
				
	    	s_touchReleased = true;
	    	s_touchPressed = false;
	    	s_touch_x = 0;
	    	s_touch_y = 0;
			s_x = 0;
			s_y = 0;
			s_release_x = 0;
			s_release_y = 0;
			s_startTouch_x = 0;
			s_startTouch_y = 0;
			keyPressed = 999;
			keyRealeased = 999;
	    } 
	    s_touch_velocityX = 0.0f;
	    s_touch_velocityY = 0.0f;
	}
	
	private void printTouch() {
		SusieConfig.logDebug("s_touchPressed=" + s_touchPressed);
		SusieConfig.logDebug("s_touch_X=" + s_touch_x);
		SusieConfig.logDebug("s_touch_Y=" + s_touch_y);
	}

	private void adjustXY(int k) {
		switch (k) {
		case -4:
			addX++;
			break;
		case -3:
			addX--;
			break;
		case -2:
			addY++;
			break;
		case -1:
			addY--;
			break;
		}
		System.out.println("addxyz=" + addX + "," + addY);
	}
	
	/**
	 * The message box always updates; while the SmsBuy panel is showing it alone runs and
	 * everything else waits.
	 */
	public void logic() {
		if (message != null) {
			message.Control();
		}
		
		if (smsBuy != null && smsBuy.isShowSms()) {
			smsBuy.Control();
		}else {
			playSpxCenterOk();
			
			if (isLoading) {
				if (spxBufferFly != null) {
					spxBufferFly.update();
				}
			}
			if (say != null) {
				say.Control();
			}

			switch (state) {
			// The logo leads to the cartoon; with no logo the cartoon starts at once.
			case 0:
				if (logo != null) {
					logo.Proc();
					if (logo.isCanFree()) {
						logo.clear();
						logo = null;

						cartoon.start();
						state = 22;
					}

				} else {
					cartoon.start();
					state = 22;
				}
				break;
			// After sound settings, Config.isHaveOtherLogo decides whether a logo screen comes
			// before the cartoon.
			case 2:

				if (soundset != null) {
					soundset.Control();
					if (soundset.isCanFree()) {
						soundset.free();
						soundset = null;

						if (Config.isHaveOtherLogo) {
							logo = new FLogo();
							state = 0;
						}else {
							cartoon.start();
							state = 22;
						}
					}
				}

				break;
			case 3:
				if (mainmenu != null) {
					mainmenu.Control();
				}
				break;
			// The game menu falls through into state 4 so the map keeps running behind it.
			case 10:
				if (gm != null) {
					gm.control();
				}
			case 4:
				 if (!isFightToSceneMusicOn && soundselect > 0) {
					playSound();//重新播放BGM
					isFightToSceneMusicOn = true;
				}
				cp.Control();
				break;
			// When the cartoon ends the main menu opens; a finished cartoon also restarts the
			// title track.
			case 22:
				if (cartoon != null) {
					cartoon.Control();
					if(cartoon.isCanFree()){
						if (cartoon.isEnd){
						mainmenu.start();
						music_index = 0x04000000;
						playSound();
						state = 3;
						}else{
						mainmenu.start();
						state = 3;
						}
					}
				}
				break;
			case 5:
				if (compound != null) {
					compound.Control();
				}
				break;

			// A finished battle unlocks the script that started it (matched by identity), reloads
			// portraits and returns to the field with Value[20] = 0. A lost battle revives the
			// party with Value[20] = 1 when candead is set; otherwise everything is freed and the
			// main menu opens.
			case 6:
				if (fight != null) {
					fight.Control();
					if (fight.isBattleFinish()) {
						for (int i = 0; i < scriptVec.size(); i++) {
							if (((Script) (scriptVec.elementAt(i))) == fight
									.getScript()) {
								System.out.println("fight sript lock=false");
								((Script) (scriptVec.elementAt(i))).script_lock = false;
							}
						}
						fight.free();
						fight = null;

						loadResourceForCpAfterBattle();

						XObject heroObj = cp.getRole();
						heroObj.changeMoveType(XObject.MOVETYPE_STAND);
						cp.setCanCollideWithObjOn();
						fightSoundIndex = -1;
						state = 4;
						
						if(em != null){
							em.start();
						}
						Value[20] = 0;
						System.gc();
					}
					if (fight != null && fight.isGameOver()) {
						if (candead) {
							for (int i = 0; i < role_max; i++) {
								role[row[i]].revive(100);
							}
							Value[20] = 1;
							for (int i = 0; i < scriptVec.size(); i++) {
								if (((Script) (scriptVec.elementAt(i))) == fight
										.getScript()) {
									((Script) (scriptVec.elementAt(i))).script_lock = false;
								}
							}
							fight.free();
							fight = null;

							loadResourceForCpAfterBattle();

							fightSoundIndex = -1;
							state = 4;
							
							if(em != null){
								em.start();
							}
							
							cp.setCanCollideWithObjOn();
							System.gc();
						} else {
							scriptVec.removeAllElements();
							freeAllEmpty();
							role = null;
							cp = null;
							role_max = 0;
							fight.free();
							fight = null;

							loadResourceForCpAfterBattle();

							fightSoundIndex = -1;
							if (mapname_font != null) {
								mapname_font.clear();
								mapname_font = null;
							}
							mainmenu.start();
							mainmenu.setState(0);
							state = 3;
							music_index = 0x04000000;
							playSound();
							System.gc();
						}
					}
				}

				break;
			case 7:
				if (skillui != null) {
					skillui.Control();
				}
				break;
			case 8:
				attUI.Control();
				break;
			case 9:
				armUI.Control();
				break;
			case 11:
				if (packui != null) {
					packui.Control();
				}
				break;
			case 12:
			case 21:
				if (missionui != null) {
					missionui.Control();
				}
				break;
			case 13:
				if (systemui != null) {
					systemui.Control();
				}
				break;
			case 14:
				if (gamemap != null) {

					gamemap.Control();
				}
				break;

			case 15: {
				if (shopselect != null) {
					shopselect.Control();
				}
			}
				break;
			case 16: {
				if (shop != null) {
					shop.Control();
				}
			}
				break;
			case 26: {
				if (specialshop != null) {
					specialshop.Control();
				}
			}
				break;
			// New-game loading runs one step per frame, keyed by loadpercent 0 to 6 and raised
			// after each step; step 5 does nothing. Step 6 enters the field and resets the
			// counter, which the final ++ leaves at 1.
			case 17: {
				switch (loadpercent) {
				case 0:
					curtain = false;
					DoubleExe = false;
					buyudi = false;
					is_su_elet_buy = false;
					is_shi_elet_buy = false;
					is_gu_elet_buy = false;
					is_an_elet_buy = false;
					
					sum_of_skill_buy = 0;

					mainmenu.finish();
					System.gc();
					if (mapname_font == null) {
						mapname_font = new ImgFont(Battle.readTbl("/tbl/"
								+ getName(0x1200000C) + ".tbl").toCharArray(), 26, 26, "/pngL/"
								+ getName(0x1200000B) + ".png");
					}
					break;
				case 1:
					mission = 0;
					branchMission.removeAllElements();

					map_name = null;
					money = 0;
					run_type = 2;
					stageIndex = 0x2D000000;
					cpf = new CheckPointFormat(
							readFile("/metainfo.dat"));

					cp = new CheckPoint(readFile("/stgx/"
							+ getName(stageIndex) + ".stgx"),
							cpf);
					cp.setFocus(newGameViewX, newGameViewY);
					cp.moveToLens();
					isMenuLock = true;
					break;
				case 2:
					for (int i = 0; i < Value.length; i++) {
						Value[i] = 0;
					}
					for (int i = 0; i < Value_switch.length; i++) {
						Value_switch[i] = false;
					}

					break;
				case 3:
					initRole();
					elivery = new SpriteX(
							can.loadSprCach("/sprite/"
									+ Integer.toHexString(0x0100002C) + ".sprite"),
							can.loadImageCach("/pngL/"
									+ Integer.toHexString(0x02000030) + ".png"));
					break;
				case 4:
					try {
						Value[1] = Integer.parseInt(new String(
								readFile("/stage.date"), "utf-8"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;

				case 6: {
					loadFinish();
					loadpercent = 0;
					state = 4;
				}
					break;
				}
				loadpercent++;
			}
				break;

			// Save loading moves in steps of 20: the slot is read at 20 and the field entered with
			// keys locked at 120, six frames after starting from 0.
			case 18:
				switch (loadpercent) {
				case 20: {
					int index = mainmenu.getFSelect();
					load(index);
					mainmenu.finish();
					System.gc();
					if (mapname_font == null) {
						mapname_font = new ImgFont(Battle.readTbl("/tbl/"
								+ getName(0x1200000C) + ".tbl").toCharArray(), 26,
								26, "/pngL/" + getName(0x1200000B) + ".png");
					}
					run_type = 2;

					if (elivery == null) {
						elivery = new SpriteX(
								can.loadSprCach("/sprite/"
										+ Integer.toHexString(0x0100002C) + ".sprite"),
								can.loadImageCach("/pngL/"
										+ Integer.toHexString(0x02000030) + ".png"));
					}
				}
					break;
				case 40:
					if (expression == null) {
						expression = new SpriteX(can.loadSprCach("/sprite/"
								+ Integer.toHexString(0x01000031) + ".sprite"),
								can.loadImageCach("/pngL/"
										+ Integer.toHexString(0x02000035) + ".png"));
					}
					break;
				case 120: {
					loadFinish();
					loadpercent = 0;
					keylock = true;
					keylocklock = true;
					state = 4;

				}
					break;
				}
				loadpercent += 20;
				break;

			// Same as state 18, but the slot comes from SystemUI, which is freed before loading.
			case 19:
				switch (loadpercent) {
				case 20: {
					int index = systemui.getFSelect();

					systemui.free();
					systemui = null;

					load(index);
				}
					break;
				case 120:
					state = 4;
					loadFinish();
					loadpercent = 0;
					keylock = true;
					keylocklock = true;
					break;
				}
				loadpercent += 20;
				break;
			// Quitting through SystemUI: scripts are cleared at 20, caches at 40, game objects at
			// 60, and the main menu opens at 120.
			case 20: {
				switch (loadpercent) {
				case 20:
					systemui.free();
					systemui = null;
					scriptVec.removeAllElements();
					break;
				case 40:
					freeAllEmpty();
					break;
				case 60:
					role = null;
					cp.free(true);
					cp = null;
					role_max = 0;
					fight = null;
					if (mapname_font != null) {
						mapname_font.clear();
						mapname_font = null;
					}
					break;
				case 120:
					mainmenu.start();
					mainmenu.setState(0);
					music_index = 0x04000000;
					playSound();

					state = 3;
					loadFinish();
					loadpercent = 0;
					break;
				}
				loadpercent += 20;
			}
				break;
			// Same teardown as state 20 without a SystemUI to free.
			case 23: {
				switch (loadpercent) {
				case 20:
					backmain = false;
					break;
				case 40:
					freeAllEmpty();
					break;
				case 60:
					role = null;
					cp.free(true);
					cp = null;
					role_max = 0;
					fight = null;
					if (mapname_font != null) {
						mapname_font.clear();
						mapname_font = null;
					}
					break;
				case 120:
					mainmenu.start();
					mainmenu.setState(0);
					music_index = 0x04000000;
					playSound();

					state = 3;
					
					loadFinish();
					loadpercent = 0;
					break;
				}
				loadpercent += 20;
			}
				break;
			// Return requested by script command 103: the teardown ends by restarting the cartoon
			// instead of the main menu.
			case 24: {
				switch (loadpercent) {
				case 20:
					backmain = false;
					break;
				case 40:
					freeAllEmpty();
					break;
				case 60:
					role = null;
					cp = null;
					role_max = 0;
					fight = null;
					if (mapname_font != null) {
						mapname_font.clear();
						mapname_font = null;
					}
					break;
				case 80:
					cartoon.free();
					cartoon = null;
					cartoon = new Cartoon(true);
					cartoon.start();
					break;
				case 120:
					state = 22;
					loadFinish();
					loadpercent = 0;
					break;
				}
				loadpercent += 20;
			}
				break;
			}
			// Weather, clouds, curtain, floating image and word show update every frame whatever
			// the state; a finished word show is dropped here.
			if(em != null){
				em.control();
			}
			if (cloud != null) {
				cloud.Control();
			}
			curtain();
			if (floatImg != null) {
				floatImg.control();
			}
			if (ws != null) {
				ws.control();
				if (ws.isFinished()) {
					ws.clear();
					ws = null;
				}
			}
		}
	}

	/**
	 * Clears to black, draws the current state, then overlays in this order: clouds, word show,
	 * dark overlay, loading screen covering the whole screen, dialogue, sleep selection, SmsBuy
	 * panel, message, floating image, script message, exit prompt, and the pause screen last.
	 */
	@Override
	protected void paint(float deltaTime, Graphics g) {
		g.setFont(bigFont);
		g.setColor(0x000000);
		g.fillRect(0, 0, 480, 640);
		isPaintPause = false;
		switch (state) {
		case 0:
			if (logo != null) {
				logo.draw(g);
			}
			break;
		case 2:
			soundset.paint(g);
			break;

		case 3:
			mainmenu.paint(g);
			break;

		case 4:
		case 10:
		case 13:
		case 15:
		case 25:
			cp.paint(g);
			if(em != null){
				em.paint(g);
			}
			paintMask(g);
			paintFlashScreen(g);
			paintCurtain(g);
			if (map_name != null) {
				mapname_font.drawYellowString(g, map_name, 480, 0, 8, 16);
			}
			switch (state) {
			case 4:
				// Shortcut icons and the center OK sprite appear only when no loading, dialogue,
				// message, word show, key lock or menu lock is active.
				if (!isLoading 
					&&(say == null || say.isCanFree())
					&&(message == null || message.isCanFree())
					&&ws == null
					&&!keylock
					&&!isMenuLock) {
					if (!virtualKeyForGame.isActive()) {
						g.drawImage(imgMenuIcon, TouchIndex.SHORTCUT_MENU_X, TouchIndex.SHORTCUT_MENU_Y, 20);
						g.drawImage(imgTaskIcon, TouchIndex.SHORTCUT_SAVE_X, TouchIndex.SHORTCUT_SAVE_Y, 20);
						g.drawImage(imgGoldShopIcon, TouchIndex.SHORTCUT_VALDEVEX_X, TouchIndex.SHORTCUT_VALDEVEX_Y, 20);
					}
					if (cp.isCanPressedOK()) {
						paintSpxCenterOk(g);
						isPlayCenterOK = true;
					} else {
						spxCenterOK.setFrame(0);
						isPlayCenterOK = false;
					}
				}
				if (!isLoading 
					&&(say == null || say.isCanFree())
					&&(message == null || message.isCanFree())
					&&ws == null
					&&!keylock) {
					virtualKeyForGame.paint(g);
				} else {
					virtualKeyForGame.stop();
				}
				break;
			case 10:
				gm.paint(g);
				virtualKeyForGame.stop();
				break;

			case 13:
				systemui.paint(g);
				break;

			case 15:
				shopselect.paint(g);
				break;
			}
			break;
		case 5:
			compound.paint(g);

			break;
		case 6:
			if (fight != null) {
				fight.paint(g);
			}
			break;
		case 8:
			attUI.paint(g);
			break;
		case 9:
			armUI.paint(g);
			break;
		case 7:
			skillui.paint(g);
			break;
		case 11:
			packui.paint(g);
			break;
		case 12:
		case 21:
			missionui.paint(g);
			break;

		case 14:
			gamemap.paint(g);
			break;

		case 16:
			shop.paint(g);
			break;
		case 22:
			if (cartoon != null) {
				cartoon.paint(g);
			}
			break;
		case 26:
			specialshop.paint(g);
			break;
		case 101:
			g.setColor(0xffffff);
			g.drawString(exceptionMessage, 0, 0, 0);
			break;
		}
		if (cloud != null && state==4) {
			cloud.paint(g, cp.map.map_x, cp.map.map_y);
		}

		if (ws!= null) {
			ws.paint(g);
		}
		if (alfa != null) {
			g.drawImage(alfa, 0, 0, 0, 0.5f);
		}
		
		if (isLoading) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, 480, 640);
			scroll.setAction(0, true);
			scroll.setPosition(240, 320);
			scroll.paint(g);
			g.setColor(0x000000);
			for (int i = 0; i < loadString.length; i++) {
				// Every line is centered using the first line's width, and the block is centered
				// around y 260: with 3 lines and a font height of 20, lines sit at 240, 260 and
				// 280.
				draw5800String(g, loadString[i], (480 - bigFont.stringWidth(loadString[0])) / 2, (i - loadString.length / 2) * getFontHeight() + 260, 0, 0);
			}
			int back_x = 32;
			int str_x = (480 - loadStrImg.getWidth()) / 2;
			int str_y = 514 + 20;
			// The flying sprite tracks progress: loadpercent 50 places it at 32 + 208 = 240.
			spxBufferFly.setPosition(((back_x + (loadpercent * 416 / 100))), 480);
			spxBufferFly.paint(g);
				
			if (isLoadingStop && loadpercent == 100) {
				g.setColor(0xffffff);
				g.drawString("继续", 480 - bigFont.charWidth('跳') * 2 - 20, 640 - bigFont.getHeight() - 20, 20);
			} else {
				g.drawImage(loadStrImg, str_x, str_y, 20);
				g.drawImage(loadPoint,  str_x - 10 - loadPoint.getWidth(), 540, 20);
				g.drawImage(loadPoint,  str_x + 10 + loadStrImg.getWidth(), 540, 20);
			}
		}

		if (say != null && !say.isCanFree() && state != 15 && state != 16) {
			say.paint(g);
			if (spx != null) {
				spx.nextFrame();
				spx.paint(g);
			}
		}
		sleepSelect.paint(g);
		if (smsBuy != null && smsBuy.isShowSms()) {
			smsBuy.paint(g);
		}
		
		if(message != null && !isLoading){
			message.paint(g);
		}
		if (floatImg != null && !isLoading) {
			floatImg.paint(g);
		}
		if (scriptMessage != null) {
			scriptMessage.paint(g);
		}
		if (isExitState) {
			drawRGBRect(g, 0, 0, 480, 640, 0x000000);
			g.setColor(0x000000);
			g.fillRect(0, 282, 480, bigFont.getHeight() + 80);
			g.setColor(0xffff00);
			g.drawString("是否退出游戏", (480 - bigFont.stringWidth("触摸屏幕返回")) / 2, 322 , 0);
			g.drawImage(imgWhiteLeft, 0, 640, 6);
			g.drawImage(imgWhiteRight, 480, 640, 10);
		}

		
		
		if (state == 100) {
			g.setColor(0x000000);
			g.fillRect(0, 0, 480, 640);
			g.setColor(0xffff00);
			g.drawString("暂停", (480 - bigFont.stringWidth("暂停")) / 2, 320 - getFontHeight() - 2 , 0);
			g.drawString("触摸屏幕返回", (480 - bigFont.stringWidth("触摸屏幕返回")) / 2, 322 , 0);
			isPaintPause = true;
		}
		
		leftPressState = TouchIndex.PRESS_NORMAL;
		rightPressState = TouchIndex.PRESS_NORMAL;
	}

	@Override
	protected void keyPressed(int k) {
		// Key code 4 opens the exit prompt. Key -5 on the pause screen resumes like a tap,
		// restarting music and stopping the hero if keys are not locked.
		if (k == 4) {
			isExitState = true;
		}
		
		int i = 1;
        can.k = k;
        keyPressed = k;
        keyRealeased = 999;
		if(state==100 && k ==-5){
			soundselect = oldSoundselect;
			if(soundselect>0)
			{
				if(oldstate != 22){
					int index = music_index;
					if (fightSoundIndex != -1) {
						index = fightSoundIndex;
					}
					if(music!=null){
						music.stop();
						music.dispose();
						music = null;
					}
					music = new sound("/music/"+getName(index)+".mp3");
					music.setLoopCount(oldstate != 0 ? -1 : i);
					music.setLevel(soundselect*20);
					music.play();
				}
			}
			state = oldstate;
			
			if (keylock == false && cp != null) {
				XObject heroObj = cp.getRole();
				if (heroObj != null)
					heroObj.changeMoveType(XObject.MOVETYPE_STAND);
			}
			keyPressed = 999;
		}
	}

	/**
	 * Digit key codes 50, 56, 52, 54 and 53 ('2', '8', '4', '6', '5') become -1 to -5 so both key
	 * sets act alike.
	 */
	@Override
	protected void keyReleased(int k) {
		if (k == 50) {
			k = -1;
		} else if(k == 56) {
			k = -2;
		} else if(k == 52) {
			k = -3;
		} else if(k == 54) {
			k = -4;
		} else if(k == 53) {
			k = -5;
		}
		keyRealeased = k;
		if (isTouch) {
			up_key = 0;
			left_key = 1;
			down_key = 2;
			right_key = 3;
			ok_key = 4;
			back_key = 5;
		}
	}
	
	public static int up_key = 0;
	public static int left_key = 1;
	public static int down_key = 2;
	public static int right_key = 3;
	public static int ok_key = 4;
	public static int back_key = 5;
	
	/**
	 * Uses the same digit mapping as keyReleased, records the key in k2 for script command 115,
	 * and sends it to the topmost overlay or else the current screen.
	 */
	private void keyPressedControl(int k) {
		if (k == 50) {
			k = -1;
		} else if(k == 56) {
			k = -2;
		} else if(k == 52) {
			k = -3;
		} else if(k == 54) {
			k = -4;
		} else if(k == 53) {
			k = -5;
		}
		if (k != 999) {
			k2 = k;
			if (ws != null) {
				ws.keyPressed(k);
			} else if (message != null && !message.isCanFree()) {
				message.keypressed(k);
			} else if (say != null && !say.isCanFree()) {
				say.keypressed(k);
				if (say.isCanFree() && spx != null) {
					can.freeSprCach(spx, true);
					spx = null;
				}
			} else {
				sleepSelect.keyPressed(k);
				switch (state) {
				case 0:
					if (logo != null) {
						logo.KeyProc(k);
					}
					break;
				case 2:
					if (soundset != null) {
						soundset.keyPressed(k);
					}
					break;
				case 3:
					if (mainmenu != null) {
						mainmenu.keyPressed(k);
					}
					break;
				case 4:
					if (isLoading) {
						if (isLoadingStop && loadpercent == 100 && k == -7) {
							isLoadingStop = false;
							loadFinish();
						}
					} else {
						// Keys work on the field when no word show runs and keys are unlocked or a
						// scripted key is being sent.
						if (ws == null && (!keylock || k3 != 999)) {
							if (!isMenuLock) {
								if (k == -6) {
									cp.changeAllStand();
									if (gm != null) {
										gm.free();
										gm = null;
									}
									gm = new GameMenu();
									gm.start();
									state = 10;
									cp.setCanCollideWithObjOff();
								} else if (k == -7) {
									cp.changeAllStand();
									missionui = new MissionUI();
									state = 21;
									cp.setCanCollideWithObjOff();
								}
							}
							XObject obj = cp.getRole();
							if (obj != null && obj.getFollow() == -1 && !obj.getNotStop()
									&& obj.getActionOver()) {
								switch (k) {
								case -1 :
								case 50    : {
									obj.changeMoveTypeHero(run_type);
									obj.changeDirHero(XObject.DIR_UP);
								}
									break;
								case -2 :
								case 56       :
								{
									obj.changeMoveTypeHero(run_type);
									obj.changeDirHero(XObject.DIR_DOWN);
								}
									break;
								case -4:
								case 54    :
								{
									obj.changeMoveTypeHero(run_type);
									obj.changeDirHero(XObject.DIR_RIGHT);
								}
									break;
								case -3: 
								case 52   : {
									obj.changeMoveTypeHero(run_type);
									obj.changeDirHero(XObject.DIR_LEFT);
								}
									break;
								case -5   :
								case 53: 
								{
									cp.runKeyOkTrigger();
								}
									 break;
								}
							}
						}
					}
					break;

				case 5: {
					if (!keylock || k3 != 999) {
						compound.keyPressed(k);
						
						if (compound.isCanFree()) {
							compound.free();
							compound = null;
							state = 10;
						}
					}
				}
					break;

				case 7: {
					skillui.keyPressed(k);
					if (skillui.isCanFree()) {
						skillui.free();
						skillui = null;
						state = 10;
					}
				}
					break;
				case 8:
					attUI.keypressed(k);
					if (attUI.isCanFree()) {
						attUI.free();
						attUI = null;
						state = 10;
					}
					break;
				case 9: {
					if (!keylock || k3 != 999) {
						armUI.keypressed(k);
	
						if (armUI.isCanFree()) {
							armUI.free();
							armUI = null;
							state = 10;
						}
					}
				}
					break;
				case 10:
					if (keylock && k3 == 999 || !gm.getCanKey()) {
						break;
					}
					gm.keypressed(k);
					switch (k) {
					case -6:
					case -5:
					case 53:
						switch (gm.getSelect()) {
						case 0:
							skillui = new SkillUi();
							state = 7;
							break;
						case 1:
							packui = new PackageUI(0);
							state = 11;
							break;
						case 2:
							systemui = new SystemUI();
							state = 13;
							break;
						case 3:
							armUI = new ArmUI();
							state = 9;
							break;
						case 4:
							compound = new Compound();
							state = 5;
							break;
						case 5:
							missionui = new MissionUI();
							state = 12;
							break;
						case 6:
							attUI = new AttributeUI();
							state = 8;
							break;
						case 7:
							gamemap = new GameMap();
							state = 14;
							break;
						}
						break;
					}
					if (gm.isCanFree()) {
						gm.free();
						gm = null;
						state = 4;
						cp.setCanCollideWithObjOn();
					}
					break;
				case 6:
					if (fight != null) {
						fight.keyPressed(k);
					}
					break;
				case 11:
					if (!keylock || k3 != 999) {
						packui.keyPressed(k);
						if (packui.isCanFree()) {
							if (packui.isToShop()) {
								packui.free();
								packui = null;
								shopselect = new ShopSelect(shop_index, shop_Type);
								state = 15;
								
							} else {
								packui.free();
								packui = null;
								if (isShorCutState) {
									state = 4;
									changeStateToGame();
									isShorCutState = false;
								} else {
									state = 10;
								}
							}
						}
					}
					break;
				case 12:
					missionui.keyPressed(k);
					if (missionui.isCanFree()) {
						missionui.free();
						missionui = null;
						state = 10;

					}
					break;
				case 13:
					systemui.keyPressed(k);
					if (systemui.isCanFree()) {
						systemui.free();
						systemui = null;
						if (isShorCutState) {
							state = 4;
							changeStateToGame();
							isShorCutState = false;
						} else {
							state = 10;
						}
					}
					break;
				case 14:
					gamemap.keyPressed(k);
					if (gamemap.isCanFree()) {
						gamemap.free();
						gamemap = null;
						if (isShorCutState) {
							state = 4;
							changeStateToGame();
							isShorCutState = false;
						} else {
							state = 10;
						}
					}
					break;
				case 15:
					shopselect.keyPressed(k);
					if (shopselect.isCanFree()) {
						shopselect.free();
						shopselect = null;
						state = 4;
					} else if (shopselect.isToPack()) {
						shopselect.free();
						shopselect = null;
						packui = new PackageUI(1);
						state = 11;
					} else if (shopselect.isToShop()) {
						shopselect.free();
						shopselect = null;
						shop = new Shop(shop_index, shop_Type);
						state = 16;
					}
					break;
				case 16: {
					shop.keyPressed(k);
					if (shop.isCanFree()) {
						shop.free();
						shop = null;
						shopselect = new ShopSelect(shop_index, shop_Type);
						state = 15;
					}
				}
					break;
				case 21: {
					missionui.keyPressed(k);
					if (missionui.isCanFree()) {
						missionui.free();
						missionui = null;
						state = 4;
						// Turning collisions off and back on leaves them enabled when the mission
						// screen closes.
						cp.setCanCollideWithObjOff();
						cp.setCanCollideWithObjOn();	
					}
				}
					break;
				case 22:
					if (cartoon != null) {
						cartoon.keyPressed(k);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Makes the hero stand when a key is released, but only while it is free to move and no
	 * loading, word show or key lock is active.
	 */
	private void keyReleasedControl(int k) {
		switch (state) {
		case 4: {
			XObject obj = cp.getRole();
			if (!isLoading && obj != null && obj.getFollow() == -1 && ws==null
					&& !obj.getNotStop() && obj.getActionOver()&&!keylock) {
				obj.changeMoveType(XObject.MOVETYPE_STAND);
				can.k = 9999;
			}
		}
			break;
		}
	}
	
	public void keyBattle(int key) {
		keyPressed(key);
	}

	private void printAll() {
	}

	/**
	 * Drops all cached images and sprites and disposes the shared font.
	 */
	@Override
	protected void dispose() {
		can.freeAllEmpty();
		can.bigFont.dispose();
	}

	private void playSpxCenterOk() {
		if (spxCenterOK != null && isPlayCenterOK) {
			spxCenterOK.nextFrame();
		}
	}

	private void paintSpxCenterOk(Graphics g) {
		if (spxCenterOK != null) {
			spxCenterOK.paint(g, TouchIndex.CENTER_OK_X + TouchIndex.CENTER_OK_WIDTH / 2,
					TouchIndex.CENTER_OK_Y + TouchIndex.CENTER_OK_HEIGHT);
		}
	}
	
	/**
	 * Turns the effect on with no use limit; the next method turns it on for 10 uses, and both
	 * start the player's particle effect.
	 */
	public static void startFunctionNoYudiPerniment() {
		isBuyudiForTimes = false;
		buyudi = true;
		isBuyudiOpen = true;
		can.cp.getRole().startEffectParticle();
	}
	
	public static void startFunctionNoYudiForNumbers() {
		isBuyudiForTimes = true;
		noYudiNum = 10;
		buyudi = true;
		isBuyudiOpen = true;
		can.cp.getRole().startEffectParticle();
	}
	
	/**
	 * The effect counts only when bought (buyudi) and switched on (isBuyudiOpen); loading a save
	 * always switches it off.
	 */
	public static boolean isBuYudi() {
		return buyudi && isBuyudiOpen;
	}
}
