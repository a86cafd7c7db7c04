/*
 * Stand-in for the ad network: the ad wall is a service that is not rebuilt with this project.
 * It logs the request and shows nothing.
 */
package com.galnoRix.ad;

import android.app.Activity;
import android.util.Log;

public class AdWall {
	public static void show(Activity activity) {
		Log.i("AdWall", "ad wall requested; the stand-in shows nothing");
	}
}
