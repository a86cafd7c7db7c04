/*
 * Android entry point: onCreate stores the activity in a static field and then hands MainGame to
 * libGDX, so the static openWeb can start a browser intent through that activity.
 */
package com.galnoRix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.galnoRix.ad.AdWall;

/**
 * Android launcher: runs MainGame on GL 1 (the game draws through Gdx.gl10).
 */
public class SusieGameAndroid extends AndroidApplication {
	public static SusieGameAndroid susieGame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before openWeb is called, because openWeb starts its intent through this
		// field.
		susieGame = this;
		initialize(new MainGame(), false);
	}

	/** 用手机浏览器打开网址 **/
	public static void openWeb(String url) {
		susieGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 积分墙 **/
	public void startSmartWallAd() {
		AdWall.show(this);
	}
}
