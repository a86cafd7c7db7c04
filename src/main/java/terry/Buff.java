/*
 * Describes one buff or debuff by reading the columns of one row of a shared data table. The row
 * is the low 24 bits of buffIndex, and the table is found from the high byte the first time any
 * Buff is built. The constructor also fetches up to two sprites through a static cache keyed by
 * sprite path: an icon drawn by paint and getWidth, and a sprite drawn on the owning human. Static
 * state lives until freeData and freeSkillSpxVector reset it. How long the buff lasts depends on a
 * level that setLevel copies from the skill effect.
 */
package terry;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Human;
import main.SpriteX;
import main.can;

class Buff {
	/**
	 * Parallel to staticBuffSpxVector: the same position holds a sprite path and the sprite loaded
	 * from it.
	 */
	private static Vector staticBuffSpxStringVector;
	private static Vector staticBuffSpxVector;
	
	/**
	 * Class-wide counter; each constructor takes the next value as its id.
	 */
	static int SID = 0;
	int id;
	/**
	 * A value of -1 means no table has been looked up yet; only freeData puts it back to -1.
	 */
	private static int data_index = -1;
	int buffIndex;
	
	private SpriteX buffSpx;
	private SpriteX buffHumanSpx = null;
	
	private Human human;
	
	private String skillName;
	private int happenRate;
	private ABattleSkillEffectBasic skillEffect;
	private Battle battle;
	
	private int level;
	
	public Buff(int _buffIndex ,int happenRate,String skillName,Battle battle, ABattleSkillEffectBasic _skillEffect) {
		this.battle = battle;
		
		buffIndex = _buffIndex;
		skillEffect = _skillEffect;
		id = SID;
		SID+=1;
		level = 1;
		
		// The table is looked up once, from the first buff constructed, by keeping only the high
		// byte. For example, 0x05000003 gives 0x05000000, so the key is "5000000".
		if (data_index == -1) {
			data_index = can.findData(Integer.toHexString(_buffIndex >> 24 << 24));
		}
		
		if (staticBuffSpxVector == null) {
			staticBuffSpxVector = new Vector(3, 2);
		}
		if (staticBuffSpxStringVector == null) {
			staticBuffSpxStringVector = new Vector(3, 2);
		}
		
		int buffSpriteIdInfile;
		if (buffSpx == null) {
			// Column 3 packs a sprite reference: the high byte selects a table and the low 24 bits
			// its row. In that row column 1 names the sprite file and column 0 the image file. A
			// value of -1 in either leaves the field null.
			buffSpriteIdInfile = getIntData(3);
			if (buffSpriteIdInfile == -1) {
				buffSpx = null;
			} else {
				int buffSpxDataIndex = can.findData(Integer
						.toHexString(buffSpriteIdInfile >> 24 << 24));
				int spxndex = can.getData(buffSpxDataIndex, buffSpriteIdInfile & 0x00FFFFFF, 1);
				int imgindex = can.getData(buffSpxDataIndex, buffSpriteIdInfile & 0x00FFFFFF, 0);
				if (spxndex != -1 && imgindex != -1) {
					buffSpx = createSkillSpx("/sprite/"
							+ can.getName(spxndex) + ".sprite", "/pngL/"
							+ can.getName(imgindex) + ".png");
				}
			}
		}
		if (buffHumanSpx == null) {

			// Column 8 is the sprite drawn on the owning human; columns 9 and 10 give its front
			// and back action ids.
			buffSpriteIdInfile = getIntData(8);
			if (buffSpriteIdInfile == -1) {
				buffHumanSpx = null;
			} else {
				int buffSpxDataIndex = can.findData(Integer
						.toHexString(buffSpriteIdInfile >> 24 << 24));
				int spxndex = can.getData(buffSpxDataIndex,
						buffSpriteIdInfile & 0x00FFFFFF, 1);
				int imgindex = can.getData(buffSpxDataIndex,
						buffSpriteIdInfile & 0x00FFFFFF, 0);
				if (spxndex != -1 && imgindex != -1) {
					buffHumanSpx = createSkillSpx("/sprite/"
							+ can.getName(spxndex) + ".sprite", "/pngL/"
							+ can.getName(imgindex) + ".png");
				}
			}
		}
		this.happenRate = happenRate;
		this.skillName = skillName;
	}
	/**
	 * Builds a fresh Buff from the constructor arguments, so the copy gets a new id, level 1 and
	 * no owner.
	 */
	public Buff colone(){
		return new Buff(buffIndex, happenRate, skillName, battle, skillEffect);
	}
	public void setOwnHuman(Human human) {
		this.human = human;
	}
	public Human getOwnHuman(){
		return human;
	}
	public SpriteX getBuffHumanSpx() {
		return buffHumanSpx;
	}
	public int getBuffHumanSpxFrontId() {
		return getIntData(9);
	}
	public int getBuffHumanSpxBackId() {
		return getIntData(10);
	}
	
