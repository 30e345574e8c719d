package com.talsarix.android.iSuperTank2;

import android.view.View;

/**
 * The scan button of the device list starts discovery.
 */
final class ScanButtonListener implements View.OnClickListener {

	final DeviceListActivity activity;

	ScanButtonListener(DeviceListActivity deviceListActivity) {
		this.activity = deviceListActivity;
	}

	public void onClick(View view) {
		DeviceListActivity.doDiscovery(this.activity);
	}
}
