/*
 * A battle menu for picking a skill, built on a grid chooser whose first index is one of four
 * skill types and whose second index is a skill within that type. setBattleSkillArray loads the
 * hero's skills and sets up the grid and scroll text, and it must run before Control or paint,
 * since both index battleSkillArray. Control runs once per frame as a state machine: INIT resets
 * and moves to the learning-note state, which shows each newly learned skill one note at a time
 * before switching to RUN. In RUN, touch input picks tabs and rows. A pick ends in FINISH_DONE
 * only when the skill's cost can be paid, while the back arrow ends in FINISH_CANCEL, and the
 * caller reads the outcome through getMainState.
 */
package terry;

import com.jaldevik.SusieClock;
import com.jaldevik.system.SusieRect;

import javax.microedition.lcdui.Graphics;

import main.HumanHero;
import main.Rect;
import main.ScollString;
import main.Skill;
import main.can;

class UiSkill extends UiChooseGrib {
	static final int UI_SKILL_DOWN_BUTTON_X = 0;
	static final int UI_SKILL_DOWN_BUTTON_Y = 0;

	static final int UI_SKILL_DOWN_BUTTON_LENGTH = 144;

	private boolean isDebug = false;

	/**
	 * Four touch regions for the type tabs, each 70 pixels wide and placed side by side from x
	 * 100. The index of the touched region becomes firstKindState, which is the first index into
	 * battleSkillArray.
	 */
	private SusieRect[] rectSkillChooseArray = new SusieRect[] {
			new SusieRect(95 + 5, 100 + 16, 70, 70),
			new SusieRect(95 + 75, 100 + 16, 70, 70),
			new SusieRect(95 + 145, 100 + 16, 70, 70),
			new SusieRect(95 + 215, 100 + 16, 70, 70) };
	public static final int KEY_NULL = 0;

	public static final int MAIN_STATE_INIT = 0;
	public static final int MAIN_STATE_RUN = 1;
	public static final int MAIN_STATE_FINISH_DONE = 2;
	public static final int MAIN_STATE_FINISH_CANCEL = 3;
	public static final int MAIN_STATE_SKIL_LEARNING_NOTE = 4;

	public static final int TYPE_STATE_NORMAL = 0;
	public static final int TYPE_STATE_SPECIAL = 1;
	public static final int TYPE_STATE_UNITED = 2;
	public static final int TYPE_STATE_FORMATION = 3;
	public static final int CHOOSE_UI_SKILL_TYPE_NULL = -1;



	public static final int SUM_OF_TYPE = 4;
	/**
	 * Counts how many learned-skill notes have been started, and it is also the index of the next
	 * entry in newSkillLearningInfo.
	 */
	private int stateSkiLeaNoteClock;
	private int chooseUiSkillType = CHOOSE_UI_SKILL_TYPE_NULL;
	private int mainState;
	private BasicSprite bspxUI;
	private BasicSprite bspxUIBackGround;
	private BasicSprite bspxChooseArrow;
	private Rect rectSkillInfo;
	private ScollString scollString;

	/**
	 * Shared by all instances and used to throttle drag scrolling: a row step happens only when
	 * isEnd() holds, and the clock is then reset.
	 */
	private static SusieClock clock = new SusieClock(5);

	private String[] newSkillLearningInfo;

	private boolean isShowSkillNote;
	private BattleHero humanHero;

	private int keyState = KEY_NULL;
	private BattleSkill[][] battleSkillArray;
	private static final int MAX_LABLE = 3;
	private Battle battle;
	private BattleHero attacker;

	/**
	 * The hero's skill vector is rebuilt only when learning info exists, and this happens before
	 * getBattleSkillArray is read.
	 */
	public void setBattleSkillArray(BattleHero humanHero) {
		this.humanHero = humanHero;
		newSkillLearningInfo = humanHero.getSkillLearningInfo();
		if (newSkillLearningInfo != null) {
			humanHero.createBattleSkillVector();
		}
		isShowSkillNote = false;
		battleSkillArray = humanHero.getBattleSkillArray();
		// Per-type row counts in tab order; for example, lengths 5, 2, 0, 1 give tab 2 no rows.
		int[] secondSumArray = new int[] { battleSkillArray[TYPE_STATE_NORMAL].length,
				battleSkillArray[TYPE_STATE_SPECIAL].length,
				battleSkillArray[TYPE_STATE_UNITED].length,
				battleSkillArray[TYPE_STATE_FORMATION].length };
		init(battleSkillArray.length, secondSumArray, MAX_LABLE);
		updataSkillInfoScroll();
		attacker = battle.getAttacker();
	}

