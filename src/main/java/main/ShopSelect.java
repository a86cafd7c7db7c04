/*
 * A two-option shop menu where option 0 sets toShop and option 1 sets toPack. The constructor
 * records the shop index and type in can and loads the item sprites. Keys or touches move select
 * within 0..1 and confirm the current choice, and a cancel sets canfree. The caller polls
 * isToShop, isToPack and isCanFree. None of the flags is reset here, so once set they stay true.
 * Control is empty.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * 商店购物方式选择 
 * */
public class ShopSelect extends BaseClass{
	private int shopindex,shoptype;
	//买东西
	private boolean toShop;
	//跳到包裹
	private boolean toPack;
	private boolean canfree;
	//精灵框
	private SpriteX spx,spxbg;
	//当前选择 
	private int select;
	
	private final int NORMAL=0;
	
	public ShopSelect(int shopindex,int shoptype){
		// The shop values are stored in can before load_Item_Spx runs.
		can.shop_index=shopindex;
		can.shop_Type=shoptype;
		this.shopindex=shopindex;
		this.shoptype=shoptype;
		can.load_Item_Spx();
		init();
	}
	
	public void init() {
		spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x01000008)+".sprite"), can.loadImageCach("/pngL/"+can.getName(0x02000013)+".png"));
		spxbg=new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x01000012)+".sprite"), can.loadImageCach("/pngL/"+can.getName(0x02000016)+".png"));
	}
	
	@Override
	public void Control() {
		
	}

	@Override
	public void free() {
		can.freeSprCach(spx, true);
		can.freeSprCach(spxbg, true);
		spx=null;
		spxbg=null;
	}

	public boolean isCanFree() {
		return canfree;
	}

	@Override
	public void keyPressed(int k) {
		switch(k){
		// -1 decrements and -2 increments select, clamped to 0..1. -5 or -6 confirm the current
		// option, and -7 requests closing.
		case-1:
			select--;
			if(select<0){
				select=0;
			}
			break;
		case -2:
			select++;
			if(select>1){
				select=1;
			}
			break;
		case-5:
		case-6:
			if(select==0){
				toShop=true;
			}else if(select==1){
				toPack=true;
			}
			break;
		case-7:
			canfree=true;
			break;
		}
	}

	@Override
	public void keyReleased(int k) {
		
	}

	public void drawBackground(Graphics g) {
		// Action 64 is painted over a solid fill of its first collision rectangle. For action 65,
		// the frame index equals select.
		spx.setAction(64, true);
		g.setColor(0xa3241);
		g.fillRect(spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0));
		spx.paint(g);
		spx.setAction(65, true);
		switch(select){
		case 0:
			spx.setFrame(0);
			break;
		case 1:
			spx.setFrame(1);
			break;
		}
		spx.paint(g);
		can.paintRightArrow(g);
		// The duihao image sits in the bottom-left corner with a 1-pixel margin.
		g.drawImage(can.duihao, 1,640-can.duihao.getHeight()-1, Graphics.TOP|Graphics.LEFT);
	}
	
	@Override
	public void paint(Graphics g) {
		drawBackground(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		
	}

	public void pointerPressed() {
		// Tapping an unselected option only selects it, and tapping the selected option confirms
		// it. The left and right pad areas are extended 15 pixels upward; the left pad confirms
		// and the right pad closes.
		if(can.s_touchPressed&&can.pointerInRect(TouchIndex.SHOP_SELECT_X, TouchIndex.SHOP_SELECT_Y1, TouchIndex.SHOP_SELECT_W, TouchIndex.SHOP_SELECT_H)){
			if(select==0){
				toShop=true;
			}else{
				select=0;
			}
		}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.SHOP_SELECT_X, TouchIndex.SHOP_SELECT_Y2, TouchIndex.SHOP_SELECT_W, TouchIndex.SHOP_SELECT_H)){
			if(select==1){
				toPack=true;
			}else{
				select=1;
			}
		}
		else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y-15,TouchIndex.KEY_LEFTPAD_W,TouchIndex.KEY_LEFTPAD_H+15)){
			if(select==0){
				toShop=true;
			}else if(select==1){
				toPack=true;
			}
		}
		else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y-15,TouchIndex.KEY_RIGHTPAD_W,TouchIndex.KEY_RIGHTPAD_H+15)){
			canfree=true;
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		
	}
	
	public boolean isToPack(){
		return toPack;
	}
	
	public boolean isToShop(){
		return toShop;
	}
}
