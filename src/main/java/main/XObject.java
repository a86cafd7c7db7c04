/*
 * Represents one scene object whose attributes come from the level format held by CheckPoint, and
 * keeps them in sync between named fields and a per-instance Variable array. The constructor
 * resolves the object's type index from cpfindex. setMapping then copies constants and variables
 * into fields, and setSpx loads the sprite that most movement and drawing calls need to be
 * non-null. Each tick, Move runs the AI, the queued actions and the auto-run direction, then
 * applies speed_x/speed_y only when collidWidthMap reports the map free; control advances
 * expression, elevator and effect timers, and paint draws everything. Triggers queue scripts
 * through can.addScript, searching this type and then its father types.
 */
package main;

import com.badlogic.gdx.Gdx;

import javax.microedition.J2meParticle;
import javax.microedition.lcdui.Graphics;

import zentaFen.BasicRole;

import terry.BasicSprite;

/**
 * 场景中的对象
 */
public class XObject extends BasicRole {
    //一般
    public static final int BASIC_ID = 0;//ID 
    public static final int BASIC_NAME = 1;//姓名 
    public static final int BASIC_X = 2;//X 
    public static final int BASIC_Y = 3;//Y 
    public static final int BASIC_SPRITEID = 4;//贴图 
    public static final int BASIC_SPRITEACTION = 5;//贴图 
    public static final int BASIC_RECTWIDTH = 6;//碰撞区域大小 
    public static final int BASIC_RECTHEIGHT = 7;//碰撞区域高度 
    public static final int BASIC_SCRIPT = 8;//脚本 
    public static final int BASIC_SPEEDX = 9;//X轴速度 
    public static final int BASIC_SPEEDY = 10;//Y轴速度 
    public static final int BASIC_GRAVITY = 11;//重力 
    public static final int BASIC_SPEED = 12;//速度 
    public static final int BASIC_DIR = 13;//方向 
    public static final int BASIC_DEPTH = 14;
    public static final int BASIC_Z = 15;//Z轴 
    static final int DATA_IMG = 0;
    static final int DATA_SPR = 1;
    public static final int DIR_UP = 0;//UP
    public static final int DIR_DOWN = 1;//DOWN
    public static final int DIR_LEFT = 2;//left
    public static final int DIR_RIGHT = 3;//right
    public static final int MOVETYPE_STAND = 0;//站立
    public static final int MOVETYPE_WALK = 1;//行走
    public static final int MOVETYPE_RUN = 2;//奔跑
    public static final int MOVETYPE_OTHER = 3;//其他
    private int refreshTime;//刷新时间
    /**
     * Main body sprite; null means not loaded, and changeMoveType, collidWidthMap, control and
     * paint then do nothing, while setPosition, setPositionRel, setAction and changeDir
     * dereference it directly and need it loaded.
     */
    private SpriteX spx;
    private SpriteX spxShadow;
    /**
     * Packed id passed to setShadow: the high byte selects a data table (looked up by its hex
     * string) and the low 24 bits select the entry in it.
     */
    private int shadowSpxIndex;
    /**
     * Set only by the non-ore branch of setSpx; control subtracts it so the expression bubble sits
     * above the sprite's frame.
     */
    private int frame_height;
    /**
     * Stored doubled by setMoveRange; aiMove wanders only when both the width and height here are
     * above zero.
     */
    private int moveRange_x;
    private int moveRange_y;
    private int moveRange_width;
    private int moveRange_height;
    private int width;
    private int height;
    /**
     * Saved by setoldspeed and restored by recoverySpeed, or by runAction at the end of the queue
     * when it is nonzero.
     */
    private int oldspeed;
    private boolean HaveCondition;
    /**
     * Layout used by getComparisonvalue: [switch index or -1, value index or -1, comparison code,
     * operand].
     */
    private int[] Condition;
    //x,y未计算X，Y
    private int id;
    private int x;
    private int y;
    private int sprite_id;
    private int sprite_action;
    private int move_script;
    private int speed_x;
    private int speed_y;
    private int gravity;//重力
    private int speed;
    private int dir;
    /**
     * Position of this object's type in the format's TypeID array, found in the constructor; it
     * stays 0 if cpfindex is not listed there.
     */
    private int index;//静态列表索引
    private int type;
    private int z;
    private CheckPoint cp;//场景类
    private String name;//姓名
    //效果粒子
    private J2meParticle effectParticle;
    //效果图片
    private SpriteX effectSpx;
    /**
     * Expression bubble: action 0 plays first as an intro, then expression_action plays once
     * before the bubble hides.
     */
    private BasicSprite bspExpress;
    private boolean showExpression;
    private int expression_action;
    private int expression_frame;
    /**
     * True while the bubble's intro action 0 is still playing.
     */
    private boolean init;
    //电梯
    private boolean elivery;
    /**
     * 0 and 1 are the disappear and appear animations used in normal mode; setEelivery always
     * picks 2 when can.isYunJian is set. elivery_frame counts control ticks from 0.
     */
    private int elivery_action;
    private int elivery_frame;
    private boolean away;
    //装卸属性 
    private boolean ore;
    //存在属性
    private boolean existence;
    private boolean visible;
    /**
     * When set, the object resumes walking toward runDir after each collision pause, and aiMove's
     * wandering and chasing are both skipped.
     */
    private boolean notStop;
    //运行方向
    private int runDir;
    //是否执行了开始执行后就运行函数
    private boolean isHavaRunInitTrigger;
    /**
     * Half-size of the square around an idle enemy inside which the player causes it to lock on.
     */
    private static final int VIEW_R = 100;
    //敌人
    private boolean isEnemy;
    /**
     * The chase continues only while the player stays within this distance, on both axes, of the
     * point where the lock was taken.
     */
    private static final int CHASE_R = 80;
    private boolean ai;
    //锁定坐标
    private int lock_x;
    private int lock_y;
    private boolean lock;
    private int oldx;
    private int oldy;
    //跟随
    private int follow_id;
    /**
     * Tick counter for the AI: it counts up to RUNTIME_MAX between wander choices, and down from a
     * random 5..9 between idle enemy choices.
     */
    private int runtime;
    private static final int RUNTIME_MAX = 10;
    private static final int RUNTIME_MIN = 5;
    public static final int ACTION_MOVE = 0;
    private static int COMPARE_WIDTH = 60;
    private static final int ACTION_MAX = 20;
    /**
     * Action queue with room for ACTION_MAX entries, each [kind, dir, step target, steps done,
     * move type, speed]; action_index is the running entry and action_max the count queued.
     */
    private int[][] action = new int[ACTION_MAX][6];
    private int action_index;
    private int action_max;
    private boolean runAction;
    /**
     * Pause counter set to 10 by setCotime; runAction and moveDir count it down and reapply
     * movement when it reaches 0.
     */
    private int cotime;
    /**
     * Per-instance attribute slots, sized by the type's variable count; attribute indexes below
     * its length are variables, and higher ones address the type's shared constants.
     */
    private int Variable[];
    /**场景中的索引*/
    private int cpfindex;
    private int depth;
    private static final int REFRESHTIME_MAX = 60000;
    //摇晃
    static int shoke_x;
    /**
     * Static, so one shake offset is shared by every object and added to every drawn position.
     */
    static int shoke_y;
    /**
     * Per-tick movement magnitudes; the constructor starts objects at SPEED_RUN (18), and setEnemy
     * replaces that with 12.
     */
    static int SPEED_WALK = 9;
    static int SPEED_RUN = 18;
    static int SPEED_SKY = 36;

