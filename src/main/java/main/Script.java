package main;

import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

/**
 * Holds one parsed script: per-line argument strings with their type bytes, plus 21 number and
 * string registers that a child copies from its parent.
 */
public class Script {
	public int[] hosting_Number = new int[21];

	String[] hosting_String = new String[21];

	public Stack sk = new Stack();

	Vector spr = new Vector();

	Script father_script;

	XObject obj;

	XObject collides;

	public String[][] Command;

	int[][] type;

	public int[] Line_head;

	public int line;

	public boolean script_lock;

	public int script_time;

	boolean script_runaction;

	public Script(byte[] data, Script father_script, XObject obj,
			XObject collides) {
		this.father_script = father_script;
		this.obj = obj;
		this.collides = collides;
		// Runs before parsing. Ints are copied by value and strings share references, so the
		// child's later writes do not reach the parent's arrays.
		extendsFatherHosting();
		byte[] temp;
		int index = 0;
		// Layout: 4 skipped header bytes, a 2-byte line count, then per line a 2-byte Line_head, a
		// 1-byte argument count and the arguments.
		temp = new byte[4];
		System.arraycopy(data, index, temp, 0, temp.length);
		index += temp.length;
		temp = new byte[2];
		System.arraycopy(data, index, temp, 0, temp.length);
		index += temp.length;
		// This local shadows the field line, which stays 0 until it is set.
		int line = can.bytetoshort(temp);
		Command = new String[line][];
		type = new int[line][];
		Line_head = new int[line];
		for (int i = 0; i < line; i++) {
			temp = new byte[2];
			System.arraycopy(data, index, temp, 0, temp.length);
			index += temp.length;
			Line_head[i] = can.bytetoshort(temp);
			temp = new byte[1];
			System.arraycopy(data, index, temp, 0, temp.length);
			index += temp.length;
			// The count byte is signed, so values above 127 become negative and the array
			// allocation throws.
			int num = temp[0];
			Command[i] = new String[num];
			type[i] = new int[num];
			for (int j = 0; j < num; j++) {
				temp = new byte[1];
				System.arraycopy(data, index, temp, 0, temp.length);
				index += temp.length;
				type[i][j] = temp[0];
				// Only the low 7 bits choose the encoding; the full byte stays in type. A kind
				// outside these five leaves Command null and consumes no further bytes.
				switch (type[i][j] & 0x7F) {
				case NUMBER_MAST:
				case NUMBER_RMS:
				case NUMBER_VAR:
				case STRING_RMS:
					temp = new byte[4];
					System.arraycopy(data, index, temp, 0, temp.length);
					index += temp.length;
					// Numeric arguments are kept as decimal text and parsed again on each
					// getParameInt.
					Command[i][j] = can.bytetoint(temp) + "";
					break;

				case STRING_MAST:
					temp = new byte[2];
					System.arraycopy(data, index, temp, 0, temp.length);
					index += temp.length;
					int length = can.bytetoshort(temp);
					temp = new byte[length];
					System.arraycopy(data, index, temp, 0, temp.length);
					index += temp.length;
					try {
						Command[i][j] = new String(temp, "utf-8");
					} catch (UnsupportedEncodingException e) {
					}
					break;
				}
			}
		}

	}
	/**
	 * 设置当前运行的行 
	 * */
	public void setPosIndex(int posIndex) {
		this.posIndex = posIndex;
	}

