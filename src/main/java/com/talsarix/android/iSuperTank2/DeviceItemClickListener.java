package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Tapping a device row returns its address, the row's last 17 characters, to BluetoothChat.
 */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final DeviceListActivity activity;

	DeviceItemClickListener(DeviceListActivity deviceListActivity) {
		this.activity = deviceListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// discovery is costly and the connection is about to start
		this.activity.bluetoothAdapter.cancelDiscovery();
		String info = ((TextView) view).getText().toString();
		String address = info.substring(info.length() - 17);
		Intent intent = new Intent();
		intent.putExtra(DeviceListActivity.deviceAddressKey, address);
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
	}
}
