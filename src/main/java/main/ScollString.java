/*
 * A scrolling text area that holds up to two wrapped text blocks, each in its own colour. Lines
 * are spaced by GAY pixels, and only lines that lie fully inside the box are drawn. When the total
 * height exceeds the box, Control waits 16 ticks and then scrolls one pixel per tick, wrapping
 * around.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动文字 
 * */
public class ScollString {
	private static int GAY=4;
	private int x,y,width,height;
	private int cons_height;
	private int scroll_y;
	private String[][] cons=new String[2][];
	private int[] color=new int[2];
	private int pauseFrame=0;
	public int max;
	/**
	 * 构造对象 
	 * */
	public ScollString(String cons,int color,int x,int y,int drawWidth,int drawHeight){
		this.cons[0]=can.getStrings(cons, drawWidth);
		this.color[0]=color;
		max=1;
		this.x=x;
		this.y=y;
		width=drawWidth;
		height=drawHeight;
		// Lines plus the gaps between them. For example, 3 lines at font height 20 give 60+2*4 =
		// 68.
		cons_height=can.getFontHeight()*this.cons[0].length+GAY*(this.cons[0].length-1);
	}
	/**
	 * 改变某段文字 
	 * */
	public void changeString(int index,String cons,int color){
		// Only blocks already added can be replaced, and the scroll restarts from the top.
		if(index>=max){
			return;
		}
		pauseFrame=0;
		this.cons[index]=can.getStrings(cons, width);
		this.color[index]=color;
		cons_height=0;
		for(int i=0;i<max;i++){
			cons_height+=can.getFontHeight()*this.cons[i].length+GAY*this.cons[i].length;
		}
		// The sum above counts a gap after every line, so the trailing one is removed.
		cons_height-=GAY;
		scroll_y=0;
	}
	/**
	 * 添加文字 
	 * */
	public void addString(String cons,int color){
		// Only two slots exist, so a third block is ignored.
		if(max>=this.cons.length){
			return;
		}
		pauseFrame=0;
		this.cons[max]=can.getStrings(cons, width);
		this.color[max]=color;
		max++;
		cons_height=0;
		for(int i=0;i<max;i++){
			cons_height+=can.getFontHeight()*this.cons[i].length+GAY*this.cons[i].length;
		}
		cons_height-=GAY;
	}
	/**
	 * 逻辑控制 
	 * */
	public void Control(){
		if(cons_height>height){
			if(pauseFrame<16){
				pauseFrame++;
			}
			if(pauseFrame>15){
				scroll_y++;
				if(scroll_y>=cons_height){
					// After the last line passes the top, the text restarts with its first line
					// entering from below the box.
					scroll_y=-height;
				}
			}
		}
	}
	/**
	 * 画图 
	 * */
	public void paint(Graphics g){
		int cy=0;
		for(int i=0;i<max;i++){
			g.setColor(color[i]);
			for(int j=0;j<cons[i].length;j++){
				int tempY=y-scroll_y+(can.getFontHeight()+GAY)*cy;
				// Lines partly outside the box are skipped, not clipped.
				if(tempY+can.getFontHeight()>y+height){
				}else if(tempY<y){
				}else{
					g.drawString(cons[i][j], x, tempY,0);
				}
				cy++;
			}
		}
	}
}
