/*
 * Reveals text as vertical columns over a black screen, one character or one whole sentence at a
 * time. start splits the text into sentences at a separator character and resets progress. Each
 * control call advances a tick counter and takes one step once the counter matches the speed.
 * paint draws everything revealed so far. Once the text is fully shown it waits: the first skip
 * press jumps to the end, the next ends the run, which isFinished reports.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Description: WordShow
 *
 */
public class WordShow implements Device {
  private boolean isRun = false;
  private String[] stringArray;
  private int x;
  private int y;
  /**
   * Index of the last revealed character in the current sentence; numSentence is the sentence
   * being revealed, and every sentence before it is drawn whole.
   */
  private int numWord = 0;
  private int numSentence = 0;
  private byte showType;
  private int speedFps;
  private int intervalClock = -1;
  /**
   * -1 while text is still being revealed, 0 once all of it is shown; this stops control from
   * advancing and switches the corner label.
   */
  private int lastClock = -1;
  private int lastTimeFps;
  private Image alphaImage;
  public static final byte PER_WORD = 0;
  public static final byte PER_LINE = 1;
  private static final int SHOW_SPEED = 200;
  private static final char SYMBOL = '|';
  private static final int LAST_TIME = 2000;
  private static final int X_FONT_INTERVAL = can.bigFont.charWidth('\u4e00') + 12;
  private static final int Y_FONT_INTERVAL = 40;
  private static final int COLOR_BLACK = 0x0;
  private static final int ALPHA_RANGE = 127;
  public WordShow() {
  }

  public void paint(Graphics g) {
	 String scriptable = "快进";
    if (!isRun) {
      return;
    }
    can.drawRGBRect(g, 0, 0, 480, 640, COLOR_BLACK);
    char[] tempCharArray;
    for (int s = 0; s < numSentence; s++) {
      tempCharArray = stringArray[s].toCharArray();
      paintYString(tempCharArray, Y_FONT_INTERVAL, x - X_FONT_INTERVAL * s, y, g);
    }
    tempCharArray = null;
    if (showType == PER_LINE) {
      tempCharArray = stringArray[numSentence].toCharArray();
    } else if (showType == PER_WORD) {
      // PER_WORD draws only the first numWord + 1 characters, so at numWord 0 the first character
      // is already visible.
      tempCharArray = new char[numWord + 1];
      System.arraycopy(stringArray[numSentence].toCharArray(), 0, tempCharArray, 0,
          tempCharArray.length);
    }
    paintYString(tempCharArray, Y_FONT_INTERVAL, x - numSentence * X_FONT_INTERVAL, y, g);
    if (lastClock == -1) {
    	can.drawRimString (g, scriptable, 480, 640, 0xFFFFFF, COLOR_BLACK, Graphics.RIGHT|Graphics.VCENTER);
	} else{
		can.drawRimString (g, "跳过", 480, 640, 0xFFFFFF, COLOR_BLACK, Graphics.RIGHT|Graphics.VCENTER);
	}

  }

  /** Draws the characters top to bottom, one per line, hInterval pixels apart. */
  private void paintYString(char[] charArray, int hInterval, int x, int y, Graphics g) {
    for (int w = 0; w < charArray.length; w++) {
      draw5800String(g, "" + charArray[w], x, y + w * hInterval, Graphics.LEFT, Graphics.TOP);
    }
  }

  public static void draw5800String(Graphics g, String str, int x, int y, int loc , int loc1) {
	  can.drawRimString (g, str, x, y, 0xFFFFFF, COLOR_BLACK, loc | loc1);
  }

  public void control() {
    if (!isRun) {
      return;
    }
    if ((lastClock != -1)) {
      return;
    }
    switch (showType) {
      case PER_WORD:
        casePerWord();
        break;
      case PER_LINE:
        casePerLine();
        break;
    }
  }

  private void casePerWord() {
    // With the default speed of 200, speedFps is 2: intervalClock counts 0 to 1 to 2 over two
    // calls, and the third call advances, so one character appears every third control call.
    if (intervalClock == speedFps) {
      numWord++;
      intervalClock = 0;
      if (numWord >= stringArray[numSentence].length()) {
        numSentence++;
        if (numSentence >= stringArray.length) {
          // Past the last sentence, both indexes step back so paint keeps drawing the final
          // sentence whole; for sentences "ab" and "c" this leaves numSentence 1 and numWord 0.
          lastClock = 0;
          numSentence--;
          numWord--;
        } else {
          numWord = 0;
        }
      }
    } else {
      intervalClock++;
    }
  }

  private void casePerLine() {
    if (intervalClock == speedFps) {
      numSentence++;
      intervalClock = 0;
      if (numSentence >= stringArray.length) {
        lastClock = 0;
        numSentence--;
      }
    } else {
      intervalClock++;
    }
  }

  public void start(String string, int x, int y, int speed,
      char symbol, int lastTime, byte showType) {
    this.x = x;
    this.y = y;
    stringArray = can.slitString( string, symbol);
    lastClock = -1;
    numSentence = 0;
    numWord = 0;
    this.speedFps = (int) (speed / 100L);
    this.isRun = true;
    this.showType = showType;
    this.lastTimeFps = (int) (lastTime / 100L);
    alphaImage = can.createAlphaRect(COLOR_BLACK, 480, 640, ALPHA_RANGE);
  }

  public void start(String string, int x, int y, byte showType) {
    this.x = x;
    this.y = y;
    stringArray = can.slitString( string, SYMBOL);
    lastClock = -1;
    numSentence = 0;
    numWord = 0;
    this.speedFps = (int) (SHOW_SPEED / 100L);
    this.isRun = true;
    this.showType = showType;
    this.lastTimeFps = (int) (LAST_TIME / 100L);
    alphaImage = can.createAlphaRect(COLOR_BLACK, 480, 640, ALPHA_RANGE);
  }

  public boolean isFinished() {
    return !isRun;
  }

  public void clear() {
    alphaImage = null;
    stringArray = null;
  }
  public void keyPressed( int key ) {
	  if (!isRun) {
	      return;
	    }
	    // -7: right soft key
	    if (lastClock == -1) {
	    	if(key == -7){
	      // While the text is still being revealed, the key jumps to the last character of the
	      // last sentence and marks the reveal done.
	      numSentence = stringArray.length - 1;
	      numWord = stringArray[numSentence].length() - 1;
	      lastClock = 0;
	    	}
	    }else if(key == -7){
	    	isRun = false;
	    }
  }
  public void pointerPressed() {
	  if (!isRun) {
		  return;
		}

		if (lastClock==-1) {
			if(can.s_touchPressed ){
				// Same two-stage skip as keyPressed, using the right-pad rectangle from
				// TouchIndex, and only while can.s_touchPressed is set.
				if(can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
		      numSentence = stringArray.length - 1;
		      numWord = stringArray[numSentence].length() - 1;
		      lastClock = 0;
				}
			}
	    } else{
	    	if(can.s_touchPressed ){
	    		if(can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
	    			isRun = false;
	    		}
	    	}
	    }
  }
}
