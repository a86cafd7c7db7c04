/*
 * Runs a new game on the shipped field data through can's static state, CheckPoint and the script
 * machine. The tests cover stage contents, walking and the camera, OK triggers and speaker
 * portraits, and scene scripts. They also cover stage changes, encounters, ores, the inn and the
 * ending. Script opcodes for jumps, waits, child scripts, the party, items and money come next,
 * then draw order, the touch menu shortcut and the sound level over a pause. setUp rebuilds each
 * static the tests read on stage 0x2D000000, and tearDown resets the rest; run steps a script one
 * command at a time, and script builds one from number arguments.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Vector;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import virtualKey.VirtualKey;
import zentaFen.BasicRole;
import zentaFen.RoleList;

/**
 * A new game on the shipped field data (assets/data: metainfo.dat, the stages, their maps and
 * tables), run through the game's own readers and script machine. Pictures are reported missing
 * (an image needs libGDX's natives) and so are left out; the lines of a script that show text
 * need the font, so the tests step past them.
 */
public class FieldTest {
	/**
	 * ITEM is the first item id; GLOBAL marks a script argument as a global value number rather
	 * than a literal.
	 */
	private static final int ITEM = 0x0A000000, GLOBAL = 0x40000000;
	/**
	 * This is the Files that NoPictures.install replaced, and tearDown puts it back.
	 */
	private Files files;

	@Before
	public void setUp() {
		files = NoPictures.install();
		can.expression = new SpriteX(can.loadSprCach("/sprite/1000031.sprite"), null);
		can.sleepSelect = new SleepSelect();
		can.scriptVec = new Vector<Script>();
		// Value holds 65 global numbers and Value_switch 90 switches; fresh arrays drop whatever
		// earlier tests set.
		can.Value = new int[65];
		can.Value_switch = new boolean[90];
		can.initRole();
		// freeRow leaves the party empty, which the new-game and party tests start from.
		can.freeRow();
		can.money = 0;
		can.isLoading = false;
		can.isLoadingStop = false;
		can.backmain = false;
		can.openall = true;
		can.run_type = 2;
		can.stageIndex = 0x2D000000;
		// The stage index and CheckPoint must agree; cpf parses metainfo.dat, and CheckPoint needs
		// it to read the stage file.
		can.cpf = new CheckPointFormat(can.readFile("/metainfo.dat"));
		can.cp = new CheckPoint(can.readFile("/stgx/2d000000.stgx"), can.cpf);
	}

	@After
	public void tearDown() {
		// The speaker, portrait, font and sound level are statics, so they are reset for the next
		// test.
		can.say = null;
		can.spx = null;
		can.bigFont = null;
		can.soundselect = 0;
		Gdx.files = files;
	}

	/** one command a call, as while loading, with the field moving between calls */
	private static void run(Script s, int from, int to) {
		// isLoading makes each RunCommand run a single command, and cp.Control moves the field
		// between calls.
		s.line = from;
		can.isLoading = true;
		// The loop gives up after 300 calls, and the assertion below then fails if the script has
		// not reached its target line.
		for (int i = 0; i < 300 && s.line < to; i++) {
			can.RunCommand(s, 0);
			can.cp.Control();
		}
		can.isLoading = false;
		// The loop stops at the first line at or past the target, so a jump beyond it also fails
		// here.
		assertEquals(to, s.line);
	}

	/** a script of number arguments: {op, args...}; GLOBAL | n is global value n */
	private static Script script(Script father, int[]... lines) {
		// The layout is little-endian: an int 0 and a short line count, then for each line a short
		// opcode and a byte argument count. Each argument is a flag byte (0x80 for a global)
		// followed by an int, so {7,0,0,5} takes 3 + 3*5 = 18 bytes of the 512.
		ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort((short) lines.length);
		for (int[] l : lines) {
			b.putShort((short) l[0]).put((byte) (l.length - 1));
			for (int i = 1; i < l.length; i++) {
				// & ~GLOBAL strips the marker, so GLOBAL|1 writes flag 0x80 and value 1.
				b.put((byte) ((l[i] & GLOBAL) != 0 ? 0x80 : 0)).putInt(l[i] & ~GLOBAL);
			}
		}
		// father, when given, is the script a finishing child unlocks and hands registers back to.
		return new Script(b.array(), father, null, null);
	}

