/*
 * Shows the help layout in landscape with no title, and registers itself with MyApplication so
 * exitApp can finish it.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class HelpInterface extends Activity
{
    public void onAttachedToWindow()
    {
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.help_interface);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean resultFlag = true;
        switch (keyCode)
        {
            // default comes first and falls into the SEARCH break, so other keys return super's
            // result, SEARCH returns true doing nothing, and HOME opens the exit dialog and
            // returns true.
            default:
                resultFlag = super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_SEARCH:
                break;

            case KeyEvent.KEYCODE_HOME:
                AppUtils.showExitDialog(HelpInterface.this);
        }
        return resultFlag;
    }
}
