/*
 * On every progress change, whether from the user or from code since fromUser is ignored, it shows
 * the value in degrees on xAngleText and saves it as the x angle together with ySeekBar's current
 * progress.
 */
package com.talsarix.android.iSuperTank2;

import android.util.Log;
import android.widget.SeekBar;

final class PitchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SomeSet settings;

    PitchSeekBarListener(SomeSet settings) {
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
        // Logging here depends on the settings object's logEnabled flag.
        if (this.settings.logEnabled) {
            Log.d("SomeSet", " " + progress);
        }
        this.settings.xAngleText.setText(progress + "°");
        ReplayDatabaseHelper.saveAngles(BluetoothChat.database, progress, this.settings.ySeekBar.getProgress());
    }
}
