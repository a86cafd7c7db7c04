/*
 * Particle that draws its type digit (0 or 1) as yellow text and drifts it up and to the left
 * across a 480x640 area at constant speed. start() randomizes a spawn point and velocity and sets
 * state to 2. From then on, each control() wraps the particle at an edge, restores the saved
 * initial velocity if it wrapped, and advances the Move one tick, while paint() draws it. The
 * glyph font is static and is created only by the first instance.
 */
package particle;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.ImgFont;
import main.SpriteX;
import main.can;

class PuGongYingParticle implements Particle {
    //重力模式。
    final static int ANTI_GRAVITY = 0;
    final static int NOMAL_SNOW = 1;
    int state;
    private int type;
    //运动属性
    private Move move;
    private int bornX, bornY;
    private int desX, desY;
    private int speed;
    private int initXSpeed, initYSpeed;
    private boolean isLeftWind = true; //风向
    private static Random random;
    static ImgFont imgFont;
    
    
    public PuGongYingParticle(int type) {
        // For a non-negative type this is 0 or 1. It picks the drawn digit and, when 1, adds 100
        // to the base speed.
        this.type = type % 2;
        state = 0;
        move = new Move();
        this.isLeftWind = false;
        if (random == null) {
            random = new Random();
        }
        if(imgFont == null) {
	        String str = "01";
	        imgFont = new ImgFont(str.toCharArray(), 8, 11,
	        		"/pngL/"+can.getName(33554597)+".png");
        }
    }
    
    public void start() {
        randomFactor();
        state = 2; //启动状态。
    }

    public void paint(Graphics g) {
        if (state == 2) { //启动
        	imgFont.drawYellowString(g, type+"", move.x, move.y, 16, 4);
        }
    }

    public void control() {
        if (state == 2) { //启动
            caseStart();
        }
    }

    private void caseStart() {
        if (this.testOutAndDo()) {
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

    private boolean testOutAndDo() {
        boolean result = true;
        // The else-if chain corrects only one axis per call, so a point outside on both axes gets
        // x fixed now and y on the next tick.
        if (move.x < 0) {
            move.x = 480;
        } else if (move.x > 480) {
            move.x = 0;
        } else if (move.y < 0) {
            move.y = 640;
        } else if (move.y > 640) {
            move.y = 0;
        } else {
            result = false;
        }
        return result;
    }

    private void randomFactor() {
        int slope = 0;
        int randomDegree = this.getRandom(30)*2;
        // bornX falls in 60..538 and bornY in 2..640, both even. The target is offset by (-480,
        // -640), a direction of (-0.6, -0.8). At speed 400, movePoint gives speeds of -240 and
        // -320, which is 2 and 3 units per tick after truncation.
        bornX = (this.getRandom(240) + 30)*2;
        bornY = (this.getRandom(320) + 1)*2;
        move.x = bornX;
        move.y = bornY;
        desX = bornX - 480;
        desY = desX * slope + bornY - 640;
        // Speed is 400..498 for type 0 and 600..698 for type 1.
        speed = (this.getRandom(50) + 200 + this.type * 100)*2;
        move.movePoint(desX, desY, speed);
        initXSpeed = move.getCurrentXSpeed();
        initYSpeed = move.getCurrentYSpeed();
    }

    private int getRandom(int random1) {
        // Yields 0..random1-1; an argument of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % random1);
    }

	public void setBSpx(SpriteX spx) {
		
	}
}
