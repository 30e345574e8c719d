package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main control screen. Connection state, streams and buffers are static so other classes can reach
 * them; the latest instance created is kept in instance. It also listens to the accelerometer for
 * tilt steering.
 */
public class BluetoothChat extends Activity implements SensorEventListener {

	static Timer recordBlinkTimer;
	static TimerTask recordBlinkTask;
	public static ReplayDatabaseHelper calibration;// calibration helper

	// database the tilt calibration is read from
	public static SQLiteDatabase database;
	public static MainMotorLayout mainMotor;
	public static TouchMotorLayout touchMotor;
	public static int screenWidth;// the screen's width
	public static int screenHeight;// the screen's height value
	public static boolean isRecording = false;// whether it is in record state
	public static boolean isPlaying = false;// whether it is in play status
	public static boolean isSafe = false;
	public static boolean isConnected = false;// check if the connection is ok
	public static boolean tiltEnabled = false;// allow tilt control.
	public static boolean isConnecting = false;// check if connection is
												// creating.
	public static boolean retryDue = false;// set when the next retry should look for the tank
	public static boolean waitShown = true; // the wait label is shown and animated
	static boolean autoConnect = false;
	public static BluetoothSocket socket = null;
	public static OutputStream outputStream = null;// the output stream for
													// sending messages to the
													// remote
	public static InputStream inputStream = null;// the inputStream created from
													// the socket
	private static BluetoothAdapter bluetoothAdapter = null;// the local
															// Bluetooth adapter

	static int retryCount = 0;

	// thread to connect to remote
	private static ConnectThread connectThread = null;

	public static int connectStatus = 0;
	public static int sendCredits = 1;
	public static int sequenceIndex = 0;
	public static StringBuffer commandBuffer = null;// buffer for sending
													// commands
	public static StringBuffer sequenceBuffer = null;// buffer for sequence
														// number
	public static ArrayList recordedCommands = null;// local list for the
													// recorded commands
	// movement bits, also set from the tilt sensor
	public static byte controlState = 0x00;
	static TextView waitLabel = null;
	static Animation waitAnimation = null;
	public static BluetoothChat instance = null;
	public static Handler handler = new MessageHandler();
	private static AbsoluteLayout.LayoutParams layoutParams;
	private static ImageView leftImage;// image for left
	static TextView connectedLabel;
	private ImageView rightImage;// image for right
	private Button setButton;
	// set button
	static Button recordButton;
	private Button playButton;
	static Button safeButton;
	Button tiltButton;
	// buttons for control
	Button fireButton;
	Button rightButton;
	Button leftButton;
	boolean leftPressed = false;
	boolean rightPressed = false;
	boolean firePressed = false;
	private Timer redrawTimer;// timer for the periodic control task
	Timer waitTimer;
	TimerTask waitTask;
	private boolean sensorEnabled = true;// check if sensor manager is used.
	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;
	AlertDialog aboutDialog = null;
	AlertDialog confirmDialog = null;
	EditText nameInput = null;
	String recordName = null;
	int runLength = 0;
	// tilt thresholds from the calibrated angles
	private double tiltThresholdX = 0.0;
	private double tiltThresholdY = 0.0;
	private int touchX = 0;
	private int touchY = 0;
	byte previousState = 0;
	byte lastState = 0;

	private MyReceiver bluetoothReceiver = null;
	int startBlinkPhase = 0;
	int recordBlinkPhase = 0;

