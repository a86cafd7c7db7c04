package mainMenu;

/**
 * The walkers of the title screen, one row per person action of Cover (near 1-4, middle 1-2,
 * far 1-3). A walker starts at its start point and keeps going toward its target until it is off
 * screen (x > 500, x < -20, y > 660 or y < -20). It waits its pause in ticks before each walk.
 */
interface CoverData {
	// {起点x, 起点y, 目标x, 目标y}
	int[][] PERSON_LOC_ARRAY = {
		// 近处：在菜单条上方走
		{ -20, 540, 500, 540 },
		{ 500, 556, -20, 556 },
		{ -20, 548, 500, 548 },
		{ 500, 532, -20, 532 },
		// 中间
		{ -20, 476, 500, 476 },
		{ 500, 488, -20, 488 },
		// 远处
		{ -20, 420, 500, 420 },
		{ 500, 430, -20, 430 },
		{ -20, 412, 500, 412 },
	};
	// 每帧走的像素：近的快，远的慢
	int[] PERSON_SPEED_ARRAY = { 3, 3, 4, 4, 2, 2, 1, 1, 1 };
	// 出屏后等待的帧数
	int[] PERSON_SLEEPTIME_ARRAY = { 0, 90, 200, 320, 40, 160, 0, 120, 260 };
}
