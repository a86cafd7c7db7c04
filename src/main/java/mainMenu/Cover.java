/*
 * Draws and animates the title-screen backdrop. A slow back image and a faster front image scroll
 * left and wrap, three looping background sprite actions ride on the front layer, and a set of
 * CoverRole figures fly across it. The constructor loads sprites before creating the figures
 * because they share spxPerson, and Control and paint read the image widths. Control advances
 * everything each tick, paint draws back to front, paintLogo is drawn separately by the caller,
 * and free returns all sprites and images to can's cache.
 */
package mainMenu;

import com.badlogic.gdx.Gdx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.BaseClass;
import main.SpriteX;
import main.can;

import terry.BasicSprite;

public class Cover extends BaseClass {
    //-------------------------------------------------------------------------------------------------
    //                constant define
    //-------------------------------------------------------------------------------------------------    
    /**
     * 人物类型
     */
    //最近的人
    private static final byte SPX_PERSON_NEAR_1 = 0;
    private static final byte SPX_PERSON_NEAR_2 = 1;
    private static final byte SPX_PERSON_NEAR_3 = 2;
    private static final byte SPX_PERSON_NEAR_4 = 3;
    //中间的人
    private static final byte SPX_PERSON_MID_1 = 4;
    private static final byte SPX_PERSON_MID_2 = 5;
    //远的人
    private static final byte SPX_PERSON_FAR_1 = 6;
    private static final byte SPX_PERSON_FAR_2 = 7;
    private static final byte SPX_PERSON_FAR_3 = 8;
    
    //塔
    private static final byte SPX_BG_TOWER1 = 1;
    private static final byte SPX_BG_TOWER2 = 2;
    private static final byte SPX_BG_FALL = 0;
    //云
    private static final byte SPX_CLOUD_0 = 0;
    private static final byte SPX_CLOUD_1 = 1;
    private static final byte SPX_CLOUD_2 = 2;
    //-------------------------------------------------------------------------------------------------
    //                variable define
    //-------------------------------------------------------------------------------------------------     
    private Image imgBackBack;
    private Image imgBackFront;
    private Image imgLogo;

    /**
     * Scroll offsets are kept between 0 and the layer's image width; speeds of -1 and -3 move the
     * front layer three times as fast as the back one.
     */
    private int scrollBackX;
    private int scrollBackSpeed;
    private int scrollFrontX;
    private int scrollFrontSpeed;
    private SpriteX spxCloud;
    private SpriteX spxPerson;
    private SpriteX spxBackGround;
    private CoverRole[] personArray;
    private BasicSprite[] bspxBackGroundArray;

    //-------------------------------------------------------------------------------------------------
    //                constructor
    //-------------------------------------------------------------------------------------------------   
    public Cover() {
        initSpx();
        initImg();
        scrollBackX = 0;
        scrollBackSpeed = -1;
        scrollFrontX = 0;
        scrollFrontSpeed = -3;
        initPerson();
    }

    private void initPerson() {
        // There is one figure per row of PERSON_LOC_ARRAY. Row i uses person action i, starts at
        // the row's first two values and heads toward its last two, and takes speed and sleep time
        // from the same index of the parallel arrays, which must be at least as long.
        personArray = new CoverRole[CoverData.PERSON_LOC_ARRAY.length];
        for (int i = 0; i < personArray.length; i++) {
            personArray[i] = new CoverRole(spxPerson, i, true);
            personArray[i].start(CoverData.PERSON_SPEED_ARRAY[i], 
                    CoverData.PERSON_LOC_ARRAY[i][0],
                    CoverData.PERSON_LOC_ARRAY[i][1],
                    CoverData.PERSON_LOC_ARRAY[i][2],
                    CoverData.PERSON_LOC_ARRAY[i][3],
                    CoverData.PERSON_SLEEPTIME_ARRAY[i]);
        }
    }

    private void paintPerson(Graphics g) {
        for (int i = 0; i < personArray.length; i++) {
            personArray[i].paint(g);
        }
    }

    private void controlPerson() {
        for (int i = 0; i < personArray.length; i++) {
            personArray[i].Control();
        }
    }

