package javax.microedition.lcdui;

/**
 * The screen of a MIDlet. Display drives it: control and paint every frame, and the input
 * callbacks with canvas coordinates and the J2ME key codes.
 */
public abstract class Canvas {

	/** the canvas always fills the window */
	public void setFullScreenMode(boolean mode) {
	}

	protected abstract void control(float deltaTime);

	protected abstract void paint(float deltaTime, Graphics g);

	protected abstract void showNotify();

	protected abstract void dispose();

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void OnTouchDrag(int x, int y) {
	}

	protected void longPressed(int x, int y) {
	}

	protected void fling(float velocityX, float velocityY) {
	}
}
