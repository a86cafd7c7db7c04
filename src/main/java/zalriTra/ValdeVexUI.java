/*
 * Paints a purchase dialog in one of three modes: closed, one centred message, or two centred
 * blocks of lines, with optional yes and no labels in the bottom corners. start picks the mode and
 * close hides it; the caller supplies the text arrays, which are drawn line by line as given.
 */
package zalriTra;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;
import main.can;

public class ValdeVexUI 
{
	private final static byte TYPE_NULL = 0;
	private final static byte TYPE_ONE_WORD = 1;
	private final static byte TYPE_TWO_WORD = 2;
	
	private byte type = TYPE_NULL;
	
	private String[] firstStrArray;
	private String[] secondStrArray;
	private String singleStr;
	private boolean isPaintYesAndNo = false;
	private SpriteX spx;

	public ValdeVexUI()
	{
		if(spx == null)
		{
			spx = new SpriteX("/sprite/" + can.getName(0x01000008) + ".sprite", "/pngL/" + can.getName(0x02000013)+ ".png");
		}
	}
	
	public void start(String[] infoStrArray,String[] sellStrArray,boolean isPaintYesAndNo)
	{
		firstStrArray = infoStrArray;
		secondStrArray = sellStrArray;
		type = TYPE_TWO_WORD;
		this.isPaintYesAndNo = isPaintYesAndNo;
	}
	
	public void start(String str,boolean isPaintYesAndNo)
	{
		singleStr = str;
		type = TYPE_ONE_WORD;
		this.isPaintYesAndNo = isPaintYesAndNo;
	}
	
	public void close()
	{
		type = TYPE_NULL;
	}
	
	public void paint(Graphics g)
	{
		if(type != TYPE_NULL)
		{
			spx.setVisible(true);
			spx.setPosition(0, 0);
			spx.setAction(4, true);
			spx.paint(g);
			
			if(type == TYPE_ONE_WORD && singleStr != null)
			{
				g.setColor(0x000000);
				// Centring assumes a 480 by 640 layout, so a 200-pixel string starts at x = 140.
				g.drawString(singleStr,(480 - can.bigFont.stringWidth(singleStr))/2, (640 - can.getFontHeight())/2, 0);
			}
			else if(type == TYPE_TWO_WORD)
			{
				g.setColor(0x000000);
				for(int i = 0; i < firstStrArray.length; i++)
				{
					// Info lines go in black from y = 100; sell lines go in red from y = 340 with
					// 2 extra pixels per line.
					g.drawString(firstStrArray[i],(480 - can.bigFont.stringWidth(firstStrArray[i]))/2, 100 + can.getFontHeight() * i, 0);
				}
				//图片的h下都留有2像素了
				g.setColor(0xff0000);
				for(int i = 0; i < secondStrArray.length; i++)
				{
					g.drawString(secondStrArray[i],(480 - can.bigFont.stringWidth(secondStrArray[i]))/2, 340 + (can.getFontHeight() + 2) * i, 0);
				}
			}
			
			if(isPaintYesAndNo)
			{
				g.setColor(0x000000);
				// The labels sit 2 pixels above the bottom edge, yes at the left and no at the
				// right.
				g.drawString("是", 5, 640 - can.getFontHeight() - 2, 0);
				g.drawString("否", 480 - can.bigFont.stringWidth("否") - 5, 640 - can.getFontHeight() - 2, 0);
			}
		}
	}
	
	
	
	public void free()
	{
		
	}
}
