/*
 * A dialogue box anchored to the bottom of a 480x640 screen that unfolds from the right or left
 * edge, then shows a Dialog's text and an animated sprite. Control grows time from 1 to 4 and,
 * once the box is fully open, counts down the sprite clock and drives the dialog. paint draws the
 * bordered frame at its current size and clips the text to it. Input is forwarded only when fully
 * open, and the dialog is dropped once it reports it can be freed. The caller polls isCanFree and
 * then calls free to release the sprite.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//NPC对话要覆盖玩家行动框
public class Say {
	private Dialog dia;
	private boolean canfree;
	private int frame;
	private boolean right;
	//展开动画的进度，1到4，达到4表示框已完全展开
	private int time;
	private int INTEVAL_CLOCK=5;
	/**
	 * One sprite supplies the frame pieces, the background corners and the portrait, so each draw
	 * first switches it to the action it needs.
	 */
	private SpriteX spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x010000A9)+".sprite"), can.loadImageCach("/pngL/"+can.getName(0x02000019)+".png"));
	private Image aplrect;
	/**
	 * Control decrements this only while the box is open. When it reaches 0, paint advances the
	 * portrait one frame and resets it, so the portrait steps about once every five Control ticks.
	 */
	private int clockPlaySpx=INTEVAL_CLOCK;
	/**
	 * The box height is the dialog's height plus 16 pixels of padding.
	 */
	private int height;
	/**
	 * 构造对象 
	 * */
	public Say(String cons,boolean right){
		init(cons,right);
		aplrect=can.loadImageCach("/pngL/"+can.getName(0x12000025)+".png");
	}
	/**
	 * 初始化 
	 * */
	public void init(String cons,boolean right){
		this.right=right;
		spx.setAction(1, true);
		// The text width is measured with action 1, the portrait, so the text leaves room for it
		// on the right.
		dia=new Dialog(cons,480-spx.getFrameWidth()-44+10,2,1);
		spx.setAction(2, true);
		height=dia.getHeight()+16;
		canfree=false;
		time=1;
		frame=0;
	}
	
	public int getHeight(){
		return height;
	}

	/**
	 * 绘制
	 * */
	public void paint(Graphics g){
		if(dia==null){
			return;
		}
		int clipx=g.getClipX();
		int clipy=g.getClipY();
		int clipwidth=g.getClipWidth();
		int clipheight=g.getClipHeight();
		if(right){
			// Width grows by 160 per step, as does a third of the height. At time 1 both are 0, so
			// drawRect returns and the clip is empty. At time 4 the box is x=0, width 480, at full
			// height.
			drawRect(g,480-(time-1)*160, 640-height, (time-1)*160, height/3*(time-1));
			g.setClip(480-(time-1)*160, 640-height, (time-1)*160, height/3*(time-1));
		}else{
			drawRect(g, 0, 640-height, (time-1)*160, height/3*(time-1));
			g.setClip(0, 640-height, (time-1)*160, height/3*(time-1));
		}
		// Text starts at x=20 on either side and is revealed only as far as the clip allows.
		dia.paint(g, 20,640-height+8, false);
		g.setClip(clipx, clipy, clipwidth, clipheight);
		if(time>3){
			spx.setAction(1, true);
			spx.setFrame(frame);
			spx.setPosition(460-spx.getFrameWidth(), 632-spx.getFrameHeight());
			if(clockPlaySpx<1){
				spx.setFrame(frame);
				spx.nextFrame();
				frame=spx.getFrame();
				clockPlaySpx=INTEVAL_CLOCK;
			}
			spx.paint(g);
		}
	}
	/**
	 * 绘制
	 * */
	public void drawRect(Graphics g,int x,int y,int width,int height){
		// A non-positive size draws nothing, which covers the first unfolding step.
		if(width<=0||height<=0){
			return;
		}
		int clipx=g.getClipX();
		int clipy=g.getClipY();
		int clipwidth=g.getClipWidth();
		int clipheight=g.getClipHeight();
		// The background image fills the frame inset by 6 pixels on each side, and the clip trims
		// it to that area.
		g.setClip(x+6, y+6, width-12, height-12);
		if(aplrect!=null){
			g.drawImageRatioWithClipUseless(aplrect,x+6, y+6, 480, height, 1f);
		}
		g.setClip(clipx, clipy, clipwidth, clipheight);
		spx.setAction(2, true);
		int tou_width=spx.getFrameWidth();
		int tou_height=spx.getFrameHeight();
		spx.setAction(6, true);
		// The number of whole edge tiles that fit between the two corners. For example, width 480,
		// corner 20 and tile 16 give (480-40)/16 = 27 tiles. One extra tile, pinned just inside
		// the right corner at 444, covers the remainder.
		int max=(width-tou_width*2)/spx.getFrameWidth();
		int i;
		for(i=0;i<max;i++){
			spx.setAction(6, true);
			spx.setPosition(x+tou_width+spx.getFrameWidth()*i, y);
			spx.paint(g);
			spx.setAction(7, true);
			spx.setPosition(x+tou_width+spx.getFrameWidth()*i, y+height);
			spx.paint(g);
		}
		spx.setAction(6, true);
		spx.setPosition(x+width-spx.getFrameWidth()-tou_width, y);
		spx.paint(g);
		spx.setAction(7, true);
		spx.setPosition(x+width-spx.getFrameWidth()-tou_width, y+height);
		spx.paint(g);
		spx.setAction(8, true);
		max=(height-tou_height*2)/spx.getFrameHeight();
		for(i=0;i<max;i++){
			spx.setAction(8, true);
			spx.setPosition(x, y+tou_height+spx.getFrameHeight()*i);
			spx.paint(g);
			spx.setAction(9, true);
			spx.setPosition(x+width, y+tou_height+spx.getFrameHeight()*i);
			spx.paint(g);
		}
		spx.setAction(8, true);
		spx.setPosition(x, y+height-tou_height-spx.getFrameHeight());
		spx.paint(g);
		spx.setAction(9, true);
		spx.setPosition(x+width, y+height-tou_height-spx.getFrameHeight());
		spx.paint(g);
		
		// Actions 2 to 5 are painted last, at the four corners, so they sit over the tile ends.
		spx.setAction(2, true);
		spx.setPosition(x, y);
		spx.paint(g);
		spx.setAction(3, true);
		spx.setPosition(x+width, y);
		spx.paint(g);
		spx.setAction(4, true);
		spx.setPosition(x, y+height);
		spx.paint(g);
		spx.setAction(5, true);
		spx.setPosition(x+width, y+height);
		spx.paint(g);
	}
	/**
	 * 控制逻辑及状态变化
	 * */
	public void Control(){
		// Three ticks unfold the box; from then on the time stays at 4.
		if(time<4){
			time++;
		}else{
			if(clockPlaySpx>0){
				clockPlaySpx--;
			}
			if(dia!=null){
				dia.Control();
			}
		}
	}
	/**
	 * 判断是否可以释放
	 * */
	public boolean isCanFree(){
		return canfree;
	}
	/**
	 * 按键输入
	 * */
	public void keypressed(int k){
		// Input is ignored while the box is unfolding. Afterwards dia becomes null once freeable,
		// and paint then returns early.
		if(time<4){
			return;
		}
		dia.keypressed(k);
		if(dia.isCanFree()){
			canfree=true;
			dia=null;
		}
	}
	/**
	 * 触屏点击
	 * */
	public void pointerPressed(){
		if(time<4){
			return;
		}
		dia.pointerPressed();
		if(dia.isCanFree()){
			canfree=true;
			dia=null;
		}
	}
	/**
	 * 释放
	 * */
	public void free(){
		// The sprite is released here, so paint must not be called again.
		can.freeSprCach(spx, true);
		spx=null;
	}
}
