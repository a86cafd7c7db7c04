/*
 * A scrollable selection widget that lays items out top to bottom, left to right or as a grid, and
 * tracks a selected index and a scroll offset. Each constructor picks a layout `mode` and a
 * `PaintMode`: skill names with costs (0), a partly revealed image strip (1), one sprite action
 * per slot (2) or plain strings (3). `draw` positions the slots and hands each to `drawItem` or
 * `drawTableItem`/`drawTitle`, then recomputes `tempSelectid`, so highlighting always uses the
 * value left by the previous `draw`. `Input` moves `selectid` and `num_page` from key codes, and
 * `pointerPressed` turns a touch into an index and either replays those key steps or calls
 * `p.keyok` when the touched item is already selected. In grid mode, `setItem` and `initScroll`
 * must run after the item array changes, so the row count and selection are worked out again.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import terry.BasicSprite;

public class List {
	private int selectid            ;//简单列表用记录选择的位置
	private int tempSelectid        ;//表格用记录选择的位置
	private int select_row          ;//表格用记录选择的行
	private int select_col          ;//表格用记录选择的列
	private int total_row           ;//表格用记录总行
	private int total_col           ;//表格用记录总列
	private int num_screen          ;//显示到屏幕上的项数
	/**
	 * Holds the index of the first visible item, or the first visible row in grid mode, rather
	 * than a page count.
	 */
	private int num_page            ;//处在第几页
	private Item []item	            ;//记录物品或装备列表
	private int [] itemnum          ;//记录物品数量
	private int item_width          ;//表格宽度
	private int item_height         ;//表格高度
	private int item_space          ;//表格间距
	private int List_x              ;//表格左上角X坐标
	private int List_y              ;//表格左上角Y坐标
	private int List_width          ;
	private int List_height         ;
	/**
	 * Thumb height subtracted from the track so the thumb stays inside it: y = trackY +
	 * (trackHeight - 14) * selected / last.
	 */
	private int scoll_kh       = 14;
	/**
	 * Height of all visible rows minus one trailing gap; eve_height and eve_loss are its quotient
	 * and remainder over total_item.
	 */
	private int scroll_height       ;
	private int eve_height          ;
	private int eve_loss            ;
	private boolean focus           ;//焦点
	private BasicSprite b_frame_spx ;//表格选中效果
	private int fspx_x              ;//记录当前的坐标
	private int fspx_y              ;
	/**
	 * Visible grid size; total_row counts every row the items need and can exceed table_row.
	 */
	private int table_row           ;
	private int table_col           ;
	private int mode                ;//模式
	private int fontColor           ;
	private IPoint    p           ;//点击
	private Image BGImage         ;//表格背景
	private Image BGStringImage   ;//表格背景
	private Image sBGImage        ;//选中效果
	/**
	 * 0 skill text, 1 image strip, 2 sprite per slot, 3 plain strings; set by the constructors,
	 * and the first constructor leaves it at 0.
	 */
	private int PaintMode           ;//绘图方法
	private boolean isScroll        ;//滚动
	private int total_item          ;//总项数
	private SpriteX spx             ;
	private int []SpxAction         ;
	private String [] item_name     ;
	private Skill [] skill          ;//记录技能列表
	private int font_num_w    = 10  ;//数字宽
	private int font_num_h    = 14  ;//数字高
	/**
	 * Sprite action and collision-box index that place the grid's scroll thumb, supplied by
	 * setAct.
	 */
	private int act; 
	private int act_index;
	ImgFont imgfont                 ;
	public static final int UPRIGHT_MODE         = 0   ;//从上到下
	public static final int HORIZONTAL_NODE      = 1   ;//从左到右
	public static final int TABLE_MODE           = 2   ;//列表

	/**
	 * Loads the slot background and selected images through the cache; each slot's size comes from
	 * the background image, so every slot is the same size.
	 */
	public List(int BGImage,int sBGImage,int List_x,
			int List_y,int space,int num_screen,
			int mode){

		this.mode  = mode;
		this.BGImage        =
			can.loadImageCach( "/pngL/"+can.getName(BGImage)+".png" );
		this.sBGImage       = 
			can.loadImageCach( "/pngL/"+can.getName(sBGImage)+".png" );
		this.List_x              = List_x;
		this.List_y              = List_y;
		this.item_space              = space;
		this.num_screen         = num_screen;
		item_width           = this.BGImage.getWidth();
		item_height          = this.BGImage.getHeight();
	}

	/**
	 * Grid constructor: the frame sprite is set to action 30, and initScroll works out total_row
	 * and scrolling from the item count before the digit font for stack counts is built.
	 */
	public List(int BGImage,BasicSprite b_frame_spx,
			int TitleImage,
			int List_x,int List_y,int space,int row,
			int col,int mode,Item []item,int []itemnum,IPoint p){
		this.p         = p;
		this.BGImage   = can.loadImageCach( "/pngL/"+can.getName(BGImage)+".png" );
		this.b_frame_spx = b_frame_spx;
		this.b_frame_spx.setActionId( 30 );
		this.List_x          = List_x;
		this.List_y          = List_y;

		item_space          = space ;
		table_row        = row   ;
		table_col        = col   ;
		this.mode          = mode  ;
		this.item            = item  ;
		this.itemnum         = itemnum;
		num_page             = 0     ;
		focus                = true  ;
		item_width       = this.BGImage.getWidth();
		item_height      = this.BGImage.getHeight();
		initScroll();

		imgfont = new ImgFont( "0123456789".toCharArray(),
				font_num_w,font_num_h,
				"/pngL/"+can.getName( 301989893 ) + ".png" );

	}

	/**
	 * Skill list: each row is one font line tall, and num_screen is however many rows fit, e.g.
	 * List_height 100, font 20, space 5 gives 4 rows when there are more than 4 skills. With a
	 * null array nothing is laid out.
	 */
	public List(SpriteX spx,int List_x,int List_y,
			int List_width,int list_height,int space,int num_screen,
			Skill []skill,int fontColor,int mode,IPoint p){

		this.p = p;
		this.skill = skill;
		this.mode = mode;
		PaintMode = 0;

		if( this.skill != null ){
			this.List_x = List_x;
			this.List_y = List_y;
			item_space = space;
			item_height = can.getFontHeight();
			item_name = new String[skill.length];
			for( int i = 0; i < skill.length; i++ ){
				item_name[i] = skill[i].getName();
			}
			this.List_width = List_width;
			this.List_height = list_height;
			total_item = item_name.length;
			if( total_item > this.List_height/(item_height + item_space) ){
				this.num_screen = this.List_height/(item_height + item_space);
							
			} else {
				this.num_screen = total_item;	
			}
			this.fontColor = fontColor;
			this.spx = spx;
		}
	}
	
	/**
	 * Plain string list using the same fit rule as the skill list; with a null array no size or
	 * position is set.
	 */
	public List(SpriteX spx,int List_x,int List_y,
			int List_width,int list_height,int space,
			String []item_name,int mode,IPoint p){

		this.p = p;
		this.item_name = item_name;
		this.mode = mode;
		PaintMode = 3;

		if( this.item_name != null ){
			this.List_x = List_x;
			this.List_y = List_y;
			item_space = space;
			item_height = can.getFontHeight();
			this.List_width = List_width;
			this.List_height = list_height;
			total_item = item_name.length;
			if( total_item > this.List_height/(item_height + item_space) ){
				num_screen = List_height/(item_height + item_space);
							
			} else {
				num_screen = total_item;	
			}
			this.spx = spx;
		}
	}	

	/**
	 * Sprite-button list: slot sizes are passed in, and SpxAction[i] picks the sprite action drawn
	 * in slot i.
	 */
	public List(SpriteX spx,int []SpxAction,
			int List_x,int List_y,int item_width,int item_height,int item_space,int num_screen,
			int total_item,int mode,IPoint p){

		this.p = p;
		this.SpxAction = SpxAction;
		this.spx = spx;
		this.List_x = List_x;
		this.List_y = List_y;
		this.item_width = item_width;
		this.item_height = item_height;
		this.item_space = item_space;
		this.num_screen = num_screen;
		this.total_item = total_item;
		this.mode = mode;

		PaintMode = 2;
	}


	/**
	 * Image-strip list: when items outnumber visible slots, the scroll track height is worked out,
	 * e.g. height 30, space 4, 3 slots gives 34*3-4 = 98.
	 */
	public List(int BGImage,int sBGImage,int List_x,
			int List_y,int space,int num_screen,
			int BGStringImage,int total_item,int mode,IPoint p){

		this(BGImage, sBGImage, List_x, List_y, space, num_screen, mode);

		this.p = p;
		this.total_item = total_item;
		this.BGStringImage  = can.loadImageCach(
				"/pngL/"+can.getName(BGStringImage)+".png" );
		PaintMode = 1;
		if( this.total_item > this.num_screen ){
			isScroll=true;//滚动
			scroll_height = (item_height+item_space)*this.num_screen - item_space;
			eve_height = scroll_height/this.total_item;
			eve_loss   = scroll_height%this.total_item;
		}

	}

	/**
	 * Needs table_col to be nonzero. Example: 14 items in a 3x4 grid gives total_row 3+1 = 4,
	 * scrolling on, and num_page capped at 4-3 = 1; 10 items fit, so total_row stays 3.
	 */
	public void initScroll(){
		if(item==null){
			total_item=0;
		}else{
			total_item=item.length;
		}
		if(total_item>table_row*table_col){
			if(total_item % table_col == 0){
				total_row = total_item/table_col;
			}else{
				total_row = total_item/table_col + 1;
			}
			isScroll=true;//滚动
			scroll_height = (item_height+item_space)*table_row - item_space;
			eve_height = scroll_height/this.total_item;
			eve_loss   = scroll_height%this.total_item;
			if( num_page > total_row-table_row ){
				num_page = total_row-table_row;
			}
			// Moves the selection up to the last row and keeps its column.
			if( select_row > total_row-1 ){
				select_row = total_row-1;
				selectid = select_row*table_col+select_col;
			}
		}else{
			// Without scrolling, a selection past the last cell moves to the bottom-right cell and
			// the view returns to the top.
			if(selectid>=table_row*table_col){
				selectid = table_row*table_col-1;
				select_col = table_col-1;
				select_row = table_row-1;
				num_page  = 0        ;
			}
			total_row        = table_row;
			isScroll = false;
		}
	}

	/**
	 * Drops references; the strip image is released only in PaintMode 1 and the background only in
	 * grid mode.
	 */
	public void free(){
		spx = null;
		item_name = null;
		SpxAction = null;
		b_frame_spx = null;
		item         = null;
		itemnum       = null;
		skill = null;
		if( PaintMode == 1 )
			can.freeImageCach(BGStringImage, true);
		if(mode==2){
			can.freeImageCach( BGImage, true );
		}
		
		
	}

	/**
	 * Only draw updates tempSelectid and the fspx point, so callers that read them must draw
	 * first.
	 */
	public void draw(Graphics g){
		if( mode == UPRIGHT_MODE ){
			for( int i = 0; i < num_screen; i++ ){
				drawItem(g,i,List_x,List_y+(item_height+item_space)*i );
			}
			fspx_x = List_x;
			// Once scrolled, the frame point sits on the selected row, counted from the first
			// visible row.
			if( num_page > 0 ){
				fspx_y = List_y+((selectid-num_page)*(item_height+item_space));
			}else{
				fspx_y = List_y+(selectid*(item_height+item_space));
			}

		} else if( mode == HORIZONTAL_NODE ){
			for( int i = 0; i < num_screen; i++ ){
				drawItem(g, i, List_x + (item_width + item_space) * i, List_y);
			}
		} else if( mode == TABLE_MODE ){
			for( int i = 0; i < table_row; i++ ){
				for( int j = 0; j < table_col; j++ ){
					// Cell index = (first visible row + i) * columns + j, e.g. num_page 1, 4
					// columns, cell (0,2) gives item 6.
					drawTableItem(g,
							(num_page+i)*table_col+j,
							List_x+( (item_width+item_space)*j),
							List_y+( (item_height+item_space)*i)
					);
				}
			}

			if( focus ){
				// The frame is drawn only when the selected cell is the visible slot that the
				// previous draw recorded.
				if(tempSelectid == (select_row-num_page)*table_col+select_col){
					int offsetx = 8;
					// fspx marks the frame's bottom-right corner, while the sprite itself is
					// placed 8 pixels up and left of the cell.
					fspx_x = List_x+( (item_width+item_space)*select_col)-offsetx + item_width ;
					fspx_y = List_y+( (item_height+item_space)*(select_row-num_page))-offsetx + item_height;
					b_frame_spx.setXY( List_x+((item_width+item_space)*select_col)-offsetx  , 
							List_y+((item_height+item_space)*(select_row-num_page))-offsetx  );
					b_frame_spx.draw( g );
				}

				// A single row is skipped because the thumb formula divides by total_row - 1.
				if(spx != null && total_row > 1){
					spx.setAction( act, true );
					spx.setPosition(
							spx.getCollidesX( act_index )-4,
							spx.getCollidesY( act_index )+(spx.getCollidesHeight( act_index )-scoll_kh)*select_row/(total_row-1) );
					spx.setAction( 60, true );
					spx.paint( g );
					spx.setPosition( 0,0 );
				}

				// The name label appears only when the selected cell holds a real item.
				if( select_row*table_col+select_col < total_item && item != null )
					drawTitle(g,
							select_row*table_col+select_col,
							List_x+( (item_width+item_space)*select_col),
							List_y+( (item_height+item_space)*(select_row-num_page))
					);
			}

		}

		// Turns the item index into a visible slot, e.g. selectid 9, 4 columns, num_page 1 gives
		// slot 5; in lists, selectid 7 with num_page 3 gives slot 3.
		if(mode == TABLE_MODE){
			tempSelectid = selectid - num_page*table_col;
		}else{
			tempSelectid = selectid - num_page;
		}
	}

	/**
	 * Advances the frame animation only on ticks when draw would show the frame.
	 */
	public void Control(){
		if( mode == TABLE_MODE && focus ){
			if(tempSelectid == (select_row-num_page)*table_col+select_col)
				b_frame_spx.playAction();
		}
		
	}

	public void drawTableItem(Graphics g,int i,int x,int y){
		// Slots past the last item get only the background; a real item gets it only when its icon
		// background id is -1.
		if( i < total_item && item != null ){
			if( item[i].getIconBgId() == -1 ){
				g.drawImage( BGImage, x, y, 20 );
			}

			item[i].paint( g, x, y );

			if( itemnum != null ){
				// Counts above 9 are moved one digit width further left so the two digits end at
				// the same right edge.
				if( itemnum[i] > 9 )
					imgfont.drawYellowString( g,
							String.valueOf( itemnum[i] ),
							x + item_width - font_num_w*2 - 1,
							y + item_height - font_num_h - 1,
							16, 4 );
				else
					imgfont.drawYellowString( g,
							String.valueOf( itemnum[i] ),
							x + item_width - font_num_w - 1,
							y + item_height - font_num_h - 1,
							16, 4 );
			}
		} else {
			g.drawImage( BGImage, x, y, 20 );
		}
	}//end drawTableItem


	public void drawTitle(Graphics g,int i,int x,int y){
		// A name that would pass x=480 is right-aligned to end at the cell's right edge; otherwise
		// it starts there. Both cases paint a black backing box first.
		if( item_width + x + can.bigFont.stringWidth( item[i].getName() ) > 480 ){
			g.setColor( 0 );
			g.fillRect( item_width + x - can.bigFont.stringWidth( item[i].getName() ),
					item_height + y,
					can.bigFont.stringWidth( item[i].getName() ),
					can.bigFont.getHeight() );
			// Items with a refine number above 0 are labelled in yellow, all others in white.
			if( item[i].getEquipRefineNum() > 0 )
				g.setColor( 0xe3eb00 );
			else
				g.setColor( 0xffffff );
			g.drawString( item[i].getName(),
					item_width + x - can.bigFont.stringWidth( item[i].getName() ),
					item_height + y, 0 );
		} else {
			g.setColor( 0 );
			g.fillRect( item_width + x,
					item_height + y,
					can.bigFont.stringWidth( item[i].getName() ),
					can.bigFont.getHeight() );
			if( item[i].getEquipRefineNum() > 0 )
				g.setColor( 0xe3eb00 );
			else
				g.setColor( 0xffffff );
			g.drawString( item[i].getName(), item_width + x, item_height + y, 0 );
		}
	}

	public void drawItem(Graphics g, int i, int x, int y){
		// Every paint mode except sprite buttons marks the selected focused slot with a filled bar
		// one font line tall.
		if( PaintMode != 2 ){
			if( i == tempSelectid && focus ){
				g.setColor( 0xffcc42 );
				g.fillRect( x, y, List_width, can.getFontHeight() );
			}
		}

		if( PaintMode == 0 && item_name != null ){
			//set font's color
				if( i == tempSelectid && focus ){
					g.setColor(0x0a3241);
				}else{
					g.setColor( fontColor );
				}
			if( mode == 0 ){
				g.drawString( item_name[num_page+i], x, y, 0 );
				// The cost is right-aligned, leaving one glyph width free for the unit label that
				// consume types 1, 3 and 4 add.
				g.drawString( String.valueOf(skill[num_page+i].getConsumeValue()),
								  List_width+x-can.bigFont.stringWidth(String.valueOf(skill[num_page+i].getConsumeValue()))-can.bigFont.stringWidth("神"), y, 0);
				if(skill[num_page+i].getConsumeType() == 1){
					g.drawString( "神", List_width+ x - can.bigFont.stringWidth("神"), y, 0);
				}else if(skill[num_page+i].getConsumeType() == 3){
					g.drawString( "气", List_width+ x - can.bigFont.stringWidth("气"), y, 0);
				}else if(skill[num_page+i].getConsumeType() == 4){
					g.drawString( "钱", List_width+ x - can.bigFont.stringWidth("钱"), y, 0);
				}
			} else if( mode == HORIZONTAL_NODE ){
				// Horizontal layout stacks the characters vertically, centred within the slot.
				char [] str= item_name[num_page+i].toCharArray();
				for( int j = 0; j <= str.length-1; j++ ){
					g.drawString( str[j]+"",
							(item_width-can.bigFont.charWidth('一'))/2+x,
							(item_height-can.bigFont.getHeight()*str.length)/2+y+can.bigFont.getHeight()*j,
							0 );

				}
			}
			// The thumb is drawn on each drawItem call, at offset (height-14)*selectid/(total-1);
			// e.g. box height 114, 6 items, selectid 5 gives 100.
			if( total_item > 1 ){
				spx.setAction(41,true);
				spx.setPosition( spx.getCollidesX(10)-2, spx.getCollidesY(10)+(spx.getCollidesHeight(10)-scoll_kh)*selectid/(total_item-1) );
				spx.setAction( 60, true );
				spx.paint( g );
				spx.setPosition( 0,0 );
			}
		} else if( PaintMode == 1 ){

			if( mode == 0 ){
				// Shows the top (num_page+i)/total_item part of the strip, e.g. 5 items, 50-pixel
				// image, slot 2 at page 0 shows 20 rows; mode 1 cuts the width instead.
				g.drawRegion( BGStringImage,
						0, 0,
						BGStringImage.getWidth(),
						((num_page+i)*BGStringImage.getHeight())/total_item,
						0,
						x + (item_width - BGStringImage.getWidth() )/2,
						y + (item_height - BGStringImage.getHeight() )/2,
						0 );
			}else if( mode == 1 ){
				g.drawRegion( BGStringImage,
						0, 0,
						((num_page+i)*BGStringImage.getWidth())/total_item,
						BGStringImage.getHeight(),
						0,
						x + (item_width - BGStringImage.getWidth() )/2,
						y + (item_height - BGStringImage.getHeight() )/2,
						0 );
			}
		} else if( PaintMode == 2 ){
			// Sprite frame 0 is idle, 1 is selected with focus and 2 is selected without focus.
			if( mode == 0 ){
				spx.setAction( SpxAction[i] ,true );
				if( i == tempSelectid ){
					if(!focus){
						spx.setFrame(2);
					}else{
						spx.setFrame(1);
					}
				}else{
					spx.setFrame(0);
				}
				spx.setPosition(x,y);
				spx.paint(g);
				spx.setPosition(0,0);
			} else if( mode == 1 ){
				spx.setAction( SpxAction[i] ,true );
				spx.setPosition(x,y);
				if( i == tempSelectid ){
					if(!focus){
						spx.setFrame(2);
					}else{
						spx.setFrame(1);
					}
				}else{
					spx.setFrame(0);
				}
				spx.paint(g);
				spx.setPosition(0,0);
			}
		} else if( PaintMode == 3 ){
			if( i == tempSelectid && focus ){
				g.setColor(0x0a3241);
			}else{
				g.setColor( 0xffffff );
			}
			if( mode == 0 ){
				g.drawString( item_name[num_page+i], x, y, 0 );
			}else if( mode == 1 ){
				char [] str= item_name[num_page+i].toCharArray();
				for( int j = 0; j <= str.length-1; j++ ){
					g.drawString( str[j]+"",
							(item_width-can.bigFont.charWidth('一'))/2+x,
							(item_height-can.bigFont.getHeight()*str.length)/2+y+can.bigFont.getHeight()*j,
							0 );

				}
			}
			if( total_item > 1 ){
				spx.setAction( 59, true );
				spx.setPosition( spx.getCollidesX(1)-2,
						spx.getCollidesY(1)+(spx.getCollidesHeight(1)-scoll_kh)
						*selectid/(total_item-1));
				spx.setAction( 60, true );
				spx.paint( g );
				spx.setPosition(0,0);
			}
		}
	}//end drawItem

	/**
	 * Key codes are up -1, down -2, left -3 and right -4; any other code is ignored.
	 */
	public void Input(int key){
		switch( key ){
			case -1://上
				if( mode == 0 ){
					selectid--;
					if(selectid<=0){
						selectid=0;
					}
					// Scrolls back one item once the selection rises above the first visible row.
					if( selectid - num_page < 0 ){
						num_page --;
						if(num_page <=0){
							num_page = 0;
						}
					}
				} else if( mode == TABLE_MODE ){
					selectid -= table_col;
					select_row--;
					if( select_row - num_page < 0 ){
						num_page--;
						if(num_page <=0){
							num_page = 0;
						}
					}
					// Moving up from row 0 undoes the step and keeps the selection in row 0.
					if( selectid < 0 ){
						selectid +=table_col;
						select_row = 0;
					}
				}
				break;
			case -2://下
				if( mode == UPRIGHT_MODE ){
					selectid++;
					if(selectid>=total_item-1){
						selectid=total_item-1;
					}
					if(selectid-num_page>num_screen-1){
						num_page++;
						// Caps the offset so the last page is full, e.g. 8 items and 5 slots allow
						// num_page up to 3.
						if(num_page>=(total_item-num_screen)){
							num_page=(total_item-num_screen);
						}
					}
				}
				else if( mode == TABLE_MODE ){
					selectid += table_col;
					select_row++;
					// Moving down from the last row undoes the step; the grid offset is capped at
					// total_row - table_row.
					if( selectid > table_col*total_row-1 ){
						selectid -= table_col;
						select_row = total_row-1;
					}
					if( select_row > table_row-1+num_page ){
						num_page++;
						if(num_page >= (total_row-table_row) ){
							num_page = total_row-table_row;
						}
					}
				}

				break;
			case -3://左
				if( mode == TABLE_MODE ){
					// Left and right stay inside the current row and never wrap to the next one.
					if( selectid > select_row*table_col ){
						selectid--;
						select_col--;
					}
					if( selectid < 0 ){
						selectid = 0;
					}
				} else if( mode == HORIZONTAL_NODE ){
					// The offset is checked before selectid moves.
					if( selectid > num_screen-1 ){
						num_page --;
						if(num_page <=0){
							num_page = 0;
						}
					}
					selectid--;
					if(selectid<=0){
						selectid=0;
					}
				}
				break;
			case -4://右
				if( mode == TABLE_MODE ){
					if( selectid < select_row*table_col+(table_col-1) ){
						selectid++;
						select_col++;
					}
					if( selectid > table_col*total_row-1 ){
						selectid = table_col*total_row-1;
					}
				} else if( mode == HORIZONTAL_NODE ){
					selectid++;
					if( selectid >= total_item - 1 )
						selectid = total_item - 1;
					if( selectid > num_screen - 1 ){
						num_page++;
						if( num_page >= ( total_item - num_screen) ){
							num_page = total_item - num_screen;
						}
					}
				}
				break;

		}
	}
	/**
	 * can.touchChangeSelectRect returns -1 when the touch hits no slot; otherwise the index of the
	 * slot hit.
	 */
	public void pointerPressed(){
		switch( mode ){
			case HORIZONTAL_NODE:
			{
				switch( PaintMode ){
					case 2:
						int x = -1;
						if( can.s_touchPressed ){
							if( spx != null )
								x = can.touchChangeSelectRect(
										List_x, List_y,
										item_width, item_height, item_width,0,
										num_screen );
						}
						// Moves by replaying right or left presses one at a time, so the clamping
						// and paging rules of Input still apply.
						if( x != -1 && x != selectid ){
							if( x > selectid ){
								int j = x - selectid;
								while( j > 0 ){
									j--;
									Input( -4 );
								}
							} else {
								int j = selectid - x;
								while( j > 0 ){
									j--;
									Input( -3 );
								}
							}
						}
				}
			}
			break;
			case UPRIGHT_MODE:
			{
				switch( PaintMode ){
					case 0:
					case 2:
					case 3:
						int x = -1;
						if( can.s_touchPressed ){
							if( PaintMode == 2 ){
								if( spx != null )
									x = can.touchChangeSelectRect(
											List_x, List_y,
											spx.getFrameWidth() , item_height,
											0, item_height,
											num_screen );
							} else {
								x = can.touchChangeSelectRect(
										List_x, List_y,
										List_width, item_height,
										0, item_height,
										num_screen );
							}
						}
						if( x != -1 ){
							// Adds the scroll offset to turn the visible slot into an item index;
							// tapping the item that is already selected confirms it through
							// p.keyok.
							x += num_page;
							if( x == selectid ){
								p.keyok( this );
							}
							else if( x > selectid ){
								int j = x - selectid;
								while( j > 0 ){
									j--;
									Input( -2 );
								}
							} else {
								int j = selectid - x;
								while( j > 0 ){
									j--;
									Input( -1 );
								}
							}
						}
				}
			}
			break;
			case TABLE_MODE:
			{
				int x = -1;
				if( can.s_touchPressed ){
					x = can.touchChangeSelectRect(
							List_x, List_y,
							item_width, item_height,
							item_width + item_space, item_height + item_space,
							table_col, table_row );
				}
				if( x != -1 ){
					// A grid touch selects directly, e.g. index 6 with 4 columns gives row 1,
					// column 2; num_page is left as it is.
					x += num_page*table_col;
					if( x == selectid ){
						p.keyok( this );
					}else{
						selectid = x;
						select_col = x%table_col;
						select_row = x/table_col;
					}
				}
			}
		}
	}
	public int  getSelectid(){
		return selectid;
	}
	public void setListPos( int x, int y ){
		List_x = x;
		List_y = y;
	}
	public void setFocus(boolean focus){
		this.focus = focus;
	}
	public boolean getFoucs(){
		return focus;
	}
	/**
	 * initScroll runs again so the row count, scroll state and selection match the new array.
	 */
	public void setItem( Item []item, int[] itemnum ){
		this.item = null;
		this.item = item;
		this.itemnum = itemnum;
		initScroll();
	}
	/**
	 * Returns the selection and scroll offset to the first item; the item arrays are kept.
	 */
	public void initItem(){
		selectid = 0;
		tempSelectid = 0;
		select_row = 0;
		select_col = 0;
		num_page        = 0;
	}

	/**
	 * Gives the sprite and the action/box pair that draw uses for the grid scroll thumb.
	 */
	public void setAct(SpriteX spx, int act, int act_index ){
		this.spx = spx;
		this.act = act;
		this.act_index = act_index;
	}

	public int getFspx_x() {
		return fspx_x;
	}

	public int getFspx_y() {
		return fspx_y;
	}
}//end class
