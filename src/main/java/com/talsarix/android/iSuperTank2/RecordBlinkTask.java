/*
 * Drives the recording indicator's blink from a Timer thread. It only posts messages to
 * BluetoothChat.handler and leaves the handling of 6 and 7 to that handler. Its phase is kept on
 * the BluetoothChat it reaches through two parent links.
 */
package com.talsarix.android.iSuperTank2;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs once a second while recording, alternating handler messages 6 and 7 as recordBlinkPhase
 * flips between 0 and 1.
 */
final class RecordBlinkTask extends TimerTask {

	final RecordNameConfirmListener parent;

	RecordBlinkTask(RecordNameConfirmListener recordNameConfirmListener) {
		this.parent = recordNameConfirmListener;
	}

	@Override
	public void run() {
		if (this.parent.parent.chat.recordBlinkPhase == 0) {
			Message message = new Message();
			message.what = 6;
			BluetoothChat.handler.sendMessage(message);
			this.parent.parent.chat.recordBlinkPhase = 1;
		} else {
			Message message = new Message();
			message.what = 7;
			BluetoothChat.handler.sendMessage(message);
			this.parent.parent.chat.recordBlinkPhase = 0;
		}

	}

}
