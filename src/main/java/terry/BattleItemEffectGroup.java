/*
 * Caches one BattleItem per item index, so repeated uses of the same item reuse the first wrapper,
 * including the Battle it was built with.
 */
package terry;

import java.util.Vector;

import main.Item;

class BattleItemEffectGroup {

    /*-----属性-----*/
    private Vector vector = new Vector(7, 2);

    /*-----构造函数-----*/
    public BattleItemEffectGroup() {
    }

    /*------建立技能------*/
    public BattleItem createBattleItem(Item item, Battle battle) {
        int index = item.getIndex();
        // Linear search by item index; only a miss creates and stores a new BattleItem.
        for (int i = 0; i < vector.size(); i++) {
            if (((BattleItem)vector.elementAt(i)).getItem().getIndex() == index)
                return (BattleItem)vector.elementAt(i);
        }
        BattleItem battleItem = new BattleItem( item , battle);
        vector.addElement(battleItem);
        return battleItem;
    }

    /*------释放资源-----*/
    public void freeAll() {
		if (!vector.isEmpty()) {
			for (int i = vector.size()-1; i < 0; i--) {
				vector.removeElementAt(i);
			}
		}
        // After freeAll the vector is null, so createBattleItem must not be called again.
        vector = null;
    }
}
