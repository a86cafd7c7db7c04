package main;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jaldevik.system.SusieRect;

import tool.Tool;

/**
 * An animated sprite: frames cut out of one Image, played as actions.
 *
 * A .sprite file is a row of little-endian signed 16-bit values:
 *   actionCount, then per action: its frame count and the frame numbers it plays;
 *   frameCount, then per frame: imgX imgY imgW imgH left top right bottom n,
 *   followed by n collision boxes x y w h.
 * frameData[frame] keeps one frame's values as read: [0..3] the image rectangle, [4..7] the
 * frame's bounds around the sprite's position (the image is drawn at left, top), [8] the box
 * count and box n at [9+4n]..[12+4n]. Bounds and boxes are relative; the getters add x, y.
 */
public class SpriteX {
	public int x, y;
	public String spxName;// 文件路径, can.freeSprCach 按它找缓存
	public Image image;
	public int max_frame;// 所有帧数, 地图图块用
	public boolean Cycle = true;// 动作播完后从头再来
	public boolean Endcycle;// 不循环的动作已播完
	public short[][] frameData;

	private short[][] actions;// 每个动作依次播放的帧号
	private int action;
	private int frame;// 当前动作中的第几帧
	private boolean visible = true;

	public SpriteX(String spritePath) {
		spxName = spritePath;
		ByteBuffer in = ByteBuffer.wrap(read(spritePath)).order(ByteOrder.LITTLE_ENDIAN);
		actions = new short[in.getShort()][];
		for (int a = 0; a < actions.length; a++) {
			actions[a] = new short[in.getShort()];
			for (int i = 0; i < actions[a].length; i++) {
				actions[a][i] = in.getShort();
			}
		}
		max_frame = in.getShort();
		frameData = new short[max_frame][];
		for (int f = 0; f < max_frame; f++) {
			// value [8] of the record, 16 bytes on, is its box count
			frameData[f] = new short[9 + 4 * in.getShort(in.position() + 16)];
			for (int i = 0; i < frameData[f].length; i++) {
				frameData[f][i] = in.getShort();
			}
		}
	}

	/** shares the parsed data of spr and draws with img */
	public SpriteX(SpriteX spr, Image img) {
		spxName = spr.spxName;
		actions = spr.actions;
		frameData = spr.frameData;
		max_frame = spr.max_frame;
		image = img;
	}

	public SpriteX(String spritePath, String imagePath) {
		this(spritePath);
		try {
			image = Image.createImage(imagePath);
		} catch (IOException e) {
			System.out.println(imagePath + " = null");
		}
	}

	private static byte[] read(String path) {
		try (InputStream is = Tool.getInputStream(path)) {
			return is.readAllBytes();
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + path, e);
		}
	}

	public static boolean intersectRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// rectangles that only touch at an edge do not intersect
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * Another action clears Endcycle and starts at frame 0, or with fromStart false keeps the
	 * frame number (as far as the new action has it). The action already playing goes on
	 * untouched, so callers may set it on every tick.
	 */
	public void setAction(int action, boolean fromStart) {
		if (action != this.action) {
			this.action = action;
			Endcycle = false;
			setFrame(fromStart ? 0 : frame);
		}
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return actions.length;
	}

	/** kept inside the current action */
	public void setFrame(int frame) {
		this.frame = Math.max(0, Math.min(frame, actions[action].length - 1));
	}

	public int getFrame() {
		return frame;
	}

	/**
	 * After the last frame a looping action starts again; one that does not loop stays on its
	 * last frame and sets Endcycle.
	 */
	public void nextFrame() {
		if (frame < actions[action].length - 1) {
			frame++;
		} else if (Cycle) {
			frame = 0;
		} else {
			Endcycle = true;
		}
	}

	/** before frame 0 a looping action goes to its last frame; one that does not loop stays */
	public void prevFrame() {
		if (frame > 0) {
			frame--;
		} else if (Cycle) {
			frame = actions[action].length - 1;
		}
	}

	public int getSequenceLength() {
		return actions[action].length;
	}

	public int getSequenceLength(int action) {
		return actions[action].length;
	}

	public void setCycle(boolean cycle) {
		Cycle = cycle;
	}

	/** one tick of the animation: one frame on */
	public void update() {
		nextFrame();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void paint(Graphics g) {
		paint(g, x, y);
	}

	/** draws at x, y; the sprite's own position stays */
	public void paint(Graphics g, int x, int y) {
		paintTile(g, actions[action][frame], x, y);
	}

	/** draws frame tile of the whole file, whatever the action */
	public void paintTile(Graphics g, int tile, int x, int y) {
		short[] d = frameData[tile];
		if (visible && image != null) {
			g.drawRegion(image, d[0], d[1], d[2], d[3], 0, x + d[4], y + d[5], 0);
		}
	}

	private short[] current() {
		return frameData[actions[action][frame]];
	}

	public int getCollidesCount() {
		return current()[8];
	}

	public int getCollidesX(int i) {
		return x + current()[9 + 4 * i];
	}

	public int getCollidesY(int i) {
		return y + current()[10 + 4 * i];
	}

	public int getCollidesWidth(int i) {
		return current()[11 + 4 * i];
	}

	public int getCollidesHeight(int i) {
		return current()[12 + 4 * i];
	}

	/** a new rectangle on every call: callers move it */
	public SusieRect getCollidesRect(int i) {
		return new SusieRect(getCollidesX(i), getCollidesY(i), getCollidesWidth(i), getCollidesHeight(i));
	}

	public int getFrameLeftPos() {
		return x + current()[4];
	}

	public int getFrameTopPos() {
		return y + current()[5];
	}

	public int getFrameRightPos() {
		return x + current()[6];
	}

	public int getFrameBottomPos() {
		return y + current()[7];
	}

	public int getFrameWidth() {
		return current()[6] - current()[4];
	}

	public int getFrameHeight() {
		return current()[7] - current()[5];
	}

	/** true when a box of this frame meets a box of spr's frame */
	public boolean collidesWith(SpriteX spr) {
		for (int i = 0; i < spr.getCollidesCount(); i++) {
			if (collidesWith(spr.getCollidesX(i), spr.getCollidesY(i), spr.getCollidesWidth(i), spr.getCollidesHeight(i))) {
				return true;
			}
		}
		return false;
	}

	/** true when a box of this frame meets the rectangle */
	public boolean collidesWith(int x, int y, int w, int h) {
		for (int i = 0; i < getCollidesCount(); i++) {
			if (intersectRect(getCollidesX(i), getCollidesY(i), getCollidesWidth(i), getCollidesHeight(i), x, y, w, h)) {
				return true;
			}
		}
		return false;
	}
}
