/*
 * Shows the mission screen: a List of mission names and a scrolling text box with the selected
 * mission's description, drawn over layered sprite backgrounds. Names and descriptions are fetched
 * as parallel arrays from the data table at data_index. They hold either the single current
 * main-line mission or every branch mission, and switching tab rebuilds the List and resets the
 * text to its first entry. Key and touch input move the selection and the tab, and canfree, read
 * through isCanFree, records that the screen asked to close.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class MissionUI extends BaseClass implements IPoint {

    /**
     * Static, so the table lookup runs only on the first construction and is shared by every later
     * instance; -1 means not yet looked up.
     */
    private static int data_index = -1;
    private String[] mission_name;
    private String[] mission_info;
    private List mission_list;
    private SpriteX spx;
    private SpriteX spxbg;
    private ScollString scollString;
    private int ScollString_x;
    private int ScollString_y;
    private int ScollString_w;
    private int ScollString_h;
    private boolean Focusflag;
    /**
     * m_select holds one of these two values; keyPressed clamps it into this range.
     */
    private final int principal_line = 0;// 主线
    private final int tributary_line = 1;// 支线

    private int list_x = 30;
    private int list_y = 100;
    private int list_w = 400;
    private int list_h = 280;
    private int list_space = 0;
    private final int SpxBackground = 4;
    private final int SpxBack = 12;
    private final int SpxSelect = 13;
    /**
     * Action indices inside spx for the tab strip and the list background; each is set before its
     * collision boxes are read.
     */
    private int mission_select = 58;
    private int mission_bg = 59;
    /**
     * Set by the back key or the back touch area; nothing in this class clears it again.
     */
    private boolean canfree;
    private int m_select;// 0主线1支线
    
    public MissionUI() {
        if (data_index == -1) {
            data_index = can.findData(Integer.toHexString(0x27000000));
        }
        init();
    }

    public void init() {
        if (spx == null) {
            spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(0x1000008) + ".sprite"), 
                    can.loadImageCach("/pngL/" + can.getName(0x2000013) + ".png"));
        }
        if (spxbg == null) {
            spxbg = new SpriteX(can.loadSprCach("/sprite/" + can.getName(0x1000012) + ".sprite"), 
                    can.loadImageCach("/pngL/" + can.getName(0x2000016) + ".png"));
        }
        // mission_info must be filled before the scroller below is built, since it starts on entry
        // 0.
        getMissionName();
        if (scollString == null) {
            // Collision boxes belong to the current action, so the action is selected before box 2
            // is read as the text area.
            spx.setAction(mission_bg, true);
            ScollString_x = spx.getCollidesX(2);
            ScollString_y = spx.getCollidesY(2);
            ScollString_w = spx.getCollidesWidth(2);
            ScollString_h = spx.getCollidesHeight(2);
            // The scroller is kept across repeated init calls; only the List is rebuilt.
            scollString = new ScollString(mission_info[0],
                    0xFFCC42, ScollString_x, ScollString_y, ScollString_w, ScollString_h);
        }

        // The List starts at index 0 and gets this screen as its listener.
        mission_list = new List(spx, list_x, list_y, list_w, list_h,
                list_space, mission_name, 0, this);
        mission_list.setFocus(true);
    }

    @Override
    public void free() {
        mission_name = null;
        mission_info = null;
        if (mission_list != null) {
            mission_list.free();
            mission_list = null;
        }
        scollString = null;
        can.freeSprCach(spx, true);
        can.freeSprCach(spxbg, true);
        spx = null;
        spxbg = null;
    }

    public boolean isCanFree() {
        return canfree;
    }

    public void drawBackground(Graphics g) {
        // spx is shared by every layer, so each draw first sets the action and frame it needs.
        spx.setAction(SpxBackground, true);
        spx.paint(g);
        spx.setAction(mission_bg, true);
        g.setColor(0xA3241);
        // Fills collision box 0 of the list-background action as a solid backdrop behind the
        // sprites.
        g.fillRect(spx.getCollidesX(0), spx.getCollidesY(0),
                spx.getCollidesWidth(0), spx.getCollidesHeight(0));
        spxbg.setAction(8, true);
        spxbg.paint(g);
        spx.paint(g);//绘制列表背景图
        spx.setAction(mission_select, true);
        // Frame 0 shows the main-line tab highlighted, frame 1 the branch tab.
        switch (m_select) {
            case principal_line:
                spx.setFrame(0);
                break;
            case tributary_line:
                spx.setFrame(1);
                break;
        }
        spx.paint(g);
        spx.setAction(SpxBack, true);
        // The back button's frame follows the right key's press state.
        spx.setFrame(can.rightPressState);
        spx.setPosition(480, 640);
        spx.paint(g);
        // Restores the origin so later draws of spx do not inherit the back button's position.
        spx.setPosition(0, 0);

    }

    @Override
    public void paint(Graphics g) {
        drawBackground(g);
        if (mission_list != null) {
            mission_list.draw(g);
        }
        if (scollString != null) {
            scollString.paint(g);
        }
    }

    @Override
    public void Control() {
        if (scollString != null) {
            scollString.Control();
        }
    }

    @Override
    public void keyPressed(int k) {
        // 数字键映射为方向键
        if (k == 50) {
            k = -1;
        } else if (k == 56) {
            k = -2;
        } else if (k == 52) {
            k = -3;
        } else if (k == 54) {
            k = -4;
        } else if (k == 53) {
            k = -5;
        }
        switch (k) {
            case -1:
                if (mission_list != null) {
                    mission_list.Input(k);
                    // Both arrays have the same length, so the List's selected index also picks
                    // the matching description.
                    scollString.changeString(0, mission_info[mission_list.getSelectid()], 0xFFCC42);
                }
                break;
            case -2:
                if (mission_list != null) {
                    mission_list.Input(k);
                    scollString.changeString(0, mission_info[mission_list.getSelectid()], 0xFFCC42);
                }
                break;
            case -3:// 主线
                // Clamped at 0, so pressing this while on the main line (0 becomes -1) leaves
                // m_select at 0 and just reloads the list.
                m_select--;
                if (m_select < principal_line) {
                    m_select = principal_line;
                }
                getMissionName();
                // Cleared first so that, with no entries, no old list stays on screen.
                mission_list = null;
                if (mission_name != null) {
                    mission_list = new List(spx, list_x, list_y, list_w, list_h,
                            list_space, mission_name, 0, this);
                    mission_list.setFocus(true);
                    scollString.changeString(0, mission_info[mission_list.getSelectid()], 0xFFCC42);
                } else {
                    scollString.changeString(0, "", 0xFFCC42);
                }
                break;
            case -4:// 支线
                // Clamped at 1, so repeated presses keep m_select at 1.
                m_select++;
                if (m_select > tributary_line) {
                    m_select = tributary_line;
                }
                // With no branch missions, mission_name stays null: the list is dropped, the text
                // goes blank and later selection keys do nothing.
                getMissionAllName();
                mission_list = null;
                if (mission_name != null) {
                    mission_list = new List(spx, list_x, list_y, list_w, list_h,
                            list_space, mission_name, 0, this);
                    mission_list.setFocus(true);
                    scollString.changeString(0, mission_info[mission_list.getSelectid()], 0xFFCC42);
                } else {
                    scollString.changeString(0, "", 0xFFCC42);
                }
                break;
            case -7:// 返回
                // Only raises the flag; the screen keeps drawing until it is freed.
                canfree = true;
                break;
        }
    }

    @Override
    public void keyReleased(int k) {
    }

    @Override
    public void pointerPressed(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    public void pointerPressed() {
        // The three checks below are not chained with the list and arrow checks, so one touch can
        // switch tab and also reach the list.
        if (can.s_touchPressed && can.pointerInRect(TouchIndex.MISSION_TITLE_X, TouchIndex.MISSION_TITLE_Y,
                TouchIndex.MISSION_TITLE_W, TouchIndex.MISSION_TITLE_H)) {
            keyPressed(-3);
        } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.MISSION_TITLE_X2, TouchIndex.MISSION_TITLE_Y,
                TouchIndex.MISSION_TITLE_W, TouchIndex.MISSION_TITLE_H)) {
            keyPressed(-4);
        } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y,
                TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
            canfree = true;
        }

        // The list reads the touch itself; the text is then synced to whatever index it selected.
        if (mission_list != null && can.s_x > 0) {
            mission_list.pointerPressed();
            scollString.changeString(0, mission_info[mission_list.getSelectid()], 0xFFCC42);
        }
        // 上下矩形按键
        if (can.s_touchPressed && can.pointerInRect(TouchIndex.MISSION_ARROW_UP_X, TouchIndex.MISSION_ARROW_UP_Y,
                TouchIndex.MISSION_ARROW_UP_W, TouchIndex.MISSION_ARROW_UP_H)) {
            keyPressed(-1);
        } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.MISSION_ARROW_UP_X, TouchIndex.MISSION_ARROW_DOWN_Y,
                TouchIndex.MISSION_ARROW_UP_W, TouchIndex.MISSION_ARROW_UP_H)) {
            keyPressed(-2);
        }
    }

    @Override
    public void keyok(List l) {
    }

    /**
     * The main line always has exactly one entry: the current mission.
     */
    public void getMissionName() {
        mission_name = null;
        mission_info = null;
        mission_name = new String[1];
        mission_info = new String[1];
        // The mask keeps the low 24 bits as the row id, e.g. 0x01000005 gives row 5; column 0 is
        // the name, column 1 the description.
        mission_name[0] = can.getString(data_index,
                (can.mission & 0xffffff), 0);
        mission_info[0] = can.getString(data_index,
                (can.mission & 0xffffff), 1);
    }

    public void getMissionAllName() {
        mission_name = null;
        mission_info = null;
        // An empty branch list returns with both arrays null, which keyPressed treats as no list.
        if (can.branchMission.size() > 0) {
            mission_name = new String[can.branchMission.size()];
            mission_info = new String[can.branchMission.size()];
        } else {
            return;
        }
        // Name and description come from the same id, keeping index i aligned in both arrays.
        for (int i = 0; i < can.branchMission.size(); i++) {
            mission_name[i] = can.getString(data_index,
                    ((Integer) can.branchMission.elementAt(i)).intValue() & 0xffffff, 0);
            mission_info[i] = can.getString(data_index,
                    ((Integer) can.branchMission.elementAt(i)).intValue() & 0xffffff, 1);
        }
    }
}
