/*
 * Models one inventory item whose attributes come either from a shared game data table or from the
 * item's own fields. While ItemIndex is not -1, most getters read one column of the table row
 * picked by the low 24 bits of ItemIndex through can.getData. Once ItemIndex is -1, the same
 * getters return what the setters stored, and setEquipInt fills those setters in bulk from an
 * array made by getEquipInt. The static data_index names the table for every item and is resolved
 * once by openItem, which the constructor and setInfoIndex call. The refinement fields are never
 * read from the table; paint draws the icon and places the touch area, and getConnectInfo builds
 * the display text from the attribute slots.
 */
package main;

import com.jaldevik.system.SusieRect;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;

public class Item {				//数据
	/**
	 * Hit area for touch input, 50 by 50, moved by every paint call so that it is centred on the
	 * drawn icon.
	 */
	public SusieRect touchRect;
	/**
	 * Attribute codes stored in the four function slots and the refinement slot; getConnectInfo
	 * uses them as indexes into can.Infotype and lists only items whose first code is 29 or lower.
	 */
	public static final int attack 			= 1;	//物攻
	public static final int magic_attack 	= 2;	//内功
	public static final int defense 		= 3;	//防御
	public static final int hp 				= 4;	//生命值
	public static final int mp 				= 5;	//内力值
	public static final int dodge_rate 		= 6;	//闪避率
	public static final int cr 				= 7;	//暴击率
	public static final int speed 			= 8;	//速度
	public static final int luck 			= 9;	//幸运
	public static final int rhp 			= 10;	//恢复生命值
	public static final int rmp 			= 11;	//恢复内力值
	public static final int attack_addition = 12;	//物攻附加
	public static final int ignore_dodge 	= 13;	//无视闪避
	public static final int ignore_defense  = 14;	//无视防御
	public static final int damage_exemption= 15;	//免伤
	public static final int addhp 			= 16;	//增加生命值
	public static final int addmp 			= 17;	//增加内力值
	public static final int success_rate 	= 18;	//成功率
	public static final int addnum 			= 19;	//几率
	public static final int reduceloss 		= 20;	//减少损耗
	public static final int thunder_resistance = 21;//雷电抗性
	public static final int wind_resistance= 22;	//风抗性
	public static final int water_resistance = 23;	//水抗性
	public static final int fire_resistance = 24;	//火抗性
	public static final int soil_resistance = 25;	//土抗性
	public static final int all_the_resistance= 26;	//全属性抗性
	public static final int revive_one_role = 27;	//复活一个同伴
	public static final int revive_all_role = 28;	//复活全体伙伴
	public static final int anger 			= 29;	//怒气
	public static final int doubleexe 		= 30;	//双倍经验
	public static final int nofight 		= 31;	//禁止
	public static final int allskill 		= 32;	//全伤技能
	public static final int uplevel 		= 33;	//提升经验
	public static final int bigPack			= 34;		//包裹
	
	/**
	 * Value type of a slot; PERCENT makes getConnectInfo append "%" after the value.
	 */
	public static final int NUMBER = 0;
	public static final int PERCENT = 1;

	
	/**
	 * Item type codes; paint draws from the equipment sheet for 0 to 8 and 12 to 15, and handles 9
	 * to 11 separately.
	 */
	public static final int TYPE_WEAPON = 0;				//装备类型定义//武器
	public static final int TYPE_HELMET = 1;				//头盔
	public static final int TYPE_JEWELRY = 2;				//饰品
	public static final int TYPE_OVERCOAT = 3;				//上衣
	public static final int TYPE_SHOSE = 4;					//鞋
	public static final int TYPE_CLOTHES = 5;				//衣物
	public static final int TYPE_JADE_BOOK = 7;				//玉册
	public static final int TYPE_PEARL = 8;					//珠宝

	public static final int TYPE_NORMAL_DRUGS = 9;			//丸药类
	public static final int TYPE_STATE_DRUGS = 10;			//瓶装药
	public static final int TYPE_HIDDEN_WEAPON = 11;		//暗器类

