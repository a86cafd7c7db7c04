/*
 * Drives one enemy in battle. The constructor reads the enemy's table row into a monster type, up
 * to five carried items, up to two chance-based skills, a normal attack and an optional revive
 * charge. Each turn startAIAttack stores both sides and calls AI. For non-normal types AI first
 * tries itemAI, otherwise battleAI, and either path sets currentSkillEffect and narrows
 * enemyRoleArray to the targets. Death starts a blinking countdown in caseStateDead, and
 * checkAndStartReviveInBattle may bring the monster back three or more rounds later; free releases
 * everything it owns.
 */
package terry;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.HumanEnemy;
import main.Item;
import main.Skill;

/**
 * 怪物的战斗流程AI！！！！！！
 *
 */

class BattleMonster extends ABattleHumanBasic implements BattleMonsterData {

	/**
	 * Fallback effect registered whenever no skill roll succeeds; owned here and freed in free.
	 */
	private BattleNorAttack battleNorAttack;

	private Vector battleItemVector;//怪物道具保存
	private Vector battleSkillVector;//怪物技能保存

	private int reviveNum;
	private Item reviveItem;

	/**
	 * Start value and period of the death blink countdown used by caseStateDead.
	 */
	private static int s_clockDeath=6;
	private static int s_intevalDeath=2;
	
	private int clockDeath;
	
	protected static final int s_buffIntervalX=1;
	/**
	 * 0 is normal, 1 boss (see isBoss), 2 elite; elite is reached only by promotion in
	 * initMonsterType.
	 */
	private int monsterType;//怪物，boss，精英，普
	
	private int headId;//怪物头像
	
	public BattleMonster(HumanEnemy humanx, Battle battle) {
		super(humanx, battle);
		sheetSpeed=40;
		//===============================================
		sheetMoveOffX=Battle.ENEMY_MOVE_OFFX;
		sheetMoveOffY=Battle.ENEMY_MOVE_OFFY;
		sheetFlashOffX=Battle.ENEMY_MOVE_OFFX;
		sheetFlashOffY=Battle.ENEMY_MOVE_OFFY;

		// The type must be settled first, because the head id below and AI, getDropSystemIndex and
		// isCanKillNow all read monsterType.
		initMonsterType();
		if(monsterType==1){
			setHeadId(1);
		}else{
			setHeadId(0);	
		}
		//===============================================
		
		initBattleItemArray();
		initBattleSkill();
		initNorPhaAttack();
		
		//===============================================
		initReviveSkill();
		//===============================================
		
	}

	private void initReviveSkill() {
		// Slot 23 holds the revive item index; -1 means none, any other value grants one revive
		// charge.
		if(((HumanEnemy)human).getIntData(23)==-1){
			reviveNum=0;
			reviveItem=null;
		}else{
			reviveNum=1;
			reviveItem=new Item(((HumanEnemy)human).getIntData(23));
		}
	}
	
	/*根据怪物种类获得相应头像ID*/
	int getRoleIconId(){
		// Bosses always use icon 8; others map location 0, 1, 2 to icons 7, 6, 5, and any other
		// location keeps 0.
		int id=0;
		if(isBoss()){
			id=8;
		}else{
			switch(battleLocationType){
			case 0: id=7;break;
			case 1: id=6;break;
			case 2: id=5;break;
			}
		}
		return id;
	}
	
	private void initNorPhaAttack() {
		print("怪物普通攻击初始化");
		battleNorAttack=new BattleNorAttack(((HumanEnemy)human).getIntData(18));
	}

	private void initMonsterType() {
		// A normal row becomes elite (2) only while the static Battle.numOfEliteMonster is below
		// MAX_OF_ELITE_MONSTER and the chance from slot 2 comes up; the counter is shared, so
		// earlier monsters in the battle use up the quota.
		monsterType=((HumanEnemy)human).getIntData(1);
		if(monsterType==0){//普通怪物需要动态分配改为精英
			if(canCreateEliteMonster() && Battle.isHappen100(((HumanEnemy)human).getIntData(2))){//判断精英机率是否过了，未超过精英怪上限
				monsterType=2;
				Battle.numOfEliteMonster++;
			}
		}
		print("初始化怪物类型，精英怪数量为："+Battle.numOfEliteMonster);
	}
	
