package main;

import javax.microedition.lcdui.Graphics;

/**
 * One screen or sub-screen: can (or a parent screen) drives it with Control and paint every
 * frame and hands it the key and touch events.
 */
public abstract class BaseClass {
	public abstract void Control();

	public abstract void paint(Graphics g);

	public abstract void keyPressed(int key);

	public abstract void keyReleased(int key);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerReleased(int x, int y);

	/** releases images and sprites; the screen is not used afterwards */
	public abstract void free();
}
