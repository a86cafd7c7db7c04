/*
 * Draws and drives a menu of a left and a right sprite panel that slide in from the sides, each
 * carrying four icons. The constructor precomputes, from the sprite's collision rectangles, where
 * each of the eight icons sits and a 110 by 110 hit box around it. paint draws the panels and
 * icons at the current slide offsets. Each pointerPressed call advances one step: slide in, then
 * wait for a tap, then slide out and raise the flag isCanFree reports. Nothing is drawn or stepped
 * until start sets isStart, and finish stops both.
 */
package main;

import com.jaldevik.system.SusieRect;

import javax.microedition.lcdui.Graphics;

/*菜单显示*/
public class GameMenu {
	private static final byte SPX_LEFT=0;//索引要着SPX里面排列
	private static final byte SPX_RIGHT=23;
	private static final byte SPX_ITEM=10;
	private static final byte SPX_SKILL= 9;
	private static final byte SPX_EQUIPMENT=12;
	private static final byte SPX_SYSTEM=11;
	private static final byte SPX_LIANQI=13;
	private static final byte SPX_TASK=14;
	private static final byte SPX_HUMAN=15;
	private static final byte SPX_MAP=16;
	private static final byte SPX_MENU_IN_MAP=24;
	private static final byte SPX_SAVE_IN_MAP=25;
	
	private Rect rectSlect=new Rect(-55,-55,110,110);//选中弧形位置矩形
	/**
	 * Static, so every new GameMenu overwrites both arrays for all instances; slots 0 to 3 belong
	 * to the left panel, 4 to 7 to the right.
	 */
	private static SusieRect[] spxLeftAndRightRectArray;//摊开的存储
	private static SusieRect[] rectSlectArray;
	private SpriteX spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777386)+".sprite"),
			can.loadImageCach("/pngL/"+can.getName(33554605)+".png"));
	private int leftX=-240;//当前左边起始位置
	private int rightX=480+240;//当前右边起始位置
	private int speed=40;//移动速度
	private boolean isReady;//是否到达左右边位置
	boolean isOk=false;
	private boolean isFlipOut;//是否卷
	private boolean isStart=false;//是否开始
	private int select=0;//当前选择，初始为0
	private boolean canfree;
	static final int SKILL=0;
	static final int ITEM=1;
	static final int SYSTEM=2;
	static final  int ARM=3;
	static final  int COMPOUND=4;
	static final  int MISSION=5;
	static final  int ATTRIBUTE=6;
	static final  int MAP=7;
	/**
	 * Maps slot i to the menu code getSelect returns; paint draws slot i with sprite action
	 * code+9, which lines up with the SPX_ constants, e.g. ITEM 1 gives action 10, SPX_ITEM.
	 */
	static final int[] positionArray={SKILL,ITEM,ARM,ATTRIBUTE,COMPOUND,MISSION,MAP
		,SYSTEM};
	public GameMenu() {
		spxLeftAndRightRectArray=new SusieRect[8];
		rectSlectArray=new SusieRect[spxLeftAndRightRectArray.length];
		for(int i=0;i<spxLeftAndRightRectArray.length;i++){
			if(i<4){
				spx.setAction(0, true);
				spxLeftAndRightRectArray[i]=spx.getCollidesRect(i);
				// Panels are painted at y 640, so the rectangles are shifted by the same amount to
				// land where they are drawn.
				spxLeftAndRightRectArray[i].y+=640;
				rectSlectArray[i]=new SusieRect
					(spxLeftAndRightRectArray[i].x+rectSlect.x,spxLeftAndRightRectArray[i].y+rectSlect.y,rectSlect.dx,rectSlect.dy);
			}else{
				spx.setAction(23, true);
				spxLeftAndRightRectArray[i]=spx.getCollidesRect(i-4);
				spxLeftAndRightRectArray[i].y+=640;
				// Hit boxes use the resting panel positions, leftX 0 and rightX 480, which is why
				// taps are only tested once the slide-in has finished.
				rectSlectArray[i]=new SusieRect
					(spxLeftAndRightRectArray[i].x+rectSlect.x+480,spxLeftAndRightRectArray[i].y+rectSlect.y,rectSlect.dx,rectSlect.dy);
			}
			
		}
	}	
	
	/**开始显示*/
	public void start(){
		select=0;;
		isReady=false;
		leftX=-240;
		rightX=480+240;
		isStart=true;
		isOk=false;
		canfree=false;
		isFlipOut=false;
	}
	/**结束显示*/
	public void finish(){
		isStart=false;
	}
	
	/**画菜单相关各种组件和操纵*/
	public void paint(Graphics g){
		if(isStart){
			spx.setAction(0, true);
			spx.paint(g, leftX, 640);
			spx.setAction(23, true);
			spx.paint(g, rightX, 640);
			for(int i=0;i<positionArray.length;i++){
				spx.setAction(positionArray[i]+9, true);
				if(i<4){
					spx.setPosition(spxLeftAndRightRectArray[i].x+leftX, spxLeftAndRightRectArray[i].y);
				}else{
					spx.setPosition(spxLeftAndRightRectArray[i].x+rightX, spxLeftAndRightRectArray[i].y);	
				}
				spx.paint(g);
			}
			can.paintRightArrow(g);
		}
	}
	public void control(){
	}
	public boolean isCanFree(){
		return canfree;
	}
	/**得到选择的位置*/
	public int getSelect(){
		return select;	
	}
	public boolean getCanKey(){
		return true;
	}
	public void keypressed(int key){
		
		
	}
	public void pointerPressed() {
		if(isStart){
			if(!isReady){//没准备好
				// Each call moves both panels 40 pixels, so from -240 and 720 the slide-in takes
				// six calls before both are set to 0 and 480.
				leftX+=speed;
				rightX-=speed;
				if(leftX>=0){	
					leftX=0;
					rightX=480;
					isReady=true;
				}
			}else{//准备好了,检测琼出，或正常操作
				if(isFlipOut){//卷出
					leftX-=speed;
					rightX+=speed;
					if(leftX<=-240){
						isFlipOut=false;
						canfree=true;//可删除
					}
				}else{//准备好了在监听操纵
					if(can.s_touchPressed){
						for(int i=0;i<spxLeftAndRightRectArray.length;i++){
							if(can.pointerInRect(rectSlectArray[i])){
								select=positionArray[i];
								isOk=true;
								break;
							}
						}
						// isOk is only cleared by start, so after one hit a later tap that misses
						// no longer rolls the menu out.
						if(!isOk)
						{
							isFlipOut=true;//卷出
						}
					}
					if(can.isPressedRightArrow()){
						isFlipOut=true;//卷出
					}
				}
			}
		}
	}

	public void free() {
		can.freeSprCach(spx, true);
	}
}
