/*
 * Works out battle rewards. Items come from a chain of tables: a drop sheet row lists groups, each
 * group picks one kind, and each kind gives an item id or a random item of that kind. Money and
 * experience are summed over the monsters, and experience is then split per party slot. Results
 * are kept in fields and read through the getters after calAllDropResultArray;
 * callItemDropResultArray refreshes only the item arrays. The constructor locates the three drop
 * tables and the item table by fixed high-byte keys.
 */
package terry;

import java.util.Vector;

import main.HumanHero;
import main.Item;
import main.can;

public class DropSystem {
	private static final int LEVEL_RANGE = 10;
	/**
	 * Percent of the experience kept by party slots 3 and above, which count as not in the stage.
	 */
	static int s_getExpRateNotInBattle100 = 80;
	/**
	 * Upper bound of the random per-level experience factor, in percent; the lower bound is a
	 * quarter of it.
	 */
	static int s_expDropFactor100 = 20;
	
	boolean isDebug;
	private int dropSheetDataIndex;
	private int dropGroupDataIndex;
	private int dropKindDataIndex;
	private int itemIndex;
	
	private int[] expArray = null;
	/**
	 * Stays -1 until calAllDropResultArray runs; callItemDropResultArray leaves it unchanged.
	 */
	private int money = -1;
	private Item[] itemArray = null;
	private int[] itemNumArray = null;
	
	public DropSystem() {
		isDebug = true;
		
		dropSheetDataIndex = can.findData(Integer.toHexString(14 << 24));
		dropGroupDataIndex = can.findData(Integer.toHexString(15 << 24));
		dropKindDataIndex = can.findData(Integer.toHexString(16 << 24));
		itemIndex =Item.openItem(10<<24);
	}
	
	/**
	 * battleMonsterArraySize must be at least 1, because getExp divides by it to average the
	 * monster levels.
	 */
	public void calAllDropResultArray(BattleMonster[] battleMonsterArray, int battleMonsterArraySize, int luck){
		
		Vector _itemVector = new Vector(10, 2);
		Vector _itemNumVector = new Vector(10, 2);
		money = 0;
		
    	print("开始计算掉落");
		int _tempExpAll=0;
    	for(int i = 0; i < battleMonsterArraySize; ++i){
    		print("计算怪物" + battleMonsterArray[i].getHuman().getName() + "获得掉落");
    		calSingleItemArray(battleMonsterArray[i], _itemVector, _itemNumVector, luck);
    		print("获得道具掉落");
    		money += battleMonsterArray[i].getBattleAwardMoney();
    		print("获得金钱");
    		_tempExpAll+=battleMonsterArray[i].getBattleAwardExp();
    		print("获得经验");
		}
    	
		transferItemArray(_itemVector, _itemNumVector);
		
		expArray=getExp(battleMonsterArray,battleMonsterArraySize,_tempExpAll);
		
	}
	
	public void callItemDropResultArray(BattleMonster battleMonster, int luck){
		Vector _itemVector = new Vector(10, 2);
		Vector _itemNumVector = new Vector(10, 2);
		
		print("计算怪物" + battleMonster.getHuman().getName() + "获得掉落");
		calSingleItemArray(battleMonster, _itemVector, _itemNumVector, luck);
		
		transferItemArray(_itemVector, _itemNumVector);
	}
	
	private void transferItemArray(Vector _itemVector, Vector _itemNumVector){
		// No drop gives null arrays rather than empty ones.
		if(_itemVector.isEmpty()){
			print("item=null");
			itemArray = null;
			itemNumArray = null;
		}else{
			itemArray = new Item[_itemVector.size()];
			itemNumArray = new int[_itemNumVector.size()];
			Battle.debug(itemArray.length, itemNumArray.length, "hello");
			for(int i = 0; i < itemArray.length; ++i){
				// Vectors hold item ids without the table's high byte, so 10<<24 is added back
				// here; counts are capped at 99.
				int _itemIndex=((Integer) _itemVector.elementAt(i)).intValue()+(10<<24);
				itemArray[i] = new Item(_itemIndex);
				int _itemNum = Math.min(((Integer) _itemNumVector.elementAt(i)).intValue(), 99);
				itemNumArray[i] = _itemNum;
			}
		}
	}
  
