/*
 * Keeps an inventory of Item objects in a fixed array of 520 slots, with a parallel int array
 * holding each slot's stack count. Slots 0–499 are the main pack: the add, remove, count and
 * filtered listing methods only scan this range. Slots 500–519 form a separate small area that
 * only the T-suffixed methods and getTPackNull touch. Listing methods collect the matching slots,
 * copy them into [item, Integer count] rows, and bubble-sort the rows by getOrder ascending; they
 * return null rather than an empty array. A slot is empty exactly when its entry in pack is null.
 */
package main;

import java.util.Vector;

public class Package {
	public final static int MAX_NUM = 500;
	public final static int ELASTICITY_MAX_NUM = 520;
	/**
	 * Stack count per slot, kept in step with pack at the same index; 0 for an empty slot in
	 * normal use.
	 */
	private int num[];
	private Object pack[];

	public Package() {
		init();
	}

	/**
	 * Clears only the main range 0–499; slots 500–519 keep their contents.
	 */
	public void free() {
		for (int i = 0; i < MAX_NUM; i++) {
			pack[i] = null;
			num[i] = 0;
		}
	}

	/**
	 * Adds one unit of each of the 477 consecutive indices in the loop range, one new slot each if
	 * none stack, which fits in an empty 500-slot pack.
	 */
	public void addTempItemTest() {
		for (int i = 167772161; i <= 167772637; i++) {
			addItem(i, 1);
		}
	}

	/**
	 * Discards both arrays and allocates fresh ones of 520 entries, so every slot starts null with
	 * count 0.
	 */
	public void init() {
		pack = null;
		num = null;
		pack = new Object[ELASTICITY_MAX_NUM];
		num = new int[ELASTICITY_MAX_NUM];
	}

