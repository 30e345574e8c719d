/*
 * Starts playback of the chosen replay once the user confirms. It shows a non-cancelable spinner
 * whose stop button runs StopReplayListener, then, if the Bluetooth link is up, loads the stored
 * list, expands it into BluetoothChat.recordedCommands, resets sequenceIndex to 0 and sets
 * isPlaying. The spinner stays open during playback; it is dismissed here only when the replay
 * turns out empty or missing.
 */
package com.talsarix.android.iSuperTank2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;

final class ReplayConfirmListener implements DialogInterface.OnClickListener {
    final ReplayItemClickListener owner;
    private final String replayName;

    ReplayConfirmListener(ReplayItemClickListener owner, String replayName) {
        this.owner = owner;
        this.replayName = replayName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReplayList.progressDialog = new ProgressDialog(this.owner.replayList);
        ReplayList.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ReplayList.progressDialog.setTitle(this.owner.replayList.getResources().getString(R.string.company_name));
        ReplayList.progressDialog.setMessage(this.owner.replayList.getResources().getString(R.string.is_replaying));
        ReplayList.progressDialog.setIcon(R.drawable.app_icon);
        ReplayList.progressDialog.setButton("stop", new StopReplayListener(this));
        ReplayList.progressDialog.setIndeterminate(false);
        ReplayList.progressDialog.setCancelable(false);
        ReplayList.progressDialog.show();
        AppUtils.applyDialogStyle(ReplayList.progressDialog);
        if (BluetoothChat.isConnected) {
            ArrayList list = ReplayDatabaseHelper.loadReplay(this.owner.replayList.database, this.replayName);
            if (this.owner.replayList.initialized) {
                Log.d(this.owner.replayList.tag, "" + list.size());
            }
            if (list == null || list.size() == 0) {
                ReplayList.progressDialog.dismiss();
            } else {
                // The stored list alternates a repeat count and the command to repeat.
                BluetoothChat.recordedCommands = new ArrayList();
                // Example: [2, "A", 1, "B"] becomes A, A, B. Counts go through toString and
                // parseInt, so both numbers and numeric strings are accepted.
                for (int i = 0; i < list.size(); i += 2) {
                    for (int j = 0; j < Integer.parseInt(list.get(i).toString()); j++) {
                        BluetoothChat.recordedCommands.add(list.get(i + 1));
                    }
                }
                BluetoothChat.sequenceIndex = 0;
                BluetoothChat.isPlaying = true;
                return;
            }
        }
        // Reached when the link is down or the replay was empty; when the link is down the spinner
        // stays open until stop is pressed.
        ReplayList.progressDialog.setProgress(0);
    }
}
