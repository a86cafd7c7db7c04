/*
 * Drives one combatant in a turn-based battle: a per-tick state machine that plays sprite actions,
 * moves the role out to its targets and back, times skill effects and hit frames, and applies
 * damage, healing, qi, steal, revive and buff effects to targets. control() is called each tick
 * and dispatches on humanState. The attack state runs a second machine on stepState, whose hit
 * frames call setEnemyArrayBeAttacked, which hands the attacker's Function record to each target's
 * setBeAttacked. Buffs live in two parallel vectors, one for the buff objects and one for their
 * round counts, and every add or remove adjusts the human's stats step by step, while
 * AllBuffFactor is rebuilt from the whole list. Several sprites and the special skill effect are
 * static and shared by all instances; the constructor loads them lazily and free() releases them.
 */
package terry;

import com.jaldevik.SusieGame;
import com.jaldevik.system.SusieRect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Human;
import main.HumanEnemy;
import main.HumanHero;
import main.Item;
import main.SpriteX;
import main.can;

abstract class ABattleHumanBasic extends ADrawIndex implements ABattleHumanBasicData {
	/**
	 * Sentinel for clockPaintSkillFont: paintSkillFont never counts this value down, so
	 * setSkillFontVisible keeps the skill name shown until setSkillFontNoVisible sets -1.
	 */
	private static final int COLOCK_FOR_EVER = 10000;
	/**
	 * Length of the zoom countdown before an attack; caseStateAttack maps clockFightWait 10..2 to
	 * zoom indices 0..8 and does not zoom at 1 or 0.
	 */
	protected static final int MAX_CLOCK_FIGHT_WAIT = 10;
	protected static final int MAX_CLOCK_IN_PAINT_SKILLFONT = 20;
	/**
	 * Extra argument passed with every MP number display in this class, unlike the damage and HP
	 * numbers.
	 */
	protected static final int PAUSE_TIME_MP_NUM = 3;
	/**
	 * Dodge result codes; the shown code only ever assigns STATE_JOOK_NONE, in the constructor.
	 */
	private final static int STATE_JOOK_FAILURE = 2;
	private final static int STATE_JOOK_NONE = 0;
	private final static int STATE_JOOK_SUCCESS = 1;
	/**
	 * Static, so one remembered formation buff is shared by every role; addBuff records a clone
	 * here and revive re-applies a fresh clone of it.
	 */
	private static Buff formationBuff;
	private static SpriteX s_formuSpx;
	/**
	 * control() counts clockPaintSpxBattleFont down from this value and hides the font once it
	 * drops below zero, so a battle font stays visible for six control ticks.
	 */
	private final static int s_maxClockSpxBattleFont = 5;
	/**
	 * Shared by all roles: created by the first constructor, driven by caseStepAttack and painted
	 * by every paint call.
	 */
	private static SpecialSkillEffect s_skillEffect;
	private static SpriteX s_spxBlood;
	private static SpriteX s_spxShadow;

	private static Buff[] currentFormuBuffArray = new Buff[2];

	/**
	 * Countdown for the formula sprite; -1 means it is not shown, startFormulaSpx sets it to the
	 * table length and controlFormalaSpx counts it down to -1.
	 */
	private static int s_clockFormulaSpx = -1;
	/**
	 * Vertical offsets that paintFormulaSpx reads at the current clock index; the bounce shrinks
	 * from 8 pixels to 1 as the clock runs down.
	 */
	private static int[] s_LightArray = { 8, -8, 4, -4, 2, -2, 1, -1, 1, -1 };
	private static int s_maxClockFormulaSpx = s_LightArray.length;

	protected SpriteX arrowSpx;
	/**
	 * The role's own side: isBattleAttackOver checks every entry and getUnitRoleArray filters it.
	 */
	protected ABattleHumanBasic[] attackerRoleArray;
	protected int battleLocationType;
	protected int bornX;
	protected int bornY;
	/**
	 * -1 hides the skill name; non-negative values count down once per paintSkillFont call.
	 */
	private int clockPaintSkillFont;
	protected ABattleSkillEffectBasic currentSkillEffect;

	/**
	 * Per-tick displacement set by movePoint and applied by moveHuman; both are zero once a target
	 * point is reached.
	 */
	protected int currentXSpeed, currentYSpeed;

	protected int deadBattleRound;
	protected ABattleHumanBasic[] enemyRoleArray;
	private boolean isFreeze;
	protected int leechValue;
	/**
	 * Frame window in the attack step during which the role is hidden; caseStepReady loads it from
	 * skill data, and it is used only when both ends are non-negative and start is before end.
	 */
	private int noVisibleEndTime;
	private int noVisibleStartTime;
	protected int offX;
	protected int offY;

	/**
	 * Frame window in the attack step during which the battle shakes; it follows the same validity
	 * rule as the hide window.
	 */
	private int shakeEndTime;
	private int shakeStartTime;
	/**
	 * Offsets from enemyRoleArray[0]: the flash pair gives the teleport destination and the move
	 * pair gives the walk destination.
	 */
	protected int sheetFlashOffX, sheetFlashOffY;
	protected int sheetMoveOffX, sheetMoveOffY;
	/**
	 * Speed passed to movePoint when walking out and back.
	 */
	protected int sheetSpeed;
	/**
	 * Hit area built by setBornXY: 70 wide and 140 tall, centred horizontally on the born point,
	 * with its bottom edge at born y.
	 */
	SusieRect touchRect;
	protected int transparent;
	
	/**
	 * buffIndex of the buff whose body sprite is shown now, so removing some other buff leaves
	 * that sprite in place.
	 */
	private int currentBuffBspxBuffId = -1;
	protected boolean isDebug = false;
	/**
	 * Set by nextRoundStart; cleared only through setNewBattleRoundFinish.
	 */
	private	boolean isNewBattleRoundFinish = false;

	/**
	 * Frame counter for the attack step, reset to 0 by initAttackInStep and advanced once per
	 * caseStepAttack call; every skill timing is compared against it.
	 */
	protected int stepAttackFrame = -1;
	/**
	 * False while this role is acting or reacting; isBattleAttackOver needs it true on every role
	 * of both sides.
	 */
	protected boolean isAttackOver = true;
	/**
	 * Zoom countdown that runs before the attack step machine starts; -1 means no wait.
	 */
	protected int clockFightWait = -1;
	/**
	 * Zoom factors applied one per tick during the fight wait: they grow from 0.05, overshoot to
	 * 1.05, then settle at 1.0.
	 */
	float[] zoom = { (float)0.05, (float)0.15,
			(float)0.3, (float)0.5, (float)1.05,(float)0.98, (float)1.01,(float)0.99, (float)1.0 };
    int n = 0;
    


	private int clockPaintSpxBattleFont;
	/**
	 * Body-effect sprites for the active buff, kept one pixel below and above the role's y so they
	 * sort behind and in front of it.
	 */
	private BasicSprite buffHumanBackBspx;//buff immuneBuff dec/inc scDe debuff and ect
	private BasicSprite buffHumanFrontBspx;
	//一些初始化的数据，用来复原
	protected Human human;
	/**
	 * Stats read at construction and written back by free(), which undoes any buff changes still
	 * applied.
	 */
	protected int oldSpeed;
	protected int oldSpeedPercent;
	private int oldWdefPercent;

	protected Battle battle;
	protected SpriteX spx;
	private int height;
	/**
	 * Picks the control() handler: 0 stand, 1 attack, 2 hit, 3 dead, 4 revive, 5 dodge, 6 defend,
	 * 7 united-skill helper.
	 */
	protected int humanState;//human state index

	/**
	 * Attack sub-step: -1 ready, 0 walk out, 1 flash out, 2 attack, 3 walk back, 4 flash back;
	 * setIsAttackOver(true) puts it back to -1.
	 */
	protected byte stepState;

	protected DamageNumGroup damageNumInBattle, addHpNumInBattle, addMpNumInBattle;
	protected boolean isVisible;
	/**
	 * A negative value loops the action forever, a positive value counts the passes left and stops
	 * on the last frame, and 0 freezes the current frame.
	 */
	private int playCount;
	private boolean isLastFrame;
	private boolean isPlay;
	/**
	 * Set by setActionId so that the next playAction skips one advance and the new action's first
	 * frame is shown.
	 */
	private boolean isSetFrameId;
	/**
	 * Number of rounds started for this role, advanced by nextRoundStart.
	 */
	protected int roleRound;
	
	/**
	 * Three sprites each for skill effects drawn in front of and behind targets; the default
	 * layout uses one per enemy index.
	 */
	protected BasicSprite[] skillFrontSpriteArray;
	protected BasicSprite[] skillBackSpriteArray;
	/**
	 * Effect sprite played on the attacker itself at the skill's attack time.
	 */
	protected BasicSprite skillMySprite;
	/**
	 * Scratch record of what the current action does to each target; setFunctionFromSkill or
	 * setFunctionFromItem fills it, and it is reset when the attack ends.
	 */
	protected Function enemyFunction;
	/**
	 * Parallel lists: entry i of buffRoundVector is the number of rounds buff i has been active,
	 * so every add or remove must change both at the same index.
	 */
	protected Vector buffVector, buffRoundVector;
	/**
	 * Buff totals, rebuilt from the whole buff list by calAllBuffData.
	 */
	protected AllBuffFactor allBuffFactor;
	protected int stateJook;
	private BasicSprite bspxBattleFont;
	/**
	 * Blood splash sprite that each damage hit starts and bspxBloodControl hides when it reaches
	 * its last frame.
	 */
	protected BasicSprite bspxBlood;

