/*
 * Opens the ReplayList activity on click; while isRecording is true, the click does nothing.
 */
package com.talsarix.android.iSuperTank2;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 切换至重播
 */
final class ReplayClickListener implements android.view.View.OnClickListener {

	final BluetoothChat chat ;
	
	ReplayClickListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}

	public void onClick(View view) {
		if (!BluetoothChat.isRecording) {
			Intent intent = new Intent();
			intent.setClass(this.chat, ReplayList.class);
			this.chat.startActivity(intent);
		}
	}

}
