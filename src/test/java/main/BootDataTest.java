/*
 * Reads the shipped boot data with the game's own readers over desktop libGDX files. It checks the
 * SMS product table, the loading tips and the portrait rows, then the help and about pages as
 * paragraphs. It also checks that each sprite, picture, font, sound and other file the boot opens
 * exists.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;

import org.junit.BeforeClass;
import org.junit.Test;

import zalriTra.SmsData;

/**
 * What the boot reads from assets/data, through the game's own readers.
 */
public class BootDataTest {

	@BeforeClass
	public static void setUp() {
		// This is set once for the class, before any can reader runs.
		Gdx.files = new LwjglFiles();
	}

	@Test
	public void bootTablesParseToWhatTheirCallersRead() {
		// initLoad11: eleven SMS products, each with its texts and price
		SmsData sms = new SmsData();
		// Each product below TYPE_MAX needs a nonempty info line, a sell text split into more than
		// one part, and a positive price.
		for (int i = 0; i < SmsData.TYPE_MAX; i++) {
			assertTrue(sms.strInfoSingleArray[i].length() > 0);
			assertTrue(sms.strSellArray[i].length > 1);
			assertTrue(sms.priceArray[i] > 0);
		}
		assertTrue(sms.goldArray[SmsData.TYPE_GOLD] > 0);
		// showLoading picks one of rows 0..10 of the loading tips
		int tips = can.findData(can.getName(0x33000000));
		assertEquals(11, can.getDateLength(tips));
		assertTrue(can.getString(tips, 10, 0).length() > 0);
		// initHeadImg reads column 2 of each portrait row
		assertTrue(can.getDateLength(can.findData(can.getName(0x2C000000))) <= 10);
	}

	@Test
	public void helpAndAboutSplitIntoParagraphs() throws Exception {
		// MainMenu.help_about reads them as UTF-8 and divisionHelp splits them at '|'
		for (String page : new String[] { "/help.date", "/about.date" }) {
			// slitString splits at '|', so no paragraph may keep one or be empty.
			String[] paragraphs = can.slitString(new String(can.readFile(page), "utf-8"), '|');
			assertTrue(page, paragraphs.length > 1);
			for (String p : paragraphs) {
				assertTrue(page, p.length() > 0 && p.indexOf('|') < 0);
			}
		}
	}

	@Test
	public void everyFileTheBootOpensIsThere() {
		int[][] pairs = { { 0x1000031, 0x2000035 }, { 0x1000013, 0x2000017 }, { 0x10000b2, 0x20000bb },
				{ 0x1000008, 0x2000013 }, { 0x10000af, 0x20000b8 }, { 0x1000060, 0x200003d },
				{ 0x100002f, 0x2000087 }, { 0x1000087, 0x2000088 }, { 0x100008a, 0x200008a },
				{ 0x1000088, 0x2000089 }, { 0x1000035, 0x2000039 }, { 0x10000ab, 0x20000b4 },
				{ 0x10000a8, 0x20000b3 }, { 0x10000a3, 0x20000aa }, { 0x1000052, 0x20000ac },
				{ 0x10000a7, 0x20000a2 }, { 0x10000a5, 0x20000b2 }, { 0x10000a6, 0x20000b0 },
				{ 0x10000aa, 0x20000ad } };
		for (int[] p : pairs) {
			// Each pair names a .sprite under data/sprite and a .png under data/pngL, both through
			// getName.
			assertTrue(can.getName(p[0]), Gdx.files.internal("data/sprite/" + can.getName(p[0]) + ".sprite").exists());
			assertTrue(can.getName(p[1]), Gdx.files.internal("data/pngL/" + can.getName(p[1]) + ".png").exists());
		}
		int[] pictures = { 0x1200001f, 0x12000010, 0x12000008, 0x12000007, 0x20000a7, 0x12000024, 0x12000020,
				0x12000021, 0x12000022, 0x12000023, 0x20000af, 0x20000ae, 0x1200001c, 0x1200001e, 0x12000006,
				0x1200000a, 0x1200000b, 0x12000026 };
		for (int p : pictures) {
			// These pictures are looked up in data/pngL by the name getName gives each id.
			assertTrue(can.getName(p), Gdx.files.internal("data/pngL/" + can.getName(p) + ".png").exists());
		}
		String[] files = { "EFont.fnt", "EFont.png", "normalFont.fnt", "normalFont.png", "loadingBg.png",
				"otherLogo.png", "loadingIcon.png", "pause.png", "uiconfig_mm.xml", "button.sprite", "button.png",
				"title.png", "splogo.png", "qqGame.png", "person.p", "dust.png", "tbl/1200000c.tbl",
				"music/4000000.mp3" };
		for (String f : files) {
			// These files have fixed names, relative to data/.
			assertTrue(f, Gdx.files.internal("data/" + f).exists());
		}
	}
}
