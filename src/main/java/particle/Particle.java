package particle;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;

/**
 * One weather particle, driven by Emitter.
 */
interface Particle {
	void setBSpx(SpriteX spx);

	void start();

	void control();

	void paint(Graphics g);

	void clear();
}
