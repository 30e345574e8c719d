/*
 * Covers the screens and dialogs the main screen opens. The settings screen saves tilt angles that
 * the tilt control then follows, and named recordings can be made, replayed and deleted. The tests
 * also cover the about dialog, the help screen and the back-key exit. Tests that need traffic call
 * connectTank first. Each tank.credit() is followed by a wait for exactly one more received frame,
 * so frames are counted one by one.
 */
package com.talsarix.android.iSuperTank2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8, 9, 12, 13 and 15: the screens and dialogs the main screen opens. */
public class ScreensTest extends AppTest {

	@Test
	public void settingsSaveTheTiltAnglesTheMainScreenFollows() {
		addAccelerometer();
		launch();
		BluetoothChat.isRecording = true;
		// While recording, the settings button starts nothing, so the screen opens only on the
		// second press.
		chat.findViewById(R.id.setutton).performClick();
		assertNull(shadowOf(chat).getNextStartedActivity());
		BluetoothChat.isRecording = false;
		chat.findViewById(R.id.setutton).performClick();
		ActivityController<SomeSet> settings = Robolectric.buildActivity(SomeSet.class,
				shadowOf(chat).getNextStartedActivity()).setup();
		SomeSet set = settings.get();
		assertEquals(8, set.xSeekBar.getProgress());

		// Each seek bar change is written straight to the database and shown in the label. The
		// default button puts both angles back to 8.
		set.xSeekBar.setProgress(30);
		set.ySeekBar.setProgress(40);
		assertEquals("30°", set.xAngleText.getText().toString());
		assertEquals(30, ReplayDatabaseHelper.getXAngle(BluetoothChat.database));
		assertEquals(40, ReplayDatabaseHelper.getYAngle(BluetoothChat.database));
		set.findViewById(R.id.defaultButton).performClick();
		assertEquals(8, ReplayDatabaseHelper.getXAngle(BluetoothChat.database));
		assertEquals(8, ReplayDatabaseHelper.getYAngle(BluetoothChat.database));
		assertEquals("8°", set.yAngleText.getText().toString());

		set.xSeekBar.setProgress(30);
		settings.pause().stop().destroy();
		// Pausing and resuming the main screen makes it read the new 30° angle before tilt is
		// turned on.
		controller.pause().resume();
		// sin 30° x 10 = 5
		chat.tiltButton.performClick();
		tilt(0, 4.5f);
		assertEquals(0, BluetoothChat.controlState);
		tilt(0, 5.5f);
		assertEquals(1, BluetoothChat.controlState);
	}

