/*
 * Drives an equipment screen for the party's roles: it paints the chosen role's stats, bars and
 * six equipment slots, and moves through four states held in select (0 picks a role, 1 picks a
 * slot, 2 picks an item from the pack list, 3 is a menu to replace or remove the slot's item). Key
 * and touch handlers change the cursor fields and then call createNameLable. That method rebuilds
 * the description text and the name label, and in state 2 it builds a stat preview by trying the
 * candidate item on the role and then putting the old one back. Control advances cursor animations
 * each tick, and paint reads all of that shared state. The owner polls isCanFree and then calls
 * free to release what the constructor loaded.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * Screen geometry comes from the collision boxes of armSprite's actions, so layout follows the
 * sprite data. The exceptions are the soft-key image placed at (480, 640) and the fixed touch
 * areas used in pointerPressed.
 */
public class ArmUI {

    /**
     * Background sprite, drawn with action 5 over the first layer of armSprite.
     */
    private SpriteX bg;
    /**
     * Bitmap digit fonts: number draws "value/max" pairs, lnumber the large level digits, upnumber
     * and downnumber the preview gains and losses, and nnumber the plain stat values.
     */
    private ImgFont number, lnumber, upnumber, downnumber, nnumber;
    /**
     * Set by the close input while choosing a role; the owner reads it through isCanFree, and
     * nothing in this class sets it back to false.
     */
    private boolean canfree;
    /**
     * One sprite supplies every layout box and overlay. Its collision boxes depend on the current
     * action and position, so each lookup below first calls setAction and usually setPosition(0,
     * 0).
     */
    private SpriteX armSprite;
    /**
     * index is the tab position, mapped through can.row to a role; select is the screen state 0 to
     * 3. component_x (0 to 2) and component_y (0 to 1) pick a slot numbered component_x +
     * component_y * 3, which runs from 0 to 5.
     */
    private int index, select, component_x, component_y;
    /**
     * 0 highlights the upper menu entry, which opens the item list; 1 highlights the lower entry,
     * which takes the item off. It is read only while select is 3.
     */
    private int mselect;//选择装备或卸下
    /**
     * Candidate items for the current slot type, taken from the pack; column 0 of each row holds
     * the Item, and only rows below item.length are read.
     */
    private Object[][] item;
    /**
     * star is the row of item shown in the first of six list cells, and nowselect is the cursor
     * cell 0 to 5. The highlighted row is star + nowselect, which may lie past the end of item.
     */
    private int star, nowselect;
    /**
     * Animation frames of the cursor action 30 and of action 38. They are kept here because paint
     * switches the shared sprite to other actions between ticks.
     */
    private int frame, jtframe;
    /**
     * Stats the role would have with the highlighted candidate equipped, in the same order as the
     * ao array in paint. It is null when there is no preview, and then paint draws plain values.
     */
    private int[] attribute;
    /**
     * Box of the replace/remove menu, recorded by the last paint in state 3. pointerPressed splits
     * it into upper and lower halves for hit testing, so it keeps its initial zeros until the menu
     * has been painted once.
     */
    private int gx_x = 0, gx_y = 0, gx_w = 0, gx_h = 0;

