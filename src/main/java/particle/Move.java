/*
 * Moves a point in whole units while speeds, gravity and x acceleration are kept in hundredths of
 * a unit per tick, so each step adds speed/100 to the position. Callers set a velocity with
 * moveLine, movePoint, movePointAndStand or the setters, then call moveBlock or moveBlockReal once
 * per tick. Gravity and accX persist across ticks and keep adding to the speeds. Distances come
 * from an integer square root, and the arrival checks snap the point onto its target and zero the
 * speeds.
 */
package particle;

public class Move {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;
	public static final int GRAVITY_ACC = 1;
	/**
	 * Added to the x speed on every moveBlock or moveBlockReal tick, and kept until setAccX
	 * changes it.
	 */
	private int accX100;
	/**
	 * Drag terms recomputed from the current speed by calAccXReduce and calAccYReduce; the *Add
	 * fields hold the drag percentage, which moveBlockReal sets to 2 before each use.
	 */
	private int accXreduce;
	private int accXreduceAdd;
	private int accYreduce;
	private int accYreduceAdd;
	/**
	 * A magnitude under 100 leaves the position unchanged, because the /100 in the move methods
	 * truncates toward zero.
	 */
	private int currentXSpeed100 = 0;
	private int currentYSpeed100 = 0;
	private int gravity100;
	boolean isInitOfMoveCircle = false;
	public int x;
	public int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {

		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setCurrentXSpeed(int speed) {
		this.currentXSpeed100 = speed;
	}

	public void setCurrentYSpeed(int speed) {
		this.currentYSpeed100 = speed;
	}

	public int getCurrentXSpeed() {
		return currentXSpeed100;
	}

	public int getCurrentYSpeed() {
		return currentYSpeed100;
	}

	/**
	 * Sets a purely horizontal or vertical velocity and zeroes the other axis; a direction other
	 * than the four constants leaves both speeds as they were.
	 */
	public void moveLine(int direction, int speed) {
		if (direction == LEFT) {
			currentXSpeed100 = -speed;
			currentYSpeed100 = 0;
		} else if (direction == RIGHT) {
			currentXSpeed100 = speed;
			currentYSpeed100 = 0;
		} else if (direction == UP) {
			currentXSpeed100 = 0;
			currentYSpeed100 = -speed;
		} else if (direction == DOWN) {
			currentXSpeed100 = 0;
			currentYSpeed100 = speed;
		}
	}

	// 倒转运动,相对于平面
	public void moveReverse(int xFactor, int yFactor) {
		// Reverses both speeds and multiplies them by the factors; for example, factors 1 and 1
		// give a plain bounce back along the incoming path.
		currentXSpeed100 = -currentXSpeed100 * xFactor;
		currentYSpeed100 = -currentYSpeed100 * yFactor;
	}

	public void moveReverseRole(int xFactor, int yFactor, int desx, int desy,
			int ample) {
		// xAdd and yAdd must be taken before movePoint overwrites the speeds. The result is a slow
		// aim toward desx,desy at speed 5 plus the reflected old speed scaled by factor/ample. An
		// ample of 0 throws ArithmeticException.
		int xAdd = (-currentXSpeed100 * xFactor) / ample;
		int yAdd = (-currentYSpeed100 * yFactor) / ample;
		movePoint(desx, desy, 5);
		currentXSpeed100 += xAdd;
		currentYSpeed100 += yAdd;
	}

	public void moveBlockReal() {
		accXreduceAdd = 2;
		accYreduceAdd = 2;
		calAccXReduce();
		calAccYReduce();
		// Drag opposes 2% of the speed: a y speed of 1000 with gravity 30 becomes 1000 + 30 - 20 =
		// 1010, and y moves by 10. The speed stops growing once 2% of it equals gravity.
		currentYSpeed100 += gravity100 + accYreduce;
		currentXSpeed100 += accX100 + accXreduce;
		x += currentXSpeed100 / 100;
		y += currentYSpeed100 / 100;
	}

	// 要根据速度自动调整的
	public void calAccXReduce() {
		accXreduce = -currentXSpeed100 * accXreduceAdd / 100;
	}

	public void calAccYReduce() {
		accYreduce = -currentYSpeed100 * accYreduceAdd / 100;
	}

	public void moveBlock() {
		currentYSpeed100 += gravity100;
		currentXSpeed100 += accX100;
		x += currentXSpeed100 / 100;
		y += currentYSpeed100 / 100;
	}

	public void stop() {
		currentXSpeed100 = 0;
		currentYSpeed100 = 0;
	}

	public void setGravity(int gravity) {
		this.gravity100 = gravity;
	}

	public void movePoint(int endx, int endy, int speed) {
		int dis;
		dis = getDistance(x, y, endx, endy);
		if (dis == 0) {
			dis = 1;
		}
		// The offset is scaled by 1024 so that the integer division by distance keeps precision,
		// then multiplied by speed and shifted back. From (0,0) to (30,40) at speed 500: dis is
		// 50, 30720/50 = 614, and 614*500>>10 = 299; y gives 819*500>>10 = 399. A zero distance
		// becomes 1, so both speeds come out 0.
		currentXSpeed100 = ((((((endx - x) << 10) / dis) * speed) >> 10));
		currentYSpeed100 = ((((((endy - y) << 10) / dis) * speed) >> 10));

	}

	public boolean movePointAndStand(int endx, int endy, int speed) {
		boolean result = false;
		int dis;
		dis = getDistance(x, y, endx, endy);
		// Returns true once the target is within one step (speed/100 units): the point is placed
		// on it and stopped. Otherwise only the velocity is re-aimed, and the caller still has to
		// move it.
		if (dis > Math.abs(speed / 100)) {
			currentXSpeed100 = ((((((endx - x) << 10) / dis) * speed) >> 10));
			currentYSpeed100 = ((((((endy - y) << 10) / dis) * speed) >> 10));
		} else { // 距离不超过一步，直接到达终点
			x = endx;
			y = endy;
			currentXSpeed100 = 0;
			currentYSpeed100 = 0;
			result = true;
		}
		return result;
	}

	// 移动一个速度单位，就不会出现无法停下的问题。
	public boolean isMoveToPointAndStand(int endx, int endy) {
		boolean result = false;
		getDistance(this.x, this.y, endx, endy);
		// Snaps only when each axis is within the distance its own speed covers in one tick, so an
		// axis whose speed is under 100 must already match exactly.
		int xDis = Math.abs(this.x - endx);
		int yDis = Math.abs(this.y - endy);
		if ((xDis <= Math.abs(currentXSpeed100 / 100))
				&& (yDis <= Math.abs(currentYSpeed100 / 100))) {
			this.x = endx;
			this.y = endy;
			currentXSpeed100 = 0;
			currentYSpeed100 = 0;
			result = true;
		}
		return result;
	}

	public void setAccX(int acc) {
		this.accX100 = acc;
	}

	private int getDistance(int x1, int y1, int x2, int y2) {
		// The squares are formed in int and only then widened to long for sqrt.
		return sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
	}

	// 逐位求整数平方根
	private int sqrt(long op) {
		// Returns floor(sqrt(op)) by settling one result bit per pass, with one stepping down two
		// bit positions each time; for example, 2500 gives 50 and 2499 gives 49.
		long res = 0L;
		for (long one = 1L << 62; one > 0L; one >>= 2) {
			if (op >= res + one) {
				op -= res + one;
				res = (res >> 1) + one;
			} else {
				res >>= 1;
			}
		}
		return (int) res;
	}
}
