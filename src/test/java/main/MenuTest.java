package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The game menu's rules on the shipped tables (assets/data): a save read back by the readers, the
 * bag, equipment and crafting. Pictures are reported missing (an image needs libGDX's natives).
 */
public class MenuTest {
	private static final int HERB = 0x0A000000, IRON = 0x0A000001, JADE = 0x0A000002, SWORD = 0x0A000005,
			CAP = 0x0A000006, RECIPE = 0x0A000007, STEEL = 0x0A000008, SOUL = 0x0A000009;
	private Files files;

	@Before
	public void setUp() {
		files = NoPictures.install();
		RecordStore.setApplicationName("target/rms-menu");
		can.expression = new SpriteX(can.loadSprCach("/sprite/1000031.sprite"), null);
		can.scriptVec = new Vector<Script>();
		can.Value = new int[65];
		can.Value_switch = new boolean[90];
		can.branchMission.removeAllElements();
		// freeing a hero frees its picture, which the tests never make
		can.role = null;
		can.initRole();
		can.money = 0;
		can.mission = 0;
	}

	@After
	public void tearDown() {
		can.bigFont = null;
		can.s_touchPressed = false;
		can.message = null;
		Gdx.files = files;
	}

	@Test
	public void aSaveReadsBackAsItWasWritten() throws Exception {
		can.cpf = new CheckPointFormat(can.readFile("/metainfo.dat"));
		can.cp = new CheckPoint(can.readFile("/stgx/2d000000.stgx"), can.cpf);
		can.cp.getRole().setPosition(300, 500);
		// saved on the Snow Pass, whose stage file holds no hero: the load brings the saved one
		can.stageIndex = 0x2D000001;
		can.map_name = "Snow Pass";
		can.addRoleToRow(0, false);
		can.role[0].addHp(-20);
		can.pack.addItem(CAP, 1);
		can.role[0].upArm(can.pack.getAssignItem(CAP), true);
		can.pack.addItem(HERB, 3);
		can.pack.addItem(SWORD, 1);
		can.money = 1234;
		can.mission = 1;
		can.branchMission.addElement(Integer.valueOf(0x27000002));
		can.Value[5] = 7;
		can.Value_switch[10] = true;
		int[] hero = can.role[0].getAttribute();
		assertTrue(can.save(1));
		RecordStore.openRecordStore("xjwq2", true).closeRecordStore();
		RecordStore.deleteRecordStore("xjwq2");
		new can(null).saveHave();

		assertEquals("Snow Pass", can.getSaveName(1));
		int[] time = can.getSaveTime(1);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), time[0]);
		assertTrue(time[1] >= 1 && time[1] <= 12);
		assertEquals("Snow Pass".length(), time[5]);
		// an empty place has no time and no name
		assertNull(can.getSaveTime(2));
		assertEquals("", can.getSaveName(2));

		can.role = null;
		can.cp = null;
		can.initRole();
		can.money = 0;
		can.mission = 0;
		can.branchMission.removeAllElements();
		can.Value = new int[65];
		can.Value_switch = new boolean[90];
		can.map_name = null;
		can.stageIndex = 0x2D000000;
		new can(null).load(1);
		assertEquals("Snow Pass", can.map_name);
		assertEquals(0x2D000001, can.stageIndex);
		assertEquals(1, can.role_max);
		assertEquals(0, can.row[0]);
		assertArrayEquals(hero, can.role[0].getAttribute());
		assertEquals(CAP, can.role[0].getArm(1).getIndex());
		assertEquals(3, can.pack.getAssignItemNum(HERB));
		assertEquals(1, can.pack.getAssignItemNum(SWORD));
		assertEquals(1234, can.money);
		assertEquals(1, can.mission);
		assertEquals(Integer.valueOf(0x27000002), can.branchMission.elementAt(0));
		assertEquals(7, can.Value[5]);
		assertTrue(can.Value_switch[10]);
		assertEquals(300, can.cp.getRole().getBasicAttribute(XObject.BASIC_X));
		assertEquals(500, can.cp.getRole().getBasicAttribute(XObject.BASIC_Y));
	}

	@Test
	public void theBagStacksUsesAndRemoves() {
		Package bag = new Package();
		// herbs stack to 99 (column 28): the rest goes to a new place
		assertTrue(bag.addItem(HERB, 97));
		assertTrue(bag.addItem(HERB, 5));
		assertEquals(99, bag.getNum(0));
		assertEquals(3, bag.getNum(1));
		// gear does not stack: each sword takes a place
		bag.addItem(SWORD, 1);
		bag.addItem(SWORD, 1);
		assertEquals(2, bag.getAssignItemNum(SWORD));
		assertEquals(Package.MAX_NUM - 4, bag.getPackNull());
		// more than the bag holds takes nothing; a use empties the smaller stack first
		assertFalse(bag.useItem(HERB, 103));
		assertEquals(102, bag.getAssignItemNum(HERB));
		assertTrue(bag.useItem(HERB, 4));
		assertEquals(98, bag.getNum(0));
		assertNull(bag.getPackIdItem(1));
		assertTrue(bag.useItem(bag.getAssignItem(SWORD)));
		assertEquals(1, bag.getAssignItemNum(SWORD));
		// the goods tab lists drugs (types 9, 10), the equipment tab gear (0-5)
		assertEquals(HERB, ((Item) bag.getItem(Item.TYPE_ALL_DRUGS)[0][0]).getIndex());
		assertEquals(98, ((Integer) bag.getItem(Item.TYPE_ALL_DRUGS)[0][1]).intValue());
		assertEquals(1, bag.getItem(Item.TYPE_ALL_EQUITP).length);
	}

	@Test
	public void aFullBagKeepsThePieceOnByTouchToo() throws Exception {
		can.bigFont = NoPictures.font();
		can.addRoleToRow(0, false);
		can.pack.addItem(CAP, 1);
		can.role[0].upArm(can.pack.getAssignItem(CAP), true);
		while (can.pack.addItem(SWORD, 1)) {
		}
		ArmUI arm = new ArmUI();
		// the cap's place opens its popup, whose rectangle paint keeps (painting needs GL)
		for (int k : new int[] { -2, -4, -5 }) {
			arm.keypressed(k);
		}
		for (String f : new String[] { "gx_x", "gx_y", "gx_w", "gx_h" }) {
			Field gx = ArmUI.class.getDeclaredField(f);
			gx.setAccessible(true);
			gx.setInt(arm, 200);
		}
		// its lower half: the first tap picks "take off", the second takes it off
		for (int i = 0; i < 2; i++) {
			can.s_touchPressed = true;
			can.s_touch_x = 300;
			can.s_touch_y = 350;
			arm.pointerPressed();
		}
		assertEquals(CAP, can.role[0].getArm(1).getIndex());
		assertFalse(can.pack.haveItem(CAP));
	}

	@Test
	public void equippingChangesTheHerosValues() {
		HumanHero hero = can.role[0];
		int att = hero.getAtt(), def = hero.getDef(), crit = hero.getCrit(), hp = hero.getHp();
		can.pack.addItem(SWORD, 1);
		can.pack.addItem(STEEL, 1);
		can.pack.addItem(CAP, 1);
		hero.upArm(can.pack.getAssignItem(SWORD), true);
		assertEquals(att + 8, hero.getAtt());
		assertFalse(can.pack.haveItem(SWORD));
		// a blade in the same place sends the first back to the bag
		hero.upArm(can.pack.getAssignItem(STEEL), true);
		assertEquals(att + 14, hero.getAtt());
		assertEquals(crit + 2, hero.getCrit());
		assertTrue(can.pack.haveItem(SWORD));
		hero.upArm(can.pack.getAssignItem(CAP), true);
		assertEquals(def + 4, hero.getDef());
		// a flat rise of the most HP leaves the HP as it was
		assertEquals(hp + 20, hero.getMaxHp());
		assertEquals(hp, hero.getHp());
		hero.downArm(0, true);
		assertEquals(att, hero.getAtt());
		assertEquals(crit, hero.getCrit());
		assertNull(hero.getArm(0));
		assertTrue(can.pack.haveItem(STEEL));
	}

	/** a crafting table in a mode, as far as its rules need (its constructor needs the font) */
	private static Compound compound(int mode, int slots) throws Exception {
		Compound c = NoPictures.withoutConstructor(Compound.class);
		Compound.state = mode;
		set(null, "edata_index", can.findData(can.getName(0x0B000000)));
		set(c, "random", new Random());
		set(c, "tableItem", new Item[slots]);
		set(c, "tableItemNum", new int[slots]);
		set(c, "tableName", new String[slots]);
		set(c, "tableItemBuffer", new Item[3]);
		set(c, "tableItemBufferNum", new int[3]);
		return c;
	}

	private static void set(Compound c, String name, Object value) throws Exception {
		Field f = Compound.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(c, value);
	}

	/** the formula row of the Blade Recipe: Ore x2, Gem x1, Pill x1 give a Blade */
	private static Compound onTheRecipe(int mode, int main) throws Exception {
		Compound c = compound(mode, 7);
		set(c, "formulaIndex", new Item(RECIPE).getFormula());
		set(c, "imp_index", main);
		c.updateTableItem();
		return c;
	}

	@Test
	public void formulaCraftingKeepsTheRecipe() throws Exception {
		can.pack.addItem(RECIPE, 1);
		can.pack.addItem(IRON, 5);
		can.pack.addItem(JADE, 1);
		can.pack.addItem(HERB, 2);
		Compound c = onTheRecipe(Compound.NORMAL, RECIPE);
		assertEquals(1, c.check());
		set(c, "sucessorfail", c.Success_Rate(can.findData(can.getName(0x0B000000))));
		c.QuintessenceExtract();
		assertEquals(1, can.pack.getAssignItemNum(STEEL));
		assertEquals(3, can.pack.getAssignItemNum(IRON));
		assertEquals(0, can.pack.getAssignItemNum(JADE));
		assertEquals(1, can.pack.getAssignItemNum(HERB));
		assertEquals(1, can.pack.getAssignItemNum(RECIPE));
		assertEquals(0, c.check());
	}

	@Test
	public void extractUsesTheMainMaterialUp() throws Exception {
		can.pack.addItem(SOUL, 1);
		can.pack.addItem(IRON, 4);
		can.pack.addItem(JADE, 2);
		can.pack.addItem(HERB, 2);
		Compound c = onTheRecipe(Compound.EXTRACT, SOUL);
		assertEquals(1, c.check());
		set(c, "sucessorfail", c.Success_Rate(can.findData(can.getName(0x0B000000))));
		c.QuintessenceExtract();
		assertEquals(1, can.pack.getAssignItemNum(STEEL));
		assertEquals(0, can.pack.getAssignItemNum(SOUL));
		assertEquals(2, can.pack.getAssignItemNum(IRON));
		assertEquals(0, c.check());
	}

	@Test
	public void refineMeltsFourPiecesOfAKindIntoTheFifth() throws Exception {
		for (int i = 0; i < 4; i++) {
			can.pack.addItem(SWORD, 1);
		}
		can.pack.addItem(STEEL, 1);
		Compound c = compound(Compound.REFINE, 6);
		Item[] slot = c.getTableItem();
		Item[] swords = can.pack.getAllEquitp();
		for (int i = 0; i < 4; i++) {
			slot[i] = swords[i];
		}
		slot[c.IMP_EQUITP] = can.pack.getAssignItem(STEEL);
		assertEquals(1, c.check());
		// the first refine always holds
		set(c, "sucessorfail", c.Success_Rate(0));
		c.Refine();
		Item steel = slot[c.IMP_EQUITP];
		assertEquals(0, can.pack.getAssignItemNum(SWORD));
		assertEquals(steel, can.pack.getPackIdItem(can.pack.getItemPackid(steel)));
		assertEquals(1, steel.getEquipRefineNum());
		// 5 % more, at least 1, on each value
		assertEquals(15, steel.getFunction1_value());
		assertEquals(3, steel.getFunction2_value());
	}

	@Test
	public void helperItemsMakeNothingAloneAndLeaveTheirPlaceWhenUsedUp() throws Exception {
		can.pack.addItem(JADE, 1);
		// a loss-prevention item (place 6) with no main material nor recipe
		for (int mode : new int[] { Compound.EXTRACT, Compound.NORMAL }) {
			Compound c = compound(mode, 7);
			c.getTableItem()[6] = can.pack.getAssignItem(JADE);
			assertEquals(0, c.check());
		}
		// the last refine booster (the place after the main piece) is gone after the refine
		for (int i = 0; i < 5; i++) {
			can.pack.addItem(SWORD, 1);
		}
		Compound c = compound(Compound.REFINE, 6);
		Item[] slot = c.getTableItem();
		System.arraycopy(can.pack.getAllEquitp(), 0, slot, 0, 5);
		slot[c.IMP_EQUITP + 1] = can.pack.getAssignItem(JADE);
		set(c, "sucessorfail", true);
		c.Refine();
		assertFalse(can.pack.haveItem(JADE));
		assertNull(slot[c.IMP_EQUITP + 1]);
	}

	@Test
	public void castSoulAddsTheStonesValueToTheGear() throws Exception {
		can.pack.addItem(SOUL, 2);
		can.pack.addItem(SWORD, 1);
		Compound c = compound(Compound.CASTSOUL, 2);
		Item[] slot = c.getTableItem();
		slot[c.ADD_MATERIAL] = can.pack.getAssignItem(SOUL);
		slot[c.EQUITP_MATERIAL] = can.pack.getAssignItem(SWORD);
		c.CastSoul();
		Item sword = slot[c.EQUITP_MATERIAL];
		assertEquals(1, can.pack.getAssignItemNum(SOUL));
		assertEquals(-1, sword.getIndex());
		assertEquals(Item.attack, sword.getEquipAddattribute());
		assertEquals(5, sword.getEquipAddattributeValue());
		int att = can.role[0].getAtt();
		can.role[0].upArm(sword, true);
		assertEquals(att + 8 + 5, can.role[0].getAtt());
	}
}
