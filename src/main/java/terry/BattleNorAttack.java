/*
 * Fixed normal-attack effect that always aims at one member of the opposing side, reports level 1
 * and no name, and loads its data from the given index.
 */
package terry;

/*
 * 普通攻击，攻击敌方单体
 */

class BattleNorAttack extends ABattleSkillEffectBasic {

	private static final boolean IS_ATTACK_ENEMY =true;
	private static final boolean IS_ATTACK_SINGLE =true;

	public BattleNorAttack(int index){
		initData(index);
	}
	
	public boolean getIsAttackEnemy() {
		return IS_ATTACK_ENEMY;
	}

	public boolean getIsSingleAttack() {
		return IS_ATTACK_SINGLE;
	}

	public String getName() {
		return null;
	}

	public int getLevel() {
		return 1;
	}
}
