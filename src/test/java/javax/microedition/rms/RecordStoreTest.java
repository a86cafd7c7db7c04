/*
 * Exercises RecordStore on libGDX local files. Records persist across close and reopen, ids count
 * from 1 and start again after the store is deleted, and a missing record or store is refused.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;

import org.junit.Before;
import org.junit.Test;

public class RecordStoreTest {

	@Before
	public void setUp() {
		// Gdx.files is set before any store is opened, and the stores go under target/rms-test.
		Gdx.files = new LwjglFiles();
		RecordStore.setApplicationName("target/rms-test");
		try {
			// Any exception from deleting a store that is not there is ignored, so each test
			// starts with no store.
			RecordStore.deleteRecordStore("xjwq0");
		} catch (Exception e) {
		}
	}

	@Test
	public void recordsLastAcrossOpenAndDeleteStartsIdsAgain() throws Exception {
		RecordStore db = RecordStore.openRecordStore("xjwq0", true);
		assertEquals(0, db.getNumRecords());
		// Only bytes 1 to 3 of the array are kept (offset 1, length 3), and the first id is 1.
		assertEquals(1, db.addRecord(new byte[] { 9, 1, 2, 3 }, 1, 3));
		assertEquals(2, db.addRecord(new byte[] { 4 }, 0, 1));
		db.closeRecordStore();

		db = RecordStore.openRecordStore("xjwq0", true);
		assertEquals(2, db.getNumRecords());
		assertArrayEquals(new byte[] { 1, 2, 3 }, db.getRecord(1));
		assertArrayEquals(new byte[] { 4 }, db.getRecord(2));
		db.closeRecordStore();

		RecordStore.deleteRecordStore("xjwq0");
		// After the delete, the store reopens empty and its ids start again at 1.
		db = RecordStore.openRecordStore("xjwq0", true);
		assertEquals(0, db.getNumRecords());
		assertEquals(1, db.addRecord(new byte[] { 5 }, 0, 1));
		assertArrayEquals(new byte[] { 5 }, db.getRecord(1));
	}

	@Test
	public void missingRecordAndStoreAreRefused() throws Exception {
		RecordStore db = RecordStore.openRecordStore("xjwq0", true);
		try {
			db.getRecord(1);
			fail("an empty store has no record 1");
		} catch (Exception expected) {
		}
		RecordStore.deleteRecordStore("xjwq0");
		try {
			// Without create, opening a deleted store throws.
			RecordStore.openRecordStore("xjwq0", false);
			fail("a deleted store opens only with create");
		} catch (Exception expected) {
		}
	}
}
