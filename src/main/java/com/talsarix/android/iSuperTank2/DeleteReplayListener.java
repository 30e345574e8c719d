/*
 * Deletes the named replay from the database, drops it from the list's fileList and adapter, then
 * posts ReplayListRefresher through runOnUiThread so the adapter redraws on the UI thread.
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class DeleteReplayListener implements DialogInterface.OnClickListener {
    final ReplayItemClickListener owner;
    private final String replayName;

    DeleteReplayListener(ReplayItemClickListener owner, String replayName) {
        this.owner = owner;
        this.replayName = replayName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReplayDatabaseHelper.deleteReplay(this.owner.replayList.database, this.replayName);
        this.owner.replayList.fileList.remove(this.replayName);
        this.owner.replayList.listAdapter.remove(this.replayName);
        // runOnUiThread runs the refresher at once when the caller is already on the UI thread;
        // otherwise it is queued.
        this.owner.replayList.runOnUiThread(new ReplayListRefresher(this));
    }
}
