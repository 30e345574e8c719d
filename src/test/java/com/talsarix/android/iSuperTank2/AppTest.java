package com.talsarix.android.iSuperTank2;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.BooleanSupplier;

import tank.TankStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launches the main screen as the phone would, with the tank stand-in paired or not. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The name BluetoothChat.onResume looks for among the paired devices. */
	static final String TANK_NAME = "iSuper Tank";
	static final String TANK_ADDRESS = "00:11:22:33:44:55";

	ActivityController<BluetoothChat> controller;
	BluetoothChat chat;
	TankStandIn tank;
	SensorManager sensors;
	Sensor accelerometer;

	@Before
	public void resetApp() {
		BluetoothChat.instance = null;
		BluetoothChat.socket = null;
		BluetoothChat.outputStream = null;
		BluetoothChat.isConnected = false;
		BluetoothChat.isConnecting = false;
		BluetoothChat.retryDue = false;
		BluetoothChat.isRecording = false;
		BluetoothChat.isPlaying = false;
		BluetoothChat.tiltEnabled = false;
		BluetoothChat.autoConnect = false;
		BluetoothChat.controlState = 0;
		AppUtils.dbHelper = null;
		AppUtils.database = null;
	}

	@After
	public void closeApp() {
		if (tank != null)
			tank.close();
		if (chat != null)
			controller.pause().stop().destroy();
	}

	/** Pairs the tank after a device whose name the phone has not cached. */
	static void pairTank() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(TANK_ADDRESS);
		shadowOf(device).setName(TANK_NAME);
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:66"), device)));
	}

	/** Gives the phone an accelerometer, which the main screen listens to from its start. */
	void addAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	void tilt(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, 0 }).build());
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Starts the main screen with the tank paired, so that it connects to it on resume. */
	void launch() {
		pairTank();
		startScreen();
	}

	void startScreen() {
		controller = Robolectric.buildActivity(BluetoothChat.class).setup();
		chat = controller.get();
	}

	/** The tank answers the socket the app opened. */
	TankStandIn answer() {
		waitFor(() -> BluetoothChat.socket != null);
		tank = new TankStandIn(BluetoothChat.socket);
		return tank;
	}

	/** The tank answers and sends its handshake; the first control frame has come. */
	void connectTank() {
		answer().handshake();
		waitFor(() -> BluetoothChat.isConnected && tank.frames.size() == 1);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