	/**
	 * Reads the human's sprite, height and speed and defence stats, and registers every per-role
	 * sprite with the battle's role list. It loads the shared static sprites only if they are
	 * null. After free() has released those statics, the next construction loads them again.
	 */
	public ABattleHumanBasic(Human human, Battle battle) {

		setClockPaintSkillFont(-1);
		clockPaintSpxBattleFont = -1;
		buffHumanBackBspx = new BasicSprite();
		buffHumanFrontBspx = new BasicSprite();
		battle.addAllRoleVector(buffHumanBackBspx);
		battle.addAllRoleVector(buffHumanFrontBspx);
		this.human = human;
		oldSpeed = human.getSpeed();
		oldSpeedPercent = human.getSpeedPercent();
		oldWdefPercent = human.getWdefPercent();
		this.battle = battle;
		spx = human.getSpx();
		height = spx.getFrameHeight();
		resetTransParent();
		// Starts at the origin; setBornXY is what places the role on the field.
		human.setPosition(0, 0);
		setStandState();
		humanState = 0;
		stepState = -1;
		damageNumInBattle = battle.getDamageNum();
		addHpNumInBattle = battle.getAddHpNum();
		addMpNumInBattle = battle.getAddMpNum();
		isVisible = true;
		// Loops the stand action until some action sets a finite count.
		playCount =- 1;
		isLastFrame = false;
		isPlay = true;
		isSetFrameId = false;
		roleRound = 0;

		skillFrontSpriteArray = new BasicSprite[3];
		int m = 0;
		// Each front sprite is registered after the increment, which is why the index is m - 1.
		while (m < skillFrontSpriteArray.length) {
			skillFrontSpriteArray[m] = new BasicSprite();
			skillFrontSpriteArray[m].setVisible(false);
			m++;
			battle.addAllRoleVector(skillFrontSpriteArray[m - 1]);
		}

		skillBackSpriteArray = new BasicSprite[3];
		m = 0;
		while (m < skillBackSpriteArray.length) {
			skillBackSpriteArray[m] = new BasicSprite();
			skillBackSpriteArray[m].setVisible(false);
			battle.addAllRoleVector(skillBackSpriteArray[m]);
			m++;
		}

		skillMySprite = new BasicSprite();
		skillMySprite.setVisible(false);
		battle.addAllRoleVector(skillMySprite);
		enemyFunction = new Function();

		buffVector = new Vector(5, 2);
		buffRoundVector = new Vector(5, 2);
		allBuffFactor = new AllBuffFactor();

		if (s_skillEffect == null) {
			s_skillEffect = new SpecialSkillEffect(battle);
		}

		if (s_formuSpx == null) {
			s_formuSpx = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777344) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554559) + ".png"));
		}
		stateJook = STATE_JOOK_NONE;

		bspxBattleFont = new BasicSprite(battle.getSpxBattleFont());
		if (s_spxBlood == null) {
			s_spxBlood = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777361) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554577) + ".png"));
		}
		bspxBlood = new BasicSprite(s_spxBlood);
		bspxBlood.setVisible(false);
		if (s_spxShadow == null) {
			s_spxShadow = new SpriteX(can.loadSprCach("/sprite/"
					+ can.getName(16777363) + ".sprite"), can
					.loadImageCach("/pngL/" + can.getName(33554579) + ".png"));
		}
	}

	public int getBattleLocationType() {
		return battleLocationType;
	}

	/**
	 * One tick: run the handler for humanState, refresh the depth key and advance the role's own
	 * action. Then keep the buff sprites on the role and advance them, and age the battle font and
	 * blood splash. The buff sprites are placed after the handler, so they follow any move made
	 * this tick.
	 */
	public void control() {
		switch (humanState)
		{
		case 0:
			caseStateStand();
			break;
		case 1:
			caseStateAttack();
			break;
		case 2:
			caseStateBeAttacked();
			break;
		case 3:
			caseStateDead();
			break;
		case 4:
			caseStateRevive();
			break;
		case 5:
			caseStateJook();
			break;
		case 6:
			caseStateDefend();
			break;
		case 7:
			caseStateUniteSkill();
			break;
		}
		calXYInRole();
		playAction();
		buffHumanBackBspx.setXY(human.getX(), human.getY() + 1);
		buffHumanFrontBspx.setXY(human.getX(), human.getY() - 1);
		buffHumanBackBspx.playAction();
		buffHumanFrontBspx.playAction();
		spxBattleFontControl();
		bspxBloodControl();

	}

	/**
	 * Hides the splash once its single pass reaches the last frame; until then it keeps advancing.
	 */
	private void bspxBloodControl() {
		if(bspxBlood.getIsLastFrame()){
			bspxBlood.setVisible(false);
		}else{
			bspxBlood.playAction();
		}
	}

	/**
	 * A helper role in a united skill returns to standing once its magic-attack action finishes.
	 */
	private void caseStateUniteSkill() {
		if (getIsLastFrame()) {
			setStandState();
			setPlayCount( -1);
			humanState = 0;
		}
	}

	private void caseStateDefend() {

	}

	/**
	 * Returns to standing once the dodge action reaches its last frame.
	 */
	private void caseStateJook() {
		if (getIsLastFrame()) {
			resetToStandState();
			isAttackOver = true;
		}
	}

	/**
	 * Shared exit after a dodge: stand pose, looping, state 0 and marked done.
	 */
	private void resetToStandState() {
		setStandState();
		setPlayCount( -1);
		humanState = 0;
		isAttackOver = true;
	}

	/**
	 * Drops every buff whose Buff.isFinish reports done for its round count, then rebuilds the
	 * totals. The index steps back after a removal because both parallel vectors shift left, so
	 * the next buff now sits at i.
	 */
	void buffControl() {
		print("buffcontrol");
		for (int i = 0; i < buffVector.size(); i++) {
			Buff tempBuff = ((Buff) buffVector.elementAt(i));
			if (tempBuff != null) {
				print("buff" + i + ".length=" + getBuffRoundVec(i));
				if (tempBuff.isFinish(getBuffRoundVec(i))) {
					removeBuff(i);
					allBuffFactor.calAllBuffData();
					i--;
				}
			}
		}
	}

	/**
	 * Round count of buff i, read from the parallel vector.
	 */
	private int getBuffRoundVec(int i) {
		return ((Integer) buffRoundVector.elementAt(i)).intValue();
	}

	private void addBuffRoundVec(int value) {
		buffRoundVector.addElement(new Integer(value));
	}

	/**
	 * Replaces the round count by removing it and inserting it again at the same index, which
	 * leaves the vector's size and order unchanged.
	 */
	private void changeBuffRoundVec(int index, int value) {
		buffRoundVector.removeElementAt(index);
		buffRoundVector.insertElementAt(new Integer(value), index);
	}

	/**
	 * A standing role notices death from any source, such as buff damage, on its next tick.
	 */
	private void caseStateStand() {
		if (human.getDead()) {
			setStateDead();
		}
	}

	/**
	 * Same check as the stand handler, for callers outside the tick.
	 */
	void checkIsDead() {
		if (human.getDead()) {
			setStateDead();
		}
	}

	/**
	 * Revival ends when the revive action reaches its last frame; the role is then idle and marked
	 * done.
	 */
	protected void caseStateRevive() {
		if (getIsLastFrame()) {
			setIsAttackOver(true);
			setStandState();
			setPlayCount( -1);
			humanState = 0;
		}
	}

	/**
	 * When the hurt action ends, the role either goes through the dead path or returns to standing
	 * and is marked done.
	 */
	protected void caseStateBeAttacked() {
		if (getIsLastFrame()) {
			if (human.getDead()) {
				setStateDead();
			} else {
				isAttackOver = true;
				setStandState();
				setPlayCount( -1);
				humanState = 0;
			}
		}
	}

	/**
	 * Reflects only humanState 3, which can lag behind Human.getDead until the state machine moves
	 * the role there.
	 */
	public boolean isDead() {
		return (humanState == 3) ? true : false;
	}

	/**
	 * This version only clears all buffs, which restores their stat changes; it does not change
	 * humanState.
	 */
	protected void setStateDead() {
		removeAllBuff();
	}

	/**
	 * First counts down the zoom wait, one zoom factor per tick, keeping isAttackOver false; then
	 * it drives the step machine and applies the velocity that movePoint set. Example:
	 * clockFightWait 10 gives zoom[0] = 0.05 and 2 gives zoom[8] = 1.0, while 1 or 0 fall past the
	 * table and leave the zoom as it is.
	 */
	protected void caseStateAttack() {
		if (clockFightWait > -1) {

			if (MAX_CLOCK_FIGHT_WAIT - clockFightWait < zoom.length) {
				SusieGame.setZoom(zoom[MAX_CLOCK_FIGHT_WAIT - clockFightWait]);
			}
			clockFightWait--;
			isAttackOver = false;
		} else {
			switch (stepState) {
			case -1:
				caseStepReady();
				break;

			case 0:
				caseStepMoveTo();
				break;

			case 1:
				caseStepFlashTo();
				break;

			case 2:
				caseStepAttack();
				break;

			case 3:
				caseStepMoveBack();
				break;

			case 4:
				caseStepFlashBack();
				break;
			}

			moveHuman();
		}
	}

	/**
	 * Chooses the approach from skill field 4: 0 attacks in place, 1, 3 and 4 stand up and then
	 * walk, and 2 flashes. It also loads the skill sprite into every effect sprite, turns the
	 * background off when the skill asks for that, and reads the shake and hide windows for the
	 * attack step.
	 */
	protected void caseStepReady() {
		if (getCurrentSkill() == null) {
			System.out.println("print+type=");
		}
		switch (getCurrentSkill().getIntData(4)) {
		case 0:
			initAttackInStep();
			print("MOVE_STAND");
			break;

		case 1:
		case 3:
		case 4:
			setActionStandUp();
			setPlayCount( 1);
			stepState = 0;
			print("MOVE_WALK");
			break;

		case 2:
			setActionFlyGo();
			setPlayCount( 1);
			stepState = 1;
			print("MOVE_FLYTO");
			break;
		}

		// Marks the role busy; because the argument is false, enemyFunction and stepState are left
		// as they are.
		setIsAttackOver(false);

		if (getCurrentSkill().getSkillSpr() != null)
		{
			for (int i = 0; i < skillFrontSpriteArray.length; i++) {
				skillFrontSpriteArray[i].setSpr(getCurrentSkill()
						.getSkillSpr());
				skillBackSpriteArray[i].setSpr(getCurrentSkill().getSkillSpr());
			}
		} else {
			System.out.println("skill spr==null");
		}
		skillMySprite.setSpr(getCurrentSkill().getSkillSpr());
		if (!getCurrentSkill().isPaintBackGround()) {
			battle.turnOffBackGround();
		}

		shakeStartTime = getCurrentSkill().getIntData(21);
		shakeEndTime = getCurrentSkill().getIntData(22);
		noVisibleStartTime = getCurrentSkill().getIntData(23);
		noVisibleEndTime = getCurrentSkill().getIntData(24);
	}

	private boolean isUnitedSkill() {
		return (getCurrentSkill() instanceof BattleSkill
				&& ((BattleSkill) getCurrentSkill()).getSkill().isUnitedSkill());
	}

	/**
	 * Enters the attack step with the frame counter at 0 and starts the actor action picked by
	 * superPlayAction from skill field 0, for one pass.
	 */
	private void initAttackInStep() {
		stepState = 2;
		stepAttackFrame = 0;
		boolean isUnitedSkill = false;
		if (isUnitedSkill) {
			ABattleHumanBasic[] tempArray = getUnitRoleArray(attackerRoleArray);
			for (int i = 0; i < tempArray.length; i++) {
				print("合体技能=" + tempArray.length);
				if (tempArray[i].stepState == 2)//合体招数主手
				{
					print("合体主手");
					superPlayAction(getCurrentSkill().getIntData(0));
					setPlayCount( 1);
				} else //合体招数副手
				{
					print("合体副手");
					tempArray[i].setActionMagAttack();
					tempArray[i].setPlayCount( 1);
					tempArray[i].humanState = 7;
				}
			}
			return;
		} else {
			superPlayAction(getCurrentSkill().getIntData(0));
			print("非合体技能actionId="+getCurrentSkill().getIntData(0));
			setPlayCount( 1);
		}
		print("initOver");
	}

	/**
	 * Returns the entries of the given array that are alive and not frozen, in their original
	 * order, or an empty array if none qualify.
	 */
	ABattleHumanBasic[] getUnitRoleArray(ABattleHumanBasic[] attackerRoleArray) {
		Vector temp = new Vector(3, 1);
		int i = 0;
		for (; i < attackerRoleArray.length; i++) {
			if (!attackerRoleArray[i].getHuman().getDead()
					&& !attackerRoleArray[i].isFreeze()) {
				temp.addElement(attackerRoleArray[i]);
			}
		}
		ABattleHumanBasic[] resultArray = new ABattleHumanBasic[temp.size()];
		for (i = 0; i < resultArray.length; i++) {
			resultArray[i] = (ABattleHumanBasic) temp.elementAt(i);
		}
		return resultArray;
	}

	/**
	 * Walk out: when the stand-up action finishes, fly-go loops while the role moves. Move types 3
	 * and 4 head for the battle midpoint, and type 4 hides the role on arrival; other types head
	 * for the first enemy plus the move offsets. Arrival, as reported by movePoint, starts the
	 * attack step.
	 */
	private void caseStepMoveTo() {
		if (isActionStandUp() && getIsLastFrame()) {
			setActionFlyGo();
			setPlayCount( -1);
		}

		if (isActionFlyGo()) {
			int _moveType = getCurrentSkill().getIntData(4);
			if (_moveType == 3 || _moveType == 4) {

				if (stepMoveToMid(sheetSpeed)) {
					if (_moveType == 4)
						setVisible(false);
					initAttackInStep();
				}
			} else {

				if (stepMoveToEnemy(sheetMoveOffX, sheetMoveOffY, sheetSpeed)) {
					initAttackInStep();
				}
			}
		}
	}

	/**
	 * Flash out: when fly-go ends, the role jumps to the first enemy plus the flash offsets and
	 * plays fly-back once as the arrival; when that ends, the attack step starts.
	 */
	private void caseStepFlashTo() {
		if (isActionFlyGo() && getIsLastFrame()) {
			setActionFlyBack();

			setPlayCount( 1);

			setXY(enemyRoleArray[0].getHuman().getX() + sheetFlashOffX,
					enemyRoleArray[0].getHuman().getY() + sheetFlashOffY);
		}

		if (isActionFlyBack() && getIsLastFrame()) {
			initAttackInStep();
		}
	}

	/**
	 * Runs one frame of the attack step against the shared frame counter. Example with field 1 =
	 * 5, an attacker effect with interval 3, bias 2 and attack frames {10, 14}: the attacker
	 * effect starts at frame 5, the special effect at 8 and the skill sprites at 10. Targets are
	 * hit at 13 and 17, each hit using a divisor of 2. The step ends only on a tick where the
	 * actor's action is at its last frame and the hits, skill sprites and special effect are all
	 * finished.
	 */
	private void caseStepAttack() {
		int intvalTime = 0;
		int attackTime = getCurrentSkill().getIntData(1);
		int skillSpxTimeBias = getCurrentSkill().getSkillEffectTimeBias();
		//偏移不能为负
		skillSpxTimeBias = Math.max(0, skillSpxTimeBias);
		if (getCurrentSkill().getAttackerSpxId() != -1) {
			intvalTime = getCurrentSkill().getIntevalTimeBetweenEI();
			// A negative interval counts as zero, so hits never come earlier than their configured
			// frames.
			if (intvalTime < 0) {
				intvalTime = 0;
			}

			//角色的技能spx
			if (stepAttackFrame == attackTime) {
				// Compared with field 1 before the interval is added, so the attacker effect comes
				// ahead of the rest by the interval.
				skillMySprite
						.setActionId( getCurrentSkill().getAttackerSpxId());
				skillMySprite.setXY(human.getX(), human.getY() + 1);
				skillMySprite.setPlayCount( 1);
				skillMySprite.setVisible(true);

			}
		}

		//特效播放完毕
		if (skillMySprite.isVisible() && skillMySprite.getIsLastFrame()) {
			skillMySprite.setVisible(false);
		}

		// From here on, every timing includes the interval.
		attackTime = getCurrentSkill().getIntData(1) + intvalTime;

		//用于实现特效左右抖动和上下跳动
		if (shakeStartTime > -1 && shakeEndTime > -1
				&& shakeStartTime < shakeEndTime && stepAttackFrame >= shakeStartTime
				&& stepAttackFrame <= shakeEndTime) {
			// startShake is called on every frame inside the window, not only once.
			battle.startShake();
		}
		// With a valid window, the role is hidden on the frames inside it; with no valid window,
		// it is made visible on every frame.
		if (noVisibleStartTime > -1 && noVisibleEndTime > -1
				&& noVisibleStartTime < noVisibleEndTime) {
			if (stepAttackFrame >= noVisibleStartTime
					&& stepAttackFrame <= noVisibleEndTime) {
				setVisible(false);
			}
		} else {
			setVisible(true);
		}
		// The special effect gets this role, all targets and the skill; s_skillEffect.control at
		// the end of each frame advances it.
		if (stepAttackFrame == attackTime) {
			s_skillEffect.startSkill(this, enemyRoleArray,
					getCurrentSkill());
		}

		// Skill sprites and the formula sprite start bias frames after the special effect; a
		// formula index of -1 means none.
		if (stepAttackFrame == attackTime + skillSpxTimeBias)
		{
			playSkillSpx();

			int _tempFormuId = getCurrentSkill()
					.getFormularSpxIndex();
			if (_tempFormuId > -1) {
				startFormulaSpx(_tempFormuId, 0, 0);
			}
		}

		int[] skillAttFraArray = getCurrentSkill().getAttackFrameArray();
		// Each configured hit frame, shifted by the interval, applies enemyFunction to every
		// target with the number of hit frames as the divisor, so damage is split across hits; any
		// leech gained by that hit is applied straight after.
		for (int m = 0; m < skillAttFraArray.length; m++) {
			if (stepAttackFrame == skillAttFraArray[m] + intvalTime) {
				print("hero setEnemyBeAttacked");
				if (getCurrentSkill().getIntData(20) == 1) {
					battle.startShake();
				}
				setEnemyArrayBeAttacked(enemyFunction, this,
						skillAttFraArray.length);
				stepLeech();
			}
		}

		// The end check below subtracts 1, so it tests the frame that was just processed.
		stepAttackFrame++;
		boolean sprEnd = false;

		// Finished means the skill sprites are done, the shared special effect is over and the
		// last hit frame has passed.
		if (isAttackFrameFinish()
				&& s_skillEffect.isOver()
				&& stepAttackFrame - 1 >= skillAttFraArray[skillAttFraArray.length - 1]
						+ intvalTime) {
			sprEnd = true;
		}

		// The exit is taken only when the actor's own action is at its last frame; if the effects
		// are still running, the actor falls back to the looping stand pose and the check repeats
		// later. Move type 0 ends here, types 1, 3 and 4 walk back (step 3), and type 2 flashes
		// back (step 4).
		if (getIsLastFrame()) {
			if (sprEnd) {
				switch (getCurrentSkill().getIntData(4)) {
				case 0:
					humanState = 0;
					setStandState();
					setPlayCount( -1);

					setIsAttackOver(true);
					break;

				case 1:
				case 3:
				case 4:
					setActionFlyBack();
					setPlayCount( -1);
					stepState = 3;
					break;

				case 2:
					setActionFlyGo();
					setPlayCount( 1);
					stepState = 4;
					break;
				}
			} else {
				setStandState();
				setPlayCount( -1);
			}
		}

		skillSpriteArrayPlayAction();
		s_skillEffect.control();
	}

	/**
	 * Advances every effect sprite; called once per attack frame, after the timing checks.
	 */
	private void skillSpriteArrayPlayAction() {
		for (int i = 0; i < skillFrontSpriteArray.length; i++) {
			skillFrontSpriteArray[i].playAction();
			skillBackSpriteArray[i].playAction();
		}
		skillMySprite.playAction();
	}

	/**
	 * True when there is no skill sprite or no visible front sprite; otherwise true only on the
	 * tick when a visible front sprite reaches its last frame, which also hides all front and back
	 * sprites. Back sprites are never checked, and a visible front sprite that is still playing
	 * gives false.
	 */
	private boolean isAttackFrameFinish() {
		boolean z = true; //正常状态应该是需要都播放完毕包括英雄放技能的特效
		//没有配置技能spr时直接视为完毕
		if (getCurrentSkill().getSkillSpr() == null) {
			z = true;

		} else if (isAllBasicSprNoVisible()) {
			z = true;

		} else {
			for (int i = 0; i < skillFrontSpriteArray.length; i++) {
				if (skillFrontSpriteArray[i].isVisible()
						&& skillFrontSpriteArray[i].getIsLastFrame()) {
					setAllBasicSprVisible(false);
					print("isAttackFrameFinish");
					return true;

				} else {
					z = false;
				}

			}
		}
		return z;
	}

	/**
	 * Places the skill sprites by layout field 9: 1 puts front and back at the fixed point (240,
	 * 320), and 2 puts only the front sprite at the battle's fight location. Any other value puts
	 * a front and a back sprite on each target, one pixel below and above its y, so that layout
	 * assumes at most three targets. An action id of -1 skips that layer; each sprite plays once
	 * from frame 0.
	 */
	private void playSkillSpx() {
		if (getCurrentSkill().getSkillSpr() != null) {
			int frontActionId = getCurrentSkill().getIntData(6);
			int backActionId = getCurrentSkill().getIntData(7);
			switch (getCurrentSkill().getIntData(9)) {
			case 1://全屏
				if (frontActionId > -1) {
					skillFrontSpriteArray[0].setXY(240, 320);
					skillFrontSpriteArray[0].setActionId( frontActionId);
					skillFrontSpriteArray[0].setFirstFrame( 0);
					skillFrontSpriteArray[0].setPlayCount( 1);
					skillFrontSpriteArray[0].setVisible(true);
					skillFrontSpriteArray[0].setDeepAbove();
					print("setFrontSkillSpx");
				}

				if (backActionId > -1) {
					skillBackSpriteArray[0].setXY(240, 320);
					skillBackSpriteArray[0].setActionId( backActionId);
					skillBackSpriteArray[0].setFirstFrame( 0);
					skillBackSpriteArray[0].setPlayCount( 1);
					skillBackSpriteArray[0].setVisible(true);
					print("setBackSkillSpx");
				}
				break;
			case 2:
				if (frontActionId > -1) {
					skillFrontSpriteArray[0].setXY(
							Battle.FIGHT_SPX_LOCATION_X,
							Battle.FIGHT_SPX_LOCATION_Y);
					skillFrontSpriteArray[0].setActionId( frontActionId);
					skillFrontSpriteArray[0].setFirstFrame( 0);
					skillFrontSpriteArray[0].setPlayCount( 1);
					skillFrontSpriteArray[0].setVisible(true);
					skillFrontSpriteArray[0].setDeepAbove();
					print("setFrontSkillSpx");
				}

				break;
			default:
				for (int i = 0; i < enemyRoleArray.length; i++) {
					if (frontActionId > -1) {
						skillFrontSpriteArray[i].setXY(
								enemyRoleArray[i].getHuman().getX(),
								enemyRoleArray[i].getHuman().getY() + 1);
						skillFrontSpriteArray[i].setActionId(
								frontActionId);
						skillFrontSpriteArray[i].setFirstFrame( 0);
						skillFrontSpriteArray[i].setPlayCount( 1);
						skillFrontSpriteArray[i].setVisible(true);
						skillFrontSpriteArray[0].setDeepNormal();
					}

					if (backActionId > -1) {
						skillBackSpriteArray[i].setXY(
								enemyRoleArray[i].getHuman().getX(),
								enemyRoleArray[i].getHuman().getY() - 1);
						skillBackSpriteArray[i].setActionId(
								backActionId);
						skillBackSpriteArray[i].setFirstFrame( 0);
						skillBackSpriteArray[i].setPlayCount( 1);
						skillBackSpriteArray[i].setVisible(true);
						print("setBackSkillSpx");
					}
				}
				break;
			}
		}

	}

	/**
	 * Applies the pending leech HP only while the role is below max HP, shows it, and sets the
	 * value to -1 so it is used once; at full HP the value waits for a later hit frame or for the
	 * reset at attack end.
	 */
	private void stepLeech() {
		if (leechValue > 0 && human.getHp() < human.getMaxHp()) {
			human.addHp(leechValue);
			addHpNumInBattle.start("+" + leechValue, human.getX() + 0,
					human.getY() - 80);
			leechValue = -1;
		}
	}

	/**
	 * Walk back: fly-back continues until the role reaches its born point, then fall plays once;
	 * when fall ends, the role stands, is marked done and is made visible again.
	 */
	private void caseStepMoveBack() {
		if (isActionFlyBack()) {
			if (stepMoveToBorn(sheetSpeed)) {
				setActionFall();
				setPlayCount( 1);
			}
		} else if (isActionFall() && getIsLastFrame()) {
			humanState = 0;
			setStandState();
			setPlayCount( -1);

			setIsAttackOver(true);
			setVisible(true);
		}
	}

	/**
	 * Mirror of flash out: when fly-go ends, the role jumps to its born point and plays fly-back
	 * once; when that ends, it stands, is marked done and is made visible again.
	 */
	private void caseStepFlashBack() {
		if (isActionFlyGo() && getIsLastFrame()) {
			setActionFlyBack();
			setPlayCount( 1);
			setXY(bornX, bornY);
		}

		if (isActionFlyBack() && getIsLastFrame()) {
			humanState = 0;
			setStandState();
			setPlayCount( -1);

			setIsAttackOver(true);
			setVisible(true);
		}
	}

	protected int getSkillEffectHumanActionID() {
		return getCurrentSkill().getIntData(0);
	}

	protected ABattleSkillEffectBasic getCurrentSkill() {
		return currentSkillEffect;
	}

	/**
	 * The target point is the first enemy only, whatever the number of targets.
	 */
	protected boolean stepMoveToEnemy(int offX, int offY, int speed) {
		return movePoint( enemyRoleArray[0].human.getX()
				+ offX, enemyRoleArray[0].human.getY() + offY, speed);
	}

	protected boolean stepMoveToMid(int speed) {
		return movePoint(Battle.FIGHT_MID_LOCATION_X,
				Battle.FIGHT_MID_LOCATION_Y, speed);
	}

	protected boolean stepMoveToBorn(int speed) {
		return movePoint(bornX, bornY, speed);
	}

	/**
	 * Draws the role sprite only while it is visible and makes the buff sprites' visibility match
	 * it. The buff sprites are drawn here only when the human's name equals one fixed string. The
	 * shared special effect is painted by every role's paint call.
	 */
	public void paint(Graphics g) {
		if (isVisible) {
			spx.paint(g, human.getX(), human.getY());

			buffHumanBackBspx.setVisible(true);
			buffHumanFrontBspx.setVisible(true);
		} else {
			buffHumanBackBspx.setVisible(false);
			buffHumanFrontBspx.setVisible(false);
		}
		if (human.getName().equals("苏不鸣")) {
			buffHumanBackBspx.draw(g);
			buffHumanFrontBspx.draw(g);
		}
		// Debug overlay: round count and buff count, plus the first buff's id and its rounds.
		if (isDebug) {

			can.drawRimString(g, "r=" + roleRound + "/vec="
					+ buffVector.size(), human.getX() - 30,
					human.getY() - 30, 0, 16777215, 20);
			if (!buffVector.isEmpty()) {
				Buff tempBuff = (Buff) buffVector.elementAt(0);
				can.drawRimString(g, "buff" + tempBuff.id + "="
						+ getBuffRoundVec(0), human.getX() - 30,
						human.getY() - 50, 0, 16777215, 20);
			}
		}

		s_skillEffect.paint(g);

	}

	/**
	 * Restarts the shared formula sprite with the given action and sets its countdown to the
	 * offset-table length, 10.
	 */
	static void startFormulaSpx(int actionId, int x, int y) {
		s_clockFormulaSpx = s_maxClockFormulaSpx;
		s_formuSpx.setAction(actionId, true);
	}

	static void paintFormulaSpx(Graphics g, int x, int y) {
		if (s_clockFormulaSpx > -1) {
			int light = s_LightArray[s_clockFormulaSpx];
			s_formuSpx.paint(g, x, y + light);
		}
	}

	/**
	 * Lowers the clock by one per call until it reaches 0, then sets -1, which stops painting.
	 */
	static void controlFormalaSpx() {
		if (s_clockFormulaSpx > 0) {
			s_clockFormulaSpx--;
		} else {
			s_clockFormulaSpx = -1;
		}
	}

	/**
	 * Called per frame; a clock of n shows the name on n + 1 calls, because the decrement comes
	 * before painting, and only BattleSkill effects draw a name.
	 */
	public void paintSkillFont(Graphics g) {
		if (clockPaintSkillFont > -1) {
			if (clockPaintSkillFont != COLOCK_FOR_EVER) {
				clockPaintSkillFont--;
			}
			if (currentSkillEffect != null
					&& currentSkillEffect instanceof BattleSkill) {
				((BattleSkill) currentSkillEffect).paintSkillFont(g);
			}
		}
	}

	/**
	 * Releases this role's sprites and per-role state, and also the static special effect, formula
	 * sprite, blood sprite and formation buff. Those statics are shared, so after one role is
	 * freed they are gone for every role until a constructor loads them again. The human's speed,
	 * speed percent and defence percent are then set back to the values read at construction. Most
	 * fields are null afterwards.
	 */
	public void free() {
		if(formationBuff!=null)
		{
			formationBuff.free();
			formationBuff=null;
		}

		// Buffs are removed before the vectors are dropped, so their stat changes are undone.
		removeAllBuff();
		buffVector = null;
		buffRoundVector = null;

		spx = null;
		
		if(s_skillEffect !=null)
		{
			s_skillEffect.free();
			s_skillEffect=null;
		}
				
		damageNumInBattle = null;
		addHpNumInBattle = null;
		addMpNumInBattle = null;
		freeSkillSprite();
		currentSkillEffect = null;
		if (s_formuSpx != null) {
			can.freeSprCach(s_formuSpx, true);
			s_formuSpx = null;
		}
		allBuffFactor = null;
		enemyFunction = null;
		buffHumanBackBspx.free();
		buffHumanBackBspx = null;

		buffHumanFrontBspx.free();
		buffHumanFrontBspx = null;
		
		bspxBattleFont.free();
		bspxBattleFont=null;
		if (s_spxBlood != null) {
			can.freeSprCach(s_spxBlood, true);
			s_spxBlood = null;
		}
		bspxBlood.free();
		bspxBlood=null;
		if(currentFormuBuffArray !=null)
		{
			currentFormuBuffArray=null;
		}
		human.setSpeed(oldSpeed);
		human.setSpeedPercent(oldSpeedPercent);
		human.setWdefPercent(oldWdefPercent);
	}

	private void freeSkillSprite() {
		skillMySprite.free();
		skillMySprite = null;
		for (int i = 0; i < skillBackSpriteArray.length; i++) {
			skillBackSpriteArray[i].free();
			skillFrontSpriteArray[i].free();
		}
		skillBackSpriteArray = null;
		skillFrontSpriteArray = null;
	}

	/**
	 * Moves the underlying human; the attached sprites follow on the next control tick.
	 */
	public void setXY(int x, int y) {
		human.setPosition(x, y);
	}

	public Human getHuman() {
		return human;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setFirstFrame( int startFrame) {
		spx.setFrame(startFrame);
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setActionId(int actionId) {
		spx.setAction(actionId, true);
		isSetFrameId = true;
	}

	/**
	 * Advances one frame unless playCount is 0 or an action was just set. With a positive count,
	 * each landing on the last frame lowers the count, so setPlayCount(1) plays one pass and then
	 * stays on the last frame, which keeps getIsLastFrame true for the state handlers.
	 */
	public void playAction() {
		if (playCount != 0 && !isSetFrameId) {
			if (playCount < 0) {
				spx.nextFrame();
			} else {
				spx.nextFrame();

				if (spx.getFrame() == spx.getSequenceLength() - 1) {
					playCount--;
				}
			}
		}
		isSetFrameId = false;
	}

	public boolean getIsLastFrame() {
		return spx.getFrame() == spx.getSequenceLength() - 1;
	}

	/**
	 * Sets a velocity toward (endx, endy) in 10-bit fixed point and returns false, or, once the
	 * distance is within |speed|, snaps onto the point, zeroes the velocity and returns true.
	 * Example from (0, 0) to (30, 40) at speed 10: the distance is 50, the x step is (30720 / 50 =
	 * 614) * 10 >> 10 = 5 and the y step is (40960 / 50 = 819) * 10 >> 10 = 7. Truncation makes
	 * the real step slightly shorter than speed.
	 */
	public boolean movePoint(int endx, int endy, int speed) {
		boolean z = false;

		int dis = getDistance(human.getX(), human.getY(),
				endx, endy);

		// move to middle state
		if (dis > getAbsoluteValue(speed)) {
			currentXSpeed = (((((endx - human.getX())) << 10) / dis) * speed) >> 10;
			currentYSpeed = (((((endy - human.getY())) << 10) / dis) * speed) >> 10;
		}

		// finish move
		else {
			setXY(endx, endy);
			currentXSpeed = 0;
			currentYSpeed = 0;
			z = true;
		}

		return z;
	}

	/**
	 * Euclidean distance truncated to int; for example, (0, 0) to (3, 4) gives 5.
	 */
	public static int getDistance(int x1, int y1, int x2, int y2) {
		return (int) sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static int getAbsoluteValue(int value) {
		return (value < 0) ? -value : value;
	}

	/**
	 * Integer square root, found bit by bit: b walks down the even powers of two from 2^62, and
	 * each accepted bit is added to y, leaving floor(sqrt(x)) for non-negative x. For example, 24
	 * gives 4 and 25 gives 5.
	 */
	public static final long sqrt(long x) {
		long y = 0;
		long b = (long) 0x40000000 << 32;

		while (b > 0) {
			if (x >= y + b) {
				x -= y + b;
				y = (y >> 1) + b;
			} else {
				y >>= 1;
			}

			b >>= 2;
		}

		return y;
	}

	/**
	 * Applies the velocity from movePoint; called once per attack tick, after the step handler.
	 */
	public void moveHuman() {
		setXY(human.getX() + currentXSpeed, human.getY()
				+ currentYSpeed);
	}

	/**
	 * Records the home point used by the return steps and places the role there.
	 */
	public void setBornXY(int bornX, int bornY) {
		this.bornX = bornX;
		this.bornY = bornY;
		setXY(bornX, bornY);
		touchRect = new SusieRect(bornX - 35, bornY - 140, 70, 140);
	}

	@Override
	public void calXYInRole() {
		setDrawId(-human.getY());
	}

	@Override
	public void draw(Graphics g) {
		paint(g);
	}

	public int getCurrentFrameId() {
		return spx.getFrame();
	}

	public int getCurrentActionId() {
		return spx.getAction();
	}

	public ABattleHumanBasic[] getEnemyRoleArray() {
		return enemyRoleArray;
	}

	public void setHumanState(int humanState) {
		this.humanState = humanState;
	}

	/**
	 * True only when every role in both arrays has isAttackOver set; empty arrays count as
	 * finished.
	 */
	public boolean isBattleAttackOver() {
		boolean result = true;
		int i = 0;
		while (i < attackerRoleArray.length) {
			if (attackerRoleArray[i].isAttackOver == false) {
				result = false;
			}
			i++;
		}

		i = 0;
		while (i < enemyRoleArray.length) {
			if (enemyRoleArray[i].isAttackOver == false) {
				result = false;
			}
			i++;
		}
		return result;
	}

	public void setEnemyArrayState(int state) {
		for (int i = 0; i < enemyRoleArray.length; i++) {
			enemyRoleArray[i].setHumanState(state);
		}
	}

	/**
	 * Living targets take the hit; targets whose state is dead go through the revive path instead,
	 * which does nothing unless the function revives.
	 */
	public void setEnemyArrayBeAttacked(Function function,
			ABattleHumanBasic attacker, int attackTime) {
		for (int i = 0; i < enemyRoleArray.length; i++) {
			if (!enemyRoleArray[i].isDead()) {
				enemyRoleArray[i].setBeAttacked(function, attacker, attackTime);

			} else {
				enemyRoleArray[i].startFunctionRevive(function);
			}
		}
	}

	/**
	 * Applies one hit. A call-others function stops here, and a steal function runs only the
	 * steal. Otherwise a dodge roll, with chance equal to target dodge minus function dodge minus
	 * the attacker's ignore-dodge, either plays the dodge or applies damage, quake, instant kill,
	 * leech and buffs. Healing and qi run in both cases, after the buff totals are rebuilt, so
	 * recovery bonuses from newly added buffs count.
	 */
	public void setBeAttacked(Function function, ABattleHumanBasic attacker,
			int attackTime) {
		if (function.isCallOthers()) {
			startFunctionCallOthers(function);
		} else if (function.stealState != Function.STEAL_NULL) {
			startFunctionSteal(function, attacker);
		} else {
			boolean isJook = false;
			if (Battle.isHappen100((human.getDodge()
					- function.getDodgeValue() - attacker.getHuman()
					.getIgnoreDodge()))) {

				setStateJook();
				startBattleFont(0);
				isJook = true;
				print("闪避");
			}
			//伤害处理
			int damage = -1;
			if (!isJook) {
				damage = startFunctionDamage(function, attackTime, attacker);
				print("damage=" + damage);
				startFunctionQuake(function);
				startFunctionKillNow(function);
				startFunctionLeech(damage, function, attacker);
				startFunctionBuff(function, attacker);

			}
			//加血加蓝处理
			startFunctionAddHpMp(function);
			allBuffFactor.calAllBuffData();
			//加气处理
			startFunctionAddQi(damage, function, attacker, isJook);

		}
	}

	/**
	 * Three qi rules. A hero whose hit on a monster dealt damage gains the monster's qi-give value
	 * times qiAddRate100 / 100. A hero damaged by a monster gains a fixed amount. A hero acting on
	 * a hero gives flat addGas plus addGasRate100 percent of max qi, raised by the recover rate;
	 * for example, max qi 200, rate 30 and recover 50 give 60, then 90.
	 */
	private void startFunctionAddQi(int damage, Function function,
			ABattleHumanBasic attacker, boolean isJook) {
		if (damage > -1) {
			if (attacker instanceof BattleHero
					&& this instanceof BattleMonster) {
				//攻击怪物处理
				BattleHero hero = (BattleHero) attacker;
				int qiAddRate100 = function.getQiAddRate100();
				hero.addQi(((HumanEnemy) human).getQiGiveValue()
						* qiAddRate100 / 100);
			} else if (!isJook && attacker instanceof BattleMonster
					&& this instanceof BattleHero) {
				//被攻击的队员处理
				((BattleHero) this)
						.addQi(Battle.ADD_GAS_VALUE_BE_ATTACKED);
			}
		}
		//队友间加气处理
		if (attacker instanceof BattleHero && this instanceof BattleHero) {

			if (function.addGas > 0 && this instanceof BattleHero) {
				((BattleHero) this).addQi(function.addGas);
				addMpNumInBattle.start("+" + function.addGas,
						human.getX() + 0, human.getY() - 80);
			}
			if (function.addGasRate100 > 0
					&& getHuman() instanceof HumanHero) {
				HumanHero hero = (HumanHero) getHuman();
				int _addQi = hero.getMaxQi() * function.addGasRate100
						/ 100
						* (allBuffFactor
								.getBuffEnhenceRecoverRate() + 100) / 100;
				hero.addQi(_addQi);
				addMpNumInBattle.start("+" + _addQi, human.getX() + 0,
						human.getY() - 80);
			}
		}
	}

	/**
	 * Condition 1 adds each buff in the function, owned by the attacker, unless this role is
	 * immune and the attacker is on the other side. Condition 2 removes matching buffs, 3 removes
	 * all debuffs and 0 does nothing. Ownership matters because AllBuffFactor scales
	 * damage-over-time buffs by the owner's magic attack.
	 */
	private void startFunctionBuff(Function function,
			ABattleHumanBasic attacker) {
		switch (function.getBuffOperationCondition()) {
		case 1:
			if (allBuffFactor.isBuffIsImmuneBuff()) {
				if (!isSameCompareThisWithAttacker(attacker)) {
					break;
				}
			}
			print("startFunctionBuff,buffVector.size()=" + buffVector.size());
			if (function.addBuffVector.size() > 0) {
				print("Function.addBuffVector.size()>0");
				for (int i = 0; i < function.addBuffVector.size(); i++) {
					Buff buff = (Buff) function.addBuffVector.elementAt(i);

					buff.setOwnHuman(attacker.human);
					addBuff(buff);
				}
			}
			break;
		 case 2:
		 print("startFunctionBuff,buffVector.size()=" + buffVector.size());
		 if (function.addBuffVector.size() > 0) {
		  print("Function.addBuffVector.size()>0");
		  for (int i = 0; i < function.addBuffVector.size(); i++) {
		   Buff buff = (Buff) function.addBuffVector.elementAt(i);
		   buff.setOwnHuman(attacker.human);
		   removeBuff(buff);
		  }
		 }
		 break;
		case 3:

			removeAllDebuff();
			break;
		}
		// After the switch, every listed buff is again marked as owned by the attacker.
		print("startFunctionBuff,buffVector.size()=" + buffVector.size());
		if (function.addBuffVector.size() > 0) {
			print("Function.addBuffVector.size()>0");
			for (int i = 0; i < function.addBuffVector.size(); i++) {
				Buff buff = (Buff) function.addBuffVector.elementAt(i);
				buff.setOwnHuman(attacker.human);
			}
		}
	}

	/**
	 * Same side means both are heroes or both are monsters.
	 */
	private boolean isSameCompareThisWithAttacker(ABattleHumanBasic attacker) {
		return (this instanceof BattleHero && attacker instanceof BattleHero)
				|| (this instanceof BattleMonster && attacker instanceof BattleMonster);
	}

	/**
	 * A successful steal works only on monsters: an item from the battle's drop choice goes into
	 * the pack, or, with no item, the monster's money award plus a random bonus is paid. A failed
	 * steal shows a note.
	 */
	private void startFunctionSteal(Function function,
			ABattleHumanBasic attacker) {
		if (function.stealState == Function.STEAL_ON) {
			if (this instanceof BattleMonster) {
				BattleMonster battleMonster = (BattleMonster) this;
				Item _item = battle
						.getDropSingleItemForSteal((BattleMonster) this);
				if (_item == null) {
					int money = battleMonster.getBattleAwardMoney()
							+ Battle.getRandom(10);
					BattleUI.startPainNoteInTime("获得金钱" + money);
					can.addMoney(money);
				} else {
					BattleUI.startPainNoteInTime("获得道具" + _item.getName());
					can.pack.addItem(_item.getIndex(), 1);
				}
			}

		} else if (function.stealState == Function.STEAL_OFF) {
			BattleUI.startPainNoteInTime("偷盗失败！");
		}
	}

	private void startFunctionCallOthers(Function function) {
	}

	/**
	 * Turns the hit into healing for the attacker, at least 1 point; for example, rate 20 on 72
	 * damage gives 14.
	 */
	private void startFunctionLeech(int damage, Function function,
			ABattleHumanBasic attacker) {
		if (function.getLeechBloodRate() > 0) {
			int _result = Math.max(1, (function.getLeechBloodRate() * damage)
					/ 100);
			//人物加血延迟在人物主控部分处理!!!!!
			attacker.addLeechValue(_result);
		}
	}

	/**
	 * Needs both this role's isCanKillNow and the function's flag; it plays the hurt action, shows
	 * font action 3 and subtracts Integer.MAX_VALUE HP.
	 */
	private void startFunctionKillNow(Function function) {
		if (isCanKillNow() && function.isKillNow()) {
			setStateBeAttacked();
			startBattleFont(3);
			getHuman().addHp(-Integer.MAX_VALUE);
		}
	}

	/**
	 * Shows one battle-font action above the role; the callers in this class use 0 for dodge, 1
	 * for critical, 2 for speed to zero and 3 for instant kill.
	 */
	private void startBattleFont(int actionId) {
		bspxBattleFont.setActionId( actionId);
		bspxBattleFont.setXY(human.getX(), human.getY() - 90);
		bspxBattleFont.setVisible(true);
		clockPaintSpxBattleFont = s_maxClockSpxBattleFont;
	}

	private void spxBattleFontControl() {
		if (clockPaintSpxBattleFont > -1) {
			clockPaintSpxBattleFont--;
		} else {
			bspxBattleFont.setVisible(false);
		}
	}

	void paintBattlFont(Graphics g) {
		bspxBattleFont.draw(g);
	}

	/**
	 * The shadow is drawn only while the role is visible.
	 */
	void paintShadow(Graphics g) {

		if (isVisible) {
			s_spxShadow.paint(g, human.getX(), human.getY());
		}
	}

	abstract void paintBspxblood(Graphics g);

	/**
	 * Sets the target's current speed to zero and removes it from the battle's choose list; this
	 * is gated by isCanKillNow like the instant kill.
	 */
	private void startFunctionQuake(Function function) {
		if (function.isSpeedToZero && isCanKillNow())
		{
			startBattleFont(2);
			getHuman().setNowSpeed(0);
			battle.deleteNoneSpeedFromChooseRoleInfoVector();
		}
	}

	/**
	 * Revives at no less than a rate of 20, then resets the role's state through revive().
	 */
	private void startFunctionRevive(Function function) {
		if (function.isRevive) {
			getHuman().revive(Math.max(20, function.reviveRate));
			revive();
			print("revive:" + function.reviveRate);
		}
	}

	/**
	 * Each of the four heals runs only when its field is positive (reset leaves -1), and each is
	 * scaled by (recover rate + 100) / 100. For example, addHpRate100 30 on 500 max HP with
	 * recover rate 20 gives 500 * 30 / 100 = 150, then 150 * 120 / 100 = 180.
	 */
	private void startFunctionAddHpMp(Function function) {
		if (function.addHp > 0) {
			getHuman().addHp(function.addHp
					* (allBuffFactor.getBuffEnhenceRecoverRate() + 100) / 100);
			addHpNumInBattle.start("+" + function.addHp, human.getX() + 0,
					human.getY() - 80);
			print("加血数值" + function.addHp);
		}

		if (function.addHpRate100 > 0) {
			int _addHp = getHuman().getMaxHp() * function.addHpRate100
					/ 100
					* (allBuffFactor.getBuffEnhenceRecoverRate() + 100) / 100;
			getHuman().addHp(_addHp);
			addHpNumInBattle.start("+" + _addHp, human.getX() + 0,
					human.getY() - 80);
			print("加血百分比" + function.addHpRate100);
		}

		if (function.addMp > 0) {
			getHuman().addMp(function.addMp
					* (allBuffFactor.getBuffEnhenceRecoverRate() + 100) / 100);
			addMpNumInBattle.start("+" + function.addMp, human.getX() + 0,
					human.getY() - 80, PAUSE_TIME_MP_NUM);
			print("加mp" + function.addMp);
		}
		
		if (function.addMpRate100 > 0) {
			int _addMp = getHuman().getMaxMp() * function.addMpRate100
					/ 100
					* (allBuffFactor.getBuffEnhenceRecoverRate() + 100) / 100;
			getHuman().addMp(_addMp);
			addMpNumInBattle.start("+" + _addMp, human.getX() + 0,
					human.getY() - 80, PAUSE_TIME_MP_NUM);
			print("加法力百分比=" + function.addMpRate100);
		}
	}

	private boolean isKillNow(Function function) {
		return function.isKillNow && isCanKillNow();
	}

	/**
	 * Returns the HP removed, or -1 when the function has no attack or will kill outright. Type 0
	 * is raw attack, 1 subtracts defence reduced by decreaseDefendRate, 2 to 6 scale by one
	 * resistance lowered by decreaseResistance, and 7 to 10 average two such results. The result
	 * is then scaled by damage decrease and increase, doubled on a critical roll, split over the
	 * hits, raised to the attacker's level + 7, spread at random and multiplied by damageFactor.
	 */
	private int startFunctionDamage(Function function, int attackTime,
			ABattleHumanBasic attacker) {
		int i;
		if (function.attack > 0 && !(isCanKillNow() && isKillNow(function))) {
			int humanDefend = human.getDef();

			if (humanState == 6) {
				humanDefend = 2 * humanDefend;
			}

			setStateBeAttacked();

			int damage = 0;

			switch (function.getAttackType()) {
			case 0:
				damage = function.getAttack();
				break;
			// Example: attack 200, defence 50 and decreaseDefendRate 20 give 200 - 80 * 50 / 100 =
			// 160; a defending target (state 6) counts double defence.
			case 1:
				damage = function.getAttack()
						- (100 - function.getDecreaseDefendRate()) * humanDefend
						/ 100;
				break;
			// Example: attack 200, resistance 40 and decreaseResistance 25 give 40 * 75 / 100 =
			// 30, so 200 * 70 / 100 = 140.
			case 2:
				damage = function.getAttack()
						* (100 - human.getFresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;
				break;
			case 3:
				damage = function.getAttack()
						* (100 - human.getLresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;
				break;
			case 4:
				damage = function.getAttack()
						* (100 - human.getSresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;
				break;
			case 5:
				damage = function.getAttack()
						* (100 - human.getHresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;
				break;
			case 6:
				damage = function.getAttack()
						* (100 - human.getTresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;
				break;
			case 7: {

				int i1 = function.getAttack()
						* (100 - human.getSresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;

				damage = (i1 + function.getAttack()
						* (100 - human.getFresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100) >> 1;
			}
				break;
			case 8:

				damage = function.getAttack()
						* (100 - human.getHresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;

				damage += function.getAttack()
						* (100 - human.getFresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;
				damage = damage >> 1;
				break;
			case 9: {
				int i1 = function.getAttack()
						* (100 - human.getTresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;

				damage = (i1 + function.getAttack()
						* (100 - human.getHresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100) >> 1;
			}
				break;
			case 10: {
				int i1 = function.getAttack()
						* (100 - human.getHresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100;

				damage = (i1 + function.getAttack()
						* (100 - human.getLresistance()
								* (100 - function.getDecreaseResistance())
								/ 100) / 100) >> 1;
			}
				break;
			}

			// Example: with damage decrease 10 and no increase, 160 becomes 90 * 160 / 100 = 144;
			// split over 2 hits that is 72, which stands because it is above a level-10 attacker's
			// floor of 17.
			damage = (100 - allBuffFactor.buffDamageDecrease + function
					.getDamageIncrease())
					* damage / 100;

			if (Battle.isHappen100(function.getCtitical())) {
				print("暴击");
				startBattleFont(1);
				damage *= 2;
			}
			// The per-hit integer division comes after the critical roll.
			damage /= attackTime;

			if (damage < attacker.getHuman().getLevel() + 7) {
				damage = attacker.getHuman().getLevel() + 7;
			}
			damage = getRandomDamage(damage);
			i = damage * function.damageFactor;

			getHuman().addHp(-i);
			damageNumInBattle.start("-" + i, human.getX() + 0,
					human.getY() - 80);
			bspxBlood.setPlayCount(1);
			bspxBlood.setXY(human.getX(), human.getY() - height/2);
			bspxBlood.setFirstFrame( 0);
			bspxBlood.setVisible(true);
		} else {
			i = -1;
		}
		return i;
	}

	/**
	 * Spreads damage by about 10 percent either way, with a spread of at least 3: damage 72 gives
	 * range 7, so 65 + Battle.getRandom(14), and damage 20 gives range 3.
	 */
	private int getRandomDamage(int damage) {
		int _range = damage * 10 / 100;
		if (_range < 3) {
			_range = 3;
		}
		return damage - _range + Battle.getRandom(_range * 2);
	}

	/**
	 * The hurt reaction plays once from frame 0 while state 2 waits for its end; the role counts
	 * as busy meanwhile.
	 */
	private void setStateBeAttacked() {
		isAttackOver = false;

		setActionHurt();
		setFirstFrame( 0);
		setPlayCount( 1);
		humanState = 2;
	}

	/**
	 * The dodge reaction plays once from frame 0 while state 5 waits for its end.
	 */
	private void setStateJook() {
		isAttackOver = false;

		setActionJook();
		setFirstFrame( 0);
		setPlayCount( 1);
		humanState = 5;
	}

	/**
	 * The defend action loops; while the role is in state 6, startFunctionDamage doubles its
	 * defence.
	 */
	public void setStateDefend() {
		humanState = 6;
		setActionDefend();
		setFirstFrame( 0);
		setPlayCount( -1);
	}

	/**
	 * Removes every debuff through removeBuff(int), keeping both vectors aligned.
	 */
	private void removeAllDebuff() {
		// 从后往前删除，避免跳过相邻的debuff
		for (int i = buffVector.size() - 1; i >= 0; i--) {
			if (((Buff) buffVector.elementAt(i)).isDebuff()) {
				removeBuff(i);
			}
		}
	}

	/**
	 * Undoes every buff's stat changes, empties both vectors, rebuilds the totals and clears the
	 * buff body sprites.
	 */
	private void removeAllBuff() {
		// 从后往前删除，保证每个buff的属性都被还原
		for (int i = buffVector.size() - 1; i >= 0; i--) {
			updateFactorInRemoveBuff((Buff) buffVector.elementAt(i));

			buffRoundVector.removeElementAt(i);
		}
		buffVector.removeAllElements();
		allBuffFactor.calAllBuffData();
		buffHumanBackBspx.setSpr(null);
		buffHumanFrontBspx.setSpr(null);
	}

	/**
	 * Removes the first buff equal to the given one, if there is one, and always rebuilds the
	 * totals.
	 */
	private void removeBuff(Buff buff) {
		int id = getSameBuffIdInVector(buff);
		if (id != -1) {
			removeBuff(id);
		}
		allBuffFactor.calAllBuffData();
	}

	/**
	 * Undoes the stat changes of buff id and drops it from both vectors; an id out of range only
	 * logs. Callers that remove single buffs this way must call calAllBuffData themselves, as
	 * buffControl does.
	 */
	protected void removeBuff(int id) {
		if (id >= 0 && id < buffVector.size()) {
			updateFactorInRemoveBuff((Buff) buffVector.elementAt(id));
			buffRoundVector.removeElementAt(id);
		} else {
			System.out.println("Errro:removeBuff(),id=" + id);
		}
	}

	/**
	 * Scans the list once for the formation buff and for a non-formation buff equal to the new
	 * one. A formation buff replaces the current formation and is remembered in the static
	 * formationBuff when its index differs. A duplicate only has its round count reset to 0.
	 * Anything else is appended, first evicting the entry at index 0 when the list is full; the
	 * limit is 5 entries, or 6 with a formation buff present, so five plain buffs plus a new one
	 * evicts the earliest.
	 */
	private void addBuff(Buff buff) {
		print("addBuffStart,buffVector.size()=" + buffVector.size() + ":name="
				+ buff.getBuffName());
		//同类型buff处理
		int _formationBuffId = -1;
		int _sameId = -1;
		int _nonFormationBuffMax = 5;
		for (int i = 0; i < buffVector.size(); i++) {

			Buff _tempBuff = (Buff) buffVector.elementAt(i);
			if (_tempBuff.isFormation()) {
				_formationBuffId = i;
				_nonFormationBuffMax = 6;
			}
			else if (buff.equals((Buff) buffVector.elementAt(i))) {

				_sameId = i;
			}
		}

		//阵法处理
		if (buff.isFormation()) {

			if (_formationBuffId > -1) {
				updateFactorInRemoveBuff((Buff) buffVector.elementAt(_formationBuffId));
				buffRoundVector.removeElementAt(_formationBuffId);
			}
			updateFactorInAddBuff(buff);
			if(formationBuff!=null){
				if(formationBuff.buffIndex!=buff.buffIndex){
					formationBuff = buff.colone();	
				}
			}else{
				formationBuff = buff.colone();
			}
			print("addBuff:增加阵法");
		}
		//重复buff更新回合数
		else if (_sameId > -1)
		{
			changeBuffRoundVec(_sameId, 0);
			print("addBuff:更新重复buff");
		} else {
			//超出上限时删除第一个buff（非阵法buff 至多5个）
			if (buffVector.size() == _nonFormationBuffMax) {
				updateFactorInRemoveBuff((Buff) buffVector.elementAt(0));
				buffRoundVector.removeElementAt(0);
				print("addBuff:删除第一个buff:"+buff.getBuffName());
			}
			updateFactorInAddBuff(buff);
			print("addBuff:增加buff:"+buff.getBuffName()+":roleStart="+roleRound);
		}
		print("addBuffOver,buffVector.size()=" + buffVector.size());
	}

	/**
	 * Applies the stat changes and appends the buff, with round count 0, at the same index in both
	 * vectors.
	 */
	private void updateFactorInAddBuff(Buff buff) {
		updateHumanFactor(buff, true);
		buff.setLevel();
		buffVector.addElement(buff);
		addBuffRoundVec(0);

	}

	/**
	 * Removes the buff object only; callers then drop the round entry at the same index, which
	 * still lines up because both vectors shift by one.
	 */
	private void updateFactorInRemoveBuff(Buff buff) {
		System.out.println("移除"+buff.getBuffName());
		updateHumanFactor(buff, false);
		buff.resetLevel();
		buffVector.removeElement(buff);

	}

	/**
	 * On add, a buff with a body sprite takes over both buff sprites, looping its back and front
	 * actions, and becomes currentBuffBspxBuffId. On removal, the sprites are cleared only if this
	 * buff owns them. Both function slots are then applied or reversed.
	 */
	private void updateHumanFactor(Buff buff, boolean isAdd) {
		if (isAdd) {
			if (buff.getBuffHumanSpx() != null) {
				buffHumanBackBspx.setSpr(buff.getBuffHumanSpx());
				buffHumanFrontBspx.setSpr(buff.getBuffHumanSpx());
				buffHumanBackBspx.setPlayCount(-1);
				buffHumanFrontBspx
						.setPlayCount(-1);
				buffHumanBackBspx.setActionId(buff
						.getBuffHumanSpxBackId());
				buffHumanFrontBspx.setActionId(buff
						.getBuffHumanSpxFrontId());
				buffHumanBackBspx.setXY(human.getX(), human.getY() + 1);
				buffHumanFrontBspx.setXY(human.getX(), human.getY() - 1);
				currentBuffBspxBuffId = buff.buffIndex;
			}
		} else {
			if (currentBuffBspxBuffId == buff.buffIndex) {
				buffHumanBackBspx.setSpr(null);
				buffHumanFrontBspx.setSpr(null);

			}
		}
		updateBuffFunction(buff.getFunction(), buff.getFunctionValue(), isAdd);
		updateBuffFunction(buff.getFunction2(), buff.getFunctionValue2(), isAdd);
	}

	/**
	 * Applies a buff's stat effect with sign +1 on add and -1 on remove, so removal reverses the
	 * percent and resistance changes; for example, type 4 with value 10 adds 10 to defence percent
	 * and later subtracts 10. Types 0 and 10 change several stats at once, 18 lowers speed
	 * percent, and types with no case change nothing.
	 */
	private void updateBuffFunction(int functionType, int functionValue,
			boolean isAdd) {
		int cons;
		if (isAdd) {
			cons = 1;
		} else {
			cons = -1;
		}
		int tempValue = functionValue * cons;
		switch (functionType) {
		//全部属性变化
		case 0:
			human.addWattPercent(tempValue);
			human.addNattPercent(tempValue);
			human.addMaxhpPercent(tempValue);
			// On add, the boost also grants HP and MP equal to the new percent of max; removal
			// adds 0, so those points are not taken back.
			if (isAdd) {
				human.addHp(human.getMaxHp() * tempValue / 100);
			} else {
				human
						.addHp(0);
			}
			human.addMaxmpPercent(tempValue);
			if (isAdd) {

				human.addMp(human.getMaxMp() * tempValue / 100);
			}

			else {
				human.addMp(0);
			}

			human.addWdefPercent(tempValue);
			human.addTresistance(tempValue);
			human.addLresistance(tempValue);
			human.addSresistance(tempValue);
			human.addFresistance(tempValue);
			human.addHresistance(tempValue);

			human.setDodge(human.getDodge() + tempValue);
			human.setCrit(human.getCrit() + tempValue);
			human.addSpeedPercent(tempValue);

			break;

		case 4:
			human.addWdefPercent(tempValue);
			break;

		case 5:
			human.addFresistance(tempValue);
			break;
		case 6:
			human.addLresistance(tempValue);
			break;
		case 7:
			human.addSresistance(tempValue);
			break;
		case 8:
			human.addHresistance(tempValue);
			break;
		case 9://土加减

			human.addTresistance(tempValue);
			break;

		case 10:
			human.addFresistance(tempValue);
			human.addHresistance(tempValue);
			human.addLresistance(tempValue);
			human.addSresistance(tempValue);
			human.addTresistance(tempValue);
			break;

		case 11://闪避概率率
			human.setDodge(human.getDodge() + tempValue);
			break;
		case 12://暴击概率率
			human.setCrit(human.getCrit() + tempValue);
			break;
		case 14:
			human.addNattPercent(tempValue);
			break;
		case 15:
			human.addSpeedPercent(tempValue);
			break;
		case 18:
			human.addSpeedPercent( -tempValue);
			break;
		}
	}

	/**
	 * Index of the first buff equal to the given one, or -1.
	 */
	private int getSameBuffIdInVector(Buff buff) {
		int i = 0;
		for (; i < buffVector.size(); i++) {

			if (buff.equals((Buff) buffVector.elementAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Advances this role's round count and ages each non-formation buff by one round; formation
	 * buffs age only through nextBuffFormationRound.
	 */
	public void nextRoundStart() {
		roleRound++;
		this.isNewBattleRoundFinish = true;
		for (int i = 0; i < buffVector.size(); i++) {
			Buff tempBuff = ((Buff) buffVector.elementAt(i));
			if (!tempBuff.isFormation()) {
				changeBuffRoundVec(i, getBuffRoundVec(i) + 1);
			}
		}
		print("next RoundStart roleRound=" + roleRound);
	}

	public void nextBuffFormationRound() {
		for (int i = 0; i < buffVector.size(); i++) {
			Buff tempBuff = ((Buff) buffVector.elementAt(i));
			if (tempBuff.isFormation()) {
				System.out.println(i+"阵法加回合");
				changeBuffRoundVec(i, getBuffRoundVec(i) + 1);
			}
		}
	}
	
	public int getRound() {
		return roleRound;
	}

	/**
	 * Marking done also clears the Function record, pending leech and attack sub-step, so the next
	 * action starts fresh; marking busy changes nothing else.
	 */
	protected void setIsAttackOver(boolean isAttackOver) {
		this.isAttackOver = isAttackOver;

		if (isAttackOver) {
			enemyFunction.reset();

			leechValue = 0;
			stepState = -1;
		}
	}

	protected void resetTransParent() {
		transparent = 256;
	}

	public abstract void paintBuffIcon(boolean isFront, int x, int y, Graphics g);

	protected abstract void caseStateDead();

	protected abstract void setActionJook();

	protected abstract void setActionDefend();

	protected abstract void setActionHurt();

	protected abstract boolean isActionHurt();

	protected abstract boolean isActionJook();

	protected abstract void setActionDeath();

	protected abstract boolean isActionDeath();

	protected abstract void setActionLowLife();

	protected abstract boolean isActionLowLife();

	protected abstract void setActionPhyAttack();

	protected abstract boolean isActionPhyAttack();

	protected abstract void setActionStand();

	protected abstract boolean isActionStand();

	protected abstract void setActionMagAttack();

	protected abstract boolean isActionMagAttack();

	protected abstract void setActionStandUp();

	protected abstract boolean isActionStandUp();

	protected abstract void setActionFlyGo();

	protected abstract boolean isActionFlyGo();

	protected abstract void setActionFlyBack();

	protected abstract boolean isActionFlyBack();

	protected abstract void setActionFall();

	protected abstract boolean isActionFall();

	protected abstract void setActionItem();

	protected abstract boolean isActionItem();

	protected abstract boolean isActionDefend();

	protected abstract void setActionSteal();

	protected abstract boolean isActionSteal();

	protected abstract boolean isCanKillNow();

	/**
	 * Resets role state only; the human's HP is restored by the caller, as startFunctionRevive and
	 * getReadyForNextBattleForSellPoint do before calling this. The remembered formation buff is
	 * applied again after all buffs are cleared.
	 */
	public void revive() {
		removeAllBuff();
		setStandState();
		resetTransParent();
		setVisible(true);
		getFormularBuffWhenRevive();
		humanState = 0;
		setPlayCount( -1);

	}

	/**
	 * A fresh clone owned by this role, so the shared remembered buff object itself never enters a
	 * list.
	 */
	private void getFormularBuffWhenRevive() {
		if(formationBuff!=null){
			Buff buff = formationBuff.colone();
			buff.setOwnHuman(human);
			addBuff(buff);	
		}
		
	}

	public SpriteX getSpx() {
		return human.getSpx();
	}

	/**
	 * Fills enemyFunction for the coming action. A normal attack uses attack, crit and attack type
	 * 1 and spreads a qi rate of 100 over the hits, so 2 hit frames give 50 per hit. A skill takes
	 * its damage factor, the buffs that pass their happen rolls, attack type and crit, plus one
	 * extra effect when its function roll succeeds; the attack value is then the skill's level
	 * rate applied to physical or magic attack. Damage increase from buffs is set in every case.
	 */
	protected void setFunctionFromSkill(
			ABattleSkillEffectBasic abattleSkillEffectBasic) {
		int tempPhyAttackAddRate100 = 100;
		int tempPhyAttackAdd = 0;
		int tempMagAttackAddRate100 = 100;
		int tempMagAttackAdd = 0;
		int attackTime = abattleSkillEffectBasic.getAttackFrameArray().length;
		if (abattleSkillEffectBasic instanceof BattleNorAttack) {
			enemyFunction.setAttack(human.getAtt());
			enemyFunction.setAttackType(1);
			enemyFunction.setCtitical(human.getCrit());
			enemyFunction.setQiAddRate100(100 / attackTime);
		} else if (abattleSkillEffectBasic instanceof BattleSkill) {
			enemyFunction.damageFactor = abattleSkillEffectBasic
					.getDamageFactor();
			BattleSkill battleSkill = (BattleSkill) abattleSkillEffectBasic;

			enemyFunction.setQiAddRate100(calQiAddRate(battleSkill)
					/ attackTime);
	
			enemyFunction.setAddBuffVector(battleSkill.getBuffArray(),
					battleSkill.getBuffHappenRateArray());
			if (battleSkill.isAddBuff()) {
				enemyFunction
						.setBuffOperationCondition((byte) 1);
			}
			enemyFunction.setAttackType(battleSkill.getSkill()
					.getIntData(11));
			enemyFunction.setCtitical(human.getCrit());
			//技能有附加功能
			if (battleSkill.getSkill().getIntData(6) != 0) {
				// Skill field 6 non-zero means the skill has an extra function; its happen chance
				// is raised by the buff skill-success rate.
				if (Battle.isHappen100(battleSkill.getSkill()
						.getFunctionHappenRate()
						+ allBuffFactor.getBuffSkillSuccessRate())) {
					int functionValue = battleSkill.getSkill()
							.getFunctionValue();
					int functionValuePercent = battleSkill.getSkill()
							.getFunctionValuePercent();
					switch (battleSkill.getSkill().getFunction()) {
					case 1:
						enemyFunction
								.setDecreaseResistance(functionValue);
						break;
					case 2:
						if (!battleSkill.getIsAttackEnemy())
							enemyFunction.setDodgeValue(100);
						else {
							enemyFunction
									.setDodgeValue(enemyFunction
											.getDodgeValue()
											+ functionValue);
						}
						break;

					case 3:
						enemyFunction
								.setLeechBloodRate(functionValuePercent);
						break;
					case 4:
						print("道具设置:回复精");
						enemyFunction
								.setAddHp((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValue / 100);
						enemyFunction
								.setAddHpRate((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValuePercent / 100);
						break;
					case 5:
						print("道具设置:回复神");
						enemyFunction
								.setAddMp((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValue / 100);
						enemyFunction
								.setAddMpRate((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValuePercent / 100);
						break;

					case 6:
						enemyFunction.setRevive(true);
						enemyFunction.setReviveHpRate(functionValue);
						break;
					case 7:
						enemyFunction
								.setDecreaseDefendRate(functionValuePercent);
						break;
					case 8:
						enemyFunction.setSpeedToZero(true);
						break;
					case 9:
						enemyFunction.setKillNow(true);
						break;
					case 10:
						enemyFunction.setCallOthers(true);
						break;
					case 11:
						enemyFunction.setStealState(Function.STEAL_ON);
						break;
					case 12://加攻击力
						// Raises physical attack before the skill rate applies; for example,
						// percent 20 and value 30 on attack 100 give 100 * 120 / 100 + 30 = 150.
						if (battleSkill.getSkill().getAttackType() == 1) {
							tempPhyAttackAddRate100 = functionValuePercent + 100;
							tempPhyAttackAdd = functionValue;
						}
						break;
					case 13:
						if (battleSkill.getSkill().getAttackType() == 2
								|| battleSkill.getSkill().getAttackType() == 5
								|| battleSkill.getSkill().getAttackType() == 3
								|| battleSkill.getSkill().getAttackType() == 4
								|| battleSkill.getSkill().getAttackType() == 6) {
							tempMagAttackAdd = functionValue;
							tempMagAttackAddRate100 = functionValuePercent + 100;
						}
						break;
					case 14:
						print("道具设置:回复精、神");
						enemyFunction
								.setAddHp((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValue / 100);
						enemyFunction
								.setAddHpRate((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValuePercent / 100);
						enemyFunction
								.setAddMp((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValue / 100);
						enemyFunction
								.setAddMpRate((allBuffFactor
										.getBuffEnhenceRecoverRate() + 100)
										* functionValuePercent / 100);
						break;

					default:
						break;
					}
				} else {
					print("技能失败");
					// A failed roll still matters for steal skills: they are marked as failed, so
					// the target shows the failure note.
					switch (battleSkill.getSkill().getFunction()) {
					case 11:
						enemyFunction.setStealState(Function.STEAL_OFF);
						break;
					}
				}
			}

			// The base attack is scaled by the skill's per-level rate; for example, rate 150 on
			// attack 150 gives 225.
			int tempAttack = 0;
			switch (battleSkill.getSkill().getIntData(11))//物理魔法攻击各法加增添不同的百分比
			{
			case 0:
				tempAttack = human.getAtt();
				enemyFunction.setAttack((battleSkill.getSkill()
						.getAttackRateInCurrentLevel100() * tempAttack) / 100);

			case 1:
				tempAttack = (human.getAtt() * tempPhyAttackAddRate100 / 100)
						+ tempPhyAttackAdd;
				enemyFunction.setAttack((battleSkill.getSkill()
						.getAttackRateInCurrentLevel100() * tempAttack) / 100);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				tempAttack = (human.getMatt() * tempMagAttackAddRate100 / 100)
						+ tempMagAttackAdd;
				enemyFunction.setAttack((battleSkill.getSkill()
						.getAttackRateInCurrentLevel100() * tempAttack) / 100);
				break;
			default:
				break;
			}

			//无法伤害敌方
			if (!battleSkill.getIsAttackEnemy()) {
				enemyFunction.setDodgeValue(100);
			}
		}

		enemyFunction.setDamageIncrease(allBuffFactor
				.getBuffDamageIncrease());
	}

	/**
	 * Classify 1 skills give the full qi rate of 100; all others give 0.
	 */
	private int calQiAddRate(BattleSkill bSkill) {
		int result = 0;

		switch (bSkill.getSkill().getClassify()) {
		case 1:
			result = 100;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Reads item rows of [type, value, mode] up to the first type 0. Types 16, 17 and 29 restore
	 * HP, MP and qi, as a percent when mode is 1 and as a flat amount otherwise; 27 revives at the
	 * given HP rate and 1 sets attack. A remove code other than -1 becomes the buff condition,
	 * with all of the item's buffs attached and no chance roll.
	 */
	protected void setFunctionFromItem(BattleItem battleItem) {
		int[][] itemFunctionArray = battleItem.getItem().getFunction();

		for (int i = 0; i < itemFunctionArray.length
				&& itemFunctionArray[i][0] != 0; i++) {
			switch (itemFunctionArray[i][0]) {
			case 16:
				if (itemFunctionArray[i][2] == 1) {
					enemyFunction.setAddHpRate(itemFunctionArray[i][1]);
				} else {
					enemyFunction.setAddHp(itemFunctionArray[i][1]);
				}
				break;

			case 17:
				if (itemFunctionArray[i][2] == 1) {
					enemyFunction.setAddMpRate(itemFunctionArray[i][1]);
				} else {
					enemyFunction.setAddMp(itemFunctionArray[i][1]);
				}
				break;

			case 27:
				enemyFunction.setRevive(true);
				enemyFunction.setReviveHpRate(itemFunctionArray[i][1]);
				break;

			case 29:
				if (itemFunctionArray[i][2] == 1) {
					enemyFunction.setAddGasRate(itemFunctionArray[i][1]);
				} else {
					enemyFunction.setAddGas(itemFunctionArray[i][1]);
				}
				break;

			case 1:
				enemyFunction.setAttack(itemFunctionArray[i][1]);
				break;
			}
		}

		if (!battleItem.getIsAttackEnemy()) {
			enemyFunction.setDodgeValue(100);
		}

		if (battleItem.getItem().getRemove() != -1) {
			enemyFunction.setBuffOperationCondition((byte) battleItem.getItem()
					.getRemove());
			enemyFunction.setAddBuffVector(battleItem.getBuffArray());
		}

		enemyFunction.setDamageIncrease(allBuffFactor
				.getBuffDamageIncrease());
	}

	public void setDeadBattleRound() {
		deadBattleRound = battle.getBattleRound();
	}

	/**
	 * Maps action ids 0 to 13 onto the pose setters, with 0 choosing stand or low life; any other
	 * id leaves the current action.
	 */
	private void superPlayAction(int actionId) {
		
		switch (actionId) {
		case 0:
			setStandState();
			break;

		case 1:
			setActionStandUp();
			break;

		case 2:
			setActionFlyGo();
			break;

		case 3:
			setActionFlyBack();
			break;

		case 4:
			setActionFall();
			break;

		case 5:
			setActionDefend();
			break;

		case 6:
			setActionJook();
			break;

		case 7:
			setActionHurt();
			break;

		case 8:
			setActionLowLife();
			break;

		case 9:
			setActionDeath();
			break;

		case 10:
			setActionPhyAttack();
			break;

		case 11:
			setActionMagAttack();
			break;

		case 12:
			setActionItem();
			break;

		case 13:
			setActionSteal();
			break;
		}
	}

	/**
	 * Below 20 percent HP the low-life pose replaces the stand pose: 19 of 100 HP gives 19 and low
	 * life, while 20 gives stand.
	 */
	protected void setStandState() {
		print("setStandState");
		if (((human.getHp() * 100) / human.getMaxHp()) < 20) {
			setActionLowLife();
		} else {
			setActionStand();
		}
	}

	/**
	 * Sets front and back effect sprites together.
	 */
	protected void setAllBasicSprVisible(boolean isVisible) {
		for (int i = 0; i < skillFrontSpriteArray.length; i++) {
			skillFrontSpriteArray[i].setVisible(isVisible);
			skillBackSpriteArray[i].setVisible(isVisible);
		}
	}

	/**
	 * Only front sprites are checked.
	 */
	protected boolean isAllBasicSprNoVisible() {
		boolean result = true;
		int i = 0;
		for (; i < skillFrontSpriteArray.length; i++) {
			if (skillFrontSpriteArray[i].isVisible()) {
				result = false;
			}
		}
		return result;
	}

	public AllBuffFactor getAllBuffFactor() {
		return allBuffFactor;
	}

	public void setLeechValue(int leechValue) {
		this.leechValue = leechValue;
	}

	/**
	 * A negative value, left by stepLeech after use, counts as 0 before adding, so leech from
	 * several targets in one hit adds up.
	 */
	public void addLeechValue(int addValue) {
		leechValue = (leechValue < 0) ? 0 : leechValue;
		leechValue += addValue;
	}

	public int getLeechValue() {
		return leechValue;
	}

	/**
	 * Index of the first debuff, or -1.
	 */
	protected int getDebuffId() {
		int i = 0;
		for (; i < buffVector.size(); i++) {

			if (((Buff) buffVector.elementAt(i)).isDebuff()) {
				return i;
			}
		}
		return -1;
	}

	public boolean isFreeze() {
		return isFreeze;
	}

	/**
	 * Buff totals that are read when needed instead of being written into the human's stats.
	 * calAllBuffData rebuilds them from scratch, so it has to run after every change to
	 * buffVector; rebuilding also recomputes the outer isFreeze flag.
	 */
	protected class AllBuffFactor {
		

		private int addHpRate100;
		private int addHpValue;
		private int addMpRate100;
		private int addMpValue;
		private int buffDamageDecrease;
		private int buffDamageIncrease;
		private int buffHAttack;
		private int buffPoisonDamage;
		private int buffEnhenceRecoverRate;
		private int buffSkillSuccessRate;
		private boolean buffIsImmuneBuff;
		

		public AllBuffFactor() {
			reset();
		}
		

		private void reset() {
			 buffSkillSuccessRate = 0;
			 buffEnhenceRecoverRate = 0;
			 buffIsImmuneBuff = false;
			 buffDamageDecrease = 0;
			 buffDamageIncrease = 0;
			 buffHAttack = 0;
			 buffPoisonDamage = 0;
			isFreeze = false;
			addMpValue = 0;
			addMpRate100 = 0;
			addHpValue = 0;
			 addHpRate100 = 0;

		}

		public void calAllBuffData() {
			print("calAllBuffData()");
			reset();

			for (int i = 0; i < buffVector.size(); i++) {

				Buff tempBuff = (Buff) buffVector.elementAt(i);

				tempBuff.getFunctionValue();

				calSingleFunction(tempBuff.getFunction(), tempBuff
						.getFunctionValue(), tempBuff.getOwnHuman());
				calSingleFunction(tempBuff.getFunction2(), tempBuff
						.getFunctionValue2(), tempBuff.getOwnHuman());

			}
		}


		/**
		 * Adds one function slot: 1 skill success, 2 recover rate, 3 immunity, 13 and 20 damage
		 * increase and decrease, 16 freeze and 22 to 25 regeneration. Types 17 and 19 add
		 * per-round damage as a percent of the owner's magic attack, so an owner with magic attack
		 * 300 at value 20 adds 60. Other types add nothing here.
		 */
		private void calSingleFunction(int function, int tempValue,
				Human human) {
			switch (function) {
			case 1:
				buffSkillSuccessRate += tempValue;
				break;
			case 2:
				buffEnhenceRecoverRate += tempValue;
				break;
			case 3:
				buffIsImmuneBuff=true;
				break;
			case 20:
				buffDamageDecrease += tempValue;
				break;
			case 13:
				buffDamageIncrease += tempValue;
				break;
			case 16:
				isFreeze = true;
				break;
			case 17:
				buffHAttack += human.getMatt() * tempValue / 100;
				break;
			case 19:
				buffPoisonDamage += human.getMatt() * tempValue / 100;
				break;
			case 22:
				addHpRate100 += tempValue;
				break;
			case 23:
				addMpRate100 += tempValue;
				break;
			case 24:
				addHpValue += tempValue;
				break;
			case 25:
				addMpValue += tempValue;
				break;
			}
		}

		public int getBuffEnhenceRecoverRate() {
			return buffEnhenceRecoverRate;
		}

		

		public boolean isBuffIsImmuneBuff() {
			return buffIsImmuneBuff;
		}


		public int getBuffDamageDecrease() {
			return buffDamageDecrease;
		}

		public int getBuffDamageIncrease() {
			return buffDamageIncrease;
		}

		public void setBuffHAttack(int buffHAttack) {
			this.buffHAttack = buffHAttack;
		}

		public int getBuffHAttack() {
			return buffHAttack;
		}

		

		

		public int getBuffPoisonDamage() {
			return buffPoisonDamage;
		}

		public int getBuffSkillSuccessRate() {
			return buffSkillSuccessRate;
		}
	}

	/**
	 * Effect record that an attacker hands to each target. After reset, attack and the heal and qi
	 * fields are -1 and consumers treat anything not above 0 as absent, while damageFactor starts
	 * at 1.
	 */
	protected class Function {
		static final byte STEAL_NULL = 0;
		static final byte STEAL_ON = 1;
		static final byte STEAL_OFF = 2;
		private int addGas;
		private int addGasRate100;
		private int addHp;
		private int addHpRate100;
		private int addMp;
		private int addMpRate100;
		private Vector addBuffVector = new Vector(2, 1);
		private int attack;
		private int attackType;
		private byte buffOperationCondition;
		private int ctitical;
		int damageFactor;
		private int damageIncrease;
		private int decreaseDefendRate;
		private int decreaseResistance;
		private int dodgeValue;
		private boolean isCallOthers;
		private boolean isKillNow;
		private boolean isPlayHurtAction;
		private boolean isRevive;
		private boolean isSpeedToZero;
		private int leechBloodRate;
		private int qiAddRate100;
		private int reviveRate;
		private int stealState;

		public Function() {
			reset();
		}

		public void reset() {
			damageFactor = 1;
			qiAddRate100 = 0;
			attack = -1;
			attackType = -1;
			addHp = -1;
			addHpRate100 = -1;
			addMp = -1;
			addMpRate100 = -1;
			addGas = -1;
			addGasRate100 = -1;
			setRevive(false);
			setSpeedToZero(false);
			reviveRate = 0;
			isPlayHurtAction = false;
			addBuffVector.removeAllElements();
			buffOperationCondition = 0;
			dodgeValue = 0;
			ctitical = 0;
			damageIncrease = 0;
			decreaseResistance = 0;
			leechBloodRate = 0;
			decreaseDefendRate = 0;
			isKillNow = false;
			isCallOthers = false;
			stealState = STEAL_NULL;
		}

		/**
		 * Adds each buff only if its roll at the matching rate succeeds, so the two arrays are
		 * read in step; a null array adds nothing, and entries build up until reset.
		 */
		public void setAddBuffVector(Buff[] buffArray, int[] buffHappenRateArray) {
			if (buffArray != null) {
				for (int i = 0; i < buffArray.length; i++) {
					if (Battle.isHappen100(buffHappenRateArray[i])) {
						addBuffVector.addElement(buffArray[i]);
						print("setAddBuffVector------"+buffArray[i].getBuffName());
					}
				}
			}
		}

		/**
		 * Adds every buff with no chance roll.
		 */
		public void setAddBuffVector(Buff[] buffArray) {
			if (buffArray != null) {
				for (int i = 0; i < buffArray.length; i++) {
						addBuffVector.addElement(buffArray[i]);
						print("setAddBuffVector------"+buffArray[i].getBuffName());
				}
			}
		}

		public Vector getAddBuffVector() {
			return addBuffVector;
		}

		public void setAttack(int attack) {
			this.attack = attack;
		}

		public int getAttack() {
			return attack;
		}

		public void setAddHp(int addHp) {
			this.addHp = addHp;
		}

		public int getAddHp() {
			return addHp;
		}

		public void setAddMp(int addMp) {
			this.addMp = addMp;
		}

		public int getAddMp() {
			return addMp;
		}

		public void setAddGas(int addGas) {
			this.addGas = addGas;
		}

		public int getAddGas() {
			return addGas;
		}

		public void setRevive(boolean isRevive) {
			this.isRevive = isRevive;
		}

		public boolean isRevive() {
			return isRevive;
		}

		public void setSpeedToZero(boolean isSpeedToZero) {
			this.isSpeedToZero = isSpeedToZero;

		}

		public boolean isSpeedToZero() {
			return isSpeedToZero;
		}

		public void setReviveHpRate(int reviveHpRate) {
			reviveRate = reviveHpRate;
		}

		public int getReviveHpRate() {
			return reviveRate;
		}

		public void setPlayHurtAction(boolean isPlayHurtAction) {
			this.isPlayHurtAction = isPlayHurtAction;
		}

		public boolean isPlayHurtAction() {
			return isPlayHurtAction;
		}

		public void setAttackType(int attackType) {
			this.attackType = attackType;
		}

		public int getAttackType() {
			return attackType;
		}

		public void setDodgeValue(int dodgeValue) {
			this.dodgeValue = dodgeValue;
		}

		public int getDodgeValue() {
			return dodgeValue;
		}

		public void setCtitical(int ctitical) {
			this.ctitical = ctitical;
		}

		public int getCtitical() {
			return ctitical;
		}

		public void setDamageIncrease(int damageIncrease) {
			this.damageIncrease = damageIncrease;
		}

		public int getDamageIncrease() {
			return damageIncrease;
		}

		public void setLeechBloodRate(int leechBloodRate) {
			this.leechBloodRate = leechBloodRate;
		}

		public int getLeechBloodRate() {
			return leechBloodRate;
		}

		public void setKillNow(boolean isKillNow) {
			this.isKillNow = isKillNow;
		}

		public boolean isKillNow() {
			return isKillNow;
		}

		public void setCallOthers(boolean isCallOthers) {
			this.isCallOthers = isCallOthers;

		}

		public boolean isCallOthers() {
			return isCallOthers;
		}

		public void setStealState(int stealState) {
			this.stealState = stealState;
		}

		public int getStealState() {
			return stealState;
		}

		public void setDecreaseResistance(int decreaseResistance) {
			this.decreaseResistance = decreaseResistance;
		}

		public int getDecreaseResistance() {
			return decreaseResistance;
		}

		public void setDecreaseDefendRate(int decreaseDefendRate) {
			this.decreaseDefendRate = decreaseDefendRate;
		}

		public int getDecreaseDefendRate() {
			return decreaseDefendRate;
		}

		public void setAddHpRate(int addHpRate) {
			this.addHpRate100 = addHpRate;
		}

		public int getAddHpRate() {
			return addHpRate100;
		}

		public void setAddMpRate(int addMpRate) {
			this.addMpRate100 = addMpRate;
		}

		public int getAddMpRate() {
			return addMpRate100;
		}

		public void setBuffOperationCondition(byte buffOperationCondition) {
			this.buffOperationCondition = buffOperationCondition;
		}

		public byte getBuffOperationCondition() {
			return buffOperationCondition;
		}

		public void setQiAddRate100(int qiAddRate100) {
			this.qiAddRate100 = qiAddRate100;
		}

		public int getQiAddRate100() {
			return qiAddRate100;
		}

		public void setAddGasRate(int addGasRate) {
			this.addGasRate100 = addGasRate;
		}

		public int getAddGasRate() {
			return addGasRate100;
		}
	}

	public abstract void setBattleLocationType(int locationType);

public void setNewBattleRoundFinish(boolean isNewBattleRoundFinish) {
	this.isNewBattleRoundFinish = isNewBattleRoundFinish;
}
public boolean isNewBattleRoundFinish() {
	return isNewBattleRoundFinish;
}

/**
 * Per-round damage from buffs: poison damage plus buffHAttack reduced by the hresistance percent
 * (the multiplication binds first), spread by getRandomDamage and at least 1. Example: poison 30,
 * buffHAttack 60 and resistance 25 give 30 + 60 * 75 / 100 = 75 before the spread.
 */
public void buffActive() {
	if(allBuffFactor.buffPoisonDamage+allBuffFactor.buffHAttack>0){
		int damage=allBuffFactor.buffPoisonDamage+allBuffFactor.buffHAttack * (100 - human.getHresistance()) / 100;
		damage=getRandomDamage(damage);
		damage=Math.max(1, damage);
		human.addHp(-damage);
		// Picks the stand or low-life pose again, since HP has changed.
		setStandState();
		damageNumInBattle.start("-" + damage, human.getX() + 0,
				human.getY() - 80);
	}
	
}

/**
 * True only below max HP when the computed regeneration is above zero.
 */
public boolean  isHaveBuffAddHP() {
	return getBuffAddHp()>0;
}

/**
 * Regeneration for this round: the human's own recovery plus the buff percent of max HP plus the
 * buff flat amount, or -1 at full HP; for example, recovery 5, 10 percent of 400 and flat 3 give
 * 48.
 */
private int getBuffAddHp() {
	int result=-1;
	if (human.getHp() < human.getMaxHp()) {
		result=human.getRecoveryHp() + (human.getMaxHp() * allBuffFactor.addHpRate100 / 100)
				+ allBuffFactor.addHpValue;					
	}
	return result;
}

private int getBuffAddMp() {
	int result=-1;
	if (human.getMp() < human.getMaxMp()) {
		result=human.getRecoveryMp() + (human.getMaxMp() * allBuffFactor.addMpRate100 / 100)
				+ allBuffFactor.addMpValue;					
	}
	return result;
}
/**
 * Call only after isHaveBuffAddHP returns true, since at full HP the amount is -1.
 */
public void buffAddHP() {

	int _addHp =getBuffAddHp();
	human.addHp(_addHp);
	addHpNumInBattle.start("+" + _addHp, human.getX() + 0, human.getY() - 80);
	setStandState();
}


public boolean isHaveBuffAddMP() {
	return getBuffAddMp()>0;
}
/**
 * Call only after isHaveBuffAddMP returns true, since at full MP the amount is -1.
 */
public void buffAddMP() {
	int _addMp =getBuffAddMp();
	human.addMp(_addMp);
	addMpNumInBattle.start("+" + _addMp, human.getX() + 0, human.getY() - 80);
}

/**
 * Logs, and posts to Battle.s_debugString, only when isDebug is set.
 */
protected void print(String string) {
	if(isDebug){
		Battle.s_debugString=string;

	System.out.println("ABattleHumanBasic"+human.getName()+":"+string);
	}
}

/**
 * A dead human comes back with 1 HP for the next battle; freeSp runs for every human.
 */
public void getReadyForNextBattle() {
	if (human.getDead()) {
		human.setDead(false);
		human.setHp(1);
	}
	human.freeSp();
}

/**
 * Full HP revival of the human, then a reset of the role's state and buffs.
 */
public void getReadyForNextBattleForSellPoint() {
	getHuman().revive(100);
	revive();
}

public int getHeight() {
	return height;
}
public void setClockPaintSkillFont(int clockPaintSkillFont) {
	this.clockPaintSkillFont = clockPaintSkillFont;
}
/**
 * Keeps the skill name shown until setSkillFontNoVisible is called.
 */
public void setSkillFontVisible() {
	clockPaintSkillFont = COLOCK_FOR_EVER;
}
public void setSkillFontNoVisible() {
	clockPaintSkillFont = -1;
}
}
