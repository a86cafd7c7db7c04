/*
 * This is a singleton: getDisplay keeps one Display per MIDlet, and the constructor installs an
 * input multiplexer in which the gesture detector sees each event before this object's own
 * handlers. setCurrent picks the Canvas that receives every forwarded call. Input that arrives
 * with no canvas set is dropped, but update, draw, pause, resume and dispose all call the canvas
 * directly, so one must be set before the game loop runs. Every input handler returns false, so no
 * event is ever marked as consumed.
 */
package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureAdapter;
import com.jaldevik.SusieConfig;
import com.jaldevik.SusieScreen;

import javax.microedition.midlet.MIDlet;

/**
 * Shows the current Canvas of the MIDlet: runs its control and paint, and turns libGDX input
 * into its callbacks. Touches are given in canvas units; keys as the J2ME codes the game reads:
 * arrows -1..-4, Enter -5, F1 the left soft key -6, F2 the right soft key -7, BACK (Escape on a
 * desktop) 4.
 */
public class Display extends InputAdapter implements SusieScreen {
	/**
	 * This value is subtracted from every touch y after scaling; zero leaves the scaled y
	 * unchanged.
	 */
	public static int OFF_Y = 0;

	private static Display display;
	private static MIDlet midlet;
	private Canvas canvas;

	public static Display getDisplay(MIDlet m) {
		// A different MIDlet replaces the singleton, and the new constructor installs a fresh
		// input processor in place of the previous one.
		if (display == null || midlet != m) {
			midlet = m;
			display = new Display();
		}
		return display;
	}

	private Display() {
		GestureDetector gestures = new GestureDetector(new GestureAdapter() {
			@Override
			public boolean longPress(float x, float y) {
				if (canvas != null)
					canvas.longPressed(toCanvasX(x), toCanvasY(y));
				return false;
			}

			@Override
			public boolean fling(float velocityX, float velocityY, int button) {
				if (canvas != null)
					canvas.fling(velocityX, velocityY);
				return false;
			}
		});
		Gdx.input.setInputProcessor(new InputMultiplexer(gestures, this));
	}

	public void setCurrent(Canvas c) {
		canvas = c;
	}

	private static int toCanvasX(float x) {
		// touchRatioX100 is a percentage: with 50, window x 300 becomes canvas x 150, and the cast
		// truncates any fraction.
		return (int) (x * SusieConfig.touchRatioX100 / 100);
	}

	private static int toCanvasY(float y) {
		return (int) (y * SusieConfig.touchRatioY100 / 100) - OFF_Y;
	}

	public static int getTouchX() {
		return toCanvasX(Gdx.input.getX());
	}

	public static int getTouchY() {
		return toCanvasY(Gdx.input.getY());
	}

	private static int keyCode(int key) {
		switch (key) {
		case Keys.UP:
			return -1;
		case Keys.DOWN:
			return -2;
		case Keys.LEFT:
			return -3;
		case Keys.RIGHT:
			return -4;
		case Keys.ENTER:
		case Keys.DPAD_CENTER:
			return -5;
		case Keys.F1:
		case Keys.MENU:
			return -6;
		case Keys.F2:
			return -7;
		case Keys.BACK:
		case Keys.ESCAPE:
			return 4;
		}
		// 999 marks a key with no J2ME code; keyDown and keyUp drop it instead of forwarding it.
		return 999;
	}

	@Override
	public boolean keyDown(int key) {
		int k = keyCode(key);
		if (canvas != null && k != 999)
			canvas.keyPressed(k);
		return false;
	}

	@Override
	public boolean keyUp(int key) {
		int k = keyCode(key);
		if (canvas != null && k != 999)
			canvas.keyReleased(k);
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (canvas != null)
			canvas.pointerPressed(toCanvasX(x), toCanvasY(y));
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (canvas != null)
			canvas.pointerReleased(toCanvasX(x), toCanvasY(y));
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (canvas != null)
			canvas.OnTouchDrag(toCanvasX(x), toCanvasY(y));
		return false;
	}

	@Override
	public void update(float delta) {
		canvas.control(delta);
	}

	@Override
	public void draw(float delta, Graphics g) {
		// The reset comes first so that a clip or translation left by the previous frame does not
		// carry over into this paint.
		g.reset();
		canvas.paint(delta, g);
	}

	@Override
	public void pause() {
		canvas.hideNotify();
	}

	@Override
	public void resume() {
		canvas.showNotify();
	}

	@Override
	public void dispose() {
		canvas.dispose();
	}
}
