/*
 * Runs the post-battle award screen as a small state machine: hero experience pages, then a money
 * and item page, then DEAD. startAward collects the surviving heroes who gained experience and
 * picks the first state. control, called once per tick, moves each hero panel from its run phase
 * to its show phase and changes page when the confirm key is pressed. paint draws the four shared
 * panels and, in MONEYAWARD, the money and item list. Layout rectangles are read once in the
 * constructor from collision boxes of sprite actions 44 to 46. free releases everything, so the
 * instance cannot be used afterwards.
 */
package terry;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.HumanHero;
import main.ImgFont;
import main.Item;
import main.Rect;
import main.SpriteX;
import main.can;

class AwardUI {
	private AwardHuman[] awardHumanArray;
	/**
	 * Four reusable hero panels: indices 0 and 1 form the first page, and 2 and 3 the second.
	 */
	private SingleHumanAwardUiNew[] singleAwardUiArray = new SingleHumanAwardUiNew[4];
	private Item[] itemArray;
	private int[] itemNumArray;
	private int awardMoney;
	public static final int LEVELAWARDONE = 0, LEVELAWARDTWO = 1;
	public static final int MONEYAWARD = 2;
	public static final int DEAD = 3;
	/**
	 * Starts as DEAD, so isFinish reports true until startAward runs.
	 */
	private int state = DEAD;
	/**
	 * Index of the first item row shown on the money page; each confirm press moves it forward by
	 * sumOfItemFrame.
	 */
	private int startItemPaint;
	private BasicSprite spxUi = new BasicSprite(BattleUI.getSpxUI());
	private BasicSprite spxBackGound = new BasicSprite(BattleUI.getSpxUiBackGround());
	private Rect rectItem;
	private Rect rectMoneyNumInMoneyItem;
	private Rect rectBackGroundInMoneyItem;
	private Rect rectMoneyNumInMoneyOnly;
	private Rect rectAwardItem;
	private int itemHeight;
	/**
	 * Number of item rows that fit at once, rectItem height divided by row height; for example, dy
	 * 100 with itemHeight 25 gives 4 rows.
	 */
	private int sumOfItemFrame;
	private ImgFont imgFontMoney;
	private boolean isPause;
	private boolean isPackFull;
	/**
	 * Items at an index at or beyond packNum are drawn grey; Integer.MAX_VALUE means every item
	 * fit.
	 */
	private int packNum;
	private static final int COLOR_AWARD_ITEM = 0x83241;

	public AwardUI() {
		for (int i = 0; i < singleAwardUiArray.length; i++) {
			singleAwardUiArray[i] = new SingleHumanAwardUiNew(spxUi, spxBackGound);
		}
		// setActionId is called before each read so that getCollideRect reads boxes from the
		// intended action: 44 gives the item frame, money number and background, 46 gives the
		// money-only number and 45 gives one item row.
		spxUi.setActionId(44);
		rectItem = spxUi.getCollideRect(0);
		spxUi.setActionId(44);
		rectMoneyNumInMoneyItem = spxUi.getCollideRect(1);
		spxUi.setActionId(44);
		rectBackGroundInMoneyItem = spxUi.getCollideRect(2);
		spxUi.setActionId(46);
		rectMoneyNumInMoneyOnly = spxUi.getCollideRect(0);
		spxUi.setActionId(45);
		rectAwardItem = spxUi.getCollideRect(0);
		// The row height comes from BattleUI.spxUi's current frame, not from this class's spxUi
		// wrapper.
		itemHeight = BattleUI.spxUi.getFrameHeight();
		sumOfItemFrame = rectItem.dy / itemHeight;
		// The bitmap font only covers the digits and the characters % : /, which is enough for the
		// money amount.
		if (imgFontMoney == null) {
			imgFontMoney = new ImgFont("0123456789%:/".toCharArray(), 12, 16,
					"/pngL/" + can.getName(0x12000001) + ".png");
		}
	}