	/**
	 * Adds one unit: first tries every slot holding the same index whose count is still below
	 * getOverlying_Num and increments it. Otherwise it stores the given object itself in the first
	 * empty slot with count 1. Returns false only when no stack has room and no main slot is
	 * empty.
	 */
	public boolean addItem(Item item) {
		int i;
		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (item.getIndex() == ((Item) pack[i]).getIndex()) {
					if (num[i] < ((Item) pack[i]).getOverlying_Num()) {
						num[i]++;
						return true;
					}
				}
			}
		}
		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] == null) {
				pack[i] = item;
				num[i] = 1;
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the item and count straight into the given slot, replacing whatever was there, with
	 * no stacking check.
	 */
	public void addAssign(Item item, int num, int pack_index) {
		pack[pack_index] = item;
		this.num[pack_index] = num;
	}

	/**
	 * Puts a new Item for the index into the first empty slot of 500–519 with count 1; the num
	 * argument is not used, and nothing happens if that area is full.
	 */
	public void addItemT(int index, int num) {
		for (int i = MAX_NUM; i < ELASTICITY_MAX_NUM; i++) {
			if (pack[i] == null) {
				Item item = new Item(index);
				pack[i] = item;
				this.num[i] = 1;
				break;
			}
		}
	}

	/**
	 * Frees and clears the first slot in 500–519 whose item has the index, regardless of its
	 * count.
	 */
	public void useItemT(int index, int num) {
		for (int i = MAX_NUM; i < ELASTICITY_MAX_NUM; i++) {
			if (pack[i] != null) {
				if (((Item) pack[i]).getIndex() == index) {
					((Item) pack[i]).free();
					pack[i] = null;
					break;
				}
			}
		}

	}

	/**
	 * Lists the items of type 8 held in slots 500–519. The index buffer has 20 entries, matching
	 * the 20 slots of that area.
	 */
	public Object[][] getItemT() {
		int tempnum = 0;
		int tempidnex[] = new int[20];
		int i, j;
		for (i = MAX_NUM; i < ELASTICITY_MAX_NUM; i++) {
			if (pack[i] != null) {
				if (((Item) pack[i]).getType() == 8) {
					tempidnex[tempnum] = i;
					tempnum++;
				}
			}
		}
		Object item[][] = null;
		if (tempnum != 0) {
			item = new Object[tempnum][2];
			for (i = 0; i < tempnum; i++) {
				item[i][0] = (Item) pack[tempidnex[i]];
				item[i][1] = new Integer(this.num[tempidnex[i]]);
			}

			((Item) item[0][0]).getOrder();

			for (i = 0; i < (tempnum - 1); i++) {
				for (j = 0; j < (tempnum - 1); j++) {
					if (((Item) item[j][0]).getOrder() > ((Item) item[j + 1][0])
							.getOrder()) {
						Object tempitem = item[j + 1][0];
						Object num = item[j + 1][1];
						item[j + 1][0] = item[j][0];
						item[j + 1][1] = item[j][1];
						item[j][0] = tempitem;
						item[j][1] = num;
					}
				}
			}

			for (i = 0; i < (tempnum - 1); i++) {
				if ((((Item) item[i][0]).getOrder())==(((Item)item[i+1][0]).getOrder())){
					if( ((Integer)item[i][1]).intValue() < ((Integer)item[i+1][1]).intValue() ){
						Object temp=item[i][1];
						item[i][1]=item[i+1][1];
						item[i+1][1]=temp;
					}
				}
			}

			return item;
		} else
			return null;
	}

	/**
	 * Returns the main-pack Items with type 0 to 5, sorted ascending by getOrder, without counts,
	 * or null when none match.
	 */
	public Item[] getAllEquitp() {
		int tempnum = 0;
		int tempidnex[] = new int[MAX_NUM];
		int i, j;
		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if ((((Item) pack[i]).getType() >= 0)
						&& (((Item) pack[i]).getType() <= 5)) {
					tempidnex[tempnum] = i;
					tempnum++;
				}

			}
		}

		Item item[] = null;

		if (tempnum != 0) {
			item = new Item[tempnum];
			for (i = 0; i < tempnum; i++) {
				item[i] = (Item) pack[tempidnex[i]];
			}
			item[0].getOrder();
			for (i = 0; i < (tempnum - 1); i++) {
				for (j = 0; j < (tempnum - 1); j++) {
					if ((item[j]).getOrder() > (item[j + 1]).getOrder()) {
						Item tempitem = item[j + 1];
						item[j + 1] = item[j];
						item[j] = tempitem;
					}
				}
			}

			return item;
		} else {
			return null;
		}

	}

	/**
	 * Like getItem(itemtype, asstype), but merges slots with the same index into one row whose
	 * count is their sum. asstype -1 skips the getFunction1 filter.
	 */
	public Object[][] getItemTotal(int itemtype, int asstype) {
		int tempnum = 0;
		int tempindex[] = new int[MAX_NUM];
		int i;

		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (asstype == -1) {
					if (((Item) pack[i]).getType() == itemtype) {
						tempindex[tempnum] = i;
						tempnum++;
					}
				} else {
					if ((((Item) pack[i]).getType() == itemtype)
							&& (((Item) pack[i]).getFunction1() == asstype)) {

						tempindex[tempnum] = i;
						tempnum++;
					}
				}
			}
		}

		Object item[][] = null;

		if (tempnum != 0) {
			int tempnum2[] = new int[MAX_NUM];
			boolean findit = false;

			// 合并相同索引的物品并累加数量
			Vector v = new Vector();
			// The first match is seeded before the loop, and the loop still visits it at i = 0,
			// where it is found in v. tempnum2[0] therefore receives its count exactly once.
			// Example: two slots with index 7 holding 3 and 5 produce one row with count 8.
			v.addElement(pack[tempindex[0]]);
			for (i = 0; i < tempnum; i++) {
				for (int j = 0; j < v.size(); j++) {
					if ((((Item) v.elementAt(j)).getIndex()) == (((Item) pack[tempindex[i]])
							.getIndex())) {
						tempnum2[j] += num[tempindex[i]];
						findit = true;
					}
				}

				if (!findit) {
					v.addElement(pack[tempindex[i]]);
					tempnum2[v.size() - 1] = num[tempindex[i]];
				}
				findit = false;
			}

			item = new Object[v.size()][2];
			for (i = 0; i < v.size(); i++) {
				item[i][0] = (Item) v.elementAt(i);
				item[i][1] = new Integer(tempnum2[i]);
			}

			((Item) item[0][0]).getOrder();
			for (i = 0; i < (v.size() - 1); i++) {
				for (int j = 0; j < (v.size() - 1); j++) {
					if (((Item) item[j][0]).getOrder() > ((Item) item[j + 1][0])
							.getOrder()) {
						Object tempitem = item[j + 1][0];
						Object num = item[j + 1][1];
						item[j + 1][0] = item[j][0];
						item[j + 1][1] = item[j][1];
						item[j][0] = tempitem;
						item[j][1] = num;
					}
				}
			}
			return item;
		} else
			return null;
	}

	/**
	 * Filters the main pack by a category code. Codes 16–22, 24 and 25 each expand to a fixed set
	 * of getType values, as the branches list; any other code matches getType equal to the code
	 * itself. Rows are then sorted ascending by getOrder.
	 */
	public Object[][] getItem(int itemtype) {
		int tempnum = 0;
		int tempidnex[] = new int[MAX_NUM];
		int i, j;

		 if (itemtype == 17) {// 武器
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 7)
							|| (((Item) pack[i]).getType() == 8)
							|| (((Item) pack[i]).getType() == 9)
							|| (((Item) pack[i]).getType() == 10)
							|| (((Item) pack[i]).getType() == 11)
							|| (((Item) pack[i]).getType() == 15)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 18) {// 头饰
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 0)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 19)
		// 防具
		{
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 1)
							|| (((Item) pack[i]).getType() == 5)
							|| (((Item) pack[i]).getType() == 4)
							|| (((Item) pack[i]).getType() == 3)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 20) {
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 2)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 21) {
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 12)
							|| (((Item) pack[i]).getType() == 13)
							|| (((Item) pack[i]).getType() == 14)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 24) {//暗器、宝石
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if (((Item) pack[i]).getType() == 7
							|| ((Item) pack[i]).getType() == 15) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 25) {//秘笈
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if (((Item) pack[i]).getType() == 8) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 16) {//防具
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 0)
							|| (((Item) pack[i]).getType() == 1)
							|| (((Item) pack[i]).getType() == 5)
							|| (((Item) pack[i]).getType() == 4)
							|| (((Item) pack[i]).getType() == 3)
							|| (((Item) pack[i]).getType() == 2)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else if (itemtype == 22) {//软甲
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if ((((Item) pack[i]).getType() == 9)
							|| (((Item) pack[i]).getType() == 10)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		} else {
			for (i = 0; i < MAX_NUM; i++) {
				if (pack[i] != null) {
					if (((Item) pack[i]).getType() == itemtype) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		}

		Object item[][] = null;

		if (tempnum != 0) {
			item = new Object[tempnum][2];
			for (i = 0; i < tempnum; i++) {
				item[i][0] = (Item) pack[tempidnex[i]];
				item[i][1] = new Integer(this.num[tempidnex[i]]);
			}

			((Item) item[0][0]).getOrder();

			for (i = 0; i < (tempnum - 1); i++) {
				for (j = 0; j < (tempnum - 1); j++) {
					if (((Item) item[j][0]).getOrder() > ((Item) item[j + 1][0])
							.getOrder()) {
						Object tempitem = item[j + 1][0];
						Object num = item[j + 1][1];
						item[j + 1][0] = item[j][0];
						item[j + 1][1] = item[j][1];
						item[j][0] = tempitem;
						item[j][1] = num;
					}
				}
			}

			for (i = 0; i < (tempnum - 1); i++) {
				if ((((Item) item[i][0]).getOrder()) == (((Item) item[i + 1][0])
						.getOrder())) {
					if (((Integer) item[i][1]).intValue() < ((Integer) item[i + 1][1])
							.intValue()) {
						Object temp = item[i][1];
						item[i][1] = item[i + 1][1];
						item[i + 1][1] = temp;
					}
				}
			}

			return item;
		} else {
			return null;
		}

	}

	/**
	 * An asstype of -1 matches on type alone; any other value also requires getFunction1 to equal
	 * it.
	 */
	public Object[][] getItem(int itemtype, int asstype) {
		int tempnum = 0;
		int tempidnex[] = new int[MAX_NUM];
		int i, j;

		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (asstype == -1) {
					if (((Item) pack[i]).getType() == itemtype) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				} else {
					if ((((Item) pack[i]).getType() == itemtype)
							&& (((Item) pack[i]).getFunction1() == asstype)) {
						tempidnex[tempnum] = i;
						tempnum++;
					}
				}
			}
		}

		Object item[][] = null;

		if (tempnum != 0) {
			item = new Object[tempnum][2];
			for (i = 0; i < tempnum; i++) {
				item[i][0] = (Item) pack[tempidnex[i]];
				item[i][1] = new Integer(this.num[tempidnex[i]]);
			}

			((Item) item[0][0]).getOrder();

			for (i = 0; i < (tempnum - 1); i++) {
				for (j = 0; j < (tempnum - 1); j++) {
					if (((Item) item[j][0]).getOrder() > ((Item) item[j + 1][0])
							.getOrder()) {
						Object tempitem = item[j + 1][0];
						Object num = item[j + 1][1];
						item[j + 1][0] = item[j][0];
						item[j + 1][1] = item[j][1];
						item[j][0] = tempitem;
						item[j][1] = num;
					}
				}
			}

			for (i = 0; i < (tempnum - 1); i++) {
				if ((((Item) item[i][0]).getOrder()) == (((Item) item[i + 1][0])
						.getOrder())) {
					if (((Integer) item[i][1]).intValue() < ((Integer) item[i + 1][1])
							.intValue()) {
						Object temp = item[i][1];
						item[i][1] = item[i + 1][1];
						item[i + 1][1] = temp;
					}
				}
			}

			return item;
		} else
			return null;
	}

	// 获得有分类条件的装备
	public Object[][] getEquiptItem_Exclusive(int itemtype, int Exclusive) {
		int tempnum = 0;
		int tempidnex[] = new int[MAX_NUM];
		int i, j;

		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				// The bitmask test needs every bit set in Exclusive to be set in the item's
				// getExclusive. For example, a mask of 6 matches an item value of 7 but not one of
				// 4. A mask of 0 matches every item of the type.
				if ( (((Item) pack[i]).getType() == itemtype)
						&& ((((Item) pack[i]).getExclusive()) & Exclusive) == Exclusive) {
					tempidnex[tempnum] = i;
					tempnum++;
				}
			}
		}

		Object item[][] = null;

		if (tempnum != 0) {
			item = new Object[tempnum][2];
			for (i = 0; i < tempnum; i++) {
				item[i][0] = (Item) pack[tempidnex[i]];
				item[i][1] = new Integer(this.num[tempidnex[i]]);
			}

			((Item) item[0][0]).getOrder();

			for (i = 0; i < (tempnum - 1); i++) {
				for (j = 0; j < (tempnum - 1); j++) {
					if (((Item) item[j][0]).getOrder() > ((Item) item[j + 1][0])
							.getOrder()) {
						Object tempitem = item[j + 1][0];
						Object num = item[j + 1][1];
						item[j + 1][0] = item[j][0];
						item[j + 1][1] = item[j][1];
						item[j][0] = tempitem;
						item[j][1] = num;
					}
				}
			}

			for (i = 0; i < (tempnum - 1); i++) {
				if ((((Item) item[i][0]).getOrder()) == (((Item) item[i + 1][0])
						.getOrder())) {
					if (((Integer) item[i][1]).intValue() < ((Integer) item[i + 1][1])
							.intValue()) {
						Object temp = item[i][1];
						item[i][1] = item[i + 1][1];
						item[i + 1][1] = temp;
					}
				}
			}

			return item;
		} else
			return null;
	}

	/**
	 * Compares by reference, not by index, and keeps scanning, so it returns the last matching
	 * main slot, or -1.
	 */
	public int getItemPackid(Item item) {
		int temp = -1;
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if ((Item) pack[i] == item) {
					temp = i;
				}
			}
		}
		return temp;
	}

	/**
	 * Returns whatever is stored at the raw slot, including 500–519. It returns null for an empty
	 * slot.
	 */
	public Item getPackIdItem(int id) {
		return (Item) pack[id];
	}

	/**
	 * Returns the Item in the first main slot with the index, even when other slots hold more of
	 * it.
	 */
	public Item getAssignItem(int index) {
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (index == ((Item) pack[i]).getIndex()) {
					return (Item) pack[i];
				}
			}
		}
		return null;
	}

	/**
	 * Sums the counts of all main slots with the index, so split stacks are counted together.
	 */
	public int getAssignItemNum(int index) {
		int num = 0;
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (index == ((Item) pack[i]).getIndex()) {
					num += this.num[i];
				}
			}
		}
		return num;
	}

	/**
	 * Adds num units of an index. It tops up the first same-index stack that is below
	 * getOverlying_Num and spills the rest into the first empty slot. Example: cap 99, a stack of
	 * 95, adding 10 sets that stack to 99 and puts 6 in a new slot. It returns false if a spill
	 * has no empty slot, before changing anything.
	 */
	public boolean addItem(int index, int num) {
		int i = 0;
		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (index == ((Item) pack[i]).getIndex()) {
					if (this.num[i] < ((Item) pack[i]).getOverlying_Num()) {
						if ((this.num[i] + num) > ((Item) pack[i])
								.getOverlying_Num()) {
							for (int j = 0; j < MAX_NUM; j++) {
								if (pack[j] == null) {
									pack[j] = new Item(index);
									this.num[j] = num
											- (((Item) pack[i]).getOverlying_Num() - this.num[i]);
									this.num[i] = ((Item) pack[i])
											.getOverlying_Num();
									return true;
								}
							}
							return false;
						} else {
							this.num[i] += num;
							return true;
						}
					}
				}
			}
		}
		// With no stack to top up, a new slot gets a fresh Item. Its count becomes 1 when the item
		// cannot stack, otherwise the slot's current count plus num.
		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] == null) {
				pack[i] = new Item(index);
				if (((Item) pack[i]).getOverlying_Num() == 1) {
					this.num[i] = 1;
				} else {
					this.num[i] += num;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes one unit from the slot holding this exact object and clears the slot at zero. Unlike
	 * useItem(Item), it does not call free on the emptied item.
	 */
	public boolean getItem(Item item) {
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] == item) {
				if (num[i] > 0) {
					num[i]--;
					if (num[i] == 0) {
						pack[i] = null;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same reference match and single-unit decrement as getItem(Item), but calls free on the Item
	 * before clearing a slot that reaches zero.
	 */
	public boolean useItem(Item item) {
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] == item) {
				if (num[i] > 0) {
					num[i]--;
					if (num[i] == 0) {
						((Item) pack[i]).free();
						pack[i] = null;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Consumes num units of an index spread over several stacks. It first totals all matching main
	 * slots and returns false without changes when the total is short.
	 */
	public boolean useItem(int index, int num) {
		int totalnum = 0;
		int i;
		int tempnum = 0;
		int temp[] = new int[200];
		for (i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (((Item) pack[i]).getIndex() == index) {
					totalnum += this.num[i];
				}
			}
		}
		if (num > totalnum)//不足
		{
			return false;
		} else {
			// Each pass rebuilds the list of matching slots and picks one of them. If that slot
			// covers what is left, it subtracts and returns. Otherwise it drains and clears the
			// slot, lowers num and rescans. Example: request 5 from stacks of 2 and 4 drains the
			// 2-stack, then takes 3 from the other.
			while (num != 0) {
				for (i = 0; i < MAX_NUM; i++) {
					if (pack[i] != null) {
						if ((((Item) pack[i]).getIndex()) == index) {
							temp[tempnum] = i;
							tempnum++;
						}
					}
				}
				int min = temp[0];
				for (i = 0; i < (tempnum - 1); i++) {
					if (this.num[temp[i]] > this.num[temp[i + 1]]) {
						min = temp[i + 1];
					}
				}

				if (this.num[min] >= num) {
					this.num[min] = this.num[min] - num;
					if (this.num[min] == 0) {
						((Item) pack[min]).free();
						pack[min] = null;
					}
					return true;
				} else {
					num = num - this.num[min];
					((Item) pack[min]).free();
					pack[min] = null;
					this.num[min] = 0;
					// Resetting the list length lets the next pass rebuild the candidate list from
					// the updated pack.
					tempnum=0;
				}
			}
			return true;
		}

	}

	/**
	 * Takes a raw slot index, so it can also consume from 500–519. It removes one unit and frees
	 * and clears the slot once the count drops to zero or below.
	 */
	public boolean useItem(int i) {
		if (pack[i] != null) {
			if (num[i] > 0) {
				num[i]--;
				if (num[i] <= 0) {
					((Item) pack[i]).free();
					pack[i] = null;
				}
				return true;
			}
		}
		return false;
	}

	public int getNum(int i) {
		return num[i];
	}

	/**
	 * Counts empty slots in the main range only; getTPackNull does the same for 500–519.
	 */
	public int getPackNull() {
		int temp = 0;
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] == null) {
				temp++;
			}
		}
		return temp;
	}

	public int getTPackNull() {
		int temp = 0;
		for (int i = MAX_NUM; i < ELASTICITY_MAX_NUM; i++) {
			if (pack[i] == null) {
				temp++;
			}
		}
		return temp;
	}

	public boolean haveItem(int index) {
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (((Item) pack[i]).getIndex() == index) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the count of the first matching slot only, unlike getAssignItemNum, which sums every
	 * stack of the index.
	 */
	public int havaItemNum(int index) {
		for (int i = 0; i < MAX_NUM; i++) {
			if (pack[i] != null) {
				if (((Item) pack[i]).getIndex() == index) {
					return num[i];
				}
			}
		}
		return 0;
	}

	/**
	 * Prints each occupied main slot's index, name, count and three function values to standard
	 * output, then a closing separator line.
	 */
	public void showPack() {
		for (int x = 0; x < MAX_NUM; x++) {
			if (pack[x] != null) {
				System.out.println("索引：" + ((Item) pack[x]).getIndex() + " 名称："
						+ ((Item) pack[x]).getName() + " 数量：" + num[x]);
				System.out.println(" 功能1 ：" + ((Item) pack[x]).getFunction1_value()
								+ " 功能2 ：" + ((Item) pack[x]).getFunction2_value()
								+ " 功能3 ：" + ((Item) pack[x]).getFunction3_value());
				System.out.println();
			}
		}
		System.out
				.println("=======================以上为背包========================");
	}

}
