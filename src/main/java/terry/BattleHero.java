/*
 * Wraps a HumanHero as a player-side battle unit. The constructor builds its normal attack, sorts
 * its skills into four lists by classify value, and loads an optional defeat-portrait sprite and a
 * buff-title font; free releases all of these. An attack runs as regAttack, which records the
 * skill or item and configures its effects, followed by startAttackSingle or startAttackAll. Those
 * set the targets, charge costs, add skill experience and switch state. The action setters and
 * testers map animation ids for the base class, and the paint methods draw buff icons and the
 * portrait.
 */
package terry;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.HumanHero;
import main.ImgFont;
import main.Rect;
import main.Skill;
import main.SpriteX;
import main.can;

/**
 * 玩家的英雄
 */

class BattleHero extends ABattleHumanBasic implements BattleHeroData {

	/*--------静态成员--------*/

	/*--------成员变量--------*/
	private BattleNorAttack battleNorAttack;
	// 排序斯
	private int battleHeroArrayId = 0;

	/**
	 * Horizontal gap in pixels between adjacent non-formation buff icons in paintBuffIcon.
	 */
	protected static final int s_buffIntervalX = 3;
	// 绘画BuffIcon专用字体
	private ImgFont imgFont;
	// 技能领悟消息
	String[] skillLearningInfo;

	/**
	 * Four skill lists indexed by Skill.getClassify(), built in createBattleSkillVector; free
	 * releases every skill in them and sets the array to null.
	 */
	Vector[] battleSkillVectorArray;

	/****** 为打败后头像添加 *********/
	private static final int headIndexArray[]    = { 9<<24|0x00, 9<<24|0x02, 9<<24|0x01, 9<<24|0x03, 9<<24|0x04 }; // 头像插值，第五个为null
	/**
	 * Parallel to headIndexArray: a match at position i there picks entry i here and in
	 * headPicIndexArray; the last entry is -1 and is never loaded.
	 */
	private static final int headSpxIndexArray[] = { 1<<24|0x7c, 1<<24|0x7b, 1<<24|0x7d, 1<<24|0x7a,      -1 }; // sprite定义
	private static final int headPicIndexArray[] = { 2<<24|0x7b, 2<<24|0x7e, 2<<24|0x7c, 2<<24|0x7d,      -1 }; // png定义
	/**
	 * Stays null when the hero has no portrait entry; paintAwardHead checks only awardSpx and then
	 * relies on rectAwardHead being set alongside it.
	 */
	private SpriteX awardSpx;         // 胜利的animation画面
	private Rect rectAwardHead;         // 找到标志显示头像的矩型区域

	/*--------构造函数--------*/
	public BattleHero(HumanHero human, Battle battle) {
		super(human, battle);

		// Runs after super so that human, battle and getHuman() are already set, since both calls
		// read them.
		initbattleSkillArray();
		createBattleSkillVector();

		initAwardSpx();

		// 动作前进和后退移动的速度
		sheetSpeed = 40;
		// 移动距离
		sheetMoveOffX = Battle.HERO_MOVE_OFFX;
		sheetMoveOffY = Battle.HERO_MOVE_OFFY;
		sheetFlashOffX = Battle.HERO_MOVE_OFFX;
		sheetFlashOffY = Battle.HERO_MOVE_OFFY;

		// Font used by paintBuffIcon for formation buff titles; the glyph table and image names
		// are resolved through can.getName and loaded once per hero.
		imgFont = new ImgFont(Battle.readTbl(
			"/tbl/" + can.getName(301989901) + ".tbl").toCharArray(),
			26, 26, "/pngL/" + can.getName(301989902) + ".png");
	}

