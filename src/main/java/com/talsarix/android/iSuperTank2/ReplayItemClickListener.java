/*
 * Opens a dialog for the tapped replay name with Replay, Delete and Cancel buttons, each handled
 * by a listener that receives this object and the name.
 */
package com.talsarix.android.iSuperTank2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ReplayItemClickListener implements AdapterView.OnItemClickListener {
    final ReplayList replayList;

    ReplayItemClickListener(ReplayList replayList) {
        this.replayList = replayList;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String replayName = parent.getItemAtPosition(position).toString();
        // The dialog is stored on replayList so CancelDialogListener can reach and dismiss it
        // through its owner field.
        this.replayList.alertDialog = new AlertDialog.Builder(this.replayList).setTitle("Record").setMessage("Do you want to replay " + replayName + " commands ?").setPositiveButton("Replay", new ReplayConfirmListener(this, replayName)).setNegativeButton("Delete", new DeleteReplayListener(this, replayName)).setNeutralButton("Cancel", new CancelDialogListener(this)).create();
        this.replayList.alertDialog.show();
        AppUtils.applyDialogStyle(this.replayList.alertDialog);
    }
}
