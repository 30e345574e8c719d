/*
 * Resets both angle seek bars and their labels to 8 degrees and saves 8 and 8, the same values
 * onCreate seeds in the initial table.
 */
package com.talsarix.android.iSuperTank2;

import android.view.View;

final class ResetAnglesClickListener implements View.OnClickListener {
    final SomeSet settings;

    ResetAnglesClickListener(SomeSet settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        this.settings.xSeekBar.setProgress(8);
        this.settings.ySeekBar.setProgress(8);
        this.settings.xAngleText.setText("8°");
        this.settings.yAngleText.setText("8°");
        ReplayDatabaseHelper.saveAngles(BluetoothChat.database, 8, 8);
    }
}
