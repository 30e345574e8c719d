package com.talsarix.android.iSuperTank2;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.WindowManager;

/**
 * Static holder for the shared database handle and helper, dialog styling, and the hex and
 * checksum helpers used by ConnectThread.
 */
public final class AppUtils {

	public static SQLiteDatabase getDatabase() {
		return database;
	}

	public static SQLiteDatabase database = null;
	public static ReplayDatabaseHelper dbHelper = null;
	private static String functionTag = "UseFuntion";

	private static String databaseFileName = "sqlite.db";

	private static int dbVersion = 1;
	
	public static int leftImageX = 0;
	public static int imageMaxY = 280;
	public static int imageMinY = 0;
	public static int rangeY = 300;
	public static int centerA = 0;
	public static int restY = 150;
	public static int maxG = 710;
	public static int midH = 410;
	public static int rightRestX = 560;
	public static int minJ = 150;
	public static int stepK = 40;
	public static int imageSize = 0;
	public static int buttonSize = 0;
	public static int rightImageX = 0;
	public static int imageY = 0;
	
	
	
	/**
	 * Byte sequence to hex string
	 * */
	public static String bytesToHex(byte[] bytes, int count) {
		// Converts the first count bytes to uppercase hex, two chars per byte, e.g. {0x0A, (byte)
		// 0xFF} gives "0AFF". A count of -1, as read() returns at end of stream, makes the
		// StringBuffer constructor throw.
		StringBuffer hex = new StringBuffer(count);
		// Byte -->Integer
		int digital;
		for (int i = 0; i < count; i++) {
			digital = bytes[i];
			// Bytes are signed; adding 256 maps -1 to 255 so toHexString gives two digits.
			if (digital < 0) {
				digital += 256;
			}

			if (digital < 16) {
				hex.append(0);
			}

			hex.append(Integer.toHexString(digital).toUpperCase());
		}
		return hex.toString();
	}

	public static void applyDialogStyle(AlertDialog dialog) {
		dialog.getWindow()
				.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		dialog.setOnKeyListener(new DialogKeyBlocker());
	}

	/**
	 * Replaces any earlier helper and connection. On a failure the tables are made again, with
	 * onUpgrade given dbVersion as both the old and the new version.
	 */
	public static void openDatabase(Context context) {
		try {
			if (dbHelper != null) {
				dbHelper.close();
			}
			dbHelper = new ReplayDatabaseHelper(context, databaseFileName,
					dbVersion);
			if (database != null) {
				database.close();
			}
			database = dbHelper.getWritableDatabase();

		} catch (Exception e) {
			e.printStackTrace();
			// 调用数据库更新方法
			dbHelper.onUpgrade(database, dbVersion, dbVersion);

		}
	}

	/**
	 * Hex string to byte sequence
	 * */
	public static byte[] hexToBytes(String hex) {
		// Expects uppercase hex; a trailing odd char is ignored, and any char outside 0-9A-F makes
		// indexOf -1, so that byte becomes 0xFF. E.g. "55A0" gives {0x55, (byte) 0xA0}.
		int size = hex.length() / 2;
		byte[] bytes = new byte[size];
		char[] hexChars = hex.toCharArray();
		for (int i = 0; i < size; i++) {
			int pos = i * 2;
			bytes[i] = (byte) (
			// nibble-->byte
			"0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF"
					.indexOf(hexChars[pos + 1]));
		}
		return bytes;
	}

	/**
	 * Write the checksum of the bytes between the first and the last into the last byte
	 * */
	public static byte[] fillChecksum(byte[] source) {
		// Sums index 1 up to the next-to-last byte and stores the negated sum in the last byte, so
		// bytes 1..end sum to 0 mod 256. E.g. {0x55, 0x01, 0x02, 0x00} ends with 0xFD. An empty
		// array throws.
		int checksum = 0;
		for (int i = 1; i < source.length - 1; i++) {
			checksum += source[i];
		}
		checksum = 0x00 - checksum;
		source[source.length - 1] = (byte) checksum;
		return source;
	}

	/**
	 * A released motor image goes back where layoutViews drew it: both at imageY, the right one
	 * at rightImageX.
	 */
	public static void init(Context context) {
		restY = imageY;
		rightRestX = rightImageX;
	}

	public static ReplayDatabaseHelper getHelper(Context context) {
		// Opens only on the first call; later calls reuse the helper.
		if (dbHelper == null) {
			openDatabase(context);
		}
		return dbHelper;
	}
	
	public static void showExitDialog(Context context){
		AlertDialog exitDialog = new AlertDialog.Builder(context)
				.setTitle("Close the App?")
				.setMessage(
						"Is sure to quit the control panel?")
				.setPositiveButton("Sure",
						new QuitConfirmListener()).setNegativeButton(
						"Cancel", new DismissClickListener()).create();
		exitDialog.show();
		applyDialogStyle(exitDialog);
	}
}