    /**
     * Loads the five fonts and both sprites, whose file names come from can.getName.
     */
    public ArmUI() {
        number = new ImgFont("0123456789/".toCharArray(), 12, 14, "/pngL/" + can.getName(33554444) + ".png");
        lnumber = new ImgFont("0123456789".toCharArray(), 24, 28, "/pngL/" + can.getName(33554452) + ".png");
        upnumber = new ImgFont("0123456789%+×".toCharArray(), 12, 16, "/pngL/" + can.getName(301989892) + ".png");
        downnumber = new ImgFont("0123456789%-".toCharArray(), 12, 16, "/pngL/" + can.getName(301989891) + ".png");
        nnumber = new ImgFont("0123456789%".toCharArray(), 12, 16, "/pngL/" + can.getName(301989889) + ".png");
        bg = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777234) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554454) + ".png"));
        armSprite = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777224) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554451) + ".png"));
        // Must follow the sprite loading, because state 0 places the scrolling description using
        // box 9 of armSprite's action 36.
        createNameLable();
        // Item sprites loaded here are released in free through can.free_Item_Spx.
        can.load_Item_Spx();
    }

    /**
     * Draws in layers, each covering the ones before it: frame and background, stat panel with
     * optional preview deltas, equipped items, slot cursor, role tabs, clipped bars, level and
     * point values, and the slot highlight. After these come the item list in state 2, the labels,
     * the menu in state 3 and finally the soft-key image.
     */
    public void paint(Graphics g) {
        // Action 4 is drawn from the origin first, then the background's action 5 over it.
        armSprite.setAction(4, true);
        armSprite.setPosition(0, 0);
        armSprite.paint(g);
        bg.setAction(5, true);
        bg.paint(g);
        armSprite.setAction(36, true);
        g.setColor(0x0a3241);
        // Boxes 0, 8 and 10 of action 36 are filled with a dark colour before that action's frame
        // is drawn over them.
        g.fillRect(armSprite.getCollidesX(0), armSprite.getCollidesY(0), armSprite.getCollidesWidth(0), armSprite.getCollidesHeight(0));
        g.fillRect(armSprite.getCollidesX(8), armSprite.getCollidesY(8), armSprite.getCollidesWidth(8), armSprite.getCollidesHeight(8));
        g.fillRect(armSprite.getCollidesX(10), armSprite.getCollidesY(10), armSprite.getCollidesWidth(10), armSprite.getCollidesHeight(10));
        armSprite.paint(g);
        armSprite.setAction(37, true);
        armSprite.paint(g);
        // Current stats of the role, in panel order. Speed is scaled by its percentage with
        // integer division, so speed 80 at 125 gives 100, and 7 at 50 gives 3.
        int[] ao = new int[]{can.role[can.row[index]].getAtt(),
            can.role[can.row[index]].getDef(),
            can.role[can.row[index]].getMatt(),
            can.role[can.row[index]].getSpeed() * can.role[can.row[index]].getSpeedPercent() / 100,
            can.role[can.row[index]].getLuck(),
            can.role[can.row[index]].getDodge(),
            can.role[can.row[index]].getCrit(),
            can.role[can.row[index]].getLresistance(),
            can.role[can.row[index]].getTresistance(),
            can.role[can.row[index]].getHresistance(),
            can.role[can.row[index]].getSresistance(),
            can.role[can.row[index]].getFresistance()
        };
        int i = 0;
        // Boxes 0 to 11 of action 37 are the twelve stat fields; entries 0 to 3 print as plain
        // numbers, and entries 4 to 11 carry a "%" suffix.
        for (i = 0; i < ao.length; i++) {
            armSprite.setAction(37, true);
            armSprite.setPosition(0, 0);
            // With a preview, the difference is drawn right of the current value, offset by (value
            // text length + 1) glyphs of 12 pixels. For example "15%" gives (3 + 1) * 12 = 48,
            // plus 2 more for a gain. Equal values draw no delta.
            if (attribute != null) {
                if (attribute[i] > ao[i]) {
                    upnumber.drawYellowString(g, "+" + (attribute[i] - ao[i]) + (i < 4 ? "" : "%"), armSprite.getCollidesX(i) + ((String.valueOf(ao[i]) + (i < 4 ? "" : "%")).length() + 1) * 12 + 2, armSprite.getCollidesY(i) + 2, 0, 0);
                } else if (attribute[i] < ao[i]) {
                    downnumber.drawYellowString(g, "-" + (ao[i] - attribute[i]) + (i < 4 ? "" : "%"), armSprite.getCollidesX(i) + ((String.valueOf(ao[i]) + (i < 4 ? "" : "%")).length() + 1) * 12, armSprite.getCollidesY(i) + 2, 0, 0);
                }
                nnumber.drawYellowString(g, String.valueOf(ao[i]) + (i < 4 ? "" : "%"), armSprite.getCollidesX(i), armSprite.getCollidesY(i) + 2, 0, 0);
            } else {
                nnumber.drawYellowString(g, String.valueOf(ao[i]) + (i < 4 ? "" : "%"), armSprite.getCollidesX(i), armSprite.getCollidesY(i) + 2, 0, 0);
            }
        }
        armSprite.setAction(37, true);
        armSprite.setPosition(0, 0);
        // Boxes 12 to 17 of action 37 are the six slots in slot-number order; each equipped item
        // is drawn 6 pixels inside its box.
        for (i = 0; i < 6; i++) {
            if (can.role[can.row[index]].getArm(i) != null) {
                can.role[can.row[index]].getArm(i).paint(g,
                        armSprite.getCollidesX(i + 12) + 6,
                        armSprite.getCollidesY(i + 12) + 6);
            }
        }
        // Only while choosing a slot: the animated cursor (action 30) is placed on the chosen
        // slot's box, 2 pixels higher, and uses the frame that Control advanced.
        if (select == 1) {
            armSprite.setAction(37, true);
            armSprite.setPosition(0, 0);
            armSprite.setPosition(armSprite.getCollidesX(component_x + component_y * 3 + 12),
                    armSprite.getCollidesY(component_x + component_y * 3 + 12) - 2);
            armSprite.setAction(30, true);
            armSprite.setFrame(frame);
            armSprite.paint(g);
        }
        // Each role tab uses the action numbered can.row[i], and tabs are spaced one frame width
        // apart. Frame 1 marks the current role while choosing roles, frame 2 marks it in the
        // deeper states, and frame 0 is used for the others.
        for (i = 0; i < can.role_max; i++) {
            armSprite.setAction(can.row[i], true);
            if (index == i) {
                if (select == 0) {
                    armSprite.setFrame(1);
                } else {
                    armSprite.setFrame(2);
                }
            } else {
                armSprite.setFrame(0);
            }
            armSprite.setPosition(armSprite.getFrameWidth() * i, 0);
            armSprite.paint(g);
        }
        // The clip is saved because each bar narrows it.
        int clipx = g.getClipX(), clipy = g.getClipY(), clipw = g.getClipWidth(), cliph = g.getClipHeight();
        // Draws the HP, MP and Qi bars. Each bar's position comes from boxes 1 to 3 of action 36,
        // the first one 1 pixel lower. The fill image comes from actions 8 to 10, clipped to width
        // frameWidth * value / max, so 30 of 120 on a 100-pixel bar shows 25 pixels.
        for (i = 0; i < 3; i++) {
            armSprite.setPosition(0, 0);
            armSprite.setAction(36, true);
            armSprite.setPosition(armSprite.getCollidesX(i + 1), i == 0 ? 1 + armSprite.getCollidesY(i + 1) : armSprite.getCollidesY(i + 1));
            armSprite.setAction(i + 8, true);
            switch (i) {
                case 0:
                    g.setClip(armSprite.getFrameLeftPos(), armSprite.getFrameTopPos(),
                            armSprite.getFrameWidth() * can.role[can.row[index]].getHp() / (can.role[can.row[index]].getMaxHp()),
                            armSprite.getFrameHeight());
                    break;
                case 1:
                    g.setClip(armSprite.getFrameLeftPos(), armSprite.getFrameTopPos(),
                            armSprite.getFrameWidth() * can.role[can.row[index]].getMp() / (can.role[can.row[index]].getMaxMp()),
                            armSprite.getFrameHeight());
                    break;
                case 2:
                    g.setClip(armSprite.getFrameLeftPos(), armSprite.getFrameTopPos(),
                            armSprite.getFrameWidth() * can.role[can.row[index]].getQi() / (can.role[can.row[index]].getMaxQi()),
                            armSprite.getFrameHeight());
                    break;
                case 3:
                    g.setClip(armSprite.getFrameLeftPos(), armSprite.getFrameTopPos(),
                            armSprite.getFrameWidth() * can.role[can.row[index]].getExp() / (can.role[can.row[index]].getMaxExp()),
                            armSprite.getFrameHeight());
                    break;
            }
            armSprite.paint(g);
        }
        // Restoring the clip keeps later layers from being cut to the last bar.
        g.setClip(clipx, clipy, clipw, cliph);
        armSprite.setPosition(0, 0);
        armSprite.setAction(36, true);
        // The level digits start at the middle of box 4 minus 6 pixels per digit, 14 pixels above
        // the box's bottom edge.
        lnumber.drawYellowString(g, String.valueOf(can.role[can.row[index]].getLevel()), armSprite.getCollidesX(4) + armSprite.getCollidesWidth(4) / 2 - String.valueOf(can.role[can.row[index]].getLevel()).length() * 6, armSprite.getCollidesY(4) + armSprite.getCollidesHeight(4) - 14, 0, 0);
        // Each "value/max" text starts at the right edge of boxes 5 to 7 moved left by 6 pixels
        // per character, so longer texts start further left.
        number.drawYellowString(g, String.valueOf(can.role[can.row[index]].getHp()) + "/" + String.valueOf(can.role[can.row[index]].getMaxHp()), armSprite.getCollidesX(5) + armSprite.getCollidesWidth(5) - (String.valueOf(can.role[can.row[index]].getHp()) + "/" + String.valueOf(can.role[can.row[index]].getMaxHp())).length() * 6, armSprite.getCollidesY(5), 0, 0);
        number.drawYellowString(g, String.valueOf(can.role[can.row[index]].getMp()) + "/" + String.valueOf(can.role[can.row[index]].getMaxMp()), armSprite.getCollidesX(6) + armSprite.getCollidesWidth(6) - (String.valueOf(can.role[can.row[index]].getMp()) + "/" + String.valueOf(can.role[can.row[index]].getMaxMp())).length() * 6, armSprite.getCollidesY(6), 0, 0);
        number.drawYellowString(g, String.valueOf(can.role[can.row[index]].getQi()) + "/" + String.valueOf(can.role[can.row[index]].getMaxQi()), armSprite.getCollidesX(7) + armSprite.getCollidesWidth(7) - (String.valueOf(can.role[can.row[index]].getQi()) + "/" + String.valueOf(can.role[can.row[index]].getMaxQi())).length() * 6, armSprite.getCollidesY(7), 0, 0);
        // Action 52 has one frame per slot, and the frame for the chosen slot is drawn. In state
        // 2, frame 0 of the same action also supplies the six list cells as boxes 0 to 5.
        armSprite.setAction(52, true);
        armSprite.setFrame(component_x + component_y * 3);
        armSprite.setPosition(0, 0);
        armSprite.paint(g);
        if (select == 2) {
            armSprite.setFrame(0);
            for (i = 0; i < 6; i++) {
                // Stops at the end of item, so short lists leave the trailing cells empty.
                if (star + i >= item.length) {
                    break;
                }
                ((Item) item[star + i][0]).paint(g, armSprite.getCollidesX(i) + 6, armSprite.getCollidesY(i) + 6);
            }
            // The cursor is positioned from list cell nowselect while action 52 is still set, then
            // switched to the cursor action for drawing.
            armSprite.setFrame(0);
            armSprite.setPosition(armSprite.getCollidesX(nowselect),
                    armSprite.getCollidesY(nowselect) - 2);
            armSprite.setAction(30, true);
            armSprite.setFrame(frame);
            armSprite.paint(g);
            armSprite.setPosition(0, 0);
            // Action 38 is drawn at the origin with the frame Control advanced in jtframe.
            armSprite.setAction(38, true);
            armSprite.setFrame(jtframe);
            armSprite.paint(g);
        }
        // Both labels come from createNameLable and are null when the highlighted slot or cell is
        // empty.
        if (nl != null) {
            nl.paint(g);
        }
        if (ss != null) {
            ss.paint(g);
        }

        // The menu is anchored at the bottom-right corner of the chosen slot's box. Its position
        // and frame size are stored in the gx_ fields for touch hit testing, and the frame drawn
        // is mselect, so the highlight follows it.
        if (select == 3) {

            armSprite.setPosition(0, 0);
            armSprite.setAction(37, true);
            gx_x = armSprite.getCollidesX(component_x + component_y * 3 + 12) + armSprite.getCollidesWidth(component_x + component_y * 3 + 12);
            gx_y = armSprite.getCollidesY(component_x + component_y * 3 + 12) + armSprite.getCollidesHeight(component_x + component_y * 3 + 12);
            armSprite.setPosition(armSprite.getCollidesX(component_x + component_y * 3 + 12) + armSprite.getCollidesWidth(component_x + component_y * 3 + 12),
                    armSprite.getCollidesY(component_x + component_y * 3 + 12) + armSprite.getCollidesHeight(component_x + component_y * 3 + 12));
            armSprite.setAction(53, true);
            gx_w = armSprite.getFrameWidth();
            gx_h = armSprite.getFrameHeight();
            armSprite.setFrame(mselect);
            armSprite.paint(g);
        }

        // Soft-key image at a fixed position, with its frame taken from can.rightPressState.
        armSprite.setAction(12, true);
        armSprite.setFrame(can.rightPressState);
        armSprite.setPosition(480, 640);
        armSprite.paint(g);
    }
    /**
     * Name label of the highlighted equipment; null when nothing is highlighted.
     */
    private NameLable nl;
    /**
     * Scrolling description text: white text followed by details in a second colour. Control
     * forwards each tick to it.
     */
    private ScollString ss;

    /**
     * Rebuilds the text shown for the current state and cursor. Every handler calls it after
     * changing select, index, the slot or the list cursor, so paint never shows stale text. The
     * state 0 case does not touch nl, which is why the handlers that return to state 0 clear nl
     * first.
     */
    public void createNameLable() {
        switch (select) {
            case 0:
                // Clearing the preview makes paint show plain stat values while roles are browsed.
                attribute = null;
                armSprite.setPosition(0, 0);
                armSprite.setAction(36, true);
                ss = new ScollString(can.role[can.row[index]].getCons(),
                        0xffffff,
                        armSprite.getCollidesX(9),
                        armSprite.getCollidesY(9),
                        armSprite.getCollidesWidth(9),
                        armSprite.getCollidesHeight(9));
                break;
            case 1:
                attribute = null;
                // An empty slot clears both label objects, so paint draws no text.
                if (can.role[can.row[index]].getArm(component_x + component_y * 3) != null) {
                    armSprite.setPosition(0, 0);
                    armSprite.setAction(36, true);
                    ss = new ScollString(can.role[can.row[index]].getArm(component_x + component_y * 3).getConnectInfo(),
                            0xffffff,
                            armSprite.getCollidesX(9),
                            armSprite.getCollidesY(9),
                            armSprite.getCollidesWidth(9),
                            armSprite.getCollidesHeight(9));
                    // The getInfo text is appended in 0xffcc42 after the white getConnectInfo
                    // text.
                    ss.addString(can.role[can.row[index]].getArm(component_x + component_y * 3).getInfo(), 0xffcc42);
                    armSprite.setAction(37, true);
                    // The name label sits at the bottom-right corner of the slot's box in action
                    // 37.
                    nl = new NameLable(can.role[can.row[index]].getArm(component_x + component_y * 3).getName(),
                            armSprite.getCollidesX(component_x + component_y * 3 + 12) + armSprite.getCollidesWidth(component_x + component_y * 3 + 12),
                            armSprite.getCollidesY(component_x + component_y * 3 + 12) + armSprite.getCollidesHeight(component_x + component_y * 3 + 12));
                } else {
                    nl = null;
                    ss = null;
                }
                break;
            case 2:
                // The cursor can rest on an empty cell past the list end; in that case the text
                // and preview are cleared.
                if (nowselect + star < item.length) {
                    armSprite.setPosition(0, 0);
                    armSprite.setAction(36, true);
                    ss = new ScollString(((Item) item[nowselect + star][0]).getConnectInfo(),
                            0xffffff,
                            armSprite.getCollidesX(9),
                            armSprite.getCollidesY(9),
                            armSprite.getCollidesWidth(9),
                            armSprite.getCollidesHeight(9));
                    ss.addString(((Item) item[nowselect + star][0]).getInfo(), 0xffcc42);
                    armSprite.setAction(52, true);
                    armSprite.setFrame(0);
                    nl = new NameLable(((Item) item[nowselect + star][0]).getName(),
                            armSprite.getCollidesX(nowselect) + armSprite.getCollidesWidth(nowselect),
                            armSprite.getCollidesY(nowselect) - armSprite.getCollidesHeight(nowselect));
                    // For cells 3 to 5 the label's right edge is aligned with the cell's right
                    // edge, and for cells 0 to 2 its left edge. In both cases the label sits
                    // directly above the cell.
                    if (nowselect > 2) {
                        nl.setXY(armSprite.getCollidesX(nowselect) + armSprite.getCollidesWidth(nowselect) - nl.getWidth(),
                                armSprite.getCollidesY(nowselect) - nl.getHeight());
                    } else {
                        nl.setXY(armSprite.getCollidesX(nowselect), armSprite.getCollidesY(nowselect) - nl.getHeight());
                    }

                    // Preview: remember the slot's item, put the candidate on with the false flag,
                    // then read the twelve stats in the order paint uses. Then restore the slot,
                    // taking the candidate off again if the slot had been empty. The reads must
                    // happen between the two calls, and the restore must follow them, or the role
                    // keeps the candidate. Confirmed changes elsewhere pass true instead.
                    attribute = new int[12];
                    Item i = can.role[can.row[index]].getArm(component_x + component_y * 3);
                    can.role[can.row[index]].upArm((Item) item[nowselect + star][0], false);
                    attribute[0] = can.role[can.row[index]].getAtt();
                    attribute[1] = can.role[can.row[index]].getDef();
                    attribute[2] = can.role[can.row[index]].getMatt();
                    attribute[3] = can.role[can.row[index]].getSpeed() * can.role[can.row[index]].getSpeedPercent() / 100;
                    attribute[4] = can.role[can.row[index]].getLuck();
                    attribute[5] = can.role[can.row[index]].getDodge();
                    attribute[6] = can.role[can.row[index]].getCrit();
                    attribute[7] = can.role[can.row[index]].getLresistance();
                    attribute[8] = can.role[can.row[index]].getTresistance();
                    attribute[9] = can.role[can.row[index]].getHresistance();
                    attribute[10] = can.role[can.row[index]].getSresistance();
                    attribute[11] = can.role[can.row[index]].getFresistance();
                    if (i == null) {
                        can.role[can.row[index]].downArm(component_x + component_y * 3, false);
                    } else {
                        can.role[can.row[index]].upArm(i, false);
                    }
                } else {
                    nl = null;
                    ss = null;
                    attribute = null;
                }
                break;
            // The menu state shows no preview.
            case 3:
                attribute = null;
                break;
        }

    }

    /**
     * Per-tick update: forwards the tick to the scrolling text and advances the cursor animations.
     * Each animation is set on the shared sprite with its stored frame, stepped, and read back,
     * because paint leaves the sprite on other actions.
     */
    public void Control() {
        if (ss != null) {
            ss.Control();
        }
        if (select == 1) {
            armSprite.setAction(30, true);
            armSprite.setFrame(frame);
            // nextFrame steps from the stored frame, and getFrame reads the result back for the
            // next tick and for paint.
            armSprite.nextFrame();
            frame = armSprite.getFrame();
        }
        if (select == 2) {
            armSprite.setAction(30, true);
            armSprite.setFrame(frame);
            armSprite.nextFrame();
            frame = armSprite.getFrame();
            armSprite.setAction(38, true);
            armSprite.setFrame(jtframe);
            armSprite.nextFrame();
            jtframe = armSprite.getFrame();
        }
    }

    public boolean isCanFree() {
        return canfree;
    }

    /**
     * Key handling per state. Each action answers to a negative key code and to a number key; 50,
     * 52, 53, 54 and 56 are the MIDP codes for the digits 2, 4, 5, 6 and 8. -7 steps back one
     * state, or closes the screen in state 0.
     */
    public void keypressed(int keyCode) {

        switch (select) {
            case 0:
                switch (keyCode) {
                    // Only raises the close flag; freeing the screen is left to the owner.
                    case -7:
                        canfree = true;
                        break;
                    case -2:
                    case 56:
                    case -6:
                        select = 1;
                        createNameLable();
                        break;
                    // Next role with wrap-around: with role_max 3, index 2 goes to 0.
                    case -4:
                    case 54:
                        if (index < can.role_max - 1) {
                            index++;
                        } else {
                            index = 0;
                        }
                        createNameLable();
                        break;
                    // Previous role, wrapping from 0 to role_max - 1.
                    case -3:
                    case 52:
                        if (index > 0) {
                            index--;
                        } else {
                            index = (can.role_max - 1);
                        }
                        createNameLable();
                        break;
                }
                break;
            case 1:
                switch (keyCode) {
                    case -7:
                        select = 0;
                        nl = null;
                        ss = null;
                        createNameLable();
                        break;
                    // Confirm on a slot. The switch maps slot numbers 0 to 5 to the same type
                    // value. An empty slot opens the item list for that type, filtered by the
                    // role's getExclusive value. A filled slot opens the menu with the upper entry
                    // highlighted.
                    case -6:
                    case -5:
                    case 53:
                        int type = 0;
                        switch (component_x + component_y * 3) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                            case 3:
                                type = 3;
                                break;
                            case 4:
                                type = 4;
                                break;
                            case 5:
                                type = 5;
                                break;
                        }
                        if (can.role[can.row[index]].getArm(type) == null) {
                            item = can.pack.getEquiptItem_Exclusive(type, can.role[can.row[index]].getExclusive());
                            // A null list means nothing fits; the state stays at 1 and a message
                            // says no equipment is available.
                            if (item != null) {
                                star = 0;
                                nowselect = 0;
                                select = 2;
                                createNameLable();
                            } else {
                                can.addMessage("无可用装备");
                            }
                        } else {
                            mselect = 0;
                            select = 3;
                        }
                        break;
                    // Columns wrap: 2 goes to 0.
                    case -4:
                    case 54:
                        if (component_x < 2) {
                            component_x++;
                            createNameLable();
                        } else {
                            component_x = 0;
                            createNameLable();
                        }
                        break;
                    // Columns wrap the other way: 0 goes to 2.
                    case -3:
                    case 52:
                        if (component_x > 0) {
                            component_x--;
                            createNameLable();
                        } else {
                            component_x = 2;
                            createNameLable();
                        }
                        break;
                    // Down works only from the top row; the bottom row ignores it.
                    case -2:
                    case 56:
                        if (component_y == 0) {
                            component_y = 1;
                            createNameLable();
                        }
                        break;
                    // Up from the bottom row moves to the top row; up from the top row returns to
                    // role selection and clears the labels.
                    case -1:
                    case 50:
                        if (component_y == 1) {
                            component_y = 0;
                            createNameLable();
                        } else {
                            select = 0;
                            nl = null;
                            ss = null;
                            createNameLable();
                        }
                        break;
                }
                break;
            case 2:
                switch (keyCode) {
                    case -7:
                        select = 1;
                        createNameLable();
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // Equips the highlighted row for real (flag true) and returns to the slot
                        // grid; an empty cell does nothing.
                        if (star + nowselect < item.length) {
                            can.role[can.row[index]].upArm((Item) item[star + nowselect][0], true);
                            select = 1;
                            createNameLable();
                        }
                        break;
                    // Right moves the cursor up to cell 5 first, then scrolls, and at the last row
                    // jumps back to the start. With 8 rows, the cursor at star 0, cell 5 shows row
                    // 5; star then rises to 1 and 2 (row 7), then 2 + 5 < 7 fails and both reset
                    // to 0. With fewer than 6 rows the cursor still walks through the empty cells
                    // before wrapping.
                    case -4:
                    case 54:
                        if (nowselect < 5) {
                            nowselect++;
                            createNameLable();
                        } else {
                            if (star + nowselect < item.length - 1) {
                                star++;
                                createNameLable();
                            } else {
                                star = 0;
                                nowselect = 0;
                                createNameLable();
                            }
                        }

                        break;
                    // Left mirrors this. From the very top it jumps to cell 5 with star = length -
                    // 1 - 5, clamped to 0. So 8 rows give star 2, showing rows 2 to 7 with the
                    // cursor on row 7, while 3 rows give star 0 with the cursor on an empty cell.
                    case -3:
                    case 52:
                        if (nowselect > 0) {
                            nowselect--;
                            createNameLable();
                        } else {
                            if (star > 0) {
                                star--;
                                createNameLable();
                            } else {
                                nowselect = 5;
                                star = (item.length - 1) - nowselect;
                                if (star < 0) {
                                    star = 0;
                                }
                                createNameLable();
                            }
                        }
                        break;
                }
                break;
            case 3:

                switch (keyCode) {
                    case -7:
                        select = 1;
                        createNameLable();
                        break;
                    // Acts on the highlighted entry. The upper entry opens the item list as the
                    // slot grid does, but returns to the grid with a message when nothing fits.
                    // The lower entry takes the item off into the pack (flag true) only when
                    // getPackNull reports at least one free place; otherwise it shows a pack-full
                    // message and stays in the menu.
                    case -6:
                    case -5:
                    case 53:
                        int type = 0;
                        switch (component_x + component_y * 3) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                            case 3:
                                type = 3;
                                break;
                            case 4:
                                type = 4;
                                break;
                            case 5:
                                type = 5;
                                break;
                        }
                        if (mselect == 0) {
                            item = can.pack.getEquiptItem_Exclusive(type, can.role[can.row[index]].getExclusive());
                            if (item != null) {
                                star = 0;
                                nowselect = 0;
                                select = 2;
                                createNameLable();
                            } else {
                                select = 1;
                                can.addMessage("无可用装备");
                            }
                        } else {
                            if (can.pack.getPackNull() < 1) {
                                can.addMessage("背包已满");
                            } else {
                                // Flag true makes the change lasting, unlike the trial calls in
                                // the preview.
                                can.role[can.row[index]].downArm(type, true);
                                select = 1;
                                createNameLable();
                            }
                        }
                        break;
                    // Down and up only move the menu highlight, which paint shows through the
                    // frame number.
                    case -2:
                    case 56:
                        mselect = 1;
                        break;
                    case -1:
                    case 50:
                        mselect = 0;
                        break;
                }
                break;
        }
    }

    /**
     * The same confirm logic as the slot grid's key handler, used by touch when the already chosen
     * slot is tapped again. It rebuilds the labels itself only when it opens the list; for the
     * menu it leaves that to the caller.
     */
    public void temOk() {
        int type = 0;
        switch (component_x + component_y * 3) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
        }
        if (can.role[can.row[index]].getArm(type) == null) {
            item = can.pack.getEquiptItem_Exclusive(type, can.role[can.row[index]].getExclusive());
            if (item != null) {
                star = 0;
                nowselect = 0;
                select = 2;
                createNameLable();
            } else {
                can.addMessage("无可用装备");
            }
        } else {
            mselect = 0;
            select = 3;
        }
    }

    /**
     * Touch handling, acting only while can.s_touchPressed is set. Role tabs are checked first in
     * every state: a tab hit selects that role and returns to state 0 with the labels cleared, and
     * tabs at or beyond role_max are ignored. The switch below then runs for the resulting state,
     * so the same tap is matched again by the state 0 tab checks.
     */
    public void pointerPressed() {
        if (can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
            if (index != 0) {
                index = 0;
            }
            select = 0;
            nl = null;
            ss = null;
            createNameLable();
        } else if (can.role_max > 1 && can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X2, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
            if (index != 1) {
                index = 1;
            }
            select = 0;
            nl = null;
            ss = null;
            createNameLable();
        } else if (can.role_max > 2 && can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X3, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
            if (index != 2) {
                index = 2;
            }
            select = 0;
            nl = null;
            ss = null;
            createNameLable();
        } else if (can.role_max > 3 && can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X4, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
            if (index != 3) {
                index = 3;
            }
            select = 0;
            nl = null;
            ss = null;
            createNameLable();
        }
        switch (select) {
            case 0:
                // The right pad closes the screen, a tab selects a role, and the equip area opens
                // the slot grid.
                if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
                    canfree = true;
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
                    if (index != 0) {
                        index = 0;
                    }
                    createNameLable();
                } else if (can.role_max > 1 && can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X2, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
                    if (index != 1) {
                        index = 1;
                    }
                    createNameLable();
                } else if (can.role_max > 2 && can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X3, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
                    if (index != 2) {
                        index = 2;
                    }
                    createNameLable();
                } else if (can.role_max > 3 && can.s_touchPressed && can.pointerInRect(TouchIndex.ROLE_X4, TouchIndex.ROLE_Y, TouchIndex.ROLE_W, TouchIndex.ROLE_H)) {
                    if (index != 3) {
                        index = 3;
                    }
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_X, TouchIndex.EQUIP_SELECT_Y, TouchIndex.EQUIP_SELECT_W, TouchIndex.EQUIP_SELECT_H)) {
                    select = 1;
                    createNameLable();
                }
                break;
            case 1:
                // The right pad returns to role selection. Six areas stand for the slots (x, y):
                // (0,0), (1,0), (2,0), (2,1), (1,1) and (0,1), each using the width and height of
                // the first area. A first tap moves the cursor to a slot, and a second tap on the
                // chosen slot confirms it through temOk.
                if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
                    select = 0;
                    nl = null;
                    ss = null;
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_W_X, TouchIndex.EQUIP_SELECT_W_Y, TouchIndex.EQUIP_SELECT_W_W, TouchIndex.EQUIP_SELECT_W_H)) {
                    if (component_x == 0 && component_y == 0) {
                        temOk();
                    } else {
                        component_x = 0;
                        component_y = 0;
                    }
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_H_X, TouchIndex.EQUIP_SELECT_H_Y, TouchIndex.EQUIP_SELECT_W_W, TouchIndex.EQUIP_SELECT_W_H)) {
                    if (component_x == 1 && component_y == 0) {
                        temOk();
                    } else {
                        component_x = 1;
                        component_y = 0;
                    }
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_D_X, TouchIndex.EQUIP_SELECT_D_Y, TouchIndex.EQUIP_SELECT_W_W, TouchIndex.EQUIP_SELECT_W_H)) {
                    if (component_x == 2 && component_y == 0) {
                        temOk();
                    } else {
                        component_x = 2;
                        component_y = 0;
                    }
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_C_X, TouchIndex.EQUIP_SELECT_C_Y, TouchIndex.EQUIP_SELECT_W_W, TouchIndex.EQUIP_SELECT_W_H)) {
                    if (component_x == 2 && component_y == 1) {
                        temOk();
                    } else {
                        component_x = 2;
                        component_y = 1;
                    }
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_S_X, TouchIndex.EQUIP_SELECT_S_Y, TouchIndex.EQUIP_SELECT_W_W, TouchIndex.EQUIP_SELECT_W_H)) {
                    if (component_x == 1 && component_y == 1) {
                        temOk();
                    } else {
                        component_x = 1;
                        component_y = 1;
                    }
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_SELECT_O_X, TouchIndex.EQUIP_SELECT_O_Y, TouchIndex.EQUIP_SELECT_W_W, TouchIndex.EQUIP_SELECT_W_H)) {
                    if (component_x == 0 && component_y == 1) {
                        temOk();
                    } else {
                        component_x = 0;
                        component_y = 1;
                    }
                    createNameLable();
                }
                break;
            case 2:
                // The arrow areas step the cursor exactly like the left and right keys, including
                // the wrap-around. The same tap then also goes on to the cell check below.
                if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
                    select = 1;
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_LA_X, TouchIndex.EQUIP_LA_Y, TouchIndex.EQUIP_LA_W, TouchIndex.EQUIP_LA_H)) {
                    if (nowselect > 0) {
                        nowselect--;
                        createNameLable();
                    } else {
                        if (star > 0) {
                            star--;
                            createNameLable();
                        } else {
                            nowselect = 5;
                            star = (item.length - 1) - nowselect;
                            if (star < 0) {
                                star = 0;
                            }
                            createNameLable();
                        }
                    }
                } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.EQUIP_RA_X, TouchIndex.EQUIP_LA_Y, TouchIndex.EQUIP_LA_W, TouchIndex.EQUIP_LA_H)) {
                    if (nowselect < 5) {
                        nowselect++;
                        createNameLable();
                    } else {
                        if (star + nowselect < item.length - 1) {
                            star++;
                            createNameLable();
                        } else {
                            star = 0;
                            nowselect = 0;
                            createNameLable();
                        }
                    }
                }

                // can.touchChangeSelectRect returns the touched list cell, and -1 is treated as no
                // cell. Tapping the highlighted cell equips its item (flag true); tapping another
                // cell only moves the cursor there.
                int sx = -1;
                if (can.s_touchPressed) {
                    sx = can.touchChangeSelectRect(46, 262, 46, 44, 66, 0, 6);
                }
                if (sx != -1) {
                    if (sx == nowselect) {
                        if (star + nowselect < item.length) {
                            can.role[can.row[index]].upArm((Item) item[star + nowselect][0], true);
                            select = 1;
                            createNameLable();
                        }
                    } else {
                        nowselect = sx;
                        createNameLable();
                    }
                }
                break;
            case 3:
                // The right pad returns to the slot grid. The menu box from the last paint is
                // split into halves, and a tap on a half that is not highlighted only highlights
                // it.
                if (can.s_touchPressed && can.pointerInRect(TouchIndex.KEY_RIGHTPAD_X, TouchIndex.KEY_RIGHTPAD_Y, TouchIndex.KEY_RIGHTPAD_W, TouchIndex.KEY_RIGHTPAD_H)) {
                    select = 1;
                    createNameLable();
                } else if (can.s_touchPressed && can.pointerInRect(gx_x, gx_y, gx_w, gx_h / 2)) {
                    if (mselect == 0) {
                        int type = 0;
                        switch (component_x + component_y * 3) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                            case 3:
                                type = 3;
                                break;
                            case 4:
                                type = 4;
                                break;
                            case 5:
                                type = 5;
                                break;
                        }
                        if (mselect == 0) {
                            item = can.pack.getEquiptItem_Exclusive(type, can.role[can.row[index]].getExclusive());
                            if (item != null) {
                                star = 0;
                                nowselect = 0;
                                select = 2;
                                createNameLable();
                            } else {
                                select = 1;
                                can.addMessage("无可用装备");
                            }
                        } else {
                            can.role[can.row[index]].downArm(type, true);
                            select = 1;
                            createNameLable();
                        }
                    } else {
                        mselect = 0;
                    }

                } else if (can.s_touchPressed && can.pointerInRect(gx_x, gx_y + gx_h / 2, gx_w, gx_h / 2)) {
                    // Lower half: when already highlighted, it takes the item off only if
                    // getPackNull reports a free place; otherwise it shows the pack-full message
                    // and keeps the menu open.
                    if (mselect == 1) {
                        int type = 0;
                        switch (component_x + component_y * 3) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                            case 3:
                                type = 3;
                                break;
                            case 4:
                                type = 4;
                                break;
                            case 5:
                                type = 5;
                                break;
                        }
                        if (mselect == 0) {
                            item = can.pack.getEquiptItem_Exclusive(type, can.role[can.row[index]].getExclusive());
                            if (item != null) {
                                star = 0;
                                nowselect = 0;
                                select = 2;
                                createNameLable();
                            } else {
                                select = 1;
                                can.addMessage("无可用装备");
                            }
                        } else {
                            if (can.pack.getPackNull() < 1) {
                                can.addMessage("背包已满");
                            } else {
                                can.role[can.row[index]].downArm(type, true);
                                select = 1;
                                createNameLable();
                            }
                        }
                    } else {
                        mselect = 1;
                    }
                }
                break;
        }
    }

    /**
     * Releases both cached sprites, the five fonts' images and the item sprites that the
     * constructor loaded.
     */
    public void free() {
        can.freeSprCach(armSprite, true);
        can.freeSprCach(bg, true);
        number.clear();
        lnumber.clear();
        upnumber.clear();
        downnumber.clear();
        nnumber.clear();
        can.free_Item_Spx();
    }
}