	int posIndex;
	/**
	 * 获取某个值 
	 * */
	public int getRef(int type, int index) {
		// NUMBER_MAST selects the local registers; every other type uses the shared can.Value.
		return type == NUMBER_MAST ? hosting_Number[index] : can.Value[index];
	}
	/**
	 * 设置某个值 
	 * */
	public void setRef(int type, int index, int OperationMode, int value) {
		if (type == NUMBER_MAST) {
			switch (OperationMode) {
			case 0: // Put value into pointer
				hosting_Number[index] = value;
				break;
			case 1: // Add value to pointer
				hosting_Number[index] += value;
				break;
			case 2: // Sub value from pointer
				hosting_Number[index] -= value;
				break;
			case 3: // Mult pointer by value
				hosting_Number[index] *= value;
				break;
			case 4: // Divide value into pointer
				// A value of 0 throws ArithmeticException.
				hosting_Number[index] /= value;
				break;
			case 5: // Boolean AND the value into pointer
				hosting_Number[index] &= value;
				break;
			case 6: // Boolean OR the value into pointer
				hosting_Number[index] |= value;
				break;
			case 7: // Set up Boolean gates
				// Any nonzero value becomes 0.
				if (hosting_Number[index] == 0) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}

				break;
			case 8: // Set up Boolean gates
				// Modes 8 to 13 overwrite the target with 1 or 0, the result of comparing it with
				// value.
				if (hosting_Number[index] == value) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}
				break;
			case 9: // Set up Boolean gates
				if (hosting_Number[index] != value) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}
				break;
			case 10: // Set up Boolean gates
				if (hosting_Number[index] < value) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}
				break;
			case 11: // Set up Boolean gates
				if (hosting_Number[index] > value) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}
				break;
			case 12: // Set up Boolean gates
				if (hosting_Number[index] <= value) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}
				break;
			case 13: // Set up Boolean gates
				if (hosting_Number[index] >= value) {
					hosting_Number[index] = 1;
				} else {
					hosting_Number[index] = 0;
				}
				break;
			case 14: // Set up Negative
				// Stores the negated value and discards the previous contents.
				hosting_Number[index] = -value;
				break;
			default:
				break;
			}

		} else {
			switch (OperationMode) {
			case 0: // Put value into pointer
				can.Value[index] = value;
				break;
			case 1: // Add value to pointer
				can.Value[index] += value;
				break;
			case 2: // Sub value from pointer
				can.Value[index] -= value;
				break;
			case 3: // Mult pointer by value
				can.Value[index] *= value;
				break;
			case 4: // Divide value into pointer
				can.Value[index] /= value;
				break;
			case 5: // Boolean AND the value into pointer
				can.Value[index] &= value;
				break;
			case 6: // Boolean OR the value into pointer
				can.Value[index] |= value;
				break;
			case 7: // Set up Boolean gates
				// Here any nonzero value becomes 0.
				if (can.Value[index] == 0) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 8: // Set up Boolean gates
				if (can.Value[index] == value) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 9: // Set up Boolean gates
				if (can.Value[index] != value) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 10: // Set up Boolean gates
				if (can.Value[index] < value) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 11: // Set up Boolean gates
				if (can.Value[index] > value) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 12: // Set up Boolean gates
				if (can.Value[index] <= value) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 13: // Set up Boolean gates
				if (can.Value[index] >= value) {
					can.Value[index] = 1;
				} else {
					can.Value[index] = 0;
				}
				break;
			case 14: // Set up Negative
				can.Value[index] = -value;
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取参数 
	 * */
	public int getParameInt(int index) {
		// NUMBER_RMS reads a register, NUMBER_MAST is the literal itself, and anything else
		// indexes can.Value. It reads the row in the field line, not posIndex. A text argument
		// raises NumberFormatException.
		return (type[line][index] & 0x7F) == NUMBER_RMS ? hosting_Number[Integer
				.parseInt(Command[line][index])] : (type[line][index] & 0x7F) == NUMBER_MAST ? Integer
				.parseInt(Command[line][index]) : can.Value[Integer
				.parseInt(Command[line][index])];
	}
	/**
	 * 获取参数类型 
	 * */
	public int getParameType(int index) {
		// The raw byte is sign-extended: 0x81 yields -127, whose low 7 bits are 1.
		return type[line][index];
	}
	/**
	 * 获取字符串参数 
	 * */
	public String getParameString(int index) {
		return Command[line][index];
	}

	final static byte NUMBER_MAST = 0;

	final static byte NUMBER_RMS = 1;

	final static byte NUMBER_VAR = 2;

	final static byte STRING_MAST = 3;

	final static byte STRING_RMS = 4;
	/**
	 * 继承父脚本的寄存值
	 * */
	private void extendsFatherHosting(){
		if(father_script!=null){
			for(int i=0;i<21;i++){
				hosting_Number[i]=father_script.hosting_Number[i];
				hosting_String[i]=father_script.hosting_String[i];
			}
		}
	}
}
