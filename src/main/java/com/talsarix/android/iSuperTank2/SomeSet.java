/*
 * Settings screen for calibration angles, shown in landscape without a title. onCreate binds two
 * seek bars and a reset button to listener classes built with this activity, and onResume reads
 * the X and Y angles from BluetoothChat.calibration with BluetoothChat.database, so each return to
 * the screen shows the stored values on the bars and in the two degree labels.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class SomeSet extends Activity
{

    public void onAttachedToWindow()
    {
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    private final String tag = "SomeSet";
    /**
     * Off, so the resume log line is skipped.
     */
    boolean logEnabled = false;
    private Button defaultButton = null;
    SeekBar xSeekBar = null;
    SeekBar ySeekBar = null;
    TextView xAngleText = null;
    TextView yAngleText = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.someset);
        defaultButton = (Button) findViewById(R.id.defaultButton);
        xSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        ySeekBar = (SeekBar) findViewById(R.id.seekBar2);
        xAngleText = (TextView) findViewById(R.id.xAngel);
        yAngleText = (TextView) findViewById(R.id.yAngel);
        // Set default button listener
        defaultButton.setOnClickListener(new ResetAnglesClickListener(this));
        xSeekBar.setOnSeekBarChangeListener(new PitchSeekBarListener(this));
        ySeekBar.setOnSeekBarChangeListener(new YawSeekBarListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean resultFlag = true;
        switch (keyCode)
        {
            // default comes first and falls into the SEARCH break: other keys return super's
            // result, SEARCH does nothing, HOME opens the exit dialog, and both return true.
            default:
                resultFlag = super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_SEARCH:
                break;

            case KeyEvent.KEYCODE_HOME:
                AppUtils.showExitDialog(SomeSet.this);
        }
        return resultFlag;
    }

    public synchronized void onResume()
    {
        super.onResume();

        if (logEnabled)
            Log.d(tag, "+ON RESUME+");

        int xAngle = BluetoothChat.calibration.getXAngle(BluetoothChat.database);
        int yAngle = BluetoothChat.calibration.getYAngle(BluetoothChat.database);

        // setProgress clamps to the bar's range and calls the bar's listener set in onCreate when
        // the value changes; the labels get the raw angle, so 15 shows as 15°.
        xSeekBar.setProgress(xAngle);
        ySeekBar.setProgress(yAngle);
        xAngleText.setText(String.valueOf(xAngle) + "°");
        yAngleText.setText(String.valueOf(yAngle) + "°");
    }
}