	/**
	 * Accepts the item when its exclusive bits contain every bit of some party role's mask. For
	 * example, a role mask of 0100 and an item of 0110 give 0110 & 0100 = 0100, which is true.
	 */
	public static boolean isBelongRoleInRows(Item item) {
		for (int i = 0; i < can.role_max; ++i) {
			int roleExclusive = can.role[can.row[i]].getExclusive();
			if ((item.getExclusive() & roleExclusive) == roleExclusive) {
				return true;
			}
		}
		return false;
	}
	private void calSingleItemArray(BattleMonster battleMonster, Vector itemVector, Vector itemNumVector, int luck){
		int dropSheetRow = battleMonster.getDropSystemIndex() & 0x00FFFFFF;
		print("dropSheetRow=" + dropSheetRow);
		
		// One roll is shared by up to 10 pairs: group index in column 2i and rate in column 2i+1.
		// Every group whose scaled rate exceeds the roll drops, so several can drop. Luck scales
		// the rate per mille; rate 30 with luck 200 gives 30*1200/1000 = 36. The loop stops at the
		// first pair with a rate of 0 or less or a negative index.
		int tempRandom100 = Battle.getRandom(100);
		 
	    for(int i = 0; i < 10; ++i){
			int tempGroupDropRate = getDropSheetInt(dropSheetRow, i * 2 + 1);
			tempGroupDropRate = tempGroupDropRate * (1000 + luck) / 1000;
			int tempGroupDropIndex = getDropSheetInt(dropSheetRow, i * 2);
			if(tempGroupDropRate <= 0 || tempGroupDropIndex < 0){
				break;
			}

			if(tempRandom100 < tempGroupDropRate){
				calGroupItemArray(battleMonster, tempGroupDropIndex & 0x00FFFFFF, itemVector, itemNumVector);
			}
		}
	}
	private void calGroupItemArray(BattleMonster battleMonster, int dropGroupRow, Vector itemVector, Vector itemNumVector){
		if(dropGroupRow == -1){
			return;
		}

		// Up to 5 entries of 4 columns each: kind, min count, max count, rate. Each miss subtracts
		// that entry's rate from the roll, making this a weighted pick of at most one entry. With
		// rates 20 and 30, a roll of 35 misses the first, becomes 15, and picks the second.
		int tempRandom100 = Battle.getRandom(100);
		for(int i = 0; i < 5; ++i){
			int tempKindDropRate = getDropGroupInt(dropGroupRow, i * 4 + 3);
			int tempKindDropIndex = getDropGroupInt(dropGroupRow, i * 4);
			if(tempRandom100 < tempKindDropRate && tempKindDropIndex != -1){
				int _itemIndexFromKindSheet = getItemIndexFromDropKindSheet(battleMonster,
						tempKindDropIndex & 0x00FFFFFF);
				if(_itemIndexFromKindSheet != -1){
					int _itemNumFromeKindSheet = getRandomInRange(
							getDropGroupInt(dropGroupRow, i * 4 + 1),
							getDropGroupInt(dropGroupRow, i * 4 + 2));
					addItemToVector(itemVector, itemNumVector, _itemIndexFromKindSheet, _itemNumFromeKindSheet);
				}
				// The group ends after the first hit, even when the kind yields no item.
				return;
			}else{
				tempRandom100 -= tempKindDropRate;
			}
		}
	}
	private void addItemToVector(Vector itemVector, Vector itemNumVector, int itemId, int itemNum){
			Item _item = new Item((10 << 24) + itemId);
			boolean isHave = false;
			// Items no party role may use are dropped silently; a repeated id adds to the existing
			// count.
			if (isBelongRoleInRows(_item)) {
				

				for (int i = 0; i < itemVector.size(); ++i) {
					int _tempId = ((Integer) itemVector.elementAt(i)).intValue();
					if (itemId == _tempId) {
						isHave = true;

						Integer tempItemNum = (Integer) (itemNumVector
								.elementAt(i));
						Integer tempItemNum2 = new Integer(tempItemNum
								.intValue()
								+ itemNum);
						itemNumVector.setElementAt(tempItemNum2, i);
						break;
					}
				}
				
				if (!isHave) {
					itemVector.addElement(new Integer(itemId));
					itemNumVector.addElement(new Integer(itemNum));
				}
			}
				
	}
	private int getItemIndexFromDropKindSheet(BattleMonster battleMonster, int dropKindRow){
		int _dropKind;
		_dropKind = getDropKindInt(dropKindRow, 0);

		// No item kind given: the second column holds the item id itself
		if (_dropKind == -1) {
			return getDropKindInt(dropKindRow, 1);
		}

		return getItemIndexFromItemKind(battleMonster, _dropKind);
	}
	private int getItemIndexFromItemKind(BattleMonster battleMonster, int itemKind){
		int _result = -1;
		Vector _sumOfItemKind = new Vector(10, 2);
		
		int _levelNow;
		int _levelItem;
		int _levelGap;
		// Scans item rows 0 to 475 for column 2 equal to the kind. A row with a level in column 25
		// of 0 or more is kept only if the monster's level is 0 to 10 above it; for example,
		// monster 15 keeps item level 8 but not 20. A row with -1 is always kept. One kept row is
		// chosen uniformly.
		for(int i = 0; i < 476; ++i){
			if(getItemSheetInt(i, 2) == itemKind){
				if(getItemSheetInt(i, 25) > -1){
					_levelNow = battleMonster.getHuman().getLevel();
					_levelItem = getItemSheetInt(i, 25);
					
					
					_levelGap = _levelNow - _levelItem;
					if(_levelGap >= 0 && _levelGap <= 10){
						_sumOfItemKind.addElement(new Integer(i));
					}
				}else{
					_sumOfItemKind.addElement(new Integer(i));
				}
			}
		}

		if(!_sumOfItemKind.isEmpty()){
			int _randomIndexFormItemKindVector = Battle.getRandom(_sumOfItemKind.size());
			_result = ((Integer) _sumOfItemKind.elementAt(_randomIndexFormItemKindVector)).intValue();
		}else{
			return -1;
		}
		return _result;
	}
	
