/*
 * Backpack screen that lists the party's carried items by category tab, shows a scrolling
 * description of the selected item, and either uses or equips items on party members (LOOK mode)
 * or sells them for money with a chosen quantity (SELL mode). findpack pulls item/count pairs from
 * can.pack into the parallel item and itemnum arrays and hands them to select_list, and
 * connectInfo rebuilds the description text for the current selection. Input from keyPressed, the
 * touch handler pointerPressed and the List confirmation hook keyok moves through up to three
 * focus layers: the tab bar, the item grid, and then either the role popup or the sell-quantity
 * dialog. After every use, equip or sale the current tab is reloaded so the grid matches the pack.
 * The owner polls isCanFree and isToShop to learn when to close the screen, and free releases what
 * init loaded.
 */
package main;

import com.jaldevik.system.SusieRect;

import javax.microedition.lcdui.Graphics;

import terry.BasicSprite;

public class PackageUI extends BaseClass implements IPoint {
	/**
	 * Tab identifiers stored in state; they line up with the tab index state_select (0 to 4), and
	 * every tab switch sets both together.
	 */
	private final int goods = 0; // 物品区
	private final int equip = 1; // 装备区
	private final int book = 2; // 剑谱区
	private final int materials = 3; // 药材区
	private final int mission = 4; // 任务区
	/**
	 * Values for package_state.
	 */
	private final int NORMAL = 0; // 默认状态
	private final int LIST_SELECT = 1; // 列表选择状态
	/**
	 * Action ids inside the spx sprite; several draws add fixed offsets to them (for example
	 * SpxItemBG + 39 in SELL mode) to pick a neighbouring action variant.
	 */
	private final int SpxBackground = 4;
	private final int SpxBack = 12;
	private final int SpxSelect = 13;
	/**
	 * Looping action given to b_frame_spx, the selection frame sprite that select_list draws
	 * around the cursor.
	 */
	public final int SpxSelectFrame = 30;
	private final int SpxItemBG = 33;
	private final int SpxStateList = 34;
	// =====================================
	private BasicSprite b_frame_spx;
	/**
	 * spx is the main UI sprite and spxbg the backdrop; both are loaded lazily in init and
	 * released through can.freeSprCach in free. spx is shared by every draw, so each use sets its
	 * own action, frame and position first.
	 */
	private SpriteX spx, spxbg;
	/**
	 * Parallel arrays rebuilt by findpack: item[i] is an entry and itemnum[i] its count; both are
	 * null when the pack returns nothing for the current category.
	 */
	private Item item[];
	private int itemnum[];
	/**
	 * Screen sub-state; InitChangeState resets it to NORMAL on every tab change.
	 */
	private int package_state; // 界面状态
	/**
	 * state holds one of the tab constants and drives what a confirm does; state_select is the 0
	 * to 4 tab index used as the tab bar frame and clamped by left/right.
	 */
	private int state, state_select; // 物品类型
	/**
	 * Either LOOK or SELL, fixed by the constructor; it decides which backgrounds are drawn and
	 * whether confirm uses or sells.
	 */
	private int mode; // 打开模式，在不同的模式下，界面会发生改变
	public final static int LOOK = 0;
	public final static int SELL = 1;
	// =====================================
	private List select_list; // 包裹物品列表
	private List role_list; // 角色列表
	/**
	 * Description text box for the selected item; its rectangle is captured once in init from
	 * collision box 1 of the SpxItemBG action.
	 */
	private ScollString scollString;
	/**
	 * Copy of the first can.role_max entries of can.row, used as the role_list entries; its length
	 * is compared with role_max to detect a party size change.
	 */
	private int SpxAction[];
	/**
	 * Quantity in the sell dialog, kept between 1 and the selected item's count and reset to 1
	 * whenever the dialog opens or closes.
	 */
	private int sellnum;
	/**
	 * True while the SELL-mode quantity dialog is open; it routes input to quantity changes
	 * instead of the grid.
	 */
	private boolean issell;
	private int ScollString_x, ScollString_y, ScollString_w, ScollString_h;

	/**
	 * Set when the player leaves the screen by key -7 or the right pad touch; read by the owner
	 * through isCanFree.
	 */
	private boolean canfree; // 是否可用释放资源
	/**
	 * False means input drives the tab bar; true means the item grid (and any popup above it) has
	 * input and the confirm button and tab highlight are drawn.
	 */
	private boolean Focusflag; // 包裹界面交互焦点
	/**
	 * Set alongside canfree only in SELL mode, so the owner can return to the shop rather than
	 * close.
	 */
	private boolean isToshop; // 是否返回商店，只在mode==1情况下有用

	/**
	 * Bitmap font holding only digits and "%:/", so only money, counts and prices are drawn with
	 * it.
	 */
	private ImgFont imgFont;
	private String strTip;
	// ============================
	private int kw = 25;
	private int kh = 25;
	private int list_item_height = 40;
	private int select_List_x = 60;
	private int select_List_y = 170;
	private int select_Space = 15;
	private int select_List_Row = 4;
	private int select_List_Col = 6;
	/**
	 * Screen area of the item grid; the LOOK touch path refreshes the description only when the
	 * touch lands inside it.
	 */
	private SusieRect packRect;

	/**
	 * 构造函数
	 * 
	 * @param mode
	 *            打开模式(SELL表示可以进行出售操作)
	 */
	public PackageUI(int mode) {
		// Item sprites loaded here are released by can.free_Item_Spx in free, so the two calls
		// pair up per instance.
		packRect = new SusieRect(TouchIndex.PACK_X, TouchIndex.PACK_Y, TouchIndex.PACK_W, TouchIndex.PACK_H);
		this.mode = mode;
		can.load_Item_Spx();
		init();
	}

