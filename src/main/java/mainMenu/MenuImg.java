/*
 * Shows the main-menu selector bar: a sprite frame with one cell of a horizontal menu strip drawn
 * in its middle. A horizontal swipe steps the shared MainMenu.select forward or back with
 * wraparound, moves the visible strip cell to match, and plays the bar's left or right action.
 * paint draws the bar and then puts it back to its standing action. Control has drag and choose
 * states, but within this class state is only ever set to STATE_FREE.
 */
package mainMenu;

import com.jaldevik.system.SusieRect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.BaseClass;
import main.SpriteX;
import main.can;

public class MenuImg extends BaseClass {
    //-------------------------------------------------------------------------------------------------
    //                constant define
    //-------------------------------------------------------------------------------------------------    
    //struct of sprite "menu bar"
    private static final int SPX_MENUBAR_ACTION_STAND = 0;
    private static final int SPX_MENUBAR_ACTION_LEFT = 1;
    private static final int SPX_MENUBAR_ACTION_RIGHT = 2;
    //menu bar location setting (from bottom)
    static final int SPX_MENU_BAR_Y_FROM_BOTTOM = 30;
    //state
    private static final int STATE_FREE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_CHOOSE = 2;
    //-------------------------------------------------------------------------------------------------
    //                variable define
    //------------------------------------------------------------------------------------------------- 
    private Image menuImg;          //menuImg
    private int singleMenuWidth;//single menu width
    private int menuImgResX;    //menu IMG X location  
    private int state;
    private int sumOfMenu;
    private SpriteX spxMenuBar;
    SusieRect menuImgRect;
    SusieRect arrowLeftRect;
    SusieRect arrowRightRect;


    //-------------------------------------------------------------------------------------------------
    //                constructor
    //-------------------------------------------------------------------------------------------------           
    public MenuImg() {
        menuImg = can.loadImageCach("/pngL/" + can.getName(301989918) + ".png");
        // The strip is treated as seven equal cells, so a 700 px image gives 100 px cells; select
        // indexes these cells, so offsets stay inside the image only while SUM_OF_MENU is at most
        // seven.
        singleMenuWidth = (menuImg.getWidth() / 7);
        sumOfMenu = MainMenu.SUM_OF_MENU;
        spxMenuBar = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777384) + ".sprite"),
                can.loadImageCach("/pngL/" + can.getName(33554611) + ".png"));
        spxMenuBar.setPosition(240, 610);
        spxMenuBar.setAction(SPX_MENUBAR_ACTION_STAND, true);
        // Each rectangle is the collision box of one bar action, and menuImgRect decides where the
        // menu cell is drawn vertically.
        menuImgRect = new SusieRect(spxMenuBar.getCollidesX(SPX_MENUBAR_ACTION_STAND),
                spxMenuBar.getCollidesY(SPX_MENUBAR_ACTION_STAND),
                spxMenuBar.getCollidesWidth(SPX_MENUBAR_ACTION_STAND),
                spxMenuBar.getCollidesHeight(SPX_MENUBAR_ACTION_STAND));
        arrowLeftRect = new SusieRect(spxMenuBar.getCollidesX(SPX_MENUBAR_ACTION_LEFT),
                spxMenuBar.getCollidesY(SPX_MENUBAR_ACTION_LEFT),
                spxMenuBar.getCollidesWidth(SPX_MENUBAR_ACTION_LEFT),
                spxMenuBar.getCollidesHeight(SPX_MENUBAR_ACTION_LEFT));
        arrowRightRect = new SusieRect(spxMenuBar.getCollidesX(SPX_MENUBAR_ACTION_RIGHT),
                spxMenuBar.getCollidesY(SPX_MENUBAR_ACTION_RIGHT),
                spxMenuBar.getCollidesWidth(SPX_MENUBAR_ACTION_RIGHT),
                spxMenuBar.getCollidesHeight(SPX_MENUBAR_ACTION_RIGHT));
        state = STATE_FREE;
    }

    public void start() {
        // Only the drawn cell offset is reset here; MainMenu.select keeps its value.
        menuImgResX = 0;
    }

    @Override
    public void paint(Graphics g) {
        spxMenuBar.paint(g);
        // Because the bar is reset right after painting, a left or right action set by a swipe is
        // painted at most once before the bar returns to standing.
        spxMenuBar.setAction(SPX_MENUBAR_ACTION_STAND, true);
        // Copies one cell, untransformed, to x 240 at the vertical centre of menuImgRect.
        g.drawRegion(menuImg, menuImgResX, 0, singleMenuWidth, menuImg.getHeight(),
                0,
                240,
                menuImgRect.y + menuImgRect.height / 2,
                96);
    }

    @Override
    public void keyPressed(int key) {
    }

    @Override
    public void keyReleased(int key) {
    }

    @Override
    public void Control() {
        switch (state) {
            case STATE_FREE:
                break;
            case STATE_DRAG:
                caseStateDrag();
                break;
            case STATE_CHOOSE:
                break;
        }
    }

    private void caseStateDrag() {
    }

    public void pointerPressed() {
        // Only the sign of the swipe velocity matters: a positive value moves to the next entry, a
        // negative one to the previous entry, and zero does nothing.
        if (can.s_touch_velocityX > 0) {
            nextNumOfMenu();
        } else if (can.s_touch_velocityX < 0) {
            preNumOfMenu();
        }
    }

    public void nextNumOfMenu() {
        MainMenu.select++;
        // Wraps past the last entry to 0: with four entries, select 3 becomes 0 and the cell
        // offset returns to 0.
        MainMenu.select = MainMenu.select > sumOfMenu - 1 ? 0 : MainMenu.select;
        menuImgResX = MainMenu.select * singleMenuWidth;
        spxMenuBar.setAction(SPX_MENUBAR_ACTION_RIGHT, true);
    }

    public void preNumOfMenu() {
        MainMenu.select--;
        // Wraps below 0 to the last entry: with four entries and 100 px cells, select 0 becomes 3
        // and the offset becomes 300.
        MainMenu.select = MainMenu.select < 0 ? sumOfMenu - 1 : MainMenu.select;
        menuImgResX = MainMenu.select * singleMenuWidth;
        spxMenuBar.setAction(SPX_MENUBAR_ACTION_LEFT, true);
    }

    @Override
    public void free() {
        can.freeImageCach(menuImg, true);
        menuImg = null;
        can.freeSprCach(spxMenuBar, true);
        spxMenuBar = null;
    }

    @Override
    public void pointerPressed(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }
}
