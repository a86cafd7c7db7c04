/*
 * Canvas shown by the MIDlet that passes every touch, key, paint and update callback to one
 * current system. That system is a TestBattle from construction until setSystem swaps it.
 */
package galveRel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.Device;
import main.can;

public class MainCanvas extends Canvas implements Device {

	private TestBaseClass currentSystem;
	private boolean isRun;


	public MainCanvas() {
		// Adds 1000 to the shared money before the test battle below is built.
		can.addMoney(1000);
		setFullScreenMode(true);
		isRun = true;
		currentSystem = new TestBattle();
	}

	@Override
	protected void OnTouchDrag(int x, int y) {
		currentSystem.onTouchDrag(x, y);
		super.OnTouchDrag(x, y);
	}

	@Override
	protected void hideNotify() {
		super.hideNotify();

	}

	@Override
	protected void showNotify() {

	}

	public void setSystem(TestBaseClass currentSystem) {
		this.currentSystem = currentSystem;
	}

	public void logic() {
		currentSystem.Control();
	}

	@Override
	protected void keyPressed(int k) {
		super.keyPressed(k);
		currentSystem.keyPressed(k);
	}

	/**
	 * deltaTime is ignored here and in control, so the system paints and updates once per callback
	 * whatever the frame time.
	 */
	@Override
	protected void paint(float deltaTime, Graphics g) {
		currentSystem.paint(g);
	}

	@Override
	protected void control(float deltaTime) {
		logic();
	}

	@Override
	protected void pointerPressed(int x, int y) {
		currentSystem.pointerPressed(x, y);
		super.pointerPressed(x, y);
	}

	@Override
	protected void pointerReleased(int x, int y) {
		currentSystem.pointerReleased(x, y);
		super.pointerReleased(x, y);
	}

	@Override
	protected void dispose() {
		can.freeAllEmpty();
		currentSystem.free();
	}

}