	@Test
	public void stagesHoldTheHeroThePeopleAndTheirScripts() {
		// These are the object type ids in the order metainfo.dat lists them.
		assertArrayEquals(new int[] { 8, 21, 30, 25, 31, 2, 32 }, can.cpf.getTypeID());
		XObject hero = can.cp.getRole();
		assertEquals(504, hero.getBasicAttribute(XObject.BASIC_X));
		assertEquals(880, hero.getBasicAttribute(XObject.BASIC_Y));
		assertTrue(can.cpf.getFunctionAll(hero.getIndex()));
		assertEquals(26, hero.getSpr().getActionCount());
		// each person's OK runs the stage script its variable 4 names
		int[][] first = { { 101, 90 }, { 102, 57 }, { 103, 91 }, { 104, 90 }, { 105, 92 } };
		for (int[] f : first) {
			XObject o = can.cp.getObj(f[0]);
			assertTrue(o.isCanTriggerOK());
			// Line_head[0] is the opcode of a script's first line: 90 for most of these people,
			// with 57, 91 and 92 for the others.
			assertEquals(f[1], new Script(can.cp.getScript(o.getVariableValue(4)), null, o, null).Line_head[0]);
		}
		// The map is larger than the 480 by 640 area the camera test centres on.
		assertTrue(can.cp.map.max_width * can.cp.map.cell_width > 480);
		assertTrue(can.cp.map.max_height * can.cp.map.cell_height > 640);
	}

	@Test
	public void newGameHoldsAtFullLoadingThenTheHeroJoins() {
		// The first Control starts the stage's scripts, and scriptVec[0] is the new game's.
		can.cp.Control();
		Script s = (Script) can.scriptVec.get(0);
		assertArrayEquals(new int[] { 6, 127, 70, 72, 88, 14, 125, 8, 101, 9, 25, 25, 14, 101, 9 }, s.Line_head);
		// as MainMenu's START leaves it; lines 1 and 2 put the intro text up
		can.isLoadingStop = true;
		can.isLoading = true;
		s.line = 3;
		can.RunCommand(s, 0);
		assertEquals(100, can.loadpercent);
		can.RunCommand(s, 0);
		assertEquals(4, s.line);
		assertEquals(0, can.role_max);
		// the right pad or -7
		can.isLoadingStop = false;
		can.loadFinish();
		for (int i = 0; i < 6; i++) {
			can.RunCommand(s, 0);
		}
		assertEquals(1, can.role_max);
		assertEquals(0, can.row[0]);
		// getFocus holds an object id first, or -1 followed by a point, as the Mei test shows.
		assertEquals(can.role_id, can.cp.getFocus()[0]);
		assertEquals("Green Vale", can.map_name);
		assertEquals(0x04000001, can.music_index);
		assertFalse(can.scriptVec.contains(s));
	}

	@Test
	public void walkingStopsAtWaterAndTheMapEdgeWithTheCameraOnTheHero() {
		XObject hero = can.cp.getRole();
		// The camera follows the focused object, and the last check here relies on that.
		can.cp.setFocus(can.role_id);
		// right of the pond, whose cells end at x 336: the body is 32 wide
		hero.setPosition(408, 264);
		hero.changeMoveTypeHero(can.run_type);
		hero.changeDirHero(XObject.DIR_LEFT);
		for (int i = 0; i < 10; i++) {
			can.cp.Control();
		}
		// Walking left from 408, the water stops him at x 360, short of the pond's cells that end
		// at 336.
		assertEquals(360, hero.getBasicAttribute(XObject.BASIC_X));
		// up the path, which leaves the map at the top
		hero.setPosition(504, 60);
		hero.changeDirHero(XObject.DIR_UP);
		for (int i = 0; i < 10; i++) {
			can.cp.Control();
		}
		// He is held at the map's top edge, y 0.
		assertEquals(0, hero.getBasicAttribute(XObject.BASIC_Y));
		hero.setPosition(504, 480);
		can.cp.Control();
		// The hero is centred in a 480 by 640 view: 240 - 504 = -264 and 320 - 480 = -160.
		assertEquals(240 - 504, can.cp.map.map_x);
		assertEquals(320 - 480, can.cp.map.map_y);
	}