    /**
     * Linear search maps the format type id cpfindex to its array position; the Variable array is
     * then sized from that position. isHavaRunInitTrigger starts true, so the first successful
     * runInitTrigger fires the start trigger.
     */
    public XObject(int index, CheckPoint cp) {
        bspExpress = new BasicSprite(can.expression);
        bspExpress.setActionId(0);
        bspExpress.setPlayCount(-1);
        cpfindex = index;
        for (int a = 0; a < cp.getCheckPointFormat().getTypeID().length; a++) {
            if (cpfindex == cp.getCheckPointFormat().getTypeID()[a]) {
                this.index = a;
                break;
            }
        }
        this.cp = cp;
        Variable = new int[cp.getCheckPointFormat().getVariableNumber(this.index)];
        speed = SPEED_RUN;
        follow_id = -1;
        isHavaRunInitTrigger = true;
        visible = true;
        isPaintEffectParticle = false;
    }

    public boolean isHero() {
        return getId() == can.role_id;
    }

    /**
     * Disposes any previous particle first so that repeated starts replace it rather than keeping
     * two; it is placed 30 pixels above the sprite's anchor, matching paint.
     */
    public void initEffectParticle() {
        if (effectParticle != null) {
            effectParticle.dispose();
            effectParticle = null;
        }
        effectParticle = new J2meParticle("data/flash.p", "data/", 1);
        effectParticle.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - 30);
    }
    private boolean isPaintEffectParticle;

    /**
     * The flag gates start() in control and the drawing of effectSpx; paint updates and draws
     * effectParticle whenever it exists, regardless of this flag.
     */
    public void startEffectParticle() {
        isPaintEffectParticle = true;
        initEffectParticle();
    }

    public void stopEffectParticle() {
        isPaintEffectParticle = false;
    }

    /**
     * Example: index 0x03000005 looks up the table keyed "3000000" and entry 5 in it. The value
     * read with DATA_SPR names the .sprite file and the one read with DATA_IMG names the .png
     * file, whatever the local names say.
     */
    public void setShadow(int index) {
        shadowSpxIndex = index;
        int tempindex = can.findData(Integer.toHexString(index >> 24 << 24));
        int SpxIndex = can.getData(tempindex, index & 0xffffff, DATA_IMG);
        int ImgIndex = can.getData(tempindex, index & 0xffffff, DATA_SPR);
        spxShadow = new SpriteX(can.loadSprCach("/sprite/" + can.getName(ImgIndex) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(SpxIndex) + ".png"));
    }

    public int getShadowSpxIndex() {
        return shadowSpxIndex;
    }

    /**
     * Restarts the bubble: init makes control play the intro action 0 to its last frame before
     * switching to the requested action.
     */
    public void showExpression(int action) {
        expression_frame = 0;
        expression_action = action;
        init = true;
        showExpression = true;
    }

    /**
     * Starts the elevator sequence that control advances each tick; the frame thresholds there
     * differ between the 2 animation and the 0/1 pair.
     */
    public void setEelivery(boolean away) {
        elivery = true;
        this.away = away;
        elivery_frame = 0;
        if (can.isYunJian) {
            elivery_action = 2;
        } else if (away) {
            elivery_action = 0;
        } else {
            elivery_action = 1;
        }
    }

    public void setOre() {
        ore = true;
    }

    public void setVisible() {
        visible = true;
    }

    /**
     * An object counts as present only when its sprite setup succeeded (or the type needs none)
     * and it is not hidden by an elevator sequence.
     */
    public boolean getExistence() {
        return existence && visible;
    }

    public boolean isHavaRunInitTrigger() {
        return isHavaRunInitTrigger;
    }

    /**
     * Fires the start trigger at most once and only while the object's condition holds; afterwards
     * object collision in the scene is switched off via cp.isCanCollideWithObj.
     */
    public void runInitTrigger() {
        if (isHavaRunInitTrigger && getComparisonvalue()) {
            isHavaRunInitTrigger = false;
            runTrigger(TRIGGER_START, null, null);
            cp.isCanCollideWithObj = false;
        }
    }

    public void setNotStop(boolean notstop) {
        notStop = notstop;
    }

    public void setRunDir(int dir) {
        runDir = dir;
    }

    public void setEnemy() {
        isEnemy = true;
        ai = true;
        speed = 12;
    }

    public void setFollow(int id) {
        follow_id = id;
    }

    public int getFollow() {
        return follow_id;
    }

    public void saveXY() {
        oldx = x;
        oldy = y;
    }

    /**
     * Pauses queued movement for 10 ticks. When an action is running, its done-step counter drops
     * by one so the step that was blocked is repeated; for example 3 of 5 becomes 2 of 5.
     */
    public void setCotime() {
        cotime = 10;
        if (runAction) {
            action[action_index][3]--;
        }
    }

    public void backfoot() {
        if (isHaveSpx()) {
            // The move must be undone before changeMoveType(MOVETYPE_STAND), which zeroes speed_x
            // and speed_y. Only objects with a sprite are stepped back.
            x -= speed_x;
            y -= speed_y;
            changeMoveType(MOVETYPE_STAND);
            setCotime();
        }
    }
    /**
     * Trigger type queued by runInitTrigger with no value array.
     */
    private static final int TRIGGER_START = 8;

    /**
     * return true 表示已添加脚本
     */
    public boolean runTrigger(int type, int value[], XObject collides) {
        int number;
        // Starts at this object's type and climbs its father chain until a trigger matches. The
        // first matching trigger queues its script and returns true; if none matches, the result
        // is false. Nothing runs while the object's condition is false.
        int father_index = index;
        if (getComparisonvalue()) {
            do {
                for (int a = 0; a < cp.getCheckPointFormat().getTriggerNumber(father_index); a++) {
                    if (cp.getCheckPointFormat().getTriggerType(father_index, a) == type) {
                        // Counts how many entries of value match this trigger's stored values,
                        // position by position.
                        number = 0;
                        if (value != null) {
                            for (int b = 0; b < value.length; b++) {
                                if (value[b] == cp.getCheckPointFormat().getTriggerValue(father_index, a, b)) {
                                    number++;
                                } else if (cp.getCheckPointFormat().getAttribute_jiben(cp.getCheckPointFormat().getTriggerIndex(father_index, a), b) != 0) {
                                    // 沿碰撞对象的父类型向上查找
                                    int collides_father_index = collides.getIndex();
                                    do {
                                        collides_father_index = cp.getCheckPointFormat().getFatherIndex(collides_father_index);
                                        if (collides_father_index == -1) {
                                            break;
                                        } else if (cp.getCheckPointFormat().getTypeID()[collides_father_index] == cp.getCheckPointFormat().getTriggerValue(father_index, a, b)) {
                                            number++;
                                            break;
                                        }
                                    } while (true);
                                }
                            }
                        }
                        // With no value array, the first trigger of the requested type fires
                        // unconditionally, and its script id is read from stored position 0.
                        if (value == null) {
                            can.addScript(cp.getCheckPointFormat().getTriggerValue(father_index, a, 0), this, collides, true, null);
                            return true;
                        }
                        // All entries matched; the script id sits right after the compared values,
                        // so with two values it is read from position 2.
                        if (number >= value.length) {
                            can.addScript(cp.getCheckPointFormat().getTriggerValue(father_index, a, value.length), this, collides, true, null);
                            return true;
                        }
                    }
                }
                // Moves to the parent type; -1 marks the root and ends the search.
                father_index = cp.getCheckPointFormat().getFatherIndex(father_index);
            } while (father_index != -1);
        }
        return false;
    }

    public void setoldspeed() {
        oldspeed = speed;
    }

    public void recoverySpeed() {
        speed = oldspeed;
    }

    /**
     * Starts the queue only if at least one action is still pending, so calling it on an empty
     * queue does nothing.
     */
    public void setCanRun() {
        if (action_index < action_max) {
            runAction = true;
        }
    }

    /**
     * value is [dir, steps, move type, speed], stored in slots 1, 2, 4 and 5, with progress slot 3
     * reset to 0. Entries append at action_max, which has no bound check against ACTION_MAX; call
     * setCanRun afterwards to start the queue.
     */
    public void addAction(int type, int[] value) {
        action[action_max][0] = type;
        switch (type) {
            case ACTION_MOVE:
                action[action_max][1] = value[0];
                action[action_max][2] = value[1];
                action[action_max][3] = 0;
                action[action_max][4] = value[2];
                action[action_max][5] = value[3];
                break;
        }
        action_max++;
    }

    public boolean isEneny() {
        return isEnemy;
    }

    public boolean getActionOver() {
        return action_index >= action_max;
    }

    public boolean getNotStop() {
        return notStop;
    }

    /**
     * Empties the queue by resetting both counters; runAction is left as it is.
     */
    public void freeAction() {
        action_index = 0;
        action_max = 0;
    }

    /**
     * Counts down the collision pause only for notStop objects; when it expires the object walks
     * again in runDir.
     */
    public void moveDir() {
        if (notStop && cotime > 0) {
            cotime--;
            if (cotime <= 0) {
                changeMoveType(MOVETYPE_WALK);
                changeDir(runDir);
            }
        }
    }

    /**
     * One tick of the action queue. Trace for [move, dir 3, 2 steps]: tick 1 sees 0<2, applies
     * speed, type and dir, and sets done=1; tick 2 sets done=2; tick 3 sees 2>=2, advances, and if
     * the queue is then exhausted the object stands and the queue resets. A two-step move
     * therefore moves on two ticks and finishes on the third.
     */
    public void runAction() {
        if (runAction) {
            // While paused, nothing is advanced. On the tick the pause ends, the current action's
            // speed, move type and facing are reapplied, because backfoot left the object standing
            // with zero speed.
            if (cotime > 0) {
                cotime--;
                if (cotime > 0) {
                    return;
                }
                speed = action[action_index][5];
                changeMoveType(action[action_index][4]);
                changeDir(action[action_index][1]);
            }

            //处理数值
            switch (action[action_index][0]) {
                case ACTION_MOVE:
                    if (action[action_index][3] >= action[action_index][2]) {
                        action_index++;
                    }
                    break;
            }

            if (action_index >= action_max) {
                changeMoveType(MOVETYPE_STAND);
                action_index = 0;
                action_max = 0;
                runAction = false;
                // An oldspeed of 0 means setoldspeed was never called, so the current speed is
                // kept.
                if (oldspeed != 0) {
                    speed = oldspeed;
                }
            } else //设置数值
            {
                switch (action[action_index][0]) {
                    case ACTION_MOVE:
                        // The action's settings are applied only on its first step, so later
                        // changes to speed or facing inside the step persist until the next
                        // action.
                        if (action[action_index][3] == 0) {
                            speed = action[action_index][5];
                            changeMoveType(action[action_index][4]);
                            changeDir(action[action_index][1]);
                        }
                        action[action_index][3]++;
                        break;
                }
            }
        }
    }

    public int getTypeId() {
        return cp.getCheckPointFormat().getTypeID()[index];
    }

    public CheckPoint getCheckPoint() {
        return cp;
    }

    public void setAI(boolean on) {
        ai = on;
    }

    public boolean getAI() {
        return ai;
    }

    /**
     * Stored doubled: (10,20,30,40) becomes x range 20..80 and y range 40..120, which is what
     * aiMove tests candidate positions against.
     */
    public void setMoveRange(int x, int y, int width, int height) {
        moveRange_x = x * 2;
        moveRange_y = y * 2;
        moveRange_width = width * 2;
        moveRange_height = height * 2;
    }

    /**
     * Attribute indexes share one space: below Variable.length a variable (a string id resolved
     * through cp.getString), then type constants offset by Variable.length. With 3 variables,
     * index 4 reads constant 1. Anything out of range returns null.
     */
    public String getStringValue(int index) {
        String s = null;
        if (index >= 0) {
            if (index < Variable.length) {
                s = cp.getString(Variable[index]);
            } else if (index < cp.getCheckPointFormat().getAttributeNumber(this.index)) {
                s = cp.getCheckPointFormat().getString(cp.getCheckPointFormat().getAttributeConstant(this.index, index - Variable.length));
            }
        }
        return s;
    }

    /**
     * Same index space as getStringValue; out of range yields -1, which a caller cannot tell from
     * a stored -1.
     */
    public int getVariableValue(int index) {
        int i = -1;
        if (index >= 0) {
            if (index < Variable.length) {
                i = Variable[index];
            } else if (index < cp.getCheckPointFormat().getAttributeNumber(this.index)) {
                i = cp.getCheckPointFormat().getAttributeConstant(this.index, index - Variable.length);
            }
        }
        return i;
    }

    /**
     * Constants are applied before variables, so a variable mapped to the same basic attribute
     * overrides the constant.
     */
    public void setMapping() {
        setConstantMapping();
        setVariableMapping();
    }

    /**
     * Constants occupy the attribute slots after the variables: with 2 variables, loop step a=0
     * reads the mapping at slot 2 but the constant at a=0.
     */
    private void setConstantMapping() {
        for (int a = 0; a < cp.getCheckPointFormat().getAttributeNumber(index) - cp.getCheckPointFormat().getVariableNumber(index); a++) {
            if (cp.getCheckPointFormat().getAttributeMapping(index, cp.getCheckPointFormat().getVariableNumber(index) + a) != -1) {
                switch (cp.getCheckPointFormat().getAttributeMapping(index, cp.getCheckPointFormat().getVariableNumber(index) + a)) {
                    case BASIC_ID:
                        id = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_NAME:
                        name = cp.getCheckPointFormat().getString(cp.getCheckPointFormat().getAttributeConstant(index, a));
                        break;
                    case BASIC_X:
                        x = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_Y:
                        y = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_SPRITEID:
                        sprite_id = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_SPRITEACTION:
                        sprite_action = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        // The facing is derived from the sprite action only while dir is still 0
                        // and the action lies in the first three rows of four; for example action
                        // 6 gives dir 2 (left). A later BASIC_DIR entry still overrides it.
                        if (dir == 0 && sprite_action < 12) {
                            dir = sprite_action % 4;
                        }
                        break;
                    case BASIC_RECTWIDTH:
                        width = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_RECTHEIGHT:
                        height = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_SCRIPT:
                        move_script = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_SPEEDX:
                        speed_x = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_SPEEDY:
                        speed_y = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_GRAVITY:
                        gravity = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_SPEED:
                        speed = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_DIR:
                        dir = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_DEPTH:
                        depth = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                    case BASIC_Z:
                        z = cp.getCheckPointFormat().getAttributeConstant(index, a);
                        break;
                }
            }
        }
    }

    /**
     * The reverse of setVariableMapping: copies the current field for basic attribute code index
     * into every variable slot mapped to that code. BASIC_NAME has no case, so names are not
     * written back.
     */
    public void setMappingVariable(int index) {
        for (int a = 0; a < Variable.length; a++) {
            if (cp.getCheckPointFormat().getAttributeMapping(this.index, a) == index) {
                switch (cp.getCheckPointFormat().getAttributeMapping(this.index, a)) {
                    case BASIC_ID:
                        Variable[a] = id;
                        break;
                    case BASIC_X:
                        Variable[a] = x;
                        break;
                    case BASIC_Y:
                        Variable[a] = y;
                        break;
                    case BASIC_SPRITEID:
                        Variable[a] = sprite_id;
                        break;
                    case BASIC_SPRITEACTION:
                        Variable[a] = sprite_action;
                        break;
                    case BASIC_RECTWIDTH:
                        Variable[a] = width;
                        break;
                    case BASIC_RECTHEIGHT:
                        Variable[a] = height;
                        break;
                    case BASIC_SCRIPT:
                        Variable[a] = move_script;
                        break;
                    case BASIC_SPEEDX:
                        Variable[a] = speed_x;
                        break;
                    case BASIC_SPEEDY:
                        Variable[a] = speed_y;
                        break;
                    case BASIC_GRAVITY:
                        Variable[a] = gravity;
                        break;
                    case BASIC_SPEED:
                        Variable[a] = speed;
                        break;
                    case BASIC_DIR:
                        Variable[a] = dir;
                        break;
                    case BASIC_DEPTH:
                        Variable[a] = depth;
                        break;
                    case BASIC_Z:
                        Variable[a] = z;
                        break;
                }
            }
        }
    }

    /**
     * Copies one variable slot into the field its mapping names. Names here resolve through
     * cp.getString, while constant names resolve through the format's own string table.
     */
    public void setVariableMapping(int index) {
        if (cp.getCheckPointFormat().getAttributeMapping(this.index, index) != -1) {
            switch (cp.getCheckPointFormat().getAttributeMapping(this.index, index)) {
                case BASIC_ID:
                    id = Variable[index];
                    break;
                case BASIC_NAME:
                    name = cp.getString(Variable[index]);
                    break;
                case BASIC_X:
                    x = Variable[index];
                    break;
                case BASIC_Y:
                    y = Variable[index];
                    break;
                case BASIC_SPRITEID:
                    sprite_id = Variable[index];
                    break;
                case BASIC_SPRITEACTION:
                    sprite_action = Variable[index];
                    if (dir == 0 && sprite_action < 12) {
                        dir = sprite_action % 4;
                    }
                    break;
                case BASIC_RECTWIDTH:
                    width = Variable[index];
                    break;
                case BASIC_RECTHEIGHT:
                    height = Variable[index];
                    break;
                case BASIC_SCRIPT:
                    move_script = Variable[index];
                    break;
                case BASIC_SPEEDX:
                    speed_x = Variable[index];
                    break;
                case BASIC_SPEEDY:
                    speed_y = Variable[index];
                    break;
                case BASIC_GRAVITY:
                    gravity = Variable[index];
                    break;
                case BASIC_SPEED:
                    speed = Variable[index];
                    break;
                case BASIC_DIR:
                    dir = Variable[index];
                    break;
                case BASIC_DEPTH:
                    depth = Variable[index];
                    break;
                case BASIC_Z:
                    z = Variable[index];
                    break;
            }
        }
    }

    public void setVariableMapping() {
        for (int a = 0; a < Variable.length; a++) {
            setVariableMapping(a);
        }
    }

    /**
     * Out-of-range indexes are silently ignored. The mapped field is not updated here;
     * setVariableMapping(index) must follow for the change to take effect.
     */
    public void setVariableValeu(int index, int value) {
        if (index >= 0 && index < Variable.length) {
            Variable[index] = value;
        }
    }

    /**
     * Takes a raw constant index, unlike getVariableValue, where constants start after the
     * variables.
     */
    public int getConstant(int index) {
        return cp.getCheckPointFormat().getAttributeConstant(this.index, index);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Passing null leaves any earlier condition in place.
     */
    public void setCondition(int con[]) {
        if (con != null) {
            HaveCondition = true;
            Condition = con;
        }
    }

    /**
     * Holds when there is no condition, or when the switch (if any) is on and the value test (if
     * any) passes. Code 0 means equal, 1 greater and 2 less, and any other code always passes.
     * Example: {-1, 2, 1, 10} holds when can.Value[2] > 10.
     */
    public boolean getComparisonvalue() {
        if (!HaveCondition || (Condition[0] == -1 || can.Value_switch[Condition[0]]) && (Condition[1] == -1 || (Condition[2] == 0 ? can.Value[Condition[1]] == Condition[3] : (Condition[2] == 1 ? can.Value[Condition[1]] > Condition[3] : (Condition[2] == 2 ? can.Value[Condition[1]] < Condition[3] : true))))) {
            return true;
        }
        return false;
    }

    /**
     * 设置摇晃
     *
     */
    public static void setShoke(int x, int y) {
        // Static and global: every object's drawn position moves by this offset until it is set
        // again.
        shoke_x = x;
        shoke_y = y;
    }

    /**
     * Non-drawing per-tick update, which only runs for loaded sprites whose type is marked
     * visible. The two modes differ in the order of the elevator and bubble steps and in the
     * elevator timing. The bubble follows its sprite's screen position each tick.
     */
    public void control() {
        if (spx != null && cp.getCheckPointFormat().getFunctionCanSee(index)) {
            if (can.isYunJian) //云剑
            {
                if (visible && showExpression) {
                    if (init) {
                        bspExpress.setXY(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - frame_height);
                        bspExpress.playAction();
                        if (bspExpress.getIsLastFrame()) {
                            init = false;
                            bspExpress.setActionId(expression_action);
                        }
                    } else {
                        bspExpress.setXY(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - frame_height);
                        bspExpress.playAction();
                        if (bspExpress.getIsLastFrame()) {
                            showExpression = false;
                            bspExpress.setActionId(0);
                        }
                    }
                }
                // Frames advance each tick until 16. When leaving, the object hides from frame 14
                // on; when arriving, it is hidden before frame 14 and shown from then on.
                if (elivery) {
                    elivery_frame++;
                    if (away) {
                        if (elivery_action == 2 && elivery_frame >= 0 + 7 * 2) {
                            visible = false;
                        }
                    } else {
                        if (elivery_action == 2 && elivery_frame < 0 + 7 * 2) {
                            visible = false;
                        } else {
                            visible = true;
                        }
                    }
                    if (elivery_frame >= 0 + 8 * 2) {
                        elivery = false;
                    }
                }
            } else {
                // Action 0 hides the object at frame 2, action 1 shows it at frame 4, and the
                // sequence ends at frame 6.
                if (elivery) {
                    elivery_frame++;
                    if (elivery_action == 0 && elivery_frame == 2) {
                        visible = false;
                    }
                    if (elivery_action == 1 && elivery_frame == 4) {
                        visible = true;
                    }
                    if (elivery_frame >= 6) {
                        elivery = false;
                    }
                }
                if (visible && showExpression) {
                    if (init) {
                        bspExpress.setXY(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - frame_height);
                        bspExpress.playAction();
                        if (bspExpress.getIsLastFrame()) {
                            init = false;
                            bspExpress.setActionId(expression_action);
                        }
                    } else {
                        bspExpress.setXY(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - frame_height);
                        bspExpress.playAction();
                        if (bspExpress.getIsLastFrame()) {
                            showExpression = false;
                            bspExpress.setActionId(0);
                        }
                    }
                }
            }
        }
        // Both effects advance only while the effect flag is on.
        if (effectParticle != null && isPaintEffectParticle) {
            effectParticle.start();
        }
        if (effectSpx != null && isPaintEffectParticle) {
            effectSpx.update();
        }
    }

    /**
     * 此触发点是否允许走上去触发
     */
    public boolean isCanTriggerOK() {
        // Membership test against a fixed set of type ids from the level format.
        return getTypeId() == 25 || getTypeId() == 17 || getTypeId() == 4 || getTypeId() == 26 || getTypeId() == 22;
    }

    /**
     * Draws the bubble, shadow, particle, effect sprite and then the body, so the body covers the
     * rest. Every position adds the map scroll and shake and subtracts z.
     */
    @Override
    public void paint(Graphics g) {
        if (spx != null && cp.getCheckPointFormat().getFunctionCanSee(index)) {
            if (can.isYunJian) {
                if (visible) {
                    if (showExpression) {
                        if (init) {
                            bspExpress.draw(g);
                        } else {
                            bspExpress.draw(g);
                        }
                    }
                    if (spxShadow != null) {
                        spxShadow.setAction(0, true);
                        spxShadow.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                        spxShadow.paint(g);
                    }
                    if (effectParticle != null) {
                        // The particle advances by the frame's delta time here rather than in
                        // control, and it is drawn only when can.isBuYudi() holds and input is not
                        // locked.
                        effectParticle.update(Gdx.graphics.getDeltaTime());
                        effectParticle.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - 30);
                        if (can.isBuYudi() && !can.keylock) {
                            effectParticle.draw(g);
                        }
                    }
                    if (effectSpx != null && isPaintEffectParticle) {
                        effectSpx.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - 30);
                        effectSpx.paint(g);
                    }
                    spx.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                    spx.paint(g);
                }
                // Drawn after the body and even while the object is invisible, from frame 1 on.
                if (elivery && elivery_action == 2 && elivery_frame > 0) {
                    can.elivery.setAction(elivery_action, true);
                    can.elivery.setFrame(elivery_frame);
                    can.elivery.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                    can.elivery.paint(g);
                }

            } else {
                // In normal mode the elevator animation is split around the body: action 0 draws
                // beneath it on frames 0-1 and action 1 on frames 4-5; the later block draws over
                // the body on the remaining frames.
                if (elivery) {
                    if (elivery_action == 0 && elivery_frame < 2) {
                        can.elivery.setAction(elivery_action, true);
                        can.elivery.setFrame(elivery_frame);
                        can.elivery.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                        can.elivery.paint(g);
                    }
                    if (elivery_action == 1 && elivery_frame > 3) {
                        can.elivery.setAction(elivery_action, true);
                        can.elivery.setFrame(elivery_frame);
                        can.elivery.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                        can.elivery.paint(g);
                    }
                }
                if (visible) {
                    if (showExpression) {
                        if (init) {
                            bspExpress.draw(g);
                        } else {
                            bspExpress.draw(g);
                        }
                    }
                    if (spxShadow != null) {
                        spxShadow.setAction(0, true);
                        spxShadow.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                        spxShadow.paint(g);
                    }
                    if (effectParticle != null) {
                        effectParticle.update(Gdx.graphics.getDeltaTime());
                        effectParticle.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - 30);
                        if (can.isBuYudi() && !can.keylock) {
                            effectParticle.draw(g);
                        }
                    }
                    if (effectSpx != null && isPaintEffectParticle) {
                        effectSpx.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z - 30);
                        effectSpx.paint(g);
                    }
                    spx.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                    spx.paint(g);
                }
                if (elivery) {
                    if (elivery_action == 0 && elivery_frame > 1) {
                        can.elivery.setAction(elivery_action, true);
                        can.elivery.setFrame(elivery_frame);
                        can.elivery.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                        can.elivery.paint(g);
                    }
                    if (elivery_action == 1 && elivery_frame < 4) {
                        can.elivery.setAction(elivery_action, true);
                        can.elivery.setFrame(elivery_frame);
                        can.elivery.setPosition(x + cp.map.map_x + shoke_x, y + cp.map.map_y + shoke_y - z);
                        can.elivery.paint(g);
                    }
                }
            }
        }
    }

    /**
     * Order matters: the AI sets speeds first, the queued actions and the auto-run may override
     * them, and only then is the move tested against the map. A blocked move leaves x and y
     * unchanged. The sprite is left at world coordinates until paint repositions it on screen.
     */
    public void Move() {
        aiMove();
        runAction();
        moveDir();
        if (!collidWidthMap(x + speed_x, y + speed_y)) {
            x += speed_x;
            y += speed_y;
        }
        if (spx != null) {
            spx.update();
            spx.setPosition(x, y);
        }
    }

    public int getoldx() {
        return oldx;
    }

    public int getoldy() {
        return oldy;
    }

    /**
     * Rejects indexes outside the sprite's action count. The row gives the move type and the
     * column the facing, but the facing changes only for rows 0-2: action 9 gives type 2 and dir
     * 1, while action 13 gives type 3 and leaves dir alone.
     */
    public void setAction(int index) {
        if (index >= 0 && index < spx.getActionCount()) {
            sprite_action = index;
            type = sprite_action / 4;
            if (type < 3) {
                dir = sprite_action % 4;
            }
            spx.setAction(index, true);
        }
    }

    /**
     * BASIC_NAME and unknown codes return -1, since the name is not an int attribute.
     */
    public int getBasicAttribute(int index) {
        switch (index) {
            case BASIC_ID:
                return id;
            case BASIC_X:
                return x;
            case BASIC_Y:
                return y;
            case BASIC_SPRITEID:
                return sprite_id;
            case BASIC_SPRITEACTION:
                return sprite_action;
            case BASIC_RECTWIDTH:
                return width;
            case BASIC_RECTHEIGHT:
                return height;
            case BASIC_SCRIPT:
                return move_script;
            case BASIC_SPEEDX:
                return speed_x;
            case BASIC_SPEEDY:
                return speed_y;
            case BASIC_GRAVITY:
                return gravity;
            case BASIC_SPEED:
                return speed;
            case BASIC_DIR:
                return dir;
            case BASIC_DEPTH:
                return depth;
            case BASIC_Z:
                return z;
        }
        return -1;
    }

    /**
     * After the field is set, the new value is pushed into every variable slot mapped to that
     * attribute, which keeps Variable in step with the field.
     */
    public void setBasicAttribute(int index, int value) {
        switch (index) {
            case BASIC_ID:
                id = value;
                break;
            case BASIC_X:
                x = value;
                break;
            case BASIC_Y:
                y = value;
                break;
            case BASIC_SPRITEID:
                sprite_id = value;
                break;
            case BASIC_SPRITEACTION:
                sprite_action = value;
                break;
            case BASIC_RECTWIDTH:
                width = value;
                break;
            case BASIC_RECTHEIGHT:
                height = value;
                break;
            case BASIC_SCRIPT:
                move_script = value;
                break;
            case BASIC_SPEEDX:
                speed_x = value;
                break;
            case BASIC_SPEEDY:
                speed_y = value;
                break;
            case BASIC_GRAVITY:
                gravity = value;
                break;
            case BASIC_SPEED:
                speed = value;
                break;
            case BASIC_DIR:
                dir = value;
                break;
            case BASIC_DEPTH:
                depth = value;
                break;
            case BASIC_Z:
                z = value;
                break;
        }
        setMappingVariable(index);
    }

    public int[] getAttribute() {
        // A 16-int snapshot: cpfindex followed by the 15 int basic attributes in BASIC order.
        // setAttribute reads id from temp[0], so it takes this array with the leading cpfindex
        // removed.
        int temp[] = {cpfindex,
            id,
            x,
            y,
            sprite_id,
            sprite_action,
            width,
            height,
            move_script,
            speed_x,
            speed_y,
            gravity,
            speed,
            dir,
            depth,
            z};
        return temp;
    }

    /**
     * Restores the attributes and loads the sprite before clearing isHavaRunInitTrigger. This
     * order lets an ore object's sprite still load in setSpx, and afterwards runInitTrigger does
     * nothing, so start scripts are not run again.
     */
    public void setAttribute(int temp[]) {
        setBasicAttribute(BASIC_ID, temp[0]);
        setBasicAttribute(BASIC_X, temp[1]);
        setBasicAttribute(BASIC_Y, temp[2]);
        setBasicAttribute(BASIC_SPRITEID, temp[3]);
        setBasicAttribute(BASIC_SPRITEACTION, temp[4]);
        setBasicAttribute(BASIC_RECTWIDTH, temp[5]);
        setBasicAttribute(BASIC_RECTHEIGHT, temp[6]);
        setBasicAttribute(BASIC_SCRIPT, temp[7]);
        setBasicAttribute(BASIC_SPEEDX, temp[8]);
        setBasicAttribute(BASIC_SPEEDY, temp[9]);
        setBasicAttribute(BASIC_GRAVITY, temp[10]);
        setBasicAttribute(BASIC_SPEED, temp[11]);
        setBasicAttribute(BASIC_DIR, temp[12]);
        setBasicAttribute(BASIC_DEPTH, temp[13]);
        setBasicAttribute(BASIC_Z, temp[14]);
        setSpx();
        isHavaRunInitTrigger = false;
    }

    public boolean isHaveSpx() {
        return spx != null;
    }

    /**
     * Loads the sprite only when the condition holds and the type uses sprites. If the type uses
     * no sprite, the object still counts as existing. If the condition fails, any loaded sprite is
     * freed. ore objects load only while the init trigger has not yet run.
     */
    public void setSpx() {
        int data_index;
        if (getComparisonvalue()) // 条件判断
        {
            if (cp.getCheckPointFormat().getFunctionSpx(index)) {
                if (spx == null) {
                    if (ore) {
                        if (isHavaRunInitTrigger) {
                            // sprite_id is packed like shadowSpxIndex: the high byte picks the
                            // data table and the low 24 bits the entry, and the file names are the
                            // hex form of the stored values.
                            data_index = can.findData(Integer.toHexString(sprite_id >> 24 << 24));
                            spx = new SpriteX(can.loadSprCach("/sprite/" + Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_SPR)) + ".sprite"), can.loadImageCach("/pngL/" + Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_IMG)) + ".png"));
                            spx.setAction(sprite_action, true);
                            existence = true;
                        }
                    } else {
                        data_index = can.findData(Integer.toHexString(sprite_id >> 24 << 24));
                        spx = new SpriteX(can.loadSprCach("/sprite/" + Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_SPR)) + ".sprite"), can.loadImageCach("/pngL/" + Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_IMG)) + ".png"));
                        spx.setAction(sprite_action, true);
                        frame_height = spx.getFrameHeight();
                        existence = true;
                    }
                }
            } else {
                existence = true;
            }
        } else if (spx != null) {
            freeSpx();
        }
    }

    /**
     * Returns the same hex name that setSpx uses for the .sprite file.
     */
    public String getSpxId() {
        int data_index = can.findData(Integer.toHexString(sprite_id >> 24 << 24));
        return Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_SPR));
    }

    /**
     * Reloads the body with the grey image variant; the shadow and effect sprites are freed by
     * freeSpx and are not reloaded. The stand call afterwards only resets the action and speeds if
     * the object was not already standing.
     */
    public void changeGray() {
        if (spx != null) {
            freeSpx();
            int data_index;
            if (getComparisonvalue()) // 条件判断
            {
                if (cp.getCheckPointFormat().getFunctionSpx(index)) {
                    data_index = can.findData(Integer.toHexString(sprite_id >> 24 << 24));
                    spx = new SpriteX(can.loadSprCach("/sprite/" + Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_SPR)) + ".sprite"), can.loadGrayImageCach("/pngL/" + Integer.toHexString(can.getData(data_index, sprite_id & 0xffffff, DATA_IMG)) + ".png"));
                    spx.setAction(sprite_action, true);
                    existence = true;
                }
            }
            changeMoveType(MOVETYPE_STAND);
        }
    }

    /**
     * Returns all three sprites to the cache and clears existence, so getExistence reports false
     * until setSpx runs again.
     */
    public void freeSpx() {
        if (spx != null) {
            can.freeSprCach(spx, true);
            spx = null;
        }
        if (spxShadow != null) {
            can.freeSprCach(spxShadow, true);
            spxShadow = null;
        }
        existence = false;
        if (effectSpx != null) {
            can.freeSprCach(effectSpx, true);
            effectSpx = null;
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Skipped for the hero, for objects without a sprite and while can.state is 10. The first part
     * makes objects wander inside their move range. The second part makes enemies idle, lock onto
     * the player and chase, but only while object collision is enabled and the game is neither
     * loading nor key-locked.
     */
    public void aiMove() {
        int type;
        if (id != can.role_id && isHaveSpx() && can.state != 10) {
            if (ai && action_index >= action_max && follow_id == -1 && !notStop && moveRange_width > 0 && moveRange_height > 0) {
                if (runtime < RUNTIME_MAX) {
                    runtime++;
                } else {
                    // Wandering needs at least 8 actions (the stand and walk rows); with fewer,
                    // the tick returns after runtime has reached its limit.
                    if (spx.getActionCount() < 8) {
                        return;
                    }
                    runtime = 0;
                    // The result is 0..4: 0 stands, while 1..4 walk facing type-1, that is up,
                    // down, left or right.
                    type = Math.abs(can.rand.nextInt() % 5);
                    switch (type) {
                        case 0:
                            changeMoveType(MOVETYPE_STAND);
                            break;
                        default:
                            changeMoveType(MOVETYPE_WALK);
                            changeDir(type - 1);
                            break;
                    }
                }
                // If the next step would leave the range, the object stands, and runtime is set to
                // its limit so a fresh choice is made on the next tick.
                if (x + speed_x < moveRange_x || x + speed_x > moveRange_width + moveRange_x || y + speed_y < moveRange_y || y + speed_y > moveRange_height + moveRange_y) {
                    changeMoveType(MOVETYPE_STAND);
                    runtime = RUNTIME_MAX;
                }
            }
            if (cp.getRole() != null) {
                // 是否开启碰撞
                if (!can.isLoading && !can.keylock && cp.isCanCollideWithObj) {
                    if (isEnemy && action_index >= action_max && follow_id == -1 && !notStop) {
                        if (lock) {
                            // Each axis approaches the player but is clamped so it never
                            // overshoots. Example: at speed 12 with the player 5 above, speed_y
                            // becomes -12 and is then cut to -5. changeDir also recomputes speed_x
                            // and speed_y from the facing when the object is not standing, so the
                            // later axis can overwrite the earlier one.
                            if (Math.abs(lock_x - cp.getRole().getBasicAttribute(BASIC_X)) <= CHASE_R && Math.abs(lock_y - cp.getRole().getBasicAttribute(BASIC_Y)) <= CHASE_R) {
                                if (y - cp.getRole().getBasicAttribute(BASIC_Y) > 0) {
                                    changeDir(DIR_UP);
                                    speed_y = -speed;
                                    if (y + speed_y < cp.getRole().getBasicAttribute(BASIC_Y)) {
                                        speed_y = cp.getRole().getBasicAttribute(BASIC_Y) - y;
                                    }
                                } else if (y - cp.getRole().getBasicAttribute(BASIC_Y) < 0) {
                                    changeDir(DIR_DOWN);
                                    speed_y = speed;
                                    if (y + speed_y > cp.getRole().getBasicAttribute(BASIC_Y)) {
                                        speed_y = cp.getRole().getBasicAttribute(BASIC_Y) - y;
                                    }
                                } else {
                                    speed_y = 0;
                                }
                                if (x - cp.getRole().getBasicAttribute(BASIC_X) > 0) {
                                    changeDir(DIR_LEFT);
                                    speed_x = -speed;
                                    if (x + speed_x < cp.getRole().getBasicAttribute(BASIC_X)) {
                                        speed_x = cp.getRole().getBasicAttribute(BASIC_X) - x;
                                    }
                                } else if (x - cp.getRole().getBasicAttribute(BASIC_X) < 0) {
                                    changeDir(DIR_RIGHT);
                                    speed_x = speed;
                                    if (x + speed_x > cp.getRole().getBasicAttribute(BASIC_X)) {
                                        speed_x = cp.getRole().getBasicAttribute(BASIC_X) - x;
                                    }
                                } else {
                                    speed_x = 0;
                                }
                            } else {
                                // The player has left the chase square around the lock point, so
                                // the enemy stops and returns to idling.
                                lock = false;
                                runtime = 0;
                                speed_y = 0;
                                speed_x = 0;
                            }
                        } else {
                            if (runtime > 0) {
                                runtime--;
                            } else {
                                // Idle enemies hold each random choice for 5..9 ticks.
                                runtime = Math.abs(can.rand.nextInt() % RUNTIME_MIN) + RUNTIME_MIN;
                                type = Math.abs(can.rand.nextInt() % 5);
                                switch (type) {
                                    case 0:
                                        changeMoveType(MOVETYPE_STAND);
                                        break;
                                    default:
                                        changeMoveType(MOVETYPE_WALK);
                                        changeDir(type - 1);
                                        break;
                                }
                            }
                            // A depth of -1 on either side matches any layer; otherwise the enemy
                            // locks only onto a player on the same depth layer.
                            if (cp.getRole().getBasicAttribute(BASIC_DEPTH) == -1 || depth == -1 || cp.getRole().getBasicAttribute(BASIC_DEPTH) == depth) {
                                if (Math.abs(x - cp.getRole().getBasicAttribute(BASIC_X)) <= VIEW_R && Math.abs(y - cp.getRole().getBasicAttribute(BASIC_Y)) <= VIEW_R) {
                                    lock = true;
                                    lock_x = x;
                                    lock_y = y;
                                }
                            }
                        }
                    }
                } else {
                    // With collisions off or input locked, a moving enemy undoes its last step and
                    // stands.
                    if (isEnemy && this.type != XObject.MOVETYPE_STAND) // 敌人
                    {
                        backfoot();
                        changeMoveType(MOVETYPE_STAND);
                    }
                }
            }
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        spx.setPosition(x, y);
    }

    public void setPositionRel(int x, int y) {
        this.x += x;
        this.y += y;
        spx.setPosition(this.x, this.y);
    }

    /**
     * Does nothing when the type is unchanged or no sprite is loaded. The action index is
     * type*4+dir, so running(2) while facing left(2) gives 10. Walking and running both use the
     * same speed value.
     */
    public void changeMoveType(int moveType) {
        if (isHaveSpx() && type != moveType) {
            type = moveType;
            sprite_action = type * 4 + dir;
            spx.setAction(sprite_action, true);
            switch (type) {
                case MOVETYPE_STAND:
                case MOVETYPE_OTHER:
                    speed_y = 0;
                    speed_x = 0;
                    break;
                case MOVETYPE_WALK:
                case MOVETYPE_RUN:
                    changeSpeed();
                    break;
            }
        }
    }

    /**
     * Same as changeMoveType, except that movement speeds come from changeSpeedHero.
     */
    public void changeMoveTypeHero(int moveType) {
        if (isHaveSpx() && type != moveType) {
            type = moveType;
            sprite_action = type * 4 + dir;
            spx.setAction(sprite_action, true);
            switch (type) {
                case MOVETYPE_STAND:
                case MOVETYPE_OTHER:
                    speed_y = 0;
                    speed_x = 0;
                    break;
                case MOVETYPE_WALK:
                case MOVETYPE_RUN:
                    changeSpeedHero();
                    break;
            }
        }
    }

    private void changeSpeedHero() {
        if (type != MOVETYPE_STAND) {
            // The hero moves at twice its speed value: speed 18 gives 36 per tick.
            int f = 2;
            switch (dir) {
                case DIR_UP:
                    speed_x = 0;
                    speed_y = -Math.abs(speed * f);
                    break;
                case DIR_DOWN:
                    speed_x = 0;
                    speed_y = Math.abs(speed * f);
                    break;
                case DIR_LEFT:
                    speed_x = -Math.abs(speed * f);
                    speed_y = 0;
                    break;
                case DIR_RIGHT:
                    speed_x = Math.abs(speed * f);
                    speed_y = 0;
                    break;
            }
        }
    }

    private void changeSpeed() {
        if (type != MOVETYPE_STAND) {
            switch (dir) {
                case DIR_UP:
                    speed_x = 0;
                    speed_y = -Math.abs(speed);
                    break;
                case DIR_DOWN:
                    speed_x = 0;
                    speed_y = Math.abs(speed);
                    break;
                case DIR_LEFT:
                    speed_x = -Math.abs(speed);
                    speed_y = 0;
                    break;
                case DIR_RIGHT:
                    speed_x = Math.abs(speed);
                    speed_y = 0;
                    break;
            }
        }
    }

    /**
     * Requires a loaded sprite. The facing is reduced mod 4, and the speeds follow the new facing
     * unless the object is standing.
     */
    public void changeDir(int dir) {
        this.dir = dir % 4;
        sprite_action = type * 4 + this.dir;
        spx.setAction(sprite_action, true);
        changeSpeed();
    }

    public void changeDirHero(int dir) {
        this.dir = dir % 4;
        sprite_action = type * 4 + dir;
        spx.setAction(sprite_action, true);
        changeSpeedHero();
    }

    public void changeHeightY(int y) {
        if (isHaveSpx()) {
            z = y;
        }
    }

    public int getDir()// 获得方向
    {
        return dir;
    }

    /**
     * Unlike changeSpeed, this applies in any move type and keeps the sign of speed as stored.
     */
    public void changeSpeedXY() {
        switch (dir) {
            case DIR_UP:
                speed_x = 0;
                speed_y = -speed;
                break;
            case DIR_DOWN:
                speed_x = 0;
                speed_y = speed;
                break;
            case DIR_LEFT:
                speed_x = -speed;
                speed_y = 0;
                break;
            case DIR_RIGHT:
                speed_x = speed;
                speed_y = 0;
                break;
        }
    }

    /**
     * Updates the sprite_action field but does not call spx.setAction, so the shown animation is
     * unchanged. The speed is stored as an absolute value.
     */
    public void setSpeed(int speed, int dir) {
        this.dir = dir;
        sprite_action = type * 4 + dir;
        this.speed = Math.abs(speed);
        changeSpeedXY();
    }

    public void setReberseSpeed(boolean fx, boolean fy) {
        if (fx) {
            speed_x = -speed_x;
        }
        if (fy) {
            speed_y = -speed_y;
        }
    }

    public SpriteX getSpr() {
        return spx;
    }

    public SpriteX getSprShadow() {
        return spxShadow;
    }

    /**
     * Places this object's sprite at (x,y), relative to its position when rel is set, and leaves
     * it there. It then tests sprite-to-sprite, rect-against-sprite, sprite-against-rect or
     * rect-to-rect, depending on whether each type uses sprites. The result is false at once when
     * the other object's condition fails.
     */
    public boolean collidWidth(int x, int y, boolean rel, XObject o) {
        if (!o.getComparisonvalue()) {
            return false;
        }
        if (rel) {
            x += this.x;
            y += this.y;
            if (spx != null) {
                spx.setPosition(x, y);
            }
        } else {
            if (spx != null) {
                spx.setPosition(x, y);
            }
        }
        if (cp.getCheckPointFormat().getFunctionSpx(o.getIndex())) {
            // paint leaves the other sprite at screen coordinates, so it is reset to its world x,y
            // before the test.
            o.setPosition(o.getBasicAttribute(BASIC_X), o.getBasicAttribute(BASIC_Y));
            if (cp.getCheckPointFormat().getFunctionSpx(index)) {
                return spx.collidesWith(o.getSpr());
            } else {
                return o.getSpr().collidesWith(x, y, width, height);
            }
        } else {
            if (cp.getCheckPointFormat().getFunctionSpx(index)) {
                return spx.collidesWith(o.getBasicAttribute(BASIC_X) - shoke_x, o.getBasicAttribute(BASIC_Y) - shoke_y, o.getBasicAttribute(BASIC_RECTWIDTH), o.getBasicAttribute(BASIC_RECTHEIGHT));
            } else {
                return SpriteX.intersectRect(x, y, width, height, o.getBasicAttribute(BASIC_X), o.getBasicAttribute(BASIC_Y), o.getBasicAttribute(BASIC_RECTWIDTH), o.getBasicAttribute(BASIC_RECTHEIGHT));
            }
        }
    }

    /**
     * Moves the sprite to the candidate position and checks the current frame bounds against the
     * map. When blocked, it restores the old sprite position and returns true. Objects without a
     * sprite, or whose sprite has no collision boxes, are never blocked.
     */
    public boolean collidWidthMap(int x, int y) {
        if (spx != null) {
            int oldx = spx.x;
            int oldy = spx.y;
            spx.setPosition(x, y);
            if (spx.getCollidesCount() > 0) {
                for (int a = 0; a < spx.getCollidesCount(); a++) {
                    if (!cp.map.getCanMove(spx.getFrameLeftPos(), spx.getFrameTopPos(), spx.getFrameWidth(), spx.getFrameHeight())) {
                        spx.setPosition(oldx, oldy);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isDead; // 是否已死亡

    public void setDead(boolean isDead) {
        this.isDead = isDead;
    }

    public boolean getDead() {
        return isDead;
    }

    @Override
    protected int getDeep() {
        // World y plus the vertical map scroll, which is the object's y on screen without shake.
        return y + cp.map.map_y;
    }

    @Override
    protected int getDeepId() {
        return depth;
    }

}
