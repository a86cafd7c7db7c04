package com.galnoRix;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import org.lwjgl.input.Keyboard;

/**
 * Desktop stand-in for the Android launcher: a 480x640 window running MainGame with GL 1. The ad
 * wall and the browser are not there; it prints what it was asked to do.
 */
public class SusieGameAndroid {
	public static SusieGameAndroid susieGame;

	public static void main(String[] args) {
		susieGame = new SusieGameAndroid();
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 480;
		config.height = 640;
		config.useGL20 = false;
		config.resizable = false;
		// like a phone, nothing is drawn while the window is in the background (paused)
		config.backgroundFPS = -1;
		LwjglApplication app = new LwjglApplication(new MainGame(), config);
		// a held key repeats, as on a phone
		app.postRunnable(new Runnable() {
			public void run() {
				Keyboard.enableRepeatEvents(true);
			}
		});
	}

	public void startSmartWallAd() {
		System.out.println("ad wall requested");
	}

	public static void openWeb(String url) {
		System.out.println("open in the browser: " + url);
	}
}