	@Test
	public void okBesideAPersonRunsTheirStageScript() throws Exception {
		XObject hero = can.cp.getRole();
		hero.setPosition(504, 600);
		// At (504, 600) nobody is within reach of OK.
		assertFalse(can.cp.isCanPressedOK());
		// the elder stands at (408, 816)
		hero.setPosition(452, 816);
		// At 44 pixels right of the elder (452 - 408), he is within reach.
		assertTrue(can.cp.isCanPressedOK());
		can.cp.runKeyOkTrigger();
		Script ok = (Script) can.scriptVec.get(0);
		// The OK script's first command starts the talk as a second script and locks the first
		// until the talk ends.
		can.RunCommand(ok, 0);
		assertTrue(ok.script_lock);
		Script talk = (Script) can.scriptVec.get(1);
		assertEquals(90, talk.Line_head[0]);
		assertEquals("Elder", talk.getParameString(0));
		// the elder's portrait shows at the left of the band, as does each speaker's of the
		// stages' scripts and of the battle script on the side its line asks for
		can.bigFont = NoPictures.font();
		for (int i = 0; i < 13; i++) {
			// Each of scripts 0 to 12 of the first stage is checked.
			speakersHavePortraits(can.cp.getScript(i));
		}
		speakersHavePortraits(can.readFile("/csc/14000001.csc"));
		// Script 1 of the second stage is checked as well, read through its own CheckPoint.
		speakersHavePortraits(new CheckPoint(can.readFile("/stgx/2d000001.stgx"), can.cpf).getScript(1));
	}

	/** addSay finds a speaker's row by the name op 90 gives and sets the action of its side */
	private static void speakersHavePortraits(byte[] data) {
		// Each op 90 line runs alone, with say and spx cleared first so a portrait left from an
		// earlier line cannot pass the check.
		Script s = new Script(data, null, null, null);
		for (int l = 0; l < s.Line_head.length; l++) {
			if (s.Line_head[l] == 90) {
				s.line = l;
				String who = s.getParameString(0);
				// For example, parameter 2 = 1 and parameter 3 = 2 give action 2*2 + 1 = 5.
				int action = s.getParameInt(3) * 2 + (s.getParameInt(2) != 0 ? 1 : 0);
				can.say = null;
				can.spx = null;
				can.RunCommand(s, 0);
				assertNotNull(who, can.spx);
				assertEquals(who, action, can.spx.getAction());
			}
		}
	}

	@Test
	public void meisShowMovesHerAndTheCameraThenGivesAndChangesTheWeather() {
		XObject mei = can.cp.getObj(102);
		Script s = new Script(can.cp.getScript(1), null, mei, null);
		run(s, 2, 5);
		assertEquals(696, mei.getBasicAttribute(XObject.BASIC_X));
		assertEquals(768, mei.getBasicAttribute(XObject.BASIC_Y));
		assertArrayEquals(new int[] { -1, 264, 216 }, can.cp.getFocus());
		assertTrue(can.curtainlock);
		assertTrue(can.keylock);
		// The curtain is stepped once by hand before the script goes on.
		new can(null).curtain();
		// line 5 is the word show
		run(s, 6, 13);
		assertEquals(0x04000003, can.music_index);
		assertNotNull(can.em);
		assertNotNull(can.cloud);
		assertEquals(2, can.pack.getAssignItemNum(ITEM));
		assertEquals(100, can.money);
		// a second talk passes the gift by
		run(s, 9, 14);
		assertEquals(2, can.pack.getAssignItemNum(ITEM));
		assertEquals(100, can.money);
	}

	@Test
	public void theGateTakesTheHeroToTheSnowPassWithItsNameMusicAndOre() {
		Script gate = new Script(can.cp.getScript(4), null, can.cp.getObj(105), null);
		gate.line = 1;
		// Op 21's three parameters are the stage, the position and the direction.
		assertEquals(21, gate.Line_head[1]);
		// what command 21 keeps for changeStage
		can.loadmap = true;
		can.stageIndex = gate.getParameInt(0);
		can.pos = gate.getParameInt(1);
		can.dir = gate.getParameInt(2);
		can.isLoading = true;
		// the hero has started: his new-game script is another test's
		can.cp.Control();
		// Clearing scriptVec drops the first stage's scripts before the change.
		can.scriptVec.clear();
		// changeStage loads 0x2D000001. The hero stands at its gate position, object 101 of the
		// old stage is gone, and the new ore row holds one ore.
		new can(null).changeStage();
		XObject hero = can.cp.getRole();
		assertEquals(408, hero.getBasicAttribute(XObject.BASIC_X));
		assertEquals(1056, hero.getBasicAttribute(XObject.BASIC_Y));
		assertNull(can.cp.getObj(101));
		assertNotNull(can.cp.getObj(201));
		assertEquals(1, can.ore_max);
		assertEquals(ITEM + 3, can.ore[0]);
		// the stage's marker closes the loading screen and names the stage
		can.cp.Control();
		// Each RunScript steps the queued scripts; up to 60 rounds let the marker's script finish.
		for (int i = 0; i < 60 && !can.scriptVec.isEmpty(); i++) {
			can.RunScript();
		}
		assertFalse(can.isLoading);
		assertEquals("Snow Pass", can.map_name);
		assertEquals(0x04000002, can.music_index);
	}

