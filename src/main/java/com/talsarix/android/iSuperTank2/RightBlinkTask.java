/*
 * A timer task that only posts to BluetoothChat.handler, so whatever the handler does for 4 and 5
 * runs on the handler's thread rather than the timer's; the phase is kept on the BluetoothChat
 * instance.
 */
package com.talsarix.android.iSuperTank2;

import android.os.Message;

import java.util.TimerTask;

/**
 * Each timer tick alternates handler messages 4 and 5, flipping startBlinkPhase between 0 and 1.
 */
final class RightBlinkTask extends TimerTask {

	final BluetoothChat chat;
	
	RightBlinkTask(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}
	

	@Override
	public void run() {
		Message message;
		if (this.chat.startBlinkPhase == 0)
		{
			message = new Message();
			message.what = 4;
			BluetoothChat.handler.sendMessage(message);		
			this.chat.startBlinkPhase = 1;
		}else{
			message = new Message();
			message.what = 5;
			BluetoothChat.handler.sendMessage(message);	
			this.chat.startBlinkPhase = 0;
		}
		

	}

}
