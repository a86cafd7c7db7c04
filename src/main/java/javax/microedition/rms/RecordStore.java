/*
 * The whole store lives in memory: openRecordStore reads every record from its file at once, and
 * each addRecord rewrites the full file, so the record is on disk by the time addRecord returns.
 * ids and records are parallel lists, and position i in one belongs to position i in the other.
 * The file path is applicationName/name.rs, so setApplicationName only affects stores opened after
 * it is called.
 */
package javax.microedition.rms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Named record stores kept as local files under the application's name, so they last between
 * runs. A file holds the next record id, then each record as its id, length and bytes. Record
 * ids start at 1; deleting the store starts them at 1 again.
 */
public class RecordStore {
	private static String applicationName = "midlet";

	private FileHandle file;
	private int nextId = 1;
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private ArrayList<byte[]> records = new ArrayList<byte[]>();

	public static void setApplicationName(String name) {
		applicationName = name;
	}

	private static FileHandle file(String name) {
		return Gdx.files.local(applicationName + "/" + name + ".rs");
	}

	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		FileHandle file = file(name);
		if (!file.exists() && !create) {
			throw new IOException("no record store " + name);
		}
		RecordStore rs = new RecordStore();
		rs.file = file;
		if (file.exists()) {
			// The loop expects the file to end exactly after a record; a truncated record makes
			// readInt or readFully throw EOFException, which is an IOException.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(file.readBytes()));
			rs.nextId = in.readInt();
			while (in.available() > 0) {
				rs.ids.add(in.readInt());
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				rs.records.add(data);
			}
		} else {
			// A new store is written at once, holding only nextId 1, so a later open finds it.
			rs.save();
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws IOException {
		if (!file(name).delete()) {
			throw new IOException("no record store " + name);
		}
	}

	private void save() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(nextId);
		for (int i = 0; i < ids.size(); i++) {
			out.writeInt(ids.get(i));
			out.writeInt(records.get(i).length);
			out.write(records.get(i));
		}
		file.writeBytes(bytes.toByteArray(), false);
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		// The caller's bytes are copied, so later changes to their array do not alter the stored
		// record.
		byte[] copy = new byte[numBytes];
		System.arraycopy(data, offset, copy, 0, numBytes);
		ids.add(nextId);
		records.add(copy);
		nextId++;
		save();
		// nextId has already been advanced, so the first record on a fresh store returns 1 and
		// leaves nextId at 2.
		return nextId - 1;
	}

	public byte[] getRecord(int recordId) throws IOException {
		int i = ids.indexOf(recordId);
		if (i < 0) {
			throw new IOException("no record " + recordId);
		}
		return records.get(i).clone();
	}

	public int getNumRecords() {
		return records.size();
	}

	public void closeRecordStore() {
	}
}
