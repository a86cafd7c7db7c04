/*
 * Holds global flags and touch scale factors. load resets every flag to false and must run after
 * the canvas size is set. Ratios are canvas units per 100 screen pixels, for example 480*100/720 =
 * 66.
 */
package com.jaldevik;

import android.util.Log;

import com.badlogic.gdx.Gdx;

import javax.microedition.lcdui.Graphics;

public class SusieConfig {

	public static boolean isDebug;
	public static boolean isShowFps;
	public static boolean isUseVirtualKeyboard;

	public static float touchRatioX100;
	public static float touchRatioY100;
	public static String srcPauseTexture = "data/pause.png";

	public static void load() {
		isDebug = false;
		isShowFps = false;
		isUseVirtualKeyboard = false;

		SusieConfig.touchRatioX100 = Graphics.SCREEM_WIDTH * 100
				/ Gdx.graphics.getWidth();
		SusieConfig.touchRatioY100 = Graphics.SCREEN_HEIGHT * 100
				/ Gdx.graphics.getHeight();
	}

	public static void logDebug(String log) {
		Log.w("debug", log);
	}

}