	/**
	 * Puts one keycode into the command frame, adds the checksum, writes the frame and advances
	 * its sequence number. commandBuffer, sequenceBuffer and outputStream must already be set;
	 * only an IOException from the write is caught.
	 */
	public static void sendCommand(byte keycode) {
		byte[] bytes = { keycode };
		// The keycode hex replaces the two characters just before the last two, e.g. chars 12-13
		// of a 16-character buffer.
		commandBuffer.replace(commandBuffer.length() - 4,
				commandBuffer.length() - 2, AppUtils.bytesToHex(bytes, bytes.length));
		// The checksum is filled after the keycode is placed, so it covers the new keycode.
		bytes = AppUtils.fillChecksum(AppUtils.hexToBytes(commandBuffer.toString()));
		try {
			outputStream.write(bytes);
			outputStream.flush();
		} catch (IOException e) {// second way for cutoff
			isConnected = false;
			isConnecting = false;
			retryDue = false;
			e.printStackTrace();
		}

		// Chars 10-11 hold the sequence number as two decimal digits, and sequenceBuffer is
		// expected to mirror them. For example, "08" becomes "09", "09" becomes "10" through
		// the full two-character replace, and "99" wraps to "00".
		int index = Integer.parseInt(commandBuffer.substring(10, 12));
		index++;
		if (index < 10)
			sequenceBuffer.replace(1, 2, String.valueOf(index));
		else if (index >= 100)
			sequenceBuffer.replace(0, 2, "00");
		else
			sequenceBuffer.replace(0, 2, String.valueOf(index));
		commandBuffer.replace(10, 12, sequenceBuffer.toString());
	}

	// drops the start button's blink task, which the caller has cancelled
	static void clearWait(BluetoothChat chat) {
		chat.waitTask = null;
	}

	// starts the start button's blink over, every 1000 ms from now
	static void beginWait(BluetoothChat chat) {
		chat.waitTask = new RightBlinkTask(chat);
		chat.waitTimer.schedule(chat.waitTask, 0, 1000);
	}

	/**
	 * The left half goes to mainMotor and the right half to touchMotor, matching their layout
	 * positions. An x exactly at the middle, e.g. 480 on a 960-wide screen, reaches neither.
	 */
	private static void routeTouch(int x, MotionEvent event) {
		if (x < screenWidth / 2)
			mainMotor.dispatchTouchEvent(event);
		else if (x > screenWidth / 2)
			touchMotor.dispatchTouchEvent(event);
	}

