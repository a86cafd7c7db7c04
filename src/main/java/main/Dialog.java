/*
 * Lays out dialogue text and reveals it page by page. The constructor splits the string into
 * pixel-width lines, handling inline %C colour codes and %N breaks. Each colour change is recorded
 * as a position in the sequence of visible characters. paint replays those changes while drawing
 * the page that starts at line star. In ONEBYONE mode, Control reveals one character per call. A
 * confirm key or touch first completes the current page, then turns to the next, and sets canfree
 * after the last page.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 专门用来管对话的类
 * @class Dialog
 */
public class Dialog
{
	/**
	 * 星号所代表的含义为：分段显示，除第一段外，每段是被隔开的
	 */
	public static final int ALLSHOW = 0,
			/**
			 * 顾名思义，一个一个显示，显示速度相对快，且连在后面
			 */
			ONEBYONE = 1;
	/**
	 * 颜色：颜色表示法：<br/>
	 * %C+十六进制颜色码：表示下面颜色直到下个颜色码出现时不变，其作用期内星号和换行符均算文字<br/>
	 * 注意：颜色为六位的
	 */
	/**
	 * 星号：%N
	 */
	private boolean canfree;
	/**
	 * Each row pairs a visible-character position with the RGB colour that starts there; null when
	 * the text has no %C code.
	 */
	private int[][] color;// 0位置，1颜色
	private String[] cons;
	/**
	 * GAY is the pixel gap between lines, so a page is max lines times (font height + 4) minus 4;
	 * e.g. 3 lines at height 20 give 68.
	 */
	private int star,GAY = 4;
	private int max, line;
	public boolean over;
	private int height;
	private int mode;// 输出类型
	private int row;

