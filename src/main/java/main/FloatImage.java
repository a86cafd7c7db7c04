/*
 * Plays a success or failure animation: startSuccess or startFail choose the sprite action and set
 * clock to 10, control counts it down, and paint draws while clock is at least 0, which lasts 11
 * control calls.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class FloatImage
{
	public int ID_FAIL = 0, ID_SUCESS = 1;// ID
	private int clock = -1;// 时钟
	private int WAIT_TIME = 10;// 提示时间
	private int id = -1;// 动画ID
	private SpriteX spx;// 漂浮动画

	public FloatImage()
	{
		clock = -1;
		spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777394)
				+ ".sprite"), can.loadImageCach("/pngL/"
				+ can.getName(33554619) + ".png"));
		spx.setPosition(240, 320);
	}

	public void startSuccess()
	{
		id = ID_SUCESS;
		clock = WAIT_TIME;
	}

	public void startFail()
	{
		id = ID_FAIL;
		clock = WAIT_TIME;
	}

	public void paint(Graphics g)
	{
		if (clock > -1)
		{
			if (id == ID_FAIL)
			{
				spx.setAction(0, false);
			}
			else
			{
				if (id == ID_SUCESS)
				{
					spx.setAction(1, false);
				}
			}
			spx.paint(g);
		}
	}

	public void control()
	{
		if (id > -1)
		{
			if (clock > -1)
			{
				clock--;
			}
		}
	}
}
