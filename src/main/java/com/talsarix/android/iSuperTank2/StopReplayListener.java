/*
 * Stop button of the replay spinner: rewinds sequenceIndex to 0, clears isPlaying, zeroes all of
 * controlState and dismisses the spinner dialog.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class StopReplayListener implements DialogInterface.OnClickListener {
    final ReplayConfirmListener owner;

    StopReplayListener(ReplayConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BluetoothChat.sequenceIndex = 0;
        BluetoothChat.isPlaying = false;
        BluetoothChat.controlState = 0;
        ReplayList.progressDialog.dismiss();
    }
}
