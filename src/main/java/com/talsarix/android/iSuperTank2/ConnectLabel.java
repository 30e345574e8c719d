/*
 * Shows a landscape wait screen without a title bar. It starts ConnectLabelTimerTask right away
 * and then every 1000 ms, with countdown starting at 20, and builds its handler as a LabelHandler
 * bound to this activity. The static running flag is set when the screen resumes and cleared by
 * exit.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/*
 * this activity is brought to the front to tell the user
 * that the app is connecting and to please be patient.
 */
public class ConnectLabel extends Activity {
	/**
	 * Public and static, so it reflects the instance that last resumed or exited rather than any
	 * particular one.
	 */
	public static boolean running = false;
	TextView waitText = null;
	Timer timer;
	TimerTask timerTask;
	int countdown;
	Handler handler = new LabelHandler(this);

	/**
	 * Clears running before finish, so the flag is already false while the activity closes.
	 */
	public final void exit() {
		running = false;
		finish();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onAttachedToWindow() {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.about_custom);
		waitText = (TextView) findViewById(R.id.textViewForWait);
		// countdown value, the timer task ticks once per second.
		countdown = 20;
		timer = new Timer();
		timerTask = new ConnectLabelTimerTask(this);
		// A delay of 0 makes the first tick run at once, before any second has passed.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			// Home clears running and finishes this screen first, then shows the exit dialog with
			// this activity as its context.
			exit();
			AppUtils.showExitDialog(this);
			break;
		case KeyEvent.KEYCODE_BACK:
			exit();
			running = false;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set here and not in onCreate, so running is true only once the screen has resumed.
		running = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
