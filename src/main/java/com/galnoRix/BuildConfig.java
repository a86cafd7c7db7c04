package com.galnoRix;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
