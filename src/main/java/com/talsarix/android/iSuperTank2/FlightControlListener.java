/*
 * Toggles the tilt mode on each tap and swaps the tilt button's image. Turning tilt on changes no
 * control bits; turning it off clears the low four bits.
 */
package com.talsarix.android.iSuperTank2;

import android.content.res.Resources;
import android.view.View;

final class FlightControlListener implements android.view.View.OnClickListener {

	final BluetoothChat chat;
	
	FlightControlListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}

	
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		Resources resources;
		// tiltEnabled is a static field of BluetoothChat, so its value is shared beyond this
		// listener.
		if (BluetoothChat.tiltEnabled){
			BluetoothChat.tiltEnabled = false;	
			resources = this.chat.getApplicationContext().getResources();
			this.chat.tiltButton.setBackgroundDrawable(resources.getDrawable(R.drawable.flightcontrol));
			// Turning tilt off clears bits 0x03 and 0x0C together, so the low four bits end up zero.
			BluetoothChat.controlState &= 0xf0;
		}else{
			BluetoothChat.tiltEnabled = true;
			resources = this.chat.getApplicationContext().getResources();
			this.chat.tiltButton.setBackgroundDrawable(resources.getDrawable(R.drawable.flightcontrol1));
		}

	}

}