	/**
	 * 参数说明：<br/>
	 * 1，字符串<br/>
	 * 2：宽度像素<br/>
	 * 3：一显示多少行，为0则是全部显示<br/>
	 * 4.显示模式-ONEBYONE or ALLSHOW
	 */
	public Dialog(String cons, int W, int showmax, int mode)
	{
		getString(cons, W);
		max = showmax;
		if (max <= 0)
		{
			max = this.cons.length;
		}
		line = max;
		over = true;
		height = max * (can.getFontHeight() + GAY) - GAY;
		this.mode = mode;
		if (mode == ONEBYONE)
		{
			line = row = 0;
			over = false;
		}
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * 将文字分行
	 */
	private void getString(String con, int max)
	{
		int n = 0;
		Vector wqe = new Vector();
		Vector wqr = new Vector();
		String contest = "";// 存放分次后的字符串
		// a counts visible characters from -1, so a+1 is the position of the next visible
		// character, the one a colour code applies from.
		int a = -1;
		for (int i = 0; i < con.length(); i++)
		{
			if (con.charAt(i) == '%')
			{
				if (con.charAt(i + 1) == 'C' || con.charAt(i + 1) == 'c')
				{
					wqr.addElement(new Integer(a + 1));
					wqr.addElement(new String(con.substring(i + 2, i + 8)));
					i += 7;
				}
				else if (con.charAt(i + 1) == 'N' || con.charAt(i + 1) == 'n')
				{
					// An empty line is never added, so %N at the start or twice in a row gives no
					// blank line.
					if (!contest.equals("")) wqe.addElement(contest);
					contest = "";
					n = 0;
					i++;
				}
				else
				{
					// A % followed by any other character is kept as ordinary text.
					n += can.bigFont.charWidth(con.charAt(i));
					if (n > max)
					{
						wqe.addElement(contest);
						n = can.bigFont.charWidth(con.charAt(i));
						contest = "" + con.charAt(i);
					}
					else
					{
						contest += con.charAt(i);
					}
					a++;
				}
			}
			else
			{
				n += can.bigFont.charWidth(con.charAt(i));
				if (n > max)
				{
					wqe.addElement(contest);
					n = can.bigFont.charWidth(con.charAt(i));
					contest = "" + con.charAt(i);
				}
				else
				{
					contest += con.charAt(i);
				}
				a++;
			}
		}
		if (!contest.equals("")) wqe.addElement(contest);
		cons = new String[wqe.size()];
		for (int i = 0; i < wqe.size(); i++)
		{
			cons[i] = (String) wqe.elementAt(i);
		}
		if (wqr.size() > 0)
		{
			color = new int[wqr.size() / 2][2];
			for (int i = 0; i < color.length; i++)
			{
				color[i][0] = ((Integer) wqr.elementAt(i * 2)).intValue();
				color[i][1] = getColor(wqr.elementAt(i * 2 + 1).toString());
			}
		}
	}

	public boolean isCanFree()
	{
		return canfree;
	}

	public void paint(Graphics g, int dx, int dy, boolean isCenter)
	{
		g.setColor(0x00ffffff);
		int a = 0;
		int b = 0;
		// Lines before star are not drawn but are still walked, so colours already passed take
		// effect and a stays in step with getString's positions.
		for (int i = 0; i < star && i < cons.length; i++)
		{
			for (int n = 0; n < cons[i].length(); n++)
			{
				if (color != null)
				{
					if (b < color.length)
					{
						while (b < color.length && a == color[b][0])
						{
							g.setColor(color[b][1]);
							b++;
						}
					}
				}
				a++;
			}
		}
		for (int i = star; i < star + line + 1 && i < cons.length; i++)
		{
			int en = 0;
			int ener = dx;
			if (isCenter) ener -= can.bigFont.stringWidth(cons[i]) / 2;
			// Only the first row characters of the line after the fully shown ones are drawn.
			if (i == star + line)
			{
				for (int n = 0; n < row; n++)
				{
					if (color != null)
					{
						if (b < color.length)
						{
							while (b < color.length && a == color[b][0])
							{
								g.setColor(color[b][1]);
								b++;
							}
						}
					}
					g.drawString("" + cons[i].charAt(n), ener + en, dy
							+ (i - star) * (can.getFontHeight() + GAY), 0);
					en += can.bigFont.stringWidth("" + cons[i].charAt(n));
					a++;
				}
			}
			else
			{
				for (int n = 0; n < cons[i].length(); n++)
				{
					if (color != null)
					{
						if (b < color.length)
						{
							while (b < color.length && a == color[b][0])
							{
								g.setColor(color[b][1]);
								b++;
							}
						}
					}
					g.drawString("" + cons[i].charAt(n), ener + en, dy
							+ (i - star) * (can.getFontHeight() + GAY), 0);
					en += can.bigFont.stringWidth("" + cons[i].charAt(n));
					a++;
				}
			}
		}
	}

	public void Control()
	{
		// row reaching the line length draws it in full; the next call moves to the following
		// line.
		if (!over && star + line < cons.length)
		{
			row++;
			if (row > cons[star + line].length())
			{
				row = 0;
				line++;
				if (line >= max || star + line >= cons.length) over = true;
			}
		}
	}

	public void keypressed(int keyCode)
	{
		switch (keyCode)
		{
		case 53:
		case -5:
		{
			if (max <= 0)
			{
				canfree = true;
			}
			else
			{
				if (over)
				{
					// Turns the page, or sets canfree if this was the last page; ONEBYONE restarts
					// the reveal.
					if (star + max >= cons.length)
						canfree = true;
					else
						star += max;
					over = mode == ALLSHOW;
					line = row = 0;
					if (over) line = max;
				}
				else
				{
					line = max;
					// line is clamped so the page never runs past the last line.
					if (line + star > cons.length)
						line = cons.length - star;
					over = true;
					row = 0;
				}
			}
		}
			break;
		}

	}
	public void pointerPressed()
	{
		if (can.s_touchPressed)
		{
			if (max <= 0)
			{
				canfree = true;
			}
			else
			{
				if (over)
				{
					if (star + max >= cons.length)
						canfree = true;
					else
						star += max;
					over = mode == ALLSHOW;
					line = row = 0;
					if (over) line = max;
				}
				else
				{
					line = max;
					if (line + star > cons.length)
						line = cons.length - star;
					over = true;
					row = 0;
				}
			}
		}
	}
	
	/**
	 * A character that is not a hex digit counts as 0; e.g. FF8000 gives r 255, g 128, b 0.
	 */
	public int getColor(String s)
	{
		char[] zzz = s.toCharArray();
		int[] z = new int[zzz.length];
		for (int i = 0; i < zzz.length; i++)
		{
			switch (zzz[i])
			{
			case '0':
				z[i] = 0;
				break;
			case '1':
				z[i] = 1;
				break;
			case '2':
				z[i] = 2;
				break;
			case '3':
				z[i] = 3;
				break;
			case '4':
				z[i] = 4;
				break;
			case '5':
				z[i] = 5;
				break;
			case '6':
				z[i] = 6;
				break;
			case '7':
				z[i] = 7;
				break;
			case '8':
				z[i] = 8;
				break;
			case '9':
				z[i] = 9;
				break;
			case 'A':
				z[i] = 10;
				break;
			case 'B':
				z[i] = 11;
				break;
			case 'C':
				z[i] = 12;
				break;
			case 'D':
				z[i] = 13;
				break;
			case 'E':
				z[i] = 14;
				break;
			case 'F':
				z[i] = 15;
				break;
			case 'a':
				z[i] = 10;
				break;
			case 'b':
				z[i] = 11;
				break;
			case 'c':
				z[i] = 12;
				break;
			case 'd':
				z[i] = 13;
				break;
			case 'e':
				z[i] = 14;
				break;
			case 'f':
				z[i] = 15;
				break;
			}
		}
		int r = z[0] * 16 + z[1];
		int g = z[2] * 16 + z[3];
		int b = z[4] * 16 + z[5];
		zzz = null;
		z = null;
		return ((r & 0x000000ff) << 16) | ((g & 0x000000ff) << 8)
				| (b & 0x000000ff);
	}
}