	/**
	 * Overload taking a Buff rather than Object. It compares only buffIndex, so two instances of
	 * the same buff kind match even with different ids.
	 */
	public boolean equals(Buff buff){
		if((buffIndex == buff.buffIndex)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Width of the icon's current frame for action column 4; 0 when there is no icon sprite.
	 */
	public int getWidth() {
		if (buffSpx == null) {
			return 0;
		}
		buffSpx.setAction(getIntData(4), false);
		return buffSpx.getFrameRightPos() - buffSpx.getFrameLeftPos();
	}

	
	public boolean isFinish(int round){
		// Expires once the round count reaches lastRound, so a duration of 3 ends at round 3.
		if(round>=lastRound()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isDebuff(){
		int val = getIntData(1);
		if(val == 1){
			return true;
		}else{
			return false;
		}
	}
	
	public int getFunction(){
		return getIntData(6);
	}
	public int getFunction2(){
		return getIntData(11);
	}
	
	public int getFunctionValue(){
		return getIntData(7);
	}
	public int getFunctionValue2(){
		return getIntData(12);
	}
	
	public String getBuffName() {
		return getStringData(0);
	}
	
	public boolean isFormation() {

		int val = getIntData(2);

		if (val == 1) {
			return true;
		} else {
			return false;
		}
	}

	public int lastRound(){
		// Column 5 is the base duration, and each level above 1 adds one round; for example, base
		// 3 at level 2 gives 4.
		return getIntData(5) + level - 1;
	}
	public void setLevel(){
		level = skillEffect.getLevel();
	}
	public void resetLevel(){
		level = 1;
	}

	public int getHappenRate() {
		return happenRate;
	}
	
	public String getSkillName() {
		return skillName;
	}
	/**
	 * Only drops references; the sprite object stays in the static cache until freeSkillSpxVector.
	 */
	public void free() {
		buffSpx = null;
		human = null;
	}

	public static void freeData() {
		// Resetting to -1 makes the next constructor look the table up again.
		if (data_index != -1) {
			can.freeData(Integer.toString(data_index));
			data_index = -1;
		}
	}

	public void paint(Graphics g, int x, int y) {
		
		
		int index = getIntData(4);
		// An action id of -1 or a missing sprite draws nothing.
		if (index != -1 && buffSpx != null) {
			buffSpx.setAction(getIntData(4), false);
			buffSpx.paint(g, x, y);
		}
	}

	public int getIntData (int type){
		// The high byte of buffIndex is masked off because data_index already selects the table.
		return can.getData(data_index, buffIndex & 0x00FFFFFF, type);
	}
	
	public String getStringData (int type){
		return can.getString(data_index, buffIndex & 0x00FFFFFF, type);
	}
	
	// Sprites are shared between buffs and cached by sprite path
	protected static SpriteX createSkillSpx(String spxSrc, String imgSrc) {
		SpriteX sp;
		// Linear search on the sprite path only, so a second request with the same sprite path but
		// another image returns the first cached sprite. The constructor must already have created
		// both vectors.
		for (int i = 0; i < staticBuffSpxStringVector.size(); i++) {
			if (spxSrc.equals((String) staticBuffSpxStringVector.elementAt(i))) {
				sp = (SpriteX) staticBuffSpxVector.elementAt(i);
				return sp;
			}
		}
		// On a miss the sprite is loaded and appended to both vectors, keeping their positions
		// aligned.
		sp = new SpriteX(can.loadSprCach(spxSrc), can.loadImageCach(imgSrc));
		staticBuffSpxVector.addElement(sp);
		staticBuffSpxStringVector.addElement(spxSrc);
		return sp;
	}
	
	public static void freeSkillSpxVector() {
		// Frees every cached sprite, then nulls both vectors, so the next constructor creates new
		// ones.
		if (staticBuffSpxStringVector != null) {
			for (int i = 0; i < staticBuffSpxStringVector.size(); i++) {
				can.freeSprCach((SpriteX) staticBuffSpxVector.elementAt(i), true);
			}
			staticBuffSpxStringVector = null;
			staticBuffSpxVector = null;
		}
	}
	
}
