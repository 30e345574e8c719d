/*
 * Mirrors the left listener: each tap toggles rightPressed and bit 0x20 of controlState. Pressing
 * right also clears the left bit 0x10 and resets the left button's flag and image.
 */
package com.talsarix.android.iSuperTank2;

import android.content.res.Resources;
import android.view.View;

final class RightButtonListener implements View.OnClickListener {

	final BluetoothChat chat;
	
	RightButtonListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}
	
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		Resources resources;
		if(this.chat.rightPressed)
		{
			this.chat.rightPressed = false;
			BluetoothChat.controlState &= 0xdf;
			resources=this.chat.getApplicationContext().getResources();
			this.chat.rightButton.setBackgroundDrawable(resources.getDrawable(R.drawable.right));
		}else{
			this.chat.rightPressed = true;
			BluetoothChat.controlState |= 0x20;
			resources=this.chat.getApplicationContext().getResources();
			this.chat.rightButton.setBackgroundDrawable(resources.getDrawable(R.drawable.rightdown));
			// 0xef keeps every bit but 0x10; for example, 0x10 becomes 0x30 after the OR above,
			// then 0x20.
			BluetoothChat.controlState &= 0xef;
			this.chat.leftPressed = false;
			this.chat.leftButton.setBackgroundResource(R.drawable.left);
			
		}

	}

}