	// 初始化数据
	public void init() {
		// Each init starts the sell quantity at its minimum of 1.
		sellnum = 1;
		// Sprites are built only when missing, so calling init again keeps the already loaded
		// sprite and image.
		if (spx == null)
			spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777224) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554451) + ".png"));
		if (spxbg == null)
			spxbg = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777234) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554454) + ".png"));

		if (b_frame_spx == null) {
			b_frame_spx = new BasicSprite(spx);
			b_frame_spx.setPlayCount(-1);
			b_frame_spx.setActionId(SpxSelectFrame);
		}

		// The description area is taken from collision box 1 of the SpxItemBG action, so that
		// action is set before reading the box; the placeholder text is replaced by connectInfo
		// once an item is selected.
		if (scollString == null) {
			spx.setAction(SpxItemBG, true); // 物品信息背景
			ScollString_x = spx.getCollidesX(1);
			ScollString_y = spx.getCollidesY(1);
			ScollString_w = spx.getCollidesWidth(1);
			ScollString_h = spx.getCollidesHeight(1);
			scollString = new ScollString("初始化", 0xffffff, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
			scollString.addString("初始化", 0);
		}

		// Created only if missing; free clears and nulls it.
		if (imgFont == null) {
			imgFont = new ImgFont("0123456789%:/".toCharArray(), 12, 16, "/pngL/"
					+ can.getName(301989889) + ".png");
		}

		// Loads the first tab's contents into item and itemnum before the grid is built, because
		// the List constructor receives those arrays directly.
		findpack(22);
		// 物品列表
		select_list = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y,
				select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
		// Attaches the grid to the SpxItemBG action of spx.
		select_list.setAct(spx, SpxItemBG, 3);
		// The grid starts unfocused so the first input goes to the tab bar.
		select_list.setFocus(false);

		// Builds or reuses the role popup for the current party size.
		initRoleList();

		// Starts on the first tab with a fresh sub-state.
		state = goods; // 默认显示物品

		package_state = NORMAL;
	}

	// 释放数据
	@Override
	public void free() {
		// Releases everything the constructor and init acquired: lists first, then arrays, font
		// and finally the cached sprites. paint reads spx directly, so no paint or input call may
		// follow free.
		can.free_Item_Spx();
		if (select_list != null) {
			select_list.free();
			select_list = null;
		}

		if (role_list != null) {
			role_list.free();
			role_list = null;
		}

		SpxAction = null;

		// Element references are cleared one by one before the array itself is dropped.
		if (item != null) {
			for (int i = 0; i < item.length; i++)
				item[i] = null;
			item = null;
		}
		if (itemnum != null)
			itemnum = null;
		b_frame_spx = null;

		if (imgFont != null) {
			imgFont.clear();
			imgFont = null;
		}

		scollString = null;

		can.freeSprCach(spx, true);
		can.freeSprCach(spxbg, true);
		spx = null;
		spxbg = null;
		strTip = null;
	}

	/**
	 * 是否可用释放该类占用的资源
	 */
	public boolean isCanFree() {
		// True once the player asked to leave; the owner is expected to call free afterwards.
		return canfree;
	}

	/**
	 * 是否从包裹打开商店
	 */
	public boolean isToShop() {
		// Only meaningful when the screen was opened in SELL mode.
		return isToshop;
	}

	// 绘制出选中物品的信息
	public void drawInfo(Graphics g, int i) {
		// Draws the description only for the grid's current selection and only when that entry
		// exists; i must be below item.length for the entry lookup.
		if (select_list == null || item == null)
			return;
		if (i >= item.length)
			return;
		if (select_list.getSelectid() != i)
			return;
		if (item[i] == null)
			return;
		if (scollString == null)
			return;
		// Control advances the text scroll, so the description scrolls only on frames where it is
		// drawn.
		scollString.paint(g);
		scollString.Control();
	}

	// 绘制包裹背景
	public void drawBackground(Graphics g) {
		// Draw order matters: full background, then the backdrop, then a fill in the info box
		// colour, then the info background over it, then buttons. The info action is chosen before
		// spxbg paints so collision box 0 of that action gives the fill rectangle.
		spx.setAction(SpxBackground, true); // 背景
		spx.paint(g);
		if (mode == LOOK) { // 如果包裹模式为普通模式
			spx.setAction(SpxItemBG, true); // 物品信息背景
		} else if (mode == PackageUI.SELL) { // 如果包裹模式为出售模式
			spx.setAction(SpxItemBG + 39, true); // 物品出售信息背景
		}
		// spxbg action 6 is painted between the main background and the info panel.
		spxbg.setAction(6, true);
		spxbg.paint(g);

		// Fills collision box 0 of the chosen info action before spx paints that action on top.
		g.setColor(0x0a3241);
		g.fillRect(spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0));
		spx.paint(g);
		// 绘制出口按钮
		spx.setAction(SpxBack, true);
		spx.setFrame(can.rightPressState);
		spx.setPosition(480, 640);
		spx.paint(g);
		// 绘制确认按钮
		if (Focusflag && item != null && select_list != null && item.length > select_list.getSelectid()
				&& item[select_list.getSelectid()].getType() != 8) {
			spx.setAction(SpxSelect, true);
			spx.setFrame(can.leftPressState);
			spx.setPosition(0, 640);
			spx.paint(g);
		}
		// Position is reset to the origin so the collision boxes read below are in screen
		// coordinates of the info panel.
		spx.setPosition(0, 0);
		if (mode == LOOK) { // 如果为展示模式，绘制当前拥有的钱和物品容量
			spx.setAction(SpxItemBG, true); // 物品信息背景
			// LOOK mode: money goes at collision box 2 and capacity as "used/500" centred in box
			// 4, where used is 500 minus free slots. With 37 free slots the text "463/500" is 7
			// chars, 42 px at 6 px each; in a 100 px box it starts 29 px in.
			imgFont.drawYellowString(g, "" + can.money, spx.getCollidesX(2), spx.getCollidesY(2) + 2, 16, 4);
			imgFont.drawYellowString(g, (500 - can.pack.getPackNull()) + "/" + 500, spx.getCollidesX(4)
					+ (spx.getCollidesWidth(4) - ((500 - can.pack.getPackNull()) + "/" + 500).length() * 6) / 2,
					spx.getCollidesY(4) + 2, 16, 4);
		} else if (mode == PackageUI.SELL) { // 如果为出售模式，绘制当前拥有的钱和物品的价格
			spx.setAction(SpxItemBG + 39, true); // 物品出售信息背景
			// SELL mode: money is centred in box 4 using the same 6 px per character estimate.
			imgFont.drawYellowString(g, String.valueOf(can.money), spx.getCollidesX(4) + (spx
					.getCollidesWidth(4) - String.valueOf(can.money).length() * 6) / 2, spx.getCollidesY(4) + 2,
					16, 4);
			// 是否在交互
			if (select_list != null && item != null && item.length > select_list.getSelectid() && select_list.getFoucs()) {
				// Price shown while the grid has focus is the unit pay times sellnum, e.g. pay 40
				// with sellnum 3 shows 120, matching what sellItem will pay.
				imgFont.drawYellowString(g, String.valueOf((item[select_list.getSelectid()].getPay() * sellnum)), spx
						.getCollidesX(2), spx.getCollidesY(2) + 2, 16, 4);
			}
		}
	}

	// 绘制包裹主界面
	@Override
	public void paint(Graphics g) {
		// Background and buttons first, then the tab bar, grid, description and any popup, so
		// popups end up on top.
		drawBackground(g);

		spx.setAction(SpxStateList, true); // 状态栏背景
		// The tab bar frame equals the tab index, so frame 0 to 4 shows which tab is active.
		spx.setFrame(state_select); // 状态栏编号
		spx.paint(g);

		// A second overlay of the tab bar is drawn while the grid has focus.
		if (Focusflag) {
			spx.setAction(SpxStateList + 39, true); // 状态栏背景
			spx.setFrame(state_select); // 状态栏编号
			spx.paint(g);
		}

		if (select_list == null)
			return;
		// The grid draws even without focus; the description appears only when it has focus.
		select_list.draw(g);
		if (Focusflag) {
			drawInfo(g, select_list.getSelectid());
		}
		// In LOOK mode the role popup is drawn only while it has focus.
		if (mode == LOOK) {
			if (role_list != null) {
				if (role_list.getFoucs()) {
					role_list.draw(g);
				}
			}
		} else if (mode == PackageUI.SELL) {
			// Quantity dialog at (76, 287) with sellnum centred in its box 0.
			if (issell) {
				spx.setAction(SpxStateList + 37, true);
				spx.setPosition(76, 287);
				spx.paint(g);
				imgFont.drawYellowString(g, String.valueOf(sellnum), spx.getCollidesX(0) + (spx.getCollidesWidth(0)
						- String.valueOf(sellnum).length() * 6) / 2, spx.getCollidesY(0), 4, 16);
				// Arrow positions are read now because the setAction calls below switch spx to the
				// arrow actions and change its collision boxes.
				int x0 = spx.getCollidesX(1);
				int x1 = spx.getCollidesX(2);
				int y = spx.getCollidesY(1);
				// The decrease arrow appears only above the minimum of 1 and the increase arrow
				// only below the selected item's count, mirroring the clamps in the input
				// handlers.
				if (sellnum > 1) {
					spx.setAction(SpxStateList + 47, true);
					spx.setPosition(x0, y);
					spx.paint(g);
				}
				if (itemnum != null && select_list != null && sellnum < itemnum[select_list.getSelectid()]) {
					spx.setAction(SpxStateList + 48, true);
					spx.setPosition(x1, y);
					spx.paint(g);
				}
				// Leaves spx at the origin, the position other draws expect.
				spx.setPosition(0, 0);
			}
		}
	}

	/**
	 * Key releases are ignored; all keyboard handling happens on press.
	 */
	@Override
	public void keyReleased(int keyCode) {

	}

	// 逻辑控制
	@Override
	public void Control() {
		// Per-frame update of the grid only; the description scroll is advanced from drawInfo.
		if (select_list != null)
			select_list.Control();
	}

	// 物品交互处理
	@Override
	public void keyPressed(int key) {
		// 数字键映射为方向键和确认键
		switch (key) {
		// Digit keys are folded into the negative codes handled below: '2' becomes -1, '8' -2, '4'
		// -3, '6' -4 and '5' -5, so every later branch only tests the negative codes.
		case 50:
			key = -1;
			break;
		case 56:
			key = -2;
			break;
		case 52:
			key = -3;
			break;
		case 54:
			key = -4;
			break;
		case 53:
			key = -5;
			break;
		}
		// Tab bar layer: -7 requests closing (and a return to the shop in SELL mode), -6 or -2
		// moves focus into the grid and shows entry 0, and -4/-3 move the tab index within 0 to 4.
		if (!Focusflag) {
			switch (key) {
			case -7:
				canfree = true;
				if (mode == SELL)
					isToshop = true;
				break;
			case -6: // 进行交互
			case -2:
				Focusflag = true;
				if (select_list != null) {
					select_list.setFocus(true);
					connectInfo(0);
				}
				break;
			case -4: // 向右切换分栏
				state_select++;
				if (state_select > 4)
					state_select = 4;
				break;
			case -3: // 向左切换分栏
				state_select--;
				if (state_select < 0)
					state_select = 0;
				break;
			}
			// Runs after every key in the tab layer, including ones not handled above, so any key
			// press reloads the current tab's contents and resets the grid through
			// InitChangeState. Tab index to category id: 0→22, 1→16, 2→24, 3→21, 4→8.
			switch (state_select) { // 状态栏
			case 0: // 物品
				state = goods;
				findpack(22);
				InitChangeState();
				break;
			case 1: // 装备
				state = equip;
				findpack(16);
				InitChangeState();
				break;
			case 2: // 剑谱
				state = book;
				findpack(24);
				InitChangeState();
				break;
			case 3: // 药材
				state = materials;
				findpack(21);
				InitChangeState();
				break;
			case 4: // 任务
				state = mission;
				findpack(8);
				InitChangeState();
				break;
			}

		} else { // 物品列表交互
			// Grid layer. In LOOK mode an open role popup takes priority over the grid.
			if (select_list != null) {
				if (mode == LOOK) {
					if (role_list != null) {
						if (role_list.getFoucs()) {
							// The popup gets the key first so a confirm uses the member it has
							// just selected.
							role_list.Input(key);
							switch (key) {
							case -7:
								role_list.setFocus(false);
								break;
							case -6:
							case -5:
								// The popup lists row entries, so its selection is mapped through
								// can.row to a role index before the item is applied; afterwards
								// the tab is reloaded because the stack may have shrunk or
								// vanished.
								Item_use_method(can.row[role_list.getSelectid()]);
								can.addMessage(strTip);
								// 使用后刷新包裹
								switch (state_select) {
								case 0: // 物品
									findpack(22);
									break;
								case 1: // 装备
									findpack(16);
									break;
								case 2: // 剑谱
									findpack(24);
									break;
								case 3: // 药材
									findpack(21);
									break;
								case 4: // 任务
									findpack(8);
									break;
								}
								// 关闭角色列表
								role_list.setFocus(false);
								if (item != null) {
									if (item.length > select_list.getSelectid()) {
										connectInfo(select_list.getSelectid());
									}
								}
								break;
							}
						} else {
							// Up from the top row (ids 0 to select_List_Col-1, i.e. 0 to 5) leaves
							// the grid and returns focus to the tab bar; from any other id the key
							// goes to the grid.
							if (key == -1 && select_list.getSelectid() >= 0
									&& select_list.getSelectid() < select_List_Col) {
								select_list.setFocus(false);
								if (select_list != null) {
									select_list.initItem();
								}
								Focusflag = false;
							} else {
								// After the grid moves, the description is rebuilt for the new
								// selection if it points at an existing entry.
								select_list.Input(key);
								// 更新包裹信息
								if (item != null) {
									if (item.length > select_list.getSelectid()) {
										connectInfo(select_list.getSelectid());
									}
								}
								switch (key) {
								case -7:
									select_list.setFocus(false);
									Focusflag = false;
									break;
								case -6:
								case -5:
									if (item != null) {
										if (item.length > select_list.getSelectid()) {
											switch (state) {
											case goods: // 物品
												// Function1 value 27 and types 8, 11, 10 and 15
												// cannot be used from this screen.
												if (item[select_list.getSelectid()].getFunction1() == 27
														|| item[select_list.getSelectid()].getType() == 8
														|| item[select_list.getSelectid()].getType() == 11
														|| item[select_list.getSelectid()].getType() == 10
														|| item[select_list.getSelectid()].getType() == 15) {
													can.addMessage("当前无法使用");
												} else {
													// Range 2 items are applied at once without the role
													// popup; the role index passed comes from the
													// popup's current selection.
													if (item[select_list.getSelectid()].getRange() == 2) {
														Item_use_method(can.row[role_list.getSelectid()]);
														can.addMessage(strTip);
														// 更新包裹
														switch (state_select) {
														case 0: // 物品
															findpack(22);
															break;
														case 1: // 装备
															findpack(16);
															break;
														case 2: // 剑谱
															findpack(24);
															break;
														case 3: // 药材
															findpack(21);
															break;
														case 4: // 任务
															findpack(8);
															break;
														}
														// 更新物品信息
														if (item != null) {
															if (item.length > select_list.getSelectid()) {
																connectInfo(select_list.getSelectid());
															}
														}
													} else {
														// Places the role popup at the cursor, shifted 110
														// px left when the cursor is within 100 px of x =
														// 480; e.g. a cursor at x 400 gives 480 - 400 = 80 <
														// 100, so the popup opens at x 290.
														if (480 - select_list.getFspx_x() < 100) {
															role_list.setListPos(select_list.getFspx_x() - 110,
																	select_list.getFspx_y());
														} else {
															role_list.setListPos(select_list.getFspx_x(),
																	select_list.getFspx_y());
														}
														role_list.setFocus(true);
													}
												}
												break;
											case equip: // 装备
												// Every party member for which haveExclusive returns
												// true is given the item through upArm; the message
												// reports success if at least one matched.
												String message = "无角色符合装备条件";
												for (int i = 0; i < can.role_max; i++)
													if (item[select_list.getSelectid()].haveExclusive(can.role[can.row[i]])) {
														can.role[can.row[i]].upArm(item[select_list.getSelectid()], true);
														message = "装备成功";
													}
												can.addMessage(message);
												// 装备后重新更新包裹
												switch (state_select) {
												case 0: // 物品
													findpack(22);
													break;
												case 1: // 装备
													findpack(16);
													break;
												case 2: // 剑谱
													findpack(24);
													break;
												case 3: // 药材
													findpack(21);
													break;
												case 4: // 任务
													findpack(8);
													break;
												}
												// 更新物品信息
												if (item != null) {
													if (item.length > select_list.getSelectid()) {
														connectInfo(select_list.getSelectid());
													}
												}
												break;
											case book: // 剑谱
												// Same usability test as the goods tab; usable
												// entries always go through the role popup.
												if (item[select_list.getSelectid()].getFunction1() == 27
														|| item[select_list.getSelectid()].getType() == 8
														|| item[select_list.getSelectid()].getType() == 11
														|| item[select_list.getSelectid()].getType() == 10
														|| item[select_list.getSelectid()].getType() == 15) {
													can.addMessage("当前无法使用");
												} else {
													if (480 - select_list.getFspx_x() < 100) {
														role_list.setListPos(select_list.getFspx_x() - 110,
																select_list.getFspx_y());
													} else {
														role_list.setListPos(select_list.getFspx_x(),
																select_list.getFspx_y());
													}
													role_list.setFocus(true);
												}
												break;
											case materials: // 药材
												// This tab only shows a message on confirm.
												can.addMessage("请在炼器界面进行使用");
												break;
											case mission: // 任务
												// Entries in this tab are never used here; confirm
												// only reports the blocked ones.
												if (item[select_list.getSelectid()].getFunction1() == 27
														|| item[select_list.getSelectid()].getType() == 8
														|| item[select_list.getSelectid()].getType() == 11
														|| item[select_list.getSelectid()].getType() == 10
														|| item[select_list.getSelectid()].getType() == 15) {
													can.addMessage("当前无法使用");
												}
												break;
											}
										}
									}
									break;
								}
							}
						}
					}
				} else if (mode == SELL) { // 出售物品模式
					// Quantity dialog: -7 cancels, -6/-5 sells sellnum units, -4/-3 change the
					// quantity by one and -1/-2 by ten, always clamped to 1 up to the item's
					// count. E.g. count 25 and sellnum 20: -1 gives 30, clamped to 25; -2 then
					// gives 15.
					if (issell) { // 出售数量确认界面
						switch (key) {
						case -7:
							issell = false;
							sellnum = 1;
							break;
						case -6:
						case -5:
							// sellItem reads the selection and sellnum, so the reload and the
							// reset of sellnum must come after it.
							sellItem();
							can.addMessage(strTip);
							// 重新获得物品信息，刷新包裹列表
							switch (state_select) {
							case 0: // 物品
								findpack(22);
								break;
							case 1: // 装备
								findpack(16);
								break;
							case 2: // 剑谱
								findpack(24);
								break;
							case 3: // 药材
								findpack(21);
								break;
							case 4: // 任务
								findpack(8);
								break;
							}
							issell = false;
							sellnum = 1;
							if (item != null) {
								if (item.length > select_list.getSelectid()) {
									connectInfo(select_list.getSelectid());
								}
							}
							break;
						case -4:
							sellnum++;
							if (sellnum > itemnum[select_list.getSelectid()])
								sellnum = itemnum[select_list.getSelectid()];
							break;
						case -3:
							sellnum--;
							if (sellnum < 1)
								sellnum = 1;
							break;
						case -2:
							sellnum -= 10;
							if (sellnum < 1)
								sellnum = 1;
							break;
						case -1:
							sellnum += 10;
							if (sellnum > itemnum[select_list.getSelectid()])
								sellnum = itemnum[select_list.getSelectid()];
							break;
						}
					} else { // 物品选择界面，可以选择出售的物品
						// Same top-row rule as LOOK mode: Up from ids 0 to 5 hands focus back to
						// the tab bar.
						if (key == -1 && select_list.getSelectid() >= 0 && select_list.getSelectid() < select_List_Col) {
							select_list.setFocus(false);
							if (select_list != null) {
								select_list.initItem();
							}
							Focusflag = false;
						} else {
							select_list.Input(key);
							// 更新包裹信息
							if (item != null) {
								if (item.length > select_list.getSelectid()) {
									connectInfo(select_list.getSelectid());
								}
							}
							switch (key) {
							case -7:
								select_list.setFocus(false);
								Focusflag = false;
								break;
							case -6:
							case -5:
								if (item != null) {
									if (item.length > select_list.getSelectid()) {
										// 类型为8的物品不可出售，装备直接售出
										switch (state) {
										case goods: // 物品
											if (item[select_list.getSelectid()].getType() == 8) {
												can.addMessage("该物品不可出售");
											} else {
												issell = true;
												sellnum = 1;
											}
											break;
										case equip: // 装备
											sellItem();
											can.addMessage(strTip);
											// 重新获得物品信息，刷新包裹列表
											findpack(16);
											if (item != null) {
												if (item.length > select_list.getSelectid()) {
													connectInfo(select_list.getSelectid());
												}
											}
											break;
										case book: // 剑谱
											issell = true;
											sellnum = 1;
											break;
										case materials: // 药材
											issell = true;
											sellnum = 1;
											break;
										case mission: // 任务
											if (item[select_list.getSelectid()].getType() == 8) {
												can.addMessage("该物品不可出售");
											} else {
												issell = true;
												sellnum = 1;
											}
											break;
										}
									}
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 开始进行触控处理(注意角色列表被触控的处理也在这里)
	 */
	public void pointerPressed() {
		// Touch counterpart of keyPressed, reading press state and position from can. Without grid
		// focus, touching the grid area focuses it, the right pad closes the screen and each tab
		// title switches to its tab only when it is not already active.
		if (!Focusflag) {
			if (can.s_touchPressed
					&& can.pointerInRect(TouchIndex.PACK_X, TouchIndex.PACK_Y, TouchIndex.PACK_W, TouchIndex.PACK_H)) {
				// Unlike the key path, the description is shown for the current selection rather
				// than for entry 0.
				Focusflag = true; // 进入包裹交互画面
				// 更新包裹信息
				if (select_list != null) {
					select_list.setFocus(true);
					if (item != null && item.length > select_list.getSelectid()) {
						connectInfo(select_list.getSelectid());
					}
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
				canfree = true; // 退出该界面
				if (mode == SELL)
					isToshop = true;
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 物品分栏
				// 如果没有选择物品分栏
				if (state_select != 0) {
					state_select = 0;
					state = goods;
					findpack(22);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X2, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 装备分栏
				if (state_select != 1) {
					state_select = 1;
					state = equip;
					findpack(16);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X3, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 剑谱分栏
				if (state_select != 2) {
					state_select = 2;
					state = book;
					findpack(24);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X4, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 药材分栏
				if (state_select != 3) {
					state_select = 3;
					state = materials;
					findpack(21);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X5, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 任务分栏
				if (state_select != 4) {
					state_select = 4;
					state = mission;
					findpack(8);
					InitChangeState();
				}
			}
		} else { // 物品列表交互
			// With grid focus, touching another tab title first closes the quantity dialog and
			// role popup and drops back to the tab layer, then loads that tab.
			if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 物品分栏
				// 如果没有选择物品分栏
				if (state_select != 0) {
					issell = false;
					sellnum = 1;
					role_list.setFocus(false);
					select_list.setFocus(false);
					Focusflag = false;

					state_select = 0;
					state = goods;
					findpack(22);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X2, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 装备分栏
				if (state_select != 1) {
					issell = false;
					sellnum = 1;
					role_list.setFocus(false);

					select_list.setFocus(false);
					Focusflag = false;

					state_select = 1;
					state = equip;
					findpack(16);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X3, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 剑谱分栏
				if (state_select != 2) {
					issell = false;
					sellnum = 1;
					role_list.setFocus(false);

					select_list.setFocus(false);
					Focusflag = false;

					state_select = 2;
					state = book;
					findpack(24);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X4, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 药材分栏
				if (state_select != 3) {
					issell = false;
					sellnum = 1;
					role_list.setFocus(false);

					select_list.setFocus(false);
					Focusflag = false;

					state_select = 3;
					state = materials;
					findpack(21);
					InitChangeState();
				}
			} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_TITLE_X5, TouchIndex.PACK_TITLE_Y,
					TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) { // 任务分栏
				if (state_select != 4) {
					issell = false;
					sellnum = 1;
					role_list.setFocus(false);

					select_list.setFocus(false);
					Focusflag = false;

					state_select = 4;
					state = mission;
					findpack(8);
					InitChangeState();
				}
			}
			// A tab switch above does not return early, so the code below still runs with the grid
			// now unfocused.
			if (select_list == null)
				return;
			if (mode == LOOK) {
				if (role_list != null) {
					if (role_list.getFoucs()) {
						// While the popup is open, touches go to it; the right pad closes only the
						// popup.
						role_list.pointerPressed();
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
								TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							role_list.setFocus(false);
						}
					} else {
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
								TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
							select_list.setFocus(false);
							Focusflag = false;
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_LEFTPAD_X,
								TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
							// The left pad reuses the keyboard confirm path.
							keyPressed(-6);
						}
						if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_UP_Y,
								TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H)) {
							// The on-screen Up button sends -1 only when the cursor is not in the
							// top row, so touching it never leaves the grid.
							if (select_list.getSelectid() < 0 || select_list.getSelectid() >= select_List_Col) {
								keyPressed(-1);
							}
						} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_DOWN_Y,
								TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H)) {
							keyPressed(-2);
						}
						// The grid handles the touch itself; the description is refreshed only
						// when the touch lands inside packRect.
						select_list.pointerPressed();
						// 更新包裹信息
						if (item != null && packRect.inside(can.s_x, can.s_y)) {
							if (item.length > select_list.getSelectid()) {
								connectInfo(select_list.getSelectid());
							}
						}
					}
				}
			} else if (mode == PackageUI.SELL) { // 出售物品模式
				// 模拟键盘事件
				if (issell) {
					// Touch controls for the quantity dialog: right pad cancels, the two arrows
					// change the quantity by one with the same clamps, and the left pad sells.
					if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
							TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
						issell = false;
						sellnum = 1;
					} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_LEFT_X, TouchIndex.PACK_LEFT_Y,
							TouchIndex.PACK_LEFT_W, TouchIndex.PACK_LEFT_H)) {
						sellnum--;
						if (sellnum < 1)
							sellnum = 1;
					} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_RIGHT_X, TouchIndex.PACK_LEFT_Y,
							TouchIndex.PACK_LEFT_W, TouchIndex.PACK_LEFT_H)) {
						sellnum++;
						if (sellnum > itemnum[select_list.getSelectid()])
							sellnum = itemnum[select_list.getSelectid()];
					} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
							TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
						// Sells, reports, reloads the current tab, then closes the dialog.
						sellItem();
						can.addMessage(strTip);
						// 重新获得物品信息，刷新包裹列表
						switch (state_select) {
						case 0: // 物品
							findpack(22);
							break;
						case 1: // 装备
							findpack(16);
							break;
						case 2: // 剑谱
							findpack(24);
							break;
						case 3: // 药材
							findpack(21);
							break;
						case 4: // 任务
							findpack(8);
							break;
						}
						issell = false;
						sellnum = 1;
					}
				} else {
					if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
							TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
						select_list.setFocus(false);
						Focusflag = false;
					}

					// 模拟上下
					if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_UP_Y,
							TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H)) {
						if (select_list.getSelectid() < 0 || select_list.getSelectid() >= select_List_Col) {
							keyPressed(-1);
						}
					} else if (can.s_touchPressed && can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_DOWN_Y,
							TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H)) {
						keyPressed(-2);
					}
					// The left pad applies the same sell rules as the keyboard confirm.
					if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
							TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) { // 操作
						if (item != null && item.length > select_list.getSelectid()) {
							// 类型为8的物品不可出售，装备直接售出
							switch (state) {
							case goods: // 物品
								if (item[select_list.getSelectid()].getType() == 8) {
									can.addMessage("该物品不可出售");
								} else {
									issell = true;
									sellnum = 1;
								}
								break;
							case equip: // 装备
								sellItem();
								can.addMessage(strTip);
								// 重新获得物品信息，刷新包裹列表
								findpack(16);
								if (item != null) {
									if (item.length > select_list.getSelectid()) {
										connectInfo(select_list.getSelectid());
									}
								}
								break;
							case book: // 剑谱
								issell = true;
								sellnum = 1;
								break;
							case materials: // 药材
								issell = true;
								sellnum = 1;
								break;
							case mission: // 任务
								if (item[select_list.getSelectid()].getType() == 8) {
									can.addMessage("该物品不可出售");
								} else {
									issell = true;
									sellnum = 1;
								}
								break;
							}
						}
					}
					// Runs after the button checks, so the grid processes every touch and the
					// description follows the resulting selection.
					select_list.pointerPressed();
					// 更新包裹信息
					if (item != null) {
						if (item.length > select_list.getSelectid()) {
							connectInfo(select_list.getSelectid());
						}
					}
				}

			}
		}
	}

	/**
	 * Coordinate-based touch events are ignored; pointerPressed() reads position and press state
	 * from can instead.
	 */
	@Override
	public void pointerPressed(int x, int y) {

	}

	@Override
	public void pointerReleased(int x, int y) {

	}

	// 获取各物品列表
	public void findpack(int itemtype) {
		// Category id 8 has its own query on the pack; every other id goes through getItem. Each
		// returned row is {Item, Integer count}.
		Object obj[][] = null;
		if (itemtype == 8) {// 类型8单独获取
			obj = can.pack.getItemT();
		} else {
			obj = can.pack.getItem(itemtype);
		}
		// Arrays are cleared first, so an empty category leaves both null and the grid receives
		// nulls.
		item = null;
		itemnum = null;
		if (obj != null) {
			item = new Item[obj.length];
			itemnum = new int[obj.length];
			// E.g. three returned rows yield item and itemnum of length 3, with itemnum[i] unboxed
			// from row i's second cell.
			for (int i = 0; i < obj.length; i++) {
				item[i] = (Item) obj[i][0];
				itemnum[i] = ((Integer) obj[i][1]).intValue();
			}
		}
		// select_list is null during the first init call; there the arrays reach the grid through
		// its constructor instead.
		if (select_list != null) {
			select_list.setItem(item, itemnum);
		}

	}

	// 切换状态时进行初始化
	public void InitChangeState() {
		// Called after every tab switch so the grid does not keep a position from the previous
		// tab.
		package_state = NORMAL; // 重设界面状态
		if (select_list != null) {
			select_list.initItem();
		}
	}

	// 初始化选择角色列表
	public void initRoleList() {
		// Builds the popup when it does not exist yet, rebuilds it when the party size changed,
		// and otherwise keeps the existing one. Its entries are can.row values, which is why
		// callers map its selection back through can.row.
		if (SpxAction == null) {
			SpxAction = new int[can.role_max];
			for (int i = 0; i < can.role_max; i++) {
				SpxAction[i] = can.row[i];
			}
			role_list = new List(spx, SpxAction, 0, 0, 0, list_item_height, 0,
					SpxAction.length, SpxAction.length, 0, this);
		} else if (SpxAction.length != can.role_max) {
			SpxAction = null;
			SpxAction = new int[can.role_max];
			for (int i = 0; i < can.role_max; i++) {
				SpxAction[i] = can.row[i];
			}
			role_list = null;
			role_list = new List(spx, SpxAction, 0, 0, 0, list_item_height, 0,
					SpxAction.length, SpxAction.length, 0, this);
		}
		// The popup always starts closed; the grid opens it on confirm.
		role_list.setFocus(false);
	}

	// 更新物品信息
	public void connectInfo(int i) {
		// i must be below item.length; every caller checks this before calling.
		if (item == null) {
			return;
		}
		if (item[i] == null) {
			return;
		}
		// 优先展示其他描述信息,如果没有，展示物品信息
		String ItemInfo = item[i].getConnectInfo();
		if (ItemInfo == null) {
			switch (scollString.max) {
			case 0:
				ItemInfo = item[i].getInfo();
				scollString = null; // 释放原先的文字列表
				scollString = new ScollString(ItemInfo, 0, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
				break;
			case 1:
				ItemInfo = item[i].getInfo();
				scollString.changeString(0, ItemInfo, 0xffcc42);
				break;
			case 2:
				ItemInfo = item[i].getInfo();
				scollString = null; // 释放原先的文字列表
				scollString = new ScollString(ItemInfo, 0xffcc42, ScollString_x, ScollString_y, ScollString_w,
						ScollString_h);
				break;
			}
		} else {
			switch (scollString.max) {
			case 0:
				scollString = null; // 释放原先的文字列表
				scollString = new ScollString(ItemInfo, 0xffffff, ScollString_x, ScollString_y, ScollString_w,
						ScollString_h);
				ItemInfo = item[i].getInfo();
				scollString.addString(ItemInfo, 0xffcc42);
				break;
			case 1:
				scollString.changeString(0, ItemInfo, 0xffffff);
				ItemInfo = item[i].getInfo();
				scollString.addString(ItemInfo, 0xffcc42);
				break;
			case 2:
				scollString.changeString(0, ItemInfo, 0xffffff);
				ItemInfo = item[i].getInfo();
				scollString.changeString(1, ItemInfo, 0xffcc42);
				break;
			}
		}
	}

	/**
	 * 使用该物品之后的结果提示。
	 * 
	 * @param use_role
	 *            使用角色
	 */
	public void Item_use_method(int use_role) {
		// Applies the selected entry to role index use_role and writes the outcome to strTip. One
		// unit is consumed through can.pack.useItem only when the effect is applied; a selection
		// that matches no branch leaves strTip at its previous value.
		switch (state) {
		case goods:
			switch (item[select_list.getSelectid()].getType()) {
			// Consumables branch on how many functions the item has (1, 2 or 3).
			case 9: // 消耗类物品
				switch (item[select_list.getSelectid()].getFuctionLength()) {
				case 1:
					// Function 16 restores the stat shown as 精. Value type 0 adds a flat amount;
					// any other value type adds a percentage of the maximum, truncated: max 851 at
					// 30% gives 851*30/100 = 255.
					if (item[select_list.getSelectid()].getFunction1() == 16) {
						// Range 2 affects every party member, with no check for full members, and
						// always consumes one unit. The per-member array has 4 slots, so this path
						// requires role_max of 4 or less.
						if (item[select_list.getSelectid()].getRange() == 2) {
							int allhp[] = new int[4];
							if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
								int hp = item[select_list.getSelectid()].getFunction1_value();
								for (int i = 0; i < can.role_max; i++)
									can.role[can.row[i]].addHp(hp);
								strTip = "全体精加" + hp;
							} else {
								strTip = "";
								for (int i = 0; i < can.role_max; i++) {
									allhp[i] = can.role[can.row[i]].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
									strTip += can.role[can.row[i]].getName() + "精加" + allhp[i] + " ";
									can.role[can.row[i]].addHp(allhp[i]);
								}
							}
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						} else {
							// A single target at full value is refused and nothing is consumed.
							if (can.role[use_role].getHp() == can.role[use_role].getMaxHp()) {
								strTip = can.role[use_role].getName() + "精上限满,不能使用";
							} else {
								if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
									can.role[use_role].addHp(item[select_list.getSelectid()].getFunction1_value());
									strTip = can.role[use_role].getName() + "精加"
											+ item[select_list.getSelectid()].getFunction1_value();
								} else {
									can.role[use_role].addHp(can.role[use_role].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100);
									strTip = can.role[use_role].getName() + "精加"
											+ can.role[use_role].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
								}
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
							}
						}
					} else if (item[select_list.getSelectid()].getFunction1() == 17) {
						if (item[select_list.getSelectid()].getRange() == 2) {
							int allmp[] = new int[4];
							if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
								int mp = item[select_list.getSelectid()].getFunction1_value();
								for (int i = 0; i < can.role_max; i++)
									can.role[can.row[i]].addMp(mp);
								strTip = "全体神加" + mp;
							} else {
								strTip = "";
								for (int i = 0; i < can.role_max; i++) {
									allmp[i] = can.role[can.row[i]].getMaxMp()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
									strTip += can.role[can.row[i]].getName() + "神加" + allmp[i] + " ";
									can.role[can.row[i]].addMp(allmp[i]);
								}
							}
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						} else {
							if (can.role[use_role].getMp() == can.role[use_role].getMaxMp()) {
								strTip = can.role[use_role].getName() + "神上限满,不能使用";
							} else {
								if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
									can.role[use_role].addMp(item[select_list.getSelectid()].getFunction1_value());
									strTip = can.role[use_role].getName() + "神加"
											+ item[select_list.getSelectid()].getFunction1_value();
								} else {
									can.role[use_role].addMp(can.role[use_role].getMaxMp()
											* item[select_list.getSelectid()].getFunction1_value() / 100);
									strTip = can.role[use_role].getName() + "神加"
											+ can.role[use_role].getMaxMp()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
								}
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
							}
						}
					} else if (item[select_list.getSelectid()].getFunction1() == 27) {
						if (can.role[use_role].getDead()) {
							can.role[use_role].revive(item[select_list.getSelectid()].getFunction1_value());
							strTip = can.role[use_role].getName() + "复活成功";
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						} else
							strTip = can.role[use_role].getName() + "没有死亡";
					} else if (item[select_list.getSelectid()].getFunction1() == 29) {
						if (item[select_list.getSelectid()].getRange() == 2) {
							int allqi[] = new int[4];
							if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
								int qi = item[select_list.getSelectid()].getFunction1_value();
								for (int i = 0; i < can.role_max; i++)
									can.role[can.row[i]].addQi(qi);
								strTip = "全体气加" + qi;
							} else {
								strTip = "";
								for (int i = 0; i < can.role_max; i++) {
									allqi[i] = can.role[can.row[i]].getMaxQi()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
									strTip += can.role[can.row[i]].getName() + "气加" + allqi[i] + " ";
									can.role[can.row[i]].addQi(allqi[i]);
								}
							}
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						} else {
							if (can.role[use_role].getQi() == can.role[use_role].getMaxQi()) {
								strTip = can.role[use_role].getName() + "气上限满,不能使用";
							} else {
								if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
									can.role[use_role].addQi(item[select_list.getSelectid()].getFunction1_value());
									strTip = can.role[use_role].getName() + "气加"
											+ item[select_list.getSelectid()].getFunction1_value();
								} else {
									can.role[use_role].addQi(can.role[use_role].getMaxQi()
											* item[select_list.getSelectid()].getFunction1_value() / 100);
									strTip = can.role[use_role].getName() + "气加"
											+ can.role[use_role].getMaxQi()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
								}
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
							}
						}
					} else if (item[select_list.getSelectid()].getFunction1() == 30) {
						can.DoubleExe = true;
						strTip = "开启双倍经验";
						can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
					} else if (item[select_list.getSelectid()].getFunction1() == 31) {
						// Function 31 can start only when can.noYudiNum is 0 or less; otherwise
						// nothing is consumed.
						if (can.noYudiNum <= 0) {
							can.startFunctionNoYudiPerniment();
							strTip = "开启不遇敌";
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						} else {
							strTip = "功能已开启,不能重复使用，请效果结束后再使用";
						}
					} else if (item[select_list.getSelectid()].getFunction1() == 32) {
						// Function 32 works once per member; a member already flagged is refused.
						if (can.role[use_role].isAddAllSkillForSellPointEdition()) {
							strTip = "角色已开启过该功能";
						} else {
							can.role[use_role].addAllSkillForSellPointEdtion();
							strTip = can.role[use_role].getName() + "开启全技能";
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						}
					} else if (item[select_list.getSelectid()].getFunction1() == 33) {
						// Function 33 raises the level by 3 unless the level is already 99 or
						// more.
						if (can.role[use_role].getLevel() >= 99)
							strTip = "人物等级已满";
						else {
							can.role[use_role].upLevel(3);
							strTip = "人物等级提升3级";
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						}
					} else if (item[select_list.getSelectid()].getFunction1() == 34) {
						// Function 34 is a bundle: the top byte of getBigPackIndex (kept by
						// >>24<<24) becomes a hex table key and the low 24 bits select the row.
						// E.g. 0x05000123 gives the key "5000000" and row 0x123.
						int bigPackGoods = item[select_list.getSelectid()].getBigPackIndex();
						int index_p2 = can.findData(Integer.toHexString(bigPackGoods >> 24 << 24));
						if (index_p2 != -1) {
							int num = 0;
							int index[] = new int[6];
							int j;
							// Reads up to 6 columns and stops at the first value that is not
							// positive, so num counts the leading valid entries.
							for (j = 0; j < index.length; j++) {
								index[j] = can.getData(index_p2, bigPackGoods & 0xffffff, j + 0);
								if (index[j] > 0) {
									num++;
								} else
									break;
							}
							// Needs strictly more free slots than entries; with num 6 at least 7
							// must be free. The bundle is consumed first, then each entry is added
							// and the equipment tab is reloaded.
							if (can.pack.getPackNull() > num) {
								strTip = "已得到" + num + "件极品装备";
								// 扣去礼包
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
								// 放入礼包内的物品
								for (j = 0; j < num; j++) {
									can.pack.addItem(index[j], 1);
								}
								// 重新得到装备列表
								findpack(16);
							} else
								strTip = "背包需要6个空余空间";
						} else {
							strTip = "空礼包，你中奖了";
						}
					}
					break;
				case 2:
					// Two-function items must pair 16 and 17. Function1's value type decides flat
					// or percentage for both parts.
					if (item[select_list.getSelectid()].getFunction1() == 16
							&& item[select_list.getSelectid()].getFunction2() == 17) {
						if (item[select_list.getSelectid()].getRange() == 2) {
							int allhp[] = new int[4];
							int allmp[] = new int[4];
							if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
								int hp = item[select_list.getSelectid()].getFunction1_value();
								int mp = item[select_list.getSelectid()].getFunction2_value();
								for (int i = 0; i < can.role_max; i++) {
									can.role[can.row[i]].addHp(hp);
									can.role[can.row[i]].addMp(mp);
								}
								strTip = "全体精加" + hp + "," + "全体神加" + mp;
							} else {
								strTip = "";
								for (int i = 0; i < can.role_max; i++) {
									allhp[i] = can.role[can.row[i]].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100;
									allmp[i] = can.role[can.row[i]].getMaxMp()
											* item[select_list.getSelectid()].getFunction2_value() / 100;
									strTip += can.role[can.row[i]].getName() + "精加" + allhp[i] + " "
											+ can.role[can.row[i]].getName() + "神加" + allmp[i] + " ";
									can.role[can.row[i]].addHp(allhp[i]);
									can.role[can.row[i]].addMp(allmp[i]);
								}
							}
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						} else {
							// Refused only when both stats are full; when one is full only the
							// other is restored, and one unit is consumed in those three cases.
							if (can.role[use_role].getHp() == can.role[use_role].getMaxHp()
									&& can.role[use_role].getMp() == can.role[use_role].getMaxMp()) {
								strTip = can.role[use_role].getName() + "精和神满";
							} else if (can.role[use_role].getHp() == can.role[use_role].getMaxHp()) {
								// 精满
								if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
									can.role[use_role].addMp(item[select_list.getSelectid()].getFunction2_value());
									strTip = "精满," + can.role[use_role].getName() + "神加"
											+ item[select_list.getSelectid()].getFunction2_value();
								} else {
									can.role[use_role].addMp(can.role[use_role].getMaxMp()
											* item[select_list.getSelectid()].getFunction2_value() / 100);
									strTip = "精满," + can.role[use_role].getName() + "神加"
											+ can.role[use_role].getMaxMp()
											* item[select_list.getSelectid()].getFunction2_value() / 100;
								}
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
							} else if (can.role[use_role].getMp() == can.role[use_role].getMaxMp()) {
								// 神满
								if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
									can.role[use_role].addHp(item[select_list.getSelectid()].getFunction1_value());
									strTip = can.role[use_role].getName() + "精加"
											+ item[select_list.getSelectid()].getFunction1_value() + ",神满";
								} else {
									can.role[use_role].addHp(can.role[use_role].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100);
									strTip = can.role[use_role].getName() + "精加"
											+ can.role[use_role].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100 + ",神满";
								}
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
							} else {
								// 都不满
								if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
									can.role[use_role].addHp(item[select_list.getSelectid()].getFunction1_value());
									can.role[use_role].addMp(item[select_list.getSelectid()].getFunction2_value());
									strTip = can.role[use_role].getName() + "精加"
											+ item[select_list.getSelectid()].getFunction1_value() + "神加"
											+ item[select_list.getSelectid()].getFunction2_value();
								} else {
									can.role[use_role].addHp(can.role[use_role].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100);
									can.role[use_role].addMp(can.role[use_role].getMaxMp()
											* item[select_list.getSelectid()].getFunction2_value() / 100);
									strTip = can.role[use_role].getName() + "精加"
											+ can.role[use_role].getMaxHp()
											* item[select_list.getSelectid()].getFunction1_value() / 100 + "神加"
											+ can.role[use_role].getMaxMp()
											* item[select_list.getSelectid()].getFunction2_value() / 100;
								}
								can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
							}
						}
					}
					break;
				case 3:
					// Three-function items must be 16, 17 and 29, and are refused only when all
					// three stats are full; otherwise all three are restored even if some are
					// full.
					if (item[select_list.getSelectid()].getFunction1() == 16
							&& item[select_list.getSelectid()].getFunction2() == 17
							&& item[select_list.getSelectid()].getFunction3() == 29) {
						if (can.role[use_role].getHp() == can.role[use_role].getMaxHp()
								&& can.role[use_role].getMp() == can.role[use_role].getMaxMp()
								&& can.role[use_role].getQi() == can.role[use_role].getMaxQi()) {
							strTip = can.role[use_role].getName() + "精和神和气满";
						} else {
							// 并非三者都满
							if (item[select_list.getSelectid()].getFunction1_value_type() == 0) {
								can.role[use_role].addHp(item[select_list.getSelectid()].getFunction1_value());
								can.role[use_role].addMp(item[select_list.getSelectid()].getFunction2_value());
								can.role[use_role].addQi(item[select_list.getSelectid()].getFunction3_value());
								strTip = can.role[use_role].getName() + "精加"
										+ item[select_list.getSelectid()].getFunction1_value() + "神加"
										+ item[select_list.getSelectid()].getFunction2_value() + "气加"
										+ item[select_list.getSelectid()].getFunction3_value();
							} else {
								can.role[use_role].addHp(can.role[use_role].getMaxHp()
										* item[select_list.getSelectid()].getFunction1_value() / 100);
								can.role[use_role].addMp(can.role[use_role].getMaxMp()
										* item[select_list.getSelectid()].getFunction2_value() / 100);
								can.role[use_role].addQi(can.role[use_role].getMaxQi()
										* item[select_list.getSelectid()].getFunction3_value() / 100);
								strTip = can.role[use_role].getName() + "精加"
										+ can.role[use_role].getMaxHp()
										* item[select_list.getSelectid()].getFunction1_value() / 100 + "神加"
										+ can.role[use_role].getMaxMp()
										* item[select_list.getSelectid()].getFunction2_value() / 100 + "气加"
										+ can.role[use_role].getMaxQi()
										* item[select_list.getSelectid()].getFunction3_value() / 100;
							}
							can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
						}
					}
					break;
				}
				break;
			}
			break;
		case book: // 剑谱
			switch (item[select_list.getSelectid()].getType()) {
			// Type 7 in this tab grants the skill named by getOpen_tactics and reports that
			// skill's name.
			case 7: // 阵法
				can.role[use_role].addSkill(item[select_list.getSelectid()].getOpen_tactics());
				strTip = can.role[use_role].getName() + "开启阵法"
						+ can.role[use_role].getSkillOfIndex(item[select_list.getSelectid()].getOpen_tactics()).getName();
				can.pack.useItem(item[select_list.getSelectid()].getIndex(), 1);
				break;
			}
			break;
		}
	}

	// 出售道具
	public void sellItem() {
		// Non-stacking entries (overlying number 1) are removed as that exact Item; stackable ones
		// remove sellnum units by index.
		if (select_list == null)
			return;
		if (item[select_list.getSelectid()].getOverlying_Num() == 1) {
			can.pack.useItem(item[select_list.getSelectid()]);
		} else {
			can.pack.useItem(item[select_list.getSelectid()].getIndex(), sellnum);
		}
		// Proceeds are sellnum times the unit pay, e.g. 3 × 40 = 120, which is credited and
		// reported in strTip.
		int money = sellnum * item[select_list.getSelectid()].getPay();
		can.addMoney(money);
		strTip = "售出" + money + "钱";
	}

	@Override
	public void keyok(List list) {
		// Receives confirmations from either list, since both were built with this object as
		// listener. For the grid it repeats the keyboard confirm rules of the current mode and
		// tab; for the role popup it applies the item to the chosen member.
		if (list == select_list) {
			if (mode == LOOK) {
				if (item != null) {
					if (item.length > select_list.getSelectid()) {
						switch (state) {
						case goods: // 物品
							if (item[select_list.getSelectid()].getFunction1() == 27
									|| item[select_list.getSelectid()].getType() == 8
									|| item[select_list.getSelectid()].getType() == 11
									|| item[select_list.getSelectid()].getType() == 10
									|| item[select_list.getSelectid()].getType() == 15) {
								can.addMessage("当前无法使用");
							} else {
								// Range 2 items are applied immediately with the popup's current
								// selection; everything else opens the role popup.
								if (item[select_list.getSelectid()].getRange() == 2) {
									Item_use_method(can.row[role_list.getSelectid()]);
									can.addMessage(strTip);
									// 更新包裹
									switch (state_select) {
									case 0: // 物品
										findpack(22);
										break;
									case 1: // 装备
										findpack(16);
										break;
									case 2: // 剑谱
										findpack(24);
										break;
									case 3: // 药材
										findpack(21);
										break;
									case 4: // 任务
										findpack(8);
										break;
									}
									// 更新物品信息
									if (item != null) {
										if (item.length > select_list.getSelectid()) {
											connectInfo(select_list.getSelectid());
										}
									}
								} else {
									// 剩下的都进行人物选择
									if (480 - select_list.getFspx_x() < 100) {
										role_list.setListPos(select_list.getFspx_x() - 110, select_list.getFspx_y());
									} else {
										role_list.setListPos(select_list.getFspx_x(), select_list.getFspx_y());
									}
									role_list.setFocus(true);
								}
							}
							break;
						case equip: // 装备
							// Each party member passing haveExclusive gets the item through upArm.
							String message = "无角色符合装备条件";
							for (int i = 0; i < can.role_max; i++)
								if (item[select_list.getSelectid()].haveExclusive(can.role[can.row[i]])) {
									can.role[can.row[i]].upArm(item[select_list.getSelectid()], true);
									message = "装备成功";
								}
							can.addMessage(message);
							// 装备后重新更新包裹
							switch (state_select) {
							case 0: // 物品
								findpack(22);
								break;
							case 1: // 装备
								findpack(16);
								break;
							case 2: // 剑谱
								findpack(24);
								break;
							case 3: // 药材
								findpack(21);
								break;
							case 4: // 任务
								findpack(8);
								break;
							}
							// 更新物品信息
							if (item != null) {
								if (item.length > select_list.getSelectid()) {
									connectInfo(select_list.getSelectid());
								}
							}
							break;
						case book: // 剑谱
							if (item[select_list.getSelectid()].getFunction1() == 27
									|| item[select_list.getSelectid()].getType() == 8
									|| item[select_list.getSelectid()].getType() == 11
									|| item[select_list.getSelectid()].getType() == 10
									|| item[select_list.getSelectid()].getType() == 15) {
								can.addMessage("当前无法使用");
							} else {
								// 剩下的都进行人物选择
								if (480 - select_list.getFspx_x() < 100) {
									role_list.setListPos(select_list.getFspx_x() - 110, select_list.getFspx_y());
								} else {
									role_list.setListPos(select_list.getFspx_x(), select_list.getFspx_y());
								}
								role_list.setFocus(true);
							}
							break;
						case materials: // 药材
							can.addMessage("请在炼器界面进行使用");
							break;
						case mission: // 任务
							if (item[select_list.getSelectid()].getFunction1() == 27
									|| item[select_list.getSelectid()].getType() == 8
									|| item[select_list.getSelectid()].getType() == 11
									|| item[select_list.getSelectid()].getType() == 10
									|| item[select_list.getSelectid()].getType() == 15) {
								can.addMessage("当前无法使用");
							}
							break;
						}
					}
				}
			} else if (mode == PackageUI.SELL) { // 出售物品模式
				// 类型为8的物品不可出售，装备直接售出
				if (item != null) {
					if (item.length > select_list.getSelectid()) {
						switch (state) {
						case goods: // 物品
							if (item[select_list.getSelectid()].getType() == 8) {
								can.addMessage("该物品不可出售");
							} else {
								issell = true;
								sellnum = 1;
							}
							break;
						case equip: // 装备
							sellItem();
							can.addMessage(strTip);
							// 重新获得物品信息，刷新包裹列表
							findpack(16);
							if (item != null) {
								if (item.length > select_list.getSelectid()) {
									connectInfo(select_list.getSelectid());
								}
							}
							break;
						case book: // 剑谱
							issell = true;
							sellnum = 1;
							break;
						case materials: // 药材
							issell = true;
							sellnum = 1;
							break;
						case mission: // 任务
							if (item[select_list.getSelectid()].getType() == 8) {
								can.addMessage("该物品不可出售");
							} else {
								issell = true;
								sellnum = 1;
							}
							break;
						}
					}
				}
			}
		} else if (list == role_list) {
			// Popup entries are row values, so the selection goes through can.row to a role index;
			// the tab is reloaded and the popup closed before the description is refreshed.
			Item_use_method(can.row[role_list.getSelectid()]);
			can.addMessage(strTip);
			// 使用后刷新包裹
			switch (state_select) {
			case 0: // 物品
				findpack(22);
				break;
			case 1: // 装备
				findpack(16);
				break;
			case 2: // 剑谱
				findpack(24);
				break;
			case 3: // 药材
				findpack(21);
				break;
			case 4: // 任务
				findpack(8);
				break;
			}
			// 关闭角色列表
			role_list.setFocus(false);
			if (item != null) {
				if (item.length > select_list.getSelectid()) {
					connectInfo(select_list.getSelectid());
				}
			}
		}
	}
}
