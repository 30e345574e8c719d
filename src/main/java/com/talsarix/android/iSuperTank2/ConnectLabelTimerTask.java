package com.talsarix.android.iSuperTank2;

import android.os.Message;

import java.util.TimerTask;

/**
 * Ticks ConnectLabel's countdown once a second through its handler, and closes the screen once
 * the countdown has run out.
 */
final class ConnectLabelTimerTask extends TimerTask {

	final ConnectLabel label;

	ConnectLabelTimerTask(ConnectLabel connectLabel) {
		this.label = connectLabel;
	}

	@Override
	public void run() {
		if (this.label.countdown > 0) {
			Message message = new Message();
			message.what = 1;
			this.label.handler.sendMessage(message);
		} else {
			cancel();
			this.label.exit();
		}
	}
}
