/*
 * Drives a party skill screen with three focus levels: a role list on the left, a row of
 * skill-type tabs with a skill list under them, and a popup role list for choosing whom a skill
 * acts on. Picking a role rebuilds the tabs for that role, and each tab change refilters the
 * role's skills into the skill array that backs the skill list. Key and touch handlers move focus
 * between the levels through the two focus flags and the popup's own focus. Confirming in the
 * popup applies a healing, mana or revive skill, spends the user's qi and queues a tip message.
 * The constructor calls init, paint and Control run each frame, and free releases the sprites and
 * lists once the owner sees isCanFree return true.
 */
package main;

import javax.microedition.lcdui.Graphics;

import terry.BasicSprite;

/**
 * 玩家技能管理类，该类负责技能等的显示，使用等操作
 */
public class SkillUi extends BaseClass implements IPoint {

	/**
	 * 该管理类所需要的所有图像
	 */
	private SpriteX spx;
	/**
	 * 该管理类所需要的所有图像
	 */
	private SpriteX spxbg;
	/**
	 * 滚动提示文字
	 */
	private ScollString scollString;
	/**
	 * 图像字体
	 */
	private ImgFont levelnum;
	/**
	 * Digit glyphs plus a slash, 12 by 14 pixels each, used for the current/max readouts of hp, mp
	 * and qi.
	 */
	private ImgFont number;
	/**
	 * 左侧角色列表样式图片
	 */
	private int[] SpxAction;
	/**
	 * 右侧角色列表样式图片
	 */
	private int[] SpxAction2;
	/**
	 * 技能管理类必须的所有的技能
	 */
	private Skill[] skill;
	/**
	 * 左侧角色动态列表
	 */
	private List role_select;
	/**
	 * 右侧角色动态列表，使用技能时，弹出的角色列表
	 */
	private List role_list;
	/**
	 * 技能管理类的变量，使用技能的角色
	 */
	private int current_role;
	/**
	 * 技能管理类的技能列表
	 */
	private List skill_list;
	/**
	 * 标示能否注销该技能类状态
	 */
	private boolean canfree;
	private int state;
	/**
	 * 技能管理类的变量，不同的技能类型
	 */
	private int[] role_skill_type;
	/**
	 * 技能管理类的变量，技能类型名称
	 */
	private String[] role_skill_type_name;
	/**
	 * 技能管理类的变量，不同标签技能类型
	 */
	private int skill_select;
	/**
	 * 弹出的技能使用后，用于显示提示信息
	 */
	private String strTip;
	/**
	 * 标示技能列表是否获得焦点
	 */
	private boolean Focusflag_list;
	/**
	 * 标示左侧角色列表及右侧技能列表是否获得焦点
	 */
	private boolean Focusflag;

	// 角色0在spx中的第几个Action
	private final int role_0 = 0;
	// 角色1在spx中的第几个Action
	private final int role_1 = 1;
	// 角色2在spx中的第几个Action
	private final int role_2 = 2;
	// 角色3在spx中的第几个Action
	private final int role_3 = 3;
	// 角色0主动技能的显示信息
	private int[] role_master_Data = new int[5];
	// 角色1,2,3主动技能的显示信息
	private int[] role_other_Data = new int[4];

	/**
	 * Row height of the popup target list built in initRoleList.
	 */
	private int list_item_height = 40;

	// 技能管理的List的x坐标
	private int skill_list_x = 40;
	// 技能管理的List的y坐标
	private int skill_list_y = 350;
	// 技能管理的List的宽度
	private int skill_list_w = 380;
	// 技能管理的List的高度
	private int skill_list_h = 120;
	// 技能管理的List的选择最大值，需要根据不同的角色进行赋值
	private int skill_select_max = 5;

	/**
	 * Text box of the scrolling description, copied in init from collision box 8 of the SpxSkillBg
	 * action.
	 */
	private int ScollString_x, ScollString_y, ScollString_w, ScollString_h;

	/**
	 * 用于旋转，闪动的资源
	 */
	private BasicSprite b_frame_spx;

	// 背景图片所在的位置
	private final int SpxBackground = 4;

	private final int hp = 8;
	private final int mp = 10;
	private final int exp = 11;

	// 注销管理类
	private final int SpxBack = 12;
	private final int SpxSelect = 13;

	/**
	 * Action ids inside spx; SpxSelectFrame has the same value as the action given to b_frame_spx
	 * in init.
	 */
	public final int SpxSelectFrame = 30;
	/**
	 * Layout panel whose collision boxes place everything: boxes 0 to 2 hold the bars, 3 the
	 * level, 4 to 6 the number readouts, 7 and 9 the dark fills and 8 the scroll text.
	 */
	public final int SpxSkillBg = 41;
	/**
	 * Tab artwork for role ids 0 to 3, chosen in drawBackground by the selected role id.
	 */
	public final int Spxskill_1 = 54;
	public final int Spxskill_2 = 55;
	public final int Spxskill_3 = 56;
	public final int Spxskill_4 = 57;

	/**
	 * kh pushes the tab name label below the highlight frame in paint.
	 */
	private int kw = 25, kh = 50;

	// 五大技能系，0表示雷系，1表示风系，2表示水系，3表示火系，4表示土系，5表示特技，6,表示绝技，7表示阵法
	private final int lei = 0;
	private final int feng = 1;
	private final int shui = 2;
	private final int huo = 3;
	private final int tu = 4;
	/**
	 * te, he and zhen select the career, united and format checks in analysisSkill.
	 */
	private final int te = 5;
	private final int he = 6;
	private final int zhen = 7;

	/**
	 * One portrait per party slot, indexed by the selection of role_select rather than by role id.
	 */
	private SpriteX[] hard;

