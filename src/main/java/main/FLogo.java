/*
 * Shows a logo for a fixed time: the constructor loads the image, each Proc call counts down from
 * 30, and isCanFree turns true once the count reaches 0.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FLogo
{

	/**
	 * 播放时间
	 */
	private static final int	MAX_WAITING_CLOCK	= 30;

	private boolean				isCanFree			= false;

	private Image				imgLogo				= null;
	// 计时器
	private int					clock;

	public FLogo()
	{
		try
		{
			imgLogo = Image.createImage("/otherLogo.png");
		}
		catch (IOException e)
		{
			System.out.println("img=/otherLogo.png is create error!");
			e.printStackTrace();
		}

		clock = MAX_WAITING_CLOCK;
	}

	public boolean isCanFree()
	{
		return isCanFree;
	}

	public void Proc()
	{
		// Starting from 30, the flag is set on the 31st call.
		if (clock == 0)
			isCanFree = true;
		else
			clock--;
	}

	public void clear()
	{
		if (imgLogo != null)
		{
			imgLogo.dispose();
			imgLogo = null;
		}
	}

	public void draw(Graphics g)
	{
		g.drawImage(imgLogo, 240, 320, 96);
	}
	public void pointerPressed()
	{
		
	}
	public void KeyProc(int k)
	{

	}
}
