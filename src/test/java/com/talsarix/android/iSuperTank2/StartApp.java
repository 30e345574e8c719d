package com.talsarix.android.iSuperTank2;

import org.junit.Test;

import tank.TankStandIn;

/**
 * The app's start on its host: Robolectric stands for the phone, the stand-in for the tank. The
 * main screen connects to the paired tank on its own, then drives it for a moment.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		launch();
		System.out.println("Screen: " + BluetoothChat.connectedLabel.getText());
		connectTank();
		System.out.println("Screen: " + BluetoothChat.connectedLabel.getText());
		for (int i = 0; i < 3; i++) {
			BluetoothChat.controlState = (byte) (1 << i);
			tank.credit();
			int frames = i + 2;
			waitFor(() -> tank.frames.size() == frames);
		}
		for (TankStandIn.Frame frame : tank.frames)
			System.out.printf("Tank received control frame: control 0x%02X, sequence %02d, checksum %s%n",
					frame.control, frame.sequence, frame.checksumOk ? "ok" : "bad");
	}
}
