/*
 * Shows a loading screen that runs a fixed sequence of start-up steps and then hands control to
 * the midlet's Display. The frame loop calls update, which runs control only when not paused.
 * control dispatches on the shared loadPercent counter and then adds 2, so each even value from 0
 * to 56 is reached once and each case runs once. draw uses the same counter for the percent text
 * and spins an icon.
 */
package com.galnoRix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.jaldevik.SusieScreen;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import main.can;
import main.mid;

public class MainLoading implements SusieScreen {
	private MainGame mainGame;
	private Display display;
	private mid smid;
	/**
	 * Icon angle, reset on construction and advanced 10 degrees per drawn frame, so the spin
	 * follows the frame rate rather than the throttled update rate.
	 */
	private static int degree;
	private Image imgBackGround;
	private Image imgQQ;

	private Sprite sprIcon;

	/**
	 * Step counter advanced by 2 in control; being public and static, its value outlives this
	 * instance.
	 */
	public static int loadPercent;

	private Thread threadIcon;

	private boolean isPause = false;
	private int cloLogo = 21;
	private int MAX_CLOCK_LOGO = 20;
	Font font;

	public MainLoading(MainGame mainGame) {
		this.mainGame = mainGame;
		font = Font.getFont("data/EFont.fnt", "data/EFont.png");
		degree = 0;
		imgBackGround = null;
		loadPercent = 0;

		// If an image fails to load, the stack trace is printed and construction continues with
		// that field left unset.
		try {
			imgBackGround = Image.createImage("/loadingBg.png");
			imgQQ = Image.createImage("/otherLogo.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		sprIcon = new Sprite(new Texture(Gdx.files.internal("data/loadingIcon.png")));
		// The origin is set to the sprite's centre so that setRotation in draw spins it in place.
		sprIcon.setOrigin(sprIcon.getWidth() / 2, sprIcon.getHeight() / 2);
	}


	@Override
	public void update(float delta) {
		if (!isPause) {
			control();
		}
	}

	@Override
	public void draw(float delta, Graphics ssG) {
		final int CENTER_X = Graphics.SCREEM_WIDTH / 2;
		final int CENTER_Y = Graphics.SCREEN_HEIGHT / 2;

		ssG.setColor(0xffffff);
		ssG.fillRect(0, 0, Graphics.SCREEM_WIDTH, Graphics.SCREEN_HEIGHT);

		if (cloLogo < MAX_CLOCK_LOGO) {
			int imgX = Graphics.SCREEM_WIDTH / 2;
			if (imgX < 0)
				imgX = 0;
			int imgY = (Graphics.SCREEN_HEIGHT - imgQQ.getHeight()) / 2;
			if (imgY < 0)
				imgY = 0;
			ssG.drawImage(imgQQ, imgX, imgY, 80);
			cloLogo++;

		} else {
			int imgX = (Graphics.SCREEM_WIDTH - imgBackGround.getWidth()) / 2;
			if (imgX < 0)
				imgX = 0;
			int imgY = (Graphics.SCREEN_HEIGHT - imgBackGround.getHeight()) / 2;
			if (imgY < 0)
				imgY = 0;
			ssG.drawImage(imgBackGround, imgX, imgY, 20);

			ssG.setColor(0x000000);
			ssG.setFont(font);
			// The counter is scaled by 58, so 28 shows 28*100/58 = 48%, and the last frame before
			// hand-over, at 56, shows 96%.
			ssG.drawString(loadPercent * 100 / 58 + "%", CENTER_X, Graphics.SCREEN_HEIGHT - (int) sprIcon.getHeight() + 4,
					96);
			sprIcon.setRotation(degree);
			sprIcon.setPosition(CENTER_X - sprIcon.getWidth() / 2, sprIcon.getHeight() + 3);
			sprIcon.draw(ssG.spriteBatch);
			degree += 10;

		}
	}

	@Override
	public void pause() {
		isPause = true;

	}


	@Override
	public void resume() {
		isPause = false;
	}


	@Override
	public void dispose() {
		if (imgBackGround != null) {
			imgBackGround.dispose();
			imgBackGround = null;
		}
		if (imgQQ != null) {
			imgQQ.dispose();
			imgQQ = null;
		}
		if (sprIcon != null) {
			// This screen created the texture in its constructor, so it disposes the texture along
			// with the sprite.
			sprIcon.getTexture().dispose();
			sprIcon = null;
		}
		font.dispose();
		font = null;
	}

	/**
	 * Order matters: mid is created at step 6 before its initLoad calls at 12 to 46, it becomes
	 * the game's midlet at 48 before doStartApp at 52, and Display at 56 needs that midlet.
	 * Unlisted values such as 0, 2, 8 and 10 only advance the counter.
	 */
	public void control() {
		switch (loadPercent) {
		case 4:
			mainGame.normalFont = Font.getFont("data/normalFont.fnt", "data/normalFont.png");
			can.bigFont = mainGame.normalFont;

			// Runs at step 4, before the mid instance is created at step 6.
			RecordStore.setApplicationName("xianjian");
			break;
		case 6:
			smid = new mid();
			break;
		case 12:
			smid.c.initLoad1();
			break;
		case 14:
			smid.c.initLoad2();
			break;
		case 16:
			smid.c.initLoad3();
			break;
		case 18:
			smid.c.initLoad4();
			break;
		case 20:
			smid.c.initLoad5();
			break;
		case 22:
			smid.c.initLoad6();
			break;
		case 24:
			smid.c.initLoad7();
			break;
		case 26:
			smid.c.initLoad8();
			break;
		case 28:
			smid.c.initLoad9();
			break;
		case 30:
			smid.c.initLoad10();
			break;
		case 32:
			smid.c.initLoad11();
			break;
		case 34:
			smid.c.initLoad12();
			break;
		case 36:
			smid.c.initLoad13();
			break;
		case 38:
			smid.c.initLoad14();
			break;
		case 40:
			smid.c.initLoad15();
			break;
		case 42:
			smid.c.initLoad16();
			break;
		case 44:
			smid.c.initLoad17();
			break;
		case 46:
			smid.c.initLoad18();
			break;
		case 48:
			mainGame.midlet = smid;
			break;
		case 52:
			try {
				mainGame.midlet.doStartApp();
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
			break;
		case 56:
			display = Display.getDisplay(mainGame.midlet);
			// setScreen pauses and disposes this screen, but the static counter below is still
			// incremented.
			mainGame.setScreen(display);

			break;
		}
		loadPercent += 2;
	}
}
