/*
 * Moves a looping animated sprite, using action id % 2, that wanders inside the 480 by 640 area;
 * all instances share one static SpriteX. start() spawns it in a central band and aims it at a
 * random point on one of the four edges. Each control() bounces it off the edges, moves it,
 * re-aims from its current position every 51st tick, then advances the animation.
 */
package particle;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;
import main.can;

import terry.BasicSprite;

class GhostParticle implements Particle {

	private static SpriteX spx;
	
	int state;
	private Move move;
	private BasicSprite bspx;
	private int bornX;
	private int bornY;
	private int desX;
	private int desY;
	private int speed;
int radius=100;
	private int initXSpeed;
	private int initYSpeed;
	
	int clock;

	static final int ANTI_GRAVITY = 0;
	static final int NOMAL_SNOW = ANTI_GRAVITY + 1;

	private static Random random;
	
	private boolean isLeftWind = true;
	private int type;

	public GhostParticle(int id) {
		type = id % 2;
		state = 0;
		move = new Move();
		isLeftWind = false;
		if (random == null) {
			random = new Random();
		}
		if (spx == null) {
			spx = new SpriteX(can.loadSprCach("/sprite/"+can.getName(16777375)+".sprite"),can.loadImageCach("/pngL/"+can.getName(33554596)+".png"));
		}
		bspx=new BasicSprite(spx);
		bspx.setActionId(type);
		bspx.setPlayCount(-1);

	}

	public void start() {
		randomFactor();
		state = 2;

	}

	public void paint(Graphics g) {
		if (state == 2) {
			
			bspx.draw(g, move.x, move.y);

		}
	}

	public void control() {
		if (state == 2) {
			caseStart();
		}
	}

	private void caseStart() {

		testOutAndDo();
		move.moveBlock();
		
		// clock counts from 0 to 50, so the first re-aim comes on the 51st tick after start.
		if (clock==50) {
			randomFactor(move.x,move.y);
			clock=0;
		}else {
			clock++;
		}

	
		bspx.playAction();
	
	}

	

	public void clear() {

	}

	public void free() {
	}

	// test if the particle is out of the screen and bounce it back
	private boolean testOutAndDo() {
		boolean outOfBounds = true;
		if (move.x < 0) {
			move.setCurrentXSpeed(-move.getCurrentXSpeed());
		} else if (move.x > 480) {
			move.setCurrentXSpeed(-move.getCurrentXSpeed());


		} else if (move.y < 0) {
			move.setCurrentYSpeed(-move.getCurrentYSpeed());


		} else if (move.y > 640) {
			move.setCurrentYSpeed(-move.getCurrentYSpeed());

		} else {
			outOfBounds = false;
		}
		return outOfBounds;
	}

	private void randomFactor() {
		
		// Spawn x is an even value from 100 to 258 and y an even value from 240 to 638.
		bornX = getRandom(80)*2+100;
		bornY = getRandom(200)*2+640-400;
		randomFactor(bornX, bornY);
	}

	private void randomFactor(int x,int y) {
		move.x = x;
		move.y = y;

		int i=getRandom(4);
		// Picks an edge (0 top, 1 bottom, 2 left, 3 right) and a random point along it.
		switch (i) {
		case 0:
			desX = getRandom(480);
			desY=0;
			break;
		case 1:
			desX = getRandom(480);
			desY=640;
			break;
		case 2:
			desY = getRandom(640);
			desX=0;

			break;
		case 3:
			desY = getRandom(640);
			desX=480;
			break;

		default:
			break;
		}

		// Type 0 gives 200 to 598 and type 1 gives 400 to 798: a draw of 50 for type 1 is (50 +
		// 100 + 100) * 2 = 500.
		speed = getRandom(200)+100+type*100;
		speed *= 2;

		move.movePoint(desX, desY, speed);

		// When either speed component comes out zero, the x speed is forced to 1.
		if(move.getCurrentXSpeed()*move.getCurrentYSpeed()==0){
			move.setCurrentXSpeed(1);
		}
		

		
	}

	private int getRandom(int bound) {
		return Math.abs(random.nextInt() % bound);
	}

	public void setBSpx(SpriteX spx) {

	}

}