	/**
	 * Does nothing while connected or connecting, so repeated calls start only one ConnectThread.
	 * Message 1 is posted before the attempt and message 2 if starting it throws.
	 */
	public static void connect(String address) {
		if (!isConnected && !isConnecting) {
			isConnecting = true;

			// Reset to their starting values so each attempt begins with one credit.
			connectStatus = 0;
			sendCredits = 1;

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

			try {
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				connectThread = new ConnectThread(Objects.requireNonNull(instance), device);
				connectThread.start();
			} catch (Exception e) {
				msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				// The flags are cleared so a later call can try again.
				isConnected = false;
				isConnecting = false;
				retryDue = false;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Computes the layout sizes from the screen and reads the tilt thresholds from the calibration
	 * database.
	 */
	private void configureSizes() {
		// get screen dimension information.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int temp = screenWidth;
		// The larger side is always taken as the width, so the landscape values hold even if the
		// metrics are read while still in portrait.
		if (screenWidth < screenHeight) {
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		// scale the values.
		AppUtils.imageSize = (int) (screenWidth * 150 / 960.0);
		AppUtils.buttonSize = (int) (screenWidth * 50 / 960.0);
		AppUtils.leftImageX = (int) (0.13541666666666666 * (double) screenWidth)
				- AppUtils.imageSize / 5;
		AppUtils.rightImageX = (int) (0.7291666666666666 * (double) screenWidth)
				+ (int) (7.0 * (double) AppUtils.imageSize / 80.0);
		AppUtils.imageMaxY = (int) (0.90625 * (double) screenHeight)
				- AppUtils.imageSize;
		AppUtils.imageMinY = (int) (0.1171875 * (double) screenHeight)
				- AppUtils.imageSize / 2;
		AppUtils.imageY = (int) (0.46875 * (double) screenHeight)
				- (int) (29.0 * (double) AppUtils.imageSize / 50.0);

		AppUtils.init(this);
		calibration = AppUtils.getHelper(this);
		database = AppUtils.getDatabase();
		// sin(angle)*10 approximates the gravity component, in m/s², that the accelerometer
		// reports at the calibrated angle. For example, 30 degrees gives a threshold of 5.0.
		tiltThresholdX = Math.sin(calibration.getXAngle(database) * Math.PI
				/ 180.0) * 10.0;
		tiltThresholdY = Math.sin(calibration.getYAngle(database) * Math.PI
				/ 180.0) * 10.0;
	}

	// lay out the motor images, the label and the buttons
	private void layoutViews() {
		// Needs configureSizes to have run first, since every size and position here comes from
		// AppUtils and the screen fields.
		layoutParams = (AbsoluteLayout.LayoutParams) leftImage.getLayoutParams();
		layoutParams.width = AppUtils.imageSize;
		layoutParams.height = AppUtils.imageSize;
		layoutParams.x = AppUtils.leftImageX;
		layoutParams.y = AppUtils.imageY;
		leftImage.setAdjustViewBounds(false);
		leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		leftImage.setLayoutParams(layoutParams);

		layoutParams = (AbsoluteLayout.LayoutParams) rightImage
				.getLayoutParams();
		layoutParams.x = AppUtils.rightImageX;
		layoutParams.y = AppUtils.imageY;
		layoutParams.width = AppUtils.imageSize;
		layoutParams.height = AppUtils.imageSize;
		rightImage.setAdjustViewBounds(false);
		rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightImage.setLayoutParams(layoutParams);

		// connected text
		layoutParams = (AbsoluteLayout.LayoutParams) connectedLabel
				.getLayoutParams();
		layoutParams.y = (int) ((double) screenHeight * 20 / 100.0);
		connectedLabel.setLayoutParams(layoutParams);

		// Width is half the screen and height is -1 (match parent). touchMotor starts at the
		// middle and mainMotor at 0, the same split routeTouch uses.
		layoutParams = new AbsoluteLayout.LayoutParams(screenWidth / 2,
				-1, screenWidth / 2, 0);
		touchMotor.setLayoutParams(layoutParams);
		layoutParams = new AbsoluteLayout.LayoutParams(screenWidth / 2,
				-1, 0, 0);
		mainMotor.setLayoutParams(layoutParams);

		// set button set
		setButton.setOnClickListener(new SettingsClickListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) setButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 25 / 100.0);
		layoutParams.y = 4;
		layoutParams.width = AppUtils.buttonSize * 3 / 2;
		layoutParams.height = AppUtils.buttonSize * 3 / 2;
		setButton.setLayoutParams(layoutParams);
		// record button set
		recordButton.setOnClickListener(new RecordClickListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) recordButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 40 / 100.0);
		layoutParams.y = 4;
		layoutParams.width = AppUtils.buttonSize * 3 / 2;
		layoutParams.height = AppUtils.buttonSize * 3 / 2;
		recordButton.setLayoutParams(layoutParams);

		// replay button set
		playButton.setOnClickListener(new ReplayClickListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) playButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 55 / 100.0);
		layoutParams.y = 4;
		layoutParams.width = AppUtils.buttonSize * 3 / 2;
		layoutParams.height = AppUtils.buttonSize * 3 / 2;
		playButton.setLayoutParams(layoutParams);

		// start button set
		safeButton.setOnTouchListener(new StartTouchListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) safeButton.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 70 / 100.0);
		layoutParams.y = 4;
		layoutParams.width = AppUtils.buttonSize * 2;
		layoutParams.height = AppUtils.buttonSize * 2;
		safeButton.setLayoutParams(layoutParams);

		// tilt button
		tiltButton.setOnClickListener(new FlightControlListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) tiltButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 79 / 100.0);
		layoutParams.y = (int) ((double) screenHeight * 72 / 100.0);
		layoutParams.width = (int) ((double) screenWidth * 20 / 100.0);
		layoutParams.height = (int) ((double) screenHeight * 20 / 100.0);
		tiltButton.setLayoutParams(layoutParams);

