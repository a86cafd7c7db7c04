/*
 * Runs a gold-priced shop screen in which the player spends can.gold on items listed in shop table
 * 56. The items are split into three tabs chosen by state_select, and findpack loads each tab's
 * items into a List. Focusflag switches between tab mode, where input moves between tabs, and list
 * mode, where input moves the cursor and buys. In list mode, isbuy adds a quantity step that
 * adjusts itemnum before the player confirms. Keyboard input (keyPressed), touch input
 * (pointerPressed) and the List's confirm callback (keyok) all follow the same purchase rules:
 * price from getGold, limits from isCanBuy, and at least one free pack slot. init must run before
 * paint, because drawing uses spx, spxbg and imgFont with no null checks.
 */
package valdeVex;

import javax.microedition.lcdui.Graphics;

import main.IPoint;
import main.ImgFont;
import main.Item;
import main.List;
import main.ScollString;
import main.SpriteX;
import main.TouchIndex;
import main.can;

import terry.BasicSprite;

/**
 * Acts as the List's callback target (IPoint), so the List can call keyok when an entry is
 * confirmed, and as a special shop that its owner drives through paint, input and free.
 */
public class GoldShop implements IPoint,ISpecialShop {
	private int kw = 25 ; 
	private int kh = 25 ; 
	private int list_item_height = 40;
	private List select_list;
	/**
	 * Action id of the looping selection-frame animation handed to the List as its cursor sprite.
	 */
	public final int SpxSelectFrame = 30 ;
	private ImgFont imgFont;
	public static final int Equip = 0 ;
	public static final int Other = 1 ;
	private int type ; 
	private BasicSprite b_frame_spx;
	private ScollString scollString;
	/**
	 * Items of the current tab, rebuilt by findpack. It is null when the tab has no items, so
	 * every use checks it first.
	 */
	private Item []item ; 
	private SpriteX spx ; 
	private SpriteX spxbg ; 
	private String strTip;
	/**
	 * Set by the right soft key (-7) or the right pad in tab mode. isCanFree reports it so the
	 * owner can close the shop.
	 */
	private boolean canfree ; 
	/**
	 * True while the quantity step is open. In that step, input changes itemnum instead of moving
	 * the list cursor.
	 */
	private boolean isbuy ; 
	/**
	 * Purchase quantity. It starts at 1, is kept at 1 or more, and is reset to 1 after each
	 * purchase or cancel.
	 */
	private int itemnum ;
	/**
	 * False means tab mode and true means list mode. It decides which branch keyPressed and
	 * pointerPressed take and whether the price and description are drawn.
	 */
	private boolean  Focusflag ; 
	// 双列列表的起始坐标和长宽
	private int select_List_x =  60;
	private int select_List_y =  170;
	private int select_Space = 20  ; 
	private int select_List_Row = 4 ;
	private int select_List_Col = 6 ; 
	/**
	 * Rectangle for the description text, read from collision box 1 of sprite action 66 during
	 * init.
	 */
	private int ScollString_x ; 
	private int ScollString_y ;
	private int ScollString_w ;
	private int ScollString_h ;
	// 常量
	private final int SpxBackground = 4 ;
	private final int SpxBack = 12 ;
	private final int SpxSelect = 13 ;
	private final int drugs = 0 ;
	private final int equip = 1 ;
	private final int material = 2 ;
	/**
	 * Current tab, from 0 to 2. Tab 0 loads item type 22, tab 1 loads 16 and tab 2 loads 21. Tab 1
	 * buys one item per confirm, and the other tabs open the quantity step.
	 */
	private int state_select ; 
	
	public GoldShop() {
		// Item sprites are loaded before init builds the List that draws the items.
		can.load_Item_Spx();
		init();
	}

