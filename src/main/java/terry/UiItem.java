/*
 * Runs the battle item picker. It gathers items from the pack into a flat list, lays them out four
 * per row, shows three rows at a time and lets the player pick one by touch. Control is called
 * each tick and moves mainState from INIT to RUN. In RUN, touches move the selection or the page,
 * and the state becomes FINISH_DONE when an item is confirmed or FINISH_CANCEL when the right
 * arrow is pressed. paint draws the grid from the same chooseX, chooseY and pageStartY fields.
 * Afterwards the caller reads the chosen item or battle effect and may call deleteChoosenItem to
 * use one and rebuild the list.
 */
package terry;

import com.jaldevik.system.SusieRect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.ImgFont;
import main.Item;
import main.Rect;
import main.ScollString;
import main.SpriteX;
import main.can;

class UiItem {
	/**
	 * Pairs a pack item with its count and with the battle effect made for it when the list is
	 * built.
	 */
	private class ItemPlus {
		private Item				item;
		private int					sum;
		private BattleItem			battleEffect;

		public ItemPlus(Item item, int sum, Battle battle) {
			this.item = item;
			this.sum = sum;
			System.out.println("itme=" + item.getName());
			// Uses the outer effectGroup, which its field initializer sets before the UiItem
			// constructor body calls calItemArray.
			battleEffect = effectGroup.createBattleItem(item, battle);
		}

		public void free() {
			item = null;
			battleEffect = null;
		}
	}

	static final String				IMG_FONT_5X7_SRC_IMG			= "/pngL/" +can.getName(301989893)+".png";
	static final String				IMG_FONT_5X7_STRING				= "0123456789";
	/**
	 * Static and created lazily, so every UiItem shares it; free clears it and the next
	 * constructor builds it again.
	 */
	static ImgFont					imgFont5x7;
	static boolean					isDebug							= false;

	public static final int			KEY_NULL						= 0;

	private static final int		GRID_START_X					= 108;
	private static final int		GRID_START_Y					= 188;
	private static final int		GRID_IMG_WIDTH					= 40;
	private static final int		GRID_IMG_HEIGHT					= 40;
	private static final int		INTEVAL							= 31;
	private static final int		CHOOSE_SCREEN_WIDTH				= 255;
	private static final int		CHOOSE_SCREEN_HEIGHT			= 255;

	private static final int		PAGE_SUM_ROW					= 3;
	private static final int		PAGE_SUM_COLUMN					= 4;
	static final int				UI_SKILL_DOWN_BUTTON_X			= 0;
	static final int				UI_SKILL_DOWN_BUTTON_Y			= 0;
	static final int				UI_SKILL_DOWN_BUTTON_LENGTH		= 144;

	static SusieRect				allItemRect						= new SusieRect(GRID_START_X, GRID_START_Y, 295, 255);
	/**
	 * Touch areas for paging: touching upRect moves the selection down one row and downRect moves
	 * it up, as caseMainStateRun shows.
	 */
	static SusieRect				downRect						= new SusieRect(363, 188, 50, 85);
	static SusieRect				upRect							= new SusieRect(363, 315, 50, 85);


	private int						chooseX;
	private int						chooseY;
	private ItemPlus[]				itemPlusArray;
	/**
	 * Flat list index of the selection, chooseX + chooseY * 4.
	 */
	private int						chooseItemArrayIndex			= 0;
	/**
	 * First data row shown on the three-row page.
	 */
	private int						pageStartY;

	/**
	 * Number of data rows, and the number of items in the last row (4 when that row is full).
	 */
	private int						currentSumRow;
	private int						currentSumColumn;

	private int						keyState						= KEY_NULL;

	/**
	 * 字体X偏移
	 */
	private int						kw								= 25;
	/**
	 * 字体Y偏移
	 */
	private int						kh								= 25;
	private boolean					isVisible						= false;

	public static final int			MAIN_STATE_INIT					= 0;
	public static final int			MAIN_STATE_RUN					= 1;
	public static final int			MAIN_STATE_FINISH_DONE			= 2;
	public static final int			MAIN_STATE_FINISH_CANCEL		= 3;

