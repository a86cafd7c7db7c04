package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * A bitmap font (BMFont text file and its page) standing for the J2ME device font. A character
 * without a glyph draws blank and measures as a square of the font's height.
 */
public class Font {
	BitmapFont bitmapFont;

	private Font(BitmapFont bitmapFont) {
		this.bitmapFont = bitmapFont;
	}

	public static Font getFont(String fntPath, String pngPath) {
		return new Font(new BitmapFont(Gdx.files.internal(fntPath), Gdx.files.internal(pngPath), false));
	}

	public int getHeight() {
		return (int) bitmapFont.getLineHeight();
	}

	/** a character the font has no glyph for takes a square of the font's height, as a CJK glyph */
	public int stringWidth(String str) {
		int missing = 0;
		for (int i = 0; i < str.length(); i++) {
			if (bitmapFont.getData().getGlyph(str.charAt(i)) == null) {
				missing++;
			}
		}
		return (int) bitmapFont.getBounds(str).width + missing * getHeight();
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	public int getCharWidth(String str) {
		return stringWidth(str);
	}

	public void dispose() {
		bitmapFont.dispose();
	}
}
