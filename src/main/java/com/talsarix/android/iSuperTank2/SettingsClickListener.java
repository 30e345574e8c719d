/*
 * Opens the SomeSet activity on click, unless recording is in progress, in which case the click is
 * ignored.
 */
package com.talsarix.android.iSuperTank2;

import android.content.Intent;
import android.view.View;

/**
 * 切换至设置
 */
final class SettingsClickListener implements android.view.View.OnClickListener {

	final BluetoothChat chat;
	
	SettingsClickListener(BluetoothChat bluetoothChat){
		this.chat = bluetoothChat;
	}
	
	public void onClick(View view) {
		if (!BluetoothChat.isRecording) {
			Intent intent = new Intent();
			intent.setClass(this.chat, SomeSet.class);
			this.chat.startActivity(intent);
		}
	}

}
