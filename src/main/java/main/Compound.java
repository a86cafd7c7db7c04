package main;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import terry.BasicSprite;
import terry.Battle;

/**
 * Implements the screen hooks paint, Control, keyPressed, pointerPressed and free, plus keyok,
 * which receives the List whose entry was confirmed. isCanFree reports when the player has backed
 * out of the mode menu.
 */
public class Compound extends BaseClass implements IPoint{
	/**
	 * Mode values held in state are EXTRACT -1, NORMAL 0, CASTSOUL 1 and REFINE -2. NORMAL, SELECT
	 * and CARTOON (0, 1, 2) are also the values of com_state, so SELECT and CASTSOUL share the
	 * value 1, and NORMAL means different things depending on which field it is compared with.
	 */
	public static final int EXTRACT=-1;
	public static final int CARTOON=2;
	public static final int EQUITP=0;
	public static final int NORMAL=0,SELECT=1,REFINE=-2,CASTSOUL=1;
	/**
	 * Sprite action id for the animated focus frame that b_frame_spx draws over the selected slot;
	 * the same BasicSprite is handed to every picker List.
	 */
	public static final int SpxSelectFrame=30;	
	/**
	 * Side menu of the four modes. While it has focus (Focusflag false), keys and touches change
	 * the mode instead of acting on slots.
	 */
	List NormalList;		
	/**
	 * Picker list shown while com_state is SELECT. It is rebuilt from item and itemnum each time a
	 * slot is opened, so its selected id indexes item directly.
	 */
	List selectItemList;
	/**
	 * One sprite shared by every panel, button and title. Each drawing step sets its action, and
	 * its position where needed, before painting, because action, frame and position carry over
	 * from the previous call.
	 */
	private SpriteX spx;
	/**
	 * Craft animation. Confirming a craft sets action 0; at tick 9 Control switches it to 1 for
	 * success or 2 for failure.
	 */
	private SpriteX spxfire;
	private BasicSprite b_frame_spx;
	private int SpxAction[];
	/**
	 * Active mode; static, so it is shared across instances and read by paint, Control, the input
	 * handlers and setEquip.
	 */
	public static int state;
	/**
	 * Sub-state within a mode: NORMAL while moving over the slots, SELECT while a picker is open,
	 * CARTOON while the craft animation runs. Input and painting branch on it first.
	 */
	public static int com_state;
	private Random random;	
	/**
	 * Info text for the focused slot. connectInfo rebuilds or rewrites it whenever focus or
	 * contents change, and drawInfo paints and scrolls it.
	 */
	private ScollString scollString;
	/**
	 * Notice painted in CASTSOUL while every slot is empty.
	 */
	private ScollString scollStringWarn;
	/**
	 * Picker contents filled by findpack or findEquip: item[i] with its count itemnum[i]. Both are
	 * reset to null before each search, so null means nothing matched.
	 */
	private Item item[];
	private int itemnum[];
	/**
	 * tableItem holds the active mode's slot contents, sized table_max by InitChangeState and
	 * indexed by that mode's slot constants. tableItemBuffer holds placeholder Items for the three
	 * formula materials, so an empty material slot can still show what the formula needs.
	 */
	private Item tableItem[],tableItemBuffer[]=new Item[3];
	/**
	 * Counts matching tableItem and tableItemBuffer. For placeholders the count is the per-batch
	 * amount from the formula, not what the pack holds.
	 */
	private int tableItemNum[],tableItemBufferNum[]=new int[3];
	/**
	 * Slot names saved by updateTableItem just before the slots are re-read from the pack. Control
	 * reports a slot as used up when its item is now null but a name was saved.
	 */
	private String tableName[];
	/**
	 * Set when the back key or back pad is used while the mode menu has focus; read through
	 * isCanFree.
	 */
	private boolean canfree;
	/**
	 * Text area shared by both info boxes, taken in init from collision box 3 of action
	 * SpxCompound1 and inset by 10 pixels on each side horizontally and 5 vertically.
	 */
	private int ScollString_x,ScollString_y,ScollString_w,ScollString_h;
	
	/**
	 * imp_index is the pack index of the placed main material, used to re-read it after each
	 * batch. formulaIndex is the formula id whose low 24 bits pick the table row for every get*
	 * lookup; conInfo changes it while a main material is only highlighted.
	 */
	private int imp_index,formulaIndex;
	private int normalselect;
	private int maxnormalselect=3;
	/**
	 * Picker layout passed to every picker List: position 80,210, spacing 6, with select_List_Row
	 * and select_List_Col giving its grid.
	 */
	private int select_List_x=80;
	private int select_List_y=210;
	private int select_Space=6;
	private int select_List_Row=3;
	private int select_List_Col=6;
	/**
	 * Slot count used by the next InitChangeState: 7 for NORMAL and EXTRACT, 6 for REFINE, 2 for
	 * CASTSOUL. Callers set it just before InitChangeState.
	 */
	private int table_max=7;
	/**
	 * True while the leave-confirmation box is shown. Keys and touches then only confirm leaving,
	 * which drops the placed items, or close the box.
	 */
	private boolean back_affirm;
	private ImgFont redFont;
	private ImgFont imgFont;
	private ImgFont buwei,chengpin,leibie,shuxing,yuanliao,green_shuzi;
	/**
	 * Success chance in percent, set by Success_Rate for the current mode and kept between calls.
	 */
	private int rate;
	/**
	 * Set by the back key while a MAKE_ALL run is animating; Control clears it and stops after the
	 * running batch.
	 */
	private boolean breakoff=false;
	/**
	 * Outcome of the last Success_Rate roll. Control decides it at tick 9 and the craft methods
	 * read it when the animation ends, then store the final result back.
	 */
	private boolean sucessorfail=false;
	/**
	 * Animation tick counter. The outcome is applied once it exceeds cartoonframeMax, that is on
	 * the 16th tick, and is then reset to 0.
	 */
	private int cartoonframe,cartoonframeMax=15;
	/**
	 * Number of attribute rows RandomAttribute fills, taken from the main equipment's
	 * getFuctionLength.
	 */
	private int RefineAttributeNum;	
	private boolean ShowMessage;
	/**
	 * True when input goes to the current mode's slots and buttons; false when the mode menu has
	 * focus.
	 */
	private boolean Focusflag;
	/**
	 * Offsets from a slot's box position to where drawItemName places the name label.
	 */
	private int kw=50,kh=50;
	/**
	 * Focused slot or button in the current mode's layout. Low values are slot indexes into
	 * tableItem; values past the last slot are buttons, so code checks the range before indexing.
	 */
	private int select;
	/**
	 * Formula table index; static, resolved by the first constructor and reused by later
	 * instances.
	 */
	private static int edata_index=-1;
	/**
	 * Message text: the name and amount of a crafted result after a success, or the reason check
	 * refused a refine.
	 */
	private String strTip;
	
	//Background
	private final int SpxBackground=4;
	/**
	 * Sprite action ids in spx for backgrounds, panels, buttons and titles; the draw methods
	 * switch spx between them.
	 */
	private final int SpxBack=12;
	private final int SpxSelect=13;
	private final int SpxExtract=14;
	private final int SpxEquitp=15;
	private final int SpxRefine=16;
	private final int SpxCastsoul=17;
	private final int SpxCompound1=18;
	private final int SpxCompound2=19;
	private final int SpxCompound3=31;
	private final int SpxCompound4=32;
	private final int SpxEquitpbutton=20;
	private final int SpxRefinebutton=21;
	private final int SpxCastsoulbutton=22;
	private final int SpxExtractbutton=23;
	private final int SpxSelectBG=24;
	private final int SpxEquipTitle=25;
	private final int SpxCastsoulTitle=26;
	private final int SpxExtractTitle=27;
	private final int SpxRefineTitle=28;
	final public int SpxtitleFrame=35;
	
	//NormalSelect
	
	private final int NOR_MATERIAL1 = 0, NOR_MATERIAL2 = 1, NOR_MATERIAL3 = 2;
	/**
	 * Slot layout for NORMAL and EXTRACT: 0 to 2 formula materials, 3 main material, 4 to 6 helper
	 * items. Indexes 7 to 9 are buttons, which select can reach but tableItem never holds.
	 */
	public final int IMP_MATERIAL = 3;

	/**
	 * Helper whose first function value is added to the success rate.
	 */
	private final int ASS_MATERIAL_SUCESS = 4;
	private final int ASS_MATERIAL_ADD = 5; // 点化
	private final int ASS_MATERIAL_LOSS = 6; // 损耗

	/**
	 * Buttons for one batch, repeated batches, and clearing every slot.
	 */
	private final int MAKE_ONE = 7;
	private final int MAKE_ALL = 8;
	private final int CLEAR_ALL = 9;
	
	//RefineSelect
	public final int NOR_EQUITP1 = 0, NOR_EQUITP2 = 1, NOR_EQUITP3 = 2;
	/**
	 * Slot layout for REFINE: 0 to 3 fodder equipment, 4 the main equipment, 5 the rate booster,
	 * then buttons 6 and 7. The same indexes mean different slots in NORMAL and EXTRACT, so they
	 * must be read with the active state.
	 */
	public final int NOR_EQUITP4 = 3;
	public final int IMP_EQUITP = 4;

	/**
	 * Booster slot; Success_Rate reaches it as IMP_EQUITP+1.
	 */
	private final int ADD_SUCESS_REFINE = 5;
	private final int REFINE_ONE = 6;
	private final int CLEAR_REFINE = 7;
	//CastsoulSelect
	public final int ADD_MATERIAL = 0, EQUITP_MATERIAL = 1;
	/**
	 * CASTSOUL layout: ADD_MATERIAL 0 is the soul material and EQUITP_MATERIAL 1 the equipment,
	 * followed by these two buttons.
	 */
	private final int CAST_ONE = 2;
	private final int CLEAR_CAST = 3;
	
	/**
	 * Icon inset inside a slot box; frame_width and frame_height place the count label near the
	 * box's bottom-right corner.
	 */
	private int offset_x = 8,offset_y = 6;
	private int frame_width = 46,frame_height= 46;
	

	/**
	 * Preview shown while picking: [0] is the formula result or the highlighted item, [1] to [3]
	 * are the formula materials. conInfo clears and refills it.
	 */
	private Item tempItem[] = new Item[4]; 
	
	/**
	 * Slot-to-box maps for the panel sprite frames, filled by initUiIndex; each has one entry per
	 * slot of its mode.
	 */
	private int extractUiIndex[] = new int[7];
	private int refineUiIndex[] = new int[6];
	private int CastsoulUiIndex[] = new int[2];
	
	/**
	 * Preview amounts of the three formula materials, matching tempItem[1] to [3].
	 */
	private int tempItemNum [] = new int[3];
	
	/**
	 * Type labels indexed by Item.getType; drawBackground2 maps type 12 to the last entry.
	 */
	private String ItemType[] = {"武器", "帽子", "饰品", "腰带", "鞋子", "衣服", "材料"};
	