	/**
	 * Starts finished, so Control does nothing until a caller sets MAIN_STATE_INIT.
	 */
	private int						mainState						= MAIN_STATE_FINISH_DONE;
	private BasicSprite				bspxUI;
	private BasicSprite				bspxUIBackGround;
	private BasicSprite				bspxChooseGrid;
	private Rect					rectSkillInfo;
	private ScollString				scollString;
	private Image					gridImg;
	private Battle					battle;
	private BattleItemEffectGroup	effectGroup						= new BattleItemEffectGroup();

	public UiItem(Battle battle) {
		this.battle = battle;
		calItemArray();
		reset();
		bspxUI = new BasicSprite(BattleUI.spxUi);
		bspxUIBackGround = new BasicSprite(BattleUI.spxUiBackGround);
		bspxChooseGrid = new BasicSprite(BattleUI.spxUi);

		bspxChooseGrid.setActionId(47);
		bspxChooseGrid.setPlayCount(-1);
		bspxUI.setActionId(23);
		rectSkillInfo = bspxUI.getCollideRect(0);
		scollString = new ScollString("", 0x00ffde43, rectSkillInfo.x, rectSkillInfo.y, rectSkillInfo.dx, rectSkillInfo.dy);
		scollString.addString("无道具", 0x00ffffff);
		gridImg = can.loadImageCach("/pngL/" +can.getName(301989888)+".png");
		if (imgFont5x7 == null) {
			imgFont5x7 = new ImgFont(IMG_FONT_5X7_STRING.toCharArray(), 10, 14, IMG_FONT_5X7_SRC_IMG);
		}
		// Sprite shared through can; it is created only when absent and is released in free.
		if (can.drug_hideweapons_spx == null) {
			can.drug_hideweapons_spx = new SpriteX(can.loadSprCach("/sprite/" +can.getName(16777238)+".sprite"), can.loadImageCach("/pngL/" +can.getName(33554469)+".png"));
		}
	}

	private void calItemArray() {
		// Each category gives rows of {Item, Integer count}, or null, which is treated as length
		// 0.
		Object[][] tempObjectChanggui = can.pack.getItem(9);
		Object[][] tempObjectTeshu = can.pack.getItem(10);
		Object[][] tempObjectAnqi = can.pack.getItem(11);
		int changguiLength;
		if (tempObjectChanggui == null) {
			changguiLength = 0;
		} else {
			changguiLength = tempObjectChanggui.length;
		}
		int teshuLength;
		if (tempObjectTeshu == null) {
			teshuLength = 0;
		} else {
			teshuLength = tempObjectTeshu.length;
		}
		int anqiLength;
		if (tempObjectAnqi == null) {
			anqiLength = 0;
		} else {
			anqiLength = tempObjectAnqi.length;
		}

		Vector<ItemPlus> vec = new Vector<ItemPlus>(10, 2);
		// Walks the three categories as one range. With lengths 3, 2 and 1, i 0-2 reads the first
		// category, 3-4 the second at i - 3, and 5 the third at i - 5.
		for (int i = 0; i < changguiLength + teshuLength + anqiLength; i++) {
			if (i < changguiLength) {
				// Items in the first category whose getFunction1 is 30 to 34 are left out of the
				// picker.
				if (((Item) tempObjectChanggui[i][0]).getFunction1() != 34
						&& ((Item) tempObjectChanggui[i][0]).getFunction1() != 32
						&& ((Item) tempObjectChanggui[i][0]).getFunction1() != 33
						&& ((Item) tempObjectChanggui[i][0]).getFunction1() != 31
						&& ((Item) tempObjectChanggui[i][0]).getFunction1() != 30) {
					vec.addElement(new ItemPlus((Item) tempObjectChanggui[i][0],
							((Integer) tempObjectChanggui[i][1]).intValue(),
							battle));
				}

			} else if (i < changguiLength + teshuLength) {
				vec.addElement(new ItemPlus((Item) tempObjectTeshu[i - changguiLength][0],
						((Integer) tempObjectTeshu[i - changguiLength][1]).intValue(),
						battle));

			} else {
				vec.addElement(new ItemPlus((Item) tempObjectAnqi[i - changguiLength - teshuLength][0],
						((Integer) tempObjectAnqi[i - changguiLength - teshuLength][1]).intValue(),
						battle));

			}
		}
		// Copied into an array so the grid index math can address items directly; the row and
		// column counts follow from its length.
		itemPlusArray = new ItemPlus[vec.size()];
		for (int i = 0; i < itemPlusArray.length; i++) {
			itemPlusArray[i] = vec.elementAt(i);
		}
		initCurentMaxRowColumn(itemPlusArray.length);
	}

