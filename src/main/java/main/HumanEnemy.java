/*
 * Builds an enemy fighter from a data table: the top byte of the index selects the table and the
 * low 24 bits the row, and each stat is a base column plus level times a growth column. Experience
 * and money rewards are drawn at random between level-scaled bounds.
 */
package main;

public class HumanEnemy extends Human{
	/**
	 * Resolved from the first enemy built and reused by every later one, whatever the top byte of
	 * their index.
	 */
	private static int data_index=-1;
	public HumanEnemy(int index,int level){
		if(data_index==-1){
			data_index=can.findData((Integer.toHexString((index>>24)<<24)));
		}
		setLevel(level);
		setIndex(index);
		setId(0xFFFFFF&index);
		initBattleData();
		initSprite(getIntData(31));
	}
	private void initBattleData(){
		setName(getStringData(0));
		setMax_hp(getIntData(3)+level*getIntData(42));
		// Must follow setMax_hp because setHp clamps to max_hp.
		setHp(getMaxHp());
		int _temp=getIntData(46);
		// A divisor of 0 is treated as 1, so speed is base plus level/divisor: level 10 with
		// divisor 3 adds 3.
		if(_temp==0){
			_temp=1;
		}
		setSpeed(getIntData(7)+level/_temp);
		watt=getIntData(4)+level*getIntData(43);
		wdef=getIntData(6)+level*getIntData(44);
		natt=getIntData(5)+level*getIntData(45);
		dodge=getIntData(8);
		crit=getIntData(9);
		setSresistance(getIntData(10));
		setHresistance(getIntData(11));
		setFresistance(getIntData(12));
		setLresistance(getIntData(13));
		setTresistance(getIntData(14));
	}
	public int getMaxHp(){
		return max_hp;
	}
	public int getMaxMp(){
		return max_mp;
	}
	
	public void addHp(int add){
		setHp(hp+add);
	}
	public void addMp(int add){
		setMp(mp+add);
	}
	private void initSprite(int sprite_index){
		int sprite_sheet_index=can.findData((Integer.toHexString((sprite_index>>24)<<24)));
		int spxndex=can.getData(sprite_sheet_index, sprite_index&0x00FFFFFF, 1);
		int imgindex=can.getData(sprite_sheet_index, sprite_index&0x00FFFFFF, 0);
		spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(spxndex)+".sprite"),
				can.loadImageCach("/pngL/"+can.getName(imgindex)+".png"));
	}
	public int getAtt(){
		return watt;
	}
	public int getMatt(){
		return natt;
	}
	public int getDef(){
		return wdef;
	}
	public int getIntData(int type){
		return can.getData(data_index,getIndex()&0x00FFFFFF,type);
	}
	public String getStringData(int type){
		return can.getString(data_index,getIndex()&0x00FFFFFF,type);
	}
	public int getExp(){
	    int min=getIntData(34)+(level)*getIntData(35);
		int max=getIntData(38)+(level)*getIntData(39);
		return getRandom(min,max);
	}
	public int getMoney(){
		int min=getIntData(36)+(level)*getIntData(37);
		int max=getIntData(40)+(level)*getIntData(41);
		return getRandom(min,max);
	}
	private int getRandom(int min,int max){
		if(min!=max){
			// Gives a value from min up to max-1: min 10, max 15 yields 10 to 14; equal bounds
			// return min directly, which also avoids taking a remainder by zero.
			return min+Math.abs(can.rand.nextInt()%(max-min));
		}else{
			return min;
		}
	}
	public int getQiGiveValue(){
		return getIntData(47);
	}
	public void setExp(int exp){
		this.exp=exp;
	}
	
}
