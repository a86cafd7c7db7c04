/*
 * Runs one turn-based fight between up to three heroes and up to three monsters, stepped once per
 * frame by Control and drawn by paint. Control takes key and touch input, runs any triggered
 * script, then advances an integer main state (ready, turn pick, buff tick, attack, round end,
 * escape, award, game over, revive). Turns are handed out through a queue of {side, index} pairs.
 * Slot positions, escape rate and enemy tables are read from two data sheets through can when the
 * object is built, and the static s_battle points at the live instance until free. A small command
 * interpreter, RunCommand, runs battle scripts and can register round triggers that scriptControl
 * polls every frame.
 */
package terry;

import com.type.Index;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.BaseClass;
import main.Human;
import main.HumanEnemy;
import main.HumanHero;
import main.Item;
import main.Script;
import main.SpriteX;
import main.TouchIndex;
import main.can;

public class Battle extends BaseClass implements BattleState, BattleData {

    /**
     * When false, Control skips mainStateControl and the note clock, so the turn flow freezes
     * while input, UI and role animation keep running.
     */
    private boolean isMainStateControlRun = true;
    /**
     * Set by the constructor and cleared first thing in free and freeOld, so other classes can
     * reach the running fight through it.
     */
    static Battle s_battle;
    public static final int KEY_NULL = 0;
    static final int BATTLE_FONT_ID_JOOK = 0;
    static final int BATTLE_FONT_ID_CRITAL = 1;
    static final int BATTLE_FONT_ID_SHAKE = 2;
    static final int BATTLE_FONT_ID_KILLNOW = 3;
    static final int BATTLE_FONT_ID_IMITTDEFEND = 4;
    public static boolean isMusicOn;
    public static int musicIndex;
    private static final int SHAKE_RANGE = 2;
    private static final int MAX_SHAKE_CLOCK = 4;
    /**
     * Pixel offset applied with g.translate in paintBuff to the background, shadows and roles
     * only, so the UI layer does not shake.
     */
    private int shakeX;
    private int shakeY;
    /**
     * -1 means no shake is running; startShake sets 0 and shakeControl counts it up to
     * MAX_SHAKE_CLOCK, then returns it to -1.
     */
    private int shakeClock = -1;
    /**
     * Value stored by script command 106 for the current frame; Control resets it to -1 at the end
     * of every frame.
     */
    static int scriptPressedState = -1;
    /**
     * Row handle of the battle layout sheet, found in initBattleData; the static getBattleSheet*
     * helpers read through it, so they give valid data only after a Battle has been built.
     */
    static int g_battleDataSheetIndex = -1;
    static int HERO_MOVE_OFFX = 30;
    static int HERO_MOVE_OFFY = 0;
    static int ENEMY_MOVE_OFFX = -30;
    static int ENEMY_MOVE_OFFY = 0;
    static int ADD_GAS_VALUE_BE_ATTACKED = 0;
    static int FORMULAR_SPX_X = 0;
    static int FORMULAR_SPX_Y = 0;
    static int FIGHT_MID_LOCATION_X;
    static int FIGHT_MID_LOCATION_Y;
    static int FIGHT_SPX_LOCATION_X;
    static int FIGHT_SPX_LOCATION_Y;
    /**
     * Six hero slot coordinates from the battle sheet: indices 0 to 2 are used for a three-hero
     * line-up, 3 and 4 for two heroes, and 5 for a single hero (see calHeroBattleLoaction).
     */
    static int[] HERO_X_ARRAY;
    static int[] HERO_Y_ARRAY;
    /**
     * Same six-slot layout as the hero arrays, but filled from the monster columns and used by
     * calMonsterLocation.
     */
    static int[] MONSTER_X_ARRAY;
    static int[] MONSTER_Y_ARRAY;
    /**
     * Shared by every static random helper below; it is seeded once with the clock when the class
     * loads.
     */
    public static Random random = new Random(System.currentTimeMillis());
    /**
     * Key code of the latest press; keyPressed writes it, keyControl may overwrite it from a
     * script key, and Control clears it to KEY_NULL at the end of each frame so a press is used
     * only once.
     */
    public static int keyState = KEY_NULL;
    private static final int MAX_ENEMY_INLOC = 4;
    static int numOfEliteMonster = 0;
    static int MAX_OF_ELITE_MONSTER = 1;
    /**
     * Row handle of the enemy table; createRandomMonster returns null while it is still -1.
     */
    private static int g_mapEnemySheetDataIndex = -1;
    static boolean isDebug = false;
    /**
     * Last message passed to print, kept only when isDebug is on.
     */
    static String s_debugString = "";
    private Image imgForBackGround;
    private boolean isPaintBackGround;
    private boolean isPaintAlphaImg;
    private boolean isPaintUI;
    /**
     * Main state number; -1 until start() is called, and Control does nothing while it is -1.
     */
    private int currentMainState;
    /**
     * Heroes in party order, at most three, built by initHeroArray from can.role in can.row order.
     */
    private BattleHero[] heroArray;
    /**
     * Fixed length 3; only the first monsterArraySize entries are valid, so loops must use that
     * size, not the array length.
     */
    private BattleMonster[] monsterArray;
    private ABattleHumanBasic roleChooseBattleHumanArray[];
    /**
     * Turn queue of int[2] entries: [0] is 0 for a hero or 1 for a monster, [1] is the index into
     * heroArray or monsterArray. Its head is the role whose turn is being run.
     */
    private Vector chooseRoleInfoVector;
    /**
     * Every drawable role; calAllRoleIndex keeps it sorted by draw id before drawing.
     */
    private Vector allADawVector;
    /**
     * Target of the current action as {side, index}; runLogicInCaseGame sets it to {0, 0} before a
     * monster attack, and the setters below change it.
     */
    private int[] enemyInfoArray;
    /**
     * After runLogicInCaseGame this refers to the same int[2] as the head of the queue, so it
     * names the side and index of the current actor.
     */
    private int[] attackerInfoArray;
    private int roleChooseId;
    private DamageNumGroup damageNum;
    private DamageNumGroup addHpNum;
    private DamageNumGroup addMpNum;
    private SpriteX spxBattleFont;
    private AwardUI awardUI;
    private BattleUI battleUI;
    /**
     * Four special factor flags, set to 1 (on) by init and written by setSpecialFactorOn.
     */
    private int[] isSpecialFactorOnArray;
    private BattleIncreasFunc baBuffToHero;
    private BattleIncreasFunc baBuffToMonster;
    /**
     * Pending BattleSriptTrigger objects; scriptControl runs the first one that fires and removes
     * it when its script is over.
     */
    private Vector scriptTriggerVector;
    private boolean isScriptOn;
    /**
     * Six function flags, all set to 1 by init and written by setFunctionStateOn.
     */
    private int[] isfunctionStateOnArray;
    /**
     * Counts complete rounds; battleRoundAddOne raises it once all roles report their round
     * finished.
     */
    private int battleRound;
    /**
     * Rebuilt by createHeroAliveArray and by each call to getHumanHeroAliveArray.
     */
    private BattleHero[] heroAliveArray;
    private int currentBattleId;
    /**
     * While true, keyControl wipes any real key press; script command 108 sets it, and a finished
     * trigger script clears it.
     */
    static boolean isKeyLockAll;
    private Script scriptForCan;
    /**
     * When false, the award step gives nothing and the fight ends straight away.
     */
    private boolean isAward;
    private DropSystem dropSystem;
    /**
     * Frame counter shared by caseRoundFinish and caseActiveBuff; each state resets it to 0 before
     * it leaves.
     */
    private int clockForCaseRoundFinish;
    private static final int ACTIVEE_BUFF_STATE_READY = 0;
    private static final int ACTIVEE_BUFF_STATE_ADDHP = 1;
    private static final int ACTIVEE_BUFF_STATE_ADDMP = 2;
    private static final int ACTIVEE_BUFF_STATE_DAMAGE = 3;
    private static final int ACTIVEE_BUFF_STATE_WAITCLOCK = 4;
    /**
     * Script set by setBattlScript; while non-null, caseReady runs it instead of starting the next
     * turn.
     */
    private Script battlScript;
    /**
     * Cleared while an attack plays in caseBattle, so the turn progress bar is hidden during it.
     */
    boolean isPaintProgress = true;
    private int clockForCaseGame = 0;
    /**
     * Substate of caseActiveBuff, one of the ACTIVEE_BUFF_STATE values.
     */
    private int acitveBuffState;
    private SpriteX spxLose;
    /**
     * Frames spent in the game over state; -1 before it starts.
     */
    private int gameOverClock;
    private static final int s_gameOverTiem = 70;
    private static final int s_gameFontTime = 30;
    /**
     * Drives the reveal of the first game over caption in paintGameOver; it starts at -1 and is
     * raised in caseGameOverRun.
     */
    private int gameFontClock1;
    /**
     * Drives the reveal of the second caption; it is raised inside paintGameOver itself once the
     * first caption is fully shown.
     */
    private int gameFontClock2;
    /**
     * Screen offsets that adjustXY changes from key codes and prints.
     */
    public static int addX = 0;
    public static int addY = 0;
    public static int addZ = 0;
    /**
     * Count of valid entries at the front of monsterArray.
     */
    private int monsterArraySize = 0;
    /**
     * BattleHero objects built by getBattleHero for heroes not in the party; free releases them.
     */
    private Vector vecTempBattleHero;
    /**
     * Escape chance as a percentage out of 100, tested by isHappen100; it comes from the battle
     * sheet, and the scripted addMonster methods set it to 0.
     */
    static int s_escape_success_rate;
    /**
     * True once the current head of the queue has been through the buff tick, so caseGame runs its
     * action next instead of ticking buffs again.
     */
    private boolean isActivBuff;
    /**
     * Makes RunCommand leave its loop at the start of the next step, so the script goes on from
     * the following line on a later frame.
     */
    private boolean isJumpScript;
    int revive_gold = 10;

    public Battle() {
        // The static handle is set before init, so anything reached from init can already see
        // s_battle.
        s_battle = this;
        init();
    }

    /**
     * Builds a string from a byte array using two bytes per character, low byte first. For example
     * {0x41, 0x00} gives "A". The array length must be even; an odd last byte makes data[index +
     * 1] go past the end and throw.
     */
    public static String getString(byte[] data) {
        String cons = "";
        for (int index = 0; index < data.length; index += 2) {
            cons += (char) (((data[index] & 0x00FF)) | ((data[index + 1] << 8) & 0xFFFF));
        }
        return cons;
    }

    SpriteX getSpxBattleFont() {
        return spxBattleFont;
    }

    /**
     * Reads a whole file through can.readFile and decodes it with getString as two-byte
     * characters.
     */
    public static String readTbl(String src) {
        String cons = "";
        byte[] c = can.readFile(src);
        cons = getString(c);
        return cons;
    }

