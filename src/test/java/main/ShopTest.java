package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import valdeVex.MMShop;
import zalriTra.ISmsDeliver;
import zalriTra.SmsBuy;
import zalriTra.SmsData;

/**
 * The shops on the shipped tables (assets/data/dbs/2f000000, 30000000, 3a000000, a000000): buying,
 * selling, the SMS purchase dialog and the special shop.
 */
public class ShopTest {
	private static final int HERB = 0x0A000000, PERMIT = 0x0A000004, SWORD = 0x0A000005;
	private Files files;

	@Before
	public void setUp() throws Exception {
		files = NoPictures.install();
		RecordStore.setApplicationName("target/rms-test");
		can.bigFont = NoPictures.font();
		// the lists' cell picture, whose size lays out the grid, made without a texture
		Image cell = NoPictures.withoutConstructor(Image.class);
		for (String side : new String[] { "width", "height" }) {
			Field f = Image.class.getDeclaredField(side);
			f.setAccessible(true);
			f.setInt(cell, 40);
		}
		can.cachName[can.CACH_MAX - 1] = "/pngl/" + can.getName(0x12000000) + ".png";
		can.cachImg[can.CACH_MAX - 1] = cell;
		can.cachNum[can.CACH_MAX - 1] = 1;
		can.pack = new Package();
		can.message = null;
		can.money = 0;
		can.gold = 0;
		can.DoubleExe = can.buyudi = false;
		can.is_su_elet_buy = can.is_shi_elet_buy = can.is_gu_elet_buy = can.is_an_elet_buy = false;
		can.sum_of_skill_buy = 0;
	}

	@After
	public void tearDown() {
		can.cachName[can.CACH_MAX - 1] = null;
		can.cachImg[can.CACH_MAX - 1] = null;
		can.message = null;
		can.smsBuy = null;
		can.bigFont = null;
		can.s_touchPressed = false;
		can.openall = true;
		Gdx.files = files;
	}

	private static void touch(int x, int y) {
		can.s_touchPressed = true;
		can.s_touch_x = x;
		can.s_touch_y = y;
	}

	@Test
	public void buyingAndSellingMoveMoneyAndItemsByTheTablesPrices() {
		Item herb = new Item(HERB), sword = new Item(SWORD);
		// the merchant's goods: into the list, the quantity box, one more, buy
		can.money = 3 * herb.getBuy();
		Shop shop = new Shop(0x2F000000, Shop.Other);
		for (int k : new int[] { -2, -5, -4, -5 }) {
			shop.keyPressed(k);
		}
		assertEquals(herb.getBuy(), can.money);
		assertEquals(2, can.pack.havaItemNum(HERB));
		// two more cost more than is left
		for (int k : new int[] { -5, -4, -5 }) {
			shop.keyPressed(k);
		}
		assertEquals(herb.getBuy(), can.money);
		assertEquals(2, can.pack.havaItemNum(HERB));
		// the smith's arms: one at once; none when the bag is full
		can.money = sword.getBuy();
		shop = new Shop(0x30000000, Shop.Equip);
		shop.keyPressed(-2);
		shop.keyPressed(-5);
		assertEquals(0, can.money);
		assertTrue(can.pack.haveItem(SWORD));
		can.money = sword.getBuy();
		while (can.pack.addItem(SWORD, 1)) {
		}
		shop.keyPressed(-5);
		assertEquals(sword.getBuy(), can.money);

		// selling a pill from the goods tab gives its sell price and takes it from the bag
		can.pack = new Package();
		can.pack.addItem(HERB, 3);
		can.pack.addItemT(PERMIT, 1);
		can.money = 0;
		PackageUI bag = new PackageUI(PackageUI.SELL);
		for (int k : new int[] { -2, -5, -5 }) {
			bag.keyPressed(k);
		}
		assertEquals(herb.getPay(), can.money);
		assertEquals(2, can.pack.havaItemNum(HERB));
		// the quest item can't be sold
		bag.keyPressed(-7);
		for (int k : new int[] { -4, -4, -4, -4, -2, -5 }) {
			bag.keyPressed(k);
		}
		assertEquals(herb.getPay(), can.money);
		assertEquals(1, can.pack.getItemT().length);
	}

