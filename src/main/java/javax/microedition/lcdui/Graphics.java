package javax.microedition.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.jaldevik.SusieGame;
import com.jaldevik.system.SusieRect;

/**
 * J2ME drawing on the shared SpriteBatch. The canvas is SCREEM_WIDTH x SCREEN_HEIGHT with its
 * origin at the top left; the camera shows it with y up, so every y is flipped here. Anchors
 * follow the project's convention (see main.ImgFont.drawString): 64 centres x, 8 puts x at the
 * right, 32 centres y, 2 or 1 puts y at the bottom, 0/4/16 is the top left.
 */
public class Graphics {
	public static final int TOP = 16;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int VCENTER = 2;

	public static int SCREEM_WIDTH = 480;
	public static int SCREEN_HEIGHT = 640;

	public SpriteBatch spriteBatch;

	private TextureRegion white;
	private int color;
	private Font font;
	private int clipX, clipY, clipW, clipH;
	private int transX, transY;

	public Graphics(SpriteBatch batch) {
		spriteBatch = batch;
		// a 1x1 white picture, tinted with the colour for rectangles and lines
		white = new TextureRegion(Image.createImage(1, 1, 0xffffff).texture, 0, 0, 1, 1);
	}

	public void setColor(int rgb) {
		color = rgb;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
		SusieGame.forcePaint();
		applyClip();
	}

	private void applyClip() {
		if (clipX <= 0 && clipY <= 0 && clipX + clipW >= SCREEM_WIDTH && clipY + clipH >= SCREEN_HEIGHT) {
			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);
			return;
		}
		float sx = (float) Gdx.graphics.getWidth() / SCREEM_WIDTH;
		float sy = (float) Gdx.graphics.getHeight() / SCREEN_HEIGHT;
		Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(Math.round(clipX * sx), Math.round((SCREEN_HEIGHT - clipY - clipH) * sy),
				Math.round(Math.max(clipW, 0) * sx), Math.round(Math.max(clipH, 0) * sy));
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	/** as a J2ME paint gets it: the whole canvas, no translation */
	void reset() {
		transX = 0;
		transY = 0;
		setClip(0, 0, SCREEM_WIDTH, SCREEN_HEIGHT);
	}

	public void translate(int dx, int dy) {
		transX += dx;
		transY += dy;
	}

	private void tint(int rgb, float alpha) {
		spriteBatch.setColor(((rgb >> 16) & 0xff) / 255f, ((rgb >> 8) & 0xff) / 255f, (rgb & 0xff) / 255f, alpha);
	}

	/** x moved by the anchor's horizontal part */
	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & 64) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	/** y moved by the anchor's vertical part */
	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & 32) != 0)
			return y - h / 2;
		if ((anchor & 3) != 0)
			return y - h;
		return y;
	}

	/** draws the region of the image's texture with its top left at canvas (x, y) */
	private void region(Image img, int sx, int sy, int w, int h, int x, int y, int dw, int dh) {
		spriteBatch.draw(img.texture, x + transX, SCREEN_HEIGHT - (y + transY) - dh, dw, dh, sx, sy, w, h, false, false);
	}

	public void fillRect(int x, int y, int w, int h) {
		tint(color, 1f);
		spriteBatch.draw(white, x + transX, SCREEN_HEIGHT - (y + transY) - h, w, h);
		spriteBatch.setColor(1f, 1f, 1f, 1f);
	}

	public void fillRect(SusieRect rect, int color) {
		int old = this.color;
		this.color = color;
		fillRect(rect.x, rect.y, rect.width, rect.height);
		this.color = old;
	}

	public void drawRect(int x, int y, int w, int h) {
		fillRect(x, y, w, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h);
		fillRect(x + w, y, 1, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		float len = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		float angle = MathUtils.atan2(y1 - y2, x2 - x1) * MathUtils.radiansToDegrees;
		tint(color, 1f);
		spriteBatch.draw(white, x1 + transX, SCREEN_HEIGHT - (y1 + transY), 0, 0, Math.max(len, 1), 1, 1, 1, angle);
		spriteBatch.setColor(1f, 1f, 1f, 1f);
	}

	public void drawString(String str, int x, int y, int anchor) {
		BitmapFont f = font.bitmapFont;
		x = anchorX(x, font.stringWidth(str), anchor);
		y = anchorY(y, font.getHeight(), anchor);
		f.setColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f, 1f);
		f.draw(spriteBatch, str, x + transX, SCREEN_HEIGHT - (y + transY));
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor, 1f);
	}

	public void drawImage(Image img, int x, int y, int anchor, float alpha) {
		int w = img.getWidth();
		int h = img.getHeight();
		spriteBatch.setColor(1f, 1f, 1f, alpha);
		region(img, 0, 0, w, h, anchorX(x, w, anchor), anchorY(y, h, anchor), w, h);
		spriteBatch.setColor(1f, 1f, 1f, 1f);
	}

	/** stretches the whole image to w x h, drawn past the clip */
	public void drawImageRatioWithClipUseless(Image img, int x, int y, int w, int h, float alpha) {
		SusieGame.forcePaint();
		Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);
		spriteBatch.setColor(1f, 1f, 1f, alpha);
		region(img, 0, 0, img.getWidth(), img.getHeight(), x, y, w, h);
		spriteBatch.setColor(1f, 1f, 1f, 1f);
		SusieGame.forcePaint();
		applyClip();
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest,
			int anchor) {
		boolean mirror = transform == 1 || transform == 2 || transform == 4 || transform == 7;
		float angle = transform == 1 || transform == 3 ? 180 : transform == 4 || transform == 6 ? 90 : transform >= 5 ? -90 : 0;
		int dw = transform >= 4 ? h : w;
		int dh = transform >= 4 ? w : h;
		int x = anchorX(xDest, dw, anchor) + transX;
		int y = anchorY(yDest, dh, anchor) + transY;
		spriteBatch.draw(src.texture, x + (dw - w) / 2f, SCREEN_HEIGHT - y - (dh + h) / 2f, w / 2f, h / 2f, w, h, 1, 1,
				angle, xSrc, ySrc, w, h, mirror, false);
	}
}
