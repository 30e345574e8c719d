/*
 * Handles message 1 by decrementing the label's countdown and showing the result; for example, 3
 * shows 2, while 1 shows 0.
 */
package com.talsarix.android.iSuperTank2;

import android.os.Handler;
import android.os.Message;

final class LabelHandler extends Handler {

	final ConnectLabel label;

	LabelHandler(ConnectLabel label) {
		this.label = label;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			label.waitText.setText(String.valueOf(label.countdown-- > 1 ? label.countdown : 0));
			break;
		}
	}
}
