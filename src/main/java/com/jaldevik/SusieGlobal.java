/*
 * Static registry of the game and the current screen; setting a screen keeps the previous one as
 * lastScreen.
 */
package com.jaldevik;

public class SusieGlobal {
	public static SusieScreen currentScreen;
	public static SusieScreen lastScreen;

	public static void setCurretnScreen(SusieScreen currentScreen) {
		SusieGlobal.lastScreen = SusieGlobal.currentScreen;
		SusieGlobal.currentScreen = currentScreen;
	}

	public static SusieGame game;

}
