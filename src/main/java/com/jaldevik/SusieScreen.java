package com.jaldevik;

import javax.microedition.lcdui.Graphics;

/**
 * What SusieGame shows: update runs the logic, draw paints on the canvas.
 */
public interface SusieScreen {
	void update(float delta);

	void draw(float delta, Graphics g);

	void pause();

	void resume();

	void dispose();
}