	public static final int TYPE_RAW_MATERIAL = 12;        // 炼药原料
	public static final int TYPE_REFINE_MATERIAL = 13;     // 炼药成品
	public static final int TYPE_ASSIST_MATERIAL = 14;     // 炼药辅助材料
	public static final int TYPE_FORMULA = 15;				//配方
	
	/**
	 * The combined codes here and 16 to 22 below fall outside every range paint tests, so such an
	 * item draws no icon.
	 */
	public static final int TYPE_TASK_ITEM_AND_TYPE_PEARL = 25;//任务道具 和  珠宝
	public static final int TYPE_JADE_BOOK_AND_TYPE_FORMULA = 24;// 玉册 和 配方
	public static final int TYPE_JEWELRY_AND_TYPE_OVERCOAT = 23;// 饰品 和 外衣
	
	public static final int TYPE_ALL_EQUITP 	= 16;			//所有装备
	public static final int TYPE_ALL_GOODS 		= 17;			//所有暗器
	public static final int TYPE_ALL_WEAPON 	= 18;			//所有武器
	public static final int TYPE_ALL_SHIELD 	= 19;			//所有防具
	public static final int TYPE_ALL_DECORATIONS= 20;			//所有饰品
	public static final int TYPE_ALL_MATERIALS 	= 21;			//所有材料
	public static final int TYPE_ALL_DRUGS 		= 22;			//所有药品
	
	private int id;					//编号
	private int type;				//类别
	/**
	 * Top byte feeds openItem's table lookup and the low 24 bits select the row; -1 makes every
	 * field-backed getter use the local fields instead.
	 */
	private int ItemIndex;			//最原始的ID
	private int order;				//序号
	/**
	 * Shown by getName as a count out of 5 when positive, only for items whose ItemIndex is -1.
	 */
	private int EquipRefineNum;	//强化次数
	/**
	 * Row used by getName and getInfo when ItemIndex is -1, so a detached item keeps its name and
	 * description text.
	 */
	private int infoIndex;			//包裹排序ID	
	/**
	 * Bit mask of roles; see haveExclusive.
	 */
	private int Exclusive;		//专属
	private int overlying_num;		//叠加的物品个数
	private int formula;			//配方


	
	private int range;				//作用范围
	private int scene;				//场景
	private int buy;				//购买
	private int pay;				//出售
	
	private int iconId;				//图标
	private int iconbgId;			//图标背景
	
	private int function1;			//功效：生命、内力、攻防等	装备 第一个属性
	private int function2;			//				装备 第二个属性
	private int function3;			//				装备 第三个属性
	private int function4;			//				装备 第四个属性
	/**
	 * The three refinement fields start at -1, which getConnectInfo treats as no refinement.
	 */
	private int EquipAddattribute =-1;	//装备强化属性
	private int EquipAddattributeValue =-1;//数值
	private int EquipAddattributeValueType =-1;//装备强化类型
	private int remove;			//药品是否可以叠加		装备是否可以拆卸
	
	private int function1_value;	//数值				装备 第一个数值
	private int function2_value;	//					装备 第二个数值
	private int function3_value;	//					装备 第三个数值
	private int function4_value;	//					装备 第四个数值
	
	private int function1_value_type;//类型				装备 第一个类型
	private int function2_value_type;//					装备 第二个类型
	private int function3_value_type;//					装备 第三个类型
	private int function4_value_type;//					装备 第四个类型
	
	private int itembuffexpress;
	private int open_tactics;
	private int open_skill;
	private int itemexpress;
	/**
	 * Shared by all items; -1 until the first openItem call with an index other than -1.
	 */
	private static int data_index = -1;
	/**
	 * Value 1 adds the "(铸)" prefix in getName.
	 */
	private int refine_name;//01铸名
	/**
	 * Changes only infoIndex, not ItemIndex; openItem resolves the table only while data_index is
	 * still -1.
	 */
	public void setInfoIndex(int infoIndex) {
		this.infoIndex = infoIndex;
		openItem(infoIndex);
	}
	
	
	public int getInfoIndex() {
		return infoIndex;
	}
	
	/**设置铸名**/
	public void setRefine_name(int refine_name) {
		this.refine_name = refine_name;
	}
	
	/**获得铸名**/
	public int getRefine_name() {
		return refine_name;
	}
	