	/**
	 * Builds the sprites, cursor frame, placeholder description, digit font and List in that
	 * order. findpack(22) runs only after the List exists, so the tab 0 items reach it through
	 * setItem. The shop then starts in tab mode with the list unfocused.
	 */
	public void init() {
		itemnum = 1 ;
		spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777224) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554451) + ".png"));
		spxbg = new SpriteX(can.loadSprCach(
				"/sprite/" + can.getName(16777234) + ".sprite"),
				can.loadImageCach("/pngL/" + can.getName(33554454)
						+ ".png"));

		// The cursor frame and description are created only when null, so a repeated init keeps
		// the existing ones, while spx, spxbg, imgFont and the List are rebuilt each time.
		if (b_frame_spx == null) {
			b_frame_spx = new BasicSprite(spx);
			b_frame_spx.setPlayCount(-1);
			b_frame_spx.setActionId(SpxSelectFrame);
		}
		if (scollString == null) {
			// Action 66 must be current for its collision box 1 to be read as the text rectangle.
			spx.setAction(66, true);
			ScollString_x = spx.getCollidesX(1) ;
			ScollString_y = spx.getCollidesY(1) ;
			ScollString_w = spx.getCollidesWidth(1) ;
			ScollString_h = spx.getCollidesHeight(1) ;
			scollString = new ScollString("初始化", 0xFFFFFF, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
			scollString.addString("初始化", 0);
		}
	
		// The glyph set holds only the ten digits and '%', in 12 by 16 cells, which is enough for
		// the gold, price and quantity numbers.
		imgFont = new ImgFont(("0123456789%").toCharArray(), 12, 16,"/pngL/" + can.getName(301989889)+".png");

		// item may still be null at this point. The findpack call below supplies the real
		// contents.
		select_list = new List(301989888,b_frame_spx, 1, select_List_x, select_List_y,
				select_Space, select_List_Row, select_List_Col,
				2, item,null, this);
		select_list.setAct(spx, 87, 3) ; 
		findpack(22);
		select_list.setFocus(false) ; 
	}

	/**
	 * Releases both cached sprites and drops every drawing object. paint must not run again until
	 * init has rebuilt them.
	 */
	public void free() {
		can.freeSprCach(spx, true);
		can.freeSprCach(spxbg, true);
		spx = null;
		spxbg = null;
		item = null;
		scollString = null;
		if (select_list != null) {
			select_list.free();
			select_list = null;
		}
		b_frame_spx = null;
		if (imgFont != null) {
			imgFont.clear();
			imgFont = null;
		}
	}

	public boolean isCanFree() {
		return canfree;
	}

	/**
	 * Resets the List's cursor state after its items change.
	 */
	public void InitChangeState() {
		if (select_list != null)
			select_list.initItem();
	}

	//背景绘制
	public void drawBackground(Graphics g) {
		spx.setAction(SpxBackground, true);
		spx.paint(g);
		spx.setAction(87, true) ;
		spxbg.setAction(6, true) ;
		spxbg.paint(g) ;
		g.setColor(0x0a3241);
		// The dark fill uses box 0 of action 87, so it has to come after setAction(87) and before
		// that action is painted.
		g.fillRect(spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0));
		spx.paint(g);
		spx.setAction(SpxBack, true);
		spx.setFrame(can.rightPressState);
		spx.setPosition(480,640);
		spx.paint(g);
		
		// The left (buy) button always shows in tab mode. In list mode it shows only when the
		// cursor is on a real item.
		if(!Focusflag){
			spx.setAction(SpxSelect, true) ;
			spx.setFrame(can.leftPressState) ; 
			spx.setPosition(0,640) ; 
			spx.paint(g) ;
		}else if(item != null && select_list != null){
			if(item.length > select_list.getSelectid()){
				spx.setAction(SpxSelect, true) ;
				spx.setFrame(can.leftPressState) ; 
				spx.setPosition(0,640) ; 
				spx.paint(g) ;
			}
		}
		
		spx.setPosition(0,0);
		spx.setAction(86, true) ;
		spx.setFrame(state_select) ; 
		spx.paint(g) ; 
		spx.setAction(87, true) ;
		// Centres the gold value using 6 pixels per digit. For example, 1234 in a 100-wide box 4
		// starts at x + (100 - 24) / 2 = x + 38.
		imgFont.drawYellowString(g, String.valueOf(can.gold),
				spx.getCollidesX(4) + (spx.getCollidesWidth(4) - (String
						.valueOf(can.gold).length() * 6)) / 2,
				spx.getCollidesY(4)+2, 4, 16);
		if(select_list != null){
			if(Focusflag){
				if(item != null && item.length > select_list.getSelectid()){
					// The price shown is the unit price times itemnum, so it follows the quantity
					// step live.
					imgFont.drawYellowString(g, String.valueOf(getGold(item[select_list.getSelectid()].getIndex()) * itemnum),spx
							.getCollidesX(2) , spx
							.getCollidesY(2) + 1, 4, 16);
				}
			}
		}
		
	}
	/**
	 * Draws and scrolls the description only when index is in range and is the current selection.
	 * Control advances the scrolling once per painted frame.
	 */
	public void drawInfo(Graphics g , int index){
		// 显示选中道具的描述
		if (select_list != null&& item != null) {
			if (index < item.length) {
				if (select_list.getSelectid() == index && item[index] != null) {
					if (scollString != null) {
						scollString.paint(g);
						scollString.Control();
					}
				}
			}
		}
	}
	//绘制部分
	public void paint(Graphics g) { 
		drawBackground(g);
		// 绘制选项
		if (select_list != null) {
			select_list.draw(g);
			// 若选项有光标焦点则显示选中项目的介绍
			if(Focusflag)
				drawInfo(g, select_list.getSelectid()) ;
			if(isbuy) {
				spx.setAction(0x46,true) ; 
				spx.setPosition(76, 287);
				spx.paint(g) ; 
				imgFont.drawYellowString(g,String.valueOf(itemnum),spx.getCollidesX(0)+(spx.getCollidesWidth(0) - (String.valueOf(itemnum).length() * 6)) / 2,spx.getCollidesY(0),4, 16);
				int x1 = spx.getCollidesX(1) ; 
				int x2 = spx.getCollidesX(2) ; 
				int y  = spx.getCollidesY(1) ;
				// The arrows go at collision boxes 1 and 2 of the popup and are skipped on tab 1,
				// which buys single items.
				if(state_select != 1) {
					spx.setAction(0x51, true) ; 
					spx.setPosition(x1, y) ; 
					spx.paint(g) ; 
					spx.setAction(0x52, true) ; 
					spx.setPosition(x2, y) ; 
					spx.paint(g) ; 
				}
				// The position is reset because drawBackground paints the background action
				// without setting a position first.
				spx.setPosition(0,0) ; 
			}
		}
	}

	/**
	 * Has no per-frame logic. The description scrolls from drawInfo instead.
	 */
	public void Control() {
		
	}

	/**
	 * Replaces item with a fresh copy of the matching entries from shop 56 and passes it to the
	 * List. When nothing matches, both item and the List's contents become null.
	 */
	public void findpack(int itemtype) { 
		Item tempitem[]= getTypeItem(56,itemtype);
		item = null ; 
		//复制商店中相应类型的道具
		if(tempitem!=null)
		{
			item=new Item[tempitem.length];
			for(int i=0;i<tempitem.length;i++)
			{
				item[i]=tempitem[i];
			}
			
		}
		if(select_list != null) { 
			select_list.setItem(item, null);
		}
	}
	
	/**
	 * Rewrites the description for item[index]. index is not bounds-checked here, so callers check
	 * it against item.length first. scollString.max is the number of lines held: 0 or 2 leads to a
	 * rebuild or a line change, and any other count leaves the text unchanged.
	 */
	public void connectInfo(int index) {
		if (item== null)
		{
			return;
		}
		else
		{
			if (item[index] == null)
			{
				return;
			}
			else
			{
				System.out.println("item.name="+item[index].getName()+"item.function1="+item[index].getFunction1());
			}
		}
		String ItemInfo = item[index].getConnectInfo();
		if (ItemInfo == null) {
			switch (scollString.max) {
			case 0:
				ItemInfo = item[index].getInfo();
				scollString = null;
				scollString = new ScollString(ItemInfo, 0x000000, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
				break;
			case 1:

				ItemInfo = item[index].getInfo();
				// With one line already held, that line is replaced in place rather than a new
				// ScollString being built.
				scollString.changeString(0, ItemInfo, 0xFFCC42);
				break;
			case 2:

				ItemInfo = item[index].getInfo();
				scollString = null;
				// A two-line text must be rebuilt to drop down to a single line.
				scollString = new ScollString(ItemInfo, 0xFFCC42, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
				break;
			default:
				break;
			}
		} else {
			switch (scollString.max) {
			case 0:
				scollString = null;
				scollString = new ScollString(ItemInfo, 0xffffff, ScollString_x, ScollString_y, ScollString_w, ScollString_h);

				ItemInfo = item[index].getInfo();
				scollString.addString(ItemInfo, 0xFFCC42);

				break;
			case 1:
				scollString.changeString(0, ItemInfo, 0xffffff);

				ItemInfo = item[index].getInfo();
				scollString.addString(ItemInfo, 0xFFCC42);

				break;
			case 2:
				scollString.changeString(0, ItemInfo, 0xffffff);

				ItemInfo = item[index].getInfo();
				// Two lines are already present, so both are replaced in place and nothing is
				// added.
				scollString.changeString(1, ItemInfo, 0xFFCC42);
				
				break;
			default:
				break;
			}
		}
	}
	
	public void keyPressed(int key) {
		// 数字键映射为方向键和确认键
		if (key == 50) {
			key = -1;
		} else if (key == 56) {
			key = -2;
		} else if (key == 52) {
			key = -3;
		} else if (key == 54) {
			key = -4;
		} else if (key == 53) {
			key = -5;
		}
		if(!Focusflag) {
			switch(key){
			// -3 and -4 move between tabs and are clamped to the range 0 to 2 rather than
			// wrapping.
			case -3:
				state_select -- ;
				if(state_select < 0)
					state_select = 0 ; 
				break ;
			case -4:
				state_select ++ ;
				if(state_select > 2)
					state_select = 2 ;
				break ;
			case -6:
			// -2 or -6 enters list mode and shows item 0's description. The switch below then
			// reloads the tab and resets the cursor, which keeps the cursor on item 0.
			case -2:
				Focusflag = true ;
				if(select_list != null) {
					select_list.setFocus(true) ;
					connectInfo(0);
				}
				break ;
			case -7:
				canfree = true ; 
				break ;
			}
			// Runs after every key in tab mode, even an unhandled one. The current tab is reloaded
			// and the cursor reset each time.
			switch(state_select){
			case 0:
				findpack(22);
				InitChangeState();
				break ;
			case 1:
				findpack(16);
				InitChangeState();
				break ;
			case 2:
				findpack(21);
				InitChangeState();
				break ;
			}
		}
		else {
			if (select_list != null) {
				if(!isbuy) {
					// Up from the first row, indices 0 to 5, leaves the list and returns to tab
					// mode. In any other row, up moves the cursor.
					if(key == -1 && 
							select_list.getSelectid() >= 0 && 
							select_list.getSelectid() < select_List_Col) {
						select_list.setFocus(false);
						if(select_list != null)
							select_list.initItem() ; 
						Focusflag = false ;
					}else {
						// The List moves the cursor first, so the description refreshed here and
						// the purchase below both use the new selection.
						select_list.Input(key) ;
						if(item != null)
							if(item.length > select_list.getSelectid())
								connectInfo(select_list.getSelectid());  
						switch(key) {
						case -7:
							select_list.setFocus(false);
							Focusflag = false ;
							break ; 
						case -6:
						case -5:
							if(item != null){
								if(item.length > select_list.getSelectid()){
									// Tab 1 charges the unit price and adds one item immediately
									// when the gold covers it and the pack has an empty slot. The
									// other tabs open the quantity step at 1.
									if(state_select == 1){
										if(can.gold >= getGold(item[select_list.getSelectid()].getIndex())){
											if(can.pack.getPackNull() > 0){
												
												can.addGold(-getGold(item[select_list.getSelectid()].getIndex()));
												can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
												can.addMessage("购买成功");
												itemnum = 1 ;
												isbuy = false;
											}else
												can.addMessage("背包空间不足");
										}
									}else {
										itemnum = 1 ;
										isbuy = true ;
									}
								}
							}break ; 
						}
					}
				}else {
					switch(key) {
					case -1:
						// Up adds 10 and is capped at the stack limit. For an item with function1
						// 32 under that limit, itemnum is set straight to allskillnum. For
						// example, with limit 99 and 1 allowance remaining, 1 becomes 11 and then
						// 1.
						itemnum +=10;
						if(itemnum>item[select_list.getSelectid()].getOverlying_Num()){
							itemnum = item[select_list.getSelectid()].getOverlying_Num() ;
						}
						else if(item[select_list.getSelectid()].getFunction1() == 32)
						{
							itemnum = allskillnum();
						}
						break ; 
					case -2:
						itemnum -= 10 ; 
						if(itemnum < 1)
							itemnum = 1 ; 
						break ; 
					// Right adds 1, and the function1 32 allowance also caps it. Left and down
					// subtract and never go below 1.
					case -4:
						itemnum ++ ;
						if(itemnum > item[select_list.getSelectid()].getOverlying_Num()){
							itemnum = item[select_list.getSelectid()].getOverlying_Num() ;
						}else if(item[select_list.getSelectid()].getFunction1() == 32){
							if(itemnum > allskillnum())
								itemnum = allskillnum();
						}
								break ; 
					case -3:
						itemnum -- ; 
						if(itemnum < 1)
							itemnum = 1 ; 
						break ; 
					case -7:
						itemnum = 1 ; 
						isbuy = false ; 
						break ; 
					case -6:
					case -5:
						// isCanBuy shows its own messages for function1 32, so the generic "cannot
						// buy again" message is shown only for other items.
						if(!isCanBuy(itemnum)){
							if(item[select_list.getSelectid()].getFunction1() != 32)
								can.addMessage("此道具不可再购买");
							break;
						}
							// Requires gold for the full quantity and at least one empty pack
							// slot. Items with a stack limit of 1 are added one call per unit, and
							// others are added as one stack of itemnum.
							if(can.gold >= getGold(item[select_list.getSelectid()].getIndex()) * itemnum){
								if(can.pack.getPackNull() > 0){
									can.addGold(-getGold(item[select_list.getSelectid()].getIndex()) * itemnum);
									if(item[select_list.getSelectid()].getOverlying_Num() == 1){
										for(int n = 0 ; n < itemnum ; n ++) {
											can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
										}
									}else{
										can.pack.addItem(item[select_list.getSelectid()].getIndex(), itemnum);
									}	
										can.addMessage("购买成功");
										itemnum = 1 ;
										isbuy = false;
								}else
									can.addMessage("背包空间不足");
							}
						break ; 
					}
					
				}
			}
		}
	}
	/**
	 * 检查选中道具能否按指定数量购买
	 */
	public boolean isCanBuy(int itemNum){
		// Gates the purchase by the selected item's function1. For 30, the purchase is refused
		// when can.DoubleExe is set or the pack already holds the item. For 32, roles with the
		// flag plus copies in the pack may total at most 4. Any other value passes.
		switch(item[select_list.getSelectid()].getFunction1()){
		case 30:
			if(can.DoubleExe || can.pack.haveItem(item[select_list.getSelectid()].getIndex())){
				return false;
			}
			return true;
			
		case 32:
			{
				int num = 0;
				for(int r=0;r<can.role_max;r++)
				{
					if(can.role[can.row[r]].isAddAllSkillForSellPointEdition())
					{
						num++;
					}
				}
				
				num = num + can.pack.havaItemNum(item[select_list.getSelectid()].getIndex());
				if(num >= 4){
					can.addMessage("此道具不可购买");
					return false;
				}
				
				// Example: 2 flagged roles and 1 copy in the pack give num 3. Asking for 2 gives
				// 5, which is over 4, so the message offers 4 - 3 = 1.
				if(itemNum+num > 4){
					can.addMessage("此道具仅可购买" + (4-num) + "个");
					return false;
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * Returns the remaining function1 32 allowance, which is 4 minus the flagged roles and pack
	 * copies. When the allowance is used up it returns 1 instead of 0, so itemnum stays at 1 or
	 * more, and isCanBuy rejects the purchase at confirmation.
	 */
	public int allskillnum()
	{
		int num = 0;
		for(int r=0;r<can.role_max;r++)
		{
			if(can.role[can.row[r]].isAddAllSkillForSellPointEdition())
			{
				num++;
			}
		}
		
		num = num + can.pack.havaItemNum(item[select_list.getSelectid()].getIndex());
		if(num >= 4){
			return 1;
		}
		
		return (4-num);
	}
	
	/**
	 * Scans the first 34 rows of the shop table and keeps item indices whose type matches the
	 * filter. Filter 21 keeps type 14, 22 keeps 9 or 10, 16 keeps 0 to 5, and any other value
	 * keeps an exact match. The 200-slot buffer is larger than the 34 rows scanned.
	 */
	public Item[] getTypeItem(int shopindex ,int itemtype) {
		int  tempindex[] = new int[200] ;
		int  tempnum = 0 ;
		Item tempItem [] ;
		int shopItemNum = 34;
		
		for(int i = 0 ; i < shopItemNum ; i ++)
		{
			
			if(itemtype == 21)
			{
				if(getItemType(getItemIndex(shopindex , i)) == 14)
				{
					tempindex[tempnum] = getItemIndex(shopindex , i) ; 
					tempnum ++ ;
				}
			}
			else if(itemtype == 22)
			{
				if(getItemType(getItemIndex(shopindex , i)) == 9 
						|| getItemType(getItemIndex(shopindex , i)) ==  10)
				{
					tempindex[tempnum] = getItemIndex(shopindex , i) ; 
					tempnum ++ ;
				}
			}
			else if(itemtype == 16)
			{
				if(getItemType(getItemIndex(shopindex , i)) == 0
						|| getItemType(getItemIndex(shopindex , i)) == 1
						|| getItemType(getItemIndex(shopindex , i)) == 2
						|| getItemType(getItemIndex(shopindex , i)) == 3
						|| getItemType(getItemIndex(shopindex , i)) == 4
						|| getItemType(getItemIndex(shopindex , i)) == 5
					   )
						{
							tempindex[tempnum] = getItemIndex(shopindex , i) ; 
							tempnum ++ ;
						}
			}else {
				if(getItemType(getItemIndex(shopindex , i)) == itemtype ) {
					tempindex[tempnum] = getItemIndex(shopindex , i) ; 
					tempnum ++ ;
				}
			}
		}
		// Returns null rather than an empty array, which findpack and every item check rely on.
		if(tempnum <= 0)
			return null ;
		else
			tempItem = new Item[tempnum] ;

		for(int i = 0 ; i < tempnum ; i ++) 
		{
			tempItem[i] = new Item(tempindex[i]);
		}
		return tempItem ;
	}

	/**
	 * Finds the table whose key is the hex string of shopindex shifted left 24 bits and reads
	 * column 0 of row index. For example, 56 << 24 gives the key "38000000".
	 */
	public int getItemIndex(int shopindex ,int index) 
	{
		int dindex = can.findData(Integer.toHexString(shopindex<<24)) ;
		return can.getData(dindex , index , 0);
	}

	/**
	 * The item's table comes from Item.openItem. Only the low 24 bits of the index select the row,
	 * and column 2 holds the type compared in getTypeItem.
	 */
	public int getItemType(int Itemindex)
	{
		int dbindex = Item.openItem(Itemindex);
		return can.getData(dbindex , Itemindex&0x00FFFFFF, 2);
	}
	/**
	 * Looks up the first 34 rows of the price table for a row whose column 0 equals the item index
	 * and returns column 1. An item with no row gets a price of 0.
	 */
	public int getGold(int index) {
		int gold = 0;
		int dindex = can.findData(Integer.toHexString(939524096)) ;
		for(int j=0 ; j<34 ; j++)
		{
			if(index == can.getData(dindex , j , 0)) {
				gold = can.getData(dindex , j , 1) ;
				break ;
			}
		}
		return gold ;
	}
	
	/**
	 * Returns from list mode to a clean tab mode: the cursor is reset, the quantity step closed,
	 * and the current tab reloaded. pointerPressed calls it after a tab tap.
	 */
	public void tempPointerPress(){
		select_list.setFocus(false);
		if(select_list != null)
			select_list.initItem() ; 
		Focusflag = false ;
		itemnum = 1 ;
		isbuy = false;
		switch(state_select){
		case 0:
			findpack(22);
			InitChangeState();
			break ;
		case 1:
			findpack(16);
			InitChangeState();
			break ;
		case 2:
			findpack(21);
			InitChangeState();
			break ;
		}
	}
	
	public void pointerPressed() {
		// In tab mode a tap can enter the list, pick a tab or close the shop. The tab is reloaded
		// after every tap, as in keyPressed.
		if(!Focusflag){
			if(can.s_touchPressed){
				if (can.pointerInRect(TouchIndex.PACK_X, TouchIndex.PACK_Y, TouchIndex.PACK_W, TouchIndex.PACK_H)){
					Focusflag = true ;
					if(select_list != null) {
						select_list.setFocus(true) ;
						connectInfo(0);
					}
				}
			}
			
			if(can.s_touchPressed){
				if(can.pointerInRect(TouchIndex.PACK_TITLE_4_X, TouchIndex.PACK_TITLE_4_Y, TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
					if(state_select != 0){
						state_select = 0 ; 
					}
				}else if(can.s_touchPressed){
					if(can.pointerInRect(TouchIndex.PACK_TITLE_4_X2, TouchIndex.PACK_TITLE_4_Y, TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
						if(state_select != 1){
							state_select = 1 ; 
						}
					}else if(can.s_touchPressed){
						if(can.pointerInRect(TouchIndex.PACK_TITLE_4_X3, TouchIndex.PACK_TITLE_4_Y, TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
							if(state_select != 2){
								state_select = 2 ; 
							}
						}
					}
				}
			}
			
			if(can.s_touchPressed){
				if (can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
					canfree = true;
				}
			}
			
			switch(state_select){
			case 0:
				findpack(22);
				InitChangeState();
				break ;
			case 1:
				findpack(16);
				InitChangeState();
				break ;
			case 2:
				findpack(21);
				InitChangeState();
				break ;
			}
			
			
		}else {
			if (select_list != null) {
				if(!isbuy) {
					// In list mode, tapping a different tab resets through tempPointerPress and
					// returns at once, so the same tap is not also read as a list or buy press.
					if(can.s_touchPressed){
						if(can.pointerInRect(TouchIndex.PACK_TITLE_4_X, TouchIndex.PACK_TITLE_4_Y, TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
							if(state_select != 0){
								state_select = 0 ; 
								tempPointerPress();
								return ; 
							}
						}else if(can.s_touchPressed){
							if(can.pointerInRect(TouchIndex.PACK_TITLE_4_X2, TouchIndex.PACK_TITLE_4_Y, TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
								if(state_select != 1){
									state_select = 1 ; 
									tempPointerPress();
									return ; 
								}
							}else if(can.s_touchPressed){
								if(can.pointerInRect(TouchIndex.PACK_TITLE_4_X3, TouchIndex.PACK_TITLE_4_Y, TouchIndex.PACK_TITLE_4_W, TouchIndex.PACK_TITLE_4_H)){
									if(state_select != 2){
										state_select = 2 ; 
										tempPointerPress();
										return ; 
									}
								}
							}
						}
					}
					
					if(can.s_touchPressed)
					{
						if(can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_UP_Y, TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H))
						{
							// 光标已在首行时不处理
							if(select_list.getSelectid() < 0 || select_list.getSelectid() >= select_List_Col) 
								keyPressed(-1);
						}
						else if(can.s_touchPressed)
						{
							// The down button shares the up button's x, width and height and
							// differs only in y.
							if(can.pointerInRect(TouchIndex.PACK_UP_X, TouchIndex.PACK_DOWN_Y, TouchIndex.PACK_UP_W, TouchIndex.PACK_UP_H))
								keyPressed(-2);
						}
					}
					
					// The List reads the tap first, so the description and the buy below use the
					// cursor it sets.
					select_list.pointerPressed();
					if(item != null)
						if(can.s_touchPressed)
							if(item.length > select_list.getSelectid())
								connectInfo(select_list.getSelectid());  
					
					if(can.s_touchPressed){
						if (can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
							select_list.setFocus(false);
							Focusflag = false ;
						}
					}
						
					if (can.s_touchPressed){
						if (can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)){
							if(item != null){
								if(item.length > select_list.getSelectid()){
									// Same rule as the keyboard purchase. This path also reports
									// gold that falls short and turns on the smsBuy prompt.
									if(state_select == 1){
										if(can.gold >= getGold(item[select_list.getSelectid()].getIndex())){
											if(can.pack.getPackNull() > 0){
												can.addGold(-getGold(item[select_list.getSelectid()].getIndex()));
												can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
												can.addMessage("购买成功");
												itemnum = 1 ;
												isbuy = false;
											}else
												can.addMessage("背包空间不足");
										}else{
											can.addMessage("元宝不足");
											can.smsBuy.setShowSms(true , 10);
										}
									}else {
										itemnum = 1 ;
										isbuy = true ;
									}
								}
							}
						}
					}
				}else {
					if(can.s_touchPressed){
						if(can.pointerInRect(TouchIndex.PACK_LEFT_X, TouchIndex.PACK_LEFT_Y, TouchIndex.PACK_LEFT_W, TouchIndex.PACK_LEFT_H)){
							itemnum -- ; 
							if(itemnum < 1)
								itemnum = 1 ; 
						}else if(can.s_touchPressed){
							if(can.pointerInRect(TouchIndex.PACK_RIGHT_X, TouchIndex.PACK_LEFT_Y, TouchIndex.PACK_LEFT_W, TouchIndex.PACK_LEFT_H)){
								itemnum ++ ;
								// Only the stack limit caps the touch increment. isCanBuy still
								// checks the total when the purchase is confirmed.
								if(itemnum > item[select_list.getSelectid()].getOverlying_Num()){
									itemnum = item[select_list.getSelectid()].getOverlying_Num() ;
								}
							}else if(can.s_touchPressed){
								if (can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)){
									itemnum = 1 ; 
									isbuy = false ; 
								}else if(can.s_touchPressed){
									if (can.pointerInRect(TouchIndex.KEY_LEFTPAD_X, TouchIndex.KEY_LEFTPAD_Y, TouchIndex.KEY_LEFTPAD_W, TouchIndex.KEY_LEFTPAD_H)){
										if(!isCanBuy(itemnum))
										{
											if(item[select_list.getSelectid()].getFunction1() != 32)
											{
												can.addMessage("此道具不可再购买");
											}
										}
										else if(can.gold >= getGold(item[select_list.getSelectid()].getIndex()) * itemnum){
											if(can.pack.getPackNull() > 0){
												can.addGold(-getGold(item[select_list.getSelectid()].getIndex()) * itemnum);
												if(item[select_list.getSelectid()].getOverlying_Num() == 1)
												{
													for(int n = 0 ; n < itemnum ; n ++) 
													{
														can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
													}
												}else{
													can.pack.addItem(item[select_list.getSelectid()].getIndex(), itemnum);
												}
												can.addMessage("购买成功");
												itemnum = 1 ;
												isbuy = false;
											}else
												can.addMessage("背包空间不足");
										}else{
											can.addMessage("元宝不足");
											can.smsBuy.setShowSms(true , 10);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Called back by the List when an entry is confirmed. It applies the same rules as the fire
	 * key: tab 1 buys one item at once, other tabs open the quantity step, and a second confirm
	 * buys itemnum after the isCanBuy, gold and pack-space checks. A shortage of gold shows the
	 * message and turns on the smsBuy prompt.
	 */
	public void keyok(List list) {
		if(list == select_list) {
			if(!isbuy) {
				if(item != null)
					if(item.length > select_list.getSelectid()){
						if(state_select == 1){
							if(can.gold >= getGold(item[select_list.getSelectid()].getIndex())){
								if(can.pack.getPackNull() > 0){
									
									can.addGold(-getGold(item[select_list.getSelectid()].getIndex()));
									can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
									can.addMessage("购买成功");
									itemnum = 1 ;
									isbuy = false;
								}else
									can.addMessage("背包空间不足");
							}else
								{
									can.addMessage("元宝不足");
									can.smsBuy.setShowSms(true , 10);
								}
						}else {
							itemnum = 1 ;
							isbuy = true ;
						}
					}
			}else{
				if(!isCanBuy(itemnum))
				{
					if(item[select_list.getSelectid()].getFunction1() != 32)
					{
						can.addMessage("此道具不可再购买");
					}
					return;
				}
				if(can.gold >= getGold(item[select_list.getSelectid()].getIndex()) * itemnum){
					if(can.pack.getPackNull() > 0){
						can.addGold(-getGold(item[select_list.getSelectid()].getIndex()) * itemnum);
						if(item[select_list.getSelectid()].getOverlying_Num() == 1)
						{
							for(int n = 0 ; n < itemnum ; n ++) 
							{
								can.pack.addItem(item[select_list.getSelectid()].getIndex(), 1);
							}
						}else{
							can.pack.addItem(item[select_list.getSelectid()].getIndex(), itemnum);
						}
						can.addMessage("购买成功");
						itemnum = 1 ;
						isbuy = false;
					}else
						can.addMessage("背包空间不足");
				}else{
					can.addMessage("元宝不足");
					can.smsBuy.setShowSms(true , 10);
				}
			}
		}
	}
}
