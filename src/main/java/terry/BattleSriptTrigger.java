/*
 * Pairs a battle script, loaded from its index at construction, with a condition that isTrigger
 * tests against the current battle. The three factors change meaning by type: a location and round
 * for round triggers, a location, HP value and comparison mode for blood triggers, and nothing for
 * the finished trigger. isScriptOver reports once the script's line counter has reached its
 * command count.
 */
package terry;

import main.Script;
import main.can;

/*
 * 战斗中触发系列Script
 */
class BattleSriptTrigger {

	public static final int TRIGGER_MONSTER_ROUND=0;
	public static final int TRIGGER_HERO_ROUND=1;
	public static final int TRIGGER_HERO_BLOOD=3;
	public static final int TRIGGER_MONSTER_BLOOD=2;
	public static final int TRIGGER_FINISHED=4;
	
	int triggerType;
	int factor1,factor2,factor3;
	Battle battle;
	Script script;
	
	public BattleSriptTrigger(int type,int scriptIndex,int factor1,int factor2,int factor3,Battle battle){
		triggerType=type;
		this.factor1=factor1;
		this.factor2=factor2;
		this.factor3=factor3;
		this.battle=battle;		
		script=new Script(can.readFile("/csc/"+Integer.toHexString(scriptIndex)+".csc"),null,null,null);		
	}
	
	public boolean isTrigger(){
		boolean isTrigger=false;
		switch(triggerType){
		case TRIGGER_MONSTER_ROUND:isTrigger=isInMonsterBattleRound(factor1,factor2);break;
		case TRIGGER_HERO_ROUND:isTrigger=isInHeroBattleRound(factor1,factor2);break;
		case TRIGGER_MONSTER_BLOOD:isTrigger=isMonsterBloodBelow(factor1,factor2,factor3);break;
		case TRIGGER_HERO_BLOOD:isTrigger=isHeroBloodBelow(factor1,factor2,factor3);break;
		case TRIGGER_FINISHED:isTrigger=isBattleOver();break;
		// Unknown trigger types never fire.
		default:isTrigger=false;
		}
		return isTrigger;
	}
	
	private boolean isInMonsterBattleRound(int monsterIndex,int round){
		ABattleHumanBasic tempHuman=battle.getMonsterFromLocId(monsterIndex);
		// A missing role at that location never fires, and a round trigger fires only while the
		// role's round equals the target exactly.
		if(tempHuman!=null && tempHuman.getRound()==round){
			return true;
		}
		return false;		
	}

	private boolean isInHeroBattleRound(int locationType,int round){
		ABattleHumanBasic tempHuman=battle.getHeroFromLocId(locationType);
		if(tempHuman!=null && tempHuman.getRound()==round){
			return true;
		}
		return false;
		
	}

	private boolean isMonsterBloodBelow(int allHumanIndex,int hp,int compar){
		ABattleHumanBasic tempHuman=battle.getMonsterFromLocId(allHumanIndex);
		
		if(tempHuman==null){
			return false;
			
		}else{
			// The HP comparison itself, including its direction, is left to getComparHpValue with
			// the given mode.
			return tempHuman.getHuman().getComparHpValue(hp,compar);
		}
	}
	
	private boolean isHeroBloodBelow(int locationType,int hp,int compar){
		ABattleHumanBasic tempHuman=battle.getHeroFromLocId(locationType);
		if(tempHuman==null){
			return false;
			
		}else{
			return tempHuman.getHuman().getComparHpValue(hp, compar);
		}
		
	}

	private boolean isBattleOver(){
		return battle.isBattleFinish();
	}

	boolean isScriptOver(){
		return script.line>=script.Command.length;
	}
}
