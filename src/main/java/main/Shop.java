/*
 * Runs an in-game shop screen that lists items from a shop data table by category tab, draws the
 * panel, money and prices with one shared sprite, and sells items into the player's pack for money
 * held on the shared `can` object. Input arrives through keyPressed or the parameterless
 * pointerPressed, and moves through three nested modes kept in fields: browsing tabs, browsing the
 * item list (Focusflag), and, for non-Equip shops, choosing a quantity (isbuy). Each tab change
 * rebuilds `item` through findpack, getTypeItem and the two table readers, then hands the array to
 * the List. connectInfo rewrites the scrolling description whenever the selection moves. The owner
 * polls isCanFree and is expected to call free afterwards.
 */
package main;

import javax.microedition.lcdui.Graphics;

import terry.BasicSprite;

/**
 * Passes itself as the last argument of its List; keyok compares its List argument with
 * select_list before buying, so callbacks from any other list are ignored.
 */
public class Shop extends BaseClass implements IPoint {
	//分页选择
	private int state_select;
	private int select;    //选择位置
	
	private String strTip;
	
	//数量
	private int itemnum;
	
	//是否選擇列表
	private boolean Focusflag;
	
	/**
	 * Shared panel sprite whose action, frame and position are changed by every draw step, so each
	 * step sets the action it needs first and position is put back to (0,0) afterwards.
	 */
	private SpriteX spx;
	private SpriteX spxbg;
	
	private int state;
	
	/**
	 * True while the quantity dialog is open; only the non-Equip path sets it, and while it is
	 * set, keys and touches change itemnum instead of moving the list.
	 */
	private boolean isbuy;
	
	/**
	 * Set by the right soft key (-7) or a right-pad touch while browsing tabs; nothing in this
	 * class clears it.
	 */
	private boolean canfree;
	
	/**
	 * Digit font (with '%') used for money, price and quantity; the centring maths counts 6 pixels
	 * per character.
	 */
	private ImgFont imgFont;
	
	private int kw=25,kh=25;
	private int list_item_height=20;
	private List select_list;
	private BasicSprite b_frame_spx;
	
	/**
	 * Origin and spacing of the item grid; select_List_Col also serves as the width of the first
	 * row, which decides when "up" leaves the list.
	 */
	private int select_List_x=60,select_List_y=170,select_Space=20;
	private int select_List_Row=4,select_List_Col=6;
	/**
	 * Items of the current tab, rebuilt by findpack; null when the tab has no matching entries,
	 * which every reader checks before indexing.
	 */
	private Item[] item;
	//资源列ID
	private final int SpxBackground=4;
	private final int SpxBack=12;
	private final int SpxSelect=13;
	public final int SpxSelectFrame=30;
	
	private ScollString scollString;
	/**
	 * Box 1 of action 68 or 66, captured once in init and reused each time connectInfo builds a
	 * new scroller.
	 */
	private int ScollString_x,ScollString_y,ScollString_w,ScollString_h;
	// 商店类型
	static public final int Equip=0;
	static public final int Other=1;
	
	private final int weapon=0;
	private final int clothes=1;
	private final int helme=2;
	private final int shose=3;
	private final int overcoat=4;
	
	private final int drugs=0;
	private final int formul=1;
	private final int material=2;
	
