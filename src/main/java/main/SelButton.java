/*
 * A text button whose width fits its text plus a 30-pixel margin on each side. Its background is a
 * three-part image stretched horizontally. draw picks the click image whenever the press flag is
 * set, and otherwise the active or inactive image. SetText sizes the rectangle, SetRect places it,
 * and initPos centres the text within it.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelButton
{
	private int Width = 480;
	private int Height = 640;
	private String Text;
	private Rect FixRect = new Rect();
	private Image SelTrue;
	private Image SelFalse;
	private Image ClickImage;
	private boolean pressflag;
	private int posX, posY;
	private int font_height;
	private int font_width;
	private int OffSetLen;
	private boolean Active;
	static final int SELBUTTON_TEXT_SIDE_DISTANCE = 30;

	public SelButton(String name,int x,int y,boolean active,String seltrue,String selfalse,String click)
	{
		// Images are loaded before SetText runs because SetText takes the rectangle height from
		// them.
		if(seltrue!=null){
			SelTrue = can.loadImageCach(seltrue);
		}
		if(selfalse!=null){
			SelFalse = can.loadImageCach(selfalse);
		}
		if(click!=null){
			ClickImage =can.loadImageCach(click);
		}
		OffSetLen = SELBUTTON_TEXT_SIDE_DISTANCE;
		// Active starts false, and SetActive at the end sets it and recomputes the text position.
		Active = false;
		SetText(name);
		SetRect(x, y);
		SetActive(active);
	}

	public void free()
	{
		can.freeImageCach(SelTrue, true);
		can.freeImageCach(SelFalse, true);
		can.freeImageCach(ClickImage, true);
	}
	
	public void draw(Graphics g)
	{
		if(Active)
		{
			if(pressflag)
			{
				if(ClickImage!=null){
					drawHKuang(g, ClickImage, FixRect.x, FixRect.y, FixRect.dx, FixRect.dy,Width,Height);
				}
			}
			else
			{
				if(SelTrue!=null){
					drawHKuang(g, SelTrue, FixRect.x, FixRect.y, FixRect.dx, FixRect.dy,Width,Height);
				}
			}
		}
		else
		{
			if(pressflag)
			{
				if(ClickImage!=null){
					drawHKuang(g, ClickImage, FixRect.x, FixRect.y, FixRect.dx, FixRect.dy,Width,Height);
				}
			}else{
					if(SelFalse!=null){
					drawHKuang(g, SelFalse, FixRect.x, FixRect.y, FixRect.dx, FixRect.dy,Width,Height);
					}
			}
		}
		g.drawString(Text, posX, posY, 0);
	}
	
	public void SetText(String pText)
	{
		Text = pText;
		FixRect=can.SETCRect(FixRect);
		FixRect.dx = can.bigFont.stringWidth(Text) + OffSetLen*2;
		if(SelTrue!=null){
			FixRect.dy = SelTrue.getHeight();
		}else if(SelFalse!=null){
			FixRect.dy = SelFalse.getHeight();
		}
		// The button is centred on a 480-wide screen, but in the constructor SetRect then
		// overrides x and y.
		FixRect.x = (Width - FixRect.dx)/2;
		FixRect.y = 0;
		initText();
	}
	
	public void SetRect(int x,int y)
	{
		FixRect.x = x;
		FixRect.y = y;
		initPos();
	}
	
	public void SetActive(boolean Active)
	{
		this.Active = Active;
		init();
	}

	public void SetPressFlag(boolean flag)
	{
		this.pressflag = flag;
	}

	public void init()
	{
		initText();
		initPos();
	}

	public void initText()
	{
		if(Text != null)
		{
			font_height = can.bigFont.getHeight();
			font_width = can.bigFont.stringWidth(Text);
		}
	}

	public void initPos()
	{
		posX = FixRect.x + (FixRect.dx - font_width)/2;
		int dh = FixRect.dy - font_height;
		// An odd leftover is rounded up. For example, height 40 and font 25 give dh=15 and an
		// offset of 8.
		int i = dh%2 == 0? dh/2:dh/2+1;
		posY = FixRect.y + i;
	}

	public boolean IsActive()
	{
		return Active;
	}

	//==================================
	//画横长形状的拉伸的框
	public void drawHKuang(Graphics g,Image img,int x,int y,int width,int height,int scrWidth,int scrHeight)
	{
		// The image is split into three columns dx wide, rounded up. The middle column is repeated
		// across the inner width, and the last middle piece is shortened to fit. For example,
		// image 60 and width 110 give dx=20 and col=6. Pieces 1 to 3 are 20 wide, piece 4 is
		// 110-100=10 wide, and the right end starts at x+90.
		int dx = img.getWidth()%3==0?img.getWidth()/3:img.getWidth()/3+1;
		int col;
		col = width%dx==0?width/dx:width/dx+1;
		if(col > 2)
		{
			for(int j,i = 1;i<col-1;i++)
			{
				j = i<col-2?dx:width-(col-1)*dx;
				g.drawRegion(img,dx,0,j,img.getHeight(),0,x+dx*i,y,0);
			}
		}
		//先画左边
		if(col == 1)//当列数为1个时注意左右
		{
			// When the width fits in one column, the left half of the width comes from the image's
			// left edge and the right half from its right edge.
			g.drawRegion(img,0,0,width/2,img.getHeight(),0,x,y,0);
		}
		else
		{
			g.drawRegion(img,0,0,dx,img.getHeight(),0,x,y,0);
		}
		//画右边
		if(col == 1)
		{
			g.drawRegion(img,img.getWidth()-width/2,0,width/2,img.getHeight(),0,x+width/2,y,0);
		}
		else if(col == 2)
		{
			// With two columns, the right part takes the last width-dx pixels of the image.
			g.drawRegion(img,img.getWidth()+dx-width,0,width-dx,img.getHeight(),0,x+dx,y,0);
		}
		else
		{
			g.drawRegion(img,img.getWidth()-dx,0,dx,img.getHeight(),0,x+width-dx,y,0);
		}
	}
}
