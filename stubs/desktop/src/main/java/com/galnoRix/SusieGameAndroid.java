package com.galnoRix;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import galveRel.CatGame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDletStateChangeException;

import main.can;

import org.lwjgl.input.Keyboard;

/**
 * Desktop stand-in for the Android launcher: a 480x640 window running MainGame with GL 1. The ad
 * wall and the browser are not there; it prints what it was asked to do. With the argument
 * "harness" it runs the battle test harness (galveRel.CatGame) instead of the game.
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
		config.title = "MainGame";
		// like a phone, nothing is drawn while the window is in the background (paused)
		config.backgroundFPS = -1;
		// a quit from the game ends the program with status 0, not libGDX's System.exit(-1)
		config.forceExit = false;
		LwjglApplication app = new LwjglApplication("harness".equals(args.length > 0 ? args[0] : "") ? new MainGame() {
			@Override
			public void create() {
				super.create();
				// as MainLoading starts mid: the font the harness paints with, then its MIDlet
				normalFont = Font.getFont("data/normalFont.fnt", "data/normalFont.png");
				can.bigFont = normalFont;
				midlet = new CatGame();
				try {
					midlet.doStartApp();
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
				setScreen(Display.getDisplay(midlet));
			}
		} : new MainGame(), config);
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
