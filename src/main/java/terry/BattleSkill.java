/*
 * Wraps a Skill as a battle effect. The constructor loads effect data from the skill's express
 * index, builds up to two buffs with their chances, and prepares an optional name sprite that
 * paintSkillFont draws. The monster AI reads happanRate, and the skill's range value decides
 * targeting through getIsSingleAttack and getIsAttackEnemy.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import main.Skill;
import main.SpriteX;
import main.can;

class BattleSkill extends ABattleSkillEffectBasic {

	private boolean isDebug=false;


	private int happanRate=0;
	protected Skill skill;
	protected SpriteX spxFont;
	
	protected int spxFontX,spxFontY;
	//精灵动画序号
	protected int spxFontId;
	
	
	/**
	 * The sheet lookup is cached in a static, so every later skill reuses the sheet found for the
	 * first one.
	 */
	protected static int skillSpxSheetId=-1;
	public BattleSkill(Skill skill,int happanRate,Battle battle){
		this(skill, battle);
		setHappanRate(happanRate);
		
	}
	
	
	public BattleSkill(Skill skill, Battle battle) {
		this.skill=skill;
		initData(skill.getSkillExpress());
		initBuff(battle);
		initSpxFont();
	}
	
	private void initSpxFont() {
		if(skill.getSkillFontSpxIndex()!=-1){
			if(skillSpxSheetId==-1){
				// The top 8 bits of the font index choose the data sheet and the low 24 bits the
				// row; column 1 gives the sprite name index and column 0 the image name index.
				skillSpxSheetId=can.findData(Integer.toHexString(skill.getSkillFontSpxIndex()>>24<<24));
			}
			if(skillSpxSheetId>-1){
				int spxndex=can.getData(skillSpxSheetId,skill.getSkillFontSpxIndex() & 0xffffff, 1);
				int imgindex=can.getData(skillSpxSheetId,skill.getSkillFontSpxIndex() & 0xffffff, 0);
				if(spxndex!=-1 && imgindex!=-1){
					spxFont=createSkillSpx("/sprite/"+can.getName(spxndex)+".sprite", "/pngL/"+can.getName(imgindex)+".png");					
					
					// Formation and united skills draw at (240,320) with no action set here;
					// others set their action now and draw at (290,0).
					if(skill.isFormatSkill() || skill.isUnitedSkill()){
						spxFontX=240;
						spxFontY=320;
					}else{
						spxFont.setAction(skill.getSkillFontSpxActionId(), false);
						spxFontX=290;
						spxFontY=0;
					}
				}
			}
			
		}
		spxFontId=skill.getSkillFontSpxActionId();
	}


	public void free(){
		super.free();
	}
	
	public boolean getIsSingleAttack() {
		print("skillRange="+skill.getRange());
		// Only ranges 2 and 4 are group attacks; 1, 3 and any other value hit a single target.
		if(skill.getRange()==1 || skill.getRange()==3 ||
				(skill.getRange()!=2 && skill.getRange()!=4)){
			return true;			
		}else{
			return false;
		}
	}

	public boolean getIsAttackEnemy() {
		// Ranges 3 and 4 hit the opposing side; 1, 2 and any other value act on the user's own
		// side.
		if(skill.getRange()==1 || skill.getRange()==2){
			return false;
		}else if(skill.getRange()==3 || skill.getRange()==4){
			return true;
		}
		return false;
	}

	/**
	 * Empty override that silences this class's debug output.
	 */
	protected void print(String string) {
	}

	public Skill getSkill() {
		return skill;
	}

	public void setHappanRate(int happanRate) {
		this.happanRate = happanRate;
	}

	public int getHappanRate() {
		return happanRate;
	}

	public String getName() {
		return skill.getName();
	}

	public int getLevel() {
		return skill.getLevel();
	}

	private void initBuff(Battle battle) {
		isAddBuff=true;
		// With no first buff there are no buffs at all; a second buff is read only when the first
		// exists, and each chance is kept both in its Buff and in buffHappenRateArray.
		if(skill.getBuffIndex1()==-1){
			buffArray=null;
			buffHappenRateArray=null;
		}else{
			int buffIndex2= skill.getBuffIndex2();
			if(buffIndex2==-1){
				buffArray=new Buff[1];			
				buffArray[0]=new Buff(skill.getBuffIndex1(),skill.getBuffHappenRate1(),skill.getName(),battle,this);			
				buffHappenRateArray=new int[1];
				buffHappenRateArray[0]=skill.getBuffHappenRate1();
			}else{
				buffArray=new Buff[2];			
				buffArray[0]=new Buff(skill.getBuffIndex1(),skill.getBuffHappenRate1(),skill.getName(),battle,this);			
				buffArray[1]=new Buff(skill.getBuffIndex2(),skill.getBuffHappenRate2(),skill.getName(),battle,this);
				buffHappenRateArray=new int[2];
				buffHappenRateArray[0]=skill.getBuffHappenRate1();
				buffHappenRateArray[1]=skill.getBuffHappenRate2();
			}
		}
		
	}

	/**
	 * 绘制技能动画
	 * @param g
	 */
	public void paintSkillFont(Graphics g) {
		if(spxFont!=null){
			spxFont.setAction(spxFontId, true);
			spxFont.paint(g, spxFontX, spxFontY);
		}
	}
}
