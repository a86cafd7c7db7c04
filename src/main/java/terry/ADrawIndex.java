package terry;

import javax.microedition.lcdui.Graphics;

/**
 * Something Battle draws in depth order: the larger draw id is drawn first.
 */
abstract class ADrawIndex {
	private int drawId;

	public void setDrawId(int drawId) {
		this.drawId = drawId;
	}

	public int getDrawId() {
		return drawId;
	}

	/** sets the draw id from the current position */
	public abstract void calXYInRole();

	public abstract void draw(Graphics g);
}
