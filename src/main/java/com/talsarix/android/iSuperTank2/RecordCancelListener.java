/*
 * The Cancel button of the record-name dialog: its click does nothing, so recording does not start
 * and no state changes.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class RecordCancelListener implements DialogInterface.OnClickListener {

	final RecordClickListener parent;
	RecordCancelListener(RecordClickListener recordClickListener) {
		this.parent = recordClickListener;
	}


	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
