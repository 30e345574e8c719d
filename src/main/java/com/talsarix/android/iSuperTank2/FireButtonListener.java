/*
 * Toggles fire on each tap: firePressed and bit 0x40 of the shared controlState flip together, and
 * the button image switches between fire and firedown.
 */
package com.talsarix.android.iSuperTank2;

import android.content.res.Resources;
import android.view.View;

final class FireButtonListener implements android.view.View.OnClickListener {

	final BluetoothChat chat;
	
	FireButtonListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}
	
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		Resources resources;
		if(this.chat.firePressed){
			this.chat.firePressed = false;
			// 0xbf keeps every bit but 0x40, so only the fire bit clears; for example, 0x55
			// becomes 0x15.
			BluetoothChat.controlState &= 0xbf;
			resources = this.chat.getApplicationContext().getResources();
			this.chat.fireButton.setBackgroundDrawable(resources.getDrawable(R.drawable.fire));
		}else{
			this.chat.firePressed = true;
			BluetoothChat.controlState |= 0x40;
			resources = this.chat.getApplicationContext().getResources();
			this.chat.fireButton.setBackgroundDrawable(resources.getDrawable(R.drawable.firedown));
		}

	}

}
