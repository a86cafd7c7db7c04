/*
 * Base class for battle skill effects. initData finds the effect's row in a data table through
 * can, resolves an optional sprite from a second table, and builds the attack frame list. Sprites
 * are cached in two parallel static vectors keyed by sprite path, so effects with the same sprite
 * share one SpriteX until freeSkillSpxVector releases them all. The getters read further columns
 * of the same row, and subclasses supply name, level and targeting.
 */
package terry;

import java.util.Vector;

import main.SpriteX;
import main.can;

abstract class ABattleSkillEffectBasic
{
	static final int DATA_IMG=0;
	static final int DATA_SPR=1;

	public static final int MOVE_STAND = 0;
	public static final int MOVE_WALK = 1;
	public static final int MOVE_FLYTO = 2;

 	/**
 	 * Parallel caches: element i of the sprite vector was loaded from the path at element i of the
 	 * string vector.
 	 */
 	private static Vector staticSkillSpxVector;
	private static Vector staticSkillSpxStringVector;

	/**
	 * Each table index is looked up once, from the top byte of the first id seen, and later ids
	 * reuse that table whatever their own top byte is.
	 */
	private static int SKILL_EFFECT_DATA_ARARY_INDEX=-1;
	private static int SKILL_SPRITE_DATA_ARRAY_INDEX=-1;

	private int skillEffectIndex;
	protected SpriteX skillSpx;
	private int[] attackFrameArray;

	private int damageFactor=1;

 	protected int[] buffHappenRateArray;
	protected Buff[] buffArray;
	protected boolean isAddBuff;

 	/**
 	 * Must run before any getter, since getIntData reads the table index set here. The top byte of
 	 * the id picks the table and the low 24 bits pick the row; for example, id 0x05000012 finds
 	 * table "5000000" and reads row 0x12.
 	 */
 	protected void initData(int skillEffectIdInFile)
	{
		if(staticSkillSpxVector==null)
			staticSkillSpxVector=new Vector(10,2);

		if(staticSkillSpxStringVector==null)
			staticSkillSpxStringVector=new Vector(10,2);

 		skillEffectIndex=skillEffectIdInFile;
 		if(SKILL_EFFECT_DATA_ARARY_INDEX==-1)
			SKILL_EFFECT_DATA_ARARY_INDEX=can.findData(Integer.toHexString((skillEffectIdInFile>>24)<<24));
 		// Column 5 of the effect row holds the sprite id.
 		int skillSpriteIdInfile=can.getData(SKILL_EFFECT_DATA_ARARY_INDEX,skillEffectIdInFile&0xffffff,5);
 		if(skillSpriteIdInfile==-1)  //无技能特效
		{
 			skillSpx=null;
 		}
		else
		{
			if(SKILL_SPRITE_DATA_ARRAY_INDEX==-1)
			{
				SKILL_SPRITE_DATA_ARRAY_INDEX=can.findData(Integer.toHexString(skillSpriteIdInfile>>24<<24));
			}
			int spxndex=can.getData(SKILL_SPRITE_DATA_ARRAY_INDEX,skillSpriteIdInfile&0xffffff,DATA_SPR);
			int imgindex=can.getData(SKILL_SPRITE_DATA_ARRAY_INDEX,skillSpriteIdInfile&0xffffff,DATA_IMG);
			// If either name index is -1, no sprite is made and skillSpx keeps its earlier value.
			if(spxndex!=-1&&imgindex!=-1)
				skillSpx=createSkillSpx("/sprite/"+can.getName(spxndex)+".sprite","/pngL/"+can.getName(imgindex)+".png");
		}
 		calAttackFrameArray();
	}
	public void free()
	{
		attackFrameArray=null;
	}
	public abstract String getName();
	public abstract int getLevel();
	public abstract boolean getIsAttackEnemy();
	public abstract boolean getIsSingleAttack();

