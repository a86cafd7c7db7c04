/*
 * Shop screen with two purchasable options drawn from one sprite. init loads the sprite and takes
 * one touch rectangle per option; paint draws the highlighted option frame plus two corner pieces;
 * pointerPressed selects or confirms. A purchase must pass isCanUse, then hands a type code to
 * can.smsBuy and sets isWait, which hides drawing and input until Control sees buyState 1 or 2.
 * The right arrow sets the flag that isCanFree reports.
 */
package valdeVex;

import javax.microedition.lcdui.Graphics;

import main.Rect;
import main.SpriteX;
import main.can;

import terry.BasicSprite;

public class MMShop implements ISpecialShop
{
	private static final int SE_ALLSKILL=0;
	private static final int SE_NOYUDI=1;
	private static final int SE_MAX=2;
	
	private SpriteX spxbg; 
	
	private static final String STR_WARNING="已拥有此功能，再次购买无效";
	private Rect collideRectArray[];
	boolean canfree;
	private int select;
	boolean isWait;
	
	/**
	 * Vertical shift for the panel, which is placed at x 240 and y 320 - 120 = 200.
	 */
	private int adjustHeight=-120;
	private int buyConditionArray[];
	
	//鼠标down 确定购买 之间要经过的帧数。
	private int clockWait=-1;
	private int MAX_WAII=2;

	public MMShop()
	{
		init();
	}
	public void init()
	{
		spxbg=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x010000B1 )+".sprite"),can.loadImageCach("/pngL/"+can.getName(0x020000BA )+".png"));
		spxbg.setVisible(true);
		spxbg.setAction(0, false);
		spxbg.setFrame(0);
		
		BasicSprite bs=new BasicSprite(spxbg);
		bs.setActionId(0);
		bs.setFirstFrame(0);

		// The collide rectangles below are read after this positioning and are not refreshed
		// later.
		spxbg.setPosition(480/2, adjustHeight+320);
		
		collideRectArray=new Rect[SE_MAX];
		for(int i=0;i<collideRectArray.length;i++)
		collideRectArray[i]=bs.getCollideRect(i);

		buyConditionArray=new int[SE_MAX];
	}
	public void free()
	{
		can.freeSprCach(spxbg, true);
		spxbg=null;
	}

	public boolean isCanFree()
	{
		return canfree;
	}
	public void drawBackground(Graphics g)
	{
		spxbg.setAction(0, true);
		spxbg.setFrame(select);
		spxbg.setPosition(480/2, adjustHeight+320);
		spxbg.paint(g);

		spxbg.setAction(1, true);
		spxbg.setPosition(0, 640);
		spxbg.paint(g);

		spxbg.setAction(2, true);
		spxbg.setPosition(480, 640);
		spxbg.paint(g);
	}
	
	public void paint(Graphics g)
	{
		if(isWait==false)
		{
			drawBackground(g);
		}
	}
	public void Control()
	{
		switch(can.smsBuy.buyState)
		{
		case 1:
			isWait=false;
			break;
		case 2:
			isWait=false;
			break;
		}
		// After a selection resets clockWait to -1, three Control calls bring it to 2. Only then
		// does a second tap on the same option buy it.
		if(clockWait<MAX_WAII)
		clockWait++;
	}
	public void keyPressed(int k)
	{

	}
	public void pointerPressed()
	{
		if(isWait==false)
		{
			int i;
			for ( i= 0; i< collideRectArray.length; i++)
			{			
				if( can.pointerInRect( collideRectArray[ i] )  )
				{
					// Tapping another option only selects it and restarts the delay; tapping the
					// selected one again after the delay starts the purchase.
					if(select==i&&clockWait>=MAX_WAII)
					{
						startBuy();
					}
					else
					{
						select=i;
						clockWait=-1;
					}
					break;
				}			
			}

			// The left arrow buys the current selection without the delay check; the right arrow
			// only raises canfree.
			if(can.isPressedLeftArrow())
			{
			    startBuy();
			}
			else if(can.isPressedRightArrow())
			{
				canfree=true;
			}
			System.out.println("max="+clockWait);
		}
	}
	private void startBuy() 
	{
		// isWait is set only when the checks pass, so a refused purchase leaves the screen
		// responsive.
		if(isCanUse(select))
		{
			can.smsBuy.setShowSms(true, calEmsBuyFunctionType(select));
			isWait=true;
		}
	}
	private boolean isCanUse(int select)
	{
		boolean isCanUse=false;
		
		boolean isPackFull=false;
		// A getPackNull result of 0 counts as a full pack, which blocks both options before their
		// own checks.
		if(can.pack.getPackNull()==0)
			isPackFull=true;
		
		if(isPackFull)
		{
			can.addMessage("背包已满！");
		}
		else
		{
			switch(select)
			{
			case SE_ALLSKILL:
				if( can.sum_of_skill_buy >= 1)
				{
					can.addMessage(STR_WARNING);
				}
				else
				{
					isCanUse=true;
				}
				break;
			case SE_NOYUDI:
				if(can.buyudi)
				{
					can.addMessage(STR_WARNING);
				}
				else
				{
					isCanUse=true;
				}
				break;
			default:
				break;
			}
		}
		
		
		return isCanUse;
	}
	/**
	 * Option 0 maps to buy type 9 and option 1 to type 4; any other value gives -1.
	 */
	private int calEmsBuyFunctionType(int select)
	{
		int type=-1;
		switch(select)
		{
		case SE_ALLSKILL:
			type=9;
			break;
			case SE_NOYUDI:
				type=4;
				break;
			default:
				break;
		}
		return type;
	}
}
