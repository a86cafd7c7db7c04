package terry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Random;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import main.HumanEnemy;
import main.Item;
import main.Skill;
import main.can;

import main.NoPictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Battle rules on the shipped tables (assets/data). A Battle, and so a BattleHero or BattleMonster,
 * can't be made here: its command panel makes a texture, which needs libGDX's natives. Pictures
 * are reported missing, so sprites get no image.
 */
public class BattleRulesTest {
	private static final int MON = 0x05000000, SKILL = 0x08000000, HERB = 0x0A000000, TEA = 0x0A00000A;
	private Files files;

	@Before
	public void setUp() {
		files = NoPictures.install();
		Battle.random = new Random(7);
	}

	@After
	public void tearDown() {
		Gdx.files = files;
		// the heroes made here are dropped unfreed
		can.role = null;
		can.freeRow();
	}

	@Test
	public void skillsAndDrugsPickTheirTargetsHitsAndBuffs() {
		BattleSkill strike = new BattleSkill(new Skill(SKILL), null);
		assertTrue(strike.getIsAttackEnemy() && strike.getIsSingleAttack());
		// two hits, and a debuff that always lands and lasts three rounds
		assertArrayEquals(new int[] { 2, 4 }, strike.getAttackFrameArray());
		assertArrayEquals(new int[] { 100 }, strike.getBuffHappenRateArray());
		Buff weak = strike.getBuffArray()[0];
		assertTrue(weak.isDebuff());
		assertFalse(weak.isFinish(2));
		assertTrue(weak.isFinish(3));
		assertTrue(weak.equals(weak.colone()));

		BattleSkill heal = new BattleSkill(new Skill(SKILL + 2), null);
		assertFalse(heal.getIsAttackEnemy());
		assertTrue(heal.getIsSingleAttack());
		assertFalse(heal.getBuffArray()[0].isDebuff());
		BattleSkill all = new BattleSkill(new Skill(SKILL + 1), null);
		assertTrue(all.getIsAttackEnemy());
		assertFalse(all.getIsSingleAttack());

		BattleItem pill = new BattleItem(new Item(HERB), null);
		assertFalse(pill.getIsAttackEnemy());
		assertTrue(pill.getIsSingleAttack());
		assertNull(pill.getBuffArray());

		// the item picker's drugs share an effect row, yet each acts and is used up as itself
		BattleItemEffectGroup picker = new BattleItemEffectGroup();
		Item herb = new Item(HERB), tea = new Item(TEA);
		assertEquals(herb.getItemExpress(), tea.getItemExpress());
		assertSame(herb, picker.createBattleItem(herb, null).getItem());
		assertSame(tea, picker.createBattleItem(tea, null).getItem());
	}

	@Test
	public void escapeSucceedsByItsRate() {
		int won = 0;
		for (int i = 0; i < 1000; i++) {
			assertFalse(Battle.isHappen100(0));
			assertTrue(Battle.isHappen100(100));
			won += Battle.isHappen100(30) ? 1 : 0;
		}
		assertTrue(won > 250 && won < 350);
		// a fight of the stage's monsters (op 80) keeps the layout's rate: it can be fled
		assertEquals(100, can.getData(can.findData("26000000"), 0, 16));
	}

	@Test
	public void monstersGrowWithTheirLevelAndDropOnlyWhatThePartyCanUse() {
		HumanEnemy wolf = new HumanEnemy(MON, 1), strong = new HumanEnemy(MON, 5);
		assertEquals(wolf.getMaxHp() + 40, strong.getMaxHp());
		assertEquals(wolf.getHp(), wolf.getMaxHp());
		assertEquals(wolf.getAtt() + 8, strong.getAtt());
		for (int i = 0; i < 50; i++) {
			int exp = wolf.getExp(), money = wolf.getMoney(), more = strong.getMoney();
			assertTrue(exp >= 12 && exp < 14);
			assertTrue(money >= 20 && money < 30);
			// its money grows by nothing a level (c37, c41)
			assertTrue(more >= 20 && more < 30);
		}
		// a drop no one in the party may use is thrown away: the pill fits heroes 0-3, not hero 4
		can.role = null;
		can.initRole();
		can.addRoleToRow(4, false);
		assertFalse(DropSystem.isBelongRoleInRows(new Item(HERB)));
		can.addRoleToRow(0, false);
		assertTrue(DropSystem.isBelongRoleInRows(new Item(HERB)));
	}

	@Test
	public void aDamageNumberWaitsRisesAndGoes() {
		// an MP number waits three ticks before it shows, then rises for seven
		DamageNum mp = new DamageNum(Battle.ADDMP_NUM_SRC_IMG, "0123456789+".toCharArray(), 18, 18);
		mp.setData(7, -20);
		mp.start("+5", 100, 200);
		mp.setPauseTime(3);
		int ticks = 0;
		while (!mp.isStop()) {
			mp.control();
			ticks++;
		}
		assertEquals(1 + 3 + 1 + 7 + 1, ticks);
	}

	@Test
	public void theWheelOffersSuperInItsMiddle() throws Exception {
		// the wheel alone, on a panel made without its constructor, which makes a texture
		BattleUI panel = NoPictures.withoutConstructor(BattleUI.class);
		Constructor<?> make = Class.forName("terry.BattleUI$MainMenuNew").getDeclaredConstructor(BattleUI.class);
		make.setAccessible(true);
		Object wheel = make.newInstance(panel);
		Method menuState = wheel.getClass().getMethod("getMenuState");
		menuState.setAccessible(true);
		can.s_touchPressed = true;
		try {
			can.s_touch_x = 240;
			can.s_touch_y = 320;
			assertEquals(BattleUI.UI_STATE_SUPER, menuState.invoke(wheel));
			can.s_touch_x = 240;
			can.s_touch_y = 220;
			assertEquals(BattleUI.UI_STATE_PHIATTACK, menuState.invoke(wheel));
		} finally {
			can.s_touchPressed = false;
			Method clear = wheel.getClass().getMethod("clear");
			clear.setAccessible(true);
			clear.invoke(wheel);
		}
	}
}
