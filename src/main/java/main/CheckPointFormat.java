/*
 * Decodes a level script held in one byte array into parallel per-type arrays, then serves them
 * through index-based getters. The constructor walks the buffer once with a running offset: a
 * version byte, a type count, one record per type (flags, parent id, attributes, variable and
 * constant values, triggers), then a string section and a script section. Each of the last two
 * sections locates its entries by offsets relative to its own start. Parent ids and trigger
 * targets are turned into positions in Type_ID, so most getters take a type index rather than a
 * type id. No method other than the constructor assigns the fields.
 */
package main;

import java.io.UnsupportedEncodingException;

/**
 * 剧本类，格式读入
 * @class CheckPointFormat
 */
public class CheckPointFormat
{

	/**
	 * Taken from the high nibble of the version byte, with Sversion from the low nibble; e.g. 0x12
	 * gives 1 here and 2 there.
	 */
	private int Mversion;
	private int Sversion;
	private int Type_number;
	/**
	 * Type ids in file order; a position in this array is the type index used by every per-type
	 * array and getter.
	 */
	private int[] Type_ID;
	private byte[] Function;
	/**
	 * Parent of each type as an index into Type_ID, or -1 for none; filled only at the end of the
	 * constructor, once every Type_ID is known.
	 */
	private int[] Father_index;
	private byte[] Attribute_number;
	private byte[] Variable_number;
	private byte[][] Attribute_function;
	/**
	 * Holds the high bit of each attribute byte in place, so entries are either 0 or (byte)0x80,
	 * which reads as -128.
	 */
	private byte[][] Attribute_jiben;
	private int[][] Attribute_mapping;
	private int[][] Attribute_constant;
	/**
	 * Indexed by type, then trigger, then one parameter for each attribute of that trigger's
	 * target type.
	 */
	private int[][][] Trigger;
	private int[][] TriggerType;
	private int[] TriggerNumber;
	private int[][] Variable_Value;
	/**
	 * Stays null when the string section declares no strings; Script likewise stays null when the
	 * script count is not positive.
	 */
	private String[] Cons;
	private byte[][] Script;

