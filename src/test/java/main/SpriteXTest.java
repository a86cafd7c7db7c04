/*
 * Checks SpriteX against a small sprite file built in setUp: two actions over three frames,
 * written as little-endian shorts under a temporary folder that Gdx.files is redirected to. Each
 * test makes its own copy of the prototype, so state set on one copy never reaches another.
 * tearDown puts back the Files that setUp replaced.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpriteXTest {

	// action 0 plays frames 0,1; action 1 plays 2,1,0
	private static final int[] SPRITE = {
		2,
		2, 0, 1,
		3, 2, 1, 0,
		3,
		// imgX imgY imgW imgH left top right bottom n, boxes x y w h
		0, 0, 10, 20, -5, -20, 5, 0, 1, -4, -6, 8, 6,
		10, 0, 10, 20, -5, -20, 5, 0, 2, -4, -6, 8, 6, 0, -20, 5, 5,
		20, 0, 12, 12, 0, 0, 12, 12, 0 };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SpriteX proto;
	private Files files;

	@Before
	public void setUp() throws Exception {
		files = Gdx.files;
		File dir = tmp.getRoot();
		// tool.Tool reads Gdx.files.internal("data" + path): here under the temporary folder
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				(p, m, args) -> new FileHandle(new File(dir, (String) args[0])));
		// Each value becomes one 16-bit little-endian short, so the file is exactly twice as many
		// bytes as SPRITE has entries.
		ByteBuffer b = ByteBuffer.allocate(SPRITE.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : SPRITE) {
			b.putShort((short) v);
		}
		File f = new File(dir, "data/sprite/t.sprite");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(b.array());
		}
		proto = new SpriteX("/sprite/t.sprite");
	}

	@After
	public void tearDown() {
		Gdx.files = files;
	}

	@Test
	public void fileGivesActionsAndFramesThatCopiesShare() {
		assertEquals(2, proto.getActionCount());
		assertEquals(3, proto.getSequenceLength(1));
		// max_frame counts the frame rows: three.
		assertEquals(3, proto.max_frame);
		// Row 1 holds nine header values, then four per box; index 8 is its box count, 2, so its
		// second box starts at 9 + 4 with x 0 and y -20.
		assertEquals(2, proto.frameData[1][8]);
		assertEquals(0, proto.frameData[1][9 + 4]);
		assertEquals(-20, proto.frameData[1][10 + 4]);
		SpriteX copy = new SpriteX(proto, null);
		assertSame(proto.frameData, copy.frameData);
		assertEquals("/sprite/t.sprite", copy.spxName);
		copy.setAction(1, true);
		assertEquals(0, proto.getAction());
	}

	@Test
	public void updateEndsANonLoopingActionOnItsLastFrameAndLoopsTheOthers() {
		SpriteX s = new SpriteX(proto, null);
		s.setCycle(false);
		s.setAction(1, true);
		s.update();
		s.update();
		// getFrame reads the position in the sequence: two updates from 0 reach 2, the last of
		// action 1's three.
		assertEquals(2, s.getFrame());
		assertFalse(s.Endcycle);
		s.update();
		assertEquals(2, s.getFrame());
		assertTrue(s.Endcycle);

		s.setCycle(true);
		s.update();
		assertEquals(0, s.getFrame());
		s.prevFrame();
		assertEquals(2, s.getFrame());
	}

	@Test
	public void setActionStartsAnotherActionButLeavesThePlayingOneAlone() {
		SpriteX s = new SpriteX(proto, null);
		s.setCycle(false);
		s.nextFrame();
		s.nextFrame();
		// Without looping, the second nextFrame stays on position 1 of action 0 and marks the end.
		assertTrue(s.Endcycle);
		s.setAction(0, true);
		assertEquals(1, s.getFrame());
		assertTrue(s.Endcycle);
		s.setAction(1, true);
		assertEquals(0, s.getFrame());
		assertFalse(s.Endcycle);
		s.nextFrame();
		// With false the switch keeps the position, 1, instead of restarting at 0.
		s.setAction(0, false);
		assertEquals(1, s.getFrame());
	}

	@Test
	public void boxesAndBoundsAreAtThePosition() {
		SpriteX s = new SpriteX(proto, null);
		s.nextFrame();
		s.setPosition(100, 200);
		assertEquals(2, s.getCollidesCount());
		assertEquals(100, s.getCollidesX(1));
		// Frame 1's second box (0,-20,5,5) at (100,200) gives x 100 and y 180.
		assertEquals(180, s.getCollidesY(1));
		assertEquals(5, s.getCollidesWidth(1));
		s.getCollidesRect(0).x = 0;
		// Changing the returned rectangle does not move the box: it is still -4 + 100 = 96.
		assertEquals(96, s.getCollidesRect(0).x);
		// Frame bounds left -5, top -20, right 5, bottom 0, shifted by (100,200).
		assertEquals(95, s.getFrameLeftPos());
		assertEquals(180, s.getFrameTopPos());
		assertEquals(105, s.getFrameRightPos());
		assertEquals(200, s.getFrameBottomPos());
		assertEquals(20, s.getFrameHeight());
	}

	@Test
	public void collidesWithNeedsBoxesToOverlapNotJustTouch() {
		SpriteX a = new SpriteX(proto, null);
		SpriteX b = new SpriteX(proto, null);
		// both show frame 0, box (-4,-6,8,6)
		b.setPosition(8, 0);
		// b's box starts at 8 - 4 = 4, exactly where a's ends, so touching edges do not count.
		assertFalse(a.collidesWith(b));
		b.setPosition(7, 5);
		// At (7,5), b spans x 3..11 and y -1..5, overlapping a's -4..4 and -6..0.
		assertTrue(a.collidesWith(b));
		assertTrue(a.collidesWith(3, -1, 1, 1));
		assertFalse(a.collidesWith(4, -1, 1, 1));
		b.setAction(1, true);
		// Action 1 starts on frame 2, whose box count is 0, so nothing can collide.
		assertFalse(a.collidesWith(b));
	}
}