	@Test
	public void theWanderingEnemysTouchStartsItsFightOrWithNoEncountersItFalls() {
		// Round 0 runs with encounters; round 1 sets buyudi, so the touched enemy falls instead of
		// starting a fight.
		for (int buy = 0; buy < 2; buy++) {
			// A fresh stage is loaded each round, because a round removes the enemy.
			can.cp = new CheckPoint(can.readFile("/stgx/2d000000.stgx"), can.cpf);
			can.scriptVec.clear();
			can.cp.Control();
			XObject enemy = can.cp.getObj(114), hero = can.cp.getRole();
			// its start makes it an enemy; the hero's new game is another test's
			can.RunCommand((Script) can.scriptVec.get(1), 1);
			assertTrue(enemy.isEneny());
			can.scriptVec.clear();
			// Object collisions are switched on and keys freed so the enemy's touch can fire.
			can.cp.setCanCollideWithObjOn();
			can.keylock = false;
			can.state = 4;
			can.buyudi = can.isBuyudiOpen = buy == 1;
			// it sees the hero and runs into him
			enemy.setPosition(hero.getBasicAttribute(XObject.BASIC_X) + 60, hero.getBasicAttribute(XObject.BASIC_Y));
			// This runs at most 20 frames, stopping once a script is queued or the enemy is dead.
			for (int i = 0; i < 20 && can.scriptVec.isEmpty() && !enemy.getDead(); i++) {
				can.cp.Control();
			}
			if (buy == 1) {
				// With buyudi, nothing is queued and one more frame removes the enemy.
				assertTrue(can.scriptVec.isEmpty());
				can.cp.Control();
				assertFalse(enemy.getExistence());
				continue;
			}
			// its touch runs its stage script: the bandit's fight starts and the enemy is gone
			Script touch = (Script) can.scriptVec.get(0);
			can.RunCommand(touch, 0);
			// The touch script queues a child at scriptVec[1]; running that child removes the
			// enemy and queues the fight script last.
			can.RunCommand((Script) can.scriptVec.get(1), 1);
			assertFalse(enemy.getExistence());
			Script fight = (Script) can.scriptVec.lastElement();
			assertArrayEquals(new int[] { 92, 76, 77, 78, 4, 92, 9, 92, 9 }, fight.Line_head);
			fight.line = 2;
			assertEquals(0x05000001, fight.getParameInt(0));
		}
		can.buyudi = can.isBuyudiOpen = false;
	}

	@Test
	public void theStagesOreRowIsWhatMiningGives() {
		assertEquals(2, can.ore_max);
		assertEquals(3, can.orenum_max);
		// ore holds item ids read from the stage, and Item gives their names.
		assertEquals("Ore", new Item(can.ore[0]).getName());
		assertEquals("Gem", new Item(can.ore[1]).getName());
		// Script 2 of the stage is the mining script, ending with op 9.
		assertArrayEquals(new int[] { 91, 85, 86, 9 }, new Script(can.cp.getScript(2), null, null, null).Line_head);
	}

	@Test
	public void theInnRestoresHpAndMpOnlyWhenSleepIsChosen() {
		// Hero 0 joins the party, so role[0] is the one the inn must restore.
		can.addRoleToRow(0, false);
		HumanHero hero = can.role[0];
		for (int leave = 0; leave < 2; leave++) {
			hero.addHp(-50);
			hero.addMp(-20);
			Script s = new Script(can.cp.getScript(3), null, can.cp.getObj(104), null);
			run(s, 1, 2);
			assertTrue(can.sleepSelect.isActive());
			can.RunCommand(s, 0);
			assertEquals(2, s.line);
			can.sleepSelect.keyPressed(-2);
			can.sleepSelect.keyPressed(leave == 0 ? -1 : -2);
			can.sleepSelect.keyPressed(-5);
			run(s, 2, leave == 0 ? 5 : 7);
			// Only sleep brings HP and MP back to full after the 50 and 20 taken.
			assertEquals(leave == 0, hero.getHp() == hero.getMaxHp() && hero.getMp() == hero.getMaxMp());
		}
	}

