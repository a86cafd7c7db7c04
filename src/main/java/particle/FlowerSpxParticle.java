/*
 * Animates a sprite particle that drifts down the screen; all instances draw from one static
 * SpriteX that the first constructor loads. start() sets a random delay of 0–29 ticks, which
 * control() counts down. At zero, randomFactor() places the particle near the top and aims it at y
 * = 640, and startTime becomes -1 so that happens once. Each tick re-spawns the particle if it
 * left the screen, moves it and advances its animation. paint() draws it only after the delay.
 */
package particle;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;
import main.can;

import terry.BasicSprite;

class FlowerSpxParticle implements Particle {

	private static SpriteX spx;
	int state;
	private int id;
	private Move move;
	private int bornX;
	private int bornY;
	private int desX;
	private int desY;
	private int speed;
	private int color;
	private int lastTime;
	private static int WIND_ACCX = 3;
	private static int WIND_INTEVAL = 10;
	private int windClock = 0;
	private int half = 1;
	private int initXSpeed;
	private int initYSpeed;
	private boolean animationChangeLabel = true;
	int clock = 0;
	int startTime = 0;
	private static Random random;
	private boolean isLeftWind = true;
	private BasicSprite bspx;
	private int frameLength;

	int endClock;

	public FlowerSpxParticle(int id) {
		this.id = id;
		state = 0;
		move = new Move();
		isLeftWind = false;
		if (random == null) {
			random = new Random();
		}
		color = 0xffffff;
		if (spx == null) {
			spx = new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777311)+".sprite"),can.loadImageCach("/pngL/"+can.getName(33554530)+".png"));
		}
		bspx=new BasicSprite(spx);
		bspx.setActionId(2);
		frameLength=bspx.getSequenceLength();

	}

	public void start() {
		startTime = getRandom(30);
		state = 2;

	}

	public void paint(Graphics g) {
		if (state == 2) {
			if (startTime <= 0) {
				bspx.draw(g, move.x, move.y);
			}
		}
	}

	public void control() {
		if (state == 2) {
			caseStart();
		} 
	}

	private void caseStart() {
		if (startTime == 0) {
			randomFactor();
			startTime = -1;
		} else if (startTime > 0) {
			startTime--;
		}

		if (testOutAndDo()) {
			randomFactor();
		}
		move.moveBlockReal();
		bspx.playAction();     

	}

	private void resetSpeed() {
		move.setCurrentXSpeed(initXSpeed);
		move.setCurrentYSpeed(initYSpeed);
	}

	/**
	 * Nulls the shared static sprite, so the next constructor reloads it.
	 */
	public void clear() {
		if (spx != null) {
			can.freeSprCach(spx, true);
			spx = null;
		}
		if (bspx != null) {
			bspx.free();
			bspx = null;
		}
	}

	public void free() {
		if (spx != null) {
			can.freeSprCach(spx, true);
			spx = null;
		}
		
	}

	/**
	 * Only one edge is handled per call, and on a true result the caller re-spawns the particle,
	 * overwriting the wrapped value.
	 */
	private boolean testOutAndDo() {
		boolean outOfBounds = true;
		if (move.x < 0) {
			move.x = 480;
		} else if (move.x > 480) {

			move.x = 0;

		} else if (move.y > 640) {
			move.y = 0;

		} else {
			outOfBounds = false;
		}
		return outOfBounds;
	}

	private void randomFactor() {
		isLeftWind = true;
		bornX = getRandom(480) + 1;

		bornY = getRandom(60);

		move.x = bornX;
		move.y = bornY;

		desX = bornX;  
		desY = 640;
		// Speed ranges from 400 to 1380: a draw of 10 gives 10 * 2 + 40 = 60, times 10 = 600.
		speed = getRandom(50) * 2 + 40;
		speed *= 10;
		lastTime = 100;

		// Gravity is an even value from 40 to 58.
		move.setGravity(getRandom(10) * 2 +40);

		setMoveAccX();
		move.movePoint(desX, desY, speed);
		

		initXSpeed = move.getCurrentXSpeed();
		initYSpeed = move.getCurrentYSpeed();

		bspx.setPlayCount(-1);
		// A random first frame keeps the particles' animations out of step.
		bspx.setFirstFrame(getRandom(frameLength));

	}

	private int getRandom(int bound) {
		// The remainder's magnitude is below bound, so abs cannot overflow and the result is 0 to
		// bound - 1; bound must be positive.
		return Math.abs(random.nextInt() % bound);
	} 

	private void setMoveAccX() {
		// randomFactor has set isLeftWind, so the result is zero or negative: draws of 2 and 2
		// give (2 + 5) * 2 = 14, times 2 = 28, stored as -28.
		int accX = (getRandom(5) + 5) * 2;
		accX *= getRandom(WIND_ACCX);
		if (isLeftWind) {
			accX = -accX;
		}
		move.setAccX(accX);

	}

	public void setBSpx(SpriteX spx) {

	}

}
