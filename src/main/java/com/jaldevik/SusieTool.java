package com.jaldevik;

public class SusieTool {

	/** straight-line distance, rounded down */
	public static int getDistance(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	/** the step of length speed from (x1, y1) toward (x2, y2); no step when both are the same */
	public static Point getSpeedXY(int x1, int y1, int x2, int y2, int speed) {
		Point p = new Point();
		double d = Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
		if (d > 0) {
			p.x = (int) Math.round((x2 - x1) * speed / d);
			p.y = (int) Math.round((y2 - y1) * speed / d);
		}
		return p;
	}
}
