/*
 * Snowflake particle that draws a shared image and falls while drifting in the wind. start()
 * spawns it at a random point with a straight-down initial speed and a random gravity. Each
 * control() wraps it at the 480x640 edges and restores the initial speed. It then picks a wind
 * direction from the height band the flake is in, draws a new random x acceleration for that
 * direction, and advances with moveBlockReal, whose 2% drag caps the speeds. The image is static,
 * loaded by the first instance and released by free().
 */
package particle;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.SpriteX;

class SnowParticle implements Particle {
    int state;
    //运动属性
    private Move move;
    private int bornX, bornY;
    private int desX, desY;
    private int speed;
    private int lastTime;
    private int initXSpeed, initYSpeed;
    private static Random random;
    private boolean isLeftWind; //风向
    private int windClock = 0;
    private static int WIND_INTEVAL = 10;
    private static int WIND_ACCX = 5;
    private int color;
    private int half = 1;
    private boolean animationChangeLabel = true;
    private static Image imgSnow;
    private int id;

    public SnowParticle(int type) {
        this.id = type;
        state = 0;
        move = new Move();
        this.isLeftWind = false;
        if (random == null) {
            random = new Random();
        }
        color = 0xffffff;
        //初始化。降雪
        if (imgSnow == null) { //共享的雪花图片
            try {
                // A load failure is only printed, and the image stays null.
                imgSnow = Image.createImage("/snow.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setBSpx(SpriteX spx) {
    }

    public void start() {
        randomFactor();
        state = 2; //启动状态。
    }

    public void paint(Graphics g) {
        if (state == 2) { //启动
            g.drawImage(imgSnow, move.x, move.y, 96);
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
        this.windAcc2();
        move.moveBlockReal();
    }

    private void windAcc2() {
        // y below 120 or strictly between 360 and 480 blows left; strictly between 180 and 300 or
        // above 540 blows right. In the gaps between bands the previous direction is kept.
        if (move.y > 360 && move.y < 480) {
            isLeftWind = true;
        } else if (move.y < 120) {
            isLeftWind = true;
        } else if (move.y > 180 && move.y < 300) {
            isLeftWind = false;
        } else if (move.y > 540) {
            isLeftWind = false;
        }
        // accX is re-randomized every tick, so the sideways push jumps between 0 and 36
        // hundredths.
        this.setMoveAccX();
    }

    private void resetSpeed() {
        move.setCurrentXSpeed(initXSpeed);
        move.setCurrentYSpeed(initYSpeed);
    }

    public void clear() {
    }

    public void free() {
        // The image is shared, so this releases it for every instance; the next instance to be
        // constructed loads it again.
        if (imgSnow != null) {
            imgSnow.dispose();
            imgSnow = null;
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
        bornX = (this.getRandom(240) + 1)*2;
        bornY = (this.getRandom(320) + 1)*2;
        move.x = bornX;
        move.y = bornY;
        // The target is directly below on the bottom edge, so the initial velocity is straight
        // down; a spawn at y 640 gives zero distance and a zero starting speed.
        desX = bornX;
        desY = 640;
        // Speed is 200..1198 and gravity 20..38. With 2% drag, the fall speed settles where 2% of
        // it equals gravity, for example about 1000 (10 units per tick) for gravity 20.
        speed = (getRandom(500)+100)*2;
        lastTime = 100;
        move.setGravity((getRandom(10) + 10)*2);
        // On the first start, isLeftWind is still false from the constructor, so the first push is
        // rightward or zero.
        setMoveAccX(); //加速度
        move.movePoint(desX, desY, speed);
        initXSpeed = move.getCurrentXSpeed();
        initYSpeed = move.getCurrentYSpeed();
    }

    private int getRandom(int random1) {
        return Math.abs(random.nextInt() % random1);
    }

    private void setMoveAccX() {
        // (5..9) times (0..4) gives 0..36, negated for left wind.
        int result = (getRandom(5) + 5) * getRandom(WIND_ACCX);
        if (isLeftWind) {
            result = -result;
        }
        move.setAccX(result);
    }
}
