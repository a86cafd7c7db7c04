/*
 * Holds the shared combat state of a fighter: level, HP and MP, attack and defence values with
 * percentage modifiers, resistances, a list of learned skills and a sprite. Subclasses supply
 * maximum HP and MP, attack values and how HP, MP and experience change. Turn readiness comes from
 * getCanMove, which fills now_speed up to MAX_SP, and freeSp resets it to zero. Death is latched
 * by getDead and undone only by revive or setDead.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**人类*/
public abstract class Human {
	public static final int MAX_LEVEL=99;//最大级数
	public static final int MAX_SP=200;//最大速度数量
	protected SpriteX spx;
	protected String name;
	protected int index;
	protected int id;
	protected int x,y;
	protected int level=1;
	protected int hp;//血量
	protected int max_hp;//最大血量
	protected int mp;//内息
	protected int max_mp;//最大内息
	protected int watt;//物理攻击
	protected int wdef;//物理防御
	protected int natt;//内息攻击
	/**
	 * Percent fields start at 100 and the add methods change them additively, so adding -20 leaves
	 * 80; this class only stores them, and speed_percent is the only one it applies itself, in
	 * getCanMove.
	 */
	protected int watt_percent=100;//物理攻击百分比
	protected int wdef_percent=100;//物理防御百分比
	protected int natt_percent=100;//内息攻击百分比
	protected int maxhp_percent=100;//最大血量百分比
	protected int maxmp_percent=100;//最大内息百分比
	protected int dodge;//闪避
	protected int crit;//暴击
	protected int speed_percent=100;//速度百分比
	protected int speed;//速度
	protected int sresistance;//风抗
	protected int hresistance;//水抗
	protected int fresistance;//雷抗
	protected int lresistance;//土抗
	protected int tresistance;//内息抗
	protected int ignore_dodge;//无视闪避
	protected int ignore_def;	//无视防御
	protected int ignore_att;//无视攻击
	protected int recovery_hp;//每回合回血
	protected int recovery_mp;//每回合内息
	protected int exp;
	/**
	 * Holds Skill objects; addSkill keeps at most one per skill index.
	 */
	protected Vector skill=new Vector();//技能组
	protected int now_speed;
	protected boolean isdead;
	protected boolean runaway;//逃跑
	public int getRecoveryHp(){
		return recovery_hp;
	}
	public int getRecoveryMp(){
		return recovery_mp;
	}
	public int getIgnoreDodge(){
		return ignore_dodge;
	}
	public int getIgnoreDef(){
		return ignore_def;
	}
	public int getIgnoreAtt(){
		return ignore_att;
	}
	public void addRecoveryHp(int recovery_hp){
		this.recovery_hp+=recovery_hp;
	}
	public void addRecoveryMp(int recovery_mp){
		this.recovery_mp+=recovery_mp;
	}
	public void addIgnoreDodge(int ignore_dodge){
		this.ignore_dodge+=ignore_dodge;
	}
	public void addIgnoreDef(int ignore_def){
		this.ignore_def+=ignore_def;
	}
	public void addIgnoreAtt(int ignore_att){
		this.ignore_att+=ignore_att;
	}
	public int getSresistance(){
		return sresistance;
	}
	public int getHresistance(){
		return hresistance;
	}
	public int getFresistance(){
		return fresistance;
	}
	public int getLresistance(){
		return lresistance;
	}
	public int getTresistance(){
		return tresistance;
	}
	/**
	 * Toggled by getCanMove so that successive calls add alternate halves of speed.
	 */
	boolean isMove=false;
	/**添加技能*/
	public boolean  addSkill(int index){
		// A skill index already present is rejected with false, leaving the list unchanged.
		if(haveSkill(index)==false)
		{
			Skill sk=new Skill(index);
			skill.addElement(sk);
			return true;
		}
		return false;
	}
	/**移除技能*/
	public void removeSkill(int index){
		for(int i=0;i<skill.size();i++)
		{
			Skill sk=(Skill)skill.elementAt(i);
			if(sk.getSkillindex()==index)
			{
				// addSkill keeps indexes unique, so removing the first match is enough.
				skill.removeElementAt(i);
				break;
			}
		}
	}
	