	/** Opens the dialog for a product and presses the left pad (or the right one to decline). */
	private static void sms(int type, boolean buy) {
		can.smsBuy.setShowSms(true, type);
		can.smsBuy.pointerPressed();
		touch(buy ? 10 : 470, 600);
		can.smsBuy.pointerPressed();
		can.s_touchPressed = false;
		if (buy) {
			can.smsBuy.smsDeliver.setResult(ISmsDeliver.SEND_SUCCESS);
		}
		can.smsBuy.pointerPressed();
	}

	@Test
	public void eachProductGrantsWhatItSells() {
		can.smsBuy = new SmsBuy();
		can.initRole();
		can.openall = false;
		SmsData data = new SmsData();

		// the right pad declines: nothing is granted
		sms(SmsData.TYPE_OPENALL, false);
		assertEquals(SmsBuy.back, can.smsBuy.buyState);
		assertFalse(can.smsBuy.isShowSms());
		assertFalse(can.openall);

		sms(SmsData.TYPE_KILL, true);
		assertEquals(SmsBuy.buy_success, can.smsBuy.buyState);
		sms(SmsData.TYPE_OPENALL, true);
		assertTrue(can.openall);
		can.openall = false;
		can.loadOpenAll();
		assertTrue(can.openall);
		sms(SmsData.TYPE_DOUBLEEXP, true);
		assertTrue(can.DoubleExe);
		// each item pack puts a row of the item table into the bag
		for (int t = SmsData.TYPE_SPECIAL_ITEM1; t <= SmsData.TYPE_SPECIAL_ITEM4; t++) {
			sms(t, true);
			assertEquals(HERB >> 24, data.itemIndexArray[t] >> 24);
			assertTrue(can.pack.haveItem(data.itemIndexArray[t]));
		}
		assertTrue(can.is_su_elet_buy && can.is_shi_elet_buy && can.is_gu_elet_buy && can.is_an_elet_buy);
		sms(SmsData.TYPE_SPECIAL_ALLSKILL, true);
		assertEquals(1, can.sum_of_skill_buy);
		for (HumanHero hero : can.role) {
			assertTrue(hero.isAddAllSkillForSellPointEdition());
		}
		sms(SmsData.TYPE_GOLD, true);
		assertEquals(data.goldArray[SmsData.TYPE_GOLD], can.gold);
		can.gold = 0;
		can.loadOpenAll();
		assertEquals(data.goldArray[SmsData.TYPE_GOLD], can.gold);
	}

	@Test
	public void theSpecialShopSellsEachFunctionOnceAndNotIntoAFullBag() {
		can.smsBuy = new SmsBuy();
		MMShop shop = new MMShop();
		// the left pad buys the chosen row (all skills) through the SMS dialog; the right pad
		// declines there, and the shop comes back
		touch(10, 600);
		shop.pointerPressed();
		assertTrue(can.smsBuy.isShowSms());
		sms(SmsData.TYPE_SPECIAL_ALLSKILL, false);
		shop.Control();

		// bought once already: refused without the dialog
		can.sum_of_skill_buy = 1;
		touch(10, 600);
		shop.pointerPressed();
		assertFalse(can.smsBuy.isShowSms());
		// no encounters, chosen by a tap on its row, is refused when the bag is full
		touch(240, 250);
		shop.pointerPressed();
		while (can.pack.addItem(SWORD, 1)) {
		}
		touch(10, 600);
		shop.pointerPressed();
		assertFalse(can.smsBuy.isShowSms());
		// and once it is held
		can.pack = new Package();
		can.buyudi = true;
		touch(10, 600);
		shop.pointerPressed();
		assertFalse(can.smsBuy.isShowSms());
		can.buyudi = false;
		touch(10, 600);
		shop.pointerPressed();
		assertTrue(can.smsBuy.isShowSms());
	}
}
