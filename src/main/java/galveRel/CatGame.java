/*
 * MIDlet entry point whose constructor builds the main canvas, shows it on the display and sets
 * the shared frame rate to 15; init can later replace that rate and store a system.
 */
package galveRel;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import main.BaseClass;

public class CatGame extends MIDlet {

	private BaseClass currentSystem;
	private MainCanvas mainCanvas;
	
	public CatGame()
	{
		mainCanvas = new MainCanvas();	
		Display.getDisplay(this).setCurrent(mainCanvas);	
		CatGlobal.FPS = 15 ;
	}
	@Override
	protected void destroyApp(boolean arg0)
			throws MIDletStateChangeException {
		
	}

	@Override
	protected void pauseApp() {
	
	}

	@Override
	protected void startApp() throws MIDletStateChangeException {
		
	}
	
	protected void init(BaseClass currentSystem,int fps)
	{
		CatGlobal.FPS = fps ;
		this.currentSystem = currentSystem ;
	}

}
