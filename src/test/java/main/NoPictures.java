package main;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import javax.microedition.lcdui.Font;

/**
 * The shipped assets read as in the game, with every picture reported missing: making one needs
 * libGDX's natives, so can.getImage gives null.
 */
public class NoPictures {

	/** points Gdx.files at the assets without pictures; returns the Files it replaced */
	public static Files install() {
		// and none is freed: a free of a picture never made (null) would take any slot without one
		try {
			Field free = can.class.getDeclaredField("isFreeImg");
			free.setAccessible(true);
			free.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Files old = Gdx.files;
		Files real = new LwjglFiles();
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				(p, m, args) -> m.getName().equals("internal") && ((String) args[0]).endsWith(".png")
						? new FileHandle(new File("target/no-pictures", (String) args[0]))
						: m.invoke(real, args));
		return old;
	}

	/** an object made without running its constructor, where that constructor needs natives or the font */
	public static <T> T withoutConstructor(Class<T> type) throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object made = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), type);
		return type.cast(made);
	}

	/** a font with no glyphs and no texture: each character is a square of its line height */
	public static Font font() throws Exception {
		BitmapFontData data = new BitmapFontData();
		data.lineHeight = 20;
		Constructor<Font> font = Font.class.getDeclaredConstructor(BitmapFont.class);
		font.setAccessible(true);
		return font.newInstance(new BitmapFont(data, new TextureRegion[] { new TextureRegion() }, false));
	}
}
