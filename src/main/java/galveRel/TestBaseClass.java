/*
 * A package-private counterpart of main.BaseClass with the same callbacks plus a touch-drag
 * callback, for systems in this package.
 */
package galveRel;

import javax.microedition.lcdui.Graphics;

/**
 * A system that MainCanvas runs.
 */
abstract class TestBaseClass {
	abstract void Control();

	abstract void paint(Graphics g);

	abstract void keyPressed(int key);

	abstract void keyReleased(int key);

	abstract void pointerPressed(int x, int y);

	abstract void pointerReleased(int x, int y);

	abstract void onTouchDrag(int x, int y);

	abstract void free();
}
