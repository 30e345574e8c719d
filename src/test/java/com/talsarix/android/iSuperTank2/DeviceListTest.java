/*
 * Drives the device list that the main screen's scan menu opens. It covers the rows of paired
 * devices, the rows found by discovery, and returning the picked row's address, which then leads
 * to a connection. The discoverable menu item is also checked: it asks only while the adapter is
 * not discoverable. Robolectric records started activities without running them, so each one is
 * built here from its recorded intent.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the device list and the discoverable request. */
public class DeviceListTest extends AppTest {

	private DeviceListActivity openDeviceList() {
		// The scan item starts DeviceListActivity for a result with request code 1, which the main
		// screen uses to route the result back.
		shadowOf(chat).clickMenuItem(R.id.scan);
		ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		return Robolectric.buildActivity(DeviceListActivity.class, started.intent).setup().get();
	}

	/**
	 * Returns the adapter item, which is the same string the row shows.
	 */
	private static Object row(DeviceListActivity list, int id, int position) {
		return ((ListView) list.findViewById(id)).getAdapter().getItem(position);
	}

	@Test
	public void pickedDeviceIsConnected() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		startScreen();
		// With the adapter enabled but nothing bonded, the paired list holds one row with the
		// none_paired text. Nothing is paired, so no auto connection starts either.
		assertEquals(chat.getString(R.string.none_paired), row(openDeviceList(), R.id.paired_devices, 0));

		// pairTank puts an unnamed device before the tank in the bonded set, yet the first paired
		// row is the tank.
		pairTank();
		DeviceListActivity list = openDeviceList();
		assertEquals(TANK_NAME + "\n" + TANK_ADDRESS, row(list, R.id.paired_devices, 0));
		// The scan button goes through ScanButtonListener to doDiscovery, which starts discovery
		// on the adapter.
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("Other");
		// DeviceDiscoveryReceiver sees ACTION_FOUND for a device that is not bonded, so it adds a
		// "name\naddress" row to the new-devices list.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		idle();
		assertEquals("Other\n66:77:88:99:AA:BB", row(list, R.id.new_devices, 0));

		// The click keeps the row's last 17 characters. "Other\n66:77:88:99:AA:BB" yields exactly
		// the colon-separated address.
		shadowOf((ListView) list.findViewById(R.id.new_devices)).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("66:77:88:99:AA:BB", result.getStringExtra(DeviceListActivity.deviceAddressKey));

		// The result is handed back as if the list had returned. The main screen then connects to
		// that address, and connectTank completes the handshake on the new socket.
		shadowOf(chat).receiveResult(new Intent(chat, DeviceListActivity.class), Activity.RESULT_OK, result);
		connectTank();
		assertEquals("66:77:88:99:AA:BB", BluetoothChat.socket.getRemoteDevice().getAddress());
		assertEquals(chat.getString(R.string.title_connected), BluetoothChat.connectedLabel.getText());
	}

	@Test
	public void asksToBeDiscoverableOnlyWhenItIsNot() {
		launch();
		shadowOf(chat).clickMenuItem(R.id.discoverable);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(chat).getNextStartedActivity().getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		// Once the scan mode is connectable-discoverable, the second click starts no request.
		shadowOf(chat).clickMenuItem(R.id.discoverable);
		assertNull(shadowOf(chat).getNextStartedActivity());
	}
}