	/**获得技能排序*/
	public Vector getSkill(){
		// Returns the live Vector, so changes by callers alter this fighter's skills.
		return skill;
	}
	/**得到技能*/
	public Skill getSkillOfIndex(int index){
		Skill sk = null;
		for(int i=0;i<skill.size();i++)
		{
			sk=(Skill)skill.elementAt(i);
			if(sk.getSkillindex()==index)
			{
				return sk;
			}
		}
		return null;
	}
	/**
	 * Looks up by position in the list, unlike getSkillOfIndex, which looks up by skill index; an
	 * out-of-range position throws from Vector.elementAt.
	 */
	public Skill getSkill(int index){
		return (Skill)skill.elementAt(index);
	}
	public int getSkillLenth(){
		return skill.size();
	}
	public boolean haveSkill(int index){
		Skill sk=null;
		for(int i=0;i<skill.size();i++)
		{
			sk=(Skill)skill.elementAt(i);
			if(sk.getSkillindex()==index)
			{
				return true;
			}
		}
		return false;
	}
	public abstract void addHp(int addHp);
	public abstract void addMp(int addMp);
	public void paint(Graphics g){
		// The animation is advanced once per paint call, so its pace follows how often paint runs.
		spx.setPosition(x, y);
		spx.update();
		spx.paint(g);
	}
	public void setPosition(int x,int y){
		this.x=x;
		this.y=y;
	}
	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}
	public void freeSp(){
		now_speed=0;
	}
	/**获得当前速度*/
	public int getNowSpeed(){
		return now_speed;
	}
	public void setNowSpeed(int now_Speed){
		this.now_speed=now_Speed;
	}
	/**取得是否可以走动*/
	public boolean getCanMove(){
		// Two calls together add the whole speed even when it is odd: speed 25 at 100 percent adds
		// 13 then 12, and at 150 percent those become 19 and 18. Reaching 200 caps the gauge and
		// returns true, and every later call returns true until freeSp or setNowSpeed lowers it.
		if(isMove){
			isMove=false;
			now_speed+=(speed/2)*speed_percent/100;
			if(now_speed>=MAX_SP){
				now_speed=MAX_SP;
				return true;
			}
		}else{
			isMove=true;
			now_speed+=(speed-speed/2)*speed_percent/100;;
			if(now_speed>=MAX_SP){
				now_speed=MAX_SP;
				return true;
			}
		}
		return false;
		
	}
	/**取得是否死亡*/
	public boolean getDead(){
		// Negative HP is floored to 0 here, and once set isdead stays true even if hp later rises,
		// until revive or setDead clears it.
		if(hp<=0){
			hp=0;
			isdead=true;
		}
		return isdead;
	}
	public void setDead(boolean isDead){
		this.isdead=isDead;
		
	}
	/**取得是否逃跑*/
	public boolean getRunaway(){
		return runaway;
	}
	public void setRunaway(boolean run){
		this.runaway=run;
	}
	/**取得索引*/
	public int getIndex(){
		return index;
	}
	/**
	 * Compares HP as a whole-number percentage of getMaxHp(), which must not be 0: hp 37 of 120
	 * gives 3700/120 = 30. compar picks the test 0 ==, 1 >=, 2 >, 3 <=, 4 <; any other code gives
	 * false.
	 */
	public boolean getComparHpValue(int maxHp,int compar){
		
		switch(compar){
		case 0:	//=
			if(getHp()*100/getMaxHp()==maxHp){
				return true;
			}
			break;
		case 1://>=
			if(getHp()*100/getMaxHp()>=maxHp){
				return true;
			}
			break;
		case 2://>
			if(getHp()*100/getMaxHp()>maxHp){
				return true;
			}
			break;
		case 3://<=
			if(getHp()*100/getMaxHp()<=maxHp){
				return true;
			}
			break;
		case 4://<
			if(getHp()*100/getMaxHp()<maxHp){
				return true;
			}
			break;
		default:
			break;
		}
		
		return false;
	}
	public void free() {
		can.freeSprCach(spx, true);
		
	}
	public abstract int getAtt();
	public abstract int getMatt();
	public abstract int getDef();
	public abstract int getMaxHp();
	public abstract int getMaxMp();
	public void setWatt(int watt){
		this.watt=watt;
	}
	public void setDef(int wdef){
		this.wdef=wdef;
	}
	public void setMatt(int natt){
		this.natt=natt;
	}
	public void setHp(int hp){
		// Clamps to 0..max_hp using the field, not getMaxHp(), so max_hp must be set first.
		if(hp<=0){
			this.hp=0;
		}else if(hp>max_hp){
			this.hp=max_hp;
		}else{
			this.hp=hp;			
		}
		
	}
	public int getHp(){
		return hp;
	}
	
	
	public void setIndex(int index){
		this.index=index;
	}
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return id;
	}
	public void setMax_hp(int max_hp){
		this.max_hp=max_hp;
	}
	public void setLevel(int level){
		// Levels of MAX_LEVEL or more are stored as 99; lower values, including zero or negative,
		// are kept as given.
		if(level<MAX_LEVEL){
			this.level=level;
		}else{
			this.level=MAX_LEVEL;
		}
	}
	public int getLevel(){
		return level;
	}

	public void setMax_mp(int max_mp){
		this.max_mp=max_mp;
	}
	public void setMp(int mp){
		if(mp<0){
			this.mp=0;
		}else if(mp>max_mp){
			this.mp=max_mp;
		}else{
			this.mp=mp;			
		}
	}
	public int getMp(){
		return mp;
	}
	public void setDodge(int dodge){
		this.dodge=dodge;
	}
	public int getDodge(){
		return dodge;
	}
	public void setSresistance(int sresistance){
		this.sresistance=sresistance;
	}
	public void setHresistance(int hresistance){
		this.hresistance=hresistance;
	}
	public void setFresistance(int fresistance){
		this.fresistance=fresistance;
	}
	public void setLresistance(int lresistance){
		this.lresistance=lresistance;
	}
	public void setTresistance(int tresistance){
		this.tresistance=tresistance;
	}
	
	public void addTresistance(int tresistance){
		this.tresistance+=tresistance;
	}
	public void addSresistance(int sresistance){
		this.sresistance+=sresistance;
	}
	public void addHresistance(int hresistance){
		this.hresistance+=hresistance;
	}
	public void addFresistance(int fresistance){
		this.fresistance+=fresistance;
	}
	public void addLresistance(int lresistance){
		this.lresistance+=lresistance;
	}
	public void addSpeedPercent(int speedPercent){
		this.speed_percent+=speedPercent;
	}
	public int getSpeedPercent(){
		return this.speed_percent;
	}
	public void setSpeedPercent(int speedPercent){
		this.speed_percent=speedPercent;
	}
	
	public void setSpeed(int speed){
		this.speed=speed;
	}
	public int getSpeed(){
		return speed;
	}
	public abstract void setExp(int exp);
	public SpriteX getSpx(){
		return spx;
	}
	public void revive(int rate){
		isdead=false;
		// Restores to a percentage of the maximums without clamping: max HP 200 at rate 50 gives
		// 100 HP.
		hp=getMaxHp()*rate/100;
		mp=getMaxMp()*rate/100;
	}
	public int getCrit(){
		return crit;
	}
	public void setCrit(int crit){
		this.crit=crit;
	}
	public void addWattPercent(int watt_percent){
		this.watt_percent+=watt_percent;
	}
	public void addWdefPercent(int wdef_percent){
		this.wdef_percent+=wdef_percent;
	}
	
	public void setWdefPercent(int wdef_percent){
		this.wdef_percent=wdef_percent;
	}
	public void addNattPercent(int natt_percent){
		this.natt_percent+=natt_percent;
	}
	public void addMaxhpPercent(int maxhp_percent){
		this.maxhp_percent+=maxhp_percent;
	}
	public void addMaxmpPercent(int maxmp_percent){
		this.maxmp_percent+=maxmp_percent;
	}
	public int getWattPercent(){
		return watt_percent;
	}
	public int getWdefPercent(){
		return wdef_percent;
	}
	public int getNattPercent(){
		return natt_percent;
	}
	public int getMaxhpPercent(){
		return maxhp_percent;
	}
	public int getMaxmpPercent(){
		return maxmp_percent;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}
	
	
}
