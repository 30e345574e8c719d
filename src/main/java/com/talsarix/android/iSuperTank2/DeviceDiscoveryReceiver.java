package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Lists each device found by discovery that is not bonded yet, and stops the title's progress
 * indicator when discovery finishes.
 */
final class DeviceDiscoveryReceiver extends BroadcastReceiver {

	final DeviceListActivity activity;

	DeviceDiscoveryReceiver(DeviceListActivity deviceListActivity) {
		this.activity = deviceListActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// paired devices are in the other list already
			if (device.getBondState() != BluetoothDevice.BOND_BONDED)
				this.activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
			this.activity.setProgressBarIndeterminateVisibility(false);
		}
	}
}
