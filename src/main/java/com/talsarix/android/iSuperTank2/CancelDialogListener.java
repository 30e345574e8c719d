/*
 * Handles the Cancel button of the replay dialog: it only dismisses the alert dialog stored on the
 * owning listener's replayList.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ReplayItemClickListener owner;

    CancelDialogListener(ReplayItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.replayList.alertDialog.dismiss();
    }
}
