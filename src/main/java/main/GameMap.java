/*
 * Draws a map screen: a filled background, a scroll sprite, a map sprite whose action comes from
 * can.mapXY[2], and a butterfly sprite placed at can.mapXY[0] and can.mapXY[1]. A back image is
 * drawn on top. Control only advances the butterfly animation. Key -7, or a touch inside the
 * rectangle offset from the right pad position, sets the flag read by isCanFree, and free hands
 * all three sprites back to can.freeSprCach.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class GameMap extends BaseClass
{
	private boolean canfree;
	private SpriteX spxButterfly;
	private SpriteX spxMap;
	private SpriteX spxScorll;
	private int offset_x = 240;
	private int offset_y = 320;

	public GameMap()
	{

		init();
	}

	public void init()
	{
		spxScorll = new SpriteX(can.loadSprCach("/sprite/"
				+ can.getName(16777263) + ".sprite"), can.loadImageCach("/pngL/"
				+ can.getName(33554567) + ".png"));
		spxMap = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777358)
				+ ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554549)
				+ ".png"));
		spxButterfly = new SpriteX(can.loadSprCach("/sprite/"
				+ can.getName(16777312) + ".sprite"), can.loadImageCach("/pngL/"
				+ can.getName(33554493) + ".png"));
	}

	@Override
	public void free()
	{
		can.freeSprCach(spxMap, true);
		can.freeSprCach(spxButterfly, true);
		can.freeSprCach(spxScorll, true);
	}

	public boolean isCanFree()
	{
		return canfree;
	}

	@Override
	public void paint(Graphics g)
	{
		g.setColor(0xf3e4cc);
		g.fillRect(0, 0, 480, 640);
		spxScorll.setAction(1, true);
		spxScorll.setPosition(offset_x, offset_y);
		spxScorll.paint(g);
		spxScorll.setPosition(0, 0);
		spxMap.setAction(can.mapXY[2], true);
		spxMap.paint(g);
		spxButterfly.setAction(3, true);
		spxButterfly.setPosition(can.mapXY[0], can.mapXY[1]);
		spxButterfly.paint(g);
		spxButterfly.setPosition(0, 0);
		// Anchor 20 is TOP|LEFT, so the image's right edge sits 60 pixels inside x 480 and its
		// bottom 40 above y 640; e.g. a 40x30 image lands at (380, 570).
		g.drawImage(can.back, 480 - can.back.getWidth() - 60,
				640 - can.back.getHeight() - 40, 20);
	}

	@Override
	public void Control()
	{
		if (spxButterfly != null) spxButterfly.update();
	}

	@Override
	public void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
		case -7:
		{
			canfree = true;
		}
			break;
		}
	}

	public void pointerPressed()
	{
		if (can.s_touchPressed)
		{
			if (can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X - 50, TouchIndex.KEY_RIGHTPAD_Y - 40, TouchIndex.KEY_RIGHTPAD_W,
					TouchIndex.KEY_RIGHTPAD_H))
				canfree = true;
		}
	}

	@Override
	public void keyReleased(int keyCode)
	{
	}

	@Override
	public void pointerPressed(int x, int y)
	{
	}

	@Override
	public void pointerReleased(int x, int y)
	{
	}
}
