/*
 * Holds a block of text wrapped into lines and shows it in a fixed box, using the inherited
 * UiChooseGrib row state as the index of the top line. startSetString wraps the text, sets up one
 * row group with a row per line, and works out both the last top index that still fills the box
 * and whether the text is taller than the box. paint steps through a window of lines moved by the
 * step methods. When the text is too tall, autoRun and paintAutoRun instead scroll two stacked
 * copies upward in a loop, clipped to the box.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import main.can;

public class StringScroll extends UiChooseGrib {
	private String[] stringArray;
	private int clock = 0;
	private int width;
	private int height;
	private int hInteval;
	private int x = 0,y = 0;
	/**
	 * y and y2 are the tops of the two copies drawn by paintAutoRun; blank is the number of empty
	 * rows between them.
	 */
	int y2;
	boolean isAutoRun = false;
	int blank = 1;

	public void startSetString(String srcString  ,int width,int height,int hInteval)
	{
		this.width = width;
		this.height =  height;
		this.hInteval = hInteval; 
		stringArray = can.getStrings(srcString, width);
		int[] i ={ stringArray.length};
		// Visible rows come from the box height over the row pitch: a height of 100 with a font
		// height of 16 and a gap of 4 gives 5 rows.
		init(1,i,height/(can.bigFont.getHeight() + hInteval));
		
		// Last top index that still fills the box: 10 lines and 5 visible rows give 6.
		drawMaxFirstSecondKindState = secondKindStateSumArray[0] - maxOfShowInSecondState +1;
		isAutoRun = isAutoRun();
		x=0;y=0;
	}
	
	//根据特殊字符分割字符串
	public void startSetString(String srcString , char charInteval,int width,int height,int hInteval)
	{
		this.width = width;
		this.height =  height;
		this.hInteval = hInteval; 
		// Splits on charInteval first, so each piece starts on a new line, then wraps each piece
		// to the width.
		stringArray = getStringArray(srcString,width,charInteval);
		int[] i ={ stringArray.length};
		init(1,i,height/(can.bigFont.getHeight() + hInteval));
		
		drawMaxFirstSecondKindState = secondKindStateSumArray[0] - maxOfShowInSecondState +1;
		isAutoRun = isAutoRun();
		x=0;y=0;
	}
	
	private String[] getStringArray(String srcString,int width,char charInteval)
	{
		String[] StringAllArray = can.slitString(srcString, charInteval);
		String[][] result = new String[StringAllArray.length][];
		int AllLength=0;
		// The first pass wraps the pieces and totals their line counts, so the second pass can
		// copy them into one exactly sized array.
		for(int i=0;i<StringAllArray.length;i++)
		{
			result[i] = can.getStrings(StringAllArray[i], width);
			AllLength+=result[i].length;
		}
		String[] temp = new String[AllLength]; 
		int index = 0;
		for(int m=0;m<result.length;m++)
		{
			System.arraycopy(result[m],0, temp, index, result[m].length);
			index+=result[m].length;
		}
		return temp;
	}
	
	private boolean isAutoRun()
	{
		// True when the lines take more height than the box, such as 10 rows of 20 against a
		// height of 100.
		return height<stringArray.length*(can.bigFont.getHeight() + hInteval); 		
	}

	public void free() {
		stringArray = null;
	}

	public boolean isEnd(){
		return secondKindStateArray[0] == drawMaxFirstSecondKindState || secondKindStateArray[0] == maxOfShowInSecondState;
	}

	@Override
	public void secondKindStateStepAdd() {
		// Advances only while the top index is below drawMaxFirstSecondKindState.
		if(secondKindStateArray[0]<drawMaxFirstSecondKindState)secondKindStateArray[firstKindState] = getResultOfStepAdd(secondKindStateArray[firstKindState],secondKindStateSumArray[firstKindState],-1,false);		
	}

	public void autoRun(int step,int speed){
		if (isAutoRun){
			
			y-=speed;
			// The second copy trails the first by all the lines plus blank rows; with 10 rows of
			// 20, 1 blank, and a height of 100, y2 = y + 220.
			y2=y+(stringArray.length+blank)*(can.bigFont.getHeight() + hInteval);
			// Once the second copy has scrolled past 100 - 200 = -100, the first copy takes its
			// place and the second is put back 220 below it, which loops the scroll.
			if(y2 < height-stringArray.length*(can.bigFont.getHeight() + hInteval))
			{
				y = y2;
				y2 = y + (stringArray.length+blank)*(can.bigFont.getHeight() + hInteval);
			}
		}
	}

	@Override
	public void secondKindStateStepReduce() {
		secondKindStateArray[firstKindState] = getResultOfStepReduce(secondKindStateArray[firstKindState],secondKindStateSumArray[firstKindState],-1,false);
	}

	public void paint(Graphics g,int x, int y) {
		// Draws only the rows that fit, starting at the current top index, and stops early at the
		// end of the text.
		for(int i = 0; i < maxOfShowInSecondState && secondKindStateArray[0] + i < stringArray.length;i++)
		{
			g.drawString(stringArray[secondKindStateArray[0] + i],x,(can.bigFont.getHeight() + hInteval)*i + y,Graphics.TOP | Graphics.LEFT);
		}
	}

	public void paintAutoRun(Graphics g,int offX,int offY){
		// The clip keeps both copies inside the box; the full 480x640 clip is restored afterwards.
		g.setClip(offX,offY,width,height);
		paintString(g, x + offX, y + offY);
		paintString(g, x + offX, y2 + offY);
		g.setClip(0,0,480,640);
	}
	private void paintString(Graphics g,int x,int y)
	{
		// Draws every line counted in secondKindStateSumArray[0], leaving the clip to hide those
		// outside the box.
		for(int i = 0; i < secondKindStateSumArray[0];i++)
		{
			g.drawString(stringArray[i],x,(can.bigFont.getHeight() + hInteval)*i + y,Graphics.TOP | Graphics.LEFT);
		}
	}
	
}