	/**
	 * Finds the hero's row in a name-keyed table: column 0 is matched against the name, and
	 * columns 1 and 2 give the sprite and image name ids. Returns null for hero id 4, when no row
	 * matches, or when either id is -1.
	 */
	private SpriteX createHeadSpx(HumanHero human) {
		if (human.getId() != 4) {
			SpriteX headSpx = null;
			int hard_index = can.findData(can.getName(0x2c000000));
			for (int i = 0; i < can.getDateLength(hard_index); i++) {
				if (human.getName().equals(can.getString(hard_index, i, 0))) {
					int spxndex = can.getData(hard_index, i, 1);
					int imgindex = can.getData(hard_index, i, 2);
					if (spxndex != -1 && imgindex != -1) {
						headSpx = new SpriteX(can.loadSprCach("/sprite/"
								+ can.getName(spxndex) + ".sprite"), can
								.loadImageCach("/pngL/"
										+ can.getName(imgindex) + ".png"));
						headSpx.setAction(0, true);
					}
					break;
				}
			}
			return headSpx;
		}
		return null;
	}

	public void startAward(int[] expArray, Item[] itemArray, int[] itemNumArray, int money, int packNum) {
		this.itemArray = itemArray;
		this.itemNumArray = itemNumArray;
		awardMoney = money;
		// Any packNum other than Integer.MAX_VALUE marks the pack as full, which triggers a
		// one-time notice on the money page.
		isPackFull = packNum != Integer.MAX_VALUE;
		this.packNum = packNum;
		// This must run before the state is chosen, because it sets awardHumanArray, and a null
		// result skips straight to the money page.
		calGetExpHeroAll(expArray);
		if (awardHumanArray != null) {
			setStateLevelAwardOne();
		} else {
			setStateMoneyAward();
		}
		startItemPaint = 0;
	}

	/**
	 * Keeps only slots with a positive gain whose can.row value is not 4 and whose hero is alive.
	 * For example, {10,0,5} with can.row[2]==4 keeps only slot 0. An empty result sets the array
	 * to null rather than to an empty array.
	 */
	private void calGetExpHeroAll(int[] addExpArray) {
		Vector tempVector = new Vector(can.role_max);
		int i;
		for (i = 0; i < addExpArray.length; i++) {
			if (addExpArray[i] > 0 && can.row[i] != 4) {
				HumanHero temp = can.role[can.row[i]];
				if (!temp.getDead()) {
					tempVector.addElement(new AwardHuman(temp, addExpArray[i]));
				}
			}
		}
		if (!tempVector.isEmpty()) {
			awardHumanArray = new AwardHuman[tempVector.size()];
			for (i = 0; i < awardHumanArray.length; i++) {
				awardHumanArray[i] = (AwardHuman) tempVector.elementAt(i);
				System.out.println("awradHumanArray[i]=" + i + "," + awardHumanArray[i].hero);
			}
		} else {
			awardHumanArray = null;
		}
	}

	private void setStateLevelAwardOne() {
		state = LEVELAWARDONE;
		int sum = awardHumanArray.length;
		// With a single hero, panel 0 is started with the flag set to true; with two or more,
		// panels 0 and 1 both start with false.
		if (sum == 1) {
			singleAwardUiArray[0].start(LEVELAWARDONE, true, awardHumanArray[0]);
		} else if (sum >= 2) {
			singleAwardUiArray[0].start(LEVELAWARDONE, false, awardHumanArray[0]);
			singleAwardUiArray[1].start(LEVELAWARDTWO, false, awardHumanArray[1]);
		}
	}

