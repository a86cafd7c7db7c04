/*
 * Draws a name as white text on a black box whose size is fixed once at construction. Only the
 * position changes later, through setXY.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class NameLable {

    private static final int FONT_COLOR = 0xffffff;
    private static final int RECT_COLOR = 0x000000;
    private String name;
    private int x;
    private int y;
    private int height;
    private int width;

    public NameLable(String name, int x, int y) {
        this.name = name;
        this.x = x;
        this.y = y;
        // 计算字符串w，h
        height = can.getFontHeight() + 4;
        // Width adds 2 pixels of padding on each side, e.g. 40-pixel text gives a 44-pixel box.
        width = can.bigFont.stringWidth(name) + 4;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(x, y, width, height);
        g.setColor(0xffffff);
        // Text is inset by the same 2 pixels; anchor 0 is treated as top-left by MIDP Graphics.
        g.drawString(name, x + 2, y + 2, 0);

    }
}