	/**
	 * @param infoIndex
	 */
	public Item(int infoIndex) {
		// Both indexes start equal, so getName and getInfo read the same row whether or not
		// ItemIndex later becomes -1.
		this.ItemIndex = infoIndex;
		this.infoIndex = infoIndex;
		openItem(infoIndex);
		touchRect = new SusieRect(0, 0, 50, 50);
	}

	/**角色是否可使用该专属道具**/
	public boolean haveExclusive(HumanHero role) {
		// True when every bit of the role's mask is set in the item's mask; item 15 with role 4
		// gives 15&4=4, true, while item 1 with role 4 gives 0, false.
		return (getExclusive() & role.getExclusive()) == role.getExclusive();
	}

	public int[][] getFunction() {

		// Each row holds code, value and value type; row 4 is the refinement slot, which stays at
		// -1, -1, -1 until set.
		int[][] fun = new int[5][3];
		fun[0][0] = getFunction1();
		fun[0][1] = getFunction1_value();
		fun[0][2] = getFunction1_value_type();
		fun[1][0] = getFunction2();
		fun[1][1] = getFunction2_value();
		fun[1][2] = getFunction2_value_type();
		fun[2][0] = getFunction3();
		fun[2][1] = getFunction3_value();
		fun[2][2] = getFunction3_value_type();
		fun[3][0] = getFunction4();
		fun[3][1] = getFunction4_value();
		fun[3][2] = getFunction4_value_type();
		fun[4][0] = getEquipAddattribute();
		fun[4][1] = getEquipAddattributeValue();
		fun[4][2] = getEquipAddattributeValueType();
		return fun;
	}
	
	public int[][] getFunctionNoAddattribute() {
		

		// Same rows as getFunction without the refinement row.
		int[][] fun = new int[4][3];
		fun[0][0] = getFunction1();
		fun[0][1] = getFunction1_value();
		fun[0][2] = getFunction1_value_type();
		fun[1][0] = getFunction2();
		fun[1][1] = getFunction2_value();
		fun[1][2] = getFunction2_value_type();
		fun[2][0] = getFunction3();
		fun[2][1] = getFunction3_value();
		fun[2][2] = getFunction3_value_type();
		fun[3][0] = getFunction4();
		fun[3][1] = getFunction4_value();
		fun[3][2] = getFunction4_value_type();
		return fun;
	}

	public void free() {
		
	}

	public void paint(Graphics g,int x,int y){	
		// Equipment (0 to 8) and alchemy material or formula types (12 to 15) both use the
		// equipment sheet.
		if (getType()>=TYPE_WEAPON&&getType()<=TYPE_PEARL||getType()>=TYPE_RAW_MATERIAL && getType()<=TYPE_FORMULA) {	
			if(can.equip_material_spx!=null)
			{
				// Background is drawn before the icon so the icon lands on top; an id of -1 skips
				// that layer, and a null sheet skips both.
				if(getIconBgId()!=-1)
				{
					can.equip_material_spx.setAction(getIconBgId(), true);
					can.equip_material_spx.setPosition(x, y);
					can.equip_material_spx.paint(g);
				}
				if(getIconId()!=-1)
				{
					can.equip_material_spx.setAction(getIconId(), true);
					can.equip_material_spx.setPosition(x,y);
					can.equip_material_spx.paint(g);
				}
			}
		} else if (getType() >= TYPE_NORMAL_DRUGS && getType() <= TYPE_HIDDEN_WEAPON) {
			// Drugs whose first code is 32 (allskill) or 34 (bigPack) take their art from the
			// equipment sheet instead of the drug sheet.
			if (getFunction1()==32 ||getFunction1() == 34) {
				if(can.equip_material_spx != null)
				{
					if(getIconBgId()!=-1)
					{
						can.equip_material_spx.setAction(getIconBgId(), true);
						can.equip_material_spx.setPosition(x, y);
						can.equip_material_spx.paint(g);
					}
					if(getIconId()!=-1)
					{
						can.equip_material_spx.setAction(getIconId(), true);
						can.equip_material_spx.setPosition(x, y);
						can.equip_material_spx.paint(g);
					}
				}
			} else {
				if(can.drug_hideweapons_spx != null)
				{
					if(getIconBgId()!=-1)
					{
						can.drug_hideweapons_spx.setAction( getIconBgId(),true);
						can.drug_hideweapons_spx.setPosition(x, y);
						can.drug_hideweapons_spx.paint(g);
					}
					if(getIconId()!=-1)
					{
						can.drug_hideweapons_spx.setAction(getIconId(),true);
						can.drug_hideweapons_spx.setPosition(x, y);
						can.drug_hideweapons_spx.paint(g);
					}
				}
			}
		}
		// Centres the 50-wide rectangle on a 40-pixel cell: (50-40)/2 = 5, so a paint at x=100
		// puts the rectangle at x=95.
		touchRect.x = x - (touchRect.width - 40) / 2;
		touchRect.y = y - (touchRect.height - 40) / 2;
	}

