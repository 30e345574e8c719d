/*
 * A dialog key listener that consumes the Home key and lets every other key through to the dialog.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyBlocker implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			consume = true;
			break;
		}

		return consume;
	}
}
