/*
 * Checks the rules that the other tests rest on. ReplayDatabaseHelper keeps named recordings and
 * the two tilt angles in the AppUtils database, and the AppUtils helpers convert hex and fill a
 * checksum.
 */
package com.talsarix.android.iSuperTank2;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the database of recordings and angles, the hex and checksum helpers. */
public class RulesTest extends AppTest {

	@Test
	public void databaseKeepsRecordingsByNameAndTheAngles() {
		// resetApp clears AppUtils.dbHelper and database, so the helper is set up here before
		// getDatabase opens the database.
		AppUtils.getHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase database = AppUtils.getDatabase();
		// A fresh database gives null instead of an empty array of names, and both angles start at
		// 8.
		assertNull(ReplayDatabaseHelper.getReplayNames(database));
		assertEquals(8, ReplayDatabaseHelper.getXAngle(database));
		assertEquals(8, ReplayDatabaseHelper.getYAngle(database));
		ReplayDatabaseHelper.saveAngles(database, 20, 30);
		assertEquals(20, ReplayDatabaseHelper.getXAngle(database));
		assertEquals(30, ReplayDatabaseHelper.getYAngle(database));

		ReplayDatabaseHelper.saveReplay(database, "a", new ArrayList<>(Arrays.asList("3", "1")));
		// Saving again under an existing name does not overwrite. The load below still returns the
		// first list, 3 and 1.
		ReplayDatabaseHelper.saveReplay(database, "a", new ArrayList<>(Arrays.asList("9", "9")));
		assertTrue(ReplayDatabaseHelper.hasReplay(database, "a"));
		assertFalse(ReplayDatabaseHelper.hasReplay(database, "b"));
		assertEquals(Arrays.asList("3", "1"), ReplayDatabaseHelper.loadReplay(database, "a"));
		assertNull(ReplayDatabaseHelper.loadReplay(database, "b"));
		assertArrayEquals(new String[] { "a" }, ReplayDatabaseHelper.getReplayNames(database));

		// Delete reports true. After the last recording is gone, getReplayNames is back to null.
		assertTrue(ReplayDatabaseHelper.deleteReplay(database, "a"));
		assertNull(ReplayDatabaseHelper.getReplayNames(database));
		// Closed here, because this test opened the database itself.
		database.close();
	}

	@Test
	public void hexAndChecksumHelpers() {
		// The count 2 limits conversion to the first two bytes, each written as two uppercase
		// digits: 0x0A gives "0A" and 0xFF gives "FF".
		assertEquals("0AFF", AppUtils.bytesToHex(new byte[] { 0x0A, (byte) 0xFF, 0x01 }, 2));
		assertArrayEquals(new byte[] { 0x55, (byte) 0xA0 }, AppUtils.hexToBytes("55A0"));
		// The three leading bytes stay as they are, and only the trailing zero slot changes, to
		// 0xFD.
		assertArrayEquals(new byte[] { 0x55, 0x01, 0x02, (byte) 0xFD }, AppUtils.fillChecksum(new byte[] { 0x55, 0x01, 0x02, 0x00 }));
	}
}
