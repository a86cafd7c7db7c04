/*
 * Plain integer rectangle with a top-left corner and a size, offering overlap and point tests;
 * touch areas use it for hit testing.
 */
package com.jaldevik.system;

/**
 * Used to fake the Rect class.
 * 
 */
public class SusieRect {
	public int x, y;
	public int width, height;
	
	public SusieRect() {
	}
	
	public SusieRect(int _x, int _y, int _dx, int _dy) {
		setRect(_x, _y, _dx, _dy);
	}
	public void setRect(int _x, int _y, int _dx, int _dy) {
		this.x=_x;
		this.y=_y;
		this.width=_dx;
		this.height=_dy;
	}

	public SusieRect intersection(SusieRect rect) {
		int _x, _width, _y, _height;

		_x = Math.max(this.x, rect.x);
		// Width is the nearer right edge minus the larger left edge, so rects that don't overlap
		// give zero or negative width.
		_width= Math.min(this.x + this.width, rect.x + rect.width) - _x;
		_y = Math.max(this.y, rect.y);
		_height = Math.min(this.y + this.height, rect.y + rect.height) - _y;
		
		return new SusieRect(_x, _y, _width, _height);
	}

	public boolean inside(int X, int Y) {
        boolean ret = false;
        int w = width;
        int h = height;
        // (w | h) >= 0 holds only when both width and height are non-negative.
        if (((w | h) >= 0)) {
            int rx = x;
            int ry = y;
            if (X >= rx && Y >= ry) {
                w += rx;
                h += ry;
                //    overflow || intersect
                ret = (w < rx || w > X) &&
                        (h < ry || h > Y);
            }
        }
        return ret;
    }
}
