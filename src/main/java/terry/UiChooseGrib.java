/*
 * Keeps a two-level selection: a group index (firstKindState) that wraps around among
 * firstKindStateSum groups, and for each group a selected entry index that stops at both ends. For
 * the current group it also keeps a scrolling draw window of at most maxOfShowInSecondState rows,
 * holding the first and last visible entry and the selected entry's row inside the window. init
 * must run first, because it allocates the per-group array and sizes the window. Each change of
 * group calls initSecondState, and each step within a group calls updateInSecondMapulate to slide
 * the window.
 */
package terry;

public abstract class UiChooseGrib {
	/**
	 * Passed as the lower bound to the step helpers, so wrapping and clamping treat index 0 as the
	 * smallest valid value.
	 */
	protected static final int		NULL_OF_ELEMENT					= -1;
	protected int					firstKindState;
	protected int[]					secondKindStateArray;
	protected int					firstKindStateSum				= 0;
	protected int[]					secondKindStateSumArray			= null;
	protected int					maxOfShowInSecondState;

	//用于第二种状态的绘制使用
	protected int					drawFirstSecondKindState;
	protected int					drawLastSecondKindState;
	protected int					drawMaxOfShowInSecondState;
	/**
	 * Largest value drawFirstSecondKindState may take, so the window never scrolls past the last
	 * entry.
	 */
	protected int					drawMaxFirstSecondKindState;
	protected int					drawChooseSecondKindState;

	/**
	 * @param firstKindStateSum 第一种状态数
	 * @param secondKindStateSumArray 第二种状态数
	 * @param maxOfShowInSecondState 最多可以输出在绘制的第二种状态数
	 */
	protected void init(int firstKindStateSum, int[] secondKindStateSumArray, int maxOfShowInSecondState) {
		this.firstKindStateSum = firstKindStateSum;
		this.secondKindStateSumArray = secondKindStateSumArray;
		firstKindState = 0;
		// Holds one selected entry per group, each starting at 0; secondKindStateSumArray is
		// indexed by the same group index.
		secondKindStateArray = new int[firstKindStateSum];
		this.maxOfShowInSecondState = maxOfShowInSecondState;
		initSecondState(firstKindState);
	}

	public void reset() {
		firstKindState = 0;
		secondKindStateArray[firstKindState] = 0;
	}

	public void firstKindStateStepAdd() {
		if (firstKindStateSum != 0) {
			// Wraps: with 3 groups, stepping from 2 gives 3 >= 3, so the result becomes -1 + 1 =
			// 0.
			firstKindState = getResultOfStepAdd(firstKindState, firstKindStateSum, NULL_OF_ELEMENT, true);
			initSecondState(firstKindState);
		}
	}

	public void firstKindStateStepReduce() {
		if (firstKindStateSum != 0) {
			firstKindState = getResultOfStepReduce(firstKindState, firstKindStateSum, NULL_OF_ELEMENT, true);
			initSecondState(firstKindState);
		}
	}

	public boolean isNullOfElement() {
		return secondKindStateSumArray[firstKindState] == 0;
	}

	public void secondKindStateStepAdd() {
		if (!isNullOfElement()) {
			// Clamped, not wrapped: with 5 entries, stepping from 4 stays at 4.
			secondKindStateArray[firstKindState] =
				getResultOfStepAdd(
						secondKindStateArray[firstKindState],
						secondKindStateSumArray[firstKindState],
						NULL_OF_ELEMENT,
						false);
			// Runs after the index changes but before drawChooseSecondKindState is recomputed, so
			// the window checks see the old row inside the window.
			updateInSecondMapulate(true);
		}
	}

	public void secondKindStateStepReduce() {
		if (!isNullOfElement()) {
			secondKindStateArray[firstKindState] =
				getResultOfStepReduce(
						secondKindStateArray[firstKindState],
						secondKindStateSumArray[firstKindState],
						NULL_OF_ELEMENT,
						false);
			updateInSecondMapulate(false);
		}
	}

	/**
	 * @return 滚动条百分比-1 表示没有滚动条
	 */
	public int getSecondKindScollRatePercent() {
		//当前第二种状态的零信息没有
		return secondKindStateSumArray[firstKindState] == 0
			? -1
			: //当前只有1个第二种状态时
			secondKindStateSumArray[firstKindState] == 1
				? getSecondKindState() * 100
				: //正常逻辑行为
				getSecondKindState() * 100 / (secondKindStateSumArray[firstKindState] - 1);
	}