    DamageNumGroup getDamageNum() {
        return damageNum;
    }

    DamageNumGroup getAddHpNum() {
        return addHpNum;
    }

    DamageNumGroup getAddMpNum() {
        return addMpNum;
    }

    @Override
    public void Control() {
        // Not started yet: init leaves the state at -1 until start() is called.
        if (currentMainState == -1) {
            return;
        }
        musicControl();
        scriptControl();
        BattleUI.stateForScript = -1;
        keyControl();
        debugOneKeySuccess();
        if (isMainStateControlRun) {
            mainStateControl();
            battleUI.controlClockPaintNote();
        }
        awardUI.control();
        // The battle UI and role animation are paused during the award (12, 13) and game over (4,
        // 14) states.
        if (currentMainState != 13 && currentMainState != 12
                && currentMainState != 4 && currentMainState != 14) {
            battleUI.control();
            controlRole();
        }

        // Keeps the draw list sorted after roles move this frame.
        calAllRoleIndex();
        allNumControl();
        ABattleHumanBasic.controlFormalaSpx();
        keyState = KEY_NULL;
        scriptKey = -1;
        scriptPressedState = -1;
        shakeControl();
        battleUI.playArrow();
    }

    private void shakeControl() {
        // With shakeClock stepping 0, 1, 2, 3 the offset goes +2, -2, +2, -2 on both axes, and at
        // 4 it goes back to 0. That is four shaking frames after startShake.
        if (shakeClock > -1) {
            if (shakeClock == MAX_SHAKE_CLOCK) {
                shakeX = 0;
                shakeY = 0;
                shakeClock = -1;
            } else {
                shakeX = shakeClock % 2 == 0 ? 2 : -2;
                shakeY = shakeClock % 2 == 0 ? 2 : -2;
                shakeClock++;
            }
        }
    }

    void startShake() {
        // A shake that is already running is not restarted.
        if (shakeClock == -1) {
            shakeClock = 0;
        }
    }

    private void keyControl() {
        // With all keys locked the real press is dropped, but a script key below can still inject
        // one.
        if (isKeyLockAll) {
            keyState = KEY_NULL;
        }
        // Script keys 0 to 4 become key codes -1 to -5, the opposite of the mapping in
        // calScriptKeyState.
        if (scriptKey > -1) {
            switch (scriptKey) {
                case 0:
                    keyState = -1;
                    break;
                case 1:
                    keyState = -2;
                    break;
                case 2:
                    keyState = -3;
                    break;
                case 3:
                    keyState = -4;
                    break;
                case 4:
                    keyState = -5;
                    break;
            }
        }
    }

    private void controlPerRound() {
    }

    void changeHero(int arrayId) {
        // Swaps the hero in one party slot for another role. The old hero leaves the draw list and
        // is freed, can.changeRole updates the party, and a new BattleHero is built from
        // can.role[can.row[arrayId]]. Slot positions are then worked out again and the fight goes
        // back to the ready state.
        int locattion = heroArray[arrayId].getBattleLocationType();
        allADawVector.removeElement(heroArray[arrayId]);
        heroArray[arrayId].free();
        can.changeRole(arrayId, 3);
        heroArray[arrayId] = new BattleHero(can.role[can.row[arrayId]], this);
        heroArray[arrayId].setBattleHeroArrayId(arrayId);
        heroArray[arrayId].setBattleLocationType(locattion);
        calHeroBattleLoaction();
        freeSpInChooseRole();
        setMainState(0);
        allADawVector.addElement(heroArray[arrayId]);
        createHeroAliveArray();

    }

    BattleHero getBattleHero(HumanHero human) {
        // Looks for a party hero with the same id. If there is none, a temporary BattleHero is
        // made and kept in vecTempBattleHero so that free can release it; it is not added to
        // heroArray.
        for (int i = 0; i < heroArray.length; i++) {
            if (heroArray[i].getHuman().getId() == human.getId()) {
                return heroArray[i];
            }
        }
        BattleHero hero = new BattleHero(human, this);
        vecTempBattleHero.addElement(hero);
        return hero;
    }

    boolean isEscape() {
        // With a rate of 30, getRandom(100) returns 0 to 99 and 30 of those values pass. With a
        // rate of 0 escape always fails.
        return isHappen100(s_escape_success_rate);
    }

    void startEscape() {
        freeSpInChooseRole();
        // The result is rolled once here; 10 means escape succeeded and 11 means it failed, and
        // caseEscape handles both.
        currentMainState = isEscape() ? 10 : 11;
    }

    void startDefend() {
        // getAttacker assumes the current actor is a hero.
        getAttacker().setStateDefend();
        setMainState(0);
        freeSpInChooseRole();
    }

    private void allNumControl() {
        damageNum.control();
        addHpNum.control();
        addMpNum.control();
    }

    @Override
    public void free() {
        s_battle = null;
        can.stop();
        allBattleHumanFree();
        allDamageFree();
        awardUI.free();
        awardUI = null;
        dropSystem.free();
        dropSystem = null;
        battleUI.free();
        battleUI = null;
        ABattleSkillEffectBasic.freeSkillSpxVector();
        Buff.freeData();
        Buff.freeSkillSpxVector();
        can.freeData(Integer.toHexString(g_battleDataSheetIndex));
        can.freeData(Integer.toHexString(g_mapEnemySheetDataIndex));
        if (imgForBackGround != null) {
            can.freeImageCach(imgForBackGround, true);
            imgForBackGround = null;
        }
        can.freeSprCach(spxLose, true);
        spxLose = null;
        can.freeSprCach(spxBattleFont, true);
        spxBattleFont = null;
        allADawVector.removeAllElements();
        allADawVector = null;
        baBuffToHero = null;
        baBuffToMonster = null;
        if (!vecTempBattleHero.isEmpty()) {
            for (int i = 0; i < vecTempBattleHero.size(); i++) {
                ((BattleHero) vecTempBattleHero.elementAt(i)).free();
            }
            vecTempBattleHero.removeAllElements();
            vecTempBattleHero = null;
        }
        scriptTriggerVector.removeAllElements();
        s_debugString = null;
        System.gc();
        print("freeAll");

    }

    /**
     * Does the same release as free except for the System.gc call at the end.
     */
    public void freeOld() {
        s_battle = null;
        can.stop();
        allBattleHumanFree();
        allDamageFree();
        awardUI.free();
        awardUI = null;
        dropSystem.free();
        dropSystem = null;
        battleUI.free();
        battleUI = null;
        ABattleSkillEffectBasic.freeSkillSpxVector();
        Buff.freeData();
        Buff.freeSkillSpxVector();
        can.freeData(Integer.toHexString(g_battleDataSheetIndex));
        can.freeData(Integer.toHexString(g_mapEnemySheetDataIndex));
        if (imgForBackGround != null) {
            can.freeImageCach(imgForBackGround, true);
            imgForBackGround = null;
        }
        can.freeSprCach(spxLose, true);
        spxLose = null;
        can.freeSprCach(spxBattleFont, true);
        spxBattleFont = null;
        allADawVector.removeAllElements();
        allADawVector = null;
        baBuffToHero = null;
        baBuffToMonster = null;
        if (!vecTempBattleHero.isEmpty()) {
            for (int i = 0; i < vecTempBattleHero.size(); i++) {
                ((BattleHero) vecTempBattleHero.elementAt(i)).free();
            }
            vecTempBattleHero.removeAllElements();
            vecTempBattleHero = null;
        }
        scriptTriggerVector.removeAllElements();
        s_debugString = null;
        print("free");

    }

    private void allBattleHumanFree() {
        int i;
        for (i = 0; i < heroArray.length; i++) {
            heroArray[i].free();
        }
        heroArray = null;
        // Only the valid monsters are freed, since entries past monsterArraySize are not in use.
        for (i = 0; i < monsterArraySize; i++) {
            monsterArray[i].free();
        }
        monsterArray = null;
    }

    private void allDamageFree() {
        damageNum.free();
        damageNum = null;
        addHpNum.free();
        addHpNum = null;
        addMpNum.free();
        addMpNum = null;
    }

