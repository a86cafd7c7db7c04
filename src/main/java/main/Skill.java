/*
 * Wraps one skill record in a shared data table reached through can, and adds per-instance level
 * and experience progress on top of it. Most getters read one numeric or string column of the row
 * given by the low 24 bits of the skill index, and the table handles are looked up once and shared
 * through static fields by every instance. addExp compares the running experience against getExp
 * to raise the level. skillLearning matches the current level against up to three learning slots
 * and grants skills through HumanHero.addSkill, keeping half-met two-prerequisite unlocks in a
 * static vector shared by all skills.
 */
package main;

import java.util.Vector;

public class Skill {
	/**
	 * Pending indices of skills that need two prerequisites: the first match adds the index here,
	 * a later match from any Skill instance removes it and grants the skill.
	 */
	private static Vector  s_skillLearningVector;
	/**
	 * Table handle found from the top byte of the first skill ever constructed; later skills reuse
	 * it whatever their own top byte is.
	 */
	private static int data_index = -1;
	private static int EXP_DATA_INDEX = -1;	
	/**
	 * Full skill id; only the low 24 bits are used as the row when reading columns.
	 */
	private int Skillindex;
	private boolean isLevelUp;
	private int maxLevel;
	
    private int currentLevelExp = 0;
	private int level = 1;	
	private int expIndex = -1;
	
	
	public Skill(final int index){
		if (index == -1) System.out.println("技能创建错误");
		
		// Looks up the table once, by the hex string of the index with its low 24 bits cleared.
		if( data_index == -1 ){
			data_index = can.findData( Integer.toHexString(((index >> 24) << 24)) );
		}
		
		Skillindex = index;
		// Column 25 enables levelling only when it is neither 0 nor -1; without it maxLevel stays
		// 0 and addExp never changes anything.
		int __levelUp = getIntData(25);
		if( __levelUp != -1 && __levelUp != 0) {
			isLevelUp = true;
		}else{
			isLevelUp = false;
		}
		
		if(isLevelUp){
			 expIndex = getIntData(26);
			 if( EXP_DATA_INDEX == -1 && expIndex != -1 ){
				 EXP_DATA_INDEX = can.findData( Integer.toHexString(((expIndex >> 24) << 24)) );
			 }
			 // Column 0 of the experience row holds the level cap; the later columns hold
			 // per-level thresholds read by getExp.
			 maxLevel = can.getData(EXP_DATA_INDEX, (expIndex & 0xffffff), 0);
		}
	   
		// The shared learning vector is created by whichever instance is built first and is never
		// reset here.
		if(s_skillLearningVector == null){
			s_skillLearningVector = new Vector(4,2);
		}
	}
	
	/**
	 * Save format is {level, currentLevelExp}, in that order.
	 */
	public int[] getSaveIntArray(){
		int[] __levelExp = { level, currentLevelExp };
		return __levelExp;
	}
	
	/**
	 * Expects at least two elements in the save format order; the values are not checked against
	 * maxLevel.
	 */
	public void setSaveIntArray(int[] saveIntArray){
		level = saveIntArray[0];  currentLevelExp = saveIntArray[1];
	}
	
	/**
	 * Adds one point and returns true only on the call that raises the level. Example with
	 * maxLevel 3 and threshold 2 at level 1: the first call gives exp 1, and the second gives exp
	 * 2, so the level becomes 2 and exp is reset to 0.
	 */
	public boolean addExp(){
		
		boolean result = false;
		
		if(isLevelUp){
			if(level < maxLevel){
				currentLevelExp++;
				// Since getExp returns 0 above level 4, any call made there while still under
				// maxLevel levels up at once.
				if(currentLevelExp >= getExp(level)){
					if(level < maxLevel){
						level++;
						result = true;
					}
					// On reaching maxLevel the experience is not reset, so it stays at the final
					// threshold value.
					if(level < maxLevel){
						currentLevelExp = 0;
					}
				}
			}
			
		}
		
		return result;
	}
	
	public void setLevelMax(){
		level = maxLevel;
	}
	
