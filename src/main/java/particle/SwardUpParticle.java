/*
 * Upward flying-sword particles: each instance wraps one static SpriteX in its own BasicSprite
 * showing action 9 and moves it across a 480x640 area. start() picks a random spawn point and an
 * initial velocity aimed at a point on the line y = -x + b. Each control() then wraps the sword at
 * the edges and steps it with moveBlock. After the first wrap, only the vertical part of the
 * velocity is restored.
 */
package particle;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;
import main.can;

import terry.BasicSprite;

//向上的飞剑
class SwardUpParticle implements Particle {
    //重力模式。
    final static int ANTI_GRAVITY = 0;
    final static int NOMAL_SNOW = 1;
    int state;
    private int type;
    private static final int smallSnowIndex = 9;
    //运动属性
    private Move move;
    private int bornX, bornY;
    private int desX, desY;
    private int speed;
    private int lastTime;
    private int initXSpeed, initYSpeed;
    private static Random random;
    private boolean isLeftWind = true; //风向
    private int windClock = 0;
    private static int WIND_INTEVAL = 10;
    private static int WIND_ACCX = 5;
    private int color;
    private static SpriteX spx;
    private int half = 1;
    private boolean animationChangeLabel = true;
    private BasicSprite bspx;
    private int actionId;

    public SwardUpParticle(int type) {
        this.type = type;
        state = 0;
        move = new Move();
        this.isLeftWind = false;
        if (random == null) {
            random = new Random();
        }
        color = 0xffffff;
        //初始化
        if (spx == null) { //共享的精灵
            // Created by the first instance; later instances reuse it until clear() or free()
            // releases it.
            spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777360) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554576) + ".png"));
        }
        bspx = new BasicSprite(spx);
        bspx.setVisible(true);
        bspx.setActionId(smallSnowIndex);
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void start() {
        this.randomFactor();
        state = 2; //启动状态。
    }

    public void paint(Graphics g) {
        if (state == 2) { //启动
            bspx.draw(g, move.x, move.y);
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
        // clear() releases both the shared sprite and this instance's wrapper, while free()
        // releases only the shared sprite.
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

    private boolean testOutAndDo() {
        boolean result = true;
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
        int slope = -1;
        // intercept is an even number in 0..58, bornX is in 60..538 and bornY in 2..640.
        int intercept = this.getRandom(30) * 2;
        bornX = (this.getRandom(240) + 30);
        bornX *= 2;
        bornY = (this.getRandom(320) + 1);
        bornY *= 2;
        move.x = bornX;
        move.y = bornY;
        // The target lies 60 units to the left, on y = -x + intercept. For example, bornX 300,
        // bornY 400 and intercept 20 give target (240, -220) and dis 622. At speed 1000, movePoint
        // then yields an x speed of -96, which truncates to no horizontal movement, and a y speed
        // of -997, which is 9 units up per tick.
        desX = bornX - 60;
        //y = m*x+b
        desY = desX * slope + intercept;
        // Speed is 1000..1098 for type 0, and each step of type adds 600.
        speed = (this.getRandom(50) + 500 + this.type * 300);
        speed *= 2;
        lastTime = 100;
        move.movePoint(desX, desY, speed);
        // Storing 0 here means that after a wrap the sword moves straight vertically.
        initXSpeed = 0;
        initYSpeed = move.getCurrentYSpeed();
    }

    private int getRandom(int random1) {
        return Math.abs(random.nextInt() % random1);
    }

	public void setBSpx(SpriteX spx) {
		
	}
}