	/** Gives a name in the record button's dialog. */
	private void nameRecording(String name) {
		// The record button's name prompt is the dialog held in chat.aboutDialog, with
		// chat.nameInput as its field, and its positive button submits the name.
		BluetoothChat.recordButton.performClick();
		chat.nameInput.setText(name);
		click(chat.aboutDialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * A blank or already used name brings up confirmDialog as the latest dialog, and recording
	 * does not start.
	 */
	private void assertSuggested() {
		assertSame(chat.confirmDialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(chat.confirmDialog.isShowing());
		assertFalse(BluetoothChat.isRecording);
	}

	@Test
	public void recordsTheDrivenStatesUnderANewName() {
		launch();
		connectTank();
		nameRecording(" ");
		assertSuggested();

		nameRecording("run1");
		assertTrue(BluetoothChat.isRecording);
		assertNotNull(BluetoothChat.recordBlinkTask);
		// A recording is stored as pairs of count and state. The frames sent under states 0, 1, 1
		// and 5 become 1×0, 2×1 and 1×5, that is "1","0","2","1","1","5".
		for (int state : new int[] { 1, 1, 5 }) {
			BluetoothChat.controlState = (byte) state;
			int frames = tank.frames.size() + 1;
			tank.credit();
			waitFor(() -> tank.frames.size() == frames);
		}
		BluetoothChat.recordButton.performClick();
		assertFalse(BluetoothChat.isRecording);
		assertEquals(Arrays.asList("1", "0", "2", "1", "1", "5"),
				ReplayDatabaseHelper.loadReplay(BluetoothChat.database, "run1"));

		nameRecording("run1");
		assertSuggested();
	}

	@Test
	public void replaysAndDeletesSavedRecordings() {
		launch();
		connectTank();
		// Under the same pair format, run1 means two frames of 3 and then one of 6, which are
		// frames 1 to 3 after the first control frame.
		ReplayDatabaseHelper.saveReplay(BluetoothChat.database, "run1", new ArrayList<>(Arrays.asList("2", "3", "1", "6")));
		ReplayDatabaseHelper.saveReplay(BluetoothChat.database, "run2", new ArrayList<>(Arrays.asList("1", "1")));
		BluetoothChat.isRecording = true;
		// The play button is ignored while recording.
		chat.findViewById(R.id.playbutton).performClick();
		assertNull(shadowOf(chat).getNextStartedActivity());
		BluetoothChat.isRecording = false;
		chat.findViewById(R.id.playbutton).performClick();
		ReplayList replays = Robolectric.buildActivity(ReplayList.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		ListView names = replays.findViewById(R.id.MyListView);
		assertEquals(Arrays.asList("run1", "run2"), replays.fileList);

		shadowOf(names).performItemClick(0);
		// The item dialog's positive button starts playback, and its negative button deletes the
		// recording. The progress dialog's positive button stops playback and closes it.
		click(replays.alertDialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ReplayList.progressDialog.isShowing());
		for (int i = 0; i < 3; i++) {
			int frames = tank.frames.size() + 1;
			tank.credit();
			waitFor(() -> tank.frames.size() == frames);
		}
		assertEquals(3, tank.frames.get(1).control);
		assertEquals(3, tank.frames.get(2).control);
		assertEquals(6, tank.frames.get(3).control);
		click(ReplayList.progressDialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(BluetoothChat.isPlaying);
		assertFalse(ReplayList.progressDialog.isShowing());

		shadowOf(names).performItemClick(1);
		click(replays.alertDialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ReplayDatabaseHelper.hasReplay(BluetoothChat.database, "run2"));
		// Deleting run2 also removes its row from the list.
		assertEquals(1, names.getAdapter().getCount());
	}

	@Test
	public void aboutShowsNameAndVersionAndOpensTheWebsite() {
		launch();
		shadowOf(chat).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tank Control 1.0", shadowOf(about).getTitle());
		// The about dialog's negative button opens the website URL with ACTION_VIEW.
		click(about, DialogInterface.BUTTON_NEGATIVE);
		Intent website = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals(Uri.parse(chat.getString(R.string.website_url)), website.getData());
	}

	@Test
	public void helpOpensItsScreen() {
		launch();
		shadowOf(chat).clickMenuItem(R.id.help);
		HelpInterface help = Robolectric.buildActivity(HelpInterface.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		// The help screen's content holds a single TextView showing help_text.
		assertEquals(help.getString(R.string.help_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void backAsksBeforeClosingEveryScreen() {
		launch();
		// Back on the main screen asks "Close the App?", and the negative button only dismisses
		// the question.
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close the App?", shadowOf(exit).getTitle());
		click(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(chat.isFinishing());

		shadowOf(chat).clickMenuItem(R.id.help);
		HelpInterface help = Robolectric.buildActivity(HelpInterface.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SecurityManager system = System.getSecurityManager();
		// Confirming ends with System.exit(0). This manager lets every permission through, so it
		// can be installed and restored, and turns the exit into an exception so that the test JVM
		// survives. It is restored in the finally block.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(system);
		}
		// Confirming finishes both the main screen and the open help screen.
		assertTrue(chat.isFinishing());
		assertTrue(help.isFinishing());

		// Destroying the main screen closes the shared database. chat is set to null so that
		// closeApp does not destroy it a second time.
		controller.pause().stop().destroy();
		chat = null;
		assertFalse(AppUtils.database.isOpen());
	}
}
