/*
 * Mirror of the x-angle listener for y: each progress change, from the user or from code, updates
 * yAngleText and saves xSeekBar's current progress together with the new y value.
 */
package com.talsarix.android.iSuperTank2;

import android.widget.SeekBar;

final class YawSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SomeSet settings;

    YawSeekBarListener(SomeSet settings) {
        this.settings = settings;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.settings.yAngleText.setText(progress + "°");
        ReplayDatabaseHelper.saveAngles(BluetoothChat.database, this.settings.xSeekBar.getProgress(), progress);
    }
}
