/*
 * Wraps a libGDX sprite built either from a named region of a shared texture atlas or from a
 * solid-colour pixmap. loadatlas must run before the region-based constructor, since that
 * constructor reads the static atlas. getWidth and getHeight report the original size, not the
 * padded texture size.
 */
package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;

public class ImageWithAtlas {
	
	public Sprite sprite;
	public int oldWidth;
	public int oldHeight;
	public int newWidth;
	public int newHeight;
	private int colorR;
	private int colorG;
	private int colorB;
	public int oldX;
	public int oldY;
	private static TextureAtlas atlas;

	// builds a sprite from a named region of the loaded atlas
	public ImageWithAtlas(String regionName) {
		sprite = new Sprite(atlas.findRegion(regionName));
		newHeight = 1024-12;
		newWidth = 1024-12;
		// The region's origin and size are saved before the region is replaced below.
		this.oldX = sprite.getRegionX();
		this.oldY = sprite.getRegionY();
		this.oldWidth = sprite.getRegionWidth();
		this.oldHeight = sprite.getRegionHeight();
		sprite.setRegion(0, 0, 1024-12, 1024-12);
		sprite.setBounds(0, 0, 1024-12, 1024-12);
	}

	public int getWidth() {
		return oldWidth;
	}
	
	public int getHeight() {
		return oldHeight;
	}

	public static ImageWithAtlas createImage(String name) throws IOException {
   	 // Drops the last four characters, so "hero.png" looks up region "hero".
   	 String nameWithoutPng = name.substring(0, name.length()-4);
   	 
   	 return new ImageWithAtlas(nameWithoutPng);
	}
	
	public Graphics getGraphics() {
		return null;
	}

	public static ImageWithAtlas createImage(int width, int height, int color) {
		return new ImageWithAtlas(width, height, color);
	}
	
	public ImageWithAtlas(int width, int height, int color) {
		oldWidth = width;
		oldHeight = height;
		// Texture sides round up to powers of two, e.g. 100×60 becomes 128×64, and only the
		// requested area is filled.
		newWidth = MathUtils.nextPowerOfTwo(oldWidth);
		newHeight = MathUtils.nextPowerOfTwo(oldHeight);;

		Pixmap pixmap = new Pixmap(newWidth, newHeight, Pixmap.Format.RGBA8888);
		colorR = (color>>16);
		// Channels are taken from 0xRRGGBB: for 0x336699, R=51, G=102, B=153.
		colorG = (color & 0xffff) << 8 >> 16;
		colorB = (color & 0xff) << 16 >> 16;
		float fr = (float) colorR / 255;
		float fg = (float) colorG / 255;
		float fb = (float) colorB / 255;
		pixmap.setColor(fr, fg, fb, 1f);
		pixmap.fillRectangle(0, 0, width, height);
		sprite = new Sprite(new Texture(pixmap));
		pixmap.dispose();
	}

	public static void loadatlas(String path) {
		atlas = new TextureAtlas(Gdx.files.internal(path));
	}
	
	
}