	/**
	 * Drops everything this screen holds: item sprites, lists, sprites, fonts and every slot
	 * array. The arrays created by field initializers, such as tableItemBuffer, the UI index
	 * arrays and tempItem, are nulled here and init does not recreate them, so no painting or
	 * input may follow this call.
	 */
	@Override
	public void free() {
		can.free_Item_Spx();
		if (NormalList != null) {
			NormalList.free();
			NormalList = null;
		}
		if(selectItemList != null){
			selectItemList.free();
			selectItemList = null;
		}
		if(spx!=null){
			can.freeSprCach(spx,true);
		}
		random = null;
		if(scollString != null){
			scollString = null;
		}
		if(scollStringWarn != null){
			scollStringWarn = null;
		}
		if(item != null){
			for(int i=0; i<item.length; i++){
				item[i] = null;
			}
			item = null;
		}
		itemnum = null;
		if(tableItem != null){
			for(int i=0; i<tableItem.length; i++){
				tableItem[i] = null;
			}
			tableItem = null;
		}
		if(tableItemBuffer != null){
			for (int i = 0; i < tableItemBuffer.length; i++) {
				tableItemBuffer[i] = null;
			}
			tableItemBuffer = null;
		}
		tableItemBufferNum = null;
		tableItemNum = null;
		tableName = null;
		can.freeSprCach(spx,true);
		can.freeSprCach(spxfire,true);
		spx=null;
		spxfire=null;
		b_frame_spx=null;
		SpxAction=null;
		extractUiIndex = null;
		refineUiIndex = null;
		CastsoulUiIndex = null;
		if(imgFont != null){
			imgFont.clear();
			imgFont = null;
		}
		if(redFont != null){
			redFont.clear();
			redFont = null;
		}
		if(buwei != null){
			buwei.clear(); buwei = null;
		}
		if(chengpin != null){
			chengpin.clear(); chengpin = null;
		}
		if(leibie != null){
			leibie.clear(); leibie = null;
		}
		if(shuxing != null){
			shuxing.clear(); shuxing = null;
		}
		if(yuanliao != null){
			yuanliao.clear();yuanliao = null;
		}
		if(green_shuzi != null){
			green_shuzi.clear(); green_shuzi = null;
		}
		strTip = null;
		if(tempItem != null){
			for(int i=0;i<tempItem.length;i++){
				tempItem[i] = null;
			}
			tempItem = null;
		}
		tempItemNum = null;
		ItemType=null;
	}
	/**
	 * True once the player has backed out from the mode menu, by key -7 or the right pad.
	 */
	public boolean isCanFree(){
		return canfree;
	}
	/**
	 * edata_index is static, so only the first construction looks up the formula table; item
	 * sprites are loaded before init builds the screen.
	 */
	public Compound() {
		if(edata_index == -1){
			edata_index = can.findData(Integer.toHexString(184549376));
		}
		can.load_Item_Spx();
		init();
	}
	/**
	 * Builds sprites, text boxes, the mode menu and fonts, and resets to NORMAL mode. spx and the
	 * text boxes are reused if already present, while spxfire, the menu and all fonts are
	 * recreated on each call. ScollString_x/y/w/h are set only where scollString is created, and
	 * scollStringWarn reuses those bounds.
	 */
	public void init() {
		if(spx==null){		
			spx=new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777224)+".sprite"),can.loadImageCach("/pngL/"+can.getName(33554451)+".png"));
		}
		spxfire=new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777335)+".sprite"),can.loadImageCach("/pngL/"+can.getName(33554553)+".png"));
		if(scollString == null){
			// Collision box 3 of this action gives the text area used by both info boxes.
			spx.setAction(SpxCompound1, true);
			ScollString_x = spx.getCollidesX(3)+10;
			ScollString_y = spx.getCollidesY(3)+5;
			ScollString_w = spx.getCollidesWidth(3)-20;
			ScollString_h = spx.getCollidesHeight(3)-10;
			scollString = new ScollString("初始化",0xffffff,ScollString_x,ScollString_y,ScollString_w,ScollString_h);
			scollString.addString("初始化",0);
		}
		if(scollStringWarn == null){
			scollStringWarn = new ScollString("注：装备铸魂后将无法再制器为更高级的装备。",0xffffff,ScollString_x,ScollString_y,ScollString_w,ScollString_h);
		}
		if(b_frame_spx == null){
			b_frame_spx = new BasicSprite(spx);
			b_frame_spx.setPlayCount(-1);
			b_frame_spx.setActionId(SpxSelectFrame);
		}
		
		state = Compound.NORMAL;//初始化成NORMAL
		random = new Random();
		// The menu is given sprite actions 14 and 15.
		SpxAction = new int[2];
		for(int a=0;a<SpxAction.length;a++){
			SpxAction[a]=a+14;
		}
		//主功能列表
		NormalList = new List(spx,SpxAction,0,0,120,50,0,2,2,1, this);
		NormalList.setFocus(true);
		initUiIndex();
		
		// Digit fonts for slot counts: redFont marks a formula material count below its per-batch
		// amount, imgFont draws the rest.
		redFont = new ImgFont("0123456789".toCharArray(),10,14,"/pngL/"+can.getName(301989915)+".png");
		imgFont = new ImgFont("0123456789".toCharArray(), 10,14,"/pngL/"+can.getName(301989893)+".png");
		
		// Each label font reads its glyph set from a .tbl text file and uses the matching 24x24
		// glyph image.
		String buweimsg = Battle.readTbl("/tbl/"+can.getName(301989911)+".tbl");
		buwei = new ImgFont(buweimsg.toCharArray(), 24, 24, "/pngL/" + can.getName(301989905) + ".png");
		
		String chengpinmsg = Battle.readTbl("/tbl/"+can.getName(301989912)+".tbl");
		chengpin = new ImgFont(chengpinmsg.toCharArray(), 24, 24, "/pngL/" + can.getName(301989906) + ".png");
		
		String leibiemsg = Battle.readTbl("/tbl/"+can.getName(301989913)+".tbl");
		leibie = new ImgFont(leibiemsg.toCharArray(), 24, 24, "/pngL/" + can.getName(301989907) + ".png");
		
		String shuxingmsg = Battle.readTbl("/tbl/"+can.getName(301989914)+".tbl");
		shuxing = new ImgFont(shuxingmsg.toCharArray(), 24, 24, "/pngL/" + can.getName(301989908) + ".png");
		
		String yuanliaomsg = Battle.readTbl("/tbl/"+can.getName(301989910)+".tbl");
		yuanliao = new ImgFont(yuanliaomsg.toCharArray(), 24, 24, "/pngL/" + can.getName(301989909) + ".png");
		
		// Digits plus %, + and × for attribute values in the picker preview.
		green_shuzi = new ImgFont("0123456789%+×".toCharArray(),12,16,"/pngL/"+can.getName(301989892)+".png");
		
		
		// Focus starts on the main material slot, the only material slot that navigation reaches
		// before a main material is placed.
		select = IMP_MATERIAL;
		
		
	}
	/**
	 * Maps each slot to its box in the mode's panel sprite frame. paint reads a box's x at
	 * frameData[frame][box*4+9] and y at box*4+10. Example: extractUiIndex[IMP_MATERIAL] is 1, so
	 * the main material is drawn from frameData[28][13] and frameData[28][14]. Buttons have no
	 * entries; they are drawn from button sprite frames instead.
	 */
	public void initUiIndex(){		
		extractUiIndex[0] = 10;		
		extractUiIndex[1] = 11;
		extractUiIndex[2] = 12;
		extractUiIndex[3] = 1;	
		extractUiIndex[4] = 7;
		extractUiIndex[5] = 8;
		extractUiIndex[6] = 9;
		refineUiIndex[0] = 10;
		refineUiIndex[1] = 11;
		refineUiIndex[2] = 12;
		refineUiIndex[3] = 13;
		refineUiIndex[4] = 1;		
		refineUiIndex[5] = 8;		
		CastsoulUiIndex[0] = 9;
		CastsoulUiIndex[1] = 1;		
		
	}
	
	/**
	 * Prepares a mode switch: clears the outcome flags and tick counter and allocates empty
	 * tableItem, tableItemNum and tableName of length table_max, which is why callers set
	 * table_max first. tableItemBuffer keeps its placeholders; the mode-switch paths that need
	 * them gone clear it themselves.
	 */
	public void InitChangeState(){
		breakoff=false;
		sucessorfail=false;
		cartoonframe = 0;
		if (tableItem != null) {
			tableItem = null;
			tableItemNum = null;
			tableName = null;
		}
		tableItem = new Item[table_max];
		tableItemNum = new int[table_max];
		tableName = new String[table_max];
	}
	
	/** True while the main material slot or one of the formula material slots is empty. */
	private boolean isMaterialMissing(){
		return tableItem[IMP_MATERIAL]==null||tableItem[NOR_MATERIAL1]==null||tableItem[NOR_MATERIAL2]==null||tableItem[NOR_MATERIAL3]==null;
	}

	/**
	 * Returns how many crafts the placed items allow, 0 meaning none. REFINE returns 1 only with
	 * all five equipment slots filled and a refine count under 5, and otherwise stores the reason
	 * in strTip. NORMAL and EXTRACT return the number of whole batches the materials cover when no
	 * loss helper is placed. Any other mode, or a call after the slot arrays were dropped, gives
	 * 0.
	 */
	public int check(){
		int result=1;
		switch (state) {
		case REFINE:
			if(tableItem!=null&&tableItem[IMP_EQUITP]!=null&&tableItem[NOR_EQUITP1]!=null&&tableItem[NOR_EQUITP2]!=null&&tableItem[NOR_EQUITP3]!=null&&tableItem[NOR_EQUITP4]!=null){
				if(tableItem[IMP_EQUITP].getEquipRefineNum()>=5){
					strTip = "炼化次数已满";
					break;
				}
				return result;
			}
			strTip = "材料不够";
			break;
		case EXTRACT:
			if(tableItem!=null&&tableItemNum!=null){
				if(tableItem[ASS_MATERIAL_LOSS]==null){
					if(tableItem[IMP_MATERIAL]==null){
						return 0;
					}
					// A missing formula material means no batch is possible.
					for(int i=0;i<3;i++){
						if(tableItem[NOR_MATERIAL1+i]==null){
							return 0;
						}
					}
					// Batches each material supports; EXTRACT spends one main material per batch,
					// so its raw count is a limit too. Example: material counts 10, 9 and 8 with
					// amounts 2, 3 and 1, plus 4 main materials, give 5, 3, 8 and 4, so 3 batches.
					int tempItemNum[] = {
							tableItemNum[NOR_MATERIAL1] / getNum1(edata_index),
							tableItemNum[NOR_MATERIAL2] / getNum2(edata_index), 
							tableItemNum[NOR_MATERIAL3] / getNum3(edata_index), 
							tableItemNum[IMP_MATERIAL] };
					
					// One pass that swaps any smaller later entry into index 0, leaving the
					// minimum there; the rest of the array ends up unordered.
					for(int i=0;i<tempItemNum.length-1;i++){
						if(tempItemNum[0] > tempItemNum[i+1]){
							int temp = tempItemNum[0];
							tempItemNum[0] = tempItemNum[i+1];
							tempItemNum[i+1] = temp;
						}
					}
					return tempItemNum[0] ;	
				}else{
					// With a loss-prevention item placed, 1 is returned once the main and formula
					// material slots are filled, without looking at their counts. In MAKE_ALL this
					// keeps the loop running while loss items last. Each batch uses one,
					// updateTableItem empties the slot at 0, and from then on the material counts
					// decide.
					if(isMaterialMissing()){
						return 0;
					}
					return result;
				}
			}
			break;
		case NORMAL:			
			if(tableItem!=null&&tableItemNum!=null){
				if(tableItem[ASS_MATERIAL_LOSS]==null){
					if(tableItem[IMP_MATERIAL]==null){
						return 0;
					}
					for(int i=0;i<3;i++){
						if(tableItem[NOR_MATERIAL1+i]==null){
							return 0;
						}
					}
					
					// NORMAL does not spend the main material, so only the three formula materials
					// limit the batch count.
					int tempItemNum[] = {
							tableItemNum[NOR_MATERIAL1] / getNum1(edata_index),
							tableItemNum[NOR_MATERIAL2] / getNum2(edata_index), 
							tableItemNum[NOR_MATERIAL3] / getNum3(edata_index) };
					
					for(int i=0;i<tempItemNum.length-1;i++){
						if(tempItemNum[0] > tempItemNum[i+1]){
							int temp = tempItemNum[0];
							tempItemNum[0] = tempItemNum[i+1];
							tempItemNum[i+1] = temp;
						}
					}
					return tempItemNum[0] ;
				}else{
					if(isMaterialMissing()){
						return 0;
					}
					return result;
				}

			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	/**精华萃取*/
	public void QuintessenceExtract() {
		// 消耗辅助道具
		if (tableItem[ASS_MATERIAL_SUCESS] != null) {
			// Called when a MAKE_ONE or MAKE_ALL animation ends, with the roll already stored in
			// sucessorfail. Each placed helper is spent once per batch whatever the outcome. On
			// success the result item from formula column 9 is added to the pack and named in
			// strTip; on failure nothing is added. A loss helper keeps the materials in both
			// cases.
			can.pack.useItem(tableItem[ASS_MATERIAL_SUCESS].getIndex(), 1);
		}
		if (tableItem[ASS_MATERIAL_ADD] != null) {
			can.pack.useItem(tableItem[ASS_MATERIAL_ADD].getIndex(), 1);
		}
		if (tableItem[ASS_MATERIAL_LOSS] != null) {
			can.pack.useItem(tableItem[ASS_MATERIAL_LOSS].getIndex(), 1);
		}
		// 成功
		if (sucessorfail) {
			// 没有损耗道具时消耗材料
			if (tableItem[ASS_MATERIAL_LOSS] == null) {
				can.pack.useItem(tableItem[NOR_MATERIAL1].getIndex(),
						getNum1(edata_index));
				can.pack.useItem(tableItem[NOR_MATERIAL2].getIndex(),
						getNum2(edata_index));
				can.pack.useItem(tableItem[NOR_MATERIAL3].getIndex(),
						getNum3(edata_index));
			}
			// Only EXTRACT spends the main material, and like the formula materials it is kept
			// when a loss helper is placed.
			if (state == EXTRACT&&tableItem[ASS_MATERIAL_LOSS]==null) {
				can.pack.useItem(tableItem[IMP_MATERIAL].getIndex(), 1);
			}
			strTip = "";
			// Result id from the formula row; the multiplier branch needs it first to look at the
			// result's stack size.
			int itemindex = getResult(edata_index);			
			// 计算得到的点化数量
			if (tableItem[ASS_MATERIAL_ADD] != null) {				
				Item tempItem = new Item(itemindex);				
				// Results that do not stack are added one at a time, N calls for a multiplier
				// value of N, while stackable ones get a single add of N. Example: multiplier 3 on
				// a non-stacking result adds three separate entries and strTip reads name×3.
				if (tempItem.getOverlying_Num() <= 1) {
					for (int a = 0; a < tableItem[ASS_MATERIAL_ADD]
							.getFunction1_value(); a++) {
						can.pack.addItem(itemindex, 1);
					}
				} else {
					can.pack.addItem(itemindex, tableItem[ASS_MATERIAL_ADD]
							.getFunction1_value());
				}
				strTip += can.pack.getAssignItem(itemindex).getName();
				strTip += "×" + tableItem[ASS_MATERIAL_ADD].getFunction1_value();
			} else {  //成功得到一个道具
				can.pack.addItem(itemindex, 1);				
				strTip += can.pack.getAssignItem(itemindex).getName();
				strTip += "×1";
			}
			System.out.println("Q配方成功");
			sucessorfail=true;
		} else {
			// On failure the formula materials are still spent unless a loss helper is placed; the
			// main material is not spent.
			if (tableItem[ASS_MATERIAL_LOSS] == null) {
				can.pack.useItem(tableItem[NOR_MATERIAL1].getIndex(),
						getNum1(edata_index));
				can.pack.useItem(tableItem[NOR_MATERIAL2].getIndex(),
						getNum2(edata_index));
				can.pack.useItem(tableItem[NOR_MATERIAL3].getIndex(),
						getNum3(edata_index));
			}
			sucessorfail=false;
			System.out.println("Q配方失败");
		}
		// Re-reads every slot from the pack so counts, emptied slots and used-up names match what
		// this batch spent.
		updateTableItem();		
	}

	/**炼化*/
	public void Refine() {
		// Spends one booster and refreshes its count, emptying the slot at zero, then removes the
		// four fodder pieces whatever the outcome. The main piece is then replaced by a new Item
		// built from it, with its refine count raised by one on success and on failure alike, so
		// check's limit of 5 counts every attempt.
		if (tableItem[ADD_SUCESS_REFINE] != null) {
			can.pack.useItem(tableItem[ADD_SUCESS_REFINE].getIndex(), 1);
			tableItemNum[ADD_SUCESS_REFINE] = can.pack.getAssignItemNum(tableItem[ADD_SUCESS_REFINE].getIndex());
			if (tableItemNum[ADD_SUCESS_REFINE] <= 0) {
				tableItem[ADD_SUCESS_REFINE] = null;
			}
		}
		can.pack.useItem(tableItem[NOR_EQUITP1]);
		can.pack.useItem(tableItem[NOR_EQUITP2]);
		can.pack.useItem(tableItem[NOR_EQUITP3]);
		can.pack.useItem(tableItem[NOR_EQUITP4]);
		if (sucessorfail) {
			Item item = new Item(-1);
			int temptype = tableItem[IMP_EQUITP].getType();
			// 材料与主装备同类型时按比例提升属性,否则随机新属性
			if (tableItem[NOR_EQUITP1].getType() == temptype && tableItem[NOR_EQUITP2].getType() == temptype
					&& tableItem[NOR_EQUITP3].getType() == temptype && tableItem[NOR_EQUITP4].getType() == temptype) {
				// When all four fodder pieces share the main piece's type, setEquip raises each
				// attribute by 5 percent; otherwise RandomAttribute rerolls them.
				setEquip(item, IMP_EQUITP, 5, null);
			} else {
				setEquip(item, IMP_EQUITP, 0, RandomAttribute());
			}
			item.setEquipRefineNum(tableItem[IMP_EQUITP].getEquipRefineNum() + 1);
			// The old main piece leaves the pack and the slot, and the rebuilt one takes both
			// places, so a further refine acts on the new item.
			can.pack.useItem(tableItem[IMP_EQUITP]);
			tableItem[IMP_EQUITP] = item;
			can.pack.addItem(item);
			sucessorfail = true;
			System.out.println("成功");
		} else {
			Item item = new Item(-1);
			RefineFail(item);
			item.setEquipRefineNum(tableItem[IMP_EQUITP].getEquipRefineNum() + 1);
			can.pack.useItem(tableItem[IMP_EQUITP]);
			tableItem[IMP_EQUITP] = item;
			can.pack.addItem(item);
			sucessorfail = false;
			System.out.println("失败");
		}
	}

	/**炼化失败,属性值减半(最少为1)*/
	public void RefineFail(Item item) {
		// Copies every field of the main piece onto item and halves the four attribute values by
		// integer division, raising a result of 0 to 1. Example: 7 becomes 3 and 1 stays 1.
		// Attribute ids, value types, the added attribute and the refine name carry over
		// unchanged; Refine sets the refine count afterwards.
		item.setType(tableItem[IMP_EQUITP].getType());
		item.setOrder(tableItem[IMP_EQUITP].getOrder());
		item.setRange(tableItem[IMP_EQUITP].getRange());
		item.setScene(tableItem[IMP_EQUITP].getScene());
		item.setBuy(tableItem[IMP_EQUITP].getBuy());
		item.setPay(tableItem[IMP_EQUITP].getPay());
		item.setRemove(tableItem[IMP_EQUITP].getRemove());
		item.setEquipLevel(tableItem[IMP_EQUITP].getEquipLevel());
		item.setOverlying_Num(tableItem[IMP_EQUITP].getOverlying_Num());
		item.setIconId(tableItem[IMP_EQUITP].getIconId());
		item.setIconBgId(tableItem[IMP_EQUITP].getIconBgId());
		item.setExclusive(tableItem[IMP_EQUITP].getExclusive());
		item.setInfoIndex(tableItem[IMP_EQUITP].getInfoIndex());
		item.setFunction1(tableItem[IMP_EQUITP].getFunction1());
		if (tableItem[IMP_EQUITP].getFunction1_value() / 2 == 0) {
			item.setFunction1_value(1);
		} else {
			item.setFunction1_value(tableItem[IMP_EQUITP].getFunction1_value() / 2);
		}
		item.setFunction1_value_type(tableItem[IMP_EQUITP].getFunction1_value_type());
		item.setFunction2(tableItem[IMP_EQUITP].getFunction2());
		if (tableItem[IMP_EQUITP].getFunction2_value() / 2 == 0) {
			item.setFunction2_value(1);
		} else {
			item.setFunction2_value(tableItem[IMP_EQUITP].getFunction2_value() / 2);
		}
		item.setFunction2_value_type(tableItem[IMP_EQUITP].getFunction2_value_type());
		item.setFunction3(tableItem[IMP_EQUITP].getFunction3());
		if (tableItem[IMP_EQUITP].getFunction3_value() / 2 == 0) {
			item.setFunction3_value(1);
		} else {
			item.setFunction3_value(tableItem[IMP_EQUITP].getFunction3_value() / 2);
		}
		item.setFunction3_value_type(tableItem[IMP_EQUITP].getFunction3_value_type());
		item.setFunction4(tableItem[IMP_EQUITP].getFunction4());
		if (tableItem[IMP_EQUITP].getFunction4_value() / 2 == 0) {
			item.setFunction4_value(1);
		} else {
			item.setFunction4_value(tableItem[IMP_EQUITP].getFunction4_value() / 2);
		}
		item.setFunction4_value_type(tableItem[IMP_EQUITP].getFunction4_value_type());
		item.setEquipAddattribute(tableItem[IMP_EQUITP].getEquipAddattribute());
		item.setEquipAddattributeValue(tableItem[IMP_EQUITP].getEquipAddattributeValue());
		item.setEquipAddattributeValueType(tableItem[IMP_EQUITP].getEquipAddattributeValueType());
		item.setRefine_name(tableItem[IMP_EQUITP].getRefine_name());
	}

	/**随机生成炼化后的属性 [属性][值][值类型]*/
	public int[][] RandomAttribute() {
		// Builds a 4x3 table of [attribute id, value, value type] for Refine. Rows up to the main
		// piece's attribute count are rolled, the remaining rows are zero. Returns null when no
		// main piece is placed.
		if (tableItem[IMP_EQUITP] != null) {
			RefineAttributeNum = tableItem[IMP_EQUITP].getFuctionLength();
			int attribute[][] = new int[4][3];
			for (int j = 0; j < RefineAttributeNum; j++) {
				int a;
				// 跳过不可随机的属性
				do {
					// nextInt()%28 lies in -27..27, so abs plus 1 gives 1..28. Ids 8, 16 to 20 and
					// 27 to 28 are redrawn, leaving 1 to 7, 9 to 15 and 21 to 26.
					a = Math.abs(random.nextInt() % 28) + 1;
				} while (a == 8 || (a >= 16 && a <= 20) || (a >= 27 && a <= 28) || a == 29);
				attribute[j][0] = a;
				// Ids 1 to 5 take 1 to 5 percent of the matching stat of role can.row[0] as a flat
				// value (type 0). Example: attack 200 and a roll of 3 give 6.
				if (a >= 1 && a <= 5) {
					switch (a) {
					case 1:
						attribute[j][1] = can.role[can.row[0]].getAtt() * (Math.abs(random.nextInt() % 5) + 1) / 100;
						break;
					case 2:
						attribute[j][1] = can.role[can.row[0]].getMatt() * (Math.abs(random.nextInt() % 5) + 1) / 100;
						break;
					case 3:
						attribute[j][1] = can.role[can.row[0]].getDef() * (Math.abs(random.nextInt() % 5) + 1) / 100;
						break;
					case 4:
						attribute[j][1] = can.role[can.row[0]].getHp() * (Math.abs(random.nextInt() % 5) + 1) / 100;
						break;
					case 5:
						attribute[j][1] = can.role[can.row[0]].getMp() * (Math.abs(random.nextInt() % 5) + 1) / 100;
						break;
					}
					attribute[j][2] = 0;
				} else if ((a >= 6 && a <= 7) || a == 9 || (a >= 12 && a <= 15) || (a >= 21 && a <= 26)) {
					attribute[j][1] = Math.abs(random.nextInt() % 9) + 2;
					attribute[j][2] = 1;
				} else if (a >= 10 && a <= 11) {
					int p = Math.abs(random.nextInt() % 9) + 2;
					if (a == 10) {
						attribute[j][1] = can.role[0].getMaxHp() * p / 100;
					} else if (a == 11) {
						attribute[j][1] = can.role[0].getMaxMp() * p / 100;
					}
					attribute[j][2] = 0;
				}
			}
			for (int j = RefineAttributeNum; j < 4; j++) {
				attribute[j][0] = 0;
				attribute[j][1] = 0;
				attribute[j][2] = 0;
			}
			return attribute;
		}
		return null;
	}

	/**器魂成功*/
	public void CastSoul() {
		// Rebuilds the equipment in EQUITP_MATERIAL with its attributes unchanged, since setEquip
		// copies them as they are in CASTSOUL. The soul material's first function becomes the
		// added attribute and the refine name is set to 1. The old equipment and one soul material
		// leave the pack, and the new item takes the slot and a pack entry. Control calls this
		// without a success roll.
		Item item = new Item(-1);
		setEquip(item, EQUITP_MATERIAL, 0, null);

		// 修改装备的附加属性和品级
		item.setEquipAddattribute(tableItem[ADD_MATERIAL].getFunction1());
		item.setEquipAddattributeValue(tableItem[ADD_MATERIAL].getFunction1_value());
		item.setEquipAddattributeValueType(tableItem[ADD_MATERIAL].getFunction1_value_type());
		item.setRefine_name(1);
		// Index 1 is EQUITP_MATERIAL; the refine count carries over unchanged.
		item.setEquipRefineNum(tableItem[1].getEquipRefineNum());

		// 删除装备和材料
		can.pack.useItem(tableItem[1]);
		can.pack.useItem(tableItem[ADD_MATERIAL].getIndex(), 1);

		tableItem[EQUITP_MATERIAL] = item;
		can.pack.addItem(item);
	}

	/**装备属性设置*/
	public void setEquip(Item item, int EQUIP_TYPE, int precent, int equip[][]) {
		// Copies the item in slot EQUIP_TYPE onto item. In REFINE the four attributes come from
		// equip when given, or are each raised by precent percent; the added attribute and refine
		// name carry over. In CASTSOUL the attributes are copied unchanged. In other modes only
		// the shared fields at the end are copied. Nothing happens when the slot is empty.
		if (tableItem != null && tableItem[EQUIP_TYPE] != null) {
			item.setType(tableItem[EQUIP_TYPE].getType());
			item.setOrder(tableItem[EQUIP_TYPE].getOrder());
			item.setRange(tableItem[EQUIP_TYPE].getRange());
			item.setScene(tableItem[EQUIP_TYPE].getScene());
			item.setBuy(tableItem[EQUIP_TYPE].getBuy());
			item.setPay(tableItem[EQUIP_TYPE].getPay());
			if (state == REFINE) {
				if (equip != null) {
					item.setFunction1(equip[0][0]);
					item.setFunction1_value(equip[0][1]);
					item.setFunction1_value_type(equip[0][2]);
					item.setFunction2(equip[1][0]);
					item.setFunction2_value(equip[1][1]);
					item.setFunction2_value_type(equip[1][2]);
					item.setFunction3(equip[2][0]);
					item.setFunction3_value(equip[2][1]);
					item.setFunction3_value_type(equip[2][2]);
					item.setFunction4(equip[3][0]);
					item.setFunction4_value(equip[3][1]);
					item.setFunction4_value_type(equip[3][2]);
				} else {
					// Per attribute, the raise is value*precent/100, bumped to 1 when it rounds to
					// 0, and for percentage attributes (type 1) cut so the total stays at 100.
					// Examples with precent 5: 40 becomes 42, 10 becomes 11, and a percentage of
					// 98 gives a raise of 4, which is cut to 2 so the total is 100.
					int tempvalue=0;
					item.setFunction1(tableItem[EQUIP_TYPE].getFunction1());					
					if(tableItem[EQUIP_TYPE].getFunction1_value()*precent/100==0){
						tempvalue=1;
					}else if(tableItem[EQUIP_TYPE].getFunction1_value_type()==1&&tableItem[EQUIP_TYPE].getFunction1_value()+tableItem[EQUIP_TYPE].getFunction1_value()*precent/100>100){
						tempvalue=100-tableItem[EQUIP_TYPE].getFunction1_value();
					}else if(tableItem[EQUIP_TYPE].getFunction1_value()*precent/100<100){
						tempvalue=tableItem[EQUIP_TYPE].getFunction1_value()*precent/100;
					}
					item.setFunction1_value(tableItem[EQUIP_TYPE].getFunction1_value()+tempvalue);
					item.setFunction1_value_type(tableItem[EQUIP_TYPE].getFunction1_value_type());
					item.setFunction2(tableItem[EQUIP_TYPE].getFunction2());
					if(tableItem[EQUIP_TYPE].getFunction2_value()*precent/100==0){
						tempvalue=1;
					}else if(tableItem[EQUIP_TYPE].getFunction2_value_type()==1&&tableItem[EQUIP_TYPE].getFunction2_value()+tableItem[EQUIP_TYPE].getFunction2_value()*precent/100>100){
						tempvalue=100-tableItem[EQUIP_TYPE].getFunction2_value();
					}else if(tableItem[EQUIP_TYPE].getFunction2_value()*precent/100<100){
						tempvalue=tableItem[EQUIP_TYPE].getFunction2_value()*precent/100;
					}
					item.setFunction2_value(tableItem[EQUIP_TYPE].getFunction2_value()+tempvalue);
					item.setFunction2_value_type(tableItem[EQUIP_TYPE].getFunction2_value_type());
					item.setFunction3(tableItem[EQUIP_TYPE].getFunction3());
					if(tableItem[EQUIP_TYPE].getFunction3_value()*precent/100==0){
						tempvalue=1;
					}else if(tableItem[EQUIP_TYPE].getFunction3_value_type()==1&&tableItem[EQUIP_TYPE].getFunction3_value()+tableItem[EQUIP_TYPE].getFunction3_value()*precent/100>100){
						tempvalue=100-tableItem[EQUIP_TYPE].getFunction3_value();
					}else if(tableItem[EQUIP_TYPE].getFunction3_value()*precent/100<100){
						tempvalue=tableItem[EQUIP_TYPE].getFunction3_value()*precent/100;
					}
					item.setFunction3_value(tableItem[EQUIP_TYPE].getFunction3_value()+tempvalue);
					item.setFunction3_value_type(tableItem[EQUIP_TYPE].getFunction3_value_type());
					item.setFunction4(tableItem[EQUIP_TYPE].getFunction4());
					if(tableItem[EQUIP_TYPE].getFunction4_value()*precent/100==0){
						tempvalue=1;
					}else if(tableItem[EQUIP_TYPE].getFunction4_value_type()==1&&tableItem[EQUIP_TYPE].getFunction4_value()+tableItem[EQUIP_TYPE].getFunction4_value()*precent/100>100){
						tempvalue=100-tableItem[EQUIP_TYPE].getFunction4_value();
					}else if(tableItem[EQUIP_TYPE].getFunction4_value()*precent/100<100){
						tempvalue=tableItem[EQUIP_TYPE].getFunction4_value()*precent/100;
					}
					item.setFunction4_value(tableItem[EQUIP_TYPE].getFunction4_value()+tempvalue);
					item.setFunction4_value_type(tableItem[EQUIP_TYPE].getFunction4_value_type());
				}
				item.setEquipAddattribute(tableItem[EQUIP_TYPE]
						.getEquipAddattribute());
				item.setEquipAddattributeValue(tableItem[EQUIP_TYPE]
						.getEquipAddattributeValue());
				item.setEquipAddattributeValueType(tableItem[EQUIP_TYPE]
						.getEquipAddattributeValueType());
				item.setRefine_name(tableItem[EQUIP_TYPE].getRefine_name());
			} else if (state == CASTSOUL) {				
				item.setFunction1(tableItem[EQUIP_TYPE].getFunction1());
				item.setFunction1_value(tableItem[EQUIP_TYPE].getFunction1_value());
				item.setFunction1_value_type(tableItem[EQUIP_TYPE].getFunction1_value_type());
				item.setFunction2(tableItem[EQUIP_TYPE].getFunction2());
				item.setFunction2_value(tableItem[EQUIP_TYPE].getFunction2_value());
				item.setFunction2_value_type(tableItem[EQUIP_TYPE].getFunction2_value_type());
				item.setFunction3(tableItem[EQUIP_TYPE].getFunction3());
				item.setFunction3_value(tableItem[EQUIP_TYPE].getFunction3_value());
				item.setFunction3_value_type(tableItem[EQUIP_TYPE].getFunction3_value_type());
				item.setFunction4(tableItem[EQUIP_TYPE].getFunction4());
				item.setFunction4_value(tableItem[EQUIP_TYPE].getFunction4_value());
				item.setFunction4_value_type(tableItem[EQUIP_TYPE].getFunction4_value_type());
			}
			item.setRemove(tableItem[EQUIP_TYPE].getRemove());
			item.setEquipLevel(tableItem[EQUIP_TYPE].getEquipLevel());
			item.setOverlying_Num(tableItem[EQUIP_TYPE].getOverlying_Num());
			item.setIconId(tableItem[EQUIP_TYPE].getIconId());
			item.setIconBgId(tableItem[EQUIP_TYPE].getIconBgId());
			item.setExclusive(tableItem[EQUIP_TYPE].getExclusive());
			item.setInfoIndex(tableItem[EQUIP_TYPE].getInfoIndex());
		}
	}

	/**
	 * Sets rate for the current mode and rolls 1 to 100 against it; the roll succeeds when it is
	 * at most rate. REFINE starts from 100, 80, 60, 40 or 20 for refine counts 0 to 4, adds the
	 * booster's first function value and caps the sum at 100. NORMAL falls through to EXTRACT,
	 * which uses the formula's base rate plus any success helper's value. Example: base 70, helper
	 * 10, roll 85 fails.
	 */
	public boolean Success_Rate(int data_index){
		boolean ok=true;
		switch (state) {
		case REFINE:
			if(tableItem[IMP_EQUITP]!=null){				
				switch (tableItem[IMP_EQUITP].getEquipRefineNum()) {
				case 0:
					rate=100;
					break;
				case 1:
					rate=80;
					break;
				case 2:
					rate=60;
					break;
				case 3:
					rate=40;
					break;
				case 4:
					rate=20;
					break;
				}
				//概率提升
				if(tableItem[this.IMP_EQUITP+1]!=null){
					rate+=tableItem[this.IMP_EQUITP+1].getFunction1_value();
					if(rate>100){
						rate=100;
					}
				}
			}
			break;
		case NORMAL:
		
		case EXTRACT:
			if(tableItem[ASS_MATERIAL_SUCESS]!=null){				
				rate=getFixed_rate(data_index)+tableItem[ASS_MATERIAL_SUCESS].getFunction1_value();	
			}else{
				rate=getFixed_rate(data_index);
			}	
			break;
		default:
			break;
		}
		// abs(nextInt()%100) is 0..99, so temprate is 1..100, and a rate of 100 or more always
		// succeeds.
		int temprate=Math.abs(random.nextInt()%100)+1;//1~100	
		if(temprate>=1&&temprate<=rate){
			ok=true;
		}else{
			ok=false;
		}
		return ok;
	}

	public void findpack(int itemtype, int asstype) {
		// Asks the pack for items of the given category pair; each returned row holds the Item and
		// its count as an Integer. item and itemnum are cleared first, so a null answer leaves the
		// picker empty and callers show a no-item message instead.
		Object[][] tempItem = can.pack.getItem(itemtype, asstype);
		item = null;
		itemnum = null;
		if (tempItem != null) {
			item = new Item[tempItem.length];
			itemnum = new int[tempItem.length];
			for (int i = 0; i < tempItem.length; i++) {
				item[i] = (Item) tempItem[i][0];
				itemnum[i] = ((Integer) tempItem[i][1])
						.intValue();
			}
		}
	}

	public void findEquip(){
		
		// Lists the pack's equipment for the picker, leaving out pieces already placed in a slot
		// (compared by reference), each with count 1. CASTSOUL excludes only slot 1; REFINE
		// excludes all five equipment slots. In other modes nothing is listed, and when nothing
		// remains item stays null.
		int equip[];
		int equipIndex=0;
		
		Item tempItem[] = can.pack.getAllEquitp();
		item=null;
		itemnum=null;
		if(tempItem!=null){
			equip=new int[tempItem.length];
			for(int a=0;a<tempItem.length;a++){
				if(state==CASTSOUL){
					if(tempItem[a]!=tableItem[1]){						
						equip[equipIndex]=a;
						equipIndex++;
					}
				}else if(state==REFINE){
					if(tempItem[a]!=tableItem[IMP_EQUITP]&&tempItem[a]!=tableItem[NOR_EQUITP1]&&tempItem[a]!=tableItem[NOR_EQUITP2]&&tempItem[a]!=tableItem[NOR_EQUITP3]&&tempItem[a]!=tableItem[NOR_EQUITP4]){
						equip[equipIndex]=a;
						equipIndex++;
					}
				}
			}
			if (equipIndex == 0) {
				return ;
			} else {
				Item item1[] = new Item[equipIndex];
				for (int a = 0; a < item1.length; a++) {
					item1[a] = tempItem[equip[a]];
				}
				item = new Item[item1.length];
				itemnum = new int[item1.length];
				for (int a = 0; a < item1.length; a++) {
					item[a] = item1[a];
					itemnum[a] = 1;
				}
			}
			
		}
	}
	/**根据配方ID 更新一些材料*/
	public void updateTableItem() {
		
		// The current names are saved into tableName before reloading, so Control can tell which
		// slot emptied during the batch.
		if (tableItem[IMP_MATERIAL] != null) {
			tableName[IMP_MATERIAL] = tableItem[IMP_MATERIAL].getName();
		}
		if (tableItem[NOR_MATERIAL1] != null) {
			tableName[NOR_MATERIAL1] = tableItem[NOR_MATERIAL1].getName();
		}
		if (tableItem[NOR_MATERIAL2] != null) {
			tableName[NOR_MATERIAL2] = tableItem[NOR_MATERIAL2].getName();
		}
		if (tableItem[NOR_MATERIAL3] != null) {
			tableName[NOR_MATERIAL3] = tableItem[NOR_MATERIAL3].getName();
		}
		// Main and formula material slots are fetched again from the pack with their current
		// counts: the main one by imp_index, the others by the formula's material ids.
		tableItem[IMP_MATERIAL] = can.pack.getAssignItem(imp_index);
		tableItemNum[IMP_MATERIAL] = can.pack.getAssignItemNum(imp_index);

		tableItem[NOR_MATERIAL1] = can.pack
				.getAssignItem(getStuff1(edata_index));
		tableItemNum[NOR_MATERIAL1] = can.pack
				.getAssignItemNum(getStuff1(edata_index));
		tableItem[NOR_MATERIAL2] = can.pack
				.getAssignItem(getStuff2(edata_index));
		tableItemNum[NOR_MATERIAL2] = can.pack
				.getAssignItemNum(getStuff2(edata_index));
		tableItem[NOR_MATERIAL3] = can.pack
				.getAssignItem(getStuff3(edata_index));
		tableItemNum[NOR_MATERIAL3] = can.pack
				.getAssignItemNum(getStuff3(edata_index));

		// 将所有的材料根据配方数量确定材料消耗缓冲区。

		for (int i = 0; i < tableItemBuffer.length; i++) {
			tableItemBuffer[i] = null;
		}

		if (tableItem[IMP_MATERIAL] != null) {
			tableItemBuffer[NOR_MATERIAL1] = new Item(getStuff1(edata_index));
			tableItemBuffer[NOR_MATERIAL2] = new Item(getStuff2(edata_index));
			tableItemBuffer[NOR_MATERIAL3] = new Item(getStuff3(edata_index));

			tableItemBufferNum[NOR_MATERIAL1] = getNum1(edata_index);
			tableItemBufferNum[NOR_MATERIAL2] = getNum2(edata_index);
			tableItemBufferNum[NOR_MATERIAL3] = getNum3(edata_index);

		}
		/** 刷新辅助道具数量 */		
		if (tableItem[ASS_MATERIAL_SUCESS] != null) {
			// Helper slots keep their item while the pack still holds one and are emptied once the
			// count reaches zero.
			tableItemNum[ASS_MATERIAL_SUCESS] = can.pack
					.getAssignItemNum(tableItem[ASS_MATERIAL_SUCESS].getIndex());
			if (tableItemNum[ASS_MATERIAL_SUCESS] <= 0) {
				tableItem[ASS_MATERIAL_SUCESS] = null;
			}
		}

		if (tableItem[ASS_MATERIAL_ADD] != null) {
			tableItemNum[ASS_MATERIAL_ADD] = can.pack
					.getAssignItemNum(tableItem[ASS_MATERIAL_ADD].getIndex());
			if (tableItemNum[ASS_MATERIAL_ADD] <= 0) {
				tableItem[ASS_MATERIAL_ADD] = null;
			}
		}

		if (tableItem[ASS_MATERIAL_LOSS] != null) {
			tableItemNum[ASS_MATERIAL_LOSS] = can.pack
					.getAssignItemNum(tableItem[ASS_MATERIAL_LOSS].getIndex());
			if (tableItemNum[ASS_MATERIAL_LOSS] <= 0) {
				tableItem[ASS_MATERIAL_LOSS] = null;
			}
		}
	}
	
	/**
	 * Names of the picker's items in list order, or null when none were found.
	 */
	public String[] getItemName(){
		if(item!=null){
			String s[]=new String[item.length];
			for(int a=0;a<s.length;a++){
				s[a]=item[a].getName();
			}
			return s;
		}
		return null;
	}
	/**
	 * Icon ids in the same order as getItemName.
	 */
	public int[] getItemIconId(){
		if(item!=null){
			int s[]=new int[item.length];
			for(int a=0;a<s.length;a++){
				s[a]=item[a].getIconId();
			}
			return s;
		}
		return null;
	}

	/**
	 * Paints the screen base: the background action, then the four text areas of SpxCompound1
	 * filled dark and overdrawn by that action, then the back button at 480,640, whose frame
	 * follows can.rightPressState.
	 */
	public void drawBackground(Graphics g){
		spx.setAction(SpxBackground, true);
		spx.paint(g);
		spx.setAction(SpxCompound1, true);
		g.setColor(0x0a3241);
		g.fillRect(spx.getCollidesX(0),spx.getCollidesY(0),spx.getCollidesWidth(0),spx.getCollidesHeight(0));
		g.fillRect(spx.getCollidesX(1),spx.getCollidesY(1),spx.getCollidesWidth(1),spx.getCollidesHeight(1));
		g.fillRect(spx.getCollidesX(2),spx.getCollidesY(2),spx.getCollidesWidth(2),spx.getCollidesHeight(2));
		g.fillRect(spx.getCollidesX(3),spx.getCollidesY(3),spx.getCollidesWidth(3),spx.getCollidesHeight(3));
		spx.paint(g);

		spx.setAction(SpxBack, true);
		spx.setFrame(can.rightPressState);
		spx.setPosition(480, 640);
		spx.paint(g);
		// The confirm button appears only while the leave-confirmation box is up and no picker is
		// open; spx's position is set back to 0,0 because later drawing assumes that origin.
		if(Focusflag && com_state != SELECT && back_affirm){
			spx.setAction(SpxSelect, true);
			spx.setFrame(can.leftPressState);
			spx.setPosition(0, 640);
			spx.paint(g);
			spx.setPosition(0, 0);
		}

		
	}

	public void drawBackground2(Graphics g){
		// Draws the picker screen for com_state SELECT: the picker background, a title chosen by
		// mode and slot, a preview of tempItem as filled by conInfo, and the picker list last so
		// it lies on top.
		spx.setAction(SpxSelectBG, true);		
		
		g.setColor(0x0a3241);
		g.fillRect(spx.getCollidesX(0),spx.getCollidesY(0),spx.getCollidesWidth(0),spx.getCollidesHeight(0));
		g.fillRect(spx.getCollidesX(1),spx.getCollidesY(1),spx.getCollidesWidth(1),spx.getCollidesHeight(1));
		spx.paint(g);
		
		switch (state) {
		case REFINE:
			switch (select) {
			case NOR_EQUITP1:
			case NOR_EQUITP2:
			case NOR_EQUITP3:
			case NOR_EQUITP4:
				spx.setAction(SpxRefineTitle, true);
				spx.paint(g);
				break;
			case IMP_EQUITP:
				spx.setAction(78, true);
				spx.paint(g);
				break;
			case ADD_SUCESS_REFINE:
				spx.setAction(77, true);
				spx.paint(g);
				break;
			}
			break;
		case EXTRACT:			
			switch (select) {
			case IMP_MATERIAL:				
				spx.setAction(76, true);
				spx.paint(g);
				break;
			case ASS_MATERIAL_SUCESS:
			case ASS_MATERIAL_ADD:
			case ASS_MATERIAL_LOSS:
				spx.setAction(77, true);
				spx.paint(g);
				break;
			}
			break;
		case NORMAL:
			switch (select) {
			case IMP_MATERIAL:				
				leibie.drawYellowString(g, "可铸造", 84, 120, 4, 16);
				leibie.drawYellowString(g, "属性", 74, 406, 4, 16);
				leibie.drawYellowString(g, "配方", 74, 484, 4, 16);
				int type;
				if (tempItem != null) {
					if (tempItem[0] != null) {		
						g.setColor(0xffcc42);
						// Type 12 uses the last label, at ItemType.length-1; other types index
						// ItemType directly.
						type = tempItem[0].getType()==12?ItemType.length-1:tempItem[0].getType();
						buwei.drawYellowString(g , ItemType[type],202, 120, 4, 16);		
						chengpin.drawYellowString(g , tempItem[0].getName(),
								300,120, 4, 16);
						
						if(tempItem[0].getFunction1()>0){
							shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction1()], 126, 400, 4, 16);
							
							// The value starts after the label, each label character counted as 24
							// pixels. Example: a two-character label at x 126 puts its value at
							// 126+48+4 = 178. Value type 0 is shown plain, any other type with a
							// percent sign.
							green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction1_value()+(tempItem[0].getFunction1_value_type()==0?"":"%"), 
									can.Infotype[tempItem[0].getFunction1()].length()*12*2+126+4, 404, 4, 16);
						}
						
						if(tempItem[0].getFunction2()>0){
							shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction2()], 260, 400, 4, 16);
							
							green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction2_value()+(tempItem[0].getFunction2_value_type()==0?"":"%"), 
									can.Infotype[tempItem[0].getFunction2()].length()*12*2+260+4, 404, 4, 16);
						}
						
						if(tempItem[0].getFunction3()>0){
							shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction3()], 126, 430, 4, 16);
							
							green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction3_value()+(tempItem[0].getFunction3_value_type()==0?"":"%"), 
									can.Infotype[tempItem[0].getFunction3()].length()*12*2+126+4, 434, 4, 16);
						}
						
						if(tempItem[0].getFunction4()>0){
							shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction4()], 260, 430, 4, 16);
							
							green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction4_value()+(tempItem[0].getFunction4_value_type()==0?"":"%"), 
									can.Infotype[tempItem[0].getFunction4()].length()*12*2+260+4, 434, 4, 16);
						}
						
					}
					
					// Material lines show name*amount from the formula row that conInfo loaded for
					// the highlighted main material.
					if (tempItem[1] != null) {
						yuanliao.drawYellowString(g, tempItem[1].getName()+"*"+tempItemNum[0], 128, 470, 4, 16);
					}
					
					if (tempItem[2] != null) {
						yuanliao.drawYellowString(g, tempItem[2].getName()+"*"+tempItemNum[1], 128, 500, 4, 16);
					}
					
					
					if (tempItem[3] != null) {
						yuanliao.drawYellowString(g, tempItem[3].getName()+"*"+tempItemNum[2], 260, 500, 4, 16);
					}
					

				}					
				break;
			case ASS_MATERIAL_SUCESS:
			case ASS_MATERIAL_ADD:
			case ASS_MATERIAL_LOSS:
				leibie.drawYellowString(g, "属性", 74, 406, 4, 16);
				if(tempItem!=null&&tempItem[0]!=null&&tempItem[0].getFunction1()>0){
					shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction1()], 140, 406, 4, 16);
					// Attribute 20 shows only its label; attribute 19 is shown as a multiplier
					// with ×, others with +.
					if(tempItem[0].getFunction1()!=20)
					green_shuzi.drawYellowString(g, (tempItem[0].getFunction1() == 19?"×":(tempItem[0].getFunction1() == 20?"":"+"))+tempItem[0].getFunction1_value()+(tempItem[0].getFunction1_value_type()==0?"":"%"), 
							can.Infotype[tempItem[0].getFunction1()].length()*12*2+140+4, 410, 4, 16);
				}
				spx.setAction(77, true);
				spx.paint(g);
				break;
			}
			break;
		case CASTSOUL:			
			leibie.drawYellowString(g, "属性", 74, 406, 4, 16);
			leibie.drawYellowString(g, "铸魂", 74, 484, 4, 16);
			switch (select) {
			case ADD_MATERIAL:
				spx.setAction(SpxCastsoulTitle, true);
				spx.paint(g);
				if(tempItem!=null&&tempItem[0]!=null&&tempItem[0].getFunction1()>0){
					shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction1()], 140, 406, 4, 16);
					green_shuzi.drawYellowString(g, (tempItem[0].getFunction1() == 20?"":"+")+tempItem[0].getFunction1_value()+(tempItem[0].getFunction1_value_type()==0?"":"%"), 
							can.Infotype[tempItem[0].getFunction1()].length()*12*2+140+4, 410, 4, 16);
				}
				break;
			case EQUITP_MATERIAL:
				spx.setAction(80, true);
				spx.paint(g);
				if(tempItem!=null&&tempItem[0]!=null){
					if(tempItem[0].getFunction1()>0){
						shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction1()], 126, 400, 4, 16);
						green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction1_value()+(tempItem[0].getFunction1_value_type()==0?"":"%"), 
								can.Infotype[tempItem[0].getFunction1()].length()*12*2+126+2, 404, 4, 16);
					}
					if(tempItem[0].getFunction2()>0){
						shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction2()], 260, 400, 4, 16);
						green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction2_value()+(tempItem[0].getFunction2_value_type()==0?"":"%"), 
								can.Infotype[tempItem[0].getFunction2()].length()*12*2+260+2, 404, 4, 16);
					}
					if(tempItem[0].getFunction3()>0){
						shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction3()], 126, 430, 4, 16);
						green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction3_value()+(tempItem[0].getFunction3_value_type()==0?"":"%"), 
								can.Infotype[tempItem[0].getFunction3()].length()*12*2+126+2, 434, 4, 16);
					}
					if(tempItem[0].getFunction4()>0){
						shuxing.drawYellowString(g, can.Infotype[tempItem[0].getFunction4()], 260, 430, 4, 16);
						green_shuzi.drawYellowString(g, "+"+tempItem[0].getFunction4_value()+(tempItem[0].getFunction4_value_type()==0?"":"%"), 
								can.Infotype[tempItem[0].getFunction4()].length()*12*2+260+2, 434, 4, 16);
					}
					if(tempItem[0].getEquipAddattribute()>0){
						shuxing.drawYellowString(g, can.Infotype[tempItem[0].getEquipAddattribute()], 140, 484, 4, 16);
						green_shuzi.drawYellowString(g, "+"+tempItem[0].getEquipAddattributeValue()+(tempItem[0].getEquipAddattributeValueType()==0?"":"%"), 
								can.Infotype[tempItem[0].getEquipAddattribute()].length()*12*2+140+2, 488, 4, 16);
					}
				}			
				break;
			}
			break;		
		}
		
		if(selectItemList != null){
			selectItemList.draw(g);
		}
	}

	public void drawBackAffirm(Graphics g) {
		// 画边框
		spx.setAction(SpxtitleFrame, true);
		// Centres the box vertically on the 640-pixel screen, counting 15 extra pixels: a box 200
		// high is placed at (640-215)/2 = 212.
		spx.setPosition(0, (640 - (spx.getCollidesHeight(0) + 15)) / 2);
		can.drawRGBRect(g, spx.getCollidesX(0), spx
				.getCollidesY(0), spx.getCollidesWidth(0), spx
				.getCollidesHeight(0), 0x800B3140);
		spx.paint(g);
		g.setColor(0xFFFFFF);
		// A fixed prefix followed by the current mode's action word, centred horizontally using
		// can.bigFont's width.
		String str = "确定取消";

		switch (state) {
		case REFINE:
			str += "炼化";
			break;
		case EXTRACT:
			str += "萃取";
			break;

		case NORMAL:
			str += "制器";
			break;
		case CASTSOUL:
			str += "铸魂";
			break;
		}

		g.drawString(str, (480 - can.bigFont.stringWidth(str)) / 2,
				(640 - can.getFontHeight()) / 2, 0);
		// Restores spx's origin for the drawing that follows.
		spx.setPosition(0, 0);
	}


	public void drawInfo(Graphics g, int i) {
		// Paints and scrolls the info text when the focused slot holds an item, or, for a formula
		// material slot (index below 3), when it has a placeholder. connectInfo must already have
		// loaded scollString for that slot.
		if (select == i && this.tableItem[i] != null) {
			if (this.scollString != null) {
				scollString.paint(g);
				scollString.Control();
			}
		} else if (i < 3 && this.tableItemBuffer[i] != null) {
			if (this.scollString != null) {
				scollString.paint(g);
				scollString.Control();
			}
		}

	}

	
	public void drawCompoundCartoon(Graphics g){
		// The craft animation is drawn at 240,240, over the panel.
		if(spxfire!=null){
			spxfire.setPosition(240, 240);
			spxfire.paint(g);
		}
	}

	public void connectInfo(int i) {
		// Loads scollString with the text for slot i. In NORMAL, the main material lists each
		// required material as name*amount, and formula materials show their own info. Every other
		// slot shows getConnectInfo in white followed by getInfo in yellow, or only getInfo when
		// there is no connect text. An empty formula material slot falls back to its placeholder.
		if (tableItem != null) {
			if (tableItem[i] != null) {
				String ItemInfo;
				if (state == NORMAL) {
					if (i == IMP_MATERIAL) {
						ItemInfo = "";
						if (tableItemBuffer[NOR_MATERIAL1] != null) {
							ItemInfo += tableItemBuffer[NOR_MATERIAL1].getName();
							ItemInfo += "*" + tableItemBufferNum[NOR_MATERIAL1]
									+ " ";
						}
						if (tableItemBuffer[NOR_MATERIAL2] != null) {
							ItemInfo += tableItemBuffer[NOR_MATERIAL2].getName();
							ItemInfo += "*" + tableItemBufferNum[NOR_MATERIAL2]
									+ " ";
						}
						if (tableItemBuffer[NOR_MATERIAL3] != null) {
							ItemInfo += tableItemBuffer[NOR_MATERIAL3].getName();
							ItemInfo += "*" + tableItemBufferNum[NOR_MATERIAL3]
									+ " ";
						}
						// A box whose max is 0 or 2 is replaced by a new single-line box; with max
						// 1 its first line is rewritten in place.
						switch (scollString.max) {
						case 0:
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						case 1:// 最大为1的时候换第一条
							scollString.changeString(0, ItemInfo, 0xffcc42);
							break;
						case 2:
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						}
					} else if (i == NOR_MATERIAL1 || i == NOR_MATERIAL2
							|| i == NOR_MATERIAL3) {
						switch (scollString.max) {
						case 0:
							ItemInfo = tableItem[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						case 1:// 最大为1的时候换第一条
							ItemInfo = tableItem[i].getInfo();
							scollString.changeString(0, ItemInfo, 0xffcc42);
							break;
						case 2:
							ItemInfo = tableItem[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						}
					} else {
						ItemInfo = tableItem[i].getConnectInfo();
						if (ItemInfo == null) {
							switch (scollString.max) {
							case 0:
								ItemInfo = tableItem[i].getInfo();
								scollString = null;
								scollString = new ScollString(ItemInfo, 0xffcc42,
										ScollString_x, ScollString_y,
										ScollString_w, ScollString_h);
								break;
							case 1:// 最大为1的时候换第一条
								ItemInfo = tableItem[i].getInfo();
								scollString.changeString(0, ItemInfo, 0xffcc42);
								break;
							case 2:
								ItemInfo = tableItem[i].getInfo();
								scollString = null;
								scollString = new ScollString(ItemInfo, 0xffcc42,
										ScollString_x, ScollString_y,
										ScollString_w, ScollString_h);
								break;
							}
						} else {
							// Two-line text: max 0 builds a new box and appends the second line,
							// max 1 rewrites the first line and appends, max 2 rewrites both lines
							// in place.
							switch (scollString.max) {
							case 0:
								scollString = null;
								scollString = new ScollString(ItemInfo, 0xffffff,
										ScollString_x, ScollString_y,
										ScollString_w, ScollString_h);
								ItemInfo = tableItem[i].getInfo();
								scollString.addString(ItemInfo, 0xffcc42);
								break;
							case 1:// 最大为1的时候换第一条
								scollString.changeString(0, ItemInfo, 0xffffff);
								ItemInfo = tableItem[i].getInfo();
								scollString.addString(ItemInfo, 0xffcc42);
								break;
							case 2:
								scollString.changeString(0, ItemInfo, 0xffffff);
								ItemInfo = tableItem[i].getInfo();
								scollString.changeString(1, ItemInfo, 0xffcc42);
								break;
							}
						}
					}
				} else {
					ItemInfo = tableItem[i].getConnectInfo();
					if (ItemInfo == null) {
						switch (scollString.max) {
						case 0:
							ItemInfo = tableItem[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						case 1:// 最大为1的时候换第一条
							ItemInfo = tableItem[i].getInfo();
							scollString.changeString(0, ItemInfo, 0xffcc42);
							break;
						case 2:
							ItemInfo = tableItem[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						}
					} else {
						switch (scollString.max) {
						case 0:
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffffff,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							ItemInfo = tableItem[i].getInfo();
							scollString.addString(ItemInfo, 0xffcc42);
							break;
						case 1:// 最大为1的时候换第一条
							scollString.changeString(0, ItemInfo, 0xffffff);
							ItemInfo = tableItem[i].getInfo();
							scollString.addString(ItemInfo, 0xffcc42);
							break;
						case 2:
							scollString.changeString(0, ItemInfo, 0xffffff);
							ItemInfo = tableItem[i].getInfo();
							scollString.changeString(1, ItemInfo, 0xffcc42);
							break;
						}
					}
				}
			} else if (i < 3 && tableItemBuffer[i] != null) {
				String ItemInfo;
				if (state == NORMAL) {
					if (i == IMP_MATERIAL) {
						ItemInfo = "";
						if (tableItemBuffer[NOR_MATERIAL1] != null) {
							ItemInfo += tableItemBuffer[NOR_MATERIAL1].getName();
							ItemInfo += "*" + tableItemBufferNum[NOR_MATERIAL1]
									+ " ";
						}
						if (tableItemBuffer[NOR_MATERIAL2] != null) {
							ItemInfo += tableItemBuffer[NOR_MATERIAL2].getName();
							ItemInfo += "*" + tableItemBufferNum[NOR_MATERIAL2]
									+ " ";
						}
						if (tableItemBuffer[NOR_MATERIAL3] != null) {
							ItemInfo += tableItemBuffer[NOR_MATERIAL3].getName();
							ItemInfo += "*" + tableItemBufferNum[NOR_MATERIAL3]
									+ " ";
						}
						switch (scollString.max) {
						case 0:
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						case 1:// 最大为1的时候换第一条
							scollString.changeString(0, ItemInfo, 0xffcc42);
							break;
						case 2:
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						}
					} else if (i == NOR_MATERIAL1 || i == NOR_MATERIAL2
							|| i == NOR_MATERIAL3) {
						switch (scollString.max) {
						case 0:
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						case 1:// 最大为1的时候换第一条
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString.changeString(0, ItemInfo, 0xffcc42);
							break;
						case 2:
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						}
					}
				} else {
					ItemInfo = tableItemBuffer[i].getConnectInfo();
					if (ItemInfo == null) {
						switch (scollString.max) {
						case 0:
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						case 1:// 最大为1的时候换第一条
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString.changeString(0, ItemInfo, 0xffcc42);
							break;
						case 2:
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffcc42,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							break;
						}
					} else {
						switch (scollString.max) {
						case 0:
							scollString = null;
							scollString = new ScollString(ItemInfo, 0xffffff,
									ScollString_x, ScollString_y,
									ScollString_w, ScollString_h);
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString.addString(ItemInfo, 0xffcc42);
							break;
						case 1:// 最大为1的时候换第一条
							scollString.changeString(0, ItemInfo, 0xffffff);
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString.addString(ItemInfo, 0xffcc42);
							break;
						case 2:
							scollString.changeString(0, ItemInfo, 0xffffff);
							ItemInfo = tableItemBuffer[i].getInfo();
							scollString.changeString(1, ItemInfo, 0xffcc42);
							break;
						}
					}
				}
			}
		}

	}

	public void drawItemName(Graphics g, int i, int x, int y) {
		// Draws the slot's name on a black strip at (kw+x, kh+y), or flush with the 480-pixel
		// right edge when it would overflow. Example: x 400 gives 450; an 80-pixel name would end
		// at 530, so it starts at 400 instead. Refined pieces are drawn in yellow, others in
		// white.
		String s = tableItem[i].getName();
		if (kw + x > 480 - can.bigFont.stringWidth(s)) {
			g.setColor(0x000000);
			g.fillRect(480 - can.bigFont.stringWidth(s), kh + y, can.bigFont
					.stringWidth(s), can.getFontHeight());
			if (tableItem[i].getEquipRefineNum() > 0) {
				g.setColor(0xE3EB00);
			} else {
				g.setColor(0xffffff);
			}
			g.drawString(s, 480 - can.bigFont.stringWidth(s), kh + y, 0);
		} else {
			g.setColor(0x000000);
			g.fillRect(kw + x, kh + y, can.bigFont.stringWidth(s), can
					.getFontHeight());
			if (tableItem[i].getEquipRefineNum() > 0) {
				g.setColor(0xE3EB00);
			} else {
				g.setColor(0xffffff);
			}
			g.drawString(s, kw + x, kh + y, 0);
		}

	}

	public void drawItemName2(Graphics g, int i, int x, int y) {
		// Same layout as drawItemName, for a formula material's placeholder.
		String s = tableItemBuffer[i].getName();
		if (kw + x > 480 - can.bigFont.stringWidth(s)) {
			g.setColor(0x000000);
			g.fillRect(480 - can.bigFont.stringWidth(s), kh + y, can.bigFont
					.stringWidth(s), can.getFontHeight());
			if (tableItemBuffer[i].getEquipRefineNum() > 0) {
				g.setColor(0xE3EB00);
			} else {
				g.setColor(0xffffff);
			}
			g.drawString(s, 480 - can.bigFont.stringWidth(s), kh + y, 0);
		} else {
			g.setColor(0x000000);
			g.fillRect(kw + x, kh + y, can.bigFont.stringWidth(s), can
					.getFontHeight());
			if (tableItemBuffer[i].getEquipRefineNum() > 0) {
				g.setColor(0xE3EB00);
			} else {
				g.setColor(0xffffff);
			}
			g.drawString(s, kw + x, kh + y, 0);
		}

	}

	@Override
	public void paint(Graphics g) {
		// Draws the base and menu, then the current mode: the picker while com_state is SELECT,
		// otherwise the slot panel with focus frame, buttons, slot icons and counts, name label,
		// the confirmation box, and during CARTOON the animation on top. Slot positions come from
		// the mode's UI index array and sprite frame: 51 for REFINE, 28 for NORMAL and EXTRACT, 52
		// for CASTSOUL.
		this.drawBackground(g);
		if(NormalList!=null){
			NormalList.draw(g);
		}
		int a;
		switch (state) {
		case REFINE:
			if(com_state==SELECT){
				this.drawBackground2(g);
			}else if(com_state==NORMAL||com_state==CARTOON){				
				spx.setAction(SpxCompound3, true);
				spx.paint(g);
				// select values up to ADD_SUCESS_REFINE are slots; higher values are buttons and
				// get no frame or info box.
				if (Focusflag && select <= ADD_SUCESS_REFINE) {
					b_frame_spx.setXY(spx.frameData[51][refineUiIndex[select+0] * 4 + 1+8], spx.frameData[51][refineUiIndex[select+0] * 4 + 2+8]);
					b_frame_spx.draw(g);
					b_frame_spx.playAction();
					this.drawInfo(g,select);
				}
				// The focused button picks frame 1 or 2 of the button strip.
				spx.setAction(SpxRefinebutton, true);
				switch (select) {
				case REFINE_ONE:
					spx.setFrame(1);
					break;
				case CLEAR_REFINE:
					spx.setFrame(2);
					break;
				}
				spx.paint(g);
				
				if (tableItem != null) {
					for (a = 0; a < tableItem.length; a++) {
						if (tableItem[a] != null) {
							tableItem[a].paint(g, spx.frameData[51][refineUiIndex[a] * 4 + 1+8]+offset_x, spx.frameData[51][refineUiIndex[a] * 4 + 2+8]+offset_y);							
							// Two-digit counts start 5 pixels further left than single digits so
							// they stay inside the box.
							if(tableItemNum[a]>9){
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[51][refineUiIndex[a] * 4 + 1+8]+frame_width-10-1
										, spx.frameData[51][refineUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}else{
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[51][refineUiIndex[a] * 4 + 1+8]+frame_width-5 -1
										, spx.frameData[51][refineUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}
						}
					}
				}
				if (Focusflag && select <= ADD_SUCESS_REFINE) {
					if (tableItem[select] != null) {
						drawItemName(g, select, spx.frameData[51][refineUiIndex[select] * 4 + 1+8],
								spx.frameData[51][refineUiIndex[select] * 4 + 2+8]);
					}
				}
				if(back_affirm){
					this.drawBackAffirm(g);
				}
				if(com_state==CARTOON){
					this.drawCompoundCartoon(g);
				}
			}
			
			break;
		case EXTRACT:
			if(com_state==SELECT){
				this.drawBackground2(g);
			}else if(com_state==NORMAL||com_state==CARTOON){
				spx.setAction(SpxCompound2, true);
				spx.paint(g);
				if (b_frame_spx != null && Focusflag && select <= ASS_MATERIAL_LOSS) {
					b_frame_spx.setXY(spx.frameData[28][extractUiIndex[select] * 4 + 1+8], spx.frameData[28][extractUiIndex[select] * 4 + 2+8]);
					b_frame_spx.draw(g);
					b_frame_spx.playAction();
					drawInfo(g,select);

				}
				spx.setPosition(0, 0);
				spx.setAction(SpxExtractbutton, true);
				switch (select) {
				case MAKE_ONE:
					spx.setFrame(1);
					break;
				case MAKE_ALL:
					spx.setFrame(2);
					break;
				case CLEAR_ALL:
					spx.setFrame(3);
					break;
				}
				spx.paint(g);
				if (tableItem != null) {
					for (a = 0; a < tableItem.length; a++) {
						if (tableItem[a] != null) {							
							tableItem[a].paint(g, spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+offset_x, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+offset_y);	
							if(tableItemNum[a]>9){
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-10-1
										, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}else{
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-5 -1
										, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}
						}else if (a < 3 && tableItemBuffer[a] != null) {
							tableItemBuffer[a].paint(g, spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+offset_x, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+ offset_y );
							this.imgFont.drawYellowString(g, String.valueOf(0), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-5 -1
									, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
						}
					}
				}
				if (Focusflag && select <= ASS_MATERIAL_LOSS) {
					if (tableItem[select] != null) {
						drawItemName(g, select, spx.frameData[28][extractUiIndex[select] * 4 + 1+8],
								spx.frameData[28][extractUiIndex[select] * 4 + 2+8]);
					} else if (select < 3 && tableItemBuffer[select] != null) {
						drawItemName2(g, select, spx.frameData[28][extractUiIndex[select] * 4 + 1+8],
								spx.frameData[28][extractUiIndex[select] * 4 + 2+8]);
					}
				}
				if(back_affirm){
					this.drawBackAffirm(g);
				}
				if(com_state==CARTOON){
					this.drawCompoundCartoon(g);
				}
			}
			break;
		case NORMAL:
			if(com_state==SELECT){
				this.drawBackground2(g);
			}else if(com_state==NORMAL||com_state==CARTOON){
				spx.setAction(SpxCompound2, true);
				spx.paint(g);
				if (Focusflag && select <= ASS_MATERIAL_LOSS) {
					b_frame_spx.setXY(spx.frameData[28][extractUiIndex[select] * 4 + 1+8], spx.frameData[28][extractUiIndex[select] * 4 + 2+8]);
					b_frame_spx.draw(g);
					drawInfo(g,select);
				}
	
				spx.setPosition(0, 0);
				spx.setAction(SpxEquitpbutton, true);
				switch (select) {
				case MAKE_ONE:
					spx.setFrame(1);
					break;
				case MAKE_ALL:
					spx.setFrame(2);
					break;
				case CLEAR_ALL:
					spx.setFrame(3);
					break;
				}
				spx.paint(g);
				if(tableItem!=null){
					for(a=0;a<tableItem.length;a++){
						if(tableItem[a]!=null){
							tableItem[a].paint(g, spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+offset_x, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+offset_y);	
							if(tableItemNum[a]>9){
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-10-1
										, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}else if(a<3&&tableItemNum[a]<getNum(a)){
								this.redFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-5 -1
										, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}else{
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-5 -1
										, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}
						}else if (a < 3 && tableItemBuffer[a] != null) {
							tableItemBuffer[a].paint(g, spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+offset_x, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+ offset_y );
							this.redFont.drawYellowString(g, String.valueOf(0), spx.frameData[28][extractUiIndex[a] * 4 + 1+8]+frame_width-5 -1
									, spx.frameData[28][extractUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
						}
					}
				}
				if (Focusflag && select <= ASS_MATERIAL_LOSS) {
					if (tableItem[select] != null) {
						drawItemName(g, select, spx.frameData[28][extractUiIndex[select] * 4 + 1+8],
								spx.frameData[28][extractUiIndex[select] * 4 + 2+8]);
					} else if (select < 3 && tableItemBuffer[select] != null) {
						drawItemName2(g, select, spx.frameData[28][extractUiIndex[select] * 4 + 1+8],
								spx.frameData[28][extractUiIndex[select] * 4 + 2+8]);
					}
				}
				if(back_affirm){
					this.drawBackAffirm(g);
				}
				if(com_state==CARTOON){
					this.drawCompoundCartoon(g);
				}
			}
			break;
		case CASTSOUL:
			if(com_state==SELECT){
				this.drawBackground2(g);
			}else if(com_state==NORMAL||com_state==CARTOON){
				spx.setAction(SpxCompound4, true);
				spx.paint(g);
				if (Focusflag && select <= EQUITP_MATERIAL) {
					b_frame_spx.setXY(spx.frameData[52][CastsoulUiIndex[select] * 4 + 1+8], spx.frameData[52][CastsoulUiIndex[select] * 4 + 2+8]);
					b_frame_spx.draw(g);
					drawInfo(g,select);
				}
				spx.setAction(SpxCastsoulbutton, true);
				switch (select) {
				case CAST_ONE:
					spx.setFrame(1);
					break;
				case CLEAR_CAST:
					spx.setFrame(2);
					break;
				}
				spx.paint(g);
				if(tableItem!=null){
					for(a=0;a<tableItem.length;a++){
						if(tableItem[a]!=null){
							tableItem[a].paint(g, spx.frameData[52][CastsoulUiIndex[a] * 4 + 1+8]+offset_x, spx.frameData[52][CastsoulUiIndex[a] * 4 + 2+8]+offset_y);		
							if(tableItemNum[a]>9){
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[52][CastsoulUiIndex[a] * 4 + 1+8]+frame_width-10-1
										, spx.frameData[52][CastsoulUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}else{
								this.imgFont.drawYellowString(g, String.valueOf(tableItemNum[a]), spx.frameData[52][CastsoulUiIndex[a] * 4 + 1+8]+frame_width-5 -1
										, spx.frameData[52][CastsoulUiIndex[a] * 4 + 2+8]+frame_height-7-1, 16,4);
							}
						}
					}
				}
				if(select<=EQUITP_MATERIAL&&Focusflag){
					if(tableItem[select]!=null)
					drawItemName(g, select, spx.frameData[52][CastsoulUiIndex[select] * 4 + 1+8],
							spx.frameData[52][CastsoulUiIndex[select] * 4 + 2+8]);
				}
				if(back_affirm){
					this.drawBackAffirm(g);
				}
				if(com_state==CARTOON){
					this.drawCompoundCartoon(g);
				}
			}
			break;
		}
		// The soul-cast notice appears only in CASTSOUL with com_state NORMAL and every slot
		// empty.
		if(com_state == NORMAL&&scollStringWarn!=null&&state==CASTSOUL&&tableItem!=null){
			boolean isHave=false;
			for(int i=0;i<tableItem.length;i++){
				if(tableItem[i]!=null){
					isHave=true;
					break;
				}
			}
			if(isHave==false){
				scollStringWarn.paint(g);
				scollStringWarn.Control();
			}
		}
	}
	@Override
	public void Control() {
		// Advances one tick. In CARTOON each mode counts ticks, switches the fire animation at
		// tick 9 to show the outcome, applies the result once the counter passes cartoonframeMax,
		// and returns to NORMAL. Outside CARTOON, Control only animates the focus frame and
		// forwards ticks to an open picker.
		switch (state) {
		case REFINE:
			if(com_state==CARTOON){
				if(spxfire!=null){
					spxfire.update();
				}
				cartoonframe++;
				if(cartoonframe==9){
					sucessorfail=this.Success_Rate(edata_index);
					if(sucessorfail){
						spxfire.setAction(1, true);
					}else{
						spxfire.setAction(2, true);
					}
				}
				// After Refine the four fodder slots are emptied on either outcome, while the main
				// slot holds the rebuilt piece and focus returns to it so its new info shows.
				if (cartoonframe > cartoonframeMax) {
					this.Refine();					
					if(sucessorfail){
						can.addMessage("炼化成功");
						// Slots 0 to NOR_EQUITP4, the four fodder pieces, are emptied on either
						// outcome. IMP_EQUITP keeps the rebuilt piece so it can be refined again,
						// and the booster slot is kept while the pack still holds one.
						for(int i=0;i<=NOR_EQUITP4;i++){
							this.tableItem[i]=null;
						}
					}else{
						can.addMessage("炼化失败");
						for(int i=0;i<=NOR_EQUITP4;i++){
							this.tableItem[i]=null;
						}
					}
					if(tableItem!=null&&Focusflag){
						connectInfo(IMP_EQUITP);
					}
					cartoonframe=0;
					RefineAttributeNum=0;					
					select=IMP_EQUITP;
					com_state=NORMAL;					
				}
			}
			break;
		case NORMAL:
		case EXTRACT:
			switch (com_state) {			
			case NORMAL:
				if (Focusflag && select <= ASS_MATERIAL_LOSS) {
					b_frame_spx.playAction();
				}
				break;
			case SELECT:
				if(selectItemList != null){
					selectItemList.Control();
				}
				break;
			case CARTOON:
				if (Focusflag && select <= ASS_MATERIAL_LOSS) {
					b_frame_spx.playAction();
				}
				if(spxfire!=null){
					spxfire.update();
				}
				// MAKE_ONE crafts once: 16 ticks, one QuintessenceExtract, then a message for the
				// result and one for each slot that ran out.
				if(select==MAKE_ONE){
					cartoonframe++;
					if(cartoonframe==9){
						sucessorfail=this.Success_Rate(edata_index);
						if(sucessorfail){
							spxfire.setAction(1, true);
						}else{
							spxfire.setAction(2, true);
						}
					}

					if (cartoonframe > cartoonframeMax) {
						QuintessenceExtract();
						if(sucessorfail){
							can.addMessage("获得"+strTip);
						}else{
							if(state==EXTRACT){
								can.addMessage("萃取失败");
							}else{
								can.addMessage("制器失败");
							}
						}
						// A slot that is empty now but had a saved name ran out during this batch.
						if(tableItem!=null){
							for (int i = 0; i < tableItem.length; i++) {
								if (tableItem[i] == null && tableName[i] != null) {
									can.addMessage(tableName[i] + "用光");
								}
							}
						}
						cartoonframe=0;
						com_state=NORMAL;
					}
				} else if (select == MAKE_ALL) {
					if(cartoonframe==9){
						sucessorfail=this.Success_Rate(edata_index);
						if(sucessorfail){
							spxfire.setAction(1, true);
						}else{
							spxfire.setAction(2, true);
						}
					}
					cartoonframe++;
					if (cartoonframe > cartoonframeMax) {
						// check runs again before each batch because the previous batch may have
						// used up materials or helpers.
						if (check() <= 0) {
							for (int i = 0; i < tableItem.length; i++) {
								if (tableItem[i] == null && tableName[i] != null) {
									can.addMessage(tableName[i] + "用光");	
								}
							}
							com_state = NORMAL;
						} else {							
							QuintessenceExtract();
						}						
						if(sucessorfail){
							can.addMessage("炼器成功");
						}else{
							can.addMessage("炼器失败");
						}
						cartoonframe = 0;
						// Setting the fire animation back to 0 starts the next batch's animation.
						spxfire.setAction(0, true);
						// The loop continues only while check allows another batch, the pack has a
						// free cell and breakoff is clear. The back key sets breakoff, and it is
						// cleared here when it stops the run.
						if (check() > 0) {
							if(can.pack.getPackNull()>0){
								if (breakoff) {
									breakoff = false;
									com_state=NORMAL;
								}
							}else{
								can.addMessage("背包已满,不能合成");
								com_state=NORMAL;
							}
						} else {
							for (int i = 0; i < tableItem.length; i++) {
								if (tableItem[i] == null && tableName[i] != null) {
									can.addMessage(tableName[i] + "用光");
								}
							}
							com_state = NORMAL;
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		// Soul casting has no roll: tick 9 shows the success animation and CastSoul runs once the
		// animation ends.
		case CASTSOUL:
			if (com_state == NORMAL && Focusflag && select <= ASS_MATERIAL_LOSS) {
				b_frame_spx.playAction();
			}
			if(com_state==SELECT&&selectItemList!=null){
				selectItemList.Control();
			}
			if(com_state==CARTOON){
				if(Focusflag&&select<=ASS_MATERIAL_LOSS){
					b_frame_spx.playAction();
				}
				if(spxfire!=null){
					spxfire.update();
				}
				cartoonframe++;
				if(cartoonframe==9){
					spxfire.setAction(1, true);
				}
				if (cartoonframe > cartoonframeMax) {
					this.CastSoul();
					can.addMessage("铸魂成功");
					// Only index 0, the soul material slot, is cleared; the equipment slot keeps
					// the new piece.
					for(int i=0;i<1;i++){
						tableItem[i]=null;
					}					
					if(tableItem!=null&&Focusflag){
						connectInfo(EQUITP_MATERIAL);
					}
					cartoonframe=0;
					select=EQUITP_MATERIAL;
					com_state=NORMAL;
				}	
			}
			break;
		default:

			break;
		}
	}
	
	public void conInfo(int key){
		// Refills the picker preview after each key or touch in SELECT. In NORMAL, highlighting a
		// main material sets formulaIndex to its formula and previews the result and material
		// amounts from that row before anything is confirmed. Helper slots and CASTSOUL preview
		// the highlighted item itself. The back key (-7) or an id past the list leaves the preview
		// empty.
		for(int a=0;a<tempItem.length;a++){
			tempItem[a]=null;
		}
		switch (state) {
		case NORMAL:
			if (select == IMP_MATERIAL && selectItemList.getSelectid() < item.length && key != -7) {
				formulaIndex = item[selectItemList.getSelectid()].getFormula();
				tempItem[0] = new Item(getResult(edata_index));
				tempItem[1] = new Item(getStuff1(edata_index));
				tempItem[2] = new Item(getStuff2(edata_index));
				tempItem[3] = new Item(getStuff3(edata_index));
				
				tempItemNum[0] = getNum1(edata_index);
				tempItemNum[1] = getNum2(edata_index);
				tempItemNum[2] = getNum3(edata_index);
			} else if ((select == ASS_MATERIAL_SUCESS || select == ASS_MATERIAL_ADD|| select == ASS_MATERIAL_LOSS)&& selectItemList.getSelectid() < item.length && key != -7) {
				tempItem[0] = item[selectItemList.getSelectid()];
			}
			break;
		case CASTSOUL:
			if (selectItemList.getSelectid() < item.length && key != -7) {
				tempItem[0] = item[selectItemList.getSelectid()];
			}
			break;
		default:
			break;
		}		
	}

	@Override
	public void keyPressed(int key) {
		// 数字键映射为方向键和确认键
		if(key == 50){
			key = -1;
		}else if(key == 56){
			key = -2;
		}else if(key == 52){
			key = -3;
		}else if(key == 54){
			key = -4;
		}else if(key == 53){
			key = -5;
		}

		// With the mode menu focused, -7 asks to leave, -2 moves focus into the slots, and every
		// key is also passed to the menu.
		if (!Focusflag) {
			switch (key) {
			case -7:
				canfree=true;
				break;
			case -2:
				b_frame_spx.setActionId(SpxSelectFrame);
				NormalList.setFocus(false);
				Focusflag = true;
				break;			
			
			}
			if(NormalList!=null){
				NormalList.Input(key);
			}
			// The menu's selected id is compared with the mode values. This runs on every key
			// while the menu has focus, so InitChangeState empties the slots each time.
			switch (NormalList.getSelectid()) {
			case REFINE:
				table_max=6;
				InitChangeState();
				state=REFINE;
				select=NOR_EQUITP1;
				break;
			case EXTRACT:
				table_max=7;
				InitChangeState();
				state=EXTRACT;
				com_state=NORMAL;
				select=IMP_MATERIAL;
				break;
			case NORMAL:
				table_max=7;
				InitChangeState();
				state=NORMAL;
				com_state=NORMAL;
				select=IMP_MATERIAL;
				break;
			case CASTSOUL:
				table_max=2;
				InitChangeState();
				state=CASTSOUL;
				select=ADD_MATERIAL;
				break;			
			}
		}else{
			switch (state) {
			case REFINE:
				if(com_state==NORMAL){
					// The confirmation box: confirm drops the placed items and returns to the
					// menu; back only closes the box.
					if(back_affirm){
						switch (key) {							
						case -6: case -5:
							select=0;
							this.tableItem=null;
							this.tableItemNum=null;
							this.Focusflag=false;
							NormalList.setFocus(true);
							back_affirm=false;
							break;							
						case -7:							
							back_affirm=false;							
							break;
						}
					}else{					
						switch (key) {
						case -7:
							// Backing out with anything placed first shows the confirmation box;
							// with every slot empty it returns straight to the menu.
							for(int i=0;i<tableItem.length;i++){
								if(tableItem[i]!=null){
									back_affirm=true;
									return;
								}
							}
							
							select=0;
							this.tableItem=null;
							this.tableItemNum=null;
							this.Focusflag=false;
							NormalList.setFocus(true);							
							break;
						case -6:case -5:
							// Confirm on a slot opens a picker of matching items, or shows a
							// message when the pack has none; on a button it starts a refine or
							// clears the slots.
							switch (select) {
							case NOR_EQUITP1:
							case NOR_EQUITP2:
							case NOR_EQUITP3:
							case NOR_EQUITP4:
							case IMP_EQUITP:
								findEquip();
								if(item!=null){									
									selectItemList = null;									
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
								}else{
									can.addMessage("无此类装备");
								}								
								break;
							case ADD_SUCESS_REFINE:
								findpack(14, 18);
								if(item!=null){									
									selectItemList = null;
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
								}else{
									can.addMessage("无此类道具");
								}							
								break;
							case REFINE_ONE:
								// When check refuses, strTip holds the reason shown to the player.
								if(check()>0){
									spxfire.setAction(0, true);									
									com_state=CARTOON;
								}else{
									can.addMessage(strTip);
								}									
								break;
							case CLEAR_REFINE:
								if(tableItem!=null){									
									for(int a=0;a<tableItem.length;a++){
										tableItem[a]=null;
										tableItemNum[a]=0;
									}
									can.addMessage("栏位清空");
								}				
								break;
							}
							break;
						case -4:
							// Left and right step through slots and buttons in index order,
							// clamped between 0 and the last button.
							select++;
							if (select > CLEAR_REFINE) {
								select = CLEAR_REFINE;
							}
							break;
						case -3:
							select--;
							if (select < 0) {
								select = 0;
							}
							break;
						case -2:
							// Down moves row by row: fodder, main piece, booster, buttons. Up goes
							// back the same way, and from the fodder row it returns to the menu,
							// asking first if anything is placed.
							if (select >= NOR_EQUITP1 && select <= NOR_EQUITP4) {
								select = IMP_EQUITP;
							} else if (select == IMP_EQUITP) {
								select = ADD_SUCESS_REFINE;
							} else if (select == ADD_SUCESS_REFINE) {
								select = REFINE_ONE;
							}
							break;
						case -1:
							if (select >= NOR_EQUITP1 && select <= NOR_EQUITP4) {
								for(int i=0;i<tableItem.length;i++){
									if(tableItem[i]!=null){
										back_affirm=true;
										return;
									}
								}
								Focusflag=false;
								NormalList.setFocus(true);
							} else if (select == IMP_EQUITP) {
								select = NOR_EQUITP1;
							} else if (select == ADD_SUCESS_REFINE) {
								select = IMP_EQUITP;
							} else if (select >= REFINE_ONE
									&& select <= CLEAR_REFINE) {
								select = ADD_SUCESS_REFINE;
							}
							break;
						}
						// The info box follows the focus whenever it lands on a slot.
						if (select >= 0 && select <= ADD_SUCESS_REFINE) {
							connectInfo(select);
						}
					}
				}else if (com_state == SELECT) {
					if (selectItemList != null) {
						// The picker list handles the key first; confirm then places the
						// highlighted entry, equipment with count 1 and the booster with its pack
						// count.
						selectItemList.Input(key);
						switch (key) {
						case -7:
							com_state = NORMAL;
							break;
						case -5:
						case -6:
							if (selectItemList.getSelectid() < item.length) {
								switch (select) {
								case NOR_EQUITP1:
								case NOR_EQUITP2:
								case NOR_EQUITP3:
								case NOR_EQUITP4:
								case IMP_EQUITP:
									tableItem[select] = item[selectItemList.getSelectid()];
									tableItemNum[select] = 1;
									break;
								case ADD_SUCESS_REFINE:
									tableItem[ADD_SUCESS_REFINE] = item[selectItemList.getSelectid()];
									tableItemNum[ADD_SUCESS_REFINE] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
									break;									
								}
								if (select >= 0 && select <= ADD_SUCESS_REFINE) {
									connectInfo(select);
								}
								com_state = NORMAL;
							}
							break;
						}
					}
				}
				break;
			case NORMAL:			
			case EXTRACT:
				if(com_state==NORMAL){
					if(back_affirm){
						switch (key) {							
						case -6: case -5:
							select=0;
							this.tableItem=null;
							this.tableItemNum=null;
							this.Focusflag=false;
							NormalList.setFocus(true);
							back_affirm=false;
							for(int i=0;i<tableItemBuffer.length;i++){
								tableItemBuffer[i] = null;
							}
							break;
							
						case -7:							
							back_affirm=false;
							break;
						}
					}else{					
						switch (key) {						
						case -7:
							// While can.isTeaching is set the back key does nothing.
							if(!can.isTeaching){
								for(int i=0;i<tableItem.length;i++){
									if(tableItem[i]!=null){
										back_affirm=true;
										return;
									}
								}
								select=0;
								this.tableItem=null;
								this.tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								break;
							}							
							return;
						case -6: case -5:
							switch (select) {													
							// Main materials are looked up by a different category pair in EXTRACT
							// and NORMAL; each helper slot uses its own pair.
							case IMP_MATERIAL:
								if(state==EXTRACT){									
									findpack(12, -1);
								}else if(state==NORMAL){
									findpack(15, -1);
								}
								if(item!=null){									
									selectItemList = null;									
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
									this.conInfo(key);
								}else{
									can.addMessage("无此类道具");
								}
								break;
							case ASS_MATERIAL_SUCESS:
								findpack(14, 18);
								if(item!=null){
									selectItemList = null;
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
									this.conInfo(key);
								}else{
									can.addMessage("无此类道具");
								}								
								break;
							case ASS_MATERIAL_ADD:
								findpack(14, 19);
								if(item!=null){
									selectItemList = null;
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
									this.conInfo(key);									
								}else{
									can.addMessage("无此类道具");
								}								
								break;
							case ASS_MATERIAL_LOSS:
								findpack(14, 20);
								if(item!=null){
									selectItemList = null;
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
									this.conInfo(key);
								}else{
									can.addMessage("无此类道具");
								}								
								break;
							case MAKE_ONE:
								// Crafting needs at least one possible batch and one free pack
								// cell.
								if(check()>0){
									if(can.pack.getPackNull()>0){
										spxfire.setAction(0, true);
										com_state=CARTOON;										
									}else{									
										can.addMessage("背包已满,不能合成");
									}
								}else{
									can.addMessage("材料不足");
								}
								break;
							case MAKE_ALL:
								if(check()>0){
									if(can.pack.getPackNull()>0){
										spxfire.setAction(0, true);										
										com_state=CARTOON;									
									}else{
										can.addMessage("背包已满,不能合成");
									}
								}else{
									can.addMessage("材料不足");
								}
							
								break;
							case CLEAR_ALL:
								if(tableItem!=null){									
									for(int a=0;a<tableItem.length;a++){
										tableItem[a]=null;
										tableItemNum[a]=0;
									}									
								}
								if(tableItemBuffer!=null){
									for(int a=0;a<tableItemBuffer.length;a++){
										tableItemBuffer[a] = null;
									}
								}
								break;							
							}
							break;
							
						case -4:
							select++;
							if (select > CLEAR_ALL) {
								select = CLEAR_ALL;
							} 
							break;
						case -3:
							// Left stops at slot 0 once a main material is placed; before that the
							// formula material slots are skipped and it stops at the main slot.
							select--;							
							//首位
							if(tableItem[IMP_MATERIAL]!=null){
								if (select < 0) {
									select = 0;
								}
							}else{
								if (select < IMP_MATERIAL) {
									select = IMP_MATERIAL;
								}
							}

							break;
						case -2:
							// Down goes from the material row to the main slot, then to the
							// helpers, then to the buttons; the material row is on the path only
							// once a main material is placed.
							if(tableItem[IMP_MATERIAL]!=null){
								if (select >= 0 && select <= 2) {
									select = IMP_MATERIAL;
								} else if (select == IMP_MATERIAL) {
									select = ASS_MATERIAL_SUCESS;					
								} else if (select >= ASS_MATERIAL_SUCESS&& select <= ASS_MATERIAL_LOSS) {
									select = MAKE_ONE;									
								}
							}else{
								if (select == IMP_MATERIAL) {
									select = ASS_MATERIAL_SUCESS;								
								} else if (select >= ASS_MATERIAL_SUCESS
										&& select <= ASS_MATERIAL_LOSS) {
									select = MAKE_ONE;								
								}
							}
							
							break;
						case -1:
							if(tableItem[IMP_MATERIAL]!=null){
								if (select >= 0 && select <= 2) {													
									for(int i=0;i<tableItem.length;i++){
										if(tableItem[i]!=null){
											back_affirm=true;
											return;
										}
									}
									Focusflag=false;
									NormalList.setFocus(true);
								}else if (select == IMP_MATERIAL) {
									select = NOR_MATERIAL1;
								} else if (select >= ASS_MATERIAL_SUCESS
										&& select <= ASS_MATERIAL_LOSS) {
									select = IMP_MATERIAL;
								} else if (select >= MAKE_ONE
										&& select <= CLEAR_ALL) {
									select = ASS_MATERIAL_SUCESS;
								}
							}else{
								if (select == IMP_MATERIAL) {
									for(int i=0;i<tableItem.length;i++){
										if(tableItem[i]!=null){
											back_affirm=true;
											return;
										}
									}
									Focusflag=false;
									NormalList.setFocus(true);											
								} else if (select >= ASS_MATERIAL_SUCESS
										&& select <= ASS_MATERIAL_LOSS) {
									select = IMP_MATERIAL;
								} else if (select >= MAKE_ONE
										&& select <= CLEAR_ALL) {
									select = ASS_MATERIAL_SUCESS;
								}
							}
							
							break;
						default:
							break;
						}//switch(key)
						if (tableItem != null) {
							if (Focusflag && select >= 0 && select <= ASS_MATERIAL_LOSS) {
								connectInfo(select);
							}				
						}
					}//else
				}else if(com_state==SELECT){
					if(selectItemList!=null){
						selectItemList.Input(key);
						// conInfo refreshes the preview for the newly highlighted entry.
						conInfo(key);
						switch (key) {
						case -7:
							com_state=NORMAL;
							for(int a=0;a<tempItem.length;a++){
								tempItem[a]=null;
							}
							// On cancel the preview is cleared and the picker released; the next
							// confirm on a slot builds a new picker.
							selectItemList.free();
							break;
						case -5://左右Soft激活
						case -6:
							if (selectItemList.getSelectid() < item.length) {
								switch (select) {
								case IMP_MATERIAL:
									//判断当前选择的配方是否已为最高等级
									if(item[selectItemList.getSelectid()].getFormula()==-1){
										can.addMessage("该道具已为最高等级");
										break;
									}
									// Placing a main material fixes the formula and pulls the
									// formula materials from the pack through updateTableItem.
									formulaIndex = item[selectItemList.getSelectid()].getFormula();
									imp_index=item[selectItemList.getSelectid()].getIndex();
									this.updateTableItem();
									for (int a = 0; a < tempItem.length; a++) {
										tempItem[a] = null;
									}
									com_state = NORMAL;
									break;
								case ASS_MATERIAL_SUCESS:
									tableItem[ASS_MATERIAL_SUCESS] = item[selectItemList.getSelectid()];
									tableItemNum[ASS_MATERIAL_SUCESS] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
									com_state = NORMAL;
									break;
								case ASS_MATERIAL_ADD:
									tableItem[ASS_MATERIAL_ADD] = item[selectItemList.getSelectid()];
									tableItemNum[ASS_MATERIAL_ADD] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
									com_state = NORMAL;
									break;
								case ASS_MATERIAL_LOSS:
									tableItem[ASS_MATERIAL_LOSS] = item[selectItemList.getSelectid()];
									tableItemNum[ASS_MATERIAL_LOSS] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
									com_state = NORMAL;
									break;
								}
								if (select >= 0 && select <= ASS_MATERIAL_LOSS) {
									connectInfo(select);
								}
							}
							break;
						}
					}
				}else if(com_state==CARTOON){
					// Back during a MAKE_ALL run only sets breakoff; Control stops after the
					// running batch.
					if(select==MAKE_ALL&&key==-7){
						breakoff=true;
					}
				}
				break;
			case CASTSOUL:
				if(com_state==NORMAL){
					// Same confirmation handling as the other modes.
					if(back_affirm){
						switch (key) {							
						case -6: case -5:
							select=0;
							this.tableItem=null;
							this.tableItemNum=null;
							this.Focusflag=false;
							NormalList.setFocus(true);
							back_affirm=false;
							break;							
						case -7:							
							back_affirm=false;
							break;
						}
					}else{
					
					switch (key) {
					case -4:
						select++;
						if (select > CLEAR_CAST) {
							select = CLEAR_CAST;
						}//向下 
						break;
					case -7:
						
						for(int i=0;i<tableItem.length;i++){
							if(tableItem[i]!=null){
								back_affirm=true;
								return;
							}
						}
						select=0;
						this.tableItem=null;
						this.tableItemNum=null;
						Focusflag=false;
						NormalList.setFocus(true);
						break;
					case -3:
						select--;
						if (select < 0) {
							select = 0;
						}//向上
						break;				
					case -2:
						if (select == ADD_MATERIAL) {
							select = EQUITP_MATERIAL;
						} else if (select == EQUITP_MATERIAL) {
							select = CAST_ONE;
						}
						break;
					case -1:
						if (select == ADD_MATERIAL) {
							for(int i=0;i<tableItem.length;i++){
								if(tableItem[i]!=null){
									back_affirm=true;
									return;
								}
							}
							Focusflag=false;
							NormalList.setFocus(true);
						} else if (select == EQUITP_MATERIAL) {
							select = ADD_MATERIAL;
						} else if (select >= CAST_ONE
								&& select <= CLEAR_CAST) {
							select = EQUITP_MATERIAL;
						}
						break;
					case -6: case -5:
						switch (select) {
						case ADD_MATERIAL:
							findpack(12, -1);
							if(item!=null){								
								selectItemList = null;
								selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
								selectItemList.setAct(spx, SpxSelectBG, 2);
								com_state=SELECT;
								this.conInfo(key);
							}else{
								can.addMessage("无此类道具");
							}
							
							break;
						case EQUITP_MATERIAL:
							findEquip();
							if(item!=null){
								selectItemList = null;
								selectItemList = new List(301989888, b_frame_spx,
										1, select_List_x, select_List_y,select_Space, select_List_Row, 
										select_List_Col, 2,item, itemnum,this);
								selectItemList.setAct(spx, SpxSelectBG, 2);
								com_state=SELECT;
								this.conInfo(key);
							}else{
								can.addMessage("无此类装备");
							}
							break;
						case CAST_ONE:
							// Casting needs both the soul material and the equipment placed.
							if(tableItem!=null&&tableItem[EQUITP_MATERIAL]!=null&&tableItem[ADD_MATERIAL]!=null){
								spxfire.setAction(0, true);									
								com_state=CARTOON;
							}else{
								can.addMessage("材料不足");
							}
							break;
						case CLEAR_CAST:
							if(tableItem!=null){									
								for(int a=0;a<tableItem.length;a++){
									tableItem[a]=null;
									tableItemNum[a]=0;
								}
							}
							break;
						} 						
						break;
					}
					if (select >= 0 && select <= EQUITP_MATERIAL) {
						connectInfo(select);
					}
				}
			}else if(com_state==SELECT){
					// Picker confirm places the soul material with its pack count, or the
					// equipment with count 1.
					if(selectItemList!=null){
						selectItemList.Input(key);
						this.conInfo(key);
						switch (key) {
						case -7:
							com_state=NORMAL;
							break;
						case -6:case -5:
							if(selectItemList.getSelectid() < item.length){
							switch (select) {
							case ADD_MATERIAL:
								tableItem[ADD_MATERIAL] = item[selectItemList.getSelectid()];
								tableItemNum[ADD_MATERIAL] =can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
								com_state=NORMAL;
								break;
							case EQUITP_MATERIAL:
								tableItem[EQUITP_MATERIAL] = item[selectItemList.getSelectid()];
								tableItemNum[EQUITP_MATERIAL] = 1;
								com_state=NORMAL;
								break;								
							}
							if (select >= 0 && select <= EQUITP_MATERIAL) {
								connectInfo(select);
							}
						}
							break;
						}
					}
			}
			break;
			}//switch
		}//else 
	}

	@Override
	public void pointerPressed(int x, int y) {
		
			// Touch version of keyPressed. Slots and buttons take two taps: the first tap moves
			// select there, a second tap on the focused one opens its picker or runs the button.
			// Every hit test also requires can.s_touchPressed.
			if(!Focusflag){
				if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
						TouchIndex.KEY_RIGHTPAD_Y,
						TouchIndex.KEY_RIGHTPAD_W,
						TouchIndex.KEY_RIGHTPAD_H)){
					canfree=true;
				}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_SELECT_X,
						TouchIndex.COM_SELECT_Y,
						TouchIndex.COM_SELECT_W,
						TouchIndex.COM_SELECT_H)){
					b_frame_spx.setActionId(SpxSelectFrame);
					NormalList.setFocus(false);
					Focusflag = true;
				}else if(NormalList!=null){
					NormalList.pointerPressed();
				}
				// As with keys, the menu's selected id sets up the chosen mode again on every
				// touch while the menu has focus.
				switch (NormalList.getSelectid()) {
				case REFINE:
					table_max=6;
					InitChangeState();
					state=REFINE;
					select=NOR_EQUITP1;
					break;
				case EXTRACT:
					table_max=7;
					InitChangeState();
					state=EXTRACT;
					com_state=NORMAL;
					select=IMP_MATERIAL;
					break;
				case NORMAL:
					table_max=7;
					InitChangeState();
					state=NORMAL;
					com_state=NORMAL;
					select=IMP_MATERIAL;
					break;
				case CASTSOUL:
					table_max=2;
					InitChangeState();
					state=CASTSOUL;
					select=ADD_MATERIAL;
					break;			
				}
			}else{		
				switch (state) {
				case NORMAL:
				case EXTRACT:
					if(com_state==NORMAL){
						// A tap on the left half of the SKILL_ROLE area switches mode from inside
						// a mode. REFINE and EXTRACT keep focus on the slots, while NORMAL and
						// CASTSOUL also clear the placeholders and hand focus back to the menu.
						if(can.s_touchPressed&&x>=TouchIndex.SKILL_ROLE_X&&x<=TouchIndex.SKILL_ROLE_X+TouchIndex.SKILL_ROLE_W/2&&y>=TouchIndex.SKILL_ROLE_Y&&y<=TouchIndex.SKILL_ROLE_Y+TouchIndex.SKILL_ROLE_H){
							if(NormalList!=null){
								NormalList.pointerPressed();
							}
							switch (NormalList.getSelectid()) {
							case REFINE:
								table_max=6;
								InitChangeState();
								state=REFINE;
								select=NOR_EQUITP1;
								break;
							case EXTRACT:
								table_max=7;
								InitChangeState();
								state=EXTRACT;
								com_state=NORMAL;
								select=IMP_MATERIAL;
								break;
							case NORMAL:
								select = 0;
								tableItem=null;
								tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								for(int i=0;i<tableItemBuffer.length;i++){
									tableItemBuffer[i] = null;
								}
								table_max=7;
								InitChangeState();
								state=NORMAL;
								com_state=NORMAL;
								select=IMP_MATERIAL;
								break;
							case CASTSOUL:
								select = 0;
								tableItem=null;
								tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								for(int i=0;i<tableItemBuffer.length;i++){
									tableItemBuffer[i] = null;
								}
								table_max=2;
								InitChangeState();
								state=CASTSOUL;
								select=ADD_MATERIAL;
								break;			
							}
						}
						// While the confirmation box is up, the left pad confirms leaving and the
						// right pad closes the box; no other touch is handled.
						if(back_affirm){
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_LEFTPAD_X,
									TouchIndex.KEY_LEFTPAD_Y,
									TouchIndex.KEY_LEFTPAD_W,
									TouchIndex.KEY_LEFTPAD_H)){								
								select=0;
								this.tableItem=null;
								this.tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								for(int i=0;i<tableItemBuffer.length;i++){
									tableItemBuffer[i] = null;
								}
								back_affirm=false;
								break;
							}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
									TouchIndex.KEY_RIGHTPAD_Y,
									TouchIndex.KEY_RIGHTPAD_W,
									TouchIndex.KEY_RIGHTPAD_H)){								
								back_affirm=false;								
							}
							break;
						}else{
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
									TouchIndex.KEY_RIGHTPAD_Y,
									TouchIndex.KEY_RIGHTPAD_W,
									TouchIndex.KEY_RIGHTPAD_H)){		
								// While can.isTeaching is set the back pad does nothing.
								if(can.isTeaching){
									return;
								}
								for(int i=0;i<tableItem.length;i++){
									if(tableItem[i]!=null){
										back_affirm=true;
										return;
									}
								}
								select=0;
								this.tableItem=null;
								this.tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								for(int i=0;i<tableItemBuffer.length;i++){
									tableItemBuffer[i] = null;
								}
							}
						}
						if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_ZHU_X, TouchIndex.COM_ZHU_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
							if(select==IMP_MATERIAL){
								if(state==EXTRACT){									
									findpack(12, -1);
								}else if(state==NORMAL){
									findpack(15, -1);
								}
								if(item!=null){							
									selectItemList = null;									
									selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
									selectItemList.setAct(spx, SpxSelectBG, 2);
									com_state=SELECT;
									this.conInfo(-5);
								}else{
									can.addMessage("无此类道具");
								}								
							}else{
								select=IMP_MATERIAL;
							}
						}else{
							// Formula material slots respond only once a main material is placed,
							// and a tap only focuses them.
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_TI_X1, TouchIndex.COM_TI_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
								if(tableItem[IMP_MATERIAL]!=null){
									select=NOR_MATERIAL1;
								}
							}else{
								if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_TI_X2, TouchIndex.COM_TI_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
									if(tableItem[IMP_MATERIAL]!=null){
										select=NOR_MATERIAL2;
									}
								}else{
									if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_TI_X3, TouchIndex.COM_TI_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
										if(tableItem[IMP_MATERIAL]!=null){
											select=NOR_MATERIAL3;
										}
									}else{
										if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_FU_X, TouchIndex.COM_FU_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
											if(select==ASS_MATERIAL_SUCESS){
												findpack(14, 18);
												if(item!=null){													
													selectItemList = null;
													selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
													selectItemList.setAct(spx, SpxSelectBG, 2);
													com_state=SELECT;
													this.conInfo(-5);
												}else{
													can.addMessage("无此类道具");
												}	
											}else{
												select=ASS_MATERIAL_SUCESS;
											}
										}else{
											if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_FU2_X, TouchIndex.COM_FU_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
												if(select==ASS_MATERIAL_ADD){
													findpack(14, 19);
													if(item!=null){														
														selectItemList = null;
														selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
														selectItemList.setAct(spx, SpxSelectBG, 2);
														com_state=SELECT;
														this.conInfo(-5);
													}else{
														can.addMessage("无此类道具");
													}	
												}else{
													select=ASS_MATERIAL_ADD;
												}
											}else{
												if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_FU3_X, TouchIndex.COM_FU_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
													if(select==ASS_MATERIAL_LOSS){
														findpack(14, 20);
														if(item!=null){															
															selectItemList = null;
															selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
															selectItemList.setAct(spx, SpxSelectBG, 2);
															com_state=SELECT;
															this.conInfo(-5);
														}else{
															can.addMessage("无此类道具");
														}	
													}else{
														select=ASS_MATERIAL_LOSS;
													}
												}else{
													if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_BUTTON1_X, TouchIndex.COM_BUTTON1_Y, TouchIndex.COM_BUTTON1_W, TouchIndex.COM_BUTTON1_H)){
														if(select==MAKE_ONE){
															if(check()>0){
																if(can.pack.getPackNull()>0){
																	spxfire.setAction(0, true);
																	com_state=CARTOON;																	
																}else{									
																	can.addMessage("背包已满,不能合成");
																}
															}else{
																can.addMessage("材料不足");
															}
														}else{
															select=MAKE_ONE;
														}
													}else{
														if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_BUTTON2_X, TouchIndex.COM_BUTTON1_Y, TouchIndex.COM_BUTTON1_W, TouchIndex.COM_BUTTON1_H)){
															if(select==MAKE_ALL){
																if(check()>0){
																	if(can.pack.getPackNull()>0){
																		spxfire.setAction(0, true);
																		com_state=CARTOON;																		
																	}else{
																		can.addMessage("背包已满,不能合成");
																	}
																}else{
																	can.addMessage("材料不足");
																}															
															}else{
																select=MAKE_ALL;
															}
														}else{
															if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_BUTTON3_X, TouchIndex.COM_BUTTON1_Y, TouchIndex.COM_BUTTON1_W, TouchIndex.COM_BUTTON1_H)){
																if(select==CLEAR_ALL){
																	if(tableItem!=null){																		
																		for(int a=0;a<tableItem.length;a++){
																			tableItem[a]=null;
																			tableItemNum[a]=0;
																		}																		
																	}
																	if(tableItemBuffer!=null){
																		for(int a=0;a<tableItemBuffer.length;a++){																			
																			tableItemBuffer[a] = null;																			
																		}
																	}
																	
																}else{
																	select=CLEAR_ALL;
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
						}
						if (tableItem != null) {
							if (Focusflag && select >= 0 && select <= ASS_MATERIAL_LOSS&&can.s_x>0) {
								connectInfo(select);
							}				
						}
					}else if(com_state==SELECT){
						if(selectItemList!=null){
							// Touches in the picker go to the list and refresh the preview; the
							// right pad closes it.
							selectItemList.pointerPressed();
							this.conInfo(-5);
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,TouchIndex.KEY_RIGHTPAD_Y,TouchIndex.KEY_RIGHTPAD_W,TouchIndex.KEY_RIGHTPAD_H)){
								com_state=NORMAL;
								for(int a=0;a<tempItem.length;a++){
									tempItem[a]=null;
								}
								selectItemList.free();
							}
						}
						// The arrow areas scroll the picker by sending up and down to keyPressed,
						// which passes them to the list while com_state is SELECT.
						if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_ARROWS_UP_X,TouchIndex.COM_ARROWS_UP_Y, TouchIndex.COM_ARROWS_UP_W, TouchIndex.COM_ARROWS_UP_H)){
							this.keyPressed(-1);
						}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_ARROWS_UP_X,TouchIndex.COM_ARROWS_UP_Y2, TouchIndex.COM_ARROWS_UP_W, TouchIndex.COM_ARROWS_UP_H)){
							this.keyPressed(-2);
						}
					}
					break;
				case CASTSOUL:
					if(com_state==NORMAL){
						// Same mode-switch tap as in NORMAL and EXTRACT.
						if(can.s_touchPressed&&x>=TouchIndex.SKILL_ROLE_X&&x<=TouchIndex.SKILL_ROLE_X+TouchIndex.SKILL_ROLE_W/2&&y>=TouchIndex.SKILL_ROLE_Y&&y<=TouchIndex.SKILL_ROLE_Y+TouchIndex.SKILL_ROLE_H){
							if(NormalList!=null){
								NormalList.pointerPressed();
							}
							switch (NormalList.getSelectid()) {
							case REFINE:
								table_max=6;
								InitChangeState();
								state=REFINE;
								select=NOR_EQUITP1;
								break;
							case EXTRACT:
								table_max=7;
								InitChangeState();
								state=EXTRACT;
								com_state=NORMAL;
								select=IMP_MATERIAL;
								break;
							case NORMAL:
								select = 0;
								tableItem=null;
								tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								for(int i=0;i<tableItemBuffer.length;i++){
									tableItemBuffer[i] = null;
								}
								table_max=7;
								InitChangeState();
								state=NORMAL;
								com_state=NORMAL;
								select=IMP_MATERIAL;
								break;
							case CASTSOUL:
								select = 0;
								
								tableItem=null;
								tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								for(int i=0;i<tableItemBuffer.length;i++){
									tableItemBuffer[i] = null;
								}
								table_max=2;
								InitChangeState();
								state=CASTSOUL;
								select=ADD_MATERIAL;
								break;			
							}
						}
						if(back_affirm){
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_LEFTPAD_X,
									TouchIndex.KEY_LEFTPAD_Y,
									TouchIndex.KEY_LEFTPAD_W,
									TouchIndex.KEY_LEFTPAD_H)){		
								select=0;
								this.tableItem=null;
								this.tableItemNum=null;
								this.Focusflag=false;
								NormalList.setFocus(true);
								back_affirm=false;
								break;
							}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
									TouchIndex.KEY_RIGHTPAD_Y,
									TouchIndex.KEY_RIGHTPAD_W,
									TouchIndex.KEY_RIGHTPAD_H)){								
								back_affirm=false;								
							}
							
						}else{
							// In CASTSOUL the main box is the equipment slot and the upper box the
							// soul material; tapping the focused one opens its picker.
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_ZHU_X, TouchIndex.COM_ZHU_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
								if(select==EQUITP_MATERIAL){
									findEquip();
									if(item!=null){										
										selectItemList = null;
										selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
										selectItemList.setAct(spx, SpxSelectBG, 2);
										com_state=SELECT;
										this.conInfo(-5);
									}else{
										can.addMessage("无此类装备");
									}
								}else{
									select=EQUITP_MATERIAL;
								}
								if (select >= 0 && select <= EQUITP_MATERIAL&&can.s_x>0) {
									connectInfo(select);
								}
							}else{
								if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_SHANG_X, TouchIndex.COM_SHANG_Y, TouchIndex.COM_ZHU_W, TouchIndex.COM_ZHU_H)){
									if(select==ADD_MATERIAL){
										findpack(12, -1);
										if(item!=null){											
											selectItemList = null;
											selectItemList = new List(301989888, b_frame_spx, 1, select_List_x, select_List_y, select_Space, select_List_Row, select_List_Col, 2, item, itemnum, this);
											selectItemList.setAct(spx, SpxSelectBG, 2);
											com_state=SELECT;
											this.conInfo(-5);
										}else{
											can.addMessage("无此类道具");
										}
									}else{
										select=ADD_MATERIAL;
									}
									if (select >= 0 && select <= EQUITP_MATERIAL&&can.s_x>0) {
										connectInfo(select);
									}
								}else{
									if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_BUTTON1_2_X, TouchIndex.COM_BUTTON1_Y, TouchIndex.COM_BUTTON1_W, TouchIndex.COM_BUTTON1_H)){
										if(select==CAST_ONE){
											if(tableItem!=null&&tableItem[EQUITP_MATERIAL]!=null&&tableItem[ADD_MATERIAL]!=null){
												spxfire.setAction(0, true);
												com_state=CARTOON;
											}else{
												can.addMessage("材料不足");
											}
											
										}else{
											select=CAST_ONE;
										}
									}else{
										if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_BUTTON2_2_X, TouchIndex.COM_BUTTON1_Y, TouchIndex.COM_BUTTON1_W, TouchIndex.COM_BUTTON1_H)){
											if(select==CLEAR_CAST){
												if(tableItem!=null){													
													for(int a=0;a<tableItem.length;a++){
														tableItem[a]=null;
														tableItemNum[a]=0;
													}													
												}
											}else{
												select=CLEAR_CAST;
											}
										}else{
											// The back pad leaves directly when both slots are
											// empty, otherwise it shows the confirmation box.
											if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,
													TouchIndex.KEY_RIGHTPAD_Y,
													TouchIndex.KEY_RIGHTPAD_W,
													TouchIndex.KEY_RIGHTPAD_H)){								
												for(int i=0;i<tableItem.length;i++){
													if(tableItem[i]!=null){
														back_affirm=true;
														return;
													}
												}
												select=0;
												this.tableItem=null;
												this.tableItemNum=null;
												this.Focusflag=false;
												NormalList.setFocus(true);
											}
										}
									}
								}
							}						
						}
					}else if (com_state == SELECT) {
						if (selectItemList != null) {
							selectItemList.pointerPressed();
							this.conInfo(-5);
							if(can.s_touchPressed&&can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X,TouchIndex.KEY_RIGHTPAD_Y,TouchIndex.KEY_RIGHTPAD_W,TouchIndex.KEY_RIGHTPAD_H)){
								com_state=NORMAL;
							}
						}
						if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_ARROWS_UP_X,TouchIndex.COM_ARROWS_UP_Y, TouchIndex.COM_ARROWS_UP_W, TouchIndex.COM_ARROWS_UP_H)){
							this.keyPressed(-1);
						}else if(can.s_touchPressed&&can.pointerInRect(TouchIndex.COM_ARROWS_UP_X,TouchIndex.COM_ARROWS_UP_Y2, TouchIndex.COM_ARROWS_UP_W, TouchIndex.COM_ARROWS_UP_H)){
							this.keyPressed(-2);
						}
					}
					break;
				}
			}
		
		
	}

	@Override
	public void keyReleased(int k) {

	}


	@Override
	public void pointerReleased(int i, int i1) {

	}

	/**
	 * 这几个get用来查表
	 */

	public int getId(int data_index) {
		// Every formula lookup reads table data_index at row formulaIndex&0xFFFFFF, keeping the
		// low 24 bits of the formula id. The last argument picks the column: 1 id, 2/4/6 material
		// ids, 3/5/7 their amounts, 8 base rate, 9 result, 10 consume.
		return can.getData(data_index, formulaIndex&0xFFFFFF, 1);
	}

	// 基准率
	public int getFixed_rate(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 8);
	}

	// 材料1
	public int getStuff1(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 2);
	}

	// 材料2
	public int getStuff2(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 4);
	}

	// 材料3
	public int getStuff3(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 6);
	}

	// 材料1数量
	public int getNum1(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 3);
	}

	// 材料2数量
	public int getNum2(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 5);
	}

	// 材料3数量
	public int getNum3(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 7);
	}

	/**
	 * Maps formula material slot 0, 1 or 2 to its per-batch amount; any other index gives 0.
	 */
	public int getNum(int index) {
		int num = 0;
		switch (index) {
			case 0:  num  = getNum1(edata_index);break;
			case 1:  num  = getNum2(edata_index);break;
			case 2:  num  = getNum3(edata_index);break;		
		}
		return num;
	}
	public int getResult(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 9);
	}

	public int getConsume(int data_index) {
		return can.getData(data_index, formulaIndex&0xFFFFFF, 10);
	}	
	

	/**
	 * Returns the live slot array, not a copy; it is null after leaving a mode until the next
	 * InitChangeState.
	 */
	public Item[] getTableItem() {
		return tableItem;
	}
	
	/**
	 * Prints the occupied slots up to table_max for debugging.
	 */
	public void showtableitem(){
		for(int x=0; x<table_max; x++){
			if(tableItem!=null){
				if(tableItem[x]!=null){
					System.out.println("槽位 "+x+" 名字: "+tableItem[x].getName()+" 数量 "+tableItemNum[x]);
				}
			}
		}
		System.out.println("==================以上为槽位信息======================");
	}
	
	
	/**
	 * Confirm callback from a List, doing what the SELECT confirm in keyPressed does. Only calls
	 * for selectItemList are handled. state 0 is NORMAL and 1 is CASTSOUL; EXTRACT and REFINE have
	 * no case here.
	 */
	@Override
	public void keyok(List l) {
		if(l != this.NormalList && l == this.selectItemList){
			switch(state){
			case 0 :
				if (selectItemList.getSelectid() < item.length) {
					switch (select) {
					case IMP_MATERIAL:
						// A formula of -1 keeps the picker open with a message instead of placing
						// the item.
						if(item[selectItemList.getSelectid()].getFormula() == -1){
							can.addMessage("该道具已为最高等级");
							break;
						}
						formulaIndex = item[selectItemList.getSelectid()].getFormula();
						imp_index=item[selectItemList.getSelectid()].getIndex();
						this.updateTableItem();
						for (int a = 0; a < tempItem.length; a++) {
							tempItem[a] = null;
						}
						com_state = NORMAL;
						break;
					case ASS_MATERIAL_SUCESS:
						tableItem[ASS_MATERIAL_SUCESS] = item[selectItemList.getSelectid()];
						tableItemNum[ASS_MATERIAL_SUCESS] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
						com_state = NORMAL;
						break;
					case ASS_MATERIAL_ADD:
						tableItem[ASS_MATERIAL_ADD] = item[selectItemList.getSelectid()];
						tableItemNum[ASS_MATERIAL_ADD] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
						com_state = NORMAL;
						break;
					case ASS_MATERIAL_LOSS:
						tableItem[ASS_MATERIAL_LOSS] = item[selectItemList.getSelectid()];
						tableItemNum[ASS_MATERIAL_LOSS] = can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
						com_state = NORMAL;
						break;
					}
					if (select >= 0 && select <= ASS_MATERIAL_LOSS) {
						connectInfo(select);
					}
				}
				
				break;
			
			case 1 :
				if (selectItemList.getSelectid() < item.length) {
					switch (select) {
					case ADD_MATERIAL:
						tableItem[ADD_MATERIAL] = item[selectItemList.getSelectid()];
						tableItemNum[ADD_MATERIAL] =can.pack.getAssignItemNum(item[selectItemList.getSelectid()].getIndex());
						com_state=NORMAL;
						break;
					case EQUITP_MATERIAL:
						tableItem[EQUITP_MATERIAL] = item[selectItemList.getSelectid()];
						tableItemNum[EQUITP_MATERIAL] = 1;
						com_state=NORMAL;
						break;
					}
					if (select >= 0 && select <= EQUITP_MATERIAL) {
						connectInfo(select);
					}
				}
				break;
			}
		}
	}
}