		leftButton.setOnClickListener(new LeftButtonListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) leftButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 35 / 100.0);
		layoutParams.y = (int) ((double) screenHeight * 30 / 100.0);
		layoutParams.width = AppUtils.imageSize * 2 / 3;
		layoutParams.height = AppUtils.imageSize * 2 / 3;
		leftButton.setLayoutParams(layoutParams);

		rightButton.setOnClickListener(new RightButtonListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) rightButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 55 / 100.0);
		layoutParams.y = (int) ((double) screenHeight * 30 / 100.0);
		layoutParams.width = AppUtils.imageSize * 2 / 3;
		layoutParams.height = AppUtils.imageSize * 2 / 3;
		rightButton.setLayoutParams(layoutParams);

		fireButton.setOnClickListener(new FireButtonListener(this));
		layoutParams = (AbsoluteLayout.LayoutParams) fireButton
				.getLayoutParams();
		layoutParams.x = (int) ((double) screenWidth * 46 / 100.0);
		layoutParams.y = (int) ((double) screenHeight * 62 / 100.0);
		layoutParams.width = AppUtils.imageSize * 2 / 3;
		layoutParams.height = AppUtils.imageSize * 2 / 3;
		fireButton.setLayoutParams(layoutParams);
	}

	/**
	 * Single-pointer events take the normal path. With more pointers, each event is sent to a
	 * motor layout by x and is always reported consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getPointerCount() == 1)
			return super.dispatchTouchEvent(event);

		// multi-touch: route each event to the half of the screen it is on
		boolean consumed = true;
		// getAction keeps the pointer index bits, so each pointer case matches one pointer index
		// and reads that pointer's x.
		switch (event.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:
			touchX = (int) event.getX(1);
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_POINTER_3_DOWN:
			if (event.getPointerCount() == 2)
				touchX = (int) event.getX(1);
			else if (event.getPointerCount() == 3)
				touchX = (int) event.getX(2);
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_MOVE:
			// The whole event is passed once per pointer, to the layout under that pointer, so
			// both halves see the move.
			for (int i = 0; i < event.getPointerCount(); i++) {
				touchX = (int) event.getX(i);
				touchY = (int) event.getY(i);
				routeTouch(touchX, event);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touchX = (int) event.getX();
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_UP:
			touchX = (int) event.getX();
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchX = (int) event.getX(0);
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			touchX = (int) event.getX(1);
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_POINTER_3_UP:
			if (event.getPointerCount() == 2)
				touchX = (int) event.getX(1);
			else if (event.getPointerCount() == 3)
				touchX = (int) event.getX(2);
			routeTouch(touchX, event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchX = (int) event.getX(0);
			routeTouch(touchX, event);
			break;
		default:
			break;
		}
		return consumed;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 match the device list and enable-Bluetooth requests started by
		// this activity.
		switch (requestCode) {
		case 1:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(
						DeviceListActivity.deviceAddressKey);
				connect(address);
			}
			// Discovery is cancelled whatever the result, including a cancelled pick.
			bluetoothAdapter.cancelDiscovery();
			break;
		case 2:// check if error caused by enabling
				// bluetooth
			if (resultCode != Activity.RESULT_OK) {
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		// The window type is set before attaching; onKeyDown handles KEYCODE_HOME as well as BACK.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Set up the window layout
		setContentView(R.layout.main);
		// listen for bluetooth connect and disconnect broadcasts.
		bluetoothReceiver = new MyReceiver();
		IntentFilter connectFilter = new IntentFilter();
		connectFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
		connectFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bluetoothReceiver, connectFilter);
		// Set up initialized layouts.
		leftImage = (ImageView) findViewById(R.id.imageView1);// the left icon
		rightImage = (ImageView) findViewById(R.id.imageView2);// the right icon
		// the motor layouts share the two image views.
		mainMotor = (MainMotorLayout) findViewById(R.id.mainMotor);
		touchMotor = (TouchMotorLayout) findViewById(R.id.touchMotor);
		// Both motor layouts draw on the same two image views.
		MainMotorLayout.leftMotorImage = leftImage;
		MainMotorLayout.rightMotorImage = rightImage;
		TouchMotorLayout.sideImage = leftImage;
		TouchMotorLayout.motorImage = rightImage;
		// set label
		connectedLabel = (TextView) findViewById(R.id.connectedLabel);
		// set button get
		setButton = (Button) findViewById(R.id.setutton);
		recordButton = (Button) findViewById(R.id.learnbutton);
		recordButton.setTag("record");
		playButton = (Button) findViewById(R.id.playbutton);

		safeButton = (Button) findViewById(R.id.safebutton);
		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);
		fireButton = (Button) findViewById(R.id.fire);
		// control button
		tiltButton = (Button) findViewById(R.id.tiltbutton);
		// get Bluetooth
		// check if will use sensor.
		if (sensorEnabled) {
			// sensorEnabled is never changed here, so this block always runs.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// If the adapter is null, then Bluetooth is not supported
			if (bluetoothAdapter == null) {
				Toast.makeText(this, "Bluetooth is not available",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			// get the sensor manager only if checked.
			sensorManager = (SensorManager) getBaseContext().getSystemService(
					Context.SENSOR_SERVICE);
			List<Sensor> sensors = sensorManager
					.getSensorList(Sensor.TYPE_ACCELEROMETER);

			if (sensors.size() > 0)
				accelerometer = sensors.get(0);

			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}

		// configureSizes must come before layoutViews, which reads the sizes it sets.
		configureSizes();
		layoutViews();
		// add a wait label for the active.
		waitLabel = new TextView(this);
		waitLabel.setText("Wait for connection...");
		// layout and add it.
		layoutParams.width = screenWidth;
		layoutParams.height = (int) (screenHeight / 8.0);
		waitLabel.setGravity(Gravity.CENTER);
		waitLabel.setTextColor(Color.BLACK);
		waitLabel.setLayoutParams(layoutParams);
		LinearLayout ly = new LinearLayout(this);
		ly.addView(waitLabel);
		ly.setPadding(0, (int) (screenHeight * 8 / 10.0), 0, 0);
		LinearLayout.LayoutParams lyParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ly.setLayoutParams(lyParam);
		this.addContentView(ly, lyParam);
		waitAnimation = AnimationUtils.loadAnimation(this,
				R.drawable.animate_text);
		waitAnimation.reset();
		waitAnimation.setRepeatMode(Animation.REVERSE);
		waitAnimation.setRepeatCount(Animation.INFINITE);
		waitLabel.clearAnimation();
		waitLabel.startAnimation(waitAnimation);
		waitTimer = new Timer();
		beginWait(this);
		redrawTimer = new Timer();
		// ControlSendTask runs every 40 ms, 25 times a second, from the start.
		redrawTimer.schedule(new ControlSendTask(this), 0, 40);
		// The latest activity created is kept; connect() depends on it being set.
		instance = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(bluetoothReceiver);// unregister the receiver.
		try {
			// The closes share one try, so the first failure skips the rest of them.
			AppUtils.database.close();
			database.close();
			AppUtils.dbHelper.close();
			calibration.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// closed above, so a main screen created later opens it again
		AppUtils.dbHelper = null;
		if (connectThread != null)
			connectThread.closeSocket();
		if (redrawTimer != null)
			redrawTimer.cancel();
		if (waitTimer != null)
			waitTimer.cancel();
		// The streams are closed before the socket they came from.
		if (outputStream != null)
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		if (inputStream != null)
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		if (socket != null)
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		super.onDestroy();
		if (sensorEnabled)
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:// ignore
			break;
		case KeyEvent.KEYCODE_BACK:
		// Neither key leaves directly; the exit dialog decides.
		case KeyEvent.KEYCODE_HOME:// both ask before leaving
			AppUtils.showExitDialog(this);
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.scan:
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, 1);
			break;
		case R.id.discoverable:
			// Ensure this device is discoverable by others
			if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				Intent discoverableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
				startActivity(discoverableIntent);
			}
			break;
		case R.id.about:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.aboutview, null);
			aboutDialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.app_name) + " "
									+ getResources().getString(R.string.appVersion))
					.setMessage(null)
					.setPositiveButton(
							getResources().getString(R.string.okButton),
							new NoOpClickListener(this))
					.setNegativeButton(
							getResources().getString(R.string.websiteButton),
							new WebsiteClickListener(this)).create();
			aboutDialog.setIcon(R.drawable.app_icon);
			aboutDialog.setView(layout);
			aboutDialog.show();
			AppUtils.applyDialogStyle(aboutDialog);
			break;
		case R.id.help:
			Intent intent = new Intent(this, HelpInterface.class);
			startActivity(intent);
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	// stop the movement by clearing the movement bits.
	@Override
	public synchronized void onPause() {
		// 0xfc clears bits 0-1 and 0xf3 clears bits 2-3, so the tank stops when the screen is
		// left. Bits 4-7 are kept.
		controlState &= 0xfc;
		controlState &= 0xf3;
		super.onPause();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Sizes are recomputed since the orientation is forced again here.
		configureSizes();
		layoutViews();
		if (isConnected) {
			connectedLabel.setText(R.string.title_connected);
		} else if (isConnecting)
			;// keep it
		else {
			connectedLabel.setText(R.string.title_not_connected);
			// connect to the first paired tank.
			BluetoothAdapter adapt = BluetoothAdapter
					.getDefaultAdapter();
			Set<BluetoothDevice> set = adapt.getBondedDevices();
			// Auto-connects to the first bonded device named "iSuper Tank", ignoring case and
			// surrounding spaces.
			if (set.size() > 0)
				for (BluetoothDevice device : set) {
					if (isConnected) {
						break;
					}
					if (device.getName() != null && "iSuper Tank".toLowerCase().trim()
							.equals(device.getName().toLowerCase().trim())) {
						autoConnect = true;
						connect(device.getAddress());
						break;
					}
				}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float valueR = values[0];
		float valueP = values[1];
		// Readings are ignored unless tilt is on, and controlState is then left as it was.
		if (tiltEnabled) {
			// The axis with the larger reading wins. tiltThresholdX is compared with values[1] and
			// tiltThresholdY with values[0]. With a threshold of 5.0, a values[1] of 6 sets bit 0.
			if (Math.abs(valueP) > Math.abs(valueR)) {// nose down or up
				if (valueP > tiltThresholdX) {
					controlState |= 0x01;// set bit 0
					controlState &= 0xfd;// clear bit 1
				} else if (valueP < -tiltThresholdX) {
					controlState |= 0x04;// set bit 2
					controlState &= 0xf7;// clear bit 3
				} else {// disable for both.
					controlState &= 0xfc;
					controlState &= 0xf3;
				}
			} else { // turn left or right
				if (valueR > tiltThresholdY) {
					controlState |= 0x02;
					controlState &= 0xfe;
					controlState |= 0x08;
					controlState &= 0xfb;
				} else if (valueR < -tiltThresholdY) {
					controlState |= 0x01;
					controlState &= 0xfd;
					controlState |= 0x04;
					controlState &= 0xf7;
				} else {// stop it
					controlState &= 0xfc;
					controlState &= 0xf3;
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (sensorEnabled)
			// If BT is not on, request that it be enabled.
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
			}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
