/*
 * Floating damage text run by a state machine that control advances once per tick. start moves it
 * to START. START places it at the start point and loads the clock. PAUSE waits pauseTime ticks
 * before showing the text. GAME moves it by speedY each tick until the clock runs out, then STOP
 * hides it.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import main.ImgFont;

class DamageNum {
	
	public static final int STOP=0;
	public static final int START=1;
	public static final int GAME=2;
	public static final int PAUSE=3;
	
	
	private int mainState=STOP;
	
	private ImgFont imgFont;
	private String currentSring;
	private int bornX,bornY;
	private int x,y;
	private int lastTime=2;
	private int pauseTime=-1;
	private int currentClock=0;
	private boolean isVisible;
	private int speedY=-10;
	
	public DamageNum(String imgSrc,char[] chrs,int fontSize_w,int fontSize_h) {
		imgFont=new ImgFont(chrs,fontSize_w,fontSize_h,imgSrc);
		isVisible=false;
	}
	public void setData(int lastTime,int speedY){
		this.lastTime=lastTime;
		this.speedY=speedY;
	}
	
	
	
	public void control() {
		switch (mainState) {
		case GAME:
			caseGame();
			break;
		case START:
			x=bornX;
			y=bornY;
			mainState=PAUSE;
			currentClock=lastTime;
			break;
		case PAUSE:
			if (pauseTime > 0) {
				pauseTime--;
			}else{
				isVisible=true;
				mainState=GAME;
			}
			break;
		case STOP:

			break;
		}
	}
	
	
	/**
	 * The clock is loaded with lastTime in START. With lastTime 7 and speedY -20, the text rises
	 * 140 pixels over 7 ticks, and on the 8th tick it stops and hides.
	 */
	private void caseGame() {
		if (currentClock>0) {
			y+=speedY;
			currentClock--;
		}else{
			endGame();
		}
	}
	
	private void endGame() {
		isVisible=false;
		mainState=STOP;
	}
	
	public void paint(Graphics g) {
		if (isVisible) {
			imgFont.drawYellowString(g, currentSring, x, y, 64, 32);
		}
	}

	public void free() {
		imgFont.clear();
		imgFont=null;
	}
	
	public void start(String sring,int x,int y) {
		this.bornX=x;
		this.bornY=y;
		this.currentSring=sring;
		mainState=START;
		// start resets the delay to 0, so setPauseTime must be called after start to take effect.
		pauseTime=0;
	}
	
	
	public void setPauseTime(int pauseTime) {
		this.pauseTime=pauseTime;
	}
	
	
	public boolean isStop() {
		return mainState==STOP;
	}



}