	@Test
	public void theHermitEndsTheGame() {
		can.cpf = new CheckPointFormat(can.readFile("/metainfo.dat"));
		can.cp = new CheckPoint(can.readFile("/stgx/2d000001.stgx"), can.cpf);
		// The second stage's object 201 runs its script 1, whose first step sets backmain.
		Script s = new Script(can.cp.getScript(1), null, can.cp.getObj(201), null);
		run(s, 1, 2);
		assertTrue(can.backmain);
	}

	@Test
	public void jumpsAndConditionsPickTheNextLine() {
		Script s = script(null, new int[] { 7, 0, 0, 5 }, new int[] { 4, 0, 3, 4, 4 }, new int[] { 7, 1, 0, 9 },
				new int[] { 9 }, new int[] { 7, GLOBAL | 1, 0, 7 }, new int[] { 4, GLOBAL | 1, 0, 7, 3 },
				new int[] { 8, 3, 1 }, new int[] { 6, 3, 0, 9 }, new int[] { 7, 2, 0, 9 },
				new int[] { 4, 0, 1, 5, 3 }, new int[] { 6, 3, 1, 3 }, new int[] { 3, 13 }, new int[] { 7, 3, 0, 9 },
				new int[] { 9 });
		can.scriptVec.add(s);
		// With isLoading false, this single call runs the script until it ends.
		can.RunCommand(s, 0);
		assertArrayEquals(new int[] { 5, 0, 0, 0 }, Arrays.copyOf(s.hosting_Number, 4));
		assertEquals(7, can.Value[1]);
		assertTrue(can.Value_switch[3]);
		assertTrue(can.scriptVec.isEmpty());
	}

	@Test
	public void waitHoldsTheScriptForItsCount() {
		Script s = script(null, new int[] { 10, 3 }, new int[] { 7, 0, 0, 1 }, new int[] { 9 });
		// Op 10 with count 3 holds the script for three calls, and the fourth call goes on to set
		// register 0.
		for (int i = 0; i < 3; i++) {
			can.RunCommand(s, 0);
		}
		assertEquals(0, s.hosting_Number[0]);
		can.RunCommand(s, 0);
		assertEquals(1, s.hosting_Number[0]);
	}

	@Test
	public void aFinishedChildUnlocksItsParentAndHandsBackThreeRegisters() {
		Script father = script(null, new int[] { 9 });
		father.hosting_Number[1] = 8;
		father.script_lock = true;
		Script child = script(father, new int[] { 7, 0, 0, 5 }, new int[] { 7, 3, 0, 6 }, new int[] { 9 });
		// On reaching op 9, the child unlocks its father and gives it register 0 (5). The father's
		// register 1 keeps its 8, and the child's register 3 (6) is not handed back.
		can.RunCommand(child, 0);
		assertFalse(father.script_lock);
		assertArrayEquals(new int[] { 5, 8, 0, 0 }, Arrays.copyOf(father.hosting_Number, 4));
	}

	@Test
	public void thePartyKeepsOrderAndHoldsFour() {
		// Op 88 adds a hero and op 89 removes one. Heroes 0, 2 and 1 join, 0 leaves, 3 and 4 join,
		// and the last 0 does not join with four already in, leaving row {2,1,3,4}.
		can.RunCommand(script(null, new int[] { 88, 0 }, new int[] { 88, 2 }, new int[] { 88, 1 }, new int[] { 89, 0 },
				new int[] { 88, 3 }, new int[] { 88, 4 }, new int[] { 88, 0 }, new int[] { 9 }), 0);
		assertEquals(4, can.role_max);
		assertArrayEquals(new int[] { 2, 1, 3, 4 }, can.row);
	}

