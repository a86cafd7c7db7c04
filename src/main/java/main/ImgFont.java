/*
 * Draws strings from a bitmap font image in which the character at position j of chars is the j-th
 * fixed-size cell, read left to right and row by row. Each glyph is drawn by clipping to one cell
 * and offsetting the whole image, and the caller's clip is restored afterwards. Without an image
 * it falls back to the device font.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImgFont {
	public char[] chars;
	private Image img;
	private int fontSize_w;
	private int fontSize_h;

	public ImgFont(char[] chrs, int fontSize_w, int fontSize_h, String srcImg) {
		chars = chrs;
		this.img = can.loadImageCach(srcImg);
		this.fontSize_w = fontSize_w;
		this.fontSize_h = fontSize_h;
	}
	public void clear() {
		this.chars = null;
		can.freeImageCach(this.img, true);
	}
	public void drawYellowString(Graphics g, String str, int x, int y,
			int anchorX, int anchorY) {
		if (this.img == null) {
			g.drawString(str, x, y, anchorX | anchorY);
		} else {
			drawString(g, this.img, this.chars, this.fontSize_w,
					this.fontSize_h, str, x, y, anchorX, anchorY);
		}
	}
	/**
	 * Assumes a fixed width, e.g. 5 characters at width 8 give 40.
	 */
	public int getWidth(String string) {
		return this.fontSize_w * string.length();
	}
	public int getHeight() {
		return this.fontSize_h;
	}
	private void drawString(Graphics g, Image img, char[] lib, int fontWidth,
			int fontHeight, String str, int x, int y, int anchorX, int anchorY) {
		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();
		// Cells per image row, e.g. an image 128 wide with 16-wide glyphs gives 8, so chars index
		// 10 sits at column 2, row 1.
		int xSum = img.getWidth() / fontWidth;
		char[] chrs = str.toCharArray();
		int clipy = y;
		int offy = 0;
		switch (anchorX) {
		case Graphics.LEFT:
			break;
		case Graphics.RIGHT:
			x -= chrs.length * fontWidth;
			break;
		case 64:
			x -= chrs.length * fontWidth / 2;
			break;
		}
		switch (anchorY) {
		case Graphics.TOP:
			break;
		case 1:
		case 2:
			offy = fontHeight;
			clipy -= offy;
			break;
		case 32:
			offy = fontHeight >> 1;
			clipy -= offy;
			break;
		}
		for (int i = 0; i < chrs.length; i++) {
			char c = chrs[i];
			boolean drawed = false;
			for (int j = 0; j < lib.length; j++) {
				if (lib[j] == c) {
					g.setClip(i * fontWidth + x, clipy, fontWidth, fontHeight);
					// The image is shifted so the wanted cell lands under the clip set just
					// before.
					g.drawImage(img, i * fontWidth + x - (j % xSum) * fontWidth,
							y - (j / xSum) * fontHeight - offy,
							Graphics.TOP | Graphics.LEFT);
					drawed = true;
					break;
				}
			}
			// Characters missing from chars are drawn in red with the device font, and the colour
			// stays red afterwards.
			if (!drawed) {
				g.setClip(i * fontWidth + x, clipy, fontWidth, fontHeight);
				g.setColor(0xff0000);
				g.drawChar(c, i * fontWidth + x, clipy, Graphics.TOP
						| Graphics.LEFT);
			}
		}
		g.setClip(ox, oy, ow, oh);
	}
}
