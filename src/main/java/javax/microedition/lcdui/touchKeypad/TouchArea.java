/*
 * Pairs a key code with a rectangle and reports that code for points inside it, otherwise Null
 * (0).
 */
package javax.microedition.lcdui.touchKeypad;

import com.jaldevik.system.SusieRect;

public class TouchArea {
	
	public final static byte Null = 0;

	public int key;
	public SusieRect touchRect;
	
	public TouchArea (int key, SusieRect touchRect)
	{
		this.key = key;
		this.touchRect = touchRect;
	}
	
	public int getKey(int x, int y)
	{
		return touchRect.inside(x, y) ? key : Null;
	}

}
