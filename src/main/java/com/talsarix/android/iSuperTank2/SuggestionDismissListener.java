/*
 * The Sure button of the name suggestion dialog: besides that dialog's own closing, it dismisses
 * the record-name dialog, so recording has to be started again from the record button.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class SuggestionDismissListener implements
		DialogInterface.OnClickListener {

	final RecordNameConfirmListener parent;

	SuggestionDismissListener(RecordNameConfirmListener recordNameConfirmListener) {
		this.parent = recordNameConfirmListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.parent.parent.chat.aboutDialog.dismiss();
	}

}
