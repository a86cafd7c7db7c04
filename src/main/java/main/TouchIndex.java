/*
 * Holds the touch rectangles for the game's screens as mutable public static ints, each area given
 * as x, y, width and height. Input code reads them through calls such as can.pointerInRect with
 * the KEY_RIGHTPAD fields. Most areas are fixed initializers laid out on the 480 by 640 screen
 * that X, Y, W and H describe. The shortcut icons and the centre OK button start at 0 and get
 * values only when LoadData runs, so LoadData must run before any code tests those areas.
 */
package main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;

public class TouchIndex {
	/** Shortcut Button area( System menu icon). */
	public static int SHORTCUT_MENU_X,SHORTCUT_MENU_Y,SHORTCUT_W,SHORTCUT_H;
	/** Shortcut Button area( Auto SaveData). */
	public static int SHORTCUT_SAVE_X,SHORTCUT_SAVE_Y;
	/**Shortcut Button area( Pay). */
	public static int SHORTCUT_GOLD_X,SHORTCUT_GOLD_Y;	
	/**Shortcut Button area( SMS Shop).*/
	public static int SHORTCUT_VALDEVEX_X,SHORTCUT_VALDEVEX_Y;
	/**Arrow OK Button area . */
	public static int CENTER_OK_X,CENTER_OK_Y,CENTER_OK_WIDTH,CENTER_OK_HEIGHT;
	/**Figure Avatar area . */
	public static int SHORTCUT_YUDI_X,SHORTCUT_YUDI_Y;
	/**LEFT PAD area. */
	public static int KEY_LEFTPAD_X = 0, KEY_LEFTPAD_Y = 580, KEY_LEFTPAD_W = 80, KEY_LEFTPAD_H = 60;
	/**RIGHT PAD area. */
	public static int KEY_RIGHTPAD_X = 400, KEY_RIGHTPAD_Y = 580, KEY_RIGHTPAD_W = 80, KEY_RIGHTPAD_H = 60;
	/**Entire screen area. */
	public static int X = 0, Y = 0, W = 480, H = 640;
	/**Screen EnterGame press area( SetSave fucntion). */
	public static int LOAD_X = 100, LOAD_W = 290, LOAD_H = 120, LOAD_Y1 = 130, LOAD_Y2 = 252, LOAD_Y3 = 380;
	/**Screen Change figure Button area. */
	public static int H_A_UP_X = 212, H_A_UP_Y = 32, H_A_UP_W = 100, H_A_UP_H = 80;	
	/**
	 * Lower counterpart of the figure-change area, with the same 100 by 80 size; it spans y 550 to
	 * 630, inside the 640-high screen.
	 */
	public static int H_A_DOWN_X = 190, H_A_DOWN_Y = 550, H_A_DOWN_W = 100, H_A_DOWN_H = 80;
	/**Dialog Menu area . */
	public static int MENU_SELECT_X = 202, MENU_SELECT_Y = 484, MENU_SELECT_W = 74, MENU_SELECT_H = 82;
	/**
	 * Left arrow of the dialog menu; it ends at x 154 + 40 = 194, 8 pixels before the select area
	 * starts at 202.
	 */
	public static int MENU_LEFT_X = 154, MENU_LEFT_Y = 494, MENU_LEFT_W = 40, MENU_LEFT_H = 68;
	/**
	 * Right arrow; it starts at x 286, 10 pixels past the select area's right edge at 202 + 74 =
	 * 276.
	 */
	public static int MENU_RIGHT_X = 286, MENU_RIGHT_Y = 494, MENU_RIGHT_W = 42, MENU_RIGHT_H = 66;
	/**Screen PlayerMenu area . */
	public static int SYSTEM_SELECT_X = 140, SYSTEM_SELECT_W = 210, SYSTEM_SELECT_H = 36;
	/**
	 * Top edges of six rows that share SYSTEM_SELECT_X, _W and _H; row 1, for example, covers y
	 * 120 to 156 and x 140 to 350.
	 */
	public static int SYSTEM_SELECT_Y1 = 120, SYSTEM_SELECT_Y2 = 180, SYSTEM_SELECT_Y3 = 250, 
		SYSTEM_SELECT_Y4 = 310, SYSTEM_SELECT_Y5 = 380, SYSTEM_SELECT_Y6 = 446;
	public static int SYSTEM_SET_LEFT_X = 60, SYSTEM_SET_LEFT_Y = 360, SYSTEM_SET_LEFT_W = 120, SYSTEM_SET_LEFT_H = 100;
	public static int SYSTEM_SET_RIGHT_X = 360;
	/**Screen Mall Shop area. */
	public static int SHOP_SELECT_X = 110, SHOP_SELECT_Y1 = 300, SHOP_SELECT_Y2 = 350, SHOP_SELECT_W = 260, SHOP_SELECT_H = 34;
	/**Screen Mission List area. */
	public static int MISSION_TITLE_X = 18, MISSION_TITLE_Y = 22, MISSION_TITLE_W = 216, MISSION_TITLE_H= 46, MISSION_TITLE_X2 = 250;
	/**
	 * Four tabs of equal 116 width placed edge to edge: ROLE_X2 = 10 + 116 = 126, then 242 and
	 * 358, so the last one ends at 474.
	 */
	public static int ROLE_X = 10, ROLE_Y = 10, ROLE_W = 116, ROLE_H = 48, ROLE_X2 = 126, ROLE_X3 = 242, ROLE_X4 = 358;
	public static int A_X = 20, A_Y = 294, A_W = 444, A_H = 144;	
	/**Screen SkillMenu area. */
	public static int SKILL_ROLE_X = 8, SKILL_ROLE_Y = 14, SKILL_ROLE_W = 454, SKILL_ROLE_H = 44, 
		SKILL_TYPE_X = 16, SKILL_TYPE_Y = 244, SKILL_TYPE_W = 444, SKILL_TYPE_H = 72;
	public static int S1_X = 74, S1_Y = 260, S1_W = 46, S1_H = 40, S2_X = 154, TE_X = 226, HE_X = 300, ZHEN_X = 368; 
	public static int S1_4_X = 100, S1_4_X2 = 184, S1_4_X3 = 266, S1_4_X4 = 346;
	/**
	 * The up area sits at the top right of the skill list, at x 426 to 458 within the list's 20 to
	 * 460, and at y 336 to 366, just under the list's top at 334.
	 */
	public static int SKILL_X = 20, SKILL_Y = 334, SKILL_W = 440, SKILL_H = 140,	
		SKILL_UP_X = 426, SKILL_UP_Y = 336, SKILL_UP_W = 32,	SKILL_UP_H = 30, SKILL_DOWN_Y = 432;
	/**Screen Pack area. */
	public static int PACK_X =60, PACK_Y = 156, PACK_W = 340, PACK_H= 240, PACK_TITLE_X = 50, PACK_TITLE_Y = 10, PACK_TITLE_W = 44, PACK_TITLE_H= 120, 
	PACK_TITLE_X2 = 140, PACK_TITLE_X3 = 222, PACK_TITLE_X4 = 304, PACK_TITLE_X5 = 386;
	public static int PACK_TITLE_4_X = 90, PACK_TITLE_4_Y = 12, PACK_TITLE_4_W = 44, PACK_TITLE_4_H= 120, 
	PACK_TITLE_4_X2 = 222, PACK_TITLE_4_X3 = 346;
	public static int PACK_UP_X = 420, PACK_UP_Y = 140, PACK_UP_W = 36,	PACK_UP_H = 32, PACK_DOWN_Y = 380;
	public static int PACK_LEFT_X = 198, PACK_LEFT_Y = 294, PACK_LEFT_W = 36, PACK_LEFT_H = 48, PACK_RIGHT_X = 354;
	/**Screen EquipMenu area. */
	public static int EQUIP_SELECT_X = 16, EQUIP_SELECT_Y = 74, EQUIP_SELECT_W = 196, EQUIP_SELECT_H= 176,
	EQUIP_SELECT_W_X = 26, EQUIP_SELECT_W_Y = 94, EQUIP_SELECT_W_W = 44, EQUIP_SELECT_W_H = 44,
	EQUIP_SELECT_H_X = 90, EQUIP_SELECT_H_Y = 76,	EQUIP_SELECT_D_X = 158, EQUIP_SELECT_D_Y = 98,
	EQUIP_SELECT_C_X = 154, EQUIP_SELECT_C_Y = 160, EQUIP_SELECT_S_X = 92, EQUIP_SELECT_S_Y = 182, 
	EQUIP_SELECT_O_X = 24, EQUIP_SELECT_O_Y = 164;
	public static int EQUIP_LA_X = 4, EQUIP_LA_Y = 252, EQUIP_LA_W = 36, EQUIP_LA_H = 68, EQUIP_RA_X = 442;
	/**Screen CombineMenu area. */
	public static int COM_SELECT_X = 10, COM_SELECT_Y = 82, COM_SELECT_W = 252, COM_SELECT_H= 400, 
	COM_ZHU_X = 220, COM_ZHU_Y = 220, COM_ZHU_W = 48,	COM_ZHU_H = 48,	COM_TI_X1 = 204, COM_TI_X2 = 290, COM_TI_X3 = 372, 
	COM_TI_Y = 88, COM_FU_X = 204, COM_FU_Y = 350, COM_FU2_X = 290, COM_FU3_X = 372;		
	public static int COM_BUTTON1_X = 46, COM_BUTTON1_Y = 434, COM_BUTTON1_W = 112, COM_BUTTON1_H = 34, 
	COM_BUTTON2_X = 184, COM_BUTTON3_X = 320, COM_BUTTON1_2_X = 106, COM_BUTTON2_2_X = 254;
	public static int COM_SHANG_X = 182, COM_SHANG_X2 = 252, COM_SHANG_X3 = 320, COM_SHANG_X4 = 390, COM_SHANG_Y = 88;
	public static int COM_ARROWS_UP_X = 372, COM_ARROWS_UP_Y = 184, COM_ARROWS_UP_W = 40, COM_ARROWS_UP_H = 26, COM_ARROWS_UP_Y2 = 342;
	/**Screen BattleMenu area. */
	public static int BATTLE_SELECT_X1 = 218, BATTLE_SELECT_Y1 = 232,
	BATTLE_SELECT_W = 44, BATTLE_SELECT_H = 50, BATTLE_SELECT_X2 = 154, BATTLE_SELECT_Y2 = 258,
	BATTLE_SELECT_X3 = 154, BATTLE_SELECT_Y3 = 330, BATTLE_SELECT_X4 = 214, BATTLE_SELECT_Y4 = 364,
	BATTLE_SELECT_X5 = 278, BATTLE_SELECT_Y5 = 328, BATTLE_SELECT_X6 = 274, BATTLE_SELECT_Y6 = 262;
	public static int SYSTEM_HELP_UP_X = 370, SYSTEM_HELP_UP_Y = 140, SYSTEM_HELP_UP_W = 54, SYSTEM_HELP_UP_H = 44,SYSTEM_HELP_DOWN_Y = 420;
	/**
	 * GAME_QK areas are 34 pixels wide and spaced 44 apart (178, 222, 266), which leaves a
	 * 10-pixel gap between neighbours.
	 */
	public static int GAME_QK_X1 = 178 , GAME_QK_X2 = 222, GAME_QK_X3 = 266, GAME_QK_Y = 600, GAME_QK_W = 34, GAME_QK_H = 34 ;
	public static int MISSION_ARROW_UP_X = 428 , MISSION_ARROW_UP_Y = 100 ,MISSION_ARROW_UP_W = 30 , MISSION_ARROW_UP_H = 34 , MISSION_ARROW_DOWN_Y =342 ;
	/**
	 * OK and BACK are 90-pixel squares at y 426, OK spanning x 280 to 370 and BACK 380 to 470.
	 */
	public static int UP_X = 88, UP_Y = 372, UP_W = 52,	UP_H = 62,
	DOWN_X = 86, DOWN_Y = 506, DOWN_W = 54, DOWN_H = 56,
	LEFT_X = 26, LEFT_Y = 438,	LEFT_W = 48, LEFT_H = 64,
	RIGHT_X = 152, RIGHT_Y = 438, RIGHT_W = 56, RIGHT_H = 58,
	OK_X = 280,	OK_Y = 426,	OK_W = 90,	OK_H = 90,
	BACK_X = 380, BACK_Y = 426, BACK_W = 90, BACK_H = 90;
	//battle
	public static int BATTLE_UP_X = 420, BATTLE_UP_Y = 140, BATTLE_UP_W = 108,	BATTLE_UP_H = 96,
	BATTLE_DOWN_X = 420, BATTLE_DOWN_Y = 752, BATTLE_DOWN_W = 108, BATTLE_DOWN_H = 96,
	BATTLE_LEFT_X = 88, BATTLE_LEFT_Y = 468, BATTLE_LEFT_W = 108, BATTLE_LEFT_H = 96,
	BATTLE_RIGHT_X = 724, BATTLE_RIGHT_Y = 468, BATTLE_RIGHT_W = 108, BATTLE_RIGHT_H = 96,
	BATTLE_OK_X = 68, BATTLE_OK_Y = 884, BATTLE_OK_W = 180, BATTLE_OK_H = 180,
	BATTLE_BACK_X = 712, BATTLE_BACK_Y = 884, BATTLE_BACK_W = 180, BATTLE_BACK_H = 180;
	//controller
	public static int N_UP_X = 244, N_UP_Y = 170, N_UP_W = 64,	N_UP_H = 64,
	N_DOWN_X = 88, N_DOWN_Y = 164, N_DOWN_W = 60, N_DOWN_H = 66,
	N_LEFT_X = 166, N_LEFT_Y = 80, N_LEFT_W = 66, N_LEFT_H = 64,
	N_RIGHT_X = 170, N_RIGHT_Y = 250, N_RIGHT_W = 62, N_RIGHT_H = 60,
	N_OK_X = 49, N_OK_Y = 472, N_OK_W = 49, N_OK_H = 51,
	N_BACK_X = 92, N_BACK_Y = 544, N_BACK_W = 49, N_BACK_H = 53,
	N_LEFTPAD_X = 32, N_LEFTPAD_Y = 280,	N_LEFTPAD_W = 60, N_LEFTPAD_H = 120,
	N_RIGHTPAD_X = 16, N_RIGHTPAD_Y = 441, N_RIGHTPAD_W = 30, N_RIGHTPAD_H = 55;	
	/**Icon offset. */
	public static int SHORTCUT_OFF_D = -5;
	/**Untouched Shortcut Icon . (0:Untouch,1:Touch)*/
	public static int PRESS_NORMAL = 0, PRESS_PRESS = 1;
	public static int  ADJUST_SHORT1 = 45;
	/**
	 * Reads the icon areas from data/uiconfig_mm.xml, where each named child element carries x, y,
	 * width and height attributes read as ints. Only IOException is caught; it prints the trace
	 * and leaves the fields not yet reached at their previous values.
	 */
	public static void LoadData(){
		XmlReader xmlr = new XmlReader();
		String x = "x";
		String y = "y";
		String w = "width";
		String h = "height";
		try {
			XmlReader.Element root = xmlr.parse(Gdx.files.internal("data/uiconfig_mm.xml"));
			XmlReader.Element e = root.getChildByName("iconSystem");
			SHORTCUT_MENU_X = e.getInt(x);
			SHORTCUT_MENU_Y = e.getInt(y);
			// SHORTCUT_W and SHORTCUT_H are shared by the shortcut icons, so each later element
			// overwrites them, and after a full parse they hold iconYudi's size.
			SHORTCUT_W = e.getInt(w);
			SHORTCUT_H = e.getInt(h);
			e = root.getChildByName("iconSave");
			SHORTCUT_SAVE_X = e.getInt(x);
			SHORTCUT_SAVE_Y = e.getInt(y);
			SHORTCUT_W = e.getInt(w);
			SHORTCUT_H = e.getInt(h);
			e = root.getChildByName("iconGoldBuy");
			SHORTCUT_GOLD_X = e.getInt(x);
			SHORTCUT_GOLD_Y = e.getInt(y);
			SHORTCUT_W = e.getInt(w);
			SHORTCUT_H = e.getInt(h);
			e = root.getChildByName("iconValdeVex");
			SHORTCUT_VALDEVEX_X = e.getInt(x);
			SHORTCUT_VALDEVEX_Y = e.getInt(y);
			SHORTCUT_W = e.getInt(w);
			SHORTCUT_H = e.getInt(h);
			// The OK button has its own width and height fields, so the shared shortcut size does
			// not change it.
			e = root.getChildByName("iconOK");
			CENTER_OK_X = e.getInt(x);
			CENTER_OK_Y = e.getInt(y);
			CENTER_OK_WIDTH = e.getInt(w);
			CENTER_OK_HEIGHT = e.getInt(h);
			e = root.getChildByName("iconYudi");
			SHORTCUT_YUDI_X = e.getInt(x);
			SHORTCUT_YUDI_Y = e.getInt(y);
			SHORTCUT_W = e.getInt(w);
			SHORTCUT_H = e.getInt(h);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		/**Icon Area . */
		SHORTCUT_MENU_X = 0;
		// These assignments run after the try block whether parsing succeeded or not. The menu
		// icon therefore ends at (0, 556), the save icon at (396, 556) and the shared size at 84
		// by 84, whatever the XML holds. With that size the two icons fill the bottom-left and
		// bottom-right corners: x 0 to 84 and 396 to 480, y 556 to 640.
		SHORTCUT_MENU_Y = 556;
		SHORTCUT_W = 84 ;
		SHORTCUT_H = 84 ;
		SHORTCUT_SAVE_X = 396 ;
		SHORTCUT_SAVE_Y = 556;
		SHORTCUT_W = 84 ;
		SHORTCUT_H = 84 ;
	}
}
