/*
 * Toggles left on each tap. Pressing left sets bit 0x10, clears the right bit 0x20 and resets the
 * right button's flag and image, so pressing one side releases the other.
 */
package com.talsarix.android.iSuperTank2;

import android.content.res.Resources;
import android.view.View;

final class LeftButtonListener implements View.OnClickListener {

	final BluetoothChat chat;
	
	LeftButtonListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		Resources resources;
		if(this.chat.leftPressed){
			this.chat.leftPressed = false;
			BluetoothChat.controlState &= 0xef;
			resources=this.chat.getApplicationContext().getResources();
			this.chat.leftButton.setBackgroundDrawable(resources.getDrawable(R.drawable.left));
		}else{
			this.chat.leftPressed = true;
			BluetoothChat.controlState |= 0x10;
			// Masking with 0xdf drops bit 0x20; for example, 0x20 becomes 0x30 after the OR above,
			// then 0x10.
			BluetoothChat.controlState = (byte) (BluetoothChat.controlState & 0xdf);
			resources=this.chat.getApplicationContext().getResources();
			this.chat.leftButton.setBackgroundDrawable(resources.getDrawable(R.drawable.leftdown));
			this.chat.rightPressed = false;
			this.chat.rightButton.setBackgroundDrawable(resources.getDrawable(R.drawable.right));
		}


	}

}
