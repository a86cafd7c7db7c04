/*
 * Wraps a SpriteX with its own action, frame, position, visibility and play count. It reapplies
 * the action and frame to the SpriteX before each paint, so one SpriteX can back several wrappers.
 * The draw id is derived from y, or fixed at -9999 when set above. playAction advances one frame
 * per call and counts plays down at the last frame.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import main.Rect;
import main.SpriteX;

public class BasicSprite extends ADrawIndex {
	SpriteX spx;
	private int actionId;
	private int frameId;
	private boolean isPlay;
	private int x;
	private int y;
	private int playCount;
	/**
	 * -1 loops and is never decremented, 0 stops playback, and a positive value is the number of
	 * plays left.
	 */
	public static final int PLAYLOOP = -1;
	public static final int PLAYSTOP = 0;
	public static final int PLAYONCE = 1;
	private boolean isLastFrame;
	private boolean isDrawForDeep = true;
	/**
	 * Set by setActionId so that the next playAction keeps frame 0 instead of stepping past it.
	 */
	private boolean isSetFrameId;
	private boolean isVisible = false;

	public BasicSprite() {
		frameId = 0;
		setVisible(true);
	}

	public BasicSprite(SpriteX spx) {
		frameId = 0;
		setSpr(spx);
		setVisible(true);
	}

	public void setSpr(SpriteX spx) {
		this.spx = spx;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void calXYInRole() {
		// The id is -y, so a sprite lower on screen gets a smaller id; setDeepAbove replaces this
		// with -9999.
		if (isDrawForDeep) {
			setDrawId(-y);
		} else {
			setDrawId(-9999);
		}
	}

	public void setDeepAbove() {
		isDrawForDeep = false;
	}

	public void setDeepNormal() {
		isDrawForDeep = true;
	}

	@Override
	public void draw(Graphics g) {
		if (isVisible) {
			calXYInRole();
			if (spx != null) {
				spx.setAction(actionId, true);
				spx.setFrame(frameId);
				spx.paint(g, x, y);
			}
		}
	}

	public int getActionId() {
		return actionId;
	}

	public void draw(Graphics g, int x, int y) {
		this.x = x;
		this.y = y;
		this.draw(g);
	}

	public void setFirstFrame(int startFrame) {
		this.frameId = startFrame;
		spx.setFrame(frameId);
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setActionId(int actionId) {
		spx.setAction(actionId, true);
		this.actionId = actionId;
		frameId = 0;
		isSetFrameId = true;
	}

	public Rect getCollideRect(int index) {
		return new Rect(spx.getCollidesX(index), spx.getCollidesY(index), spx
				.getCollidesWidth(index), spx.getCollidesHeight(index));
	}

	public void playAction() {
		if (spx != null) {
			if (isVisible && playCount != PLAYSTOP) {
				if (!isSetFrameId) {
					spx.setAction(actionId, true);
					nextFrame();
					// Only positive counts are decremented when the last frame is reached, so
					// PLAYLOOP keeps looping.
					if (frameId == spx.getSequenceLength() - 1 && playCount > 0) {
						playCount--;
					}
				}
			}
			isSetFrameId = false;
		}
	}

	/**
	 * Steps the SpriteX forward to read the next frame index, then steps it back so the shared
	 * SpriteX keeps its frame.
	 */
	private void nextFrame() {
		spx.setFrame(frameId);
		spx.nextFrame();
		frameId = spx.getFrame();
		spx.prevFrame();
	}

	public boolean getIsLastFrame() {
		// A missing sprite also counts as being on its last frame.
		if (spx == null || frameId == spx.getSequenceLength(actionId) - 1) {
			return true;
		} else {
			return false;
		}
	}

	public void setVisible(boolean tempVisible) {
		isVisible = tempVisible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public int getCurrentFrame() {
		return spx.getFrame();
	}

	public int getSequenceLength() {
		return spx.getSequenceLength(actionId);
	}

	public void free() {
		spx = null;
	}
}
