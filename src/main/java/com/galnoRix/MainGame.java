/*
 * Game entry point that starts on the loading screen and publishes itself in the static mainGame
 * field. On dispose it releases normalFont and clears the midlet and static references. flush
 * sends any pending sprites in the shared batch.
 */
package com.galnoRix;

import com.jaldevik.SusieGame;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class MainGame extends SusieGame {
	/** flush **/
	public static void flush() {
		spriteBatch.flush();
	}

	public static MainGame mainGame;
	MIDlet midlet;

	MainLoading mainLoading;

	@Override
	public void create() {
		super.create();
		this.setScreen(new MainLoading(this));
		mainGame = this;

	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void dispose() {
		super.dispose();
		midlet = null;
		if (normalFont != null) {
			normalFont.dispose();
			normalFont = null;
		}
		mainGame = null;
	}

	public Font normalFont;
}
