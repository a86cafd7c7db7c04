/*
 * Battle-side wrapper for an inventory Item: the constructor loads its numeric effect from the
 * item's express data and builds at most one Buff, and the item's range code decides targeting.
 */
package terry;

import main.Item;

class BattleItem extends ABattleSkillEffectBasic {

	/*-------成员变量-------*/
	private Item item;

	/*-------构造函数-------*/
	public BattleItem(Item item, Battle battle) {
		this.item = item;

		// 数值
		initData(item.getItemExpress());
		// Buff初始化
		initBuff(battle);
	}

	@Override
	public boolean getIsAttackEnemy() {
		// Range 1 and 2 are non-enemy and 3 and 4 are enemy; single covers 1 and 3, group covers 2
		// and 4; any other code counts as single and non-enemy.
		if (item.getRange() == 1 || item.getRange() == 2) {
			return false;
		}
		else if (item.getRange() == 3 || item.getRange() == 4) {
			return true;
		}
		return false;
	}

	@Override
	public boolean getIsSingleAttack() {
		if (item.getRange() == 1 || item.getRange() == 3) {
			return true;
		}
		else if (item.getRange() == 2 || item.getRange() == 4) {
			return false;
		}
		return true;
	}

	public Item getItem() {
		return item;
	}

	private void initBuff(Battle battle) {
		isAddBuff = true;
		// Buff
		int buffIndex = item.getItemBuffExpress();
		// buffArray
		if (buffIndex == -1) {
			buffArray = null;
		}
		else {
			buffArray = new Buff[1];
			buffArray[0] = new Buff(buffIndex, 100, item.getName(), battle, this);
		}
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public int getLevel()
	{
		return 1;
	}

}