	private BattleSkill getChooseSkill() {
		// Returns null when the grid has no element, so callers must check before calling
		// getSkill.
		return isNullOfElement() ? null : battleSkillArray[firstKindState][getSecondKindState()];
	}

	/**
	 * Returns false for an empty tab or an unknown classify. Classify 0, 1 and 3 first reset the
	 * current skill's damage factor to 1. Classify 2 first calls getUnitRoleArray with the
	 * battle's heroes. Both branches then check whether the attacker can pay the cost.
	 */
	private boolean isSkillUseful() {
		boolean useful = false;
		if (!isNullOfElement()) {
			switch (getChooseSkill().getSkill().getClassify()) {
			case 0:
			case 1:
			case 3:
				getCurrentSkill().setDamageFactor(1);
				if (isComsumeEnough(attacker, getChooseSkill().getSkill())) {
					print("isSkill=true");
					useful = true;
				} else {
					print("isSkill=false");
				}
				break;
			case 2:
				attacker.getUnitRoleArray(battle.getHeroArray());
				if (isComsumeEnough(battle.getAttacker(), getChooseSkill().getSkill())) {
					useful = true;
				}
				break;
			default:
				print("技能类型错误");
				break;
			}
		}
		return useful;
	}

	/**
	 * Returns true unless the consume type names a resource that falls short: 1 checks MP, 2
	 * checks HP, 3 checks qi (the human must be a HumanHero or the cast throws), and 4 checks the
	 * global money; any other type counts as affordable. A shortfall also starts a timed note. For
	 * example, a type 1 cost of 30 with 25 MP gives false plus a note.
	 */
	public boolean isComsumeEnough(BattleHero _attacker, Skill skill) {
		boolean result = true;
		int consumeValue = skill.getConsumeValue();

		switch (skill.getConsumeType()) {
		case 1:
			result = _attacker.getHuman().getMp() >= consumeValue ? true : false;
			if (result == false) {
				BattleUI.startPainNoteInTime("神值不够");
			}
			break;
		case 2:
			result = _attacker.getHuman().getHp() >= consumeValue ? true : false;
			if (result == false) {
				BattleUI.startPainNoteInTime("精值不够");
			}
			break;
		case 3:
			result = ((HumanHero) _attacker.getHuman()).getQi() >= consumeValue ? true : false;
			if (result == false) {
				BattleUI.startPainNoteInTime("气值不够");
			}
			break;
		case 4:
			result = can.money >= consumeValue ? true : false;
			if (result == false) {
				BattleUI.startPainNoteInTime("金钱不够");
			}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Also rewinds the note counter so the learning notes start from the first entry.
	 */
	public void reset() {
		super.reset();
		stateSkiLeaNoteClock = 0;
	}

	/**
	 * In the note state, a pass with no note showing starts the next note and advances the
	 * counter, and a confirm key hides it. Once the counter equals the array length, the info is
	 * cleared here and on the hero, and the state moves to RUN. For example, with two entries:
	 * show entry 0, confirm, show entry 1, confirm, then RUN. The finish states do nothing, and
	 * keyState is cleared so a key lasts one frame.
	 */
	public void Control() {
		switch (mainState) {
		case MAIN_STATE_INIT:
			reset();
			mainState = MAIN_STATE_SKIL_LEARNING_NOTE;
			break;
		case MAIN_STATE_RUN:
			caseMainStateRun();
			break;
		case MAIN_STATE_SKIL_LEARNING_NOTE:
			if (newSkillLearningInfo == null || newSkillLearningInfo.length == 0) {
				mainState = MAIN_STATE_RUN;
				break;
			}
			if (!isShowSkillNote) {
				BattleUI.startPaintNote("习得" + newSkillLearningInfo[stateSkiLeaNoteClock], true);
				isShowSkillNote = true;
				stateSkiLeaNoteClock++;
			} else {
				if (Battle.isKeyStateSure()) {
					BattleUI.finishPaintNote();
					isShowSkillNote = false;
					if (stateSkiLeaNoteClock == newSkillLearningInfo.length) {
						newSkillLearningInfo = null;
						humanHero.resetSkillLearningInfo();
						mainState = MAIN_STATE_RUN;
					}
				}
			}
			break;
		}
		clock.control();
		keyState = KEY_NULL;
	}

	public void setMainState(int mainState) {
		this.mainState = mainState;
	}

	public int getMainState() {
		return this.mainState;
	}

	private void caseMainStateRun() {
		// a locked script step confirms the current skill directly
		if (Battle.isKeyLockAll && Battle.scriptPressedState == 6) {
			if (isSkillUseful()) {
				mainState = MAIN_STATE_FINISH_DONE;
				print("OK_可以使用");
			}
			return;
		}
		// Row i's hit box is the choose frame shifted by x 96 and y (i+1)*70+116, so row 1 sits
		// 256 pixels below the frame's y. A first tap on a row selects it and stores its absolute
		// index for the tab. A tap on the row that is already selected confirms it: under a script
		// lock it only sets stateForScript to 6.
		for (int i = 0; i < drawLastSecondKindState - drawFirstSecondKindState + 1; i++) {
			int x = 96;
			int y = 100 + 16;
			int offX = 0;
			int offY = 0;
			final int locX = x + offX;
			final int locY = (i + 1) * 70 + y + offY;
			if (can.s_touchPressed) {
				if (can.pointerInRect(BattleUI.rectSkillChooseFrame.x + x, BattleUI.rectSkillChooseFrame.y + locY,
						BattleUI.rectSkillChooseFrame.dx, BattleUI.rectSkillChooseFrame.dy)) {
					if (drawChooseSecondKindState != i) {
						drawChooseSecondKindState = i;
						secondKindStateArray[firstKindState] = getSecondKindStateFromDrawChooseState(drawChooseSecondKindState);
						updataSkillInfoScroll();
					} else {
						if(Battle.isKeyLockAll){
							BattleUI.stateForScript = 6;
						}else{
							if (isSkillUseful()) {
								mainState = MAIN_STATE_FINISH_DONE;
							} else {
								print("OK_isKillUseFul()=false");
							}
						}
					}
				}
			}
		}
		// Touching another tab switches the type, resets the row choice through initSecondState,
		// and refreshes the text. Touching the current tab does nothing.
		for (int i = 0; i < rectSkillChooseArray.length; i++) {
			if (can.pointerInRect(rectSkillChooseArray[i])) {
				if (firstKindState != i) {
					firstKindState = i;
					initSecondState(firstKindState);
					updataSkillInfoScroll();
				}
			}
		}
		// A long press inside the item area with a drag beyond the frame height moves one row,
		// gated by the clock. A positive y drag steps forward and a negative one steps back.
		if (UiItem.allItemRect.inside(can.s_longPressed_x, can.s_longPressed_y)) {
			if (can.s_touchDrag_y > BattleUI.rectSkillChooseFrame.dy) {
				if (clock.isEnd()) {
					clock.reset();
					secondKindStateStepAdd();
					updataSkillInfoScroll();
				}
			} else {
				if (can.s_touchDrag_y < -BattleUI.rectSkillChooseFrame.dy) {
					if (clock.isEnd()) {
						clock.reset();
						secondKindStateStepReduce();
						updataSkillInfoScroll();
					}
				}
			}
		}
		if (can.s_touchPressed) {
			if (can.pointerInRect(UiItem.upRect)) {
				secondKindStateStepAdd();
				updataSkillInfoScroll();
			} else {
				if (can.pointerInRect(UiItem.downRect)) {
					secondKindStateStepReduce();
					updataSkillInfoScroll();
				}
			}
		}
		// The back arrow cancels only when input is not script-locked.
		if(!Battle.isKeyLockAll){
			if (can.isPressedRightArrow()) {
				mainState = MAIN_STATE_FINISH_CANCEL;
			}
		}
	}

	@Deprecated
	private void caseMainStateRunOld() {
		switch (keyState) {
		case -6:
		case -5:
		case '5':
			print("OK");
			if (isSkillUseful()) {
				mainState = MAIN_STATE_FINISH_DONE;
				print("OK_可以使用");
			} else {
				print("OK_isKillUseFul()=false");
			}
			break;
		case -7:
			mainState = MAIN_STATE_FINISH_CANCEL;
			break;
		case -1:
		case '2':
			secondKindStateStepReduce();
			updataSkillInfoScroll();
			break;
		case -2:
		case '8':
			secondKindStateStepAdd();
			updataSkillInfoScroll();
			break;
		case -3:
		case '4':
			firstKindStateStepReduce();
			updataSkillInfoScroll();
			break;
		case -4:
		case '6':
			firstKindStateStepAdd();
			updataSkillInfoScroll();
			break;
		}

	}

	/**
	 * Draws only in RUN and the note state, so the finish states draw nothing. The tab highlight
	 * uses firstKindState as its frame.
	 */
	public void paint(Graphics g) {
		if (mainState == MAIN_STATE_RUN || mainState == MAIN_STATE_SKIL_LEARNING_NOTE) {
			BattleUI.paintRect(BattleUI.rectBackSkillItemHead, 0, 0, 0x1496D, g);
			BattleUI.paintRect(BattleUI.rectBackSkillItemTail, 0, 0, 0x83241, g);
			bspxUIBackGround.setActionId(0);
			bspxUIBackGround.draw(g, 0, 0);
			bspxUI.setActionId(23);
			bspxUI.draw(g, 0, 0);
			paintSrcollDownButton(g, 0, 0);
			bspxUI.setActionId(15);
			bspxUI.setFirstFrame(firstKindState);
			bspxUI.draw(g, 0, 0);
			paintAllSkillInfo(g, 96, 100 + 16);
		}
	}

	/**
	 * The thumb offset is the scroll percentage of 144 pixels, so 50 gives 72 pixels down. A value
	 * below 0 hides it.
	 */
	private void paintSrcollDownButton(Graphics g, int x, int y) {
		if (getSecondKindScollRatePercent() > -1) {
			int length = getSecondKindScollRatePercent() * UI_SKILL_DOWN_BUTTON_LENGTH / 100;
			bspxUI.setActionId(25);
			bspxUI.draw(g, x + UI_SKILL_DOWN_BUTTON_X, y + UI_SKILL_DOWN_BUTTON_Y + length);
		}
	}

	/**
	 * Row i shows skill drawFirstSecondKindState + i. The selected row is shifted 6 pixels left
	 * and drawn with white text and the highlight colour, while the other rows use grey text.
	 */
	private void paintAllSkillInfo(Graphics g, int x, int y) {
		if (isNullOfElement()) {
			return;
		}
		bspxUI.setActionId(28);
		for (int i = 0; i < drawLastSecondKindState - drawFirstSecondKindState + 1; i++) {
			int offX = 0;
			int offY = 0;
			int fontColor;
			final int locX;
			final int locY;
			if (i == drawChooseSecondKindState) {
				offX = -6;
				bspxUI.setFirstFrame(1);
				fontColor = 0xFFFFFF;
				locX = x + offX;
				locY = (i + 1) * 70 + y + offY;
				BattleUI.paintRect(BattleUI.rectSkillChooseFrame, locX, locY, 0x1496D, g);
			} else {
				bspxUI.setFirstFrame(0);
				fontColor = 0xababab;
				locX = x + offX;
				locY = (i + 1) * 70 + y + offY;
				BattleUI.paintRect(BattleUI.rectSkillChooseFrame, locX, locY, 0x83241, g);
			}
			bspxUI.draw(g, locX, locY);
			Skill skill = battleSkillArray[firstKindState][drawFirstSecondKindState + i].getSkill();
			if (i == drawChooseSecondKindState) {
				paintChooseSkillInfo(skill, rectSkillInfo.x, rectSkillInfo.y, g);
			}
			g.setColor(fontColor);
			paintSingleInfo(skill, locX, locY, g);
		}
	}

	/**
	 * The name is centred in a 60-pixel band as (60 - fontHeight) >> 1, since minus binds tighter
	 * than shift; a 24-pixel font gives 18. The cost, with its suffix looked up by consume type,
	 * is drawn at x+272 except for type 4.
	 */
	private void paintSingleInfo(Skill skill, int x, int y, Graphics g) {
		String name = "";
		name += " " + skill.getName();
		can.draw5800String(g, name, x + 0, y + (60 - can.bigFont.getHeight() >> 1), 16, 4);
		if (skill.getConsumeType() != 4) {
			can.draw5800String(g, skill.getConsumeValue() + Battle.SKILL_CONSUME_TYPE[skill.getConsumeType()],
					x + 272 + 0, y + (60 - can.bigFont.getHeight() >> 1), 8, 16);
		}
	}

	/**
	 * Paints the scroll text and then advances it, so it only moves on frames where the selected
	 * row is drawn.
	 */
	private void paintChooseSkillInfo(Skill skill, int x, int y, Graphics g) {
		if (getChooseSkill() == null) {
			return;
		}
		scollString.paint(g);
		scollString.Control();
	}

	private void updataSkillInfoScroll() {
		if (getChooseSkill() != null) {
			Skill skill = getChooseSkill().getSkill();
			String s;
			if (skill.getClassify() == 1) {
				s = "仙术等级 " + skill.getLevel();
				if (skill.getLevel() == 3) {
					System.out.println(skill.getLevel() + "," + "lve=" + skill.getMaxLevel());
				}
				if (skill.getLevel() >= skill.getMaxLevel()) {
					s += "\n此仙术已满级";
				} else {
					s += "\n修炼次数 " + skill.getCurrentLevelExp() + "/" + skill.getExp(skill.getLevel());
				}
				scollString.changeString(0, s, 0xffffff);
			} else {
				scollString.changeString(0, "", 0xFFCC42);
			}
			s = skill.getInfomation();
			scollString.changeString(1, s, 0xFFCC42);
		}
	}

	/**
	 * Nothing recreates the sprites or the scroll text, so painting in RUN after this would
	 * dereference null.
	 */
	public void free() {
		bspxUI = null;
		bspxUIBackGround = null;
		bspxChooseArrow = null;
		scollString = null;
		rectSkillInfo = null;
		battleSkillArray = null;
	}

	public void setKeyState(int keyState) {
		this.keyState = keyState;
	}

	public void keyReleased(int k) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void keyPressed(int k) {
	}

	/**
	 * Starts in FINISH_DONE, so the menu stays idle until a caller sets INIT. The info rect is
	 * collide rect 0 of action 23, the same frame that paint draws.
	 */
	public UiSkill(Battle battle) {
		this.battle = battle;
		attacker = battle.getAttacker();
		mainState = MAIN_STATE_FINISH_DONE;
		bspxUI = new BasicSprite();
		bspxUI.setSpr(BattleUI.spxUi);
		bspxUI.setVisible(true);
		this.bspxUIBackGround = new BasicSprite();
		this.bspxUIBackGround.setSpr(BattleUI.spxUiBackGround);
		this.bspxUIBackGround.setVisible(true);
		this.bspxChooseArrow = new BasicSprite();
		this.bspxChooseArrow.setSpr(BattleUI.spxUi);
		this.bspxChooseArrow.setVisible(true);
		this.bspxChooseArrow.setActionId(29);
		this.bspxChooseArrow.setPlayCount(-1);

		bspxUI.setActionId(23);
		rectSkillInfo = bspxUI.getCollideRect(0);
		scollString = new ScollString("", 0xFFDE43, rectSkillInfo.x, rectSkillInfo.y, rectSkillInfo.dx, rectSkillInfo.dy);
		scollString.addString("无道具", 0xffffff);
	}

	public void setChooseSkillType(int chooseSkillType) {
		this.chooseUiSkillType = chooseSkillType;
	}

	/**
	 * Unlike getChooseSkill, this only guards against a null array or an empty tab.
	 */
	public BattleSkill getCurrentSkill() {
		return battleSkillArray == null || battleSkillArray[firstKindState].length == 0 ? null : battleSkillArray[firstKindState][getSecondKindState()];
	}
	
	/**
	 * Output appears only when isDebug is set, and it is false here.
	 */
	private void print(String result) {
		if(isDebug){
			System.out.println("UiSkill:"+result);
		}
	}
}
