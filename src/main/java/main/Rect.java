package main;

/**
 * A rectangle: dx is the width and dy the height.
 */
public class Rect {
	public int x, y, dx, dy;

	public Rect() {
	}

	public Rect(int x, int y, int dx, int dy) {
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
	}
}
