/*
 * Drives the libGDX lifecycle for a virtual canvas and one current SusieScreen. create builds the
 * shared batch, the Graphics wrapper that screens draw through, and the camera. render updates the
 * screen at most once per MIDlet.sleepTime milliseconds and draws it every frame in one batch.
 * pause and resume are forwarded to the screen.
 */
package com.jaldevik;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ImagePoolForDispose;
import javax.microedition.midlet.MIDlet;

public abstract class SusieGame implements ApplicationListener {

	SusieScreen screen;
	protected static SpriteBatch spriteBatch;
	Graphics ssGraphics;

	private static OrthographicCamera cam;
	/** 暂停纹理 **/
	private Texture pauseTexture;
	/** 暂停标识 **/
	private boolean isPause, isBlack;
	BitmapFont font;

	long lastRecordTime = 0, currentTimeForRender;

	/**
	 * The old screen is paused and disposed before the new one takes over, so a replaced screen
	 * must not be reused.
	 */
	public void setScreen(SusieScreen screen) {
		if (this.screen != null) {
			this.screen.pause();
			this.screen.dispose();
			this.screen = null;
		}

		this.screen = screen;
		SusieGlobal.setCurretnScreen(screen);
	}

	/**
	 * For example, zoom 0.5 shows 240 of the 480 canvas units, centred. render copies cam.combined
	 * into the batch, so the change appears on the next frame.
	 */
	public static void setZoom(float zoom) {
		float wx = Graphics.SCREEM_WIDTH;
		float wy = Graphics.SCREEN_HEIGHT;
		cam.viewportWidth = wx * zoom;
		cam.viewportHeight = wy * zoom;
		cam.position.set(wx / 2, wy / 2, 0);
		cam.update();
		cam.apply(Gdx.gl10);
	}

	/** flush **/
	public static void forcePaint() {
		spriteBatch.flush();
	}

	@Override
	public void create() {
		int wx, wy;
		SusieGlobal.game = this;
		// catch back and menu keys
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);

		spriteBatch = new SpriteBatch();
		ssGraphics = new Graphics(spriteBatch);

		cam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// initGraphics must run first, because the clip, the camera and SusieConfig.load all read
		// the canvas size it sets.
		initGraphics();
		ssGraphics.setClip(0, 0, Graphics.SCREEM_WIDTH, Graphics.SCREEN_HEIGHT);

		wx = Graphics.SCREEM_WIDTH;
		wy = Graphics.SCREEN_HEIGHT;

		cam.viewportWidth = wx;
		cam.viewportHeight = wy;
		cam.position.set(wx / 2, wy / 2, 0);

		Texture.setEnforcePotImages(true);
		cam.update();
		cam.apply(Gdx.gl10);
		spriteBatch.setProjectionMatrix(cam.combined);

		// 初始化
		font = new BitmapFont();

		SusieConfig.load();
	}

	/**
	 * For example, a 720x1280 display gives a ratio of 1, so the height becomes 1280*480/720 =
	 * 853; any other case gets the fixed 640.
	 */
	private void initGraphics() {
		// 设置画布宽度
		float ratio = Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		Graphics.SCREEM_WIDTH = 480;

		if (ratio >= 1f) {// 屏幕比主游戏画面高，按宽度伸缩，目的：保证游戏画面宽度会占用全屏
			Graphics.SCREEN_HEIGHT = Gdx.graphics.getHeight() * Graphics.SCREEM_WIDTH / Gdx.graphics.getWidth();
		} else {
			Graphics.SCREEN_HEIGHT = 640;
		}
	}

	private void createPauseTexture() {
		pauseTexture = new Texture(Gdx.files.internal(SusieConfig.srcPauseTexture));
	}

	@Override
	public void resume() {
		SusieConfig.logDebug("resume");
		createPauseTexture();
		if (screen != null)
			screen.resume();
	}

	/**
	 * After resume, the first frame draws only the pause image and sets isBlack. On the next
	 * frame, with isPause and isBlack both set, all textures are invalidated for reload, the image
	 * is released, and normal update and draw resume.
	 */
	@Override
	public void render() {
		if (isPause && isBlack) {
			System.out.println("invalidateAllFrameBuffers");
			Texture.invalidateAllTextures(Gdx.app);
			pauseTexture.dispose();
			pauseTexture = null;
			isPause = false;
		}

		if (screen != null) {

			currentTimeForRender = System.currentTimeMillis();

			// Normal mode throttles update by wall-clock time; debug mode updates on each frame
			// while the screen is touched.
			if (!SusieConfig.isDebug) {
				if (currentTimeForRender - lastRecordTime > MIDlet.sleepTime) {
					if (!isPause)
						screen.update(Gdx.graphics.getDeltaTime());
					lastRecordTime = currentTimeForRender;
				}
			} else {
				if (Gdx.input.isTouched())
					screen.update(Gdx.graphics.getDeltaTime());
			}

			final GL10 gl = Gdx.gl10;

			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

			gl.glEnable(GL10.GL_TEXTURE_2D);

			cam.update();
			cam.apply(gl);

			spriteBatch.setProjectionMatrix(cam.combined);
			spriteBatch.enableBlending();
			spriteBatch.begin();

			if (isBlack == false) {
				isBlack = true;
			}

			if (pauseTexture != null)
				spriteBatch.draw(pauseTexture, Graphics.SCREEM_WIDTH / 2 - pauseTexture.getWidth() / 2,
						Gdx.graphics.getHeight() / 3);

			if (!isPause)
				screen.draw(Gdx.graphics.getDeltaTime(), ssGraphics);

			if (SusieConfig.isShowFps)
				font.draw(spriteBatch, "fps" + Gdx.graphics.getFramesPerSecond(), 0, Gdx.graphics.getHeight());

			spriteBatch.end();
		}
	}

	@Override
	public void resize(int width, int height) {
		SusieConfig.logDebug("resize");
	}

	@Override
	public void pause() {
		SusieConfig.logDebug("pause");
		// Clearing isBlack makes render draw one frame before it reloads textures.
		isPause = true;
		isBlack = false;
		if (this.screen != null)
			this.screen.pause();
	}

	@Override
	public void dispose() {
		if (screen != null) {
			SusieConfig.logDebug("dispose");

			screen.dispose();
			screen = null;
		}
		ImagePoolForDispose.dispose();
	}
}