	/**
	 * Puts the third hero, and the fourth if present, on panels 2 and 3, and hides the first-page
	 * panels.
	 */
	private void setStateLevelAwardTwo() {
		state = LEVELAWARDTWO;
		int sum = awardHumanArray.length;
		if (sum == 3) {
			singleAwardUiArray[2].start(2, true, awardHumanArray[2]);
		} else if (sum == 4) {
			singleAwardUiArray[2].start(2, false, awardHumanArray[2]);
			singleAwardUiArray[3].start(3, false, awardHumanArray[3]);
		}
		singleAwardUiArray[0].setStateNovisible();
		singleAwardUiArray[1].setStateNovisible();
	}

	private void setStateMoneyAward() {
		state = MONEYAWARD;
		for (int i = 0; i < singleAwardUiArray.length; i++) {
			singleAwardUiArray[i].setStateNovisible();
		}
	}

	public boolean isFinish() {
		return state == DEAD;
	}

	/**
	 * MONEYAWARD pages through items while rows remain past the current window and otherwise ends
	 * on confirm. For example, with 7 items and 3 rows, startItemPaint goes 0 to 3 to 6, and at 6
	 * the sum 6+3 is at least 7, so the next confirm sets DEAD.
	 */
	public void control() {
		switch (state) {
		case MONEYAWARD:
			if (itemArray != null && startItemPaint + sumOfItemFrame < itemArray.length) {
				if (Battle.isKeyStateSure()) {
					startItemPaint += sumOfItemFrame;
				}
			} else {
				if (Battle.isKeyStateSure()) {
					state = DEAD;
				}
			}
			break;
		case LEVELAWARDTWO:
			int sum = awardHumanArray.length;
			if (singleAwardUiArray[2].isStopRun()) {
				singleAwardUiArray[2].setStateShow();
			} else if (sum == 4 && singleAwardUiArray[2].isStopShow() && singleAwardUiArray[3].isStopRun()) {
				singleAwardUiArray[3].setStateShow();
			}
			boolean isStop = true;
			// The page counts as done when each of its panels has either finished showing or is
			// invisible; only then does confirm advance.
			for (int i = 2; i < sum; i++) {
				if (!singleAwardUiArray[i].isStopShow() && !singleAwardUiArray[i].isNovisible()) {
					isStop = false;
				}
			}
			if (isStop) {
				if (Battle.isKeyStateSure()) {
					setStateMoneyAward();
				}
			}
			break;
		case LEVELAWARDONE:
			sum = awardHumanArray.length;
			if (singleAwardUiArray[0].isStopRun()) {
				singleAwardUiArray[0].setStateShow();
			} else {
				if (sum > 1) {
					if (singleAwardUiArray[0].isStopShow() && singleAwardUiArray[1].isStopRun()) {
						singleAwardUiArray[1].setStateShow();
					}
				}
			}
			isStop = true;
			int length = Math.min(2, singleAwardUiArray.length);
			for (int i = 0; i < length; i++) {
				if (!singleAwardUiArray[i].isStopShow() && !singleAwardUiArray[i].isNovisible()) {
					isStop = false;
				}
			}
			if (isStop) {
				if (Battle.isKeyStateSure()) {
					// More than two heroes need the second page; otherwise the screen goes
					// straight to money.
					if (sum > 2) {
						setStateLevelAwardTwo();
					} else {
						setStateMoneyAward();
					}
				}
			}
			break;
		}
		// Panels are ticked after the state logic on every call, whatever the state.
		controlSingleHumanAwardArray();
	}

	public void paint(Graphics g, int offX, int offY) {
		// Panels are painted first so that the money page is drawn over them.
		for (int i = 0; i < singleAwardUiArray.length; i++) {
			singleAwardUiArray[i].paint(g);
		}
		switch (state) {
		case MONEYAWARD:
			paintMoneyAward(g, 0, 0);
			break;
		}
	}

