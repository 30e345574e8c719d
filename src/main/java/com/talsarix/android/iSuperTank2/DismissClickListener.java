/*
 * A dialog button listener that only dismisses its dialog, used here for the exit dialog's Cancel
 * button.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	public DismissClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