	public Item[] getItemArray(){
		return this.itemArray;
	}
	public int[] getItemNumArray(){
		return this.itemNumArray;
	}
	public int getMoney(){
		return this.money;
	}
	public int[] getExpArray(){
		return this.expArray;
	}
	private int[] getExp(BattleMonster[] battleMonsterArray, int battleMonsterArraySize, int expAll){
		int[] result=new int[can.role_max];
		int avaMonLevel=0;
		for(int m = 0; m < battleMonsterArraySize; m++)
			avaMonLevel+=battleMonsterArray[m].getHuman().getLevel();
		// Integer average of the monster levels; slots 0 to 2 count as in the stage.
		avaMonLevel=(avaMonLevel/battleMonsterArraySize);	
		
		for(int i=0;i<result.length;i++)
			result[i]=getCurrentExp(expAll,can.role[can.row[i]],avaMonLevel,(i<3?true:false));					
		return result;
	}
	private int getCurrentExp(int sumExp,HumanHero hero,int monsterLevel,boolean isInStage){
		int result = 0;
		// The level gap is clamped to between -3 and 3, and dead heroes get 0. For example, a gap
		// of +2, a factor of 10 and a sum of 500 give (20+100)*500/100 = 600. Outside the stage 80
		// percent is kept, which gives 480.
		int _difLevel = Math.min(Math.max(monsterLevel - hero.getLevel(), -3), 3);
		if(!hero.getDead()){
			int _tempExpDroFactor100 = Battle.getRandom(s_expDropFactor100 / 4, s_expDropFactor100);
			result = (_difLevel * _tempExpDroFactor100 + 100) * sumExp / 100;
		}
		if(!isInStage){
			result = s_getExpRateNotInBattle100 * result / 100;
		}
		return result;
	}
	
	
	public void free(){
		// Only the three drop tables are released; the item table opened in the constructor is
		// not.
		can.freeData(Integer.toString(dropSheetDataIndex));
		can.freeData(Integer.toString(dropGroupDataIndex));
		can.freeData(Integer.toString(dropKindDataIndex));
	}
	
	
	private String getDropSheetString(int y, int x){
		return can.getString(dropSheetDataIndex, y, x);
	}
	private int getDropSheetInt(int y, int x){
		return can.getData(dropSheetDataIndex, y, x);
	}
	
	private String getDropGroupString(int y, int x){
		return can.getString(dropGroupDataIndex, y, x);
	}
	private int getDropGroupInt(int y, int x){
		return can.getData(dropGroupDataIndex, y, x);
	}
		
	private String getDropKindString(int y, int x){
		return can.getString(dropKindDataIndex, y, x);
	}
	private int getDropKindInt(int y, int x){
		return can.getData(dropKindDataIndex, y, x);
	}
	
	private int getItemSheetInt(int y, int x){
		return can.getData(itemIndex, y, x);
	}
	
	private String getItemSheetString(int y, int x){
		return can.getString(itemIndex, y, x);
	}
	
	
	
	private int getRandomInRange(int min, int max){
		// When max <= min the result is min; otherwise it is min plus Battle.getRandom(max -
		// min + 1).
		return max > min ? (Battle.getRandom(max - min + 1) + min) : min;
	}
	
	private void print(String str){
	}
}
