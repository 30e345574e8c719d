/*
 * A dialog button listener that opens the URL from the website_url string resource with an
 * ACTION_VIEW intent, leaving the system to pick the app that shows it.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class WebsiteClickListener implements DialogInterface.OnClickListener {

	final BluetoothChat chat;

	WebsiteClickListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.chat.getResources().getString(R.string.website_url)));
		chat.startActivity(intent);
	}

}