	private  boolean canCreateEliteMonster(){
		if(Battle.numOfEliteMonster<Battle.MAX_OF_ELITE_MONSTER){
			return true;
		}
		return false;
	}	

	private void initBattleItemArray() {
		battleItemVector=new Vector(5,2);
		// Slots 24 to 28 hold item indexes; reading stops at the first -1, so an item placed after
		// a gap is never loaded.
		for(int i=24;i<=28;i++){
			int itemIndex=((HumanEnemy)human).getIntData(i);
			if(itemIndex==-1)break;
			BattleItem battleItem=new BattleItem(new Item(itemIndex),battle);
			battleItemVector.addElement(battleItem);
		}
	}
	
	private void initBattleSkill() {
		battleSkillVector =new Vector(2,1);
		// Two skill slots, each an index with its trigger percentage (19/20, then 21/22); a -1
		// index drops that slot, and the vector order set here is the order battleAI tries them.
		int index=((HumanEnemy)human).getIntData(19);
		int posibity=((HumanEnemy)human).getIntData(20);
		if(index !=-1){
			battleSkillVector.addElement(new BattleSkill(new Skill(index),posibity,battle));
		}
		
		 index=((HumanEnemy)human).getIntData(21);
		 posibity=((HumanEnemy)human).getIntData(22);
		if(index !=-1){
			battleSkillVector.addElement(new BattleSkill(new Skill(index),posibity,battle));
		}		
		
	}
	
	public void control() {
		super.control();
	}