	private int shopindex;//总商店类型
	/**
	 * Number of table rows getTypeItem scans, chosen from the top byte of shopindex.
	 */
	private int whereshop;//商店物品数量
	private int shoptype;
	/**
	 * Mirrors the ids into `can` before loading, and sets shoptype before init, because init picks
	 * actions and the first tab from it.
	 */
	public Shop(int shopindex,int shoptype) {
		can.shop_index=shopindex;
		can.shop_Type=shoptype;
		this.shopindex=shopindex;
		this.shoptype=shoptype;
		// For example a shopindex of 0x31xxxxxx gives 47+40+67 = 154 rows; a top byte not listed
		// leaves whereshop at 0, so every tab comes out empty.
		switch (shopindex>>24) {
		case 0x2f:
			whereshop=47;
			break;
		case 0x30:
			whereshop=47+40;
			break;
		case 0x31:
			whereshop=47+40+67;
			break;
		case 0x32:
			whereshop=47+40+67+55;
			break;
		}
		// Item sprites are loaded before init builds the list that displays them.
		can.load_Item_Spx();
		this.init();
	}
	public void init() {
		itemnum=1;
		spx =
				new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777224) + ".sprite"),can.loadImageCach("/pngL/" + can.getName(33554451) + ".png"));
		spxbg =
				new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777234) + ".sprite"),can.loadImageCach("/pngL/" + can.getName(33554454) + ".png"));
		
		// The frame sprite and scroller are built only when missing, so calling init again keeps
		// them while sprites, font and list are recreated.
		if(b_frame_spx==null){
			b_frame_spx = new BasicSprite(spx);
			b_frame_spx.setPlayCount(-1);
			b_frame_spx.setActionId(SpxSelectFrame);
		}
		
		if(scollString==null){
			// The action must be switched to 68 or 66 before reading collision box 1, since the
			// box belongs to the current action.
			if(shoptype==Equip){
				spx.setAction(68, true);
			}else if(shoptype==Other){
				spx.setAction(66, true);
			}
			ScollString_x=spx.getCollidesX(1);
			ScollString_y=spx.getCollidesY(1);
			ScollString_w=spx.getCollidesWidth(1);
			ScollString_h=spx.getCollidesHeight(1);
			scollString=new ScollString("初始化", 0xffffff, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
			scollString.addString("初始化", 0);
		}
		imgFont=new ImgFont(new char[]{
				'0','1','2','3','4','5','6','7','8','9','%'
		}, 12, 16, "/pngL/" + can.getName(301989889) + ".png");
		
		// `item` may still be null here; findpack below fills it and passes it to the list through
		// setItem.
		select_list=new List(301989888,b_frame_spx,1,select_List_x,select_List_y,select_Space,select_List_Row,select_List_Col,2,item, null, this);
		if(shoptype==Equip){
			select_list.setAct(spx,68,3);		
			findpack(0);
		}else if(shoptype==Other){
			select_list.setAct(spx,66,3);			
			findpack(22);
		}
		// The screen opens in tab-browsing mode.
		select_list.setFocus(false);
     
	}
	/**
	 * Resets the list's own item state after setItem, as done on every tab reload.
	 */
	public void InitChangeState(){
		if(select_list!=null){
			select_list.initItem();
		}
	}	
	/**
	 * After this spx, imgFont and the list are gone, so paint and input handlers must not run
	 * again on this instance.
	 */
	public void free() {
		can.freeSprCach(spx, true);
		can.freeSprCach(spxbg, true);
		spx = null;
		spxbg = null;
		item=null;
		if(select_list!=null){
			select_list.free();
			select_list=null;
		}
		b_frame_spx=null;
		if(imgFont!=null){
			imgFont.clear();
			imgFont=null;
		}	
	}

	public boolean isCanFree() {
		return canfree;
	}
	
	//画背景
	
	public void drawBackground(Graphics g){
		
		spx.setAction(SpxBackground, true);
		spx.paint(g);
		if(shoptype==Equip){
			spx.setAction(68, true);
		}else if(shoptype==Other){
			spx.setAction(66, true);
		}
		
		spxbg.setAction(6, true);
		spxbg.paint(g);
		g.setColor(668225);
		g.fillRect(spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0));
		spx.paint(g);
		spx.setAction(SpxBack, true);
		// Button frames follow the press state kept on `can`, giving pressed and released looks.
		spx.setFrame(can.rightPressState);
		spx.setPosition(480,640);
		spx.paint(g);
		// On tabs the select button always shows; in the list it shows only when the selection
		// indexes a real item, so an empty tab hides it.
		if(!Focusflag){
			spx.setAction(SpxSelect, true);
			spx.setFrame(can.leftPressState);
			spx.setPosition(0, 640);
			spx.paint(g);
		}else{
			if(item!=null&&select_list!=null&&item.length>select_list.getSelectid()){
				spx.setAction(SpxSelect, true);
				spx.setFrame(can.leftPressState);
				spx.setPosition(0, 640);
				spx.paint(g);
			}
		}
		spx.setPosition(0, 0);

		if(shoptype==Equip){
			spx.setAction(69, true);
		}else if(shoptype==Other){
			spx.setAction(67, true);
		}
		// The tab strip frame equals state_select; the highlight overlay below is drawn only while
		// the list has focus.
		spx.setFrame(state_select);
		spx.paint(g);
		
		if(Focusflag){
			if(shoptype==Equip){
				spx.setAction(74, true);
			}else if(shoptype==Other){
				spx.setAction(75, true);
			}
			spx.setFrame(state_select);
			spx.paint(g);
		}
		// Money and price boxes are always read from action 66, whatever the shop type.
		spx.setAction(66, true);
		
		// Centring example: money 1234 has 4 digits, 24 pixels, so in a 100-pixel box it starts
		// (100-24)/2 = 38 pixels in.
		imgFont.drawYellowString(g, String.valueOf(can.money), spx.getCollidesX(4)+
			(spx.getCollidesWidth(4)-String.valueOf(can.money).length()*6)/2, 
			spx.getCollidesY(4)+2, 4, 16);
		
		// Shows the total cost for the chosen quantity, for example a unit price of 30 with
		// itemnum 4 shows 120.
		if(select_list!=null&&Focusflag&&item!=null&&item.length>select_list.getSelectid()){
			imgFont.drawYellowString(g, String.valueOf(item[select_list.getSelectid()].getBuy()*itemnum),
					spx.getCollidesX(2),spx.getCollidesY(2)+1, 4, 16);		
		} 
		
	}

	/**
	 * Draws the description only for the current selection and only when it indexes a non-null
	 * item; Control advances the scroller each frame it is drawn.
	 */
	public void drawInfo(Graphics g,int i){
		if(select_list==null||item==null||i>=item.length||select_list.getSelectid()!=i||item[i]==null){
			return;
		}
		if(scollString!=null){
			scollString.paint(g);
			scollString.Control();
		}
		
	}

	/**
	 * Draws background, then list, then description, then the quantity dialog on top.
	 */
	public void paint(Graphics g) {
		drawBackground(g);
		if(select_list!=null){
			select_list.draw(g);
			

			if(Focusflag)
				drawInfo(g,select_list.getSelectid());
				
			
			if(isbuy){
				spx.setAction(70, true);
				spx.setPosition(76, 287);
				spx.paint(g);
				
				
				// Quantity is centred in box 0 of action 70 with the same 6-pixels-per-digit rule
				// as the money.
				imgFont.drawYellowString(g, String.valueOf(itemnum), spx.getCollidesX(0)+
					(spx.getCollidesWidth(0)-String.valueOf(itemnum).length()*6)/2,
					spx.getCollidesY(0), 4, 16);
				
				int x2 = spx.getCollidesX(1);
				int x3 = spx.getCollidesX(2);
				int y = spx.getCollidesY(1);
				// Arrow buttons sit at boxes 1 and 2 of the dialog action; they are drawn only for
				// non-Equip shops, the only type that opens the dialog.
				if (shoptype != Equip) {
					spx.setAction(81, true);
					spx.setPosition(x2, y);
					spx.paint(g);
					spx.setAction(82, true);
					spx.setPosition(x3, y);
					spx.paint(g);
				}
				// Restores the shared sprite's position for the next frame's drawBackground.
				spx.setPosition(0, 0);
			}
		}
	}

	public void Control() {
		if(select_list!=null){
			select_list.Control();
		}
	}
	/**
	 * Builds the item array for one item type; type 11 always yields an empty list, and the result
	 * is copied into a fresh array before the list receives it.
	 */
	public void findpack(int itemtype){
		  Item[] tempItem=null;
		  if(itemtype!=11){
		   tempItem=getTypeItem(shopindex,itemtype);
		   
		  }
		  item=null;
		  if(tempItem!=null){
		   item=new Item[tempItem.length];
		   for(int i=0;i<tempItem.length;i++){
		    item[i]=tempItem[i];
		   }
		  }
		  if(select_list!=null){
		   select_list.setItem(item, null);
		  }
		 }
		 
		 public void connectInfo(int i){
		  if(item==null||item[i]==null){
		   return;
		  }
		  String ItemInfo=item[i].getConnectInfo();
		  if(ItemInfo==null){
		   // The scroller's current max value picks between rebuilding it and editing it in place;
		   // a value outside 0 to 2 leaves the text unchanged.
		   switch (scollString.max) {
		   case 0:
		    ItemInfo=item[i].getInfo();
		    scollString=null;
		    scollString=new ScollString(ItemInfo, 0, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
		    break;
		   case 1:
		    ItemInfo=item[i].getInfo();
		    scollString.changeString(0, ItemInfo, 0xffcc42);
		    break;
		   case 2:
		    ItemInfo=item[i].getInfo();
		    // Recreated rather than edited, so the second line of the previous text is dropped.
		    scollString=null;
		    scollString=new ScollString(ItemInfo, 0xffcc42, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
		    break;
		   }
		  }else{
		   // Case 1 keeps the scroller and appends the info line, case 2 rewrites both lines in
		   // place.
		   switch (scollString.max) {
		   case 0:
		    scollString=null;
		    scollString=new ScollString(ItemInfo, 0xffffff, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
		    ItemInfo=item[i].getInfo();
		    scollString.addString(ItemInfo, 0xffcc42);
		    break;
		   case 1:
		    scollString.changeString(0, ItemInfo, 0xffffff);
		    ItemInfo=item[i].getInfo();
		    scollString.addString(ItemInfo, 0xffcc42);
		    break;
		   case 2:
		    scollString.changeString(0, ItemInfo, 0xffffff);
		    ItemInfo=item[i].getInfo();
		    scollString.changeString(1, ItemInfo, 0xffcc42);
		    break;
		   }
		   
		  }
		 }

	public void keyPressed(int k) {
		// 数字键映射为方向键和确认键
		if (k == 50) {
			// Digit '2' (code 50) becomes -1, '8' becomes -2, '4' becomes -3, '6' becomes -4 and
			// '5' becomes -5, so keypad digits reuse the handling below.
			k = -1;
		}else if (k == 56) {
			k = -2;
		}else if (k == 52) {
			k = -3;
		}else if (k == 54) {
			k = -4;
		}else if (k == 53) {
			k = -5;
		}
		// Tab mode: left and right change tab, -7 asks to close, -6 or -2 enters the list.
		if (!Focusflag) {
			switch (k) {
			case -4:
				// Clamped, so pressing right on the last tab (4 for Equip, 2 for Other) stays
				// there.
				state_select++;
				if(shoptype==Equip){
					if (state_select > 4)
						state_select = 4;
				}
				else if(shoptype==Other){
					if (state_select > 2)
						state_select = 2;
				}
				break;
			case -3:
				state_select--;
				if (state_select < 0)
					state_select = 0;
				break;
			case -7:
				canfree = true;
				break;
			case -6:
			case -2:
				Focusflag = true;
				if(select_list!=null){
					select_list.setFocus(true);
					// Shows the description of the first entry; connectInfo returns at once when
					// the tab is empty.
					connectInfo(0);
				}
				break;
			default:
				break;
			}
			// The tab's items are reloaded after every key in tab mode, even when state_select did
			// not change, which also resets the list.
			if(shoptype==Equip){
				// Equip tabs map to item types 0, 5, 1, 4 and the combined type 23; Other tabs map
				// to 22, 15 and 21.
				switch (state_select) {
				case 0:
					findpack(0);  //武器
					InitChangeState();
					break;

				case 1:
					findpack(5); //盔
					InitChangeState();
					break;
				case 2:
					findpack(1); //甲
					InitChangeState();
					break;
				case 3:
					findpack(4); //鞋
					InitChangeState();
					break;
				case 4:
					findpack(23); //周边
					InitChangeState();
					break;
				
				}
			}else if(shoptype==Other){
				switch (state_select) {
				case 0:
					findpack(22);
					InitChangeState();
					break;

				case 1:
					findpack(15); //任务
					InitChangeState();
					break;
				case 2:
					findpack(21); //材料
					InitChangeState();
					break;
				
				}
			}
		}else{
			if(select_list!=null){
				if(!isbuy){
					// Up while the selection is in the first row (ids 0 to 5) returns focus to the
					// tabs instead of moving the list.
					if (k == -1&&select_list.getSelectid()>=0&&select_list.getSelectid()<select_List_Col) {
						select_list.setFocus(false);
						if(select_list!=null){
							select_list.initItem();
						}
						Focusflag = false;
					}else{
						// The list moves first so the description follows the new selection.
						select_list.Input(k);
						if(item!=null&&item.length>select_list.getSelectid()){
							connectInfo(select_list.getSelectid());
						}
						switch (k) {
						case -7:
			                 select_list.setFocus(false);
			                 Focusflag=false;
			                break;
						case -6:
						case -5:
							// Equip buys one piece at once if money covers the unit price and the
							// pack has at least one free slot; other types open the quantity
							// dialog at 1.
							if(item!=null&&item.length>select_list.getSelectid()){
								if(shoptype==Equip){
									if (can.money >= item[select_list.getSelectid()].getBuy()*1) {
										if (can.pack.getPackNull() > 0) {
											can.addMoney(-item[select_list.getSelectid()].getBuy()*1);
											can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
											can.addMessage("购买成功");
											itemnum = 1;
											isbuy = false;
										} else
											can.addMessage("背包空间不足");
									} else
										can.addMessage("金钱不足");
								}else{
									itemnum=1;
									isbuy=true;
								}
								
							}
							break;

						}
						
					}
					
				}else{

					// Dialog keys: left and right change by 1, down and up by 10, -7 cancels, -6
					// or -5 confirms.
					switch (k) {
					case -3:
						itemnum--;
						if (itemnum < 1) {
							itemnum = 1;
						}
					
						break;
					case -6:
					case -5:
						
						// isCanBuy posts its own message when it refuses, so nothing more is shown
						// here.
						if(!isCanBuy(itemnum))
							break;
						if(can.money >= item[select_list.getSelectid()].getBuy()*itemnum){
							if (can.pack.getPackNull() > 0) {
								can.addMoney(-item[select_list.getSelectid()].getBuy()*itemnum);
								// Items whose stack size is 1 are added one call per piece;
								// stackable items are added in one call with the whole quantity.
								if(item[select_list.getSelectid()].getOverlying_Num()==1){
									for(int a=0;a<itemnum;a++){
										can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
									}
								}else{
									can.pack.addItem(item[select_list.getSelectid()].getIndex(), itemnum);
								}
								
								can.addMessage("购买成功");
								itemnum = 1;
								isbuy = false;
							} else
								can.addMessage("背包空间不足");
						}else
							can.addMessage("金钱不足");
							
						break;
					case -4:
						itemnum++;
						// Quantity is capped at the item's stack size; with a cap of 20, itemnum
						// 15 plus 10 gives 25, which is cut back to 20.
						if (itemnum > item[select_list.getSelectid()].getOverlying_Num()) {
							itemnum = item[select_list.getSelectid()].getOverlying_Num();
						}
						break;
					case -7:
						itemnum = 1;
						isbuy = false;
						break;
					case -2:
						itemnum -= 10;
						if (itemnum < 1) {
							itemnum = 1;
						}
						break;
					case -1:
						itemnum += 10;
						if (itemnum > item[select_list.getSelectid()].getOverlying_Num()) {
							itemnum = item[select_list.getSelectid()].getOverlying_Num();
						}
						break;
					}
				}
			
			}
		}
	}
	/**
	 * Leaves list focus and the dialog, then reloads the tab in state_select; used when a tab
	 * title is touched while the list is focused.
	 */
	public void tempPointPress(){
		select_list.setFocus(false);
		Focusflag=false;
		itemnum=1;
		isbuy=false;
		if(shoptype==Equip){
			switch (state_select) {
			case 0:
				findpack(0);  //武器
				InitChangeState();
				break;

			case 1:
				findpack(5); //盔
				InitChangeState();
				break;
			case 2:
				findpack(1); //甲
				InitChangeState();
				break;
			case 3:
				findpack(4); //鞋
				InitChangeState();
				break;
			case 4:
				findpack(23); //周边
				InitChangeState();
				break;
			
			}
		}else if(shoptype==Other){
			switch (state_select) {
			case 0:
				findpack(22);
				InitChangeState();
				break;

			case 1:
				findpack(15); //任务
				InitChangeState();
				break;
			case 2:
				findpack(21); //材料
				InitChangeState();
				break;
			
			}
		}
	}
	/**
	 * Touch handler driven by touch state on `can` rather than parameters; each region test also
	 * requires can.s_touchPressed.
	 */
	public void pointerPressed() {
		if(!Focusflag){
			if(can.s_touchPressed&&
					can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, 
					TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
				canfree = true;
			}else if(can.s_touchPressed&&
					can.pointerInRect(TouchIndex.PACK_X, TouchIndex.PACK_Y, 
					TouchIndex.PACK_W, TouchIndex.PACK_H)){
				Focusflag = true;
				// Focus is handed to the list only when can.s_x is positive, though Focusflag is
				// set either way.
				if(select_list!=null&&can.s_x>0){
					select_list.setFocus(true);
					connectInfo(0);
				}
			}
			// Title hits only update state_select here; the reload switch below then rebuilds that
			// tab.
			if(shoptype==Equip){
				if(can.s_touchPressed&&
						can.pointerInRect(TouchIndex.PACK_TITLE_X, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)){
					if(state_select!=0){
						state_select = 0;
					}
				}else if (can.s_touchPressed&&
						can.pointerInRect(TouchIndex.PACK_TITLE_X2, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=1){
						state_select = 1;
					}
				}
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X3, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=2){
						state_select = 2;
					}
				}
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X4, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=3){
						state_select = 3;
					}
				}	
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X5, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=4){
						state_select = 4;
					}
				}
			}else if(shoptype==Other){
				if(can.s_touchPressed&&
						can.pointerInRect(TouchIndex.PACK_TITLE_4_X, TouchIndex.PACK_TITLE_4_Y, 
						TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
					if(state_select!=0){
						state_select = 0;
					}
				}else if (can.s_touchPressed&&
						can.pointerInRect(TouchIndex.PACK_TITLE_4_X2, TouchIndex.PACK_TITLE_4_Y, 
						TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)) {
					if(state_select!=1){
						state_select = 1;
					}
				}
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_4_X3, TouchIndex.PACK_TITLE_4_Y, 
						TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)) {
					if(state_select!=2){
						state_select = 2;
					}
				}
			}
			
			if(shoptype==Equip){
				switch (state_select) {
				
				case 0:
					findpack(0);  //武器
					InitChangeState();
					break;

				case 1:
					findpack(5); //盔
					InitChangeState();
					break;
				case 2:
					findpack(1); //甲
					InitChangeState();
					break;
				case 3:
					findpack(4); //鞋
					InitChangeState();
					break;
				case 4:
					findpack(23); //周边
					InitChangeState();
					break;
				
				}
			}else if(shoptype==Other){
				switch (state_select) {
				case 0:
					findpack(22);
					InitChangeState();
					break;

				case 1:
					findpack(15); //任务
					InitChangeState();
					break;
				case 2:
					findpack(21); //材料
					InitChangeState();
					break;
				
				}
			}
			
		}else{
			
			// In list mode a tab title hit also leaves the list through tempPointPress.
			if(shoptype==Equip){
				if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=0){
						state_select = 0;
					}
					tempPointPress();
				}else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X2, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=1){
						state_select = 1;
					}
					tempPointPress();
				}
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X3, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=2){
						state_select = 2;
					}
					tempPointPress();
				}
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X4, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=3){
						state_select = 3;
					}
					tempPointPress();
				}	
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_X5, TouchIndex.PACK_TITLE_Y, 
						TouchIndex.PACK_TITLE_W, TouchIndex.PACK_TITLE_H)) {
					if(state_select!=4){
						state_select = 4;
					}
					tempPointPress();
				}
			}else if(shoptype==Other){
				
				if(can.s_touchPressed&&
						can.pointerInRect(TouchIndex.PACK_TITLE_4_X, TouchIndex.PACK_TITLE_4_Y, 
						TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
					if(state_select!=0){
						state_select = 0;
					}
					tempPointPress();
				}else if (can.s_touchPressed&&
						can.pointerInRect(TouchIndex.PACK_TITLE_4_X2, TouchIndex.PACK_TITLE_4_Y, 
						TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)) {
					if(state_select!=1){
						state_select = 1;
					}
					tempPointPress();
				}
				else if (can.s_touchPressed&& 
						can.pointerInRect(TouchIndex.PACK_TITLE_4_X3, TouchIndex.PACK_TITLE_4_Y, 
						TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)) {
					if(state_select!=2){
						state_select = 2;
					}
					tempPointPress();
				}
			}
			
			// select_list survives tempPointPress, so the list handling below still runs during
			// the same press.
			if(select_list!=null){
				if(!isbuy){
					if (can.s_touchPressed&&
							can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, 
							TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
						select_list.setFocus(false);
						Focusflag = false;
					}
					else if (can.s_touchPressed&& 
							can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_UP_Y, 
							TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H)) {
						// The up button sends -1 only outside the first row, so touching it cannot
						// leave the list the way the key can.
						if(select_list.getSelectid()<0||select_list.getSelectid()>=select_List_Col)
							keyPressed(-1);
					}
					else if (can.s_touchPressed&& 
							can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_DOWN_Y, 
							TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H)) {
						
						keyPressed(-2);
					}	
					else if (can.s_touchPressed&& 
							can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y,
									TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
						// Same single-piece buy and dialog opening as the confirm key in
						// keyPressed.
						if(item!=null&&item.length>select_list.getSelectid()){
							if(shoptype==Equip){
								if (can.money >= item[select_list.getSelectid()].getBuy()*1) {
									if (can.pack.getPackNull() > 0) {
										can.addMoney(-item[select_list.getSelectid()].getBuy()*1);
										can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
										can.addMessage("购买成功");
										itemnum = 1;
										isbuy = false;
									} else
										can.addMessage("背包空间不足");
								} else
									can.addMessage("金钱不足");
							}else{
								itemnum=1;
								isbuy=true;
							}
							
						}
					}
					// The list handles the touch itself; the description is then refreshed when
					// can.s_x is positive and the selection is in range.
					select_list.pointerPressed();
					
					if(item!=null&&can.s_x>0&&item.length>select_list.getSelectid()){
						connectInfo(select_list.getSelectid());
					}
				}else{
					// Dialog touch: left and right arrows change by 1, right pad cancels, left pad
					// confirms with the same checks as the key path.
					if (can.s_touchPressed &&
							can.pointerInRect(TouchIndex.PACK_LEFT_X, TouchIndex.PACK_LEFT_Y, 
							TouchIndex.PACK_LEFT_W, TouchIndex.PACK_LEFT_H)) {
						itemnum--;
						if (itemnum < 1) {
							itemnum = 1;
						}
					}
					else if (can.s_touchPressed &&
							can.pointerInRect(TouchIndex.PACK_RIGHT_X, TouchIndex.PACK_LEFT_Y, 
							TouchIndex.PACK_LEFT_W, TouchIndex.PACK_LEFT_H)) {
						itemnum++;
						if (itemnum > item[select_list.getSelectid()].getOverlying_Num()) {
							itemnum = item[select_list.getSelectid()].getOverlying_Num();
						}
					}else if (can.s_touchPressed&&
							can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, 
							TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
						itemnum = 1;
						isbuy = false;
					}
					else if (can.s_touchPressed&& 
							can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y, 
							TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)) {
						if(isCanBuy(itemnum)){
							if(can.money >= item[select_list.getSelectid()].getBuy()*itemnum){
								if (can.pack.getPackNull() > 0) {
									can.addMoney(-item[select_list.getSelectid()].getBuy()*itemnum);
									if(item[select_list.getSelectid()].getOverlying_Num()==1){
										for(int a=0;a<itemnum;a++){
											can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
										}
									}else{
										can.pack.addItem(item[select_list.getSelectid()].getIndex(), itemnum);
									}
									
									can.addMessage("购买成功");
									itemnum = 1;
									isbuy = false;
								} else
									can.addMessage("背包空间不足");
							}else
								can.addMessage("金钱不足");
						}
					}
				}
			
			}
		}
	}
	/**
	 * Limits type 0xf items to one per player: refused when the pack already holds one, or when
	 * more than one is requested; every other type passes.
	 */
	public boolean isCanBuy(int itemNum){
		boolean isCan=true;
		// Reads the current selection, so callers must only call this while item is non-null and
		// the selection indexes it.
		switch (item[select_list.getSelectid()].getType()) {
		case 0xf:
			if(can.pack.haveItem(item[select_list.getSelectid()].getIndex())){
				can.addMessage("你已购买此道具");
				isCan=false;
				break;
			}else{
				if(itemNum>1){
					can.addMessage("你只能买一个");
					isCan=false;
					break;
				}
			}

		}
		return isCan;
	}
	/**
	 * Collects table entries of one type; 21 matches types 12 to 14, 22 matches 9 and 10, 23
	 * matches 2 and 3, and any other value must match exactly.
	 */
	public Item[] getTypeItem(int shopindex,int itemtype){
		int[] tempindex=new int[200];
		int tempnum=0;
		for(int i=0;i<whereshop;i++){
			if(itemtype==21){
				if(getItemType(getItemIndex(shopindex,i))==12||getItemType(getItemIndex(shopindex,i))==13||getItemType(getItemIndex(shopindex,i))==14){
					tempindex[tempnum]=getItemIndex(shopindex,i);
					tempnum++;
				}
			}else if(itemtype==22){
				if(getItemType(getItemIndex(shopindex,i))==9||getItemType(getItemIndex(shopindex,i))==10){
					tempindex[tempnum]=getItemIndex(shopindex,i);
					tempnum++;
				}
			}else if(itemtype==23){
				if(getItemType(getItemIndex(shopindex,i))==2||getItemType(getItemIndex(shopindex,i))==3){
					tempindex[tempnum]=getItemIndex(shopindex,i);
					tempnum++;
				}
			}else if(getItemType(getItemIndex(shopindex,i))==itemtype){
				tempindex[tempnum]=getItemIndex(shopindex,i);
				tempnum++;
			}
		}
		Item[] tempItem;
		// No match gives null, not an empty array, which is why every reader checks item for null.
		if(tempnum <= 0){
			tempItem = null;
		} else {
			tempItem = new Item[tempnum];
			for(int a = 0; a < tempnum; a++) {
				tempItem[a] = new Item(tempindex[a]);
			}
		}
		return tempItem;
	}
	public int getItemIndex(int shopindex,int i){
		// The table name is shopindex with its low 24 bits cleared, in hex; 0x2f000003 looks up
		// "2f000000", reading column 0 of row i.
		return can.getData(can.findData(Integer.toHexString(shopindex>>24<<24)), i, 0);
	}
	public int getItemType(int Itemindex){
		// Looks the item up in its own table, using the low 24 bits as the row and reading column
		// 2.
		return can.getData(Item.openItem(Itemindex), 0x00ffffff&Itemindex, 2);//读道具索引读出来其类型
	}


	public void keyReleased(int k) {
	}


	/**
	 * Touch input runs through the parameterless pointerPressed; these coordinate variants do
	 * nothing.
	 */
	public void pointerPressed(int x, int y) {
		
	}


	public void pointerReleased(int x, int y) {
		
	}


	/**
	 * Confirm callback from the list: Equip buys one piece, other types open the quantity dialog.
	 */
	public void keyok(List l) {
		if(l==select_list&&item!=null&&item.length>select_list.getSelectid()){
			if(shoptype==Equip){
				if (can.money >= item[select_list.getSelectid()].getBuy()*1) {
					if (can.pack.getPackNull() > 0) {
						can.addMoney(-item[select_list.getSelectid()].getBuy()*1);
						can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
						can.addMessage("购买成功");
						itemnum = 1;
						isbuy = false;
					} else
						can.addMessage("背包空间不足");
				} else
					can.addMessage("金钱不足");
			}else{
				itemnum=1;
				isbuy=true;
			}
			
		}
	}

	}