	/**
	 * Returns the names (column 2) of the skills granted by this call. The match is equality with
	 * the current level, so calling twice at one level repeats condition-0 grants and flips
	 * condition-1 pending entries.
	 */
	public String[] skillLearning(HumanHero human){
	
		Vector indexVector = new Vector(2, 1);
		
		// The three arrays line up by slot: condition, required level and target skill index.
		final int[] _conditionArray = getLearningCondition();
		final int[] _levelArray = 	  getLearningLevel	  ();
		final int[] _indexArray = 	  getLearningSkillIndex();
		
		int i = 0; final int _LENGTH = _conditionArray.length;
		
		for(; i < _LENGTH; i++){
			final int _condition = _conditionArray[i];
			// Condition values other than 0 and 1, such as -1 for an empty slot, are skipped.
			switch( _condition ){
			case 0:
				System.out.println("Skill:开始学习一个前置技能");
				if( level == _levelArray[i] ){
					System.out.println("Skill:学到了一个前置技能");
					human.addSkill( _indexArray[i] );
					indexVector.addElement( new Integer( _indexArray[i] ) );
				}
			break;
			
			// The first time any skill meets this slot, the target is only recorded. A second
			// match, from this or another skill, finds it pending, grants it and removes it from
			// the vector.
			case 1:
				System.out.println("Skill:学习两个前置技能");
				if( level == _levelArray[i] ){
					int _value = isInskillLearningVector(_indexArray[i]);
					if( _value == -1){
						System.out.println("Skill:暂时只有一个");
						s_skillLearningVector.addElement( new Integer( _indexArray[i] ) );
					}else{
						System.out.println("Skill:学习");
						
						human.addSkill( _indexArray[i] );
						s_skillLearningVector.removeElementAt( _value );
						indexVector.addElement( new Integer( _indexArray[i] ) );
					}
				}
			break;
			}
		}
		
		// Names are read from this instance's table with the granted index masked to its low 24
		// bits.
		String[] result = new String[indexVector.size()];
		for(i = 0; i < indexVector.size(); i++){
			final int _index = ((Integer)indexVector.elementAt( i )).intValue();
			result[i] = can.getString(data_index, (0xffffff & _index), 2);
		}
		return result;
	}
	
	/**
	 * Linear search that returns the position of the first equal entry, or -1.
	 */
	private static int isInskillLearningVector(int _index){
		int i;
		for(i = 0; i < s_skillLearningVector.size(); i++){
			int _tempIndex = ((Integer)s_skillLearningVector.elementAt(i)).intValue();
			if(_tempIndex == _index) return i;
		}
		return -1;
	}
	
	/**
	 * Returns 0 when levelling is off or the level is outside 1 to 4.
	 */
	public int getExp(int __level){		 
		 int data = 0;
		 if( isLevelUp && __level >= 1 && __level < 5){
			 // Clamps the column so a level at or past the cap reads the last threshold: with
			 // maxLevel 3, level 4 reads column 2.
			 int min = Math.min((maxLevel - 1), __level);
			 data = can.getData(EXP_DATA_INDEX, (expIndex & 0xffffff), min);
		 }
		 return data;
	 }
	
	
	
	public void free(){
	};
	
	public int getClassify(){
		return getIntData(4);
	}
	
	public int getSkillExpress(){
		return getIntData(18);
	}
	
	public int getRange(){
		return getIntData(5);
	}
	
	public String getName(){
		return getStringData(2);
	}
	
	public int getSkillindex(){
		return Skillindex;
	}
	
	public int getIntData(int type){
		return can.getData(data_index, (Skillindex & 0xffffff),type);
	}
	
	/**
	 * Static lookup by bare row id, which returns -1 until some Skill has been constructed and set
	 * data_index.
	 */
	public static int getIntData(int id, int type){
		return data_index != -1 ? can.getData(data_index, id, type) : -1;
	}
	
	public String getStringData(int type){
		return can.getString(data_index, (Skillindex & 0xffffff),type);
	}
	