	private void drawItemName(Graphics g, Item i, int x, int y) {
		if (i != null) {

			String str = i.getName();
			// If the name would run past x = 480, it is right-aligned to end at 480 instead. The
			// black box behind it covers the grid.
			if (kw + x > 480 - can.bigFont.stringWidth(str)) {
				g.setColor(0x000000);
				g.fillRect(480 - can.bigFont.stringWidth(str), kh + y, can.bigFont.stringWidth(str), can.getFontHeight());
				g.setColor(0x00ffffff);
				g.drawString(str, 480 - can.bigFont.stringWidth(str), kh + y, 0);
			} else {
				g.setColor(0x000000);
				g.fillRect(kw + x, kh + y, can.bigFont.stringWidth(str), can.getFontHeight());
				g.setColor(0x00ffffff);
				g.drawString(str, kw + x, kh + y, 0);
			}
		}
	}

	private void initCurentMaxRowColumn(int sum) {
		// Rows are the ceiling of sum / 4. 10 items give 2 full rows plus 2 left over, so 3 rows
		// with 2 in the last; 8 items give 2 rows with 4 in the last; 0 items give 0 rows.
		currentSumRow = Math.max(0, sum / 4);
		currentSumColumn = sum - currentSumRow * 4;
		if (currentSumColumn == 0) {
			currentSumColumn = 4;
		} else {
			currentSumRow++;
		}
		print("sum=" + sum);
		print("currentSumRow=" + currentSumRow);
		print("currentSumColumn=" + currentSumColumn);
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void reset() {
		chooseX = 0;
		chooseY = 0;
		pageStartY = 0;
	}

	public void Control() {
		switch (mainState) {
			case MAIN_STATE_INIT:
				reset();
				mainState = MAIN_STATE_RUN;
				isVisible = true;
				updataItemInfoScroll();

				break;
			case MAIN_STATE_RUN:
				caseMainStateRun();
				refreshItemNum();
				playGridAni();
				break;
			default:
				break;
		}
		// A key set with setKeyState lasts for only one Control call.
		keyState = KEY_NULL;
	}

	private void refreshItemNum() {
	}

	public void setMainState(int st) {
		mainState = st;
	}

	public int getMainState() {
		return mainState;
	}

	private void caseMainStateRun() {
		// Recomputed each tick from chooseX and chooseY, so a touch is compared against the
		// current selection.
		chooseItemArrayIndex = chooseX + chooseY * PAGE_SUM_COLUMN;
		int pageEndY = pageStartY + PAGE_SUM_ROW - 1;
		// Clips the page to the last data row when fewer than three rows remain.
		if (pageEndY > currentSumRow - 1) {
			pageEndY = currentSumRow - 1;
		}
		for (int r = 0; r <= pageEndY - pageStartY; r++) {
			int tempC;
			// The last data row holds only currentSumColumn items, so fewer cells are hit-tested
			// there.
			if (r == currentSumRow - pageStartY - 1) {
				tempC = currentSumColumn - 1;
			} else {
				tempC = PAGE_SUM_COLUMN - 1;
			}
			for (int c = 0; c <= tempC; c++) {
				int index = ((pageStartY + r) * PAGE_SUM_COLUMN) + c;
				if (index < itemPlusArray.length) {
					if (can.s_touchPressed) {
						// A touch on the item that is already selected confirms it; a touch on
						// another item selects that item and refreshes the info text.
						if (can.pointerInRect(itemPlusArray[index].item.touchRect)) {
							if (chooseItemArrayIndex == index) {
								if (isCurrentHasItem()) {//有物品才能确认
									mainState = MAIN_STATE_FINISH_DONE;
									isVisible = false;
								}
							} else {
								chooseItemArrayIndex = index;
								calChooseXYFromIndex(chooseItemArrayIndex);
								updataItemInfoScroll();
							}
							// Ends only this row's column loop; the row loop goes on.
							break;
						}
					}
				}

			}
		}
		if (can.s_touchPressed) {
			if (can.pointerInRect(upRect)) {
				// Touching upRect raises chooseY and may scroll the page down; downRect does the
				// reverse.
				rowKindStateStepAdd();
				updataItemInfoScroll();
			} else if (can.pointerInRect(downRect)) {
				rowKindStateStepReduce();
				updataItemInfoScroll();
			}
		}
		// The right arrow closes the picker without choosing.
		if (can.isPressedRightArrow()) {
			mainState = MAIN_STATE_FINISH_CANCEL;
			isVisible = false;
		}
	}

	@Deprecated
	private void caseMainStateRunOld() {
		switch (keyState) {
			case -7://右箭头
				mainState = MAIN_STATE_FINISH_CANCEL;
				isVisible = false;
				break;
			case -6://中间键
			case -5://中间键
			case 53:
				if (isCurrentHasItem()) {//有物品才能确认
					mainState = MAIN_STATE_FINISH_DONE;
					isVisible = false;
				}
				break;
			case -3://左箭头
			case 52:
				columnKindStateStepReduce();
				updataItemInfoScroll();
				break;

			case -4://右箭头
			case 54:
				columnKindStateStepAdd();
				updataItemInfoScroll();
				break;
			case -2://下
			case 56:
				rowKindStateStepAdd();
				updataItemInfoScroll();
				break;
			case -1://上
			case 50:
				rowKindStateStepReduce();
				updataItemInfoScroll();
				break;
		}
	}

	private boolean isCurrentHasItem() {
		return getChoosenItem() != null;
	}

	private void columnKindStateStepAdd() {
		chooseX++;
		// Clamps the column to 0..3.
		chooseX = (chooseX == PAGE_SUM_COLUMN) ? PAGE_SUM_COLUMN - 1 : chooseX;
		print("chooseX=" + chooseX);
	}

	private void columnKindStateStepReduce() {
		chooseX--;
		chooseX = (chooseX == -1) ? 0 : chooseX;
		print("chooseX=" + chooseX);
	}

	//滚动到底时,保持最大行,并且pageStartY尽量完全显示到最后一行
	private void rowKindStateStepAdd() {
		chooseY++;
		// chooseY can reach row 2 even with fewer data rows, and getChoosenItem then returns null.
		// With 5 rows, moving from row 2 to 3 passes page end 2, so pageStartY becomes 1.
		chooseY = (chooseY > Math.max(PAGE_SUM_ROW - 1, currentSumRow - 1)) ? chooseY - 1 : chooseY;
		if (pageStartY + PAGE_SUM_ROW - 1 < chooseY) {
			pageStartY = chooseY + 1 - PAGE_SUM_ROW;
		}
		print("chooseY=" + chooseY);
		print("pageStartY=" + pageStartY);
	}

	private void rowKindStateStepReduce() {
		chooseY--;
		chooseY = (chooseY < 0) ? chooseY + 1 : chooseY;
		// Moving above the page top pulls the page up so the selection becomes its first row.
		pageStartY = (pageStartY > chooseY) ? chooseY : pageStartY;
		print("chooseY=" + chooseY);
		print("pageStartY=" + pageStartY);
	}

	public void free() {
		bspxUI = null;
		bspxUIBackGround = null;
		bspxChooseGrid = null;
		scollString = null;
		// Also frees the static font and the sprite held on can; the constructor recreates each
		// one if it is null.
		can.freeImageCach(gridImg, true);
		gridImg = null;
		if (imgFont5x7 != null) {
			imgFont5x7.clear();
			imgFont5x7 = null;
		}
		if (can.drug_hideweapons_spx != null) {
			can.freeSprCach(can.drug_hideweapons_spx, true);
			can.drug_hideweapons_spx = null;
		}
		freeItemPlusArray();
		rectSkillInfo = null;
		// effectGroup is null afterwards, so the item list must not be rebuilt after free.
		effectGroup.freeAll();
		effectGroup = null;
	}

	private void freeItemPlusArray() {
		if (itemPlusArray != null) {
			for (int i = 0; i < itemPlusArray.length; i++) {
				itemPlusArray[i].free();
			}
		}
		itemPlusArray = null;
	}

	public void keyPressed(int k) {

	}

	public void keyReleased(int k) {
	}

	public void paint(Graphics g) {
		if (isVisible) {
			BattleUI.paintRect(BattleUI.rectBackSkillItemHead, 0, 0, 0x1496d, g);
			BattleUI.paintRect(BattleUI.rectBackSkillItemTail, 0, 0, 0x83241, g);

			bspxUIBackGround.setActionId(0);
			bspxUIBackGround.draw(g, 0, 0);
			bspxUI.setActionId(24);
			bspxUI.draw(g, 0, 0);
			// Draw order: background, the 12 empty cells of the page, scroll button, items, then
			// the selection frame, info text and name on top.
			paintAllGrid(GRID_START_X, GRID_START_Y, g);
			paintSrcollDownButton(g, 0, 0);
			paintAllItem(GRID_START_X, GRID_START_Y, g);
			paintGridAni(GRID_START_X, GRID_START_Y, g);
			if (isDebug) {
				g.fillRect(upRect, 0);
				g.fillRect(downRect, 0);
				int pageEndY = pageStartY + PAGE_SUM_ROW - 1;
				if (pageEndY > currentSumRow - 1) {
					pageEndY = currentSumRow - 1;
				}
				for (int r = 0; r <= pageEndY - pageStartY; r++) {
					int tempC;
					tempC = PAGE_SUM_COLUMN - 1;
					for (int c = 0; c <= tempC; c++) {
						int index = ((pageStartY + r) * PAGE_SUM_COLUMN) + c;
						if (index < itemPlusArray.length) {

							g.fillRect(itemPlusArray[index].item.touchRect, 0x0000ff00);
						}
					}
				}

			}
		}
	}

	private void paintGridAni(int offX, int offY, Graphics g) {
		// The selection row is page-relative; the frame sits 4 pixels above and left of the cell.
		bspxChooseGrid.draw(g, getGridX(chooseX, offX) - 4, getGridY(chooseY - pageStartY, offY) - 4);
		paintChooseItemInfo(getChoosenItem(), offX, offY, g);
		drawItemName(g, getChoosenItem(), getGridX(chooseX, offX) - 40, getGridY(chooseY - pageStartY, offY) + 20);
	}

	private void playGridAni() {
		bspxChooseGrid.playAction();
	}

	private void paintAllGrid(int offX, int offY, Graphics g) {
		for (int r = 0; r < PAGE_SUM_ROW; r++) {
			for (int c = 0; c < PAGE_SUM_COLUMN; c++) {
				g.drawImage(gridImg, getGridX(c, offX), getGridY(r, offY), Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	private void paintAllItem(int offX, int offY, Graphics g) {
		int pageEndY = pageStartY + PAGE_SUM_ROW - 1;
		if (pageEndY > currentSumRow - 1) {
			pageEndY = currentSumRow - 1;
		}
		for (int r = 0; r <= pageEndY - pageStartY; r++) {
			int tempC;
			if (r == currentSumRow - pageStartY - 1) {
				tempC = currentSumColumn - 1;
			} else {
				tempC = PAGE_SUM_COLUMN - 1;
			}
			for (int c = 0; c <= tempC; c++) {
				int index = ((pageStartY + r) * PAGE_SUM_COLUMN) + c;
				int x = getGridX(c, offX);
				int y = getGridY(r, offY);
				// r is the page-relative row used for placement, while index uses the absolute row
				// pageStartY + r.
				itemPlusArray[index].item.paint(g, x, y);
				int _itemSum = itemPlusArray[index].sum;
				// The count is drawn right-aligned in the bottom-right corner of the 40 by 40
				// cell.
				imgFont5x7.drawYellowString(g, _itemSum + "", x + GRID_IMG_WIDTH - 2, y + GRID_IMG_HEIGHT - 2, Graphics.RIGHT, 2);
			}
		}
	}

	private void paintChooseItemInfo(Item item, int x, int y, Graphics g) {
		if (item != null) {
			scollString.paint(g);
			// The scroll text advances only while it is painted with an item selected.
			scollString.Control();
		}
	}

	private void updataItemInfoScroll() {
		final Item _item = getChoosenItem();
		if (_item != null) {
			String s = _item.getConnectInfo();
			System.out.println("s1=" + s);
			scollString.changeString(0, s, 0x00ffffff);
			s = _item.getInfo();
			System.out.println("s2=" + s);
			scollString.changeString(1, s, 0x00ffcc42);
		}
	}

	private void paintSrcollDownButton(Graphics g, int x, int y) {
		if (getSecondKindScollRatePercent() > -1) {
			// Maps the percentage onto a 144-pixel track: 50 percent moves the button 72 pixels
			// down.
			final int length = (getSecondKindScollRatePercent() * UI_SKILL_DOWN_BUTTON_LENGTH) / 100;
			bspxUI.setActionId(25);
			bspxUI.draw(g, x + UI_SKILL_DOWN_BUTTON_X, y + UI_SKILL_DOWN_BUTTON_Y + length);
		}
	}

	private int getSecondKindScollRatePercent() {
		// Uses at least 3 rows. With 5 rows, sumRow becomes 4 after the decrement, and chooseY 2
		// gives 50. With 2 rows, sumRow becomes 2, and chooseY 1 gives 50.
		int sumRow = PAGE_SUM_ROW;
		if (currentSumRow > PAGE_SUM_ROW) {
			sumRow = currentSumRow;
		}
		return --sumRow > 0
			? chooseY * 100 / (sumRow)
			: 100;
	}

	private int getGridY(int row, int offY) {
		// Row 1 starts 1 * (40 + 31) = 71 pixels below row 0.
		return row * (GRID_IMG_HEIGHT + INTEVAL) + offY;
	}

	private int getGridX(int column, int offX) {
		return column * (GRID_IMG_WIDTH + INTEVAL) + offX;
	}

	public void setKeyState(int keyState) {
		this.keyState = keyState;
	}

	public void pointerPressed(int x, int y) {

	}

	public void pointerReleased(int x, int y) {

	}

	public BattleItem getChoosenBattleEffect() {
		int index = chooseY * PAGE_SUM_COLUMN + chooseX;
		// Uses the same index as getChoosenItem, which isCurrentHasItem checks against the list
		// length first.
		return isCurrentHasItem() ? itemPlusArray[index].battleEffect : null;
	}

	public Item getChoosenItem() {
		int index = chooseY * PAGE_SUM_COLUMN + chooseX;
		return (index < itemPlusArray.length) ? itemPlusArray[index].item : null;
	}

	public void calChooseXYFromIndex(int index) {
		chooseY = index / PAGE_SUM_COLUMN;
		// Uses chooseItemArrayIndex rather than the argument, so the caller sets that field to the
		// same index first; index 6 gives row 1, column 2.
		chooseX = chooseItemArrayIndex - chooseY * PAGE_SUM_COLUMN;
	}

	public void deleteChoosenItem() {
		print("删除道具");
		final BattleItem chooseBattleItem = getChoosenBattleEffect();
		// The effect is read before freeItemPlusArray drops it. One unit is used from the pack,
		// then the list is rebuilt so counts and emptied entries match the pack. chooseX and
		// chooseY are kept, so if the list shrank, getChoosenItem may return null.
		can.pack.useItem(chooseBattleItem.getItem().getIndex(), 1);
		freeItemPlusArray();
		calItemArray();
	}

	private void useItem(int index) {

	}

	protected void print(String string) {
		if (isDebug) {
			System.out.println("UiItem:" + string);
		}
	}
}