	private void paintMoneyAward(Graphics g, int offX, int offY) {
		if (itemArray != null) {
			if (isPackFull) {
				BattleUI.startPainNoteInTime("包裹满,获得物品失败");
				// The flag is cleared so the full-pack notice starts only once per award.
				isPackFull = false;
			}
			// 画框
			BattleUI.paintRect(rectBackGroundInMoneyItem, 0, 0, 0x104549, g);
			spxBackGound.setActionId(2);
			spxBackGound.draw(g, 0, 0);
			spxUi.setActionId(44);
			spxUi.draw(g, offX, offY);
			// 显示金钱
			g.setColor(0xffffff);
			imgFontMoney.drawYellowString(g, String
					.valueOf(awardMoney), rectMoneyNumInMoneyItem.x,
					rectMoneyNumInMoneyItem.y + 2,
					4, 16);
			// 画物品
			spxUi.setActionId(45);
			// Draws only the visible window of sumOfItemFrame rows, beginning at startItemPaint.
			for (int i = startItemPaint; i < itemArray.length && i < sumOfItemFrame + startItemPaint; i++) {
				int x = rectItem.x + 17;
				int y = rectItem.y;
				// 画物品UI
				BattleUI.paintRect(rectAwardItem, x, itemHeight
						* (i - startItemPaint)
						+ y, COLOR_AWARD_ITEM, g);
				spxUi.setActionId(45);
				spxUi.draw(g, x, itemHeight * (i - startItemPaint) + y);
				x += BattleUI.spxUi.getFrameLeftPos();
				// Text is offset by the frame origin and centred vertically in its row by
				// (itemHeight - font height) / 2.
				y += BattleUI.spxUi.getFrameTopPos()
						+ itemHeight
						* (i - startItemPaint)
						+ (itemHeight - can.bigFont
								.getHeight()) / 2;
				// 画物品名字
				g.setColor(i >= packNum ? 0xababab : 0xffde43);
				g.drawString(itemArray[i].getName(), x
						+ can.bigFont.charWidth('啊'), y, Graphics.TOP | Graphics.LEFT);
				g
						.setColor(0xf9f9);
				// 画物品数量
				g.drawString("x"
						+ itemNumArray[i], rectItem.dx + x
						- can.bigFont.charWidth('啊') * 3, y, Graphics.TOP | Graphics.RIGHT);
			}
		} else {
			// When there are no items, a money-only layout is drawn at fixed screen coordinates.
			g.setColor(0x12434a);
			g.fillRect(70, 412, 344, 8);
			spxBackGound.setActionId(1);
			spxBackGound.draw(g, 40, 216);
			spxUi.setActionId(46);
			spxUi.draw(g, offX, offY);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(awardMoney),
					rectMoneyNumInMoneyOnly.x,
					rectMoneyNumInMoneyOnly.y - 8 + 7, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * This nulls the panels, sprites and rectangles, so control or paint must not be called
	 * afterwards.
	 */
	public void free() {
		freeSingleHumanAwardArray();
		spxUi.free();
		spxUi = null;
		spxBackGound.free();
		spxBackGound = null;
		itemArray = null;
		itemNumArray = null;
		rectAwardItem = null;
		rectBackGroundInMoneyItem = null;
		rectItem = null;
		rectMoneyNumInMoneyItem = null;
		rectMoneyNumInMoneyOnly = null;
		clearAwardHumanArray();
		imgFontMoney.clear();
		imgFontMoney = null;
	}

	private void clearAwardHumanArray() {
		if (awardHumanArray != null) {
			for (int i = 0; i < awardHumanArray.length; i++) {
				awardHumanArray[i].clear();
			}
			awardHumanArray = null;
		}
	}

	private void freeSingleHumanAwardArray() {
		for (int i = 0; i < singleAwardUiArray.length; i++) {
			singleAwardUiArray[i].free();
			singleAwardUiArray[i] = null;
		}
		singleAwardUiArray = null;
	}

	private void controlSingleHumanAwardArray() {
		for (int i = 0; i < singleAwardUiArray.length; i++) {
			singleAwardUiArray[i].control();
		}
	}
}