	public int getBuffIndex1(){
		return getIntData(16);
	}
	
	public int getBuffIndex2(){
		return getIntData(20);
	}
	
	public int getBuffHappenRate1(){
		return getIntData(17);
	}
	
	public int getBuffHappenRate2(){
		return getIntData(21);
	}
		
	/**
	 * Base rate plus a per-level step: base 50, step 5 at level 3 gives 65.
	 */
	public int getAttackRateInCurrentLevel100(){
		return getIntData(12) + level * getIntData(13);
	}
	
	public int getAttackType(){
		return getIntData(11);
	}
	
	public int getFunction(){
		return getIntData(6);
	}
	
	public int getFunctionHappenRate(){
		return getIntData(7);
	}
	
	/**
	 * Level 1 gets just the base. Base 100 with a step of 20 at level 3 gives 140.
	 */
	public int getFunctionValue(){
		final int __val = getIntData(8);
		return __val + (level - 1) * getFunctionValueLevelAdd() ;
	}
	
	public int getFunctionValuePercent(){
		final int __val = getIntData(9);
		return __val + (level - 1) * getFunctionValueLevelAdd() ;
	}
	
	
	/**
	 * Negative steps, including a -1 stored for an empty cell, count as 0 so values never shrink
	 * with level.
	 */
	public int getFunctionValueLevelAdd(){
	  final int result = getIntData(10);	
	  return Math.max(0, result);
	}
	
	public int getConsumeValue(){
		return getIntData(15);
	}
	
	public int getConsumeType(){
		return getIntData(14);
	}
	
	public boolean isUnitedSkill(){
		return getClassify() == 2;
	}
	
	public boolean isMagicSkill(){
		return getClassify() == 1;
	}
	
	public boolean isFormatSkill(){
		return getClassify() == 3;
	}
	
	public boolean isCareerSkill(){
		return getClassify() == 0;
	}
	
	/**
	 * Element checks apply only to classify 1 (magic) and tell the elements apart by attack type.
	 */
	public boolean isHuoSkill(){
		return getClassify() == 1 && getAttackType() == 5;
	}
	
	public boolean isFengSkill(){
		return getClassify() == 1 && getAttackType() == 2;
	}
	
	public boolean isLeiSkill(){
		return getClassify() == 1 && getAttackType() == 3;
	}
	
	public boolean isShuiSkill(){
		return getClassify() == 1 && getAttackType() == 4;
	}
	
	public boolean isTuSkill(){
		return getClassify() == 1 && getAttackType() == 6;
	}
	
	public String getInfomation(){
		return getStringData(3);
	}
	
	public boolean isRevive(){
		return getFunction() == 6;
	}
	
	public boolean isAddHp(){
		return getFunction() == 4;
	}
	
	public boolean isAddMp(){
		return getFunction() == 5;
	}
	
	public boolean isAddHpMp(){
		return getFunction() == 14;
	}
	
	public int getLevel(){
		return level;
	}
	
	public int getMaxLevel(){
		return maxLevel;
	}
	
	public int getCurrentLevelExp(){
		return currentLevelExp;
	}
	
	public int getObtainGasRatio(){
		return getIntData(19);
	}
	
	public static int getSellPointOwnerIndex(int id){
		return getIntData(id, 33);
	}
	
	/**
	 * Slot columns: condition 22/27/30, skill index 23/28/31, level 24/29/32.
	 */
	public int[] getLearningCondition(){
		int[] result = { getIntData(22), 
						 getIntData(27),
						 getIntData(30) };
		return result;
	}
	
	public int[] getLearningLevel(){
		int[] result = { getIntData(24), 
						 getIntData(29),
						 getIntData(32) };
		return result;
	}
	
	public int[] getLearningSkillIndex(){
		int[] result = { getIntData(23), 
						 getIntData(28),
						 getIntData(31) };
		return result;
	}
	
	public int getSkillFontSpxIndex(){
		return getIntData(34);
	}
	
	public int getSkillFontSpxActionId(){
		return getIntData(35);
	}
}