    private void initImg() {
        imgBackBack = can.loadImageCach("/pngL/" + can.getName(33554607) + ".png");
        imgBackFront = can.loadImageCach("/pngL/" + can.getName(33554606) + ".png");
        imgLogo = can.loadImageCach("/pngL/" + can.getName(301989916) + ".png");
    }

    private void freeImg() {
        can.freeImageCach(imgBackBack, true);
        can.freeImageCach(imgBackFront, true);
        can.freeImageCach(imgLogo, true);
        imgBackBack = null;
        imgBackFront = null;
        imgLogo = null;
    }

    private void initSpx() {
        spxBackGround = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777383) + ".sprite"),
                can.loadImageCach("/pngL/" + can.getName(33554594) + ".png"));

        // All three wrap the same SpriteX, so they share its sheet and differ only in the action
        // they play.
        bspxBackGroundArray = new BasicSprite[3];
        for (int i = 0; i < bspxBackGroundArray.length; i++) {
            bspxBackGroundArray[i] = new BasicSprite(spxBackGround);
            bspxBackGroundArray[i].setActionId(i);
            bspxBackGroundArray[i].setPlayCount(-1);
        }
        spxCloud = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777381) + ".sprite"),
                can.loadImageCach("/pngL/" + can.getName(33554610) + ".png"));

        spxPerson = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777382) + ".sprite"),
                can.loadImageCach("/pngL/" + can.getName(33554608) + ".png"));
    }

    private void freeSpx() {
        can.freeSprCach(spxBackGround, true);
        spxBackGround = null;
        for (int i = 0; i < bspxBackGroundArray.length; i++) {
            bspxBackGroundArray[i].free();
        }
        bspxBackGroundArray = null;
        can.freeSprCach(spxCloud, true);
        spxCloud = null;
        can.freeSprCach(spxPerson, true);
        spxPerson = null;
    }

    @Override
    public void paint(Graphics g) {
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so the two copies meet at scrollBackX; with a
        // 600 px image and scrollBackX 100 they cover -500 to 100 and 100 to 700.
        g.drawImage(imgBackBack, scrollBackX, 0, 20);
        g.drawImage(imgBackBack, scrollBackX, 0, 24);
        // Anchors 6 and 10 are VCENTER|LEFT and VCENTER|RIGHT, which place the front copies the
        // same way but centred vertically on y 640.
        g.drawImage(imgBackFront, scrollFrontX, 640, 6);
        g.drawImage(imgBackFront, scrollFrontX, 640, 10);
        for (int i = 0; i < bspxBackGroundArray.length; i++) {
            // The second draw sits one front-image width further left, so these sprites move with
            // the front layer and wrap with it.
            bspxBackGroundArray[i].draw(g, scrollFrontX, 160);
            bspxBackGroundArray[i].draw(g, scrollFrontX - imgBackFront.getWidth(), 160);
        }
        paintPerson(g);
    }

    public void paintLogo(Graphics g) {
        g.drawImage(imgLogo, 240, 40, 80);
    }

    @Override
    public void keyPressed(int key) {
    }

    @Override
    public void keyReleased(int key) {
    }

    @Override
    public void Control() {
        // Nothing scrolls or animates while the libGDX window is narrower than 400 pixels.
        if (Gdx.graphics.getWidth() >= 400) {
            scrollBackX += scrollBackSpeed;
            // Wrapping keeps each offset in range: with a 600 px image, back offset 0 moves to -1
            // and becomes 599, and front offset 1 moves to -2 and becomes 598.
            scrollBackX = (scrollBackX > imgBackBack.getWidth()) ? scrollBackX - imgBackBack.getWidth() : scrollBackX;
            scrollBackX = (scrollBackX < 0) ? imgBackBack.getWidth() + scrollBackX : scrollBackX;

            scrollFrontX += scrollFrontSpeed;
            scrollFrontX = (scrollFrontX > imgBackFront.getWidth()) ? scrollFrontX - imgBackFront.getWidth() : scrollFrontX;
            scrollFrontX = (scrollFrontX < 0) ? imgBackFront.getWidth() + scrollFrontX : scrollFrontX;
            for (int i = 0; i < bspxBackGroundArray.length; i++) {
                bspxBackGroundArray[i].playAction();
            }
            controlPerson();
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    @Override
    public void free() {
        freeSpx();
        freeImg();
    }
}
