/*
 * Starts the game by making a can canvas the current display and maps MIDlet pause and start to
 * hide and show; quit releases cached resources and stops can before reporting destruction.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class mid extends MIDlet {
	public can c;

	public mid() {
		c = new can(this);
		Display.getDisplay(this).setCurrent(this.c);
	}

	@Override
	protected void destroyApp(boolean arg0) {
	}

	@Override
	protected void pauseApp() {
		this.c.hide();
	}

	@Override
	protected void startApp() {
		this.c.show();
	}

	public void quit() {
		can.freeAllEmpty();
		can.stop();
		destroyApp(true);
		notifyDestroyed();
	}
}
