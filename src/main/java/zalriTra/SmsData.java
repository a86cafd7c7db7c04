/*
 * Loads the text and numbers for each purchase type from a data table located through
 * can.findData. Each TYPE_ constant maps to one row: column 0 holds the info text, 1 the sell
 * text, 2 the price, 3 the item index and 5 the gold amount. Text is kept both whole and split on
 * '|' into display lines.
 */
package zalriTra;

import main.can;

/********************************************************************
 * 功能： 储存所有短信所需要的数据
 */

public class SmsData
{		
	//由一个index显示两个string（一个是为了显示给用户的信息，另一个则传给计费平台作为用户所购买物品描述）
	public String[][] strInfoArray;
	public String[] strInfoSingleArray;
	public String[][] strSellArray;
	public String[] strSellSingleArray;
	
	//所对应的价格
	public int[] priceArray;
	//用于物品加入的
	public int[] itemIndexArray;
	/**gold加入量*/
	public int[] goldArray;
	
	/**一定要按顺序*/
	//20次连续击杀计费（大范围给分）
	public static final int TYPE_KILL = 0;
	//(复活：给分)
	public static final int TYPE_REVIVE = 1;
	//开启所有功能
	public static final int TYPE_OPENALL = 2;
	//超级2倍经验{给分}
	public static final int TYPE_DOUBLEEXP = 3;
	//无瑕
	public static final int TYPE_NOYUDI = 4;
	public static final int TYPE_SPECIAL_ITEM1 = 5;
	//怒气相关
	public static final int TYPE_SPECIAL_ITEM2 = 6;
	//雕像相关(有这个的时候必须把词条剧情出现按钮能点)
	public static final int TYPE_SPECIAL_ITEM3 = 7;
	//洗点卡
	public static final int TYPE_SPECIAL_ITEM4 = 8;
	public static final int TYPE_SPECIAL_ALLSKILL = 9;
	/**加入金钱 通常没有物品加入确认。*/
	public static final int TYPE_GOLD = 10;
	
	public static final int TYPE_MAX = 11;
	
	
	public String STR_SUCESS = "购买成功";
	public String STR_FAIL = "购买失败";
	public String STR_SENDING = "正在发送中";
	
	
	/**
	 * Field initialisers run before the constructor body, so data_index is already set when
	 * initAllData reads rows; the lookup key is the hex text "3a000000".
	 */
	private int data_index = can.findData(Integer.toHexString(0x3a000000));
	
	public SmsData()
	{
		initAllData();
	}
	
	private void initAllData()
	{
		strInfoArray 	= new String[TYPE_MAX][];
		strInfoSingleArray = new String[TYPE_MAX];
		strSellArray 	= new String[TYPE_MAX][];
		strSellSingleArray = new String[TYPE_MAX];
		priceArray 	= new int[TYPE_MAX];
		itemIndexArray 	= new int[TYPE_MAX];
		goldArray = new int[TYPE_MAX];
		
		char slitC = '|';
		for(int i = 0; i < TYPE_MAX; i++)
		{
			int tempIndex = -1;
			// TYPE_SPECIAL_ITEM4 reads row 0x3a000009 and TYPE_SPECIAL_ALLSKILL reads row
			// 0x3a000008, so rows and constants are in different orders for these two.
			switch(i)
			{
			case TYPE_KILL:
				tempIndex = 0x3a000000;
				break;
			case TYPE_REVIVE:
				tempIndex = 0x3a000001;
				break;
			case TYPE_OPENALL:
				tempIndex = 0x3a000002;
				break;
			case TYPE_DOUBLEEXP:
				tempIndex = 0x3a000003;
				break;
			case TYPE_NOYUDI:
				tempIndex = 0x3a000004;
				break;
			case TYPE_SPECIAL_ITEM1:
				tempIndex = 0x3a000005;
				break;
			case TYPE_SPECIAL_ITEM2:
				tempIndex = 0x3a000006;
				break;
			case TYPE_SPECIAL_ITEM3:
				tempIndex = 0x3a000007;
				break;
			case TYPE_SPECIAL_ITEM4:
				tempIndex = 0x3a000009;
				break;
			case TYPE_SPECIAL_ALLSKILL:
				tempIndex = 0x3a000008;
				break;
			case TYPE_GOLD:
				tempIndex = 0x3a00000a;
				break;	
			default:
				break;
			}
			// Every type from 0 to 10 has a case, so the placeholder branch is reached only for an
			// index without one; its single strings then stay null and its numbers 0.
			if(tempIndex != -1)
			{
				strInfoArray[i] 	= can.slitString(getStringData(tempIndex, 0),slitC);
				strInfoSingleArray[i] = getStringData(tempIndex, 0);
				strSellArray[i] 	= can.slitString(getStringData(tempIndex, 1),slitC);
				strSellSingleArray[i] = getStringData(tempIndex, 1);
				priceArray[i] 		= getIntData(tempIndex,2);
				itemIndexArray[i] 	= getIntData(tempIndex,3);
				goldArray[i] = getIntData(tempIndex, 5);
			}
			else
			{
				strInfoArray[i] 	= can.slitString("没有描述|没有描述",slitC);
				strSellArray[i] 	= can.slitString("没有描述|没有描述",slitC);
			}
		}
	}
	
	private int getIntData(int line,int type)
	{
		// The mask drops the top byte, so row 0x3a000005 becomes 5.
		return can.getData(data_index, 0x00ffffff & line, type);
	}
	
	private String getStringData(int line,int type)
	{
		return can.getString(data_index, 0x00ffffff & line, type);
	}
}
