/*
 * Checks the main screen at start. Its layout is sized from the screen width, the wait label fades
 * without end, and the start button blinks. A screen created again becomes the kept instance and
 * reads the calibration. The screen leaves when Bluetooth is off or missing.
 */
package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothAdapter;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the control screen on start, and leaving when Bluetooth can't be had. */
public class StartScreenTest extends AppTest {

	@Test
	public void controlScreenIsLaidOutFromTheScreenSize() {
		// Bluetooth is enabled but nothing is paired, so the screen stays unconnected.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		startScreen();
		assertEquals(chat.getString(R.string.title_not_connected), BluetoothChat.connectedLabel.getText());
		Animation fading = BluetoothChat.waitLabel.getAnimation();
		assertTrue(fading.hasStarted());
		assertEquals(Animation.INFINITE, fading.getRepeatCount());

		// Sizes scale against a width of 960, so a 960-pixel screen gives an image of 150. The
		// start button's width halves and then doubles with integer division: on 1000 pixels,
		// 1000*50/960 is 52, which doubles to 104.
		int imageSize = BluetoothChat.screenWidth * 150 / 960;
		AbsoluteLayout.LayoutParams image = (AbsoluteLayout.LayoutParams) MainMotorLayout.rightMotorImage.getLayoutParams();
		assertEquals(imageSize, image.width);
		assertEquals(AppUtils.rightImageX, image.x);
		AbsoluteLayout.LayoutParams start = (AbsoluteLayout.LayoutParams) BluetoothChat.safeButton.getLayoutParams();
		assertEquals(BluetoothChat.screenWidth * 70 / 100, start.x);
		assertEquals(BluetoothChat.screenWidth * 50 / 960 * 2, start.width);

		// the start button blinks
		chat.waitTimer.cancel();
		// The blink timer is cancelled and the phase set to 0, so that hand-run ticks show start
		// and then startdown.
		chat.startBlinkPhase = 0;
		for (int resource : new int[] { R.drawable.start, R.drawable.startdown }) {
			new RightBlinkTask(chat).run();
			idle();
			assertEquals(resource, shadowOf(BluetoothChat.safeButton.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void aMainScreenCreatedAgainIsTheOneKeptAndReadsTheCalibration() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		startScreen();
		// After the first screen is destroyed, the second one becomes BluetoothChat.instance and
		// its database gives the default angle of 8.
		controller.pause().stop().destroy();
		startScreen();
		assertSame(chat, BluetoothChat.instance);
		assertEquals(8, ReplayDatabaseHelper.getXAngle(BluetoothChat.database));
	}

	@Test
	public void leavesWhenBluetoothIsNotEnabled() {
		// The default adapter is not enabled, so the screen asks for ACTION_REQUEST_ENABLE. A
		// cancelled answer shows the toast and finishes the screen.
		startScreen();
		ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		shadowOf(chat).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(chat.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void leavesWithoutAnAdapter() {
		// Without Bluetooth support there is no adapter, and the screen finishes during create, so
		// only create is run.
		org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class).create().get();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(chat.isFinishing());
	}
}