	@Test
	public void itemsStackAndMoneyIsPaidOnlyWhenItCovers() {
		// The last argument of ops 32, 38 and 40 names a register that gets 1 on success and 0 on
		// failure. Adding 2 and 3 of ITEM gives 5, and using 4 leaves 1. Op 39 adds 100 money, so
		// paying 150 fails and register 2 drops from 7 to 0.
		Script s = script(null, new int[] { 32, ITEM, 2, 0 }, new int[] { 32, ITEM, 3, 0 }, new int[] { 38, ITEM, 4, 1 },
				new int[] { 39, 100 }, new int[] { 40, 150, 2 }, new int[] { 9 });
		s.hosting_Number[2] = 7;
		can.RunCommand(s, 0);
		assertEquals(1, s.hosting_Number[0]);
		assertEquals(1, s.hosting_Number[1]);
		assertEquals(1, can.pack.getAssignItemNum(ITEM));
		assertEquals(0, s.hosting_Number[2]);
		assertEquals(100, can.money);
		// Using 2 of the single ITEM fails and leaves it. Paying 60 of 100 succeeds and leaves 40,
		// and adding -500 leaves money at 0, not negative.
		s = script(null, new int[] { 38, ITEM, 2, 1 }, new int[] { 40, 60, 2 }, new int[] { 39, -500 }, new int[] { 9 });
		can.RunCommand(s, 0);
		assertEquals(0, s.hosting_Number[1]);
		assertEquals(1, can.pack.getAssignItemNum(ITEM));
		assertEquals(1, s.hosting_Number[2]);
		assertEquals(0, can.money);
	}

	@Test
	public void aToggleClearsAnyNonzeroRegisterAndTheBagCountGoesToTheRegisterNamed() {
		can.pack.addItem(ITEM, 2);
		Script s = script(null, new int[] { 7, 0, 0, 5 }, new int[] { 7, 0, 7, 0 }, new int[] { 59, ITEM, 3 },
				new int[] { 9 });
		can.RunCommand(s, 0);
		assertArrayEquals(new int[] { 0, 0, 0, 2 }, Arrays.copyOf(s.hosting_Number, 4));
	}

	/** a role of the field's draw list that writes its depth when drawn */
	private static BasicRole role(final int deep, final StringBuilder drawn) {
		// paint records the depth, and getDeepId is 0 for every role here, so they differ only in
		// getDeep.
		return new BasicRole() {
			public void paint(Graphics g) {
				drawn.append(deep);
			}

			protected int getDeepId() {
				return 0;
			}

			protected int getDeep() {
				return deep;
			}
		};
	}

	@Test
	public void theFieldDrawsWhatStandsLowerLater() {
		RoleList list = new RoleList();
		StringBuilder drawn = new StringBuilder();
		for (int deep = 3; deep > 0; deep--) {
			list.add(role(deep, drawn));
		}
		// Added with depths 3, 2, 1, they paint as 1, 2, 3 after reRangeDeep, so the largest depth
		// is drawn last, on top.
		list.reRangeDeep();
		list.paint(null);
		assertEquals("123", drawn.toString());
	}

	@Test
	public void theMenuShortcutOpensTheMenuThatTheSoftKeyClosed() throws Exception {
		// LoadData loads the touch coordinates, including the shortcut area used below.
		TouchIndex.LoadData();
		can c = new can(null);
		// The private pad field is set by reflection, so pointerPressedControl has a virtual key
		// to read.
		Field pad = can.class.getDeclaredField("virtualKeyForGame");
		pad.setAccessible(true);
		pad.set(c, VirtualKey.createVirtualKey());
		can.RunCommand(script(null, new int[] { 125, 0 }, new int[] { 9 }), 0);
		can.keylock = false;
		can.state = 4;
		// as the soft key leaves it when the menu closes (can.keyPressedControl, state 10)
		can.gm = null;
		can.s_touchPressed = true;
		// The press lands 40 pixels right of and below the shortcut's X and Y.
		can.s_touch_x = TouchIndex.SHORTCUT_MENU_X + 40;
		can.s_touch_y = TouchIndex.SHORTCUT_MENU_Y + 40;
		Method touch = can.class.getDeclaredMethod("pointerPressedControl");
		touch.setAccessible(true);
		touch.invoke(c);
		// The touch moves the state from 4 to 10, the menu.
		assertEquals(10, can.state);
		// Touch and state are statics, so they are reset for later tests.
		can.s_touchPressed = false;
		can.state = 4;
	}

	@Test
	public void theSoundLevelComesBackAfterAPauseWithNoMusicPlaying() {
		// a script has stopped the music; the level kept for a pause is still the first one, 0
		can.music = null;
		can.soundselect = 3;
		can.oldSoundselect = 0;
		can.state = 4;
		can c = new can(null);
		// With music null, hideNotify leaves soundselect at 0 for the pause, and showNotify still
		// brings the 3 back.
		c.hideNotify();
		assertEquals(0, can.soundselect);
		c.showNotify();
		assertEquals(3, can.soundselect);
	}
}
