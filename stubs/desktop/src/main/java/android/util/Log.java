package android.util;

/**
 * Desktop stand-in for Android's log: prints the line.
 */
public final class Log {
	public static int w(String tag, String msg) {
		System.out.println(tag + ": " + msg);
		return 0;
	}
}
