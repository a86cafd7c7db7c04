package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;

/**
 * A picture on a texture. Textures must be power-of-two sized, so a picture of another size sits
 * in the top left of the next power-of-two texture and keeps its own width and height. The
 * texture is managed: when the GL context comes back (SusieGame's Texture.invalidateAllTextures),
 * its pixels are made again from the file or the colour.
 */
public class Image {
	Texture texture;
	private int width;
	private int height;
	boolean isDispose;

	private Image(Pixels pixels) {
		texture = new Texture(pixels);
		width = pixels.width;
		height = pixels.height;
		ImagePoolForDispose.addImage(this);
	}

	/** reads "data" + path, e.g. "/title.png" is data/title.png */
	public static Image createImage(String path) throws IOException {
		FileHandle file = Gdx.files.internal("data" + path);
		if (!file.exists()) {
			throw new IOException(path + " not found");
		}
		return new Image(new Pixels(file, 0, 0, 0));
	}

	/** a solid colour picture */
	public static Image createImage(int width, int height, int color) {
		return new Image(new Pixels(null, width, height, color));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	void free() {
		texture.dispose();
		isDispose = true;
	}

	public void dispose() {
		if (!isDispose) {
			free();
		}
		ImagePoolForDispose.delImage(this);
	}

	/** the pixels of a picture, made each time its texture is loaded */
	private static class Pixels implements TextureData {
		private FileHandle file;
		private int width, height, color;
		private Pixmap pixmap;
		private Format format = Format.RGBA8888;

		Pixels(FileHandle file, int width, int height, int color) {
			this.file = file;
			this.width = width;
			this.height = height;
			this.color = color;
		}

		@Override
		public void prepare() {
			if (file == null) {
				pixmap = new Pixmap(MathUtils.nextPowerOfTwo(width), MathUtils.nextPowerOfTwo(height), format);
				pixmap.setColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f, 1f);
				pixmap.fillRectangle(0, 0, width, height);
				return;
			}
			Pixmap picture = new Pixmap(file);
			width = picture.getWidth();
			height = picture.getHeight();
			format = picture.getFormat();
			if (width == MathUtils.nextPowerOfTwo(width) && height == MathUtils.nextPowerOfTwo(height)) {
				pixmap = picture;
				return;
			}
			pixmap = new Pixmap(MathUtils.nextPowerOfTwo(width), MathUtils.nextPowerOfTwo(height), format);
			Pixmap.setBlending(Pixmap.Blending.None);
			pixmap.drawPixmap(picture, 0, 0);
			Pixmap.setBlending(Pixmap.Blending.SourceOver);
			picture.dispose();
		}

		@Override
		public boolean isPrepared() {
			return pixmap != null;
		}

		@Override
		public Pixmap consumePixmap() {
			Pixmap p = pixmap;
			pixmap = null;
			return p;
		}

		@Override
		public boolean disposePixmap() {
			return true;
		}

		@Override
		public TextureDataType getType() {
			return TextureDataType.Pixmap;
		}

		@Override
		public void consumeCompressedData(int target) {
			throw new GdxRuntimeException("a picture is uploaded as a Pixmap");
		}

		@Override
		public int getWidth() {
			return MathUtils.nextPowerOfTwo(width);
		}

		@Override
		public int getHeight() {
			return MathUtils.nextPowerOfTwo(height);
		}

		@Override
		public Format getFormat() {
			return format;
		}

		@Override
		public boolean useMipMaps() {
			return false;
		}

		@Override
		public boolean isManaged() {
			return true;
		}
	}
}
