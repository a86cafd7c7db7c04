package valdeVex;

import javax.microedition.lcdui.Graphics;

/**
 * A shop screen that main.can runs in state 26.
 */
public interface ISpecialShop {
	void Control();

	void paint(Graphics g);

	/** no arguments: the shop reads the touch state from can */
	void pointerPressed();

	/** true once the shop has closed and can may free it */
	boolean isCanFree();

	void free();
}
