package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * A bitmap font (BMFont text file and its page) standing for the J2ME device font.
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

	public int stringWidth(String str) {
		return (int) bitmapFont.getBounds(str).width;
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
