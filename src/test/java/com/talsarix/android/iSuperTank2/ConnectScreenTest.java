/*
 * Checks what follows an ACL-connected broadcast. The main screen opens ConnectLabel, whose
 * countdown is stepped by hand here. After 16 simulated seconds, a socket whose tank sent no
 * handshake is closed and the auto connection opens a new one, while a handshaken link is kept.
 * Both tests start from launch, which pairs the tank so that the main screen connects on resume.
 */
package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the screen shown when the Bluetooth link comes up, and the check 16 s later. */
public class ConnectScreenTest extends AppTest {

	private void linkUp() {
		// The broadcast goes out through the main screen's context, and idle runs the main looper
		// so that its receivers have acted before the caller asserts.
		chat.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
		idle();
	}

	@Test
	public void countsDownAndDropsALinkWhoseTankNeverAnswers() {
		launch();
		answer();
		linkUp();
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(ConnectLabel.class.getName(), started.getComponent().getClassName());
		ConnectLabel label = Robolectric.buildActivity(ConnectLabel.class, started).setup().get();
		// The screen's own Timer is cancelled so that only the task made below moves the
		// countdown. From 20, the first twenty runs show 19 down to 0, and the twenty-first finds
		// countdown at 0 and exits.
		label.timer.cancel();
		idle();
		label.countdown = 20;
		ConnectLabelTimerTask tick = new ConnectLabelTimerTask(label);
		for (int shown = 19; shown >= 0; shown--) {
			tick.run();
			idle();
			assertEquals(String.valueOf(shown), label.waitText.getText().toString());
		}
		assertFalse(label.isFinishing());
		tick.run();
		assertTrue(label.isFinishing());

		// Kept so that the retry can be told apart by its new socket.
		BluetoothSocket dropped = BluetoothChat.socket;
		// Advancing the main looper's clock by 16 s runs the check posted when the link came up.
		// answer() sent no handshake, so isConnected is still false and the socket gets closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		waitFor(() -> !BluetoothChat.isConnecting);
		idle();
		assertEquals(chat.getString(R.string.title_not_connected), BluetoothChat.connectedLabel.getText());
		// the auto connection tries again
		waitFor(() -> {
			// The looper is idled inside the poll because the retry is posted to the main thread
			// while the connect work runs on another thread.
			idle();
			return BluetoothChat.socket != dropped;
		});
	}

	@Test
	public void leavesAnAnsweredLinkAlone() {
		launch();
		// connectTank sends the handshake, so isConnected is true when the check runs and the
		// socket stays open.
		connectTank();
		linkUp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertTrue(BluetoothChat.socket.isConnected());
		assertTrue(BluetoothChat.isConnected);

		// Set by hand; the assertion below shows that the disconnect receiver clears it when the
		// tank had answered.
		BluetoothChat.retryDue = true;
		chat.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		idle();
		assertFalse(BluetoothChat.retryDue);
	}
}