	/******* 初始化战斗每个单位剩下头像 ****************/
	private void initAwardSpx() {
		// Position of the hero's index in headIndexArray, or -1 if it is not listed.
		int index = -1;
		for(int i=0; i < headIndexArray.length; i++){
			if(human.getIndex() == headIndexArray[i]){
				index = i;	// 预设找到person
				break;
			}
		}
		/********** 防止出现找不到人物以及未定型人物导致的空指针 **********/
		if(index == -1 || index == 4) {
			// Not found, or the last entry whose sprite and picture ids are -1: no portrait is
			// loaded and both fields stay null.
			awardSpx = null;
			rectAwardHead = null;
		} else {
			// 载入帧动画
			int spxndex = headSpxIndexArray[index];		// 取得索引
			int imgindex = headPicIndexArray[index];		// 取得索引
			awardSpx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(spxndex) + ".sprite"), // sprite
									can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png")); // png
			// The sprite's first collision box marks the portrait area that paintAwardHead clips
			// to.
			rectAwardHead = new BasicSprite(awardSpx).getCollideRect(0);
		}
	}

	/*--------释放资源--------*/
	@Override
	public void free() {
		super.free();
		human = null;
		// free dereferences battleNorAttack and imgFont without null checks, so it must run only
		// once per hero.
		battleNorAttack.free();
		battleNorAttack = null;
		freeBattleSkillVectorArray();

		// 释放掉帧动画
		if(awardSpx != null) {
			// Releases the sprite through the cache that loaded it in initAwardSpx.
			can.freeSprCach(awardSpx, true);
			awardSpx = null;
		}

		imgFont.clear();
		imgFont = null;

		rectAwardHead = null;
		skillLearningInfo = null;
	}

	private void freeBattleSkillVectorArray()
	{
		if (battleSkillVectorArray != null)
		{
			for (int i = 0; i < battleSkillVectorArray.length; i++)
			{
				for (int m = 0; m < battleSkillVectorArray[i].size(); m++)
				{
					BattleSkill bs = (BattleSkill) battleSkillVectorArray[i].elementAt(m);

					// Each BattleSkill is freed before its list is emptied, so none keeps its
					// resources once the array is dropped.
					bs.free();
				}
				battleSkillVectorArray[i].removeAllElements();
			}
			battleSkillVectorArray = null;
		}
	}

	/*---------绘画函数---------*/
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * paintAwardHead
	 * 当找到标志中显示人物头像
	 */
	public void paintAwardHead(Graphics g, int offx, int offy) {
		if(awardSpx != null) {
			// 求得矩型两长
			int _left = rectAwardHead.x;
			// Bottom edge of the rectangle; the offsets below put its left edge at offx and its
			// bottom at offy, e.g. x=-20, y=-50, dy=30, offx=100, offy=200 gives _down=-20 and a
			// paint position of (120, 220).
			int _down = rectAwardHead.y + rectAwardHead.dy;

			// 计算出头像标志中显示出的图像位置
			int x = -_left + offx;
			int y = -_down + offy;

			// 裁剪区域，然后绘出
			g.setClip(offx, offy - rectAwardHead.dy, rectAwardHead.dx, rectAwardHead.dy);
			// Only the rectangle's area from offy - dy up to offy is visible; afterwards the clip
			// is reset to the full 480x640 screen, so any clip the caller had set does not survive
			// this call.
			awardSpx.paint(g, x, y);
			// 恢复
			g.setClip(0, 0, 480, 640);
		}
	}

	/*---------控制函数---------*/
	@Override
	public void control() {
		super.control();
	}

	/**
	 * Charges the current skill's cost: classify 0 to 2 charge this hero only, classify 3 charges
	 * every hero in the attacker role set from getUnitRoleArray, and items or other classify
	 * values charge nothing.
	 */
	private void comsumeAll() {
		if (currentSkillEffect instanceof BattleSkill)
		{
			Skill tempSkill = ((BattleSkill) currentSkillEffect).getSkill();
			switch (tempSkill.getClassify())
			{
			case 0:
			case 1:
			case 2:
				skillConsume(tempSkill);
				break;
			case 3:
				// Each element is cast to BattleHero, so this array must hold only heroes.
				ABattleHumanBasic[] tempArray = getUnitRoleArray(attackerRoleArray);
				for (int i = 0; i < tempArray.length; i++)
				{
					((BattleHero) tempArray[i]).skillConsume(tempSkill);
				}
				break;
			}
		}
	}

	/**
	 * Targets are stored before setStateInStartAttack because comsumeAll reads attackerRoleArray;
	 * regAttack must already have set currentSkillEffect.
	 */
	public void startAttackAll(ABattleHumanBasic[] enemyArray, ABattleHumanBasic[] attackerArray) {
		enemyRoleArray = enemyArray;
		attackerRoleArray = attackerArray;

		setStateInStartAttack();
		print("开始全体攻击");
	}

	public void startAttackSingle(ABattleHumanBasic enemyRole, ABattleHumanBasic[] attackerArray) {
		print("startAttackSingle");
		// A one-element target array lets single and group attacks share the same later code.
		enemyRoleArray = new ABattleHumanBasic[1];
		enemyRoleArray[0] = enemyRole;
		attackerRoleArray = attackerArray;

		setStateInStartAttack();
		print("开始单体攻击");
	}

	private void setStateInStartAttack() {
		// Enters attack state 1 with the step state reset to -1; costs are charged and experience
		// added once here, at the start of each attack.
		humanState = 1;
		stepState = -1;
		comsumeAll();
		skillAddExp();

		// 设置技能信息展示
		setClockPaintSkillFont(20);

		if (currentSkillEffect instanceof BattleSkill)
		{
			if (((BattleSkill) currentSkillEffect).skill.isFormatSkill() || ((BattleSkill) currentSkillEffect).skill.isUnitedSkill())
			{
				// Formation and united skills get a clockFightWait of 10; other skills leave it as
				// it was.
				clockFightWait = 10;
			}
		}
	}

	private void skillAddExp() {
		// 技能增加熟练度成功后重置技能信息
		if (currentSkillEffect instanceof BattleSkill && ((BattleSkill) currentSkillEffect).getSkill().addExp()) {

			// The learning text is stored only when addExp reports success; it stays until
			// resetSkillLearningInfo clears it or a later success replaces it.
			skillLearningInfo = ((BattleSkill) currentSkillEffect).getSkill().skillLearning((HumanHero) getHuman());
		}
	}

	public void regAttack(ABattleSkillEffectBasic aSkillEffect) {
		currentSkillEffect = aSkillEffect;
		// Clears the effect state and leech value left from the previous attack before configuring
		// from the new item or skill; whether targets play hurt actions follows getIsAttackEnemy.
		enemyFunction.reset();
		leechValue = 0;
		enemyFunction.setPlayHurtAction(aSkillEffect.getIsAttackEnemy());

		if (aSkillEffect instanceof BattleItem)
		{
			setFunctionFromItem((BattleItem) aSkillEffect);
			print("regAttack Item=" + ((BattleItem) aSkillEffect).getItem().getName());
		}
		else
		{
			setFunctionFromSkill(aSkillEffect);
			print("regAttack skill");
		}
	}

	public void createBattleSkillVector()
	{
		// One list per classify value 0 to 3; a skill with any other classify would throw
		// ArrayIndexOutOfBoundsException at the addElement below.
		battleSkillVectorArray = new Vector[4];
		int i;
		for (i = 0; i < battleSkillVectorArray.length; i++)
		{
			battleSkillVectorArray[i] = new Vector(10, 2);
		}

		for (i = 0; i < human.getSkill().size(); i++)
		{
			battleSkillVectorArray[human.getSkill(i).getClassify()].addElement(new BattleSkill(human.getSkill(i), battle));
			print("BattleHero:battleSkillArray add");
		}
	}

	public BattleSkill[][] getBattleSkillArray()
	{
		// Copies the lists into a new two-level array in the same order; the BattleSkill objects
		// themselves are shared, not copied.
		BattleSkill[][] battleSkillArray = new BattleSkill[battleSkillVectorArray.length][];
		for (int i = 0; i < battleSkillVectorArray.length; i++)
		{
			battleSkillArray[i] = new BattleSkill[battleSkillVectorArray[i].size()];
			for (int m = 0; m < battleSkillVectorArray[i].size(); m++)
			{
				battleSkillArray[i][m] = (BattleSkill) battleSkillVectorArray[i].elementAt(m);
			}
		}
		return battleSkillArray;
	}

	private void initbattleSkillArray() {
		// The cast requires getHuman() to return a HumanHero.
		battleNorAttack = new BattleNorAttack(((HumanHero) getHuman()).getNormalAttackIndex());
	}

	/**
	 *  设置角色在战斗中的显示位置
	 * @param battleLocationType
	 */
	@Override
	public void setBattleLocationType(int battleLocationType) {
		this.battleLocationType = battleLocationType;
	}

	@Override
	protected void setActionStand() {
		// Each setAction method here has an isAction twin that tests the same id (12 to 25), so
		// changing an id means changing both.
		setActionId(12);
	}

	@Override
	protected void setActionDeath() {
		setActionId(21);
	}

	@Override
	protected void setActionDefend() {
		setActionId(17);
	}

	@Override
	protected void setActionFall() {
		setActionId(16);
	}

	@Override
	protected void setActionFlyBack() {
		setActionId(15);
	}

	@Override
	protected void setActionFlyGo() {
		setActionId(14);
	}

	@Override
	protected void setActionHurt() {
		setActionId(19);
	}

	@Override
	protected void setActionJook() {
		setActionId(18);
	}

	@Override
	protected void setActionLowLife() {
		setActionId(20);
	}

	@Override
	protected void setActionMagAttack() {
		setActionId(23);
	}

	@Override
	protected void setActionPhyAttack() {
		setActionId(22);
	}

	@Override
	protected void setActionStandUp() {
		setActionId(13);
	}

	@Override
	protected void setActionItem() {
		setActionId(24);
	}

	@Override
	protected void setActionSteal() {
		setActionId(25);
	}

	@Override
	protected boolean isActionDeath() {
		return getCurrentActionId() == 21;
	}

	@Override
	protected boolean isActionDefend() {
		return getCurrentActionId() == 17;
	}

	@Override
	protected boolean isActionFall() {
		return getCurrentActionId() == 16;
	}

	@Override
	protected boolean isActionFlyBack() {
		return getCurrentActionId() == 15 ;
	}

	@Override
	protected boolean isActionFlyGo() {
		return getCurrentActionId() == 14;
	}

	@Override
	protected boolean isActionHurt() {
		return getCurrentActionId() == 19;
	}

	@Override
	protected boolean isActionJook() {
		return getCurrentActionId() == 18;
	}

	@Override
	protected boolean isActionLowLife() {
		return getCurrentActionId() == 20;
	}

	@Override
	protected boolean isActionMagAttack() {
		return getCurrentActionId() == 23;
	}

	@Override
	protected boolean isActionPhyAttack() {
		return getCurrentActionId() == 22;
	}

	@Override
	protected boolean isActionStand() {
		return getCurrentActionId() == 12;
	}

	@Override
	protected boolean isActionStandUp() {
		return getCurrentActionId() == 13;
	}

	@Override
	protected boolean isActionItem()
	{
		return getCurrentActionId() == 24;
	}

	@Override
	protected boolean isActionSteal()
	{
		return getCurrentActionId() == 25;
	}

	public boolean isQiFull() {
		// Exact equality: qi counts as full only when it equals the maximum.
		return ((HumanHero) human).getQi() == ((HumanHero) human).getMaxQi();
	}

	/**
	 *  消耗指定的技能
	 * @param skill
	 */
	void skillConsume(Skill skill) {
		int consumeValue = skill.getConsumeValue();
		// Consume type 1 takes MP, 2 takes HP, 3 takes qi and 4 takes money; other types cost
		// nothing. The cost is applied as a negative addition, e.g. a type 1 skill with value 15
		// calls addMp(-15).
		switch (skill.getConsumeType()) {
		case 1:
			getHuman().addMp( -consumeValue);
			break;
		case 2:
			getHuman().addHp( -consumeValue);
			break;
		case 3:
			addQi( -consumeValue);
			break;
		case 4:
			can.addMoney( -consumeValue);
			break;
		}
	}

	public void addQi(int addQi) {
		((HumanHero)getHuman()).addQi(addQi);
	}

	public BattleNorAttack getBattleNorAttack() {
		return battleNorAttack;
	}

	public void setBattleHeroArrayId(int battleHeroArrayId) {
		this.battleHeroArrayId = battleHeroArrayId;
	}

	public int getBattleHeroArrayId() {
		return battleHeroArrayId;
	}

	// 绘画头上的BuffIcon
	// isPaintFormation：是否是画群体魔法的Buff
	@Override
	public void paintBuffIcon(boolean isPaintFormation, int offX, int offY, Graphics g) {
		// In formation mode each formation buff is drawn on a background at (offX, offY), with its
		// icon at collision box 0 and its skill name centered on box 1, all at the same origin;
		// otherwise the non-formation icons run left to right.
		int _x = offX;
		int _y = offY;

		for (int i = 0; i < buffVector.size(); i++) {
			Buff _buff = (Buff) buffVector.elementAt(i);
			if (isPaintFormation) {
				// 画群体标志
				if (_buff.isFormation()) {
					/**
					 * 画背景
					 */
					// 大背景板
					BattleUI.spxUi.setAction(21, true);
					_x = BattleUI.spxUi.getCollidesX(0) + offX;
					_y = BattleUI.spxUi.getCollidesY(0) + offY;
					BattleUI.spxUi.paint(g, offX, offY);

					// 群体魔法标志
					_buff.paint(g, _x, _y);

					// 标题背景
					int _centerX = BattleUI.spxUi.getCollidesX(1) + BattleUI.spxUi.getCollidesWidth(1) / 2 + offX;
					int _topY = BattleUI.spxUi.getCollidesY(1) + offY;
					g.setColor(16668112);
					imgFont.drawYellowString(g, _buff.getSkillName(), _centerX, _topY, 64, 16);
				}
			}
			else {
				if (!_buff.isFormation()) {
					_buff.paint(g, _x, _y);
					// Icons advance by their width plus the 3-pixel gap, e.g. two 16-wide icons
					// land at offX and offX + 19.
					_x += (_buff.getWidth() + s_buffIntervalX);
				}
			}
		}
	}

	// 状态转为死亡
	@Override
	protected void caseStateDead() {
	}

	@Override
	protected void setStateDead() {
		super.setStateDead();
		print("setStateDead");
		// State 3 marks death, and setting isAttackOver marks this hero's attack as finished.
		humanState = 3;
		setActionDeath();
		setDeadBattleRound();
		isAttackOver = true;
	}

	/**
	 *  由与不需要头像，返回-1
	 * @return
	 */
	int getIconId() {
		// Same lookup as initAwardSpx, but position 4 is returned as 4 rather than treated as no
		// portrait; -1 means the hero is not listed.
		int i;
		for (i = 0; i < headIndexArray.length; i++) {
			if (human.getIndex() == headIndexArray[i]) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	@Override
	void paintBspxblood(Graphics g) {
	}

	@Override
	protected boolean isCanKillNow() {
		return false;
	}

	public String[] getSkillLearningInfo() {
		return skillLearningInfo;
	}

	public void resetSkillLearningInfo() {
		skillLearningInfo = null;
	}
}
