/*
 * Pools DamageNum objects that all share one font image, character set and size. control and paint
 * pass every frame to each entry. start reuses the first stopped entry and otherwise appends a new
 * one, so the pool only grows until free.
 */
package terry;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class DamageNumGroup {
	
	private Vector damageNumVector;
	
	private String srcNumImg;
	private String numString;
	private int numWidth;
	private int numHeight;
	
	
	public DamageNumGroup(String srcNumImg,String numString,int numWidth,int numHeight) {
		this.srcNumImg=srcNumImg;
		this.numString=numString;
		this.numWidth=numWidth;
		this.numHeight=numHeight;
		init();
	}
	
	private void  init() {
		// Capacity is fixed at 6 before any element is added, so the loop pre-builds exactly six
		// entries.
		damageNumVector=new Vector(6, 2);
		for (int i = 0; i < damageNumVector.capacity(); i++) {
			DamageNum damageNum= createDamageNum();
			damageNumVector.addElement(damageNum);
		}
	}
	
	public void  control() {
		for(int i=0;i<damageNumVector.size();i++){
			((DamageNum) damageNumVector.elementAt(i)).control();
		}
	}
	
	public void paint(Graphics g) {
		for(int i=0;i<damageNumVector.size();i++){
			((DamageNum) damageNumVector.elementAt(i)).paint(g);
		}
	}
	
	public void free() {
		for(int i=0;i<damageNumVector.size();i++){
			((DamageNum) damageNumVector.elementAt(i)).free();
		}
		damageNumVector.removeAllElements();
		damageNumVector = null;
	}
	public void start(String string,int x,int y) {
		int i;
		for (i = 0; i < damageNumVector.size(); i++) {
			DamageNum tempD=(DamageNum) damageNumVector.elementAt(i);
			if (tempD.isStop()) {
				tempD.start(string, x, y);
				break;
			}
		}
		// If no entry is stopped, the loop ends with i equal to size, so a new entry is built and
		// appended.
		if (i==damageNumVector.size()) {
			DamageNum damageNum = createDamageNum();
			damageNum.start(string, x, y);
			damageNumVector.addElement(damageNum);
		}
	}
	public void start(String string,int x,int y,int pauseTime) {
		int i;
		for (i = 0; i < damageNumVector.size(); i++) {
			DamageNum tempD=(DamageNum) damageNumVector.elementAt(i);
			if (tempD.isStop()) {
				tempD.start(string, x, y);
				// Unlike the other overload, this one sets the delay after start, because start
				// resets it to 0.
				tempD.setPauseTime(pauseTime);
				break;
			}
		}
		if (i==damageNumVector.size()) {
			DamageNum damageNum = createDamageNum();
			damageNum.start(string, x, y);
			damageNum.setPauseTime(pauseTime);
			damageNumVector.addElement(damageNum);
		}
	}
	private DamageNum createDamageNum() {
		DamageNum damageNum = new DamageNum(srcNumImg, numString.toCharArray(), numWidth,
				numHeight);
		// Each entry shows for 7 ticks and rises 20 pixels per tick.
		damageNum.setData(7, -20);
		return damageNum;
	}

}