    @Override
    public void keyPressed(int keyCode) {
        // Stores the raw code; Control reads it during the next frame and then clears it.
        keyState = keyCode;
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void paint(Graphics g) {
        paintBuff(g);
        paintGameOver(g);
        awardUI.paint(g, 0, 0);
        battleUI.paintNote(g);
    }

    private void paintGameOver(Graphics g) {
        // Draws the background frame (action 0), then reveals the first caption (action 1) from
        // the top of its collision box down. speed = box height / 30, so a 90-pixel box grows 3
        // pixels per tick of gameFontClock1 and is fully shown after about 30 ticks.
        if (currentMainState == 4) {
            spxLose.setAction(0, true);
            spxLose.paint(g, 0, 0);
            spxLose.setAction(1, true);
            int startY = spxLose.getCollidesY(0);
            int endY = spxLose.getCollidesY(0) + spxLose.getCollidesHeight(0);
            int speed = (endY - startY) / s_gameFontTime;
            int x0 = spxLose.getCollidesX(0);
            int x1 = spxLose.getCollidesX(0) + spxLose.getCollidesWidth(0);
            int tempY = startY + gameFontClock1 * speed;
            if (tempY > endY) {
                tempY = endY;
            }
            g.setClip(x0, 0, x1, tempY);
            spxLose.paint(g, 0, 0);
            g.setClip(0, 0, 480, 640);
            // The second caption (action 2) starts only once the first one is fully revealed, and
            // its clock is raised here every paint.
            if (tempY == endY) {
                spxLose.setAction(2, true);
                startY = spxLose.getCollidesY(0);
                endY = spxLose.getCollidesY(0) + spxLose.getCollidesHeight(0);
                speed = (endY - startY) / s_gameFontTime;
                gameFontClock2++;
                tempY = startY + gameFontClock2 * speed;
                x0 = spxLose.getCollidesX(0);
                x1 = spxLose.getCollidesX(0) + spxLose.getCollidesWidth(0);
                if (tempY > endY) {
                    tempY = endY;
                }
                g.setClip(x0, 0, x1, tempY);
                spxLose.paint(g, 0, 0);
                g.setClip(0, 0, 480, 640);

            }
        }
    }

    private void paintBuff(Graphics g) {
        // Clears the whole 480 x 640 screen to black before drawing.
        g.setColor(0);
        g.fillRect(0, 0, 480, 640);
        // Shake offsets shift only the world layer; the translate is undone before the UI is
        // drawn.
        g.translate(shakeX, shakeY);
        paintBackGound(g);
        ABattleHumanBasic.paintFormulaSpx(g, FORMULAR_SPX_X, FORMULAR_SPX_Y);
        paintBattleShadow(g);
        drawRole(g);
        g.translate(-shakeX, -shakeY);
        if (isPaintUI == true) {
            allNumPaint(g);

            paintBattleFont(g);

            if (isPaintProgress) {
                battleUI.paintProgress(g);
            }
            battleUI.paintRoleInfo(g);
            battleUI.paintFormationBuff(g);

            battleUI.paint(g);
        }

        debugPaint(g);
    }

    private void paintIsRevive(Graphics g) {
        // Asks whether to revive everyone for revive_gold. The text is wrapped to 460 pixels and
        // centred: with 3 lines of height 24 the first line sits at (640 - 72) / 2 = 284. The
        // confirm and back labels sit in the bottom corners.
        if (currentMainState == 16) {
            g.setColor(0);
            g.fillRect(0, 0, 480, 640);
            String str = "妖魔尽出，仙霞现世，是否花费" + revive_gold + "元宝全体复活？";
            String[] str2 = can.cutString(can.bigFont, str, 460);
            g.setColor(0xffffff);
            for (int i = 0; i < str2.length; i++) {
                g.drawString(str2[i], 10, (640 - str2.length * can.getFontHeight()) / 2 + can.getFontHeight() * i, 0);
            }
            g.drawString("确定", 5, (640 - can.getFontHeight() - 5), 0);
            g.drawString("返回", 480 - can.bigFont.stringWidth("返回") - 5, (640 - can.getFontHeight() - 5), 0);
        }
    }

    private void paintBattleFont(Graphics g) {
        // Draws each hero's blood sprite, battle caption and skill caption, then each monster's
        // blood sprite and battle caption.
        int i;
        for (i = 0; i < heroArray.length; i++) {
            heroArray[i].paintBspxblood(g);
            heroArray[i].paintBattlFont(g);
            heroArray[i].paintSkillFont(g);
        }
        for (i = 0; i < monsterArraySize; i++) {
            monsterArray[i].paintBspxblood(g);
            monsterArray[i].paintBattlFont(g);
        }
    }

    private void paintBattleShadow(Graphics g) {
        int i;
        for (i = 0; i < heroArray.length; i++) {
            heroArray[i].paintShadow(g);
        }
        for (i = 0; i < monsterArraySize; i++) {
            monsterArray[i].paintShadow(g);
        }

    }

    private void allNumPaint(Graphics g) {
        damageNum.paint(g);
        addHpNum.paint(g);
        addMpNum.paint(g);
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Touch is turned into key codes. While a battle message is still showing: on the confirm
        // or back screen of the UI (mainState 3, uiState 2 or 3) the OK rectangle gives -5 and the
        // back rectangle gives -7. Anywhere else, any touch gives -5, unless a trigger script is
        // running.
        if (can.isTouch) {
            if (!BattleUI.battleMessage.isFinish()) {
                if (battleUI.mainState == 3
                        && (battleUI.uiState == 2 || battleUI.uiState == 3)) {
                    if (can.s_touchPressed && can.pointerInRect(TouchIndex.BATTLE_OK_X, TouchIndex.BATTLE_OK_Y,
                            TouchIndex.BATTLE_OK_W, TouchIndex.BATTLE_OK_H)) {
                        keyPressed(-5);
                    } else if (can.s_touchPressed && can.pointerInRect(TouchIndex.BATTLE_BACK_X, TouchIndex.BATTLE_BACK_Y,
                            TouchIndex.BATTLE_BACK_W, TouchIndex.BATTLE_BACK_H)) {
                        keyPressed(-7);
                    }
                } else {
                    {
                        if (!isScriptOn) {
                            System.out.println("--============================");
                            keyPressed(-5);
                        }
                    }
                }
            }
            // During the award display, any touch confirms.
            if (currentMainState == 13) {
                keyPressed(-5);
            }

            if (battleUI.mainState == 1) {
            } else if (battleUI.mainState == 3 && (battleUI.uiState == 1
                    || battleUI.uiState == 5)) {
            } else {
            }
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

    private int scriptKey = -1;

    public void setScript(Script script) {
        scriptForCan = script;
    }

    public Script getScript() {
        return scriptForCan;
    }

    public void addMonsterBattleRoundTrigger(int allHumanIndex, int round, int scriptIndex) {
        // Trigger type 0: a monster round trigger. Types 0 to 4 here are round monster, round
        // hero, blood monster, blood hero and battle over, passed to BattleSriptTrigger with their
        // own values.
        scriptTriggerVector.addElement(
                new BattleSriptTrigger(0, scriptIndex, allHumanIndex, round, 0, this));
    }

    public void addHeroBattleRoundTrigger(int locationType, int round, int scriptIndex) {
        scriptTriggerVector.addElement(new BattleSriptTrigger(1, scriptIndex, locationType, round, 0, this));
    }

    public void addMonsterBloodTrigger(int locationType, int hp, int compar, int scriptIndex) {
        scriptTriggerVector
                .addElement(new BattleSriptTrigger(2, scriptIndex, locationType, hp, compar, this));
    }

    public void addHeroBloodTrigger(int sheetIndex, int hp, int compar, int scriptIndex) {
        scriptTriggerVector.addElement(new BattleSriptTrigger(3, scriptIndex, sheetIndex, hp, compar, this));
    }

    public void addBattleOverTrigger(int scriptIndex) {
        scriptTriggerVector.addElement(new BattleSriptTrigger(4, scriptIndex, 0, 0, 0, this));
        print("scriptTriggerVector.size()=" + scriptTriggerVector.size());
    }

    private int getBattleConditon() {
        // Maps the main state to an outcome: 3 gives 1 (fight over), 14 gives 2 (game over), and
        // any other state gives 0 (still fighting).
        int i;
        switch (currentMainState) {
            case 3:
                i = 1;
                break;
            case 14:
                i = 2;
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    public boolean isGameOver() {
        return getBattleConditon() == 2;
    }

    public boolean isBattleFinish() {
        return getBattleConditon() == 1;
    }

    private void removeMonster(int arrayId) {
        // Frees the monster and shifts the later entries down one place to close the gap,
        // shrinking monsterArraySize.
        monsterArray[arrayId].free();
        monsterArray[arrayId] = null;
        monsterArraySize--;
        for (int i = arrayId; i < monsterArraySize; i++) {
            monsterArray[i] = monsterArray[i + 1];
        }
    }

    public void turnOffBackGround() {
        isPaintBackGround = false;
    }

    public void turnOnBackGround() {
        isPaintBackGround = true;
    }

    void turnOffAlphaImg() {
        isPaintAlphaImg = false;
    }

    void turnOnAlphaImg() {
        isPaintAlphaImg = true;
    }

    private void addMonster(HumanEnemy monster,int locationType) {
        // A null enemy is ignored. Once three monsters exist, further ones are dropped. Slot
        // positions are given later by calMonsterLocation, based on order in the array.
        if (monster != null) {
            if (monsterArraySize < 3) {
                BattleMonster tempMonster = new BattleMonster(monster, this);
                monsterArray[monsterArraySize] = tempMonster;
                monsterArraySize++;
                allADawVector.addElement(tempMonster);
            }
            print("addMonster,monster.size=" + monsterArraySize);
        }
    }

    public void addMonster(int index, int level, int battleLocationType, String monsterName) {
        // Adds one scripted monster for the current stage. It loads that stage's enemy row, sets
        // the escape rate to 0 so escape always fails, and places the monsters again.
        initYuDiSheet(can.stageIndex);
        setEscapeSucessRate(0);
        print("index=" + index);
        HumanEnemy tempEnemy = new HumanEnemy(index, level);
        tempEnemy.setName(monsterName);
        addMonster(tempEnemy, battleLocationType);
        calMonsterLocation();
        print("(int index,int battleLocationType,String monsterName),monster.size=" + monsterArraySize);
    }

    public void addMonsterTest(int index, int level, int battleLocationType, String monsterName) {
        // Same as addMonster, but loads a fixed enemy row and gives the monster 10000 max and
        // current HP.
        initYuDiSheet(520093719);
        setEscapeSucessRate(0);
        print("index=" + index);
        HumanEnemy tempEnemy = new HumanEnemy(index, level);
        tempEnemy.setMax_hp(10000);
        tempEnemy.setHp(10000);
        tempEnemy.setName(monsterName);
        addMonster(tempEnemy,battleLocationType);
        calMonsterLocation();
        print("(int index,int battleLocationType,String monsterName),monster.size=" + monsterArraySize);
    }

    private void initSpxForBackGround() {
        // Column 4 of the enemy row holds a sprite id; -1 means the fight has no background.
        getMapEnemySheetStringData(currentBattleId, 19);
        int buffSpriteIdInfile = getMapEnemySheetIntData(currentBattleId, 4);
        if (buffSpriteIdInfile == -1) {
            imgForBackGround = null;
        } else {
            // The top 8 bits of the id, kept in place, name the data sheet to look up, and the low
            // 24 bits give the row in it. The image name comes from that row, and -1 leaves the
            // background unset.
            int buffSpxDataIndex = can.findData(Integer.toHexString(((buffSpriteIdInfile >> 24) << 24)));
            int imgindex = can.getData(buffSpxDataIndex, buffSpriteIdInfile & 0xffffff, 0);
            if (imgindex != -1) {
                imgForBackGround = can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png");
            }

        }
    }

    private void initYuDiSheet(int mapId) {
        // Finds the enemy-table row for the map, then loads that row's background.
        print("initYudiSheet");
        currentBattleId = calCurrentBattleId(mapId);
        initSpxForBackGround();
    }

    private boolean playMusic() {
        boolean played;
        // Music indices 0 and -1 both mean no fight music.
        if (musicIndex != -1 && musicIndex != 0) {
            can.playFightSound(musicIndex, -1);
            played = true;
        } else {
            played = false;
        }
        return played;
    }

    private void musicControl() {
        // Tried every frame until a track starts, and only when sound is enabled (can.soundselect
        // not 0).
        if (!isMusicOn && can.soundselect != 0) {
            initMusiIndex();
            if (playMusic()) {
                isMusicOn = true;
            }
        }
    }

    private void initMusiIndex() {
        // A track index cached in can is used first. Otherwise column 17 of the enemy row is read,
        // and any real index found is cached for later fights.
        if (can.fightSoundIndex != -1) {
            musicIndex = can.fightSoundIndex;
        } else {
            musicIndex = getMapEnemySheetIntData(currentBattleId, 17);
            if (musicIndex != -1 && musicIndex != 0) {
                can.fightSoundIndex = musicIndex;
            }
        }
    }

    private int getMonsterArrayIdInLocation(int locationId) {
        // If several monsters share a location, the last match wins; -1 means none.
        int result = -1;
        for (int i = 0; i < monsterArraySize; i++) {
            if (monsterArray[i].getBattleLocationType() == locationId) {
                result = i;
            }
        }
        return result;
    }

    public void setAwardOff() {
        isAward = false;
    }

    public void addMonsterMapId(int mapId) {
        print("addMonsterMapId");
        HumanEnemy humanEnemy1;
        HumanEnemy humanEnemy2;
        HumanEnemy humanEnemy3;
        int level;
        // Runs only when no monsters exist yet. Each of the three location groups gets a random
        // monster with its own random level, and a null is skipped by addMonster.
        if (monsterArraySize <= 0) {
            initYuDiSheet(mapId);
            level = calMonsterLevFromYudi();
            humanEnemy1 = createRandomMonster(2, level);
            level = calMonsterLevFromYudi();
            humanEnemy2 = createRandomMonster(1, level);
            level = calMonsterLevFromYudi();
            humanEnemy3 = createRandomMonster(0, level);
            addMonster(humanEnemy1, 1);
            addMonster(humanEnemy2, 2);
            addMonster(humanEnemy3, 0);
            // If every group rolled an empty column, one monster from the first non-empty column
            // is added, so the fight has at least one enemy whenever the row has any.
            if (humanEnemy1 == null && humanEnemy2 == null && humanEnemy3 == null) {
                addMonster(createRandomMonster(level), 1);
            }
            calMonsterLocation();

        }
    }

    private HumanEnemy createRandomMonster(int level) {
        // Scans enemy columns 5 to 16 (three groups of four) and returns a monster for the first
        // column not equal to -1, or null.
        HumanEnemy result = null;
        if (g_mapEnemySheetDataIndex != -1) {
            for (int i = 0; i < 3 * MAX_ENEMY_INLOC; i++) {
                int monsterIndex = getMapEnemySheetIntData(currentBattleId, 5 + i);
                if (monsterIndex != -1) {
                    result = new HumanEnemy(monsterIndex, level);
                    print("create monster Index=" + monsterIndex + ",id=" + (5 + i));
                    break;
                }
            }
        }
        return result;
    }

    private int calCurrentBattleId(int mapId) {
        // Scans the first 97 rows of the enemy table for one whose column 0 equals mapId. A later
        // match replaces an earlier one; -1 means no row was found.
        if (isDebug) {
            System.out.println("mapId==" + mapId);
        }
        int result = -1;
        for (int i = 0; i < 97; i++) {
            if (getMapEnemySheetIntData(i, 0) == mapId) {
                if (isDebug) {
                    System.out.println("i=" + i);
                    System.out.println("getMapEnemySheetIntData(i,Index.TABLE_YUDIBIAO_COLUM_DITU)="
                            + getMapEnemySheetIntData(i, 0));
                }
                result = i;
            }
        }
        if (result == -1) {
            System.out.println("遇敌表中无此关卡");
        }

        return result;
    }

    private int calMonsterLevFromYudi() {
        // Reads three strings from the current enemy row: event conditions (column 1), level
        // ranges used when a condition holds (column 2), and a fallback range (column 3).
        print("解析遇敌表中的事件");
        int[][] eventIntArray = transferFromYudiSheetString(getMapEnemySheetStringData(1));
        print("解析遇敌表中的事件成立等级范围");
        int[][] dolevelArray = transferFromYudiSheetString(getMapEnemySheetStringData(2));
        print("解析遇敌表中的事件未成立等级范围");
        int[][] nodoLevelArray = transferFromYudiSheetString(getMapEnemySheetStringData(3));
        // Each event is {variable index, limit}. The first event whose can.Value entry is at most
        // its limit picks the matching level range; if none qualify, the fallback range 0 is used.
        // With no events at all, the first level range is used.
        if (eventIntArray != null) {
            int[] key = can.Value;
            for (int i = 0; i < eventIntArray.length; i++) {
                if (eventIntArray[i][0] < key.length) {
                    if (key[eventIntArray[i][0]] <= eventIntArray[i][1]) {
                        // getRandom(min, max) stops below max, so a range {3, 7} gives levels 3 to
                        // 6.
                        return getRandom(dolevelArray[i][0], dolevelArray[i][1]);
                    }
                }
            }
            return getRandom(nodoLevelArray[0][0], nodoLevelArray[0][1]);
        } else {
            return getRandom(dolevelArray[0][0], dolevelArray[0][1]);
        }
    }

    private int[][] transferFromYudiSheetString(String string) {
        // Splits on '#', drops the first and last character of each part, then splits the rest on
        // spaces into two ints. For example "[3 5]#[7 9]" gives {{3, 5}, {7, 9}}. An empty string
        // gives null.
        int[][] result;
        if (string.length() == 0) {
            result = null;
        } else {
            String[] tempStrings = can.slitString(string, '#');
            int[] tempResult;
            result = new int[tempStrings.length][2];
            for (int i = 0; i < tempStrings.length; i++) {
                tempResult = getIntArrayFromStrArray(
                        can.slitString(tempStrings[i].substring(1, tempStrings[i].length() - 1), ' '));
                result[i][0] = tempResult[0];
                result[i][1] = tempResult[1];
            }
        }

        return result;
    }

    private int[] getIntArrayFromStrArray(String[] strArray) {
        // Integer.parseInt throws on any part that is not a plain integer, such as a doubled space
        // leaving an empty part.
        int[] temp = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            temp[i] = Integer.parseInt(strArray[i]);
        }
        return temp;
    }

    private HumanEnemy createRandomMonster(int locationType, int level) {
        // Picks one of the four enemy columns for a location group: column = group * 4 + 5 + off,
        // with off from 0 to 3. For example location 2 with off 1 reads column 14. A column of -1
        // gives null.
        HumanEnemy result = null;
        if (g_mapEnemySheetDataIndex != -1) {
            int off;
            int group = 0;

            switch (locationType) {
                case 0:
                    group = 0;
                    break;
                case 1:
                    group = 1;
                    break;
                case 2:
                    group = 2;
                    break;
            }

            off = getRandom(4);
            int monsterIndex = getMapEnemySheetIntData(currentBattleId,
                    (group * 4 + 5 + off));
            if (monsterIndex == -1) {
                result = null;
            } else {
                result = new HumanEnemy(monsterIndex, level);
            }
            print("create monster Index=" + monsterIndex + ",id=" + (group * 4 + 5 + off));
        }
        return result;
    }

    public void setBackGround(int spxIndex) {
    }

    public void setFunctionStateOn(int functionId, int isOn) {
        // functionId must be 0 to 5 and factorId 0 to 3, the lengths init gives these arrays.
        isfunctionStateOnArray[functionId] = isOn;

    }

    public void setSpecialFactorOn(int factorId, int rate, int isOn) {
        isSpecialFactorOnArray[factorId] = isOn;
    }

    private void print(String string) {
        // Output is produced only when isDebug is true.
        if (isDebug) {
            s_debugString = string;
            System.out.println("Battle:" + string);
        }

    }

    private void initAllNum() {
        // Three number strips: damage uses digits and minus, HP and MP gains use digits and plus.
        damageNum = new DamageNumGroup(DAMAGE_NUM_SRC_IMG, "0123456789-", 24 - 6, 24);
        addHpNum = new DamageNumGroup(ADDHP_NUM_SRC_IMG, "0123456789+", 22, 24);
        addMpNum = new DamageNumGroup(ADDMP_NUM_SRC_IMG, "0123456789+", 18, 18);
    }

    private void init() {
        // Order matters: the sheet handles are set in initBattleData before anything reads
        // positions, allADawVector must exist before initHeroArray adds heroes to it, and the UI
        // is built after the heroes.
        isMusicOn = false;
        musicIndex = -1;
        isPaintBackGround = true;
        isPaintAlphaImg = false;
        isPaintUI = true;
        gameOverClock = -1;
        gameFontClock1 = -1;
        gameFontClock2 = -1;
        initBattleData();
        numOfEliteMonster = 0;
        monsterArray = new BattleMonster[3];
        chooseRoleInfoVector = new Vector(6, 2);
        allADawVector = new Vector(10, 2);
        enemyInfoArray = new int[2];
        attackerInfoArray = new int[2];
        initAllNum();
        // The state stays -1 until start(), so Control ignores frames until the fight begins.
        currentMainState = -1;
        spxBattleFont = new SpriteX(can.loadSprCach("/sprite/" + can.getName(0x01000082) + ".sprite"),
                can.loadImageCach("/pngL/" + can.getName(0x02000081) + ".png"));
        initHeroArray();
        battleUI = new BattleUI(this);
        awardUI = new AwardUI();
        scriptTriggerVector = new Vector(3, 2);
        isfunctionStateOnArray = new int[6];
        // All function and factor flags start at 1, that is, on.
        for (int i = 0; i < isfunctionStateOnArray.length; i++) {
            isfunctionStateOnArray[i] = 1;
        }
        isSpecialFactorOnArray = new int[4];
        for (int i = 0; i < isSpecialFactorOnArray.length; i++) {
            isSpecialFactorOnArray[i] = 1;
        }
        setBattleRound(0);
        currentBattleId = can.stageIndex;
        baBuffToHero = new BattleIncreasFunc();
        baBuffToMonster = new BattleIncreasFunc();
        dropSystem = new DropSystem();
        isAward = true;
        spxLose = new SpriteX(can.loadSprCach("/sprite/" + can.getName(0x01000022) + ".sprite"),
                can.loadImageCach("/pngL/" + can.getName(0x0200006B) + ".png"));
        vecTempBattleHero = new Vector(4, 1);

    }

    private void initBattleData() {
        // Finds both sheet tables, then copies hero and monster slot coordinates, escape rate,
        // effect positions and the gas gain from row 0 (and rows 1 and 2 for the two- and one-role
        // layouts).
        g_battleDataSheetIndex = can.findData(Integer.toHexString(0x26000000));
        g_mapEnemySheetDataIndex = can.findData(Integer.toHexString(0x17000000));
        HERO_X_ARRAY = new int[2 * 3];

        HERO_X_ARRAY[0] = getBattleSheetIntData(0);
        HERO_X_ARRAY[1] = getBattleSheetIntData(2);
        HERO_X_ARRAY[2] = getBattleSheetIntData(4);
        HERO_X_ARRAY[3] = getBattleSheetIntData(4, 1);
        HERO_X_ARRAY[4] = getBattleSheetIntData(0, 1);
        HERO_X_ARRAY[5] = getBattleSheetIntData(2, 2);

        HERO_Y_ARRAY = new int[2 * 3];
        HERO_Y_ARRAY[0] = getBattleSheetIntData(1);
        HERO_Y_ARRAY[1] = getBattleSheetIntData(3);
        HERO_Y_ARRAY[2] = getBattleSheetIntData(5);
        HERO_Y_ARRAY[3] = getBattleSheetIntData(5, 1);
        HERO_Y_ARRAY[4] = getBattleSheetIntData(1, 1);
        HERO_Y_ARRAY[5] = getBattleSheetIntData(3, 2);
        MONSTER_X_ARRAY = new int[2 * 3];
        MONSTER_X_ARRAY[0] = getBattleSheetIntData(10);
        MONSTER_X_ARRAY[1] = getBattleSheetIntData(8);
        MONSTER_X_ARRAY[2] = getBattleSheetIntData(6);
        MONSTER_X_ARRAY[3] = getBattleSheetIntData(6, 1);
        MONSTER_X_ARRAY[4] = getBattleSheetIntData(10, 1);
        MONSTER_X_ARRAY[5] = getBattleSheetIntData(8, 2);

        MONSTER_Y_ARRAY = new int[2 * 3];
        MONSTER_Y_ARRAY[0] = getBattleSheetIntData(11);
        MONSTER_Y_ARRAY[1] = getBattleSheetIntData(9);
        MONSTER_Y_ARRAY[2] = getBattleSheetIntData(7);
        MONSTER_Y_ARRAY[3] = getBattleSheetIntData(7, 1);
        MONSTER_Y_ARRAY[4] = getBattleSheetIntData(11, 1);
        MONSTER_Y_ARRAY[5] = getBattleSheetIntData(9, 2);

        s_escape_success_rate = getBattleSheetIntData(0x10);
        FIGHT_MID_LOCATION_X = getBattleSheetIntData(0x11);
        FIGHT_MID_LOCATION_Y = getBattleSheetIntData(0x12);
        FIGHT_SPX_LOCATION_X = getBattleSheetIntData(0x13);
        FIGHT_SPX_LOCATION_Y = getBattleSheetIntData(0x14);
        ADD_GAS_VALUE_BE_ATTACKED = getBattleSheetIntData(0x17);
        FORMULAR_SPX_X = getBattleSheetIntData(0x15);
        FORMULAR_SPX_Y = getBattleSheetIntData(0x16);
    }

    public void start() {
        // Unlocks keys and enters the ready state, which lets Control start running.
        isKeyLockAll = false;
        currentMainState = 0;
    }

    private void scriptControl() {
        // Only the first trigger that fires is run each frame. When its script has ended, the
        // trigger is removed and keys are unlocked; otherwise it runs again next frame.
        for (int i = 0; i < scriptTriggerVector.size(); i++) {
            BattleSriptTrigger tempTrigger = (BattleSriptTrigger) (scriptTriggerVector.elementAt(i));
            if (tempTrigger.isTrigger()) {

                isScriptOn = true;
                RunCommand(tempTrigger.script);
                if (tempTrigger.isScriptOver()) {
                    scriptTriggerVector.removeElementAt(i);
                    isScriptOn = false;
                    print("isKeyLockAll=true");
                    isKeyLockAll = false;

                }
                break;
            }
        }
    }

    private void mainStateControl() {
        // States 9 (a hero choosing in the UI) and 14 (final game over) have no case here, so only
        // battleUI and other calls move the fight out of them.
        switch (currentMainState) {
            case 0:
                caseReady();
                break;
            case 1:
                // Monsters that died are dropped from the queue before the next turn is picked.
                removeDeMonFromChoVec();
                caseGame();
                break;
            case 2:
                caseBattle();
                break;
            case 3:
                caseFinish();
                break;
            case 4:
                caseGameOverRun();
                break;
            case 8:
                caseRoundFinish();
                break;
            case 10:
            case 11:
                caseEscape();
                break;
            case 12:
                caseInitAwardNew();
                break;
            case 13:
                caseAwardRun();
                break;
            case 15:
                caseActiveBuff();
                break;
            case 16:
                caseRevive();
                break;
            default:
                break;
        }
    }

    private void caseRevive() {
        // Waits on the purchase result: -1 keeps waiting, 1 leads to game over, and 2 revives the
        // party at once and goes back to ready.
        switch (can.smsBuy.buyState) {
            case -1:
                break;

            case 1:
                setMainState(4);
                battleUI.closeMonsterInfoShow();
                reviveAllHero();
                isPaintUI = false;
                print("MAIN_STATE_GAME_OVER");
                break;
            case 2:
                reviveAllHeroForSellPoint();
                setMainState(0);
                battleUI.closeMonsterInfoShow();
                print("MAIN_STATE_READY");
                break;
        }
    }

    private void caseGameOverRun() {
        System.out.println("caseGameOverRun" + gameOverClock);
        // When can.candead is set the fight goes straight to the final state 14. Otherwise the
        // animation state counts gameOverClock from -1 past 70, about 72 frames, while raising the
        // first caption clock.
        if (can.candead) {
            currentMainState = 14;
        } else {
            if (gameOverClock == -1) {
                changeColorForBuffImg();
            }
            if (gameOverClock > s_gameOverTiem) {
                currentMainState = 14;
                gameOverClock = -1;
            } else {
                gameOverClock++;
                gameFontClock1++;
            }
        }

    }

    private void caseInitAwardNew() {
        isPaintUI = false;
        // With awards off, the fight goes straight to the finished state.
        if (!isAward) {
            setMainState(3);
        } else {
            // Drops are rolled with the current actor's luck, taken from getAttacker, so the
            // current actor must be a hero here.
            dropSystem.calAllDropResultArray(monsterArray, monsterArraySize, ((HumanHero) getAttacker().getHuman()).getLuck());
            print("callAllDropResultArray");
            int packNum = addItemToPack(dropSystem.getItemArray(), dropSystem.getItemNumArray());
            can.addMoney(dropSystem.getMoney());
            // 双倍经验
            int[] expArray = dropSystem.getExpArray();
            // Double experience doubles each entry of the exp array in place before it is shown.
            if (can.DoubleExe) {
                for (int i = 0; i < expArray.length; i++) {
                    expArray[i] = expArray[i] * 2;
                }
            }
            awardUI.startAward(expArray, dropSystem.getItemArray(), dropSystem.getItemNumArray(), dropSystem.getMoney(), packNum);
            print("award");
            setMainState(13);
            setMonterArrayNoVisible();
        }
    }

    Item getDropSingleItemForSteal(BattleMonster battleMonster) {
        Item item = null;
        // Rolls drops for one monster with a rate of 1000000 and returns one random dropped item,
        // or null if nothing dropped.
        dropSystem.callItemDropResultArray(battleMonster, 1000000);
        if (dropSystem.getItemArray() != null) {
            int id = getRandom(dropSystem.getItemArray().length);
            if (id < dropSystem.getItemArray().length && id >= 0) {
                item = dropSystem.getItemArray()[id];
            }
        }
        return item;
    }

    private void reviveAllHero() {
        for (int i = 0; i < heroArray.length; i++) {
            heroArray[i].getReadyForNextBattle();
        }
    }

    private void reviveAllHeroForSellPoint() {
        for (int i = 0; i < heroArray.length; i++) {
            heroArray[i].getReadyForNextBattleForSellPoint();
        }
    }

    private int addItemToPack(Item[] itemArray, int[] itemNumArray) {
        // Returns Integer.MAX_VALUE when there is nothing to add or every unit was added.
        // Otherwise it returns the index of the first item for which can.pack.addItem returned
        // false. Items are added one unit at a time, so {2, 1} puts in three units.
        int result;
        if (itemArray == null || itemNumArray == null) {
            result = Integer.MAX_VALUE;
        } else {
            result = Integer.MAX_VALUE;
            for (int i = 0; i < itemArray.length; i++) {
                for (int m = 0; m < itemNumArray[i]; m++) {
                    boolean isFull = can.pack.addItem(itemArray[i].getIndex(), 1);
                    if (!isFull && result == Integer.MAX_VALUE) {
                        result = i;
                    }
                }
            }

        }
        return result;
    }

    private void caseAwardRun() {
        if (awardUI.isFinish()) {
            currentMainState = 3;
        }
    }

    private void caseEscape() {
        // Escape success (10) ends the fight and restores the heroes. Failure (11) shows a note
        // and waits for a touch before returning to ready.
        if (currentMainState == 10) {
            currentMainState = 3;
            reviveAllHero();
        } else {
            BattleUI.startPaintNote("逃跑失败！", false);
            if (isKeyStateSure()) {
                currentMainState = 0;
                BattleUI.finishPaintNote();
            }
        }
    }

    static boolean isKeyStateSure() {
        // Treats any touch as confirmation.
        return can.s_touchPressed;
    }

    private void caseRoundFinish() {
        // On the first frame, dead monsters may start reviving. On the fourth frame (clock 3) the
        // outcome is checked and the clock is reset.
        if (clockForCaseGame == 0) {
            isMonsterRevive();
        }
        if (clockForCaseGame == 3) {
            checkMainStateInBattle(false);
            clockForCaseGame = 0;
        } else {
            clockForCaseGame++;
        }
    }

    private void caseActiveBuff() {
        // Ticks buffs for the role at the head of the queue. A hero first gets any HP gain, then
        // any MP gain, each shown for four frames, and then the damage step. A monster goes
        // straight to the damage step.
        int[] tempArray = (int[]) (chooseRoleInfoVector.elementAt(0));
        switch (acitveBuffState) {
            case ACTIVEE_BUFF_STATE_READY:
                print("activeBuffStart");
                if (tempArray[0] == 1) {
                    acitveBuffState = ACTIVEE_BUFF_STATE_DAMAGE;
                } else if (tempArray[0] == 0) {
                    if (heroArray[tempArray[1]].isHaveBuffAddHP()) {
                        acitveBuffState = ACTIVEE_BUFF_STATE_ADDHP;
                    } else if (heroArray[tempArray[1]].isHaveBuffAddMP()) {
                        acitveBuffState = ACTIVEE_BUFF_STATE_ADDMP;
                    } else {
                        acitveBuffState = ACTIVEE_BUFF_STATE_DAMAGE;
                    }
                }
                break;
            case ACTIVEE_BUFF_STATE_ADDHP:
                if (clockForCaseGame == 0) {
                    heroArray[tempArray[1]].buffAddHP();
                }
                if (clockForCaseGame == 3) {
                    clockForCaseGame = 0;
                    if (heroArray[tempArray[1]].isHaveBuffAddMP()) {
                        acitveBuffState = ACTIVEE_BUFF_STATE_ADDMP;
                    } else {
                        acitveBuffState = ACTIVEE_BUFF_STATE_DAMAGE;
                    }
                } else {
                    clockForCaseGame++;
                }
                break;
            case ACTIVEE_BUFF_STATE_ADDMP:
                if (clockForCaseGame == 0) {
                    heroArray[tempArray[1]].buffAddMP();
                }
                if (clockForCaseGame == 3) {
                    clockForCaseGame = 0;
                    acitveBuffState = ACTIVEE_BUFF_STATE_DAMAGE;
                } else {
                    clockForCaseGame++;
                }

                break;
            case ACTIVEE_BUFF_STATE_DAMAGE:
                // On the damage step the role's next round starts, its buffs act, and death is
                // checked. Four frames later a dead role is removed from the queue; a live one is
                // marked as ticked so caseGame runs its action.
                if (clockForCaseGame == 0) {
                    ABattleHumanBasic abHuman;
                    if (tempArray[0] == 1) {
                        abHuman = monsterArray[tempArray[1]];
                    } else {
                        abHuman = heroArray[tempArray[1]];
                    }
                    abHuman.nextRoundStart();
                    abHuman.buffActive();
                    abHuman.checkIsDead();

                }
                if (clockForCaseGame == 3) {
                    ABattleHumanBasic abHuman;
                    if (tempArray[0] == 1) {
                        abHuman = monsterArray[tempArray[1]];
                    } else {
                        abHuman = heroArray[tempArray[1]];
                    }
                    if (abHuman.isDead()) {
                        abHuman.human.freeSp();
                        chooseRoleInfoVector.removeElementAt(0);
                    } else {
                        isActivBuff = true;
                    }
                    checkMainStateInBattle(false);
                    clockForCaseGame = 0;
                } else {
                    clockForCaseGame++;
                }
                break;
        }
    }

    private void removeDeMonFromChoVec() {
        // i-- re-checks the entry that moved into the removed slot.
        if (!chooseRoleInfoVector.isEmpty()) {
            for (int i = 0; i < chooseRoleInfoVector.size(); i++) {
                int[] tempArray = (int[]) (chooseRoleInfoVector.elementAt(i));
                if (tempArray[0] == 1 && monsterArray[tempArray[1]].getHuman().getDead()) {
                    chooseRoleInfoVector.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    private void caseGame() {
        // With a queue, a finished round goes to state 8 first. Otherwise an un-ticked head goes
        // to the buff step (15), and a ticked head takes its action. An empty queue is refilled
        // with every living role that can move.
        print("caseGame:isActiveBuff=" + isActivBuff);
        if (!chooseRoleInfoVector.isEmpty()) {
            if (battleRoundAddOne()) {
                clockForCaseGame = 0;
                currentMainState = 8;
            } else if (!isActivBuff) {
                print("caseGame:StartActiveBuff");
                clockForCaseGame = 0;
                acitveBuffState = ACTIVEE_BUFF_STATE_READY;
                currentMainState = 15;
            } else {
                clockForCaseGame = 0;
                runLogicInCaseGame();
                isActivBuff = false;
            }
        } else {
            runRoleProgress();
        }
    }

    private void runLogicInCaseGame() {
        // A monster that is not frozen attacks the living heroes by AI and the fight enters state
        // 2. A frozen role loses its turn and returns to ready. A hero that can act opens the
        // command UI (state 9).
        battleUI.setDrawGameIn(true);
        int[] tempArray = (int[]) chooseRoleInfoVector.elementAt(0);
        int i;
        if (tempArray[0] == 1) {
            if (!monsterArray[tempArray[1]].isFreeze()) {
                currentMainState = 2;
                enemyInfoArray[0] = 0;
                enemyInfoArray[1] = 0;

                ABattleHumanBasic[] tempMonsterArray = new ABattleHumanBasic[monsterArraySize];
                for (i = 0; i < monsterArraySize; i++) {
                    tempMonsterArray[i] = monsterArray[i];
                }
                monsterArray[tempArray[1]].startAIAttack(getHumanHeroAliveArray(), tempMonsterArray);
                battleUI.startChooseMonster(monsterArray[tempArray[1]]);
                print("caseGame:monster start to attack");
                print("MAIN_STATE_BATTLE");
            } else {
                currentMainState = 0;
                monsterArray[tempArray[1]].getHuman().freeSp();
            }
        } else if (heroArray[tempArray[1]].isFreeze()) {
            currentMainState = 0;
            heroArray[tempArray[1]].getHuman().freeSp();
        } else {
            startStateUI(tempArray[1]);
            print("caseGame:hero start to attack");
            print("MAIN_STATE_UI");
        }

        // The queue head array itself is shared, so attackerInfoArray stays the same object as the
        // head of chooseRoleInfoVector.
        attackerInfoArray = tempArray;
    }

    private boolean isClockForCaseGame() {
        // Returns true only when the clock is 0; any other value is counted up by one.
        boolean isZero;
        if (clockForCaseGame != 0) {
            clockForCaseGame++;
            isZero = false;
        } else {
            isZero = true;
        }
        return isZero;
    }

    private void runRoleProgress() {
        int i;
        // Heroes are queued before monsters, each in array order, so within a round heroes act
        // first.
        for (i = 0; i < heroArray.length; i++) {
            if (!heroArray[i].human.getDead() && heroArray[i].human.getCanMove()) {
                int[] temp = new int[2];
                temp[0] = 0;
                temp[1] = i;
                chooseRoleInfoVector.addElement(temp);

            }
        }
        for (i = 0; i < monsterArraySize; i++) {
            BattleMonster tempMonster = monsterArray[i];
            if (!tempMonster.human.getDead() && tempMonster.human.getCanMove()) {
                int[] temp = new int[2];
                temp[0] = 1;
                temp[1] = i;
                chooseRoleInfoVector.addElement(temp);
            }
        }
    }

    void deleteNoneSpeedFromChooseRoleInfoVector() {
        for (int i = 0; i < chooseRoleInfoVector.size(); i++) {
            int[] tempArray = (int[]) (chooseRoleInfoVector.elementAt(i));
            ABattleHumanBasic tempBattleHumen = getAbattleHumanInChooseRoleInfoVector(tempArray);
            if (tempBattleHumen != null && tempBattleHumen.human.getNowSpeed() == 0) {
                chooseRoleInfoVector.removeElementAt(i);
            }
        }

    }

    private ABattleHumanBasic getAbattleHumanInChooseRoleInfoVector(int[] tempArray) {
        // Returns null when the side is not 0 or 1 or the index is out of range.
        ABattleHumanBasic result = null;
        if (tempArray[0] == 0) {
            if (tempArray[1] < heroArray.length) {
                result = heroArray[tempArray[1]];
            }
        } else if (tempArray[0] == 1) {
            if (tempArray[1] < monsterArraySize) {
                result = monsterArray[tempArray[1]];
            }
        }
        return result;
    }

    BattleHero getChooseHero() {
        // Null when the queue is empty or the head is a monster.
        BattleHero result = null;
        if (!chooseRoleInfoVector.isEmpty()) {
            int[] tempArray = (int[]) (chooseRoleInfoVector.elementAt(0));
            if (tempArray[0] == 0) {
                result = heroArray[tempArray[1]];
            }
        }
        return result;
    }

    private void startStateUI(int heroId) {
        // State 9 has no case in mainStateControl; the UI brings the fight back out of it.
        currentMainState = 9;
        battleUI.start();
        battleUI.startChooseHeroId(heroId);
        heroArray[heroId].setStandState();
    }

    private boolean isMonsterRevive() {
        // Asks every monster, not stopping at the first one; true if any of them began reviving.
        boolean result = false;
        for (int i = 0; i < monsterArraySize; i++) {
            if (monsterArray[i].checkAndStartReviveInBattle()) {
                result = true;
            }
        }
        return result;
    }

    BattleMonster[] getMonsterAliveArray() {
        Vector tempVector = new Vector(3, 2);
        int i;
        for (i = 0; i < monsterArraySize; i++) {
            if (!monsterArray[i].getHuman().getDead()) {
                tempVector.addElement(monsterArray[i]);
            }
        }
        BattleMonster[] resultArray = new BattleMonster[tempVector.size()];
        for (i = 0; i < tempVector.size(); i++) {
            resultArray[i] = (BattleMonster) tempVector.elementAt(i);
        }
        return resultArray;
    }

    BattleHero[] getHumanHeroAliveArray() {
        Vector tempVector = new Vector(3, 2);
        int i;
        for (i = 0; i < heroArray.length; i++) {
            if (!heroArray[i].getHuman().getDead()) {
                tempVector.addElement(heroArray[i]);
            }
        }
        heroAliveArray = null;
        // This also replaces heroAliveArray, so the field always holds the most recent result.
        heroAliveArray = new BattleHero[tempVector.size()];
        for (i = 0; i < tempVector.size(); i++) {
            heroAliveArray[i] = (BattleHero) tempVector.elementAt(i);
        }
        return heroAliveArray;
    }

    BattleHero[] getHeroDeadArray() {
        Vector tempVector = new Vector(3, 2);
        int i;
        for (i = 0; i < heroArray.length; i++) {
            if (heroArray[i].getHuman().getDead()) {
                tempVector.addElement(heroArray[i]);
            }
        }
        BattleHero[] resultArray = new BattleHero[tempVector.size()];
        for (i = 0; i < tempVector.size(); i++) {
            resultArray[i] = (BattleHero) tempVector.elementAt(i);
        }
        print("heroDeadArray.length=" + resultArray.length);
        return resultArray;
    }

    BattleMonster[] getMonsterDeadArray() {
        Vector tempVector = new Vector(3, 2);
        int i;
        for (i = 0; i < monsterArraySize; i++) {
            if (monsterArray[i].getHuman().getDead()) {
                tempVector.addElement(monsterArray[i]);
            }
        }
        BattleMonster[] resultArray = new BattleMonster[tempVector.size()];
        for (i = 0; i < tempVector.size(); i++) {
            resultArray[i] = (BattleMonster) tempVector.elementAt(i);
        }
        return resultArray;
    }

    private void caseFinish() {
    }

    private void caseBattle() {
        // Waits each frame until the current actor's attack ends. Then it frees the actor's
        // sprite, restores the background and progress bar, and picks the next state, going back
        // to ready if the fight continues.
        print("battle");
        isPaintProgress = false;
        battleUI.finishDrawChooseArrow();
        ABattleHumanBasic[] tempBattleHumanArray;
        if (attackerInfoArray[0] == 0) {
            tempBattleHumanArray = this.heroArray;
        } else {
            tempBattleHumanArray = this.monsterArray;
        }
        if (tempBattleHumanArray[attackerInfoArray[1]].isBattleAttackOver()) {
            freeSpInChooseRole();
            turnOnBackGround();
            checkMainStateInBattle(true);
            isPaintProgress = true;
        }
    }

    private void checkMainStateInBattle(boolean isToReady) {
        // A wiped party means game over (4); otherwise no living monsters means the award step
        // (12). In both cases the heroes are restored for the next fight. If the fight goes on it
        // returns to ready (0) or to the turn pick (1).
        if (getHumanHeroAliveArray().length == 0) {
            setMainState(4);
            battleUI.closeMonsterInfoShow();
            reviveAllHero();
            isPaintUI = false;
            print("MAIN_STATE_GAME_OVER");
        } else {
            if (getMonsterAliveArray().length == 0) {
                setMainState(12);
                battleUI.closeMonsterInfoShow();
                reviveAllHero();
                print("MAIN_STATE_AWARD");
                isPaintUI = false;
            } else {
                if (isToReady) {
                    setMainState(0);
                    battleUI.closeMonsterInfoShow();
                    print("MAIN_STATE_READY");
                } else {
                    setMainState(1);
                }
            }
        }
    }

    private void changeColorForBuffImg() {
    }

    private void caseReady() {
        // While a battle script is set, it runs here every frame. Once it ends, the next ready
        // frame drops the finished actor from the queue, ticks every role's buffs, and enters the
        // turn pick.
        if (battlScript != null) {
            RunCommand(battlScript);
        } else {
            currentMainState = 1;
            battleUI.finishChooseHeroId();
            battleUI.setDrawGameIn(false);
            battleUI.finishChooseMonster();
            turnOffAlphaImg();
            if (!chooseRoleInfoVector.isEmpty()) {
                chooseRoleInfoVector.removeElementAt(0);
            }
            buffControl();
            print("MAIN_STATE_GAME");
        }

    }

    private void buffControl() {
        int i;
        for (i = 0; i < heroArray.length; i++) {
            heroArray[i].buffControl();
        }
        for (i = 0; i < monsterArraySize; i++) {
            monsterArray[i].buffControl();
        }
    }

    private void paintBackGound(Graphics g) {
        // Drawn at -4, -4, so a 2-pixel shake in either direction does not expose the black fill.
        if (isPaintBackGround && imgForBackGround != null) {
            g.drawImage(imgForBackGround, -4, -4, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawRole(Graphics g) {
        // Sorts first so roles with a higher draw id are drawn earlier.
        calAllRoleIndex();
        for (int i = 0; i < allADawVector.size(); i++) {
            ADrawIndex iRole = (ADrawIndex) (allADawVector.elementAt(i));
            iRole.draw(g);
        }
    }

    private void initHeroArray() {
        // At most three heroes take part, however many roles the party holds.
        int arrayLength = can.role_max;
        if (arrayLength > 3) {
            arrayLength = 3;
        }
        heroArray = new BattleHero[arrayLength];
        for (int i = 0; i < heroArray.length; i++) {
            HumanHero tempHuman = can.role[can.row[i]];
            heroArray[i] = new BattleHero(tempHuman, this);
            heroArray[i].setBattleHeroArrayId(i);
            allADawVector.addElement(heroArray[i]);
        }
        createHeroAliveArray();
        calHeroBattleLoaction();
    }

    private void createHeroAliveArray() {
        heroAliveArray = null;
        heroAliveArray = new BattleHero[heroArray.length];
        for (int i = 0; i < heroArray.length; i++) {
            heroAliveArray[i] = heroArray[i];
        }
    }

    void addAllRoleVector(ADrawIndex sprite) {
        allADawVector.addElement(sprite);
    }

    void freeSpInChooseRole() {
        if (attackerInfoArray[0] == 0) {
            heroArray[attackerInfoArray[1]].human.freeSp();
            heroArray[attackerInfoArray[1]].setSkillFontNoVisible();
        } else {
            monsterArray[attackerInfoArray[1]].human.freeSp();
        }
    }

    private void controlRole() {
        int i;
        for (i = 0; i < heroArray.length; i++) {
            heroArray[i].control();
        }
        for (i = 0; i < monsterArraySize; i++) {
            monsterArray[i].control();
        }
    }

    private void calAllRoleIndex() {
        // Bubble sort that moves higher draw ids toward the front. It does size - 1 passes of
        // adjacent compares, with swaps done by swapInAllRoleVector.
        for (int i = 0; i < allADawVector.size() - 1; i++) {
            for (int m = 0; m < allADawVector.size() - 1; m++) {
                ADrawIndex tempIRoleM = (ADrawIndex) (allADawVector.elementAt(m));
                ADrawIndex tempIRoleI = (ADrawIndex) (allADawVector.elementAt(m + 1));
                if (tempIRoleI.getDrawId() > tempIRoleM.getDrawId()) {
                    swapInAllRoleVector(m, m + 1, allADawVector);
                }
            }
        }
    }

    private void swapInAllRoleVector(int indexA, int indexB, Vector vecDes) {
        // Swaps two adjacent elements using only insert and remove. With [A, B] at indexA and
        // indexB: inserting B at indexA gives [B, A, B], removing indexA + 1 gives [B, B],
        // inserting A at indexB gives [B, A, B], and removing indexB + 1 gives [B, A].
        Object tempObject = vecDes.elementAt(indexA);
        vecDes.insertElementAt(vecDes.elementAt(indexB), indexA);
        vecDes.removeElementAt(indexA + 1);
        vecDes.insertElementAt(tempObject, indexB);
        vecDes.removeElementAt(indexB + 1);
    }

    private void calHeroBattleLoaction() {
        // One hero uses the centre slot 5 at location 1. Two heroes use slots 3 and 4 at locations
        // 0 and 2. Three heroes use slots 0 to 2 at locations 0 to 2.
        if (heroArray.length == 1) {
            heroArray[0].setBattleLocationType(1);
            heroArray[0].setBornXY(HERO_X_ARRAY[5], HERO_Y_ARRAY[5]);
        } else if (heroArray.length == 2) {
            heroArray[0].setBattleLocationType(0);
            heroArray[0].setBornXY(HERO_X_ARRAY[3], HERO_Y_ARRAY[3]);
            heroArray[1].setBattleLocationType(2);
            heroArray[1].setBornXY(HERO_X_ARRAY[4], HERO_Y_ARRAY[4]);
        } else if (heroArray.length == 3) {
            heroArray[0].setBattleLocationType(0);
            heroArray[0].setBornXY(HERO_X_ARRAY[0], HERO_Y_ARRAY[0]);
            heroArray[1].setBattleLocationType(1);
            heroArray[1].setBornXY(HERO_X_ARRAY[1], HERO_Y_ARRAY[1]);
            heroArray[2].setBattleLocationType(2);
            heroArray[2].setBornXY(HERO_X_ARRAY[2], HERO_Y_ARRAY[2]);
        }
    }

    private void calMonsterLocation() {
        // Mirrors calHeroBattleLoaction using the monster slot arrays and monsterArraySize.
        if (monsterArraySize == 1) {
            monsterArray[0].setBattleLocationType(1);
            monsterArray[0].setBornXY(MONSTER_X_ARRAY[5], MONSTER_Y_ARRAY[5]);
        } else if (monsterArraySize == 2) {
            monsterArray[0].setBattleLocationType(0);
            monsterArray[0].setBornXY(MONSTER_X_ARRAY[3], MONSTER_Y_ARRAY[3]);
            monsterArray[1].setBattleLocationType(2);
            monsterArray[1].setBornXY(MONSTER_X_ARRAY[4], MONSTER_Y_ARRAY[4]);
        } else if (monsterArraySize == 3) {
            monsterArray[0].setBattleLocationType(0);
            monsterArray[0].setBornXY(MONSTER_X_ARRAY[0], MONSTER_Y_ARRAY[0]);
            monsterArray[1].setBattleLocationType(1);
            monsterArray[1].setBornXY(MONSTER_X_ARRAY[1], MONSTER_Y_ARRAY[1]);
            monsterArray[2].setBattleLocationType(2);
            monsterArray[2].setBornXY(MONSTER_X_ARRAY[2], MONSTER_Y_ARRAY[2]);
        }
    }

    ABattleHumanBasic getMonsterFromLocId(int locationType) {
        BattleMonster monster;

        for (int i = 0; i < monsterArraySize; i++) {
            if (monsterArray[i].getBattleLocationType() == locationType) {
                monster = monsterArray[i];
                return monster;
            }
        }
        monster = null;
        return monster;
    }

    ABattleHumanBasic getHeroFromLocId(int locationType) {
        BattleHero hero;

        for (int i = 0; i < heroArray.length; i++) {
            if (heroArray[i].getBattleLocationType() == locationType) {
                hero = heroArray[i];
                return hero;
            }
        }
        hero = null;
        return hero;
    }

    BattleMonster[] getMonsterArray() {
        return monsterArray;
    }

    int getMonsterArraySize() {
        return monsterArraySize;
    }

    BattleHero getHeroFromSheetId(int SheetId) {
        BattleHero hero;
        for (int i = 0; i < heroArray.length; i++) {
            if (heroArray[i].getHuman().getId() == SheetId) {
                hero = heroArray[i];
                return hero;
            }
        }
        hero = null;
        return hero;
    }

    void setMainState(int mainState) {
        currentMainState = mainState;
    }

    private boolean battleRoundAddOne() {
        // A round ends only when every monster and every hero reports it finished. The flags are
        // then cleared and the round count goes up by one.
        int i = 0;
        boolean isAllOver = true;
        for (i = 0; i < monsterArraySize; i++) {
            if (!monsterArray[i].isNewBattleRoundFinish()) {
                isAllOver = false;
            }
        }

        for (i = 0; i < heroArray.length; i++) {
            if (!heroArray[i].isNewBattleRoundFinish()) {
                isAllOver = false;
            }
        }
        if (isAllOver) {
            battleRound++;
            for (i = 0; i < monsterArraySize; i++) {
                monsterArray[i].setNewBattleRoundFinish(false);
            }
            for (i = 0; i < heroArray.length; i++) {
                heroArray[i].setNewBattleRoundFinish(false);
            }
            return isAllOver;
        } else {
            return isAllOver;
        }
    }

    void setBattleRound(int battleRound) {
        this.battleRound = battleRound;
    }

    int getBattleRound() {
        return battleRound;
    }

    static boolean isHappen100(int desNum) {
        // True with a chance of desNum in 100.
        return getRandom(100) < desNum;
    }

    public static int getRandom(int bound) {
        // A bound of 0 gives 0 rather than throwing. Otherwise it returns the absolute value of
        // the remainder, from 0 up to bound - 1.
        return bound == 0 ? 0 : Math.abs(random.nextInt() % bound);
    }

    public static int getRandom(int min, int max) {
        // min is included and max is not; when min equals max the result is min.
        return getRandom(max - min) + min;
    }

    BattleHero[] getHeroArray() {
        return heroArray;
    }

    int getMapEnemySheetIntData(int row, int type) {
        return can.getData(g_mapEnemySheetDataIndex, row, type);
    }

    private String getMapEnemySheetStringData(int type) {
        // The current row id is masked to its low 24 bits before use.
        return can.getString(g_mapEnemySheetDataIndex, currentBattleId & 0xffffff, type);
    }

    private String getMapEnemySheetStringData(int row, int type) {
        return can.getString(g_mapEnemySheetDataIndex, row, type);
    }

    static int getBattleSheetIntData(int type) {
        return can.getData(g_battleDataSheetIndex, 0, type);
    }

    static int getBattleSheetIntData(int type, int line) {
        return can.getData(g_battleDataSheetIndex, line, type);
    }

    static String getBattleSheetStringData(int type) {
        return can.getString(g_battleDataSheetIndex, 0, type);
    }

    BattleIncreasFunc getBaBuffToHero() {
        return baBuffToHero;
    }

    BattleIncreasFunc getBaBuffToMonster() {
        return baBuffToMonster;
    }

    void setEnemyInfoArrayType(int type) {
        enemyInfoArray[0] = type;
    }

    void setEnemyInfoArrayId(int id) {
        enemyInfoArray[1] = id;
    }

    void setMainStateControlRun(boolean isRun) {
        isMainStateControlRun = isRun;
    }

    int getEnemyInfoArrayId() {
        return enemyInfoArray[1];
    }

    int getEnemyInfoArrayType() {
        return enemyInfoArray[0];
    }

    int getAttackerInfoArrayId() {
        return attackerInfoArray[1];
    }

    BattleHero getAttacker() {
        // Works only when the current actor is a hero; it indexes heroArray with the actor index
        // whatever its side.
        return heroArray[attackerInfoArray[1]];
    }

    private void adjustXY(int keyCode) {
        switch (keyCode) {
            case -4:
                addX++;
                break;
            case -3:
                addX--;
                break;
            case -2:
                addY++;
                break;
            case -1:
                addY--;
                break;
            case 49:
                addZ++;
                break;
            case 50:
                addZ--;
                break;
        }
        System.out.println("addxyz=" + addX + "," + addY + "," + addZ);
    }

    static void debug(int value1, int value2, String errorReason) {
        // Prints an error line when the two values differ.
        if (value1 != value2) {
            System.out.println("------------Error--------------" + errorReason);
            System.out.println("Error reason:" + errorReason);
        }
    }

    public static void setEscapeSucessRate(int rate) {
        s_escape_success_rate = rate;
    }

    private void debugOneKeySuccess() {
    }

    public void oneKeySuccess() {
        // Jumps straight to the award step.
        currentMainState = 12;
    }

    private void setMonterArrayNoVisible() {
        for (int i = 0; i < monsterArraySize; i++) {
            monsterArray[i].setVisible(false);
        }

    }

    private void debugPaint(Graphics g) {
    }

    public void setBattlScript(Script battlScript) {
        print("设置战斗类的脚本");
        this.battlScript = battlScript;
    }

    private void RunCommand(Script theScript) {
        // Runs commands one after another in the same frame until the script ends, a message or
        // dialogue box is open, the curtain is locked, or the script locks itself. Each command is
        // followed by line++, so jumps store target - 1.
        while (theScript.line < theScript.Command.length && (can.message == null || can.message.isCanFree())
                && (can.say == null || can.say.isCanFree()) && !can.curtainlock && !theScript.script_lock) {

            if (isJumpScript) {
                isJumpScript = false;
                break;
            }

            // A wait runs one frame at a time: each frame lowers script_time by one and stops.
            if (theScript.script_time > 0) {
                theScript.script_time--;
                break;
            }
            System.out.println("第" + theScript.line + "行:" + Index.cmdChName[theScript.Line_head[theScript.line]]);
            switch (theScript.Line_head[theScript.line]) {
                case 3:
                    theScript.line = theScript.getParameInt(0) - 1;
                    break;
                case 4:
                    // Compares a reference value with parameter 2 and jumps to parameter 3. For
                    // "equal" it jumps when the values differ, so the following lines run only on
                    // a match. The other four operators jump when their test holds.
                    switch (theScript.getParameInt(1)) {
                        case 0:// "等于"
                            if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) != theScript.getParameInt(2)) {
                                theScript.line = theScript.getParameInt(3) - 1;
                            }
                            break;
                        case 1:// "小于"
                            if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) < theScript.getParameInt(2)) {
                                theScript.line = theScript.getParameInt(3) - 1;
                            }
                            break;
                        case 2:// "小于等于"
                            if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) <= theScript.getParameInt(2)) {
                                theScript.line = theScript.getParameInt(3) - 1;
                            }
                            break;
                        case 3:// "大于"
                            if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) > theScript.getParameInt(2)) {
                                theScript.line = theScript.getParameInt(3) - 1;
                            }
                            break;
                        case 4:// "大于等于"
                            if (theScript.getRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0)) >= theScript.getParameInt(2)) {
                                theScript.line = theScript.getParameInt(3) - 1;
                            }
                            break;
                    }
                    break;
                case 6:
                    // Jumps to parameter 2 when switch parameter 0 is on and parameter 1 is 0, or
                    // when it is off and parameter 1 is 1.
                    if (can.Value_switch[theScript.getParameInt(0)]) {

                        if (theScript.getParameInt(1) == 0) {
                            theScript.line = theScript.getParameInt(2) - 1;
                        }
                    } else {
                        if (theScript.getParameInt(1) == 1) {
                            theScript.line = theScript.getParameInt(2) - 1;
                        }
                    }
                    break;
                case 9:
                    theScript.line = theScript.Command.length;// 跳出循环
                    break;
                case 10:
                    theScript.script_time = theScript.getParameInt(0);
                    break;
                case 30:
                    theScript.sk.push(new Integer(theScript.getParameInt(0)));
                    break;
                case 31:
                    theScript.setRef(theScript.getParameType(0) >> 7, theScript.getParameInt(0), 0, ((Integer) theScript.sk.pop()).intValue());
                    break;
                case 32:
                    // Pack, item use and money commands write 1 for success or 0 for failure into
                    // the reference named by their last parameter.
                    if (can.pack.addItem(theScript.getParameInt(0), theScript.getParameInt(1))) {
                        theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 1);
                    } else {
                        theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 0);
                    }
                    break;
                case 38:
                    if (can.pack.useItem(theScript.getParameInt(0), theScript.getParameInt(1))) {
                        theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 1);
                    } else {
                        theScript.setRef(theScript.getParameType(2) >> 7, theScript.getParameInt(2), 0, 0);
                    }
                    break;
                case 39:
                    can.addMoney(theScript.getParameInt(0));
                    break;
                case 40:
                    if (can.money >= theScript.getParameInt(0)) {
                        can.money -= theScript.getParameInt(0);
                        theScript.setRef(theScript.getParameType(1) >> 7, theScript.getParameInt(1), 0, 1);
                    } else {
                        theScript.setRef(theScript.getParameType(1) >> 7, theScript.getParameInt(1), 0, 0);
                    }
                    break;
                case 41:
                    can.role[theScript.getParameInt(0)].upLevel(theScript.getParameInt(1));
                    break;
                case 42:
                    can.addMask(theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2), theScript.getParameInt(3));
                    break;
                case 43:
                    can.delMask();
                    break;
                case 44:
                    can.addFlashScreen(theScript.getParameInt(0), theScript.getParameInt(1), theScript.getParameInt(2));
                    break;
                case 47:
                    can.playotersound = true;
                    can.playSound(theScript.getParameInt(0), theScript.getParameInt(1));
                    break;
                case 48:
                    can.stop();
                    break;
                case 57:
                    int facebmpid = theScript.getParameInt(0);
                    break;
                case 90:// 对话
                    // The name shows in yellow before white text. Raising script_time makes the
                    // script pause one frame after the dialogue is added.
                    can.addSay(theScript.getParameString(0),
                            "%cffff00" + theScript.getParameString(0) + "：%cffffff" + theScript.getParameString(1),
                            theScript.getParameInt(2) != 0, theScript.getParameInt(3));
                    theScript.script_time++;
                    print("say=" + theScript.getParameString(0));
                    break;
                case 94:// 学习技能
                    // Teaches the role a skill and rebuilds its battle skills, using a temporary
                    // BattleHero if the role is not in the party.
                    Human human = can.role[theScript.getParameInt(0)];
                    human.addSkill(theScript.getParameInt(1));
                    BattleHero hero = getBattleHero((HumanHero) human);
                    hero.createBattleSkillVector();
                    break;
                case 105:
                    if (theScript.getParameInt(0) == 0) {
                        addHeroBattleRoundTrigger(theScript.getParameInt(1), theScript.getParameInt(2), theScript.getParameInt(3));
                    } else {
                        addMonsterBattleRoundTrigger(theScript.getParameInt(1), theScript.getParameInt(2), theScript.getParameInt(3));
                    }
                    break;
                case 106:
                    // Stores a pressed state for this frame and stops the script until the next
                    // frame.
                    scriptPressedState = theScript.getParameInt(0);
                    isJumpScript = true;
                    break;
                case 107:
                    // Waits for the UI choice: if none is set, line-- makes the same command run
                    // again next frame, where the value set by battleUI.control during Control is
                    // read.
                    if (BattleUI.stateForScript > -1) {
                        theScript.hosting_Number[theScript.getParameInt(0)] = BattleUI.stateForScript;
                    } else {
                        theScript.line--;
                    }
                    isJumpScript = true;
                    break;
                case 108:
                    isKeyLockAll = theScript.getParameInt(0) == 1;
                    break;
                case 109:
                    boolean visible = theScript.getParameInt(0) == 1;
                    battleUI.setMainMenuVisible(visible);
                    break;
                case 110:
                    BattleUI.startPaintNote(theScript.getParameString(0), theScript.getParameInt(1));
                    BattleUI.isBattleMessageCanFinish = false;
                    break;
                case 111:
                    BattleUI.isBattleMessageCanFinish = true;
                    BattleUI.finishPaintNote();
                    theScript.script_time++;
                    break;
                case 112:
                    battleUI.setIsRoleInfoVisible(theScript.getParameInt(0) == 1);
                    break;
                case 113:
                    // Writes 1 when parameter 0 matches the chosen skill slot in the UI, and 0
                    // otherwise.
                    theScript.hosting_Number[theScript.getParameInt(1)] = theScript.getParameInt(0) == battleUI.getSkillUIChooseIndex() ? 1 : 0;
                    break;
                case 124:
                    setAllHeroGasFull();
                    break;
                case 131:
                    // mark the given ref as set
                    theScript.hosting_Number[theScript.getParameInt(0)] = 1;
                    break;
            }
            theScript.line++;
        }

        // Reaching the end clears battlScript, so caseReady stops running it and lets the turn
        // flow go on.
        if (theScript.line >= theScript.Command.length) {
            battlScript = null;
            isScriptOn = false;
        }
    }

    private void setAllHeroGasFull() {
        for (int i = 0; i < heroArray.length; i++) {
            // Adds 9999 gas to each party hero.
            heroArray[i].addQi(9999);
        }
    }

    private int calScriptKeyState(int keyState) {
        int result = -1;
        // Reads the static keyState rather than the parameter. Confirm keys give 4 and the four
        // directions give 3 to 0, in step with keyControl's reverse mapping; any other code gives
        // -1.
        switch (Battle.keyState) {
            case -6:
            case -5:
            case 53:
                result = 4;
                break;
            case -4:
            case 54:
                result = 3;
                break;
            case -3:
            case 52:
                result = 2;
                break;
            case -2:
            case 56:
                result = 1;
                break;
            case -1:
            case 50:
                result = 0;
                break;

        }
        return result;
    }
}
