/*
 * Raindrop particle drawn as a short white slanted line. start() places it at random and aims it
 * at a point 100 units to the left on the bottom edge. It also sets a random leftward x
 * acceleration and a downward gravity. Each control() then accelerates and moves the drop. When
 * the drop leaves the 480x640 area it wraps to the opposite edge and gets its initial velocity
 * back, while both accelerations keep applying.
 */
package particle;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.SpriteX;

class RainParticle implements Particle {
    int state;
    private int type;
    //运动属性
    private Move move;
    private int bornX, bornY;
    private int desX, desY;
    private int speed;
    private int lastTime;
    private int initXSpeed, initYSpeed;
    private int color;
    private static Random random;
    private static Image img;
    private int id;

    public RainParticle(int type) {
        this.id = type;
        state = 0;
        color = 0xffffff;
        move = new Move();
        if (random == null) {
            random = new Random();
        }
    }
    public void setBSpx(SpriteX spx) {
    }

    public void start() {
        randomFactor();
        state = 2; //启动状态。
    }

    public void paint(Graphics g) {
        if (state == 2) {
            g.setColor(color);
            // The streak runs 10 units down and 2 units left from the drop's position.
            g.drawLine(move.x, move.y, move.x-2, move.y+10);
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
        // The else-if chain wraps only one axis per call.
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
        bornX = (this.getRandom(240) + 1)*2;
        bornY = (this.getRandom(320) + 1)*2;
        move.x = bornX;
        move.y = bornY;
        // desY is the absolute bottom edge, so the drop always heads down and left; a spawn at y
        // 640 makes the direction purely left.
        desX = bornX - 100;
        desY = 640;
        // Speed is 3000..5998, x acceleration -4..-82 and gravity 20..38, all in hundredths. For
        // example, gravity 20 raises the fall speed by one unit per tick every five ticks.
        speed = (this.getRandom(1500) + 1500)*2;
        lastTime = 100;
        move.setAccX((-2-getRandom(40))*2);
        move.setGravity((getRandom(10) + 10)*2);
        move.movePoint(desX, desY, speed);
        initXSpeed = move.getCurrentXSpeed();
        initYSpeed = move.getCurrentYSpeed();
    }

    private int getRandom(int random1) {
        return Math.abs(random.nextInt() % random1);
    }
	
	

}