	public SkillUi() {
		// Both tables below are indexed by role id, so slot c gets the art of whichever role
		// can.row places there.
		hard = new SpriteX[can.role_max];
		int[] hardimg_index = new int[] { 33554555, 33554558, 33554556,
				33554557 };// 找到图像文件的索引
		int[] hardspx_index = new int[] { 16777340, 16777339, 16777341,
				16777338 };// 找到spr文件的索引
		for (int c = 0; c < hard.length; c++) {
			int spxndex = hardspx_index[can.row[c]];
			int imgindex = hardimg_index[can.row[c]];
			hard[c] = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(spxndex) + ".sprite"),
					can.loadImageCach("/pngL/" + can.getName(imgindex)
							+ ".png"));
			// Starts each portrait on action 0 with looping enabled.
			hard[c].setAction(0, true);
		}
		// Shared resources are built only after the portraits, and init may run again later
		// without rebuilding them.
		init();
	}

	/**
	 * Builds each resource only while its field is null, so a second call keeps the existing ones;
	 * the two tab-position tables are refilled on every call.
	 */
	public void init() {
		if (spx == null) {
			spx = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777224) + ".sprite"),
					can.loadImageCach("/pngL/" + can.getName(33554451) + ".png"));
		}

		if (spxbg == null) {
			spxbg = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777234) + ".sprite"),
					can.loadImageCach("/pngL/" + can.getName(33554454) + ".png"));
		}

		if (b_frame_spx == null) {
			b_frame_spx = new BasicSprite(spx);
			// A play count of -1 keeps the highlight frame animating without end while Control
			// calls playAction.
			b_frame_spx.setPlayCount(-1);
			b_frame_spx.setActionId(30); // 主动技能外框
		}

		if (scollString == null) {

			// The action must be set before reading collision boxes, since getCollides reads from
			// the current action.
			spx.setAction(SpxSkillBg, true);
			ScollString_x = spx.getCollidesX(8);
			ScollString_y = spx.getCollidesY(8);
			ScollString_w = spx.getCollidesWidth(8);
			ScollString_h = spx.getCollidesHeight(8);
			scollString = new ScollString("初始化", 0xffffff, ScollString_x,
					ScollString_y, ScollString_w, ScollString_h);
		}

		if (levelnum == null) {
			// Digit glyphs of 24 by 28 pixels used for the level number.
			levelnum = new ImgFont("0123456789".toCharArray(), 24, 28,
					"/pngL/" + can.getName(33554452) + ".png");
		}

		if (number == null) {
			number = new ImgFont("0123456789/".toCharArray(), 12, 14,
					"/pngL/" + can.getName(33554444) + ".png");
		}

		if (role_select == null) {
			// Item i of the left list draws the spx action equal to the role id in slot i.
			SpxAction = new int[can.role_max];
			for (int i = 0; i < SpxAction.length; i++) {
				SpxAction[i] = can.row[i];
			}
			role_select = new List(spx, SpxAction, 0, 0, 120, 48, -2,
					can.role_max, can.role_max, 1, this);
			// The screen opens with the role list holding focus; Focusflag and Focusflag_list
			// start false.
			role_select.setFocus(true);
		}
		/**
		 * 初始化角色技能类型
		 */
		init_role_skill_type(can.row[0], 5);
		/**
		 * 如果 SpxAction2 为空或其长度与实际角色数目不同才初始化
		 */
		initRoleList();
		// Maps a tab index to a box in the tab artwork's frame data; for role 0, tab 0 uses box 3
		// and tab 4 uses box 0, so the order is reversed.
		role_master_Data[0] = 3;
		role_master_Data[1] = 4;
		role_master_Data[2] = 2;
		role_master_Data[3] = 1;
		role_master_Data[4] = 0;
		// Same reversed mapping for roles with four tabs: tab 0 uses box 3, tab 3 uses box 0.
		role_other_Data[0] = 3;
		role_other_Data[1] = 2;
		role_other_Data[2] = 1;
		role_other_Data[3] = 0;
	}

	/**
	 * Rebuilds the popup list only when it does not exist yet or when the party size no longer
	 * matches its length; either way it ends unfocused.
	 */
	public void initRoleList() {
		if (SpxAction2 == null) {
			SpxAction2 = new int[can.role_max];
			for (int i = 0; i < can.role_max; i++) {
				SpxAction2[i] = can.row[i];
			}
			role_list = new List(spx, SpxAction2, 0, 0, spx.getFrameWidth(),
					list_item_height, 0, SpxAction2.length,
					SpxAction2.length, 0, this);
		} else {
			// A changed party size, say from 3 to 4 members, recopies can.row and builds a new
			// list of matching length.
			if (SpxAction2.length != can.role_max) {
				SpxAction2 = null;
				SpxAction2 = new int[can.role_max];
				for (int i = 0; i < can.role_max; i++) {
					SpxAction2[i] = can.row[i];
				}
				role_list = null;
				role_list = new List(spx, SpxAction2, 0, 0, spx
						.getFrameWidth(), list_item_height, 0,
						SpxAction2.length, SpxAction2.length, 0, this);
			}
		}
		// The popup stays hidden until a restoring skill is confirmed; paint draws it only while
		// it has focus.
		role_list.setFocus(false);
	}

	/**
	 * 根据角色ID与技能个数来初始化角色技能列表
	 * 
	 * @param role
	 *            角色ID
	 * @param max
	 *            最大技能个数
	 */
	public void init_role_skill_type(int role, int max) {
		// Both arrays are replaced on every call, so the tabs always match the last role passed
		// in; role 0 gets five tabs, roles 1 to 3 get four.
		role_skill_type = null;
		role_skill_type_name = null;
		role_skill_type = new int[max];
		role_skill_type_name = new String[max];
		// For a role id outside 0 to 3, or for slots past the four filled here, the entries stay 0
		// (the lei code) and null names.
		switch (role) {
		case role_0:
			role_skill_type[0] = tu;
			role_skill_type[1] = feng;
			role_skill_type[2] = te;
			role_skill_type[3] = he;
			role_skill_type[4] = zhen;
			role_skill_type_name[0] = "土系";
			role_skill_type_name[1] = "风系";
			role_skill_type_name[2] = "特技";
			role_skill_type_name[3] = "绝技";
			role_skill_type_name[4] = "阵法";
			break;
		case role_1:
			role_skill_type[0] = huo;
			role_skill_type[1] = te;
			role_skill_type[2] = he;
			role_skill_type[3] = zhen;
			role_skill_type_name[0] = "火系";
			role_skill_type_name[1] = "特技";
			role_skill_type_name[2] = "绝技";
			role_skill_type_name[3] = "阵法";
			break;
		case role_2:
			role_skill_type[0] = shui;
			role_skill_type[1] = te;
			role_skill_type[2] = he;
			role_skill_type[3] = zhen;
			role_skill_type_name[0] = "水系";
			role_skill_type_name[1] = "特技";
			role_skill_type_name[2] = "绝技";
			role_skill_type_name[3] = "阵法";
			break;
		case role_3:
			role_skill_type[0] = lei;
			role_skill_type[1] = te;
			role_skill_type[2] = he;
			role_skill_type[3] = zhen;
			role_skill_type_name[0] = "雷系";
			role_skill_type_name[1] = "特技";
			role_skill_type_name[2] = "绝技";
			role_skill_type_name[3] = "阵法";
			break;
		}
	}

	@Override
	public void free() {
		// Returns every portrait to the sprite cache before dropping the array.
		for (int i = 0; i < hard.length; i++) {
			can.freeSprCach(hard[i], true);
		}
		hard = null;
		role_master_Data = null;
		role_other_Data = null;
		// Each list is freed before its reference is cleared, and the null checks cover lists
		// never built, such as skill_list when a tab had no skills.
		if (role_list != null) {
			role_list.free();
			role_list = null;
		}
		if (role_select != null) {
			role_select.free();
			role_select = null;
		}
		if (skill_list != null) {
			skill_list.free();
			skill_list = null;
		}
		SpxAction = null;
		SpxAction2 = null;
		b_frame_spx = null;
		if (levelnum != null) {
			levelnum.clear();
			levelnum = null;
		}
		if (number != null) {
			number.clear();
			number = null;
		}
		scollString = null;
		// The two shared sprites go back to the cache only after the lists and the highlight frame
		// that draw with spx are dropped.
		can.freeSprCach(spx, true);
		can.freeSprCach(spxbg, true);
		spx = null;
		spxbg = null;
		if (skill != null) {
			for (int i = 0; i < skill.length; i++) {
				skill[i] = null;
			}
			skill = null;
		}

		role_skill_type = null;
		role_skill_type_name = null;
		strTip = null;
	}

	/**
	 * The owner polls this; it turns true when the right soft key (-7) or the right pad is pressed
	 * while the role list has focus.
	 */
	public boolean isCanFree() {
		return canfree;
	}

	/**
	 * 该方法主要用于显示该管理类的背景资源
	 * 
	 * @param g
	 */
	public void drawBackground(Graphics g) {
		// Paints in layers: background, portrait of the selected slot at (110, 280), spxbg action
		// 3, dark fills, the panel, then the back button.
		spx.setAction(SpxBackground, true);
		spx.paint(g);

		if (role_select != null) {
			hard[role_select.getSelectid()].setPosition(110, 280);
			hard[role_select.getSelectid()].paint(g);
		}
		spxbg.setAction(3, true);
		spxbg.paint(g);

		spx.setAction(SpxSkillBg, true);
		// Boxes 7 and 9 are filled before the panel is painted so the panel's art lies over them.
		g.setColor(0x0a3241);
		g.fillRect(spx.getCollidesX(7), spx.getCollidesY(7), spx
				.getCollidesWidth(7), spx.getCollidesHeight(7));
		g.fillRect(spx.getCollidesX(9), spx.getCollidesY(9), spx
				.getCollidesWidth(9), spx.getCollidesHeight(9));

		spx.paint(g);

		spx.setAction(SpxBack, true);
		// The back button's frame follows can.rightPressState, so it shows pressed while that
		// state is set.
		spx.setFrame(can.rightPressState);
		spx.setPosition(480, 640);
		spx.paint(g);

		if (Focusflag && skill_list != null && Focusflag_list && skill != null
				&& !skill[skill_list.getSelectid()].isAddHp()
				&& !skill[skill_list.getSelectid()].isAddMp()) {

			skill[skill_list.getSelectid()].isAddHpMp();
		}

		// Resets the position because the back button moved spx to (480, 640) and collision boxes
		// are read relative to it.
		spx.setPosition(0, 0);
		if (role_select != null) {
			spx.setAction(SpxSkillBg, true);
			// Level number of the selected role, placed at box 3 of the panel.
			levelnum.drawYellowString(g, String.valueOf(can.role[can
					.row[role_select.getSelectid()]].getLevel()), spx
					.getCollidesX(3), spx.getCollidesY(3), 16, 4);
			// Right-aligns the hp text by starting it 6 pixels per character left of box 4's right
			// edge; "120/350" has 7 characters, so it starts 42 pixels left of that edge.
			number
					.drawYellowString(
							g,
							new StringBuilder(String
									.valueOf(can.role[can
											.row[role_select.getSelectid()]]
											.getHp())).append("/").append(
									can.role[can.row[role_select.getSelectid()]]
											.getMaxHp()).toString(),
							spx.getCollidesX(4)
									+ spx.getCollidesWidth(4)
									- new StringBuilder(String
											.valueOf(can.role[can
													.row[role_select
															.getSelectid()]]
													.getHp())).append("/")
											.append(
													can.role[can
															.row[role_select
																	.getSelectid()]]
															.getMaxHp())
											.toString().length() * 6, spx
									.getCollidesY(4), 0, 0);

			// Mp readout, right-aligned in box 5 the same way.
			number
					.drawYellowString(
							g,
							new StringBuilder(String
									.valueOf(can.role[can
											.row[role_select.getSelectid()]]
											.getMp())).append("/").append(
									can.role[can.row[role_select.getSelectid()]]
											.getMaxMp()).toString(),
							spx.getCollidesX(5)
									+ spx.getCollidesWidth(5)
									- new StringBuilder(String
											.valueOf(can.role[can
													.row[role_select
															.getSelectid()]]
													.getMp())).append("/")
											.append(
													can.role[can
															.row[role_select
																	.getSelectid()]]
															.getMaxMp())
											.toString().length() * 6, spx
									.getCollidesY(5), 0, 0);

			// Qi readout, right-aligned in box 6 the same way.
			number
					.drawYellowString(
							g,
							new StringBuilder(String
									.valueOf(can.role[can
											.row[role_select.getSelectid()]]
											.getQi())).append("/").append(
									can.role[can.row[role_select.getSelectid()]]
											.getMaxQi()).toString(),
							spx.getCollidesX(6)
									+ spx.getCollidesWidth(6)
									- new StringBuilder(String
											.valueOf(can.role[can
													.row[role_select
															.getSelectid()]]
													.getQi())).append("/")
											.append(
													can.role[can
															.row[role_select
																	.getSelectid()]]
															.getMaxQi())
											.toString().length() * 6, spx
									.getCollidesY(6), 0, 0);

			// The bars below narrow the clip, so the caller's clip is saved to be restored
			// afterwards.
			int clip_x = g.getClipX();
			int clip_y = g.getClipY();
			int clip_width = g.getClipWidth();
			int clip_height = g.getClipHeight();

			// For each bar i, spx is placed at panel box i, switched to action i+8 and clipped to
			// the filled share of its width.
			for (int i = 0; i < 3; i++) {
				spx.setPosition(0, 0);
				spx.setAction(SpxSkillBg, true);
				spx.setPosition(spx.getCollidesX(i), spx.getCollidesY(i));
				spx.setAction(i + 8, true);
				switch (i) {
				case 0:
					// Width times current over max, multiplied first so the integer division keeps
					// precision; a 100 pixel bar with hp 30 of 120 shows 100*30/120 = 25 pixels.
					g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
							.getFrameWidth()
							* can.role[can.row[role_select.getSelectid()]]
									.getHp()
							/ can.role[can.row[role_select.getSelectid()]]
									.getMaxHp(), spx.getFrameHeight());
					break;
				case 1:
					g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
							.getFrameWidth()
							* can.role[can.row[role_select.getSelectid()]]
									.getMp()
							/ can.role[can.row[role_select.getSelectid()]]
									.getMaxMp(), spx.getFrameHeight());
					break;
				case 2:
					g.setClip(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx
							.getFrameWidth()
							* can.role[can.row[role_select.getSelectid()]]
									.getQi()
							/ can.role[can.row[role_select.getSelectid()]]
									.getMaxQi(), spx.getFrameHeight());
					break;
				}
				spx.paint(g);
			}

			// Restores the saved clip so the tab art and everything after it draw in full.
			g.setClip(clip_x, clip_y, clip_width, clip_height);
			spx.setPosition(0, 0);
			// 根据不同角色显示其技能选择图片
			switch (can.row[role_select.getSelectid()]) {
			case 0:
				spx.setAction(Spxskill_1, true);
				break;
			case 1:
				spx.setAction(Spxskill_2, true);
				break;
			case 2:
				spx.setAction(Spxskill_3, true);
				break;
			case 3:
				spx.setAction(Spxskill_4, true);
				break;
			}
			spx.paint(g);

		}
	}

	/**
	 * 该方法主要用于显示被选中技能的相关其他信息
	 * 
	 * @param g
	 * @param i
	 *            用于显示被选中的第i个技能的相关其他信息
	 */
	public void drawInfo(Graphics g, int i) {
		// Paints the description only for the row that is currently selected, and only when that
		// skill exists.
		if (skill_list != null && skill != null && i < skill.length
				&& skill_list.getSelectid() == i && skill[i] != null
				&& scollString != null) {
			scollString.paint(g);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Background and the role list always draw; the tab highlight, skill list, description and
		// popup draw only once focus has moved to the skill side.
		drawBackground(g);

		if (role_select != null) {
			role_select.draw(g);
		}

		if (Focusflag) {
			// 刷新所有资源以后再刷新主动技能框

			if (can.row[role_select.getSelectid()] == role_0) {
				// The highlight sits 2 pixels up and left of the tab box; for role 0 with
				// skill_select 1, role_master_Data gives box 4, so x and y come from columns 25
				// and 26 of frameData row 92.
				b_frame_spx.setXY(
						spx.frameData[12 + 80][role_master_Data[skill_select]
								* 4 + 1 + 8] - 2,
						spx.frameData[12 + 80][role_master_Data[skill_select]
								* 4 + 2 + 8] - 2);
				// A black strip as wide as the tab name in can.bigFont sits behind the label, kh +
				// 3 pixels below the frame, so the white text stays readable.
				g.setColor(0);
				g.fillRect(spx.frameData[12 + 80][role_master_Data[skill_select]
						* 4 + 1 + 8] - 2, spx.frameData[12 + 80][role_master_Data[skill_select]
						* 4 + 2 + 8]
						- 2 + kh + 3, can.bigFont
						.stringWidth(role_skill_type_name[skill_select]), can
						.getFontHeight());
				g.setColor(0xffffff);
				g.drawString(
						role_skill_type_name[skill_select],
						spx.frameData[12 + 80][role_master_Data[skill_select]
								* 4 + 1 + 8] - 2,
						spx.frameData[12 + 80][role_master_Data[skill_select]
								* 4 + 2 + 8] - 2 + kh + 3,
						0);
			} else {
				// Roles other than 0 read row 95 and the four-tab mapping in role_other_Data.
				b_frame_spx.setXY(
						spx.frameData[15 + 80][role_other_Data[skill_select]
								* 4 + 1 + 8] - 2,
						spx.frameData[15 + 80][role_other_Data[skill_select]
								* 4 + 2 + 8] - 2);
				g.setColor(0);
				g.fillRect(spx.frameData[15 + 80][role_other_Data[skill_select]
						* 4 + 1 + 8] - 2, spx.frameData[15 + 80][role_other_Data[skill_select]
						* 4 + 2 + 8]
						- 2 + kh + 3, can.bigFont
						.stringWidth(role_skill_type_name[skill_select]), can
						.getFontHeight());
				g.setColor(0xffffff);
				g.drawString(
						role_skill_type_name[skill_select],
						spx.frameData[15 + 80][role_other_Data[skill_select]
								* 4 + 1 + 8] - 2,
						spx.frameData[15 + 80][role_other_Data[skill_select]
								* 4 + 2 + 8] - 2 + kh + 3,
						0);

			}
			// Drawn after the tab art so the frame is on top of the selected tab.
			b_frame_spx.draw(g);

			// 再刷新技能列表
			if (skill_list != null) {
				skill_list.draw(g);
				if (Focusflag_list) {
					drawInfo(g, skill_list.getSelectid());
				}
			}

			if (role_list != null) {
				// The popup is only visible while it holds focus, so dropping its focus closes it.
				if (role_list.getFoucs()) {
					role_list.draw(g);
				}
			}
		}
		// Resets the clip to the full 480 by 640 screen for whatever the owner paints next.
		g.setClip(0, 0, 480, 640);
	}

	@Override
	public void Control() {
		// The frame animates only while the skill side has focus, and the description scrolls only
		// while the skill list itself has focus.
		if (Focusflag) {
			b_frame_spx.playAction();
			if (skill_list != null && Focusflag_list && skill_list != null
					&& skill != null) {
				if (scollString != null) {
					scollString.Control();
				}
			}
		}

	}

	@Override
	public void keyPressed(int k) {
		// 内部转换键盘状态
		if (k == 50) {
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

		// Role stage: the key goes to the role list first, then the tabs are rebuilt for the role
		// now selected.
		if (!Focusflag) {
			if (role_select != null) {
				role_select.Input(k);
			}

			// Runs on every key here, so skill_select_max always matches the tab count built: 5
			// for role id 0, 4 for ids 1 to 3.
			switch (can.row[role_select.getSelectid()]) {
			case 0:
				skill_select_max = 5;
				init_role_skill_type(0, skill_select_max);
				break;
			case 1:
				skill_select_max = 4;
				init_role_skill_type(1, skill_select_max);
				break;
			case 2:
				skill_select_max = 4;
				init_role_skill_type(2, skill_select_max);
				break;
			case 3:
				skill_select_max = 4;
				init_role_skill_type(3, skill_select_max);
				break;
			}

			/**
			 * 如果注销技能更新状态重新显示主界面。
			 */
			if (k == -7) {
				canfree = true;
			} else if (k == -2 || k == -6) {
				// current_role keeps the role id, which useSkill indexes can.role with directly,
				// while analysisSkill is given the slot index.
				current_role = can.row[role_select.getSelectid()];
				role_select.setFocus(false);
				Focusflag = true;
				skill = null;
				skill_list = null;
				// Loads the first tab; a tab with no skills leaves skill null and so no skill
				// list.
				analysisSkill(role_select.getSelectid(), role_skill_type[0]);
				if (skill != null) {

					skill_list = new List(spx, skill_list_x, skill_list_y,
							skill_list_w, skill_list_h, 0, 3,
							skill, 0xffffff, 0, this);
					skill_list.setFocus(false);
				}
				// Keeps the tab index in step with the tab just loaded.
				skill_select = 0;
			}

		} else {
			/**
			 * 用于标志是否处于焦点
			 */
			if (Focusflag_list) {
				// List stage: keys go to the skill list unless the target popup has focus.
				if (!role_list.getFoucs()) {
					if (skill_list != null) {
						// Up on the first row hands focus back to the tabs instead of moving the
						// list.
						if (k == -1 && skill_list.getSelectid() == 0) {
							Focusflag_list = false;
							skill_list.setFocus(false);
						} else {
							// The description is rebuilt only when the key actually moved the
							// selection.
							int tempSelectid = skill_list.getSelectid();
							skill_list.Input(k);
							if (skill_list.getSelectid() != tempSelectid) {
								String s = "";
								// Skills with classify 1 get two extra lines: their level and the
								// training count as current over the amount needed for that level.
								if (skill[skill_list.getSelectid()]
										.getClassify() == 1) {
									s = "仙术等级 "
											+ skill[skill_list.getSelectid()]
													.getLevel()
											+ "\n修炼次数 "
											+ skill[skill_list.getSelectid()]
													.getCurrentLevelExp()
											+ "/"
											+ skill[skill_list.getSelectid()]
													.getExp(skill[skill_list
															.getSelectid()]
															.getLevel());
								}
								scollString
										.changeString(
												0,
												skill[skill_list.getSelectid()]
														.getInfomation()
														+ "\n" + s, 0xffcc42);

							}
							// Checked after the list has taken the key, so -7 both reaches the
							// list and returns focus to the tabs.
							switch (k) {
							case -7:
								Focusflag_list = false;
								skill_list.setFocus(false);
								break;
							case -6:
							case -5:
								// Only skills that restore hp, mp or both, or revive, open the
								// target popup. Any other skill does nothing here.
								if (skill[skill_list.getSelectid()].isAddHp()
										|| skill[skill_list.getSelectid()]
												.isAddMp()
										|| skill[skill_list.getSelectid()]
												.isAddHpMp()
										|| skill[skill_list.getSelectid()].isRevive()) {
									// Opens the popup 100 pixels right of and 20 pixels above the
									// list's selection position; the popup's choice is applied by
									// the -5/-6 branch below or by keyok.
									if (role_list != null) {
										role_list.setListPos(skill_list
												.getFspx_x()
												+ 100, skill_list.getFspx_y()
												- 20);
										role_list.setFocus(true);
									}
								}
								break;
							}
						}
					}
				} else {
					// Popup stage: the key moves the target first, so -5 or -6 applies the skill
					// to the row now selected.
					role_list.Input(k);
					switch (k) {
					case -7:
						if (role_list != null) {
							role_list.setFocus(false);
						}
						break;
					case -6:
					case -5:
						// The tip is queued whether the skill worked or was refused, and the popup
						// keeps focus for further uses.
						useSkill(role_list.getSelectid());
						can.addMessage(strTip);
						break;
					}
				}
			} else {
				// Tab stage: -7 or -1 go back to the role list, -6 or -2 enter the skill list, -4
				// and -3 step through the tabs.
				switch (k) {
				case -7:
					Focusflag = false;
					role_select.setFocus(true);
					break;
				case -6:
				case -2:
					if (skill != null && skill_list != null) {
						// Focus moves into the list only when the current tab has skills, and the
						// description starts on the list's current row.
						Focusflag_list = true;
						skill_list.setFocus(true);
						String s = "";
						if (skill[skill_list.getSelectid()].getClassify() == 1) {
							s = "仙术等级 "
									+ skill[skill_list.getSelectid()]
											.getLevel()
									+ "\n修炼次数 "
									+ skill[skill_list.getSelectid()]
											.getCurrentLevelExp()
									+ "/"
									+ skill[skill_list.getSelectid()]
											.getExp(skill[skill_list
													.getSelectid()].getLevel());
						}

						scollString.changeString(0, skill[skill_list
								.getSelectid()]
								.getInfomation()
								+ "\n" + s, 0xffcc42);
					}

					break;

				case -4:
					// Clamped to the last tab; for a role with four tabs, pressing -4 on tab 3
					// stays on tab 3 and still rebuilds the list.
					skill_select++;
					if (skill_select > skill_select_max - 1) {
						skill_select = skill_select_max - 1;
					}
					// Cleared first so a tab with no skills leaves no stale list from the previous
					// tab.
					skill_list = null;
					analysisSkill(role_select.getSelectid(),
							role_skill_type[skill_select]);
					if (skill != null) {

						skill_list = new List(spx, skill_list_x, skill_list_y,
								skill_list_w, skill_list_h, 0, 3,
								skill, 0xffffff, 0, this);
					}
					break;
				case -3:
					// Clamped at tab 0 the same way, again rebuilding the list.
					skill_select--;
					if (skill_select < 0) {
						skill_select = 0;
					}
					skill_list = null;
					analysisSkill(role_select.getSelectid(),
							role_skill_type[skill_select]);
					if (skill != null) {

						skill_list = new List(spx, skill_list_x, skill_list_y,
								skill_list_w, skill_list_h, 0, 3,
								skill, 0xffffff, 0, this);
					}
					break;
				case -1:
					Focusflag = false;
					role_select.setFocus(true);
					break;
				}
			}
		}

	}

	@Override
	public void pointerPressed(int x, int y) {
		if (!Focusflag) {
			if (role_select != null) {
				role_select.pointerPressed();
			}

			// Same rebuild of the tabs for the selected role as on a key press.
			switch (can.row[role_select.getSelectid()]) {
			case 0:
				skill_select_max = 5;
				init_role_skill_type(0, skill_select_max);
				break;
			case 1:
				skill_select_max = 4;
				init_role_skill_type(1, skill_select_max);
				break;
			case 2:
				skill_select_max = 4;
				init_role_skill_type(2, skill_select_max);
				break;
			case 3:
				skill_select_max = 4;
				init_role_skill_type(3, skill_select_max);
				break;
			}

			if (can.s_touchPressed) {
				// Tapping the skill-type area enters the skill side exactly as -2 or -6 does from
				// the role list.
				if (can.pointerInRect(TouchIndex.SKILL_TYPE_X,
						TouchIndex.SKILL_TYPE_Y, TouchIndex.SKILL_TYPE_W,
						TouchIndex.SKILL_TYPE_H)) {
					current_role = can.row[role_select.getSelectid()];
					role_select.setFocus(false);
					Focusflag = true;
					skill = null;
					skill_list = null;
					analysisSkill(role_select.getSelectid(),
							role_skill_type[0]);
					if (skill != null) {

						skill_list = new List(spx, skill_list_x, skill_list_y,
								skill_list_w, skill_list_h, 0, 3,
								skill, 0xffffff, 0, this);
						skill_list.setFocus(false);
					}
					skill_select = 0;
				} else if (can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
						TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W,
						TouchIndex.KEY_RIGHTPAD_H)) {
					// The right pad on the role stage lets the owner free the screen.
					canfree = true;
				}
			}
		} else {
			/**
			 * 用于标志是否处于焦点
			 */
			if (Focusflag_list) {
				// A tap on the role area from the list stage drops every focus back to the role
				// list and passes the tap on, so the tapped role is selected in the same touch.
				if (can.s_touchPressed
						&& x >= TouchIndex.SKILL_ROLE_X
						&& x <= TouchIndex.SKILL_ROLE_X
								+ TouchIndex.SKILL_ROLE_W
						&& y >= TouchIndex.SKILL_ROLE_Y
						&& y <= TouchIndex.SKILL_ROLE_Y
								+ TouchIndex.SKILL_ROLE_H) {
					Focusflag_list = false;
					skill_list.setFocus(false);
					if (role_list != null) {
						role_list.setFocus(false);
					}
					Focusflag = false;
					role_select.setFocus(true);
					if (role_select != null) {
						role_select.pointerPressed();
					}
				}
				if (!role_list.getFoucs()) {
					if (skill_list != null) {
						// A tap on the tab area hands focus from the list back to the tabs.
						if (can.s_touchPressed
								&& can.pointerInRect(TouchIndex.SKILL_TYPE_X,
										TouchIndex.SKILL_TYPE_Y,
										TouchIndex.SKILL_TYPE_W,
										TouchIndex.SKILL_TYPE_H)) {
							Focusflag_list = false;
							skill_list.setFocus(false);
						} else {
							// Any other tap goes to the list, and the description is rebuilt only
							// if the selection changed.
							int tempSelectid = skill_list.getSelectid();
							skill_list.pointerPressed();
							if (skill_list.getSelectid() != tempSelectid) {
								String s = "";
								if (skill[skill_list.getSelectid()]
										.getClassify() == 1) {
									s = "仙术等级 "
											+ skill[skill_list.getSelectid()]
													.getLevel()
											+ "\n修炼次数 "
											+ skill[skill_list.getSelectid()]
													.getCurrentLevelExp()
											+ "/"
											+ skill[skill_list.getSelectid()]
													.getExp(skill[skill_list
															.getSelectid()]
															.getLevel());
								}
								scollString
										.changeString(
												0,
												skill[skill_list.getSelectid()]
														.getInfomation()
														+ "\n" + s, 0xffcc42);

							}

							// The arrow buttons reuse keyPressed; up is sent only when not on row
							// 0, so the up arrow never leaves the list the way the -1 key does
							// there.
							if (can.s_touchPressed
									&& can.pointerInRect(
											TouchIndex.SKILL_UP_X,
											TouchIndex.SKILL_UP_Y,
											TouchIndex.SKILL_UP_W,
											TouchIndex.SKILL_UP_H)) {
								if (skill_list.getSelectid() != 0) {
									keyPressed(-1);
								}
							} else if (can.s_touchPressed
									&& can.pointerInRect(TouchIndex.SKILL_UP_X,
											TouchIndex.SKILL_DOWN_Y,
											TouchIndex.SKILL_UP_W,
											TouchIndex.SKILL_UP_H)) {

								keyPressed(-2);
							}

							// The right pad returns focus from the list to the tabs.
							if (can.s_touchPressed
									&& can.pointerInRect(
											TouchIndex.KEY_RIGHTPAD_X,
											TouchIndex.KEY_RIGHTPAD_Y,
											TouchIndex.KEY_RIGHTPAD_W,
											TouchIndex.KEY_RIGHTPAD_H)) {
								Focusflag_list = false;
								skill_list.setFocus(false);
							}
						}
					}
				} else {
					// Popup stage: the tap goes to the popup list, and the right pad closes it.
					role_list.pointerPressed();
					if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
									TouchIndex.KEY_RIGHTPAD_Y,
									TouchIndex.KEY_RIGHTPAD_W,
									TouchIndex.KEY_RIGHTPAD_H)) {
						if (role_list != null) {
							role_list.setFocus(false);
						}
					}
				}
			} else {
				// Tab stage taps: role area back to roles, skill area into the list, right pad
				// back to roles.
				if (can.s_touchPressed
						&& x >= TouchIndex.SKILL_ROLE_X
						&& x <= TouchIndex.SKILL_ROLE_X
								+ TouchIndex.SKILL_ROLE_W
						&& y >= TouchIndex.SKILL_ROLE_Y
						&& y <= TouchIndex.SKILL_ROLE_Y
								+ TouchIndex.SKILL_ROLE_H) {
					Focusflag = false;
					role_select.setFocus(true);
					if (role_select != null) {
						role_select.pointerPressed();
					}
				} else if (can.s_touchPressed
						&& can.pointerInRect(TouchIndex.SKILL_X,
								TouchIndex.SKILL_Y, TouchIndex.SKILL_W,
								TouchIndex.SKILL_H)) {
					if (skill != null && skill_list != null) {
						Focusflag_list = true;
						skill_list.setFocus(true);
						String s = "";
						if (skill[skill_list.getSelectid()].getClassify() == 1) {
							s = "仙术等级 "
									+ skill[skill_list.getSelectid()]
											.getLevel()
									+ "\n修炼次数 "
									+ skill[skill_list.getSelectid()]
											.getCurrentLevelExp()
									+ "/"
									+ skill[skill_list.getSelectid()]
											.getExp(skill[skill_list
													.getSelectid()].getLevel());
						}

						scollString.changeString(0, skill[skill_list
								.getSelectid()]
								.getInfomation()
								+ "\n" + s, 0xffcc42);
					}
				} else if (can.s_touchPressed
						&& can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
								TouchIndex.KEY_RIGHTPAD_Y,
								TouchIndex.KEY_RIGHTPAD_W,
								TouchIndex.KEY_RIGHTPAD_H)) {
					Focusflag = false;
					role_select.setFocus(true);
				}

				// Tab hit boxes: role id 0 has five x positions (S1, S2, TE, HE, ZHEN), the other
				// roles four (S1_4_X to S1_4_X4), all sharing S1_Y, S1_W and S1_H.
				if (can.row[role_select.getSelectid()] == role_0) {

					if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.S1_X,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						// Tapping the tab already selected does nothing, so the list keeps its
						// position.
						if (skill_select != 0) {
							skill_select = 0;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.S2_X,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 1) {
							skill_select = 1;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.TE_X,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 2) {
							skill_select = 2;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.HE_X,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 3) {
							skill_select = 3;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.ZHEN_X,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 4) {
							skill_select = 4;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					}
				} else {
					if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.S1_4_X, TouchIndex.S1_Y,
									TouchIndex.S1_W, TouchIndex.S1_H)) {
						if (skill_select != 0) {
							skill_select = 0;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.S1_4_X2,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 1) {
							skill_select = 1;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.S1_4_X3,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 2) {
							skill_select = 2;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					} else if (can.s_touchPressed
							&& can.pointerInRect(TouchIndex.S1_4_X4,
									TouchIndex.S1_Y, TouchIndex.S1_W,
									TouchIndex.S1_H)) {
						if (skill_select != 3) {
							skill_select = 3;
							skill_list = null;
							analysisSkill(role_select.getSelectid(),
									role_skill_type[skill_select]);
							if (skill != null) {

								skill_list = new List(spx, skill_list_x,
										skill_list_y, skill_list_w,
										skill_list_h, 0, 3, skill,
										0xffffff, 0, this);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * All touch handling happens on press.
	 */
	@Override
	public void pointerReleased(int x, int y) {

	}

	/**
	 * 当选择角色进入技能系统后，显示分析后的技能列表
	 * 
	 * @param role
	 *            角色在 can.row 中的下标
	 * @param skillType
	 *            技能类型
	 */
	public void analysisSkill(int role, int skillType) {
		// role is a slot index; indices of matching skills are gathered first so the array can be
		// sized exactly, e.g. a role with 6 skills of which 2 are fire gives skill of length 2.
		int templength = 0;
		int[] tempSkillIndex = new int[20];
		// 对角色所拥有的所有技能进行筛选
		for (int i = 0; i < can.role[can.row[role]].getSkillLenth(); i++) {
			// The type picks one predicate per skill; a type outside 0 to 7 matches nothing and
			// leaves skill null.
			switch (skillType) {
			case lei:
				if (can.role[can.row[role]].getSkill(i).isLeiSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case huo:
				if (can.role[can.row[role]].getSkill(i).isHuoSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case feng:
				if (can.role[can.row[role]].getSkill(i).isFengSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case shui:
				if (can.role[can.row[role]].getSkill(i).isShuiSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case tu:
				if (can.role[can.row[role]].getSkill(i).isTuSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case te:
				if (can.role[can.row[role]].getSkill(i).isCareerSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case he:
				if (can.role[can.row[role]].getSkill(i).isUnitedSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			case zhen:
				if (can.role[can.row[role]].getSkill(i).isFormatSkill()) {
					tempSkillIndex[templength] = i;
					templength++;
				}
				break;
			}
		}
		/**
		 * 如果某一种类的技能为零则，为空，否则存到临时拟分析好的技能列表中。
		 */
		if (templength == 0) {
			// Callers test skill for null before building a list, which is how an empty tab shows
			// no list.
			skill = null;
		} else {
			skill = new Skill[templength];
			for (int i = 0; i < templength; i++) {
				skill[i] = can.role[can.row[role]].getSkill(tempSkillIndex[i]);
			}
		}
	}

	/**
	 * Keys act on press only.
	 */
	@Override
	public void keyReleased(int k) {

	}

	/**
	 * 该方法用于获取右侧角色列表及技能列表中被选中后的新技能结果，并根据获取不同选中列表对象，更新界面。
	 * 
	 * @param l
	 */
	@Override
	public void keyok(List l) {
		// Callback from a List when its item is confirmed; confirms on the role list are ignored
		// here because keyPressed already moves focus from it.
		if (l == role_select) {
			return;
		} else if (l == skill_list) {
			// Confirming a restoring or revive skill opens the target popup at the same place as
			// the -5/-6 key path; other skills do nothing.
			if (skill[skill_list.getSelectid()].isAddHp()
					|| skill[skill_list.getSelectid()].isAddMp()
					|| skill[skill_list.getSelectid()].isAddHpMp()
					|| skill[skill_list.getSelectid()].isRevive()) {
				if (role_list != null) {
					role_list.setListPos(
							skill_list.getFspx_x() + 100,
							skill_list.getFspx_y() - 20);
					role_list.setFocus(true);
				}
			}

		} else if (l == role_list) {
			// Same apply-and-report step as the popup's -5/-6 key path.
			useSkill(role_list.getSelectid());
			can.addMessage(strTip);
		}
	}

	/**
	 * 使用技能的方法
	 * 
	 * @param role
	 */
	public boolean useSkill(int role) {
		// Acts on the selected skill; only the first matching kind among hp, mp, hp and mp, and
		// revive is handled, and qi is spent only when s turns true.
		boolean s = false;
		// Every branch first checks the user's qi against the skill's cost, then refuses a target
		// already at its limit.
		if (skill[skill_list.getSelectid()].isAddHp()) {
			if (can.role[current_role].getQi() < skill[skill_list
					.getSelectid()].getConsumeValue()) {
				s = false;
				strTip = new StringBuilder(String.valueOf(can.role[current_role]
						.getName())).append("气不足").toString();
			} else {
				if (can.role[can.row[role]].getHp() == can.role[can.row[role]]
						.getMaxHp()) {
					s = false;
					strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName()))
							.append("精上限满").toString();
				} else {
					s = true;
					// Amount is a percent of the target's max plus a flat value: 20 percent of 350
					// max hp plus 30 gives 70 + 30 = 100.
					int hp = skill[skill_list.getSelectid()]
							.getFunctionValuePercent()
							* can.role[can.row[role]].getMaxHp() / 100
							+ skill[skill_list.getSelectid()].getFunctionValue();
					// Range 1 heals the chosen target; range 2 heals every party slot by the
					// amount worked out from the chosen target's max.
					if (skill[skill_list.getSelectid()].getRange() == 1) {
						can.role[can.row[role]].addHp(hp);
						strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName())).append("精加").append(hp).toString();
					} else if (skill[skill_list.getSelectid()].getRange() == 2) {
						for (int i = 0; i < can.role_max; i++) {
							can.role[can.row[i]].addHp(hp);
						}
						strTip = "全体精加" + hp;
					}
					// A negative amount deducts the skill's cost from the user's qi.
					can.role[current_role].addQi(-skill[skill_list.getSelectid()]
							.getConsumeValue());
				}
			}
		} else if (skill[skill_list.getSelectid()].isAddMp()) {
			// Mana restore, with the same qi check, full check and percent-plus-flat amount as the
			// hp branch.
			if (can.role[current_role].getQi() < skill[skill_list
					.getSelectid()].getConsumeValue()) {
				s = false;
				strTip = new StringBuilder(String.valueOf(can.role[current_role].getName()))
						.append("气不足").toString();
			} else {
				if (can.role[can.row[role]].getMp() == can.role[can.row[role]]
						.getMaxMp()) {
					s = false;
					strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName()))
							.append("神上限满").toString();
				} else {
					s = true;
					int mp = skill[skill_list.getSelectid()]
							.getFunctionValuePercent()
							* can.role[can.row[role]].getMaxMp() / 100
							+ skill[skill_list.getSelectid()].getFunctionValue();
					if (skill[skill_list.getSelectid()].getRange() == 1) {
						can.role[can.row[role]].addMp(mp);
						strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName())).append("神加").append(mp).toString();
					} else if (skill[skill_list.getSelectid()].getRange() == 2) {
						for (int i = 0; i < can.role_max; i++) {
							can.role[can.row[i]].addMp(mp);
						}
						strTip = "全体神加" + mp;
					}
					can.role[current_role].addQi(-skill[skill_list.getSelectid()]
							.getConsumeValue());
				}
			}
		} else if (skill[skill_list.getSelectid()].isAddHpMp()) {
			if (can.role[current_role].getQi() < skill[skill_list
					.getSelectid()].getConsumeValue()) {
				s = false;
				strTip = new StringBuilder(String.valueOf(can.role[current_role].getName()))
						.append("气不足").toString();
			} else {
				// Single target with four cases: both full is refused, a full hp pool restores
				// only mp, a full mp pool restores only hp, otherwise both; qi is charged once in
				// every successful case.
				if (skill[skill_list.getSelectid()].getRange() == 1) {
					if (can.role[can.row[role]].getHp() == can.role[can.row[role]].getMaxHp() && can.role[can.row[role]].getMp() == can.role[can.row[role]].getMaxMp()) {
						s = false;
						strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName())).append("精和神满").toString();
					} else if (can.role[can.row[role]].getHp() == can.role[can.row[role]].getMaxHp()) {
						s = true;
						int mp = skill[skill_list.getSelectid()].getFunctionValuePercent()
								* can.role[can.row[role]].getMaxMp() / 100
								+ skill[skill_list.getSelectid()].getFunctionValue();
						can.role[can.row[role]].addMp(mp);
						strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName())).append("神加").append(mp).toString();
						can.role[current_role].addQi(-skill[skill_list
								.getSelectid()].getConsumeValue());
					} else if (can.role[can.row[role]].getMp() == can.role[can.row[role]]
							.getMaxMp()) {
						s = true;
						int hp = skill[skill_list.getSelectid()]
								.getFunctionValuePercent()
								* can.role[can.row[role]].getMaxHp() / 100
								+ skill[skill_list.getSelectid()].getFunctionValue();
						can.role[can.row[role]].addHp(hp);
						strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName())).append("精加").append(hp).toString();
						can.role[current_role].addQi(-skill[skill_list
								.getSelectid()].getConsumeValue());
					} else {
						s = true;
						int hp = skill[skill_list.getSelectid()]
								.getFunctionValuePercent()
								* can.role[can.row[role]].getMaxHp() / 100
								+ skill[skill_list.getSelectid()].getFunctionValue();
						can.role[can.row[role]].addHp(hp);
						// Both pools use the same percent and flat value, each against its own
						// max.
						int mp = skill[skill_list.getSelectid()]
								.getFunctionValuePercent()
								* can.role[can.row[role]].getMaxMp() / 100
								+ skill[skill_list.getSelectid()].getFunctionValue();
						can.role[can.row[role]].addMp(mp);
						strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName())).append("精加").append(hp).append("神加").append(mp).toString();
						can.role[current_role].addQi(-skill[skill_list
								.getSelectid()].getConsumeValue());
					}
				} else if (skill[skill_list.getSelectid()].getRange() == 2) {
					// Party-wide restore has no fullness check; both amounts come from the chosen
					// target's max and are added to every slot.
					s = true;
					int hp = skill[skill_list.getSelectid()]
							.getFunctionValuePercent()
							* can.role[can.row[role]].getMaxHp() / 100
							+ skill[skill_list.getSelectid()].getFunctionValue();
					for (int i = 0; i < can.role_max; i++) {
						can.role[can.row[i]].addHp(hp);
					}
					int mp = skill[skill_list.getSelectid()]
							.getFunctionValuePercent()
							* can.role[can.row[role]].getMaxMp() / 100
							+ skill[skill_list.getSelectid()].getFunctionValue();
					for (int i = 0; i < can.role_max; i++) {
						can.role[can.row[i]].addMp(mp);
					}
					strTip = "全体精加" + hp + "全体神加" + mp;
					can.role[current_role].addQi(-skill[skill_list
							.getSelectid()].getConsumeValue());
				}
			}
		} else if (skill[skill_list.getSelectid()].isRevive()) {
			if (can.role[current_role].getQi() < skill[skill_list
					.getSelectid()].getConsumeValue()) {
				s = false;
				strTip = new StringBuilder(String.valueOf(can.role[current_role].getName()))
						.append("气不足").toString();
			} else {
				// Revive only applies to a dead target and passes the skill's percent to revive.
				if (!can.role[can.row[role]].getDead()) {
					s = false;
					strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName()))
							.append("没有死亡").toString();
				} else {
					s = true;
					can.role[can.row[role]]
							.revive(skill[skill_list.getSelectid()]
									.getFunctionValuePercent());
					strTip = new StringBuilder(String.valueOf(can.role[can.row[role]].getName()))
							.append("复活成功").toString();
					can.role[current_role].addQi(-skill[skill_list
							.getSelectid()].getConsumeValue());
				}
			}
		}
		// Callers ignore this result and show strTip instead, which every handled branch sets.
		return s;
	}
}
