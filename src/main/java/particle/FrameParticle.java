/*
 * Moves a yellow digit particle across the screen. The digit is id % 5, drawn with a bitmap font
 * that all instances share and that the first constructor builds from the glyphs 0 to 4. start()
 * spawns the particle at once. Each control() wraps it to the opposite edge when it leaves the
 * screen, restores its spawn-time speed, then moves it. Higher digits travel faster and accelerate
 * harder.
 */
package particle;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.ImgFont;
import main.SpriteX;
import main.can;

class FrameParticle implements Particle {

	static ImgFont imgFont;
	int state;
	private Move move;

	private int bornX;
	private int bornY;
	private int desX;
	private int desY;
	private int speed;
	private int initXSpeed;
	private int initYSpeed;

	static final int ANTI_GRAVITY = 0;
	static final int NOMAL_SNOW = ANTI_GRAVITY + 1;

	private static Random random;

	private boolean isLeftWind = true;
	private int type;

	public FrameParticle(int id) {
		type = id % 5;
		state = 0;
		move = new Move();
		isLeftWind = false;
		if (random == null) {
			random = new Random();
		}
		if (imgFont == null) {

			String string="01234";
			imgFont = new ImgFont(string.toCharArray(), 5, 5, "/pngL/"
					 +can.getName(33554595)+".png");
		}
	}

	public void start() {
		randomFactor();
		state = 2;

	}

	public void paint(Graphics g) {
		if (state == 2) {
			int offset = 16;
			imgFont.drawYellowString(g, type+"", move.x, move.y, offset, 4);

		}
	}

	public void control() {
		if (state == 2) {
			caseStart();
		}
	}

	private void caseStart() {

		if (testOutAndDo()) {
			// Restoring the spawn speeds undoes the acceleration built up before the wrap.
			resetSpeed();
		}
		move.moveBlock();
	
	}

	private void resetSpeed() {
		move.setCurrentXSpeed(initXSpeed);
		move.setCurrentYSpeed(initYSpeed);
	}

	public void clear() {

	}

	public void free() {
	}

	// test if the particle is out of the screen and wrap it around
	private boolean testOutAndDo() {
		boolean outOfBounds = true;
		if (move.x < 0) {
			move.x =480;
		} else if (move.x > 480) {
			move.x = 0;

		} else if (move.y < 0) {
			move.y = 640;

		} else if (move.y > 640) {
			move.y = 0;

		} else {
			outOfBounds = false;
		}
		return outOfBounds;
	}

	private void randomFactor() {
		int sign;
		sign=-1;
		int offset = getRandom(30);
		offset*=2;
		// bornX lands in 60 to 539 and bornY in 2 to 641.
		bornX = getRandom(480)+612-552;

		bornY = getRandom(640)+2;

		move.x = bornX;
		move.y = bornY;

		desX = bornX-60;
		// The target is 60 pixels to the left, at y = -desX plus an even offset from 0 to 58, so
		// the particle heads left and mostly upward.
		desY = desX * sign+offset;

		// For type 0, a draw of 10 gives (10 + 200) * 2 = 420; type 4 adds 1200 before the
		// doubling.
		speed = getRandom(50)+200+type*300;
		speed*=2;

		setMoveAccX();
		move.movePoint(desX, desY, speed);

		initXSpeed = move.getCurrentXSpeed();
		initYSpeed = move.getCurrentYSpeed();
	}

	private int getRandom(int bound) {
		return Math.abs(random.nextInt() % bound);
	}

	private void setMoveAccX() {
			int	level =type*4;
			// Type 0 gives (0 + 20) * 2 = 40 and type 4 gives (320 + 20) * 2 = 680; isLeftWind
			// stays false in this class, so the value stays positive.
			int accX=(level*20+20)*2;
			if (isLeftWind) {
				accX=-accX;
			}
			
			move.setAccX(accX);

	}

	public void setBSpx(SpriteX spx) {

	}

}
