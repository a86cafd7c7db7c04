package javax.microedition.midlet;

import com.badlogic.gdx.Gdx;

/**
 * The application: SusieGame runs its logic once every sleepTime ms and draws every frame.
 */
public abstract class MIDlet {
	/** length of one logic tick in ms, about 15 ticks a second */
	public static long sleepTime = 66;

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	/** ends the application */
	public void notifyDestroyed() {
		Gdx.app.exit();
	}
}