	/**
	 * Reads column type of this effect's row; the top byte is masked off because the table was
	 * already chosen in initData.
	 */
	public int getIntData(int type)
	{
		return can.getData(SKILL_EFFECT_DATA_ARARY_INDEX,skillEffectIndex&0xffffff,type);
	}
	public String getStringData(int type)
	{
		return can.getString(SKILL_EFFECT_DATA_ARARY_INDEX,skillEffectIndex&0xffffff,type);
	}

	public int getSpecialEffectType()
	{
		return getIntData(2);	
	}

	public int getSpecialEffectLastTime()
	{
		return getIntData(3);
	}

 	
	public SpriteX getSkillSpr()
	{
		Battle.s_debugString="51:getSkillSpr";
 		return skillSpx;
	}

	public int getSkillEffectIndex()
	{
		return skillEffectIndex;
	}

	public int[] getAttackFrameArray()
	{
		return attackFrameArray;
	}

	/**
	 * Column 10 is always the first entry, even when it is 0 or negative. Columns 11 to 14 are
	 * added in order until one is not above 0; for example, columns 10 to 13 holding 3, 7, 0, 9
	 * give {3, 7}.
	 */
	private void calAttackFrameArray()
	{
		Vector tempVector=new Vector(5,2);
		tempVector.addElement(new Integer(getIntData(10)));

		for(int i=11;i<=14;i++)  //向量id为11~14
		{
			if(getIntData(i)>0)
				tempVector.addElement(new Integer(getIntData(i)));
			else
				break;
		}
		attackFrameArray=new int[tempVector.size()];

		for(int m=0;m<attackFrameArray.length;m++)
			attackFrameArray[m]=((Integer) tempVector.elementAt(m)).intValue();
			
	}

	/**
	 * Searches the cache by sprite path only, so a hit returns the shared sprite even if imgSrc
	 * differs. A miss loads the sprite and appends it to both vectors to keep them aligned. Needs
	 * the vectors that initData creates.
	 */
	protected static SpriteX createSkillSpx(String spxSrc,String imgSrc)
	{
		SpriteX sp;
		for(int i=0;i<staticSkillSpxStringVector.size();i++)
		{
			if(spxSrc.equals(((String)(staticSkillSpxStringVector.elementAt(i)))))
			{
				sp=(SpriteX)(staticSkillSpxVector.elementAt(i));
				return sp;
			}
		}
 		sp=new SpriteX(can.loadSprCach(spxSrc),can.loadImageCach(imgSrc));
 		staticSkillSpxVector.addElement(sp);
		staticSkillSpxStringVector.addElement(spxSrc);
 		return sp;
	}

	/**
	 * Frees every cached sprite and then nulls both vectors, so another initData must run before
	 * the next call here or to createSkillSpx.
	 */
	protected static void freeSkillSpxVector()
	{
		for(int i=0;i<staticSkillSpxStringVector.size();i++)
		{
			 can.freeSprCach((SpriteX)(staticSkillSpxVector.elementAt(i)),true);		
		}
		staticSkillSpxStringVector.removeAllElements();
		staticSkillSpxVector.removeAllElements();
		staticSkillSpxVector=null;
		staticSkillSpxStringVector=null;
	}

	public Buff[] getBuffArray()
	{
		return buffArray;
	}

 	public int[] getBuffHappenRateArray()
	{
		return buffHappenRateArray;
	}

	public boolean isAddBuff()
	{
		return isAddBuff;
	}

	public int getIntevalTimeBetweenEI()
	{
		return getIntData(17);
	}
	public int getAttackerSpxId()
	{
		return getIntData(16);
	}
	public int getSkillEffectTimeBias()
	{
		return getIntData(8);
	}
	/**
	 * A column 18 value of 1 hides the background; any other value paints it.
	 */
	public boolean isPaintBackGround()
	{	
		if(getIntData(18)==1)
			return false;
		else
			return true;
	}
	public int getFormularSpxIndex()
	{
		return getIntData(19);
	}


	public void setDamageFactor(int	damageFactor)
	{

		this.damageFactor=damageFactor;
	}	


	public int getDamageFactor()
	{
		return damageFactor;
	}
}