	public int getIndex() {
		return ItemIndex;
	}
	public void setIndex(int index) {
		this.ItemIndex = index;
	}
		
	public int getId() {
		// Always reads column 0 of the row from ItemIndex, with no branch for -1.
		return can.getData(data_index, ItemIndex&0xFFFFFF, 0);
	}

	public String getName(){
		String str ;
		// A detached item builds its name from the infoIndex row; with refine_name 1,
		// EquipRefineNum 3 and a row name N, the result is "(铸)N3/5".
		if(ItemIndex == -1)
		{
			String name = "";
			switch(refine_name)
			{
			case 1:{
				name="(铸)";
			}
			break;
			default : {
				
			}
				break;
			}
			if(EquipRefineNum > 0 )
			{
				str = name+can.getString(data_index, infoIndex&0xFFFFFF, 1)+EquipRefineNum+"/5";
			}
			else str = name+can.getString(data_index, infoIndex&0xFFFFFF, 1);
		}
		else
		{
			// An item still on the table shows the plain row name, with no prefix and no
			// refinement count.
			str = can.getString(data_index, ItemIndex&0xFFFFFF, 1);
		}
		return  str;

	}
	
	public int getType() {
		// Same pattern as the other table-backed getters: column 2 here, order 3, icon background
		// 5, icon 6, range 7, scene 8, buy 9, pay 10, and the function triples 11 to 22.
		return ItemIndex == -1 ? type : can.getData(data_index, ItemIndex&0xFFFFFF, 2);
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getOrder()
	{
		return ItemIndex == -1 ? order : can.getData(data_index, ItemIndex&0xFFFFFF, 3);
	}
	public void setOrder(int order)
	{
		this.order = order;
	}

	public String getInfo(){
		// Column 4 holds the description; a detached item reads it through infoIndex.
		return ItemIndex == -1 ? can.getString(data_index, infoIndex&0xFFFFFF, 4) : can.getString(data_index, ItemIndex&0xFFFFFF, 4);
	}
	
	public int getRange() {
		return ItemIndex == -1 ? range : can.getData(data_index, ItemIndex & 0xFFFFFF, 7);
	}
	
	public void setRange(int range) {
		this.range = range;
	}
	
	public int getScene() {
		return ItemIndex == -1 ? scene : can.getData(data_index, ItemIndex & 0xFFFFFF, 8);
	}
	
	public void setScene(int scene) {
		this.scene = scene;
	}
	
	public int getBuy() {
		 return  ItemIndex == -1 ? buy : can.getData(data_index, ItemIndex & 0xFFFFFF, 9);
	}
	
	public void setBuy(int buy) {
		this.buy = buy;
	}
	
	public int getPay() {
		return ItemIndex == -1 ? pay : can.getData(data_index, ItemIndex & 0xFFFFFF, 10);
	}
	
	public void setPay(int pay) {
		this.pay = pay;
	}

	public int getFunction1() {
		return ItemIndex == -1 ? function1 : can.getData(data_index, ItemIndex & 0xFFFFFF, 11);
	}
	public int getBigPackIndex() {
		// Column 32 has no local field; a detached item always gives -1.
		return ItemIndex != -1 ? can.getData(data_index, ItemIndex&0xFFFFFF, 32) : -1;
	}
	public void setFunction1(int function1) {
		this.function1 = function1;
	}
	
	public int getFunction1_value() {
		return ItemIndex == -1 ? function1_value : can.getData(data_index, ItemIndex & 0xFFFFFF, 12);
	}
	
	public void setFunction1_value(int function1_value) {
		this.function1_value = function1_value;
	}
	public int getFunction1_value_type() {
		return ItemIndex == -1 ? function1_value_type : can.getData(data_index, ItemIndex & 0xFFFFFF, 13);
	}
	
	public void setFunction1_value_type(int function1_value_type){
		this.function1_value_type = function1_value_type;
	}

	public int getFunction2() {
		return ItemIndex == -1 ? function2 : can.getData(data_index, ItemIndex & 0xFFFFFF, 14);
	}
	
	public void setFunction2(int function2) {
		this.function2 = function2;
	}
	
	public int getFunction2_value() {
		return ItemIndex == -1 ? function2_value : can.getData(data_index, ItemIndex & 0xFFFFFF, 15);
	}
	
	public void setFunction2_value(int function2_value) {
		this.function2_value = function2_value;
	}
	
	public int getFunction2_value_type() {
		return ItemIndex == -1 ? function2_value_type : can.getData(data_index, ItemIndex & 0xFFFFFF, 16);
	}
	
	public void setFunction2_value_type(int function2_value_type){
		this.function2_value_type = function2_value_type;
	}
	
	public int getFunction3() {
		return ItemIndex == -1 ? function3 : can.getData(data_index, ItemIndex & 0xFFFFFF, 17);
	}
	
	public void setFunction3(int function3) {
		this.function3 = function3;
	}
	
	public int getFunction3_value() {
		return ItemIndex == -1 ? function3_value : can.getData(data_index, ItemIndex & 0xFFFFFF, 18);
	}
	
	public void setFunction3_value(int function3_value) {
		this.function3_value = function3_value;
	}
	
	public int getFunction3_value_type() {
		return ItemIndex == -1 ? function3_value_type : can.getData(data_index, ItemIndex & 0xFFFFFF, 19);
	}
	
	public void setFunction3_value_type(int function3_value_type){
		this.function3_value_type = function3_value_type;
	}
	
	public int getFunction4() {
		return ItemIndex == -1 ? function4 : can.getData(data_index, ItemIndex & 0xFFFFFF, 20);
	}
	
	public void setFunction4(int function4) {
		this.function4 = function4;
	}
	
	public int getFunction4_value() {
		return ItemIndex == -1 ? function4_value : can.getData(data_index, ItemIndex & 0xFFFFFF, 21);
	}
	
	public void setFunction4_value(int function4_value) {
		this.function4_value = function4_value;
	}
	
	public int getFunction4_value_type() {
		return ItemIndex == -1 ? function4_value_type : can.getData(data_index, ItemIndex & 0xFFFFFF, 22);
	}
	
	public void setFunction4_value_type(int function4_value_type){
		this.function4_value_type = function4_value_type;
	}
	
	/**
	 * Reads table column 24 while ItemIndex is not -1; the value stored by setRemove is returned
	 * only once ItemIndex is -1.
	 */
	public int getRemove() {
		// Gives the value passed to setRemove for a stored item. getItemBuffExpress below
		// does the same.
		return ItemIndex != -1 ? can.getData(data_index, ItemIndex & 0xFFFFFF, 24) : remove;
	}

	public void setRemove(int remove) {
		this.remove = remove;
	}
	
	/**
	 * Column 23 for an item on the table, the stored field once ItemIndex is -1.
	 */
	public int getItemBuffExpress() {
    	return ItemIndex != -1 ? can.getData(data_index, ItemIndex&0xFFFFFF, 23) : itembuffexpress;
    }
    
    public void setItemBuffExpress(int buff) {
    	this.itembuffexpress = buff;
    }
    
    public int getEquipLevel() {
    	return ItemIndex == -1 ? equipLevel :  can.getData(data_index, ItemIndex&0xFFFFFF, 25);
    }
    private int equipLevel;
    public void setEquipLevel(int equiplevel) {
    	this.equipLevel = equiplevel;
    }
    
    public int getOpen_tactics() {
    	return ItemIndex == -1 ? open_tactics : can.getData(data_index, ItemIndex&0xFFFFFF, 26);
    }
    
    public void setOpen_tactics(int tactics) {
    	this.open_tactics = tactics;
    }
    
    public int getOpen_skill() {
    	return ItemIndex == -1 ? open_skill : can.getData(data_index, ItemIndex&0xFFFFFF, 27);
    }
    
    public void setOpen_skill(int skill) {
    	this.open_skill = skill;
    }
    
    public int getOverlying_Num(){//物品叠加个数
        // A table value of -1 counts as a stack of 1; any other value in column 28 is returned as
        // is.
        return ItemIndex == -1 ? overlying_num : can.getData(data_index, ItemIndex&0xFFFFFF, 28) == -1 ? 1 : can.getData(data_index, ItemIndex&0xFFFFFF, 28);
    }
    
    public void setOverlying_Num(int overlyingNum) {
    	this.overlying_num = overlyingNum;
    }
    
    public int getItemExpress() {
    	return ItemIndex == -1 ? itemexpress : can.getData(data_index, ItemIndex&0xFFFFFF, 29);
    }
    
    public void setItemExpress(int express) {
    	this.itemexpress = express;
    }
    
    public int getIconBgId() {
		return  ItemIndex == -1 ? iconbgId :  can.getData(data_index, ItemIndex&0xFFFFFF, 5);
	}
	
	public void setIconBgId(int iconBgId) {
		this.iconbgId = iconBgId;
	}
	
	public int getIconId() {
		return ItemIndex == -1 ? iconId :  can.getData(data_index, ItemIndex&0xFFFFFF, 6);
	}
	
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	
	/**
	 * 返回装备强化属性
	 * @return
	 */
	public int getEquipAddattribute() {
		// The refinement getters read only fields, so they need setters or setEquipInt even while
		// ItemIndex points at a row.
		return EquipAddattribute;
	}
	
	/**
	 * 设置装备强化属性 
	 * @param equipAddattribute
	 */
	public void setEquipAddattribute(int equipAddattribute) {
		EquipAddattribute = equipAddattribute;
	}
	
	/**
	 * 属性值
	 * @return
	 */
	public int getEquipAddattributeValue() {
		return EquipAddattributeValue;
	}
	/**
	 * 设置属性值
	 * @param equipAddattributeValue
	 */
	public void setEquipAddattributeValue(int equipAddattributeValue) {
		EquipAddattributeValue = equipAddattributeValue;
	}

	/**
	 * 属性类型
	 * @return
	 */
	public int getEquipAddattributeValueType() {
		return EquipAddattributeValueType;
	}
	/**
	 * 设置属性类型
	 * @param equipAddattributeValueType
	 */
	public void setEquipAddattributeValueType(int equipAddattributeValueType) {
		EquipAddattributeValueType = equipAddattributeValueType;
	}
	
	/**
	 * 获得装备当前强化次数
	 * @return
	 */
	public int getEquipRefineNum() {
		return EquipRefineNum;
	}

	public void setEquipRefineNum(int equipRefineNum) {
		EquipRefineNum = equipRefineNum;
	}
	
	/**
	 * 配方Id 
	 * @return
	 */
	public int getFormula() {
   	 	return ItemIndex == -1 ?formula	: can.getData(data_index, ItemIndex&0xFFFFFF, 30);
	}
    public void setFormula(int formula) {
    	this.formula = formula;
    }
   
    /**
     * 专属
     * @return
     */
    public int getExclusive() {
    	// A table value of -1 in column 31 becomes 15, all four role bits, so haveExclusive passes
    	// for roles 1, 2, 4 and 8.
    	return ItemIndex == -1 ? Exclusive :  can.getData(data_index, ItemIndex&0xFFFFFF, 31) == -1 ? 15:can.getData(data_index, ItemIndex&0xFFFFFF, 31);
    }

    public void setExclusive(int exclusive) {
    	this.Exclusive = exclusive;
    }
    
    /**
     * 道具属性长度
     * @return
     */
    public int getFuctionLength()
    {
    	// Counts slots whose code is neither 0 nor -1; codes 4, 0, -1, 7 give 2. The refinement
    	// slot is not counted.
    	int ii = 0;
    	if(getFunction1()!=0&&getFunction1() != -1)
    	{
    		ii++;
    	}
    	if(getFunction2()!=0&&getFunction2() != -1)
    	{
    		ii++;
    	}
    	if(getFunction3()!=0&&getFunction3() != -1)
    	{
    		ii++;
    	}
    	if(getFunction4()!=0&&getFunction4() != -1)
    	{
    		ii++;
    	}
    	return ii;
    }
	/**
	 * 获得详细信息
	 * @return
	 */
	public String getConnectInfo()
	{
		String ItemInfo = "";
		// Only single-bit masks get a role prefix; 15 or a mix of bits adds nothing.
		switch (getExclusive()) {
		case 1:
			ItemInfo  = "苏不鸣专属\n";
			break;
		case 2:
			ItemInfo  = "侍楼专属\n";
			break;
		case 4:
			ItemInfo  = "岸芷汀兰专属\n";
			break;
		case 8:
			ItemInfo  = "谷轩专属\n";
			break;
		default:
			break;
		}
		
		// This guard covers every slot, the refinement included, so an item whose first code is 30
		// or higher yields only the role prefix.
		if(getFunction1()<=29)
		{
			if(getFunction1()>0)
			{
				String UpNumber = "+";
				if(getFunction1() == 20)//减少耐久
				{
					UpNumber = "";
				}
				// The "×" sign is applied to the first slot only; later slots with code 19 still
				// show "+".
				if(getFunction1() == 19)//几率
				{
					UpNumber = "×";
				}
				if(getFunction1() == 15)//免伤单独处理
				{
					UpNumber = "";
				}
				// Code 27 with range 2 takes its label from the next entry, index 28, while
				// keeping this slot's value.
				if(getFunction1() == 27 &&getRange()==2)//作用范围为全体时显示下一项说明
				{
					ItemInfo = ItemInfo +can.Infotype[getFunction1()+1] + (UpNumber)+getFunction1_value() +(getFunction1_value_type() == PERCENT ? "%": "");
				}
				else if(getFunction1()!=20)
				{
					ItemInfo = ItemInfo+can.Infotype[getFunction1()]+(UpNumber)+getFunction1_value() +(getFunction1_value_type() == PERCENT ? "%": "");
				}
				else
				{
					// Code 20 shows its label alone, with no value.
					ItemInfo = ItemInfo+can.Infotype[getFunction1()];
				}
			}
			
			if(getFunction2()>0)
			{
				String UpNumber = "+";
				if(getFunction2() == 20)//减少耐久
				{
					UpNumber = "";
				}
				if(getFunction2() == 15)//免伤单独处理
				{
					UpNumber = "";
				}
				// Later slots are separated by a space; code 4 with value 50 and type NUMBER
				// appends " " + Infotype[4] + "+50".
				ItemInfo = ItemInfo+" "+can.Infotype[getFunction2()]+(UpNumber)+getFunction2_value() +(getFunction2_value_type() == PERCENT ? "%": "");
			}
			
			if(getFunction3()>0)
			{
				String UpNumber = "+";
				if(getFunction3() == 20)//减少耐久
				{
					UpNumber = "";
				}
				if(getFunction3() == 15)//免伤单独处理
				{
					UpNumber = "";
				}
				ItemInfo = ItemInfo+" "+can.Infotype[getFunction3()]+(UpNumber)+getFunction3_value() +(getFunction3_value_type() == PERCENT ? "%": "");
			}
			
			if(getFunction4()>0)
			{
				String UpNumber = "+";
				if(getFunction4() == 20)//减少耐久
				{
					UpNumber = "";
				}
				if(getFunction4() == 15)//免伤单独处理
				{
					UpNumber = "";
				}
				ItemInfo = ItemInfo+" "+can.Infotype[getFunction4()]+(UpNumber)+getFunction4_value() +(getFunction4_value_type() == PERCENT ? "%": "");
			}
			
			if(getEquipAddattribute() != -1)
			{
				String UpNumber = "+";
				if(getEquipAddattribute() == 20)//减少耐久
				{
					UpNumber = "";
				}
				if(getEquipAddattribute() == 15)//免伤单独处理
				{
					UpNumber = "";
				}
				// The refinement goes on its own line, prefixed "(铸)", and uses the same sign and
				// percent rules.
				ItemInfo = ItemInfo + "\n"+"(铸)"+ can.Infotype[getEquipAddattribute()]+(UpNumber)+getEquipAddattributeValue()+(getEquipAddattributeValueType()==PERCENT ? "%":"");
			}
		}
		return ItemInfo;
	}
	
	public int []  getEquipInt()
	{
		// 35 entries of effective values, read from the table where it applies; the order must
		// match setEquipInt index by index, with infoIndex at 33 and refine_name at 34.
		int [] dataSource = {getType(),getOrder(),getRange(),getScene(),getBuy(),getPay(),getFunction1(),getFunction1_value(),getFunction1_value_type(),
				getFunction2(),getFunction2_value(),getFunction2_value_type(),getFunction3(),getFunction3_value(),getFunction3_value_type(),getFunction4(),
				getFunction4_value(),getFunction4_value_type(),getRemove(),getItemBuffExpress(),getEquipLevel(),getOpen_tactics(),getOpen_skill(),
				getOverlying_Num(),getItemExpress(),getIconBgId(),getIconId(),getEquipAddattribute(),getEquipAddattributeValue(),
				getEquipAddattributeValueType(),getEquipRefineNum(),getFormula(),getExclusive(),getInfoIndex(),getRefine_name()};
		
		return dataSource;
	} 
	
	public void setEquipInt(int [] dataSource)
	{
		// These setters write only fields, which the getters use once ItemIndex is -1; ItemIndex
		// itself is left unchanged.
		this.setType(dataSource[0]);
		this.setOrder(dataSource[1]);
		this.setRange(dataSource[2]);
		this.setScene(dataSource[3]);
		this.setBuy(dataSource[4]);
		this.setPay(dataSource[5]);
		this.setFunction1(dataSource[6]);
		this.setFunction1_value(dataSource[7]);
		this.setFunction1_value_type(dataSource[8]);
		this.setFunction2(dataSource[9]);
		this.setFunction2_value(dataSource[10]);
		this.setFunction2_value_type(dataSource[11]);
		this.setFunction3(dataSource[12]);
		this.setFunction3_value(dataSource[13]);
		this.setFunction3_value_type(dataSource[14]);
		this.setFunction4(dataSource[15]);
		this.setFunction4_value(dataSource[16]);
		this.setFunction4_value_type(dataSource[17]);
		this.setRemove(dataSource[18]);
		this.setItemBuffExpress(dataSource[19]);
		this.setEquipLevel(dataSource[20]);
		this.setOpen_tactics(dataSource[21]);
		this.setOpen_skill(dataSource[22]);
		this.setOverlying_Num(dataSource[23]);
		this.setItemExpress(dataSource[24]);
		this.setIconBgId(dataSource[25]);
		this.setIconId(dataSource[26]);
		this.setEquipAddattribute(dataSource[27]);
		this.setEquipAddattributeValue(dataSource[28]);
		this.setEquipAddattributeValueType(dataSource[29]);
		this.setEquipRefineNum(dataSource[30]);
		this.setFormula(dataSource[31]);
		this.setExclusive(dataSource[32]);
		// setInfoIndex also calls openItem, so restoring an item can resolve the table if no item
		// has yet.
		this.setInfoIndex(dataSource[33]);
		this.setRefine_name(dataSource[34]);

	}
	/**
	 * Returns the table handle for a valid index, or -1 for index -1; for 0x03000005 the lookup
	 * key is Integer.toHexString(0x03000000), "3000000".
	 */
	public static int openItem(int ItemIndex) {
		int index = -1;
		if (ItemIndex != -1) {
			// Only the first valid index resolves the table; the top byte of any later index is
			// ignored, since every item shares this one value.
			if (data_index == -1) {
				data_index = can.findData(Integer.toHexString((ItemIndex>>24)<<24));
			}
			index = data_index;
		}
		return index;
	}
}