	/**
	 * With 10 entries and at most 4 shown, 4 rows are drawn and the window may start from 0 to 6.
	 * With 3 entries, 3 rows are drawn and the start stays at 0.
	 */
	protected void initSecondState(int firstId) {
		// 如果当前第二种状态总数小于可以最多画出来的第二种状态
		if (secondKindStateSumArray[firstId] < maxOfShowInSecondState) {
			drawMaxOfShowInSecondState = secondKindStateSumArray[firstId];
			drawMaxFirstSecondKindState = 0;
		} else {
			//当前列表超过可以画出来的
			drawMaxOfShowInSecondState = maxOfShowInSecondState;
			drawMaxFirstSecondKindState = secondKindStateSumArray[firstId] - drawMaxOfShowInSecondState;
		}
		// Callers pass firstKindState as firstId, so this resets the entry of the same group.
		secondKindStateArray[firstKindState] = 0;
		drawFirstSecondKindState = 0;
		calDrawLastSecondKindState();
		calDrawChooseSecondKindState();
	}

	protected void updateInSecondMapulate(boolean isAdd) {
		if (isAdd) {
			calDrawFirstSecondKindStateAdd();
		} else {
			calDrawFirstSecondKindStateReduce();
		}
		calDrawLastSecondKindState();
		calDrawChooseSecondKindState();
	}

	private void calDrawFirstSecondKindStateAdd() {
		// Scrolls only when the selection was on the window's last row. With 4 rows, moving from
		// entry 3 to 4 gives 4 - 4 + 1 = 1 as the new first row, capped at
		// drawMaxFirstSecondKindState.
		if (drawChooseSecondKindState == drawMaxOfShowInSecondState - 1) {
			int result = secondKindStateArray[firstKindState] - drawMaxOfShowInSecondState + 1;
			result = Math.min(result, drawMaxFirstSecondKindState);
			drawFirstSecondKindState = result;
		}
	}

	private void calDrawFirstSecondKindStateReduce() {
		// Scrolls only when the selection was on the window's first row; the window then starts at
		// the new selection.
		if (drawChooseSecondKindState == 0) {
			int result = Math.max(secondKindStateArray[firstKindState], 0);
			drawFirstSecondKindState = result;
		}
	}

	private void printAll() {
		System.out.println("secondid=" + secondKindStateArray[firstKindState]);
		System.out.println("drawFirst=" + drawFirstSecondKindState);
		System.out.println("drawLast=" + drawLastSecondKindState);
		System.out.println("drawChoose=" + drawChooseSecondKindState);
		System.out.println("drawMaxOfShow=" + drawMaxOfShowInSecondState);
		System.out.println("drawMaxSecond=" + drawMaxFirstSecondKindState);
	}

	private void calDrawLastSecondKindState() {
		drawLastSecondKindState = drawFirstSecondKindState + drawMaxOfShowInSecondState - 1;
	}

	public void calDrawChooseSecondKindState() {
		drawChooseSecondKindState = getSecondKindState() - drawFirstSecondKindState;
	}

	public int getSecondKindStateFromDrawChooseState(int _drawChooseSecondKindState) {
		return drawFirstSecondKindState + _drawChooseSecondKindState;
	}

	public int getFirstKindState() {
		return firstKindState;
	}

	public int getSecondKindState() {
		return secondKindStateArray[firstKindState];
	}

	/**
	 * With isCycle, stepping past max - 1 wraps to min + 1; without it, the result stays at max -
	 * 1.
	 */
	protected int getResultOfStepAdd(int index, int max, int min, boolean isCycle) {
		int result = index + 1;
		if (isCycle) {
			if (result >= max) {
				result = min + 1;
			}
		} else {
			if (result >= max) {
				result = max - 1;
			}
		}
		return result;
	}

	/**
	 * With isCycle, stepping to min or below wraps to max - 1; without it, the result stays at min
	 * + 1.
	 */
	protected int getResultOfStepReduce(int index, int max, int min, boolean isCycle) {
		int result = index - 1;
		if (isCycle) {
			if (result <= min) {
				result = max - 1;
			}
		} else {
			if (result <= min) {
				result = min + 1;
			}
		}
		return result;
	}

	protected boolean isCurrentHasItem() {
		return secondKindStateSumArray[firstKindState] != 0;
	}
}
