/*
 * Builds a fixed array of particles of one kind, chosen by a type code, and drives them through a
 * small state machine. start() marks the emitter READY and visible. The next control() call starts
 * every particle and switches to START, and each later control() call advances every particle one
 * step. paint() draws only while visible, and stop() hides the particles and halts stepping.
 */
package particle;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;

public class Emitter {

	public static final int STOP = 0;
	public static final int READY = STOP + 1;
	public static final int START = READY + 1;

	private int state;
	private Particle[] particalArray;
	/**
	 * Static and shared by all emitters, so it holds the count of whichever emitter was built
	 * last.
	 */
	public static int s_num;
	private boolean isVisible;
	public Emitter(int num, int type) {
		particalArray = new Particle[num];
		s_num = num;
		switch (type) {
		case 0:
			for (int i = 0; i < num; i++) {
				particalArray[i] = new SnowParticle(i);
			}
			break;
		case 1:
			for (int i = 0; i < num; i++) {
				particalArray[i] = new RainParticle(i);
			}
			break;
		case 3:
			for (int i = 0; i < num; i++) {
				particalArray[i] = new SwordParticle(i);
			}
			break;
		case 4:
			// Type 4 splits the array into three sprite variants: with num = 10, end = 2 gives
			// indices 0–1 variant 0, then end = 2 + 4 = 6 gives indices 2–5 variant 1, and indices
			// 6–9 get variant 2.
			int start = 0;
			int end = num / 5;
			for (int i = start; i < end; i++) {
				particalArray[i] = new SnowSpxParticle(0);
			}
			start = end;
			end = end + end * 2;

			for (int i = start; i < end; i++) {
				particalArray[i] = new SnowSpxParticle(1);
			}
			start = end;
			end = num;
			for (int i = start; i < end; i++) {
				particalArray[i] = new SnowSpxParticle(2);
			}

			break;
		case 5:
			
			for (int i = 0; i < num; i++) {
				particalArray[i] = new FlowerSpxParticle(i);
				
			}
			break;
		case 6:
			 // Same one-fifth, two-fifths, remainder split as type 4, reusing the start and end
			 // declared there.
			 start = 0;
			 end = num / 5;
			for (int i = start; i < end; i++) {
				particalArray[i] = new SwardUpParticle(0);
			}
			start = end;
			end = end + end * 2;

			for (int i = start; i < end; i++) {
				particalArray[i] = new SwardUpParticle(1);
			}
			start = end;
			end = num;
			for (int i = start; i < end; i++) {
				particalArray[i] = new SwardUpParticle(2);
			}
			break;
			
		case 7:
			for (int i = 0; i < num; i++) {
				particalArray[i] = new FrameParticle(i);			
			}
			break;
		case 8:
			for (int i = 0; i < num; i++) {
				particalArray[i] = new PuGongYingParticle(i);			
			}
			break;

		case 9:
			for (int i = 0; i < num; i++) {
				particalArray[i] = new GhostParticle(i);			
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the sprite to every particle; the particle types whose setBSpx is empty ignore it.
	 */
	public void setSpriteX(SpriteX spx) {
		for (int i = 0; i < particalArray.length; i++) {
			particalArray[i].setBSpx(spx);
		}
	}

	public void start() {
		state = READY;
		isVisible = true;
	}

	public void stop() {
		state = STOP;
		isVisible = false;

	}

	public void control() {
		switch (state) {
		case READY:
			caseReady();
			break;
		case START:
			caseStart();
			break;

		default:
			break;
		}
	}

	/**
	 * Releases each particle's resources through clear() without touching state or visibility.
	 */
	public void free() {
		for (int i = 0; i < particalArray.length; i++) {
			particalArray[i].clear();
		}
	}

	public void paint(Graphics g) {
		if (isVisible) {
			for (int i = 0; i < particalArray.length; i++) {
				particalArray[i].paint(g);
			}
		} else {
			return;
		}
	}

	/**
	 * Particles are started here on the first control() after start(), not in start() itself, and
	 * only once per start().
	 */
	private void caseReady() {
		for (int i = 0; i < particalArray.length; i++) {
			particalArray[i].start();
		}
		state = START;
	}

	private void caseStart() {
		for (int i = 0; i < particalArray.length; i++) {
			particalArray[i].control();
		}
	}
}
