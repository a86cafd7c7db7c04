package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;

/**
 * A picture on a texture. Textures must be power-of-two sized, so a picture of another size sits
 * in the top left of the next power-of-two texture and keeps its own width and height.
 */
public class Image {
	Texture texture;
	private int width;
	private int height;
	boolean isDispose;

	private Image(Texture texture, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
		ImagePoolForDispose.addImage(this);
	}

	/** reads "data" + path, e.g. "/title.png" is data/title.png */
	public static Image createImage(String path) throws IOException {
		FileHandle file = Gdx.files.internal("data" + path);
		if (!file.exists()) {
			throw new IOException(path + " not found");
		}
		Pixmap pixmap = new Pixmap(file);
		int w = pixmap.getWidth();
		int h = pixmap.getHeight();
		if (w != MathUtils.nextPowerOfTwo(w) || h != MathUtils.nextPowerOfTwo(h)) {
			Pixmap pot = new Pixmap(MathUtils.nextPowerOfTwo(w), MathUtils.nextPowerOfTwo(h), pixmap.getFormat());
			Pixmap.setBlending(Pixmap.Blending.None);
			pot.drawPixmap(pixmap, 0, 0);
			Pixmap.setBlending(Pixmap.Blending.SourceOver);
			pixmap.dispose();
			pixmap = pot;
		}
		Image img = new Image(new Texture(pixmap), w, h);
		pixmap.dispose();
		return img;
	}

	/** a solid colour picture, made as ImageWithAtlas makes it */
	public static Image createImage(int width, int height, int color) {
		return new Image(new ImageWithAtlas(width, height, color).sprite.getTexture(), width, height);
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
}
