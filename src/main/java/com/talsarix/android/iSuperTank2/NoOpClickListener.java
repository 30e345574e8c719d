/*
 * A dialog button listener whose click does nothing, so pressing its button only triggers the
 * dialog's default handling.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	final BluetoothChat chat;
	
	NoOpClickListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
