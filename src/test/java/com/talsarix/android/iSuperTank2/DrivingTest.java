/*
 * Checks how touch, buttons and tilt set the bits of BluetoothChat.controlState. The tests expect
 * these values: an upward drag on the left half sets 0x01 and on the right half 0x04, and a
 * downward drag on the right sets 0x08. The left and right buttons set 0x10 and 0x20, each one
 * replacing the other, while fire toggles 0x40. Holding the start button gives exactly 0x80, and
 * tilt past the calibrated angle sets 0x01. Releasing a touch, turning tilt off or pausing clears
 * the motor bits.
 */
package com.talsarix.android.iSuperTank2;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5 and 6: touch, buttons and tilt set the bits of controlState. */
public class DrivingTest extends AppTest {

	/**
	 * Builds one pointer per x,y pair, with ids 0 to n-1, so four floats give a two-finger event.
	 * The trailing arguments set meta state, button state, precisions of 1, device, edge flags,
	 * source and flags.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A released motor image must be back at its rest x and at the shared AppUtils.imageY.
	 */
	private static void assertAtRest(ImageView image, int x) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) image.getLayoutParams();
		assertEquals(x, params.x);
		assertEquals(AppUtils.imageY, params.y);
	}

	@Test
	public void draggingEachHalfDrivesItsMotor() {
		launch();
		// Touches go at five eighths of the height, and at 1/16 and 15/16 of the width, so that
		// each one falls well inside its half. Every drag moves 40 pixels.
		float y = BluetoothChat.screenHeight * 5 / 8f;
		float left = BluetoothChat.screenWidth / 16f, right = BluetoothChat.screenWidth * 15 / 16f;
		for (float x : new float[] { left, right }) {
			BluetoothChat.controlState = 0;
			chat.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
			chat.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 40));
			assertEquals(x < BluetoothChat.screenWidth / 2 ? 0x01 : 0x04, BluetoothChat.controlState);
			chat.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y - 40));
			assertEquals(0, BluetoothChat.controlState);
			// Releasing puts both motor images back to rest, not only the one that was dragged.
			assertAtRest(MainMotorLayout.leftMotorImage, AppUtils.leftImageX);
			assertAtRest(MainMotorLayout.rightMotorImage, AppUtils.rightImageX);
		}

		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, left, y));
		// The second finger lands on the right half. Left up and right down then give 0x01 | 0x08
		// = 0x09.
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, left, y, right, y));
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, left, y - 40, right, y + 40));
		assertEquals(0x09, BluetoothChat.controlState);
	}

	@Test
	public void aDragPastTheMiddleKeepsTheButtonBits() {
		launch();
		chat.fireButton.performClick();
		float y = BluetoothChat.screenHeight * 5 / 8f;
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, BluetoothChat.screenWidth / 16f, y));
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, BluetoothChat.screenWidth * 15 / 16f, y - 40));
		// The finger starts on the left and moves into the right half. The mask 0xF3 drops bits
		// 0x04 and 0x08, so the assertion checks that 0x01 was cleared while fire's 0x40 survived.
		assertEquals(0x40, BluetoothChat.controlState & 0xF3);
	}

	@Test
	public void buttonsToggleTheirBits() {
		launch();
		chat.leftButton.performClick();
		assertEquals(0x10, BluetoothChat.controlState);
		// Pressing right clears left's 0x10 and swaps the two button images.
		chat.rightButton.performClick();
		assertEquals(0x20, BluetoothChat.controlState);
		assertEquals(R.drawable.rightdown, shadowOf(chat.rightButton.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.left, shadowOf(chat.leftButton.getBackground()).getCreatedFromResId());
		chat.fireButton.performClick();
		assertEquals(0x60, BluetoothChat.controlState);
		chat.fireButton.performClick();
		assertEquals(0x20, BluetoothChat.controlState);
		assertEquals(R.drawable.fire, shadowOf(chat.fireButton.getBackground()).getCreatedFromResId());

		Object blink = chat.waitTask;
		// Pressing start replaces the whole state with 0x80, dropping 0x20, and starts a new
		// waitTask. The cast is needed because controlState is a byte, where 0x80 is -128.
		BluetoothChat.safeButton.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
		assertEquals((byte) 0x80, BluetoothChat.controlState);
		assertNotNull(chat.waitTask);
		assertNotSame(blink, chat.waitTask);
		BluetoothChat.safeButton.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
		assertEquals(0, BluetoothChat.controlState);
	}

	@Test
	public void tiltPastTheCalibratedAngleDrives() {
		addAccelerometer();
		launch();
		chat.tiltButton.performClick();
		// the calibration table holds 8 degrees: sin 8° x 10 is 1.39
		for (float[] reading : new float[][] { { 0, 2 }, { 0, 1 }, { 0, 2 } }) {
			// Only the y reading matters here. 2 and 2 exceed the threshold and set 0x01, while 1
			// leaves the state at 0.
			tilt(reading[0], reading[1]);
			assertEquals(reading[1] > 1.39 ? 0x01 : 0, BluetoothChat.controlState);
		}
		chat.tiltButton.performClick();
		assertEquals(0, BluetoothChat.controlState);

		// 0x4F is 0x40 | 0x0F. Pausing clears the four motor bits and keeps fire. The screen is
		// resumed so that the teardown's pause, stop and destroy start from a resumed screen.
		BluetoothChat.controlState = 0x4F;
		controller.pause();
		assertEquals(0x40, BluetoothChat.controlState);
		controller.resume();
	}
}