	public void free() {
		// After this the vectors and attack are null, so free must be the last call made on the
		// monster.
		super.free();
		human=null;
		battleNorAttack.free();
		battleNorAttack=null;
		int i=0;
		for(i=0;i<battleItemVector.size();i++){
			BattleItem battleItem=(BattleItem)battleItemVector.elementAt(i);
			battleItem.free();
		}
		battleItemVector.removeAllElements();
		battleItemVector=null;
		
		for(i=0;i<battleSkillVector.size();i++){
			BattleSkill battleSkill=(BattleSkill)battleSkillVector.elementAt(i);
			battleSkill.free();
		}
		battleSkillVector.removeAllElements();
		battleSkillVector=null;
		
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	

	/*
	 * AI自动开始调用此方法来决定敌人做什么
	 */
	public void startAIAttack(ABattleHumanBasic[] targetArray,
			ABattleHumanBasic[] attackerArray) {
		print("startAIAttack");
		// State 1 and step -1 put the monster into its acting state before AI registers an action;
		// targetArray is the opposing side, attackerArray the monster's own side, which the revive
		// item logic searches for fallen allies.
		humanState=1;
		stepState=-1;
		attackerRoleArray =attackerArray;
		enemyRoleArray=targetArray;
		
		
		AI();
		
		
	}
	
	private void regSkill(ABattleSkillEffectBasic skillEffect) {
		currentSkillEffect=skillEffect;
		// Targets are narrowed before the effect's function is set, and the hurt animation plays
		// only when the effect hits the opposing side.
		calEnemyRoleArrayInBattleAi(currentSkillEffect.getIsSingleAttack(),currentSkillEffect.getIsAttackEnemy());		
		enemyFunction.setPlayHurtAction(skillEffect.getIsAttackEnemy());
		setFunctionFromSkill(skillEffect);
		
	}
	
	private void regItem(ABattleSkillEffectBasic skillEffect,ABattleHumanBasic enemyRole) {
		currentSkillEffect=skillEffect;
		// Items always act on exactly one role picked by the caller; callers run
		// setFunctionFromItem before this.
		enemyRoleArray =null;
		enemyRoleArray =new ABattleHumanBasic[1];
		enemyRoleArray[0]=enemyRole;
	}
	
	
	/*
	 * 主的AI，判断NorAttack和Item和Skill
	 */
	private void AI() {
		// Normal monsters never use items; other types spend the turn on an item when itemAI
		// returns true and otherwise fall back to skills or the normal attack.
		if(monsterType==0){
			print("普通怪物");
			battleAI();			
		}else{//非普通怪物可以使用道具
			print("精英怪物");
			if(!itemAI()){
				battleAI();				
			}
		}
	}
	
	private boolean isBoss(){
		if(monsterType==1){
			return true;
		}
		return false;
	}
	
	/*
	 * battle的AI，判断NorAttack和Skill
	 */
	private void battleAI() {
		// Skills are tried in vector order and the first whose Battle.getRandom(100) draw is below
		// its rate wins; with rates 20 and 50, the second skill is considered only after the first
		// draw misses.
		if(battleSkillVector.isEmpty()!=true){
			print("怪物判断技能");
			for(int i=0;i<battleSkillVector.size();i++){
				BattleSkill tempSkill=(BattleSkill)battleSkillVector.elementAt(i);
				if(Battle.getRandom(100)<tempSkill.getHappanRate()){//技能发动
					print("怪物注册技能="+tempSkill.getSkill().getName());
					regSkill(tempSkill);
					return;
				}
			}
		}
		print("怪物进行普通攻击");
		regSkill(battleNorAttack);
	}
	
	private void calEnemyRoleArrayInBattleAi(boolean isSingleAttack,boolean isAttackEnemy) {
		// Skills aimed at allies swap the pool to the monster's own side before any single target
		// is chosen.
		if(isAttackEnemy==false){
			enemyRoleArray=null;
			enemyRoleArray=attackerRoleArray;
		}
		if(isSingleAttack){
			ABattleHumanBasic []resultArray=new ABattleHumanBasic[1];
			if(enemyRoleArray==null){
				System.out.println("hi1");
			}
			// One role is taken from the pool at an index drawn by Battle.getRandom(length).
			resultArray[0]=enemyRoleArray[Battle.getRandom(enemyRoleArray.length)];
			enemyRoleArray=null;
			enemyRoleArray=resultArray;
		}
	}
	
	/**
	 * 改写caseStateDead
	 */
	protected void caseStateDead(){
		// clockDeath counts down once per call; starting from 6 with period 2 the monster is
		// hidden at 6, 4, 2 and 1, shown at 5 and 3, and at 0 it stays hidden and is marked as
		// done attacking.
		if(clockDeath>0){
			isVisible=true;
			if(clockDeath%s_intevalDeath==0){
				isVisible=false;
			}else if(clockDeath<s_intevalDeath){
				isVisible=false;
			}
			clockDeath--;
		}else{//死亡后消失
          	isAttackOver =true;
    		isVisible=false;
		}		
	}
	
	private boolean itemAI() {
		boolean result=false;
		if(battleItemVector.isEmpty()==true){
			print("没有道具");
		}else{
			print("有道具");
			// Items are checked in order; a used item is removed and the method returns at once,
			// so the index shift never disturbs the loop.
			for(int i=0;i<battleItemVector.size();i++){
				BattleItem battleItem=(BattleItem)battleItemVector.elementAt(i);
				Item tempItem=battleItem.getItem();
				switch(tempItem.getType()){
				case 9:
					print("常规药品");
					// Type 9 with function 16 is a healing drug and 27 a revive drug; any other
					// function returns true, so AI does not fall back to battleAI.
					if(tempItem.getFunction1()==16){
						print("常规药品恢复生命");
						if(drugItemAI(battleItem)){
							battleItemVector.removeElementAt(i);
							return true;
						}					
					}else if(tempItem.getFunction1()==27){
						print("常规药品复活药");
						if(reviveItemAI(battleItem)){
							battleItemVector.removeElementAt(i);
							return true;
						}					
					}else{
						print("错误：怪物不是加血药品或者复活药品");
						return true;						
					}
					break;
					
				case 10:
					print("状态药品");
					// Type 10 items are tried only when their buff express value is neither 0 nor
					// 1 and a remove entry exists; otherwise the method returns true as above.
					if(tempItem.getItemBuffExpress()!=0 && tempItem.getItemBuffExpress()!=1){
						if(tempItem.getRemove()!=-1){
							if(buffItemAI(battleItem)){
								battleItemVector.removeElementAt(i);
								return true;
							}					
						}else{
							print("错误：怪物道具buff解除状态无内容");
							return true;
						}
					}else{
						print("错误：道具buff表现错误");
						return true;						
					}
					break;
					
				default:
					// Any other item type also returns true without looking at the remaining
					// items.
					print("错误：怪物所填写药品错误");
					return true;					
				}
			}
		}
		
		return result;
	}
	

	private boolean reviveItemAI(BattleItem tempItem) {
		boolean result=false;
		/*
		 * 有道具，己方有死亡者时使用
		 */
		if(Battle.isHappen100(30)){
			return result;
		}else{
			for(int i=0;i<attackerRoleArray.length;i++){
				if(attackerRoleArray[i].getHuman().getDead()){
					setFunctionFromItem(tempItem);
					regItem(tempItem, attackerRoleArray[i]);
					return true;
				}
			}
		}
		
		return result;
	}
	
	private boolean drugItemAI(BattleItem drugItem) {
		boolean result=false;
		// Use is skipped when isHappen100(40) reports true; otherwise HP must be at or below 30%
		// of max in integer math, so a max of 250 gives a limit of 75.
		if(Battle.isHappen100(40)){
			return result;
		}else{
			if(getHuman().getHp()<=getHuman().getMaxHp()*30/100){
				setFunctionFromItem(drugItem);
				
				regItem(drugItem,this);
				result=true;				
			}
		}	
		return result;
	}
	
	private boolean buffItemAI(BattleItem tempItem) {
		
		int debuffId=-1;
		
		// Unlike the drug checks, this acts only when isHappen100(40) reports true; it clears the
		// debuff from getDebuffId directly instead of registering an action, and a negative id
		// leaves the item unused.
		if(Battle.isHappen100(40)==false){//不发生
			return false;
		}else{
			debuffId=getDebuffId();			
		}
		if(debuffId>=0){
			removeBuff(debuffId);
			return true;
		}else{
			return false;
		}
	}


	public void setBattleLocationType(int type){
		battleLocationType=type;
	}
	
	
	public boolean checkAndStartReviveInBattle() {
		boolean  tempIsRevive=false;
		// Eligible only while dead and at least three rounds after the round recorded in
		// setStateDead: dying in round 5 allows revival from round 8.
		if(getHuman().getDead() && battle.getBattleRound()-deadBattleRound>=3){/*死亡三回合后可复活*/
			if(battleItemVector.isEmpty()==false){/*查找携带的复活药*/
				// A carried revive drug (type 9, function 27) is used first and removed from the
				// items.
				for(int i=0;i<battleItemVector.size();i++){
					BattleItem battleItem=(BattleItem)battleItemVector.elementAt(i);
					Item tempItem=battleItem.getItem();
					if(tempItem.getType()==9){
						if(tempItem.getFunction1()==27){
							tempIsRevive=true;
							battleItemVector.removeElementAt(i);
							break;
						}					
					}
				}
		
			}
			

			// The single revive charge from initReviveSkill is spent only when no drug was used
			// and isHappen100(30) reports true.
			if(reviveNum>0  && !tempIsRevive){//带有复活技能变身 && 本次不复活
				if(Battle.isHappen100(30)){//30%机率复活变身
					reviveNum=0;
					tempIsRevive=true;
				}				
			}	
			if(tempIsRevive){
				// The monster is put in state 4, no longer attack-over, and revived both in its
				// human record and through the base class.
				humanState=4;
				setIsAttackOver(false);
				getHuman().revive(100);
				revive();				
			}			
			
		}
		
		// Returns false on every path, so callers see a revival only through the monster's state.
		return false;	
	}

	
	protected void setActionStand() {
		setActionId(0);

	}

	protected void setActionDeath() {
		setActionId(9);

	}

	protected void setActionDefend() {
		setActionId(5);

	}

	protected void setActionFall() {
		setActionId(4);

	}

	protected void setActionFlyBack() {
		setActionId(3);

	}

	protected void setActionFlyGo() {
		setActionId(2);

	}

	protected void setActionHurt() {
		setActionId(7);

	}

	protected void setActionJook() {
		setActionId(6);

	}

	protected void setActionLowLife() {
		// Low life and stand share action 0, so isActionLowLife and isActionStand cannot tell them
		// apart.
		setActionId(0);

	}

	protected void setActionMagAttack() {
		setActionId(11);

	}

	protected void setActionPhyAttack() {
		setActionId(10);

	}

	protected void setActionStandUp() {
		setActionId(1);

	}
	
	protected void setActionItem() {
		setActionId(12);

	}

	protected void setActionSteal() {
		// Steal reuses stand-up action 1, while isActionSteal always reports false.
		setActionId(1);		
	}
	

	protected boolean isActionDeath() {
		return getCurrentActionId()==9;
	}


	protected boolean isActionDefend() {
		return getCurrentActionId()==5;
	}


	protected boolean isActionFall() {
		return getCurrentActionId()==4;
	}


	protected boolean isActionFlyBack() {
		return getCurrentActionId()==3;
	}


	protected boolean isActionFlyGo() {
		return getCurrentActionId()==2;
	}


	protected boolean isActionHurt() {
		return getCurrentActionId()==7;
	}


	protected boolean isActionJook() {
		return getCurrentActionId()==6;
	}


	protected boolean isActionLowLife() {
		return getCurrentActionId()==0;
	}


	protected boolean isActionMagAttack() {
		return getCurrentActionId()==11;
	}


	protected boolean isActionPhyAttack() {
		return getCurrentActionId()==10;
	}


	protected boolean isActionStand() {
		return getCurrentActionId()==0;
	}


	protected boolean isActionStandUp() {
		return getCurrentActionId()==1;
	}


	protected boolean isActionItem() {
		return getCurrentActionId()==12;
	}


	protected boolean isActionSteal() {
		return false;
	}
	
	/**
	 * 返回击败怪物奖励的经验
	 * @return
	 */
	
	public int getBattleAwardExp(){
		return ((HumanEnemy)human).getExp();
	}
	
	public int getBattleAwardMoney(){
		return  ((HumanEnemy)human).getMoney();
	}

	public void paintBuffIcon(boolean isPaintFormation, int offX, int offY,
			Graphics g) {
		// Icons run left to right from offX, each step adding the icon width plus s_buffIntervalX:
		// two 16-wide icons starting at 10 are drawn at 10 and 27.
		int _x=offX;
		int _y=offY;
			Buff _buff;
			for(int i=0;i<buffVector.size();i++){
				_buff=(Buff)buffVector.elementAt(i);
				_buff.paint(g,_x, _y);
				_x+=_buff.getWidth()+s_buffIntervalX;
			}		
	}
	/**
	 * 获得掉落物系统项的index
	 * @return
	 */
	public int getDropSystemIndex(){
		int _result;
		// Elite and boss monsters read their drop entry from slot 30, normal ones from slot 29; -1
		// is still returned after logging.
		if(monsterType==2 || monsterType==1){
			_result=((HumanEnemy)getHuman()).getIntData(30);
		}else{
			_result=((HumanEnemy)getHuman()).getIntData(29);				
		}
		if(_result==-1){
			print("error");
		}
		return _result;
	}
	
	protected void setStateDead(){
		// Records the death round for checkAndStartReviveInBattle and restarts the blink countdown
		// for caseStateDead.
		super.setStateDead();
		humanState=3;
		setDeadBattleRound();
		clockDeath=s_clockDeath;
	}

	protected boolean isCanKillNow() {
		return monsterType==0;
	}
	
	public void setHeadId(int headId){
		this.headId=headId;
	}
	public int getHeadId(){
		return headId;
	}

	void paintBspxblood(Graphics g) {
		bspxBlood.draw(g);
	}

}