	/**
	 * 读入一个剧本，本剧本的存储结构为：
	 * <p>
	 * <code>
	 * 1.2 bytes 版本号：前一个字节前4位表示大版本号(Mversion)，后四位表示小版本号(Sversion)
	 * 2.4 bytes 类别数量：N(Type_number)
	 * 3.N方的失败
	 * 3.1 4 bytes 类别id
	 * 3.2 1 bytes 功能
	 * 3.21 功能存在性判断
	 * 3.22 专用功能
	 * 3.3 4 bytes 父类id
	 * 3.4 1 byte 属性数量->必须>=1
	 * 3.41 1 bytes 属性的功能->首个标记所填对象是否独立显示->其余标记为SpriteX索引
	 * 3.420 常量属性的变量数量->若>0则说明有伺服属性出现,0~最大属性数量是变量
	 * 3.42 4 bytes 属性图片定义
	 * 3.43 4 bytes 变量初始值
	 * 3.44 4 bytes 常量属性初始值
	 * 3.5 1 bytes 触发器数量
	 * 3.6 触发器组
	 * 3.61 4 bytes 触发器目标类别
	 * 3.62 4 bytes 触发的标记
	 * 4. 4bytes 字符偏移->开头
	 * 4.1 4bytes 字符数
	 * 4.2 字符们
	 * 5. 4bytes 内容脚本偏移
	 * 5.1 4bytes 内容脚本个数
	 * 5.2 内容脚本们
	 * </code>
	 * @param bian
	 */
	public CheckPointFormat(byte[] bian)
	{
		// The first 8 bytes of the buffer are skipped; decoding starts at the version byte.
		int index = 8;
		// 1.2 bytes 版本号：前一个字节前4位表示大版本号，后四位表示小版本号
		byte[] ver = new byte[1];
		System.arraycopy(bian, index, ver, 0, ver.length);
		index += ver.length;
		// Masking after the shift drops the sign extension of a negative byte, so both versions
		// stay within 0 to 15.
		Mversion = (ver[0] >> 4) & 0xf;
		Sversion = (ver[0]) & 0xf;
		// 2.4 bytes 类别数量：N
		ver = new byte[4];
		System.arraycopy(bian, index, ver, 0, ver.length);
		index += ver.length;
		Type_number = can.bytetoint(ver);
		// 3.N方的失败
		Type_ID = new int[Type_number];
		Function = new byte[Type_number];
		// Raw parent ids live only in this local array until the final loop turns them into
		// indices.
		int[] Father_typeid = new int[Type_number];
		Father_index = new int[Type_number];
		Attribute_number = new byte[Type_number];
		Variable_number = new byte[Type_number];
		Attribute_function = new byte[Type_number][];
		Attribute_jiben = new byte[Type_number][];
		Attribute_mapping = new int[Type_number][];
		Attribute_constant = new int[Type_number][];
		Trigger = new int[Type_number][][];
		TriggerType = new int[Type_number][];
		TriggerNumber = new int[Type_number];
		Variable_Value = new int[Type_number][];
		int k, l;
		for (int i = 0; i < Type_number; i++)
		{
			// 3.1 4 bytes 类别id
			ver = new byte[4];
			System.arraycopy(bian, index, ver, 0, ver.length);
			index += ver.length;
			Type_ID[i] = can.bytetoint(ver);
			// 3.2 1 bytes 功能
			ver = new byte[1];
			System.arraycopy(bian, index, ver, 0, ver.length);
			index += ver.length;
			Function[i] = ver[0];
			// 3.3 4 bytes 父类id
			ver = new byte[4];
			System.arraycopy(bian, index, ver, 0, ver.length);
			index += ver.length;
			Father_typeid[i] = can.bytetoint(ver);
			// 3.4 1 bytes 属性数量
			ver = new byte[1];
			System.arraycopy(bian, index, ver, 0, ver.length);
			index += ver.length;
			Attribute_number[i] = ver[0];
			// 几种属性组
			Attribute_function[i] = new byte[Attribute_number[i]];
			Attribute_jiben[i] = new byte[Attribute_number[i]];
			Attribute_mapping[i] = new int[Attribute_number[i]];
			// 3.420 常量属性的变量数量
			ver = new byte[1];
			System.arraycopy(bian, index, ver, 0, ver.length);
			index += ver.length;
			// Constant slots are sized as attributes minus variables, so a record must not declare
			// more variables than attributes.
			Variable_number[i] = ver[0];
			// 常数属性
			Attribute_constant[i] = new int[Attribute_number[i] - Variable_number[i]];
			// 变量属性
			Variable_Value[i] = new int[Variable_number[i]];
			// 其余参数
			for (k = 0; k < Attribute_number[i]; k++)
			{
				// 3.41 1 bytes 属性的功能
				ver = new byte[1];
				System.arraycopy(bian, index, ver, 0, ver.length);
				index += ver.length;
				// Low 7 bits give the attribute function and the high bit goes to Attribute_jiben;
				// e.g. 0x85 splits into function 5 and -128.
				Attribute_function[i][k] = (byte) (ver[0] & 0x7f);
				Attribute_jiben[i][k] = (byte) (ver[0] & 0x80);
			}
			// Record order is fixed: all function bytes, then one mapping int per attribute, then
			// variable initial values, then constant values; reading in another order shifts every
			// later field.
			for (k = 0; k < Attribute_number[i]; k++)
			{
				// 3.42 4 bytes 属性图片定义
				ver = new byte[4];
				System.arraycopy(bian, index, ver, 0, ver.length);
				index += ver.length;
				Attribute_mapping[i][k] = can.bytetoint(ver);
			}
			for (k = 0; k < Variable_number[i]; k++)
			{
				// 3.43 4 bytes 属性默认值
				ver = new byte[4];
				System.arraycopy(bian, index, ver, 0, ver.length);
				index += ver.length;
				Variable_Value[i][k] = can.bytetoint(ver);
			}
			for (k = 0; k < Attribute_constant[i].length; k++)
			{
				// 3.44 4 bytes 常量属性初始值
				ver = new byte[4];
				System.arraycopy(bian, index, ver, 0, ver.length);
				index += ver.length;
				Attribute_constant[i][k] = can.bytetoint(ver);
			}
			// 3.5 1 bytes 触发数量
			ver = new byte[1];
			System.arraycopy(bian, index, ver, 0, ver.length);
			index += ver.length;
			// A zero count leaves Trigger[i] and TriggerType[i] null.
			TriggerNumber[i] = ver[0];
			// 触发器
			if (TriggerNumber[i] != 0)
			{
				Trigger[i] = new int[TriggerNumber[i]][];
				TriggerType[i] = new int[TriggerNumber[i]];
				for (k = 0; k < TriggerNumber[i]; k++)
				{
					// 3.61 4 bytes 触发器目标类别
					ver = new byte[4];
					System.arraycopy(bian, index, ver, 0, ver.length);
					index += ver.length;
					int ttt = can.bytetoint(ver);
					// Linear search from id to index. At this point only types up to the current
					// one have decoded ids and attribute counts, and an id with no match leaves
					// the index at 0.
					for (l = 0; l < Type_number; l++)
					{
						if (ttt == Type_ID[l])
						{
							TriggerType[i][k] = l;
							break;
						}
					}
					// The target type's attribute count decides how many 4-byte parameters follow,
					// so the rest of the buffer stays aligned only if the target resolves to the
					// right type.
					Trigger[i][k] = new int[Attribute_number[TriggerType[i][k]]];
					for (l = 0; l < Attribute_number[TriggerType[i][k]]; l++)
					{
						// 3.62 4 bytes 触发器参数
						ver = new byte[4];
						System.arraycopy(bian, index, ver, 0, ver.length);
						index += ver.length;
						Trigger[i][k][l] = can.bytetoint(ver);
					}
				}
			}
		}
		// ////////////////////////////////////////////////////////////////
		// 4bytes 字符偏移->开头=>结尾
		int pianyi;
		int strall;
		ver = new byte[4];
		System.arraycopy(bian, index, ver, 0, ver.length);
		index += ver.length;
		// strall is the section length counted from pianyi, the position just after this field;
		// the next 4 bytes are skipped before the count is read.
		strall = can.bytetoint(ver);
		pianyi = index;
		index += 4;
		// 4.1 4bytes 字符数
		ver = new byte[4];
		System.arraycopy(bian, index, ver, 0, ver.length);
		index += ver.length;
		int Nstring = can.bytetoint(ver);
		if (Nstring != 0)
		{
			int[] Sstring = new int[Nstring];
			Cons = new String[Nstring];
			// 字符索引
			for (k = 0; k < Nstring; k++)
			{
				// 5.1 4bytes 索引
				ver = new byte[4];
				System.arraycopy(bian, index, ver, 0, ver.length);
				index += ver.length;
				Sstring[k] = can.bytetoint(ver);
			}
			// 读入Unicode字符集
			for (k = 0; k < Nstring - 1; k++)
			{
				// Each string spans from its offset to the next; e.g. offsets 8 and 14 give 6
				// bytes starting at pianyi+8.
				ver = new byte[Sstring[k + 1] - Sstring[k]];
				System.arraycopy(bian, Sstring[k] + pianyi, ver, 0, ver.length);
				try
				{
					// If the encoding is rejected, the entry is left null.
					Cons[k] = new String(ver, "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
				}
			}
			// The last string has no following offset and ends at strall instead; with strall 20
			// and a last offset of 14 it takes 6 bytes.
			ver = new byte[strall - Sstring[Nstring - 1]];
			System.arraycopy(bian, Sstring[Nstring - 1] + pianyi, ver, 0, ver.length);
			try
			{
				Cons[Nstring - 1] = new String(ver, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
			}
		}
		// ////////////////////////////////////////////////////////////////
		// 5. 4btes 内容脚本偏移->开头=>结尾
		index = pianyi + strall;
		// The script section starts at pianyi plus strall, past all string bytes, and repeats the
		// same length, skip, count and offsets layout.
		ver = new byte[4];
		System.arraycopy(bian, index, ver, 0, ver.length);
		index += ver.length;
		strall = can.bytetoint(ver);
		pianyi = index;
		index += 4;
		// 5..1 4bytes 脚本个数
		ver = new byte[4];
		System.arraycopy(bian, index, ver, 0, ver.length);
		index += ver.length;
		Nstring = can.bytetoint(ver);
		if (Nstring > 0)
		{
			int Sstring[] = new int[Nstring];
			Script = new byte[Nstring][];
			for (k = 0; k < Nstring; k++)
			{
				// 5.11 4bytes 索引
				ver = new byte[4];
				System.arraycopy(bian, index, ver, 0, ver.length);
				index += ver.length;
				Sstring[k] = can.bytetoint(ver);
			}
			for (k = 0; k < Nstring - 1; k++)
			{
				Script[k] = new byte[Sstring[k + 1] - Sstring[k]];
				System.arraycopy(bian, Sstring[k] + pianyi, Script[k], 0, Script[k].length);
			}
			Script[Nstring - 1] = new byte[strall - Sstring[Nstring - 1]];
			System.arraycopy(bian, Sstring[Nstring - 1] + pianyi, Script[Nstring - 1], 0, Script[Nstring - 1].length);
		}
		// 基本信息读取结束
		for (int i = 0; i < Father_typeid.length; i++)
		{
			// Parents are resolved only after all records are read, so a parent may be listed
			// after its child; an unmatched id leaves the index at 0.
			if (Father_typeid[i] != -1)
			{
				for (int j = 0; j < Father_typeid.length; j++)
				{
					if (Father_typeid[i] == Type_ID[j])
					{
						Father_index[i] = j;
						break;
					}
				}
			}
			else
			{
				Father_index[i] = -1;
			}
		}
	}

	/**
	 * 功能序号：是否是sprx，0：图片，1：动画
	 * 
	 * @param a
	 */
	public boolean getFunctionSpx(int a)
	{
		// The argument is a type index, not a type id; each getFunction* method tests one
		// independent bit, so several can be true at once.
		return ((Function[a] & 0x01) == 0x01);
	}

	/**
	 * 功能序号：是否有碰撞框
	 * 
	 * @param a
	 * @return
	 */
	public boolean getFunctionRect(int a)
	{
		return ((Function[a] & 0x02) == 0x02);
	}

	/**
	 * 功能序号：是否是对象
	 * 
	 * @param a
	 * @return
	 */
	public boolean getFunctionTrigger(int a)
	{
		return ((Function[a] & 0x04) == 0x04);
	}

	/**
	 * 功能序号：是否参与碰撞计算
	 * 
	 * @return
	 */
	public boolean getFunctionCollides(int a)
	{
		return ((Function[a] & 0x08) == 0x08);
	}
	/**
	 * 功能序号：是否计算可见计算
	 * 
	 * @return
	 */
	public boolean getFunctionCanSee(int a)
	{
		return ((Function[a] & 0x10) == 0x10);
	}

	/**
	 * 功能序号：是否要计算
	 * 
	 * @return
	 */
	public boolean getFunctionAll(int a)
	{
		return ((Function[a] & 0x20) == 0x20);
	}

	/**
	 * 读取功能位
	 * 
	 * @param a
	 * @return
	 */
	public int getFunction(int a)
	{
		// The flag byte is widened to int, so a byte with the high bit set comes back negative.
		return (Function[a]);
	}

	/**
	 * 属性功能序号
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public int getAttributeFunction(int a, int b)
	{
		return (Attribute_function[a][b]);
	}

	/**
	 * 基本属性
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public int getAttribute_jiben(int a, int b)
	{
		return (Attribute_jiben[a][b]);
	}

	/**
	 * 类别数量
	 * 
	 * @return
	 */
	public int getTypeNumber()
	{
		return (Type_number);
	}

	/**
	 * 类别ID
	 * 
	 * @return
	 */
	public int[] getTypeID()
	{
		// Returns the internal array itself, so a caller that writes into it changes the ids
		// returned by getTriggerType.
		return (Type_ID);
	}

	/**
	 * 属性数量
	 * 
	 * @param a
	 * @return
	 */
	public byte getAttributeNumber(int a)
	{
		return (Attribute_number[a]);
	}

	/**
	 * 常量属性值
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public int getAttributeConstant(int a, int b)
	{
		// b counts constant attributes only, from 0 up to the attribute count minus the variable
		// count, minus one.
		return Attribute_constant[a][b];
	}

	/**
	 * 静态变量属性数量
	 * 
	 * @param a
	 * @return
	 */
	public int getVariableNumber(int a)
	{
		return Variable_number[a];
	}

	/**
	 * 字符
	 * 
	 * @param a
	 * @return
	 */
	public String getString(int a)
	{
		// Throws NullPointerException when the script declared no strings, because Cons is then
		// null.
		return Cons[a];
	}

	/**
	 * 属性值所指项目
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public int getAttributeMapping(int a, int b)
	{
		return Attribute_mapping[a][b];
	}

	/**
	 * 触发数量
	 * 
	 * @param a
	 * @return
	 */
	public int getTriggerNumber(int a)
	{
		return TriggerNumber[a];
	}

	/**
	 * 触发类别下标
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public int getTriggerIndex(int a, int b)
	{
		return TriggerType[a][b];
	}

	
	
	/**
	 * 触发类别
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public int getTriggerType(int a, int b)
	{
		return Type_ID[TriggerType[a][b]];
	}

	/**
	 * 触发参数
	 * 
	 * @param a
	 *            类别
	 * @param b
	 *            第几个触发器
	 * @param c
	 *            第几个参数
	 * @return
	 */
	public int getTriggerValue(int a, int b, int c)
	{
		// c ranges over the attributes of the trigger's target type, not of type a.
		return Trigger[a][b][c];
	}

	/**
	 * 获得脚本
	 * 
	 * @param a
	 * @return
	 */
	public byte[] getScript(int a)
	{
		return Script[a];
	}
	
	/**
	 * 得到父亲id
	 */
	public int getFatherIndex(int i)
	{
		return Father_index[i];
	}
}
