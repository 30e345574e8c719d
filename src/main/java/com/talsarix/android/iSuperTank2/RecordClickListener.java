/*
 * Handles the record button, whose tag holds its mode. With tag "record", it builds a name dialog
 * whose Yes button starts recording through RecordNameConfirmListener. Otherwise it stops
 * recording: it adds the last run to recordedCommands, stops the blink timer, and saves the list
 * under recordName through ReplayDatabaseHelper. It then drops the list, all behind a
 * non-cancelable progress dialog.
 */
package com.talsarix.android.iSuperTank2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

final class RecordClickListener implements android.view.View.OnClickListener {

	final BluetoothChat chat;
	
	RecordClickListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}

	public void onClick(View view) {

		Object obj = BluetoothChat.recordButton.getTag();
		if ("record".equals(obj.toString())) {
			this.chat.nameInput = new EditText(this.chat);
			// The length filter caps names at ten characters, matching the hint text.
			this.chat.nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			this.chat.nameInput.setSingleLine(true);
			this.chat.nameInput.setHint("At most ten chars");
			this.chat.nameInput.setKeyListener(new NameInputKeyListener(this));
			this.chat.aboutDialog = new AlertDialog.Builder(this.chat)
					.setTitle("Warning")
					.setMessage(null)
					.setPositiveButton("Yes", new RecordNameConfirmListener(this))
					.setNegativeButton("Cancel", new RecordCancelListener(this)).create();
			this.chat.aboutDialog.setIcon(android.R.drawable.ic_dialog_alert);
			this.chat.aboutDialog.setView(this.chat.nameInput);
			this.chat.aboutDialog.show();
			AppUtils.applyDialogStyle(this.chat.aboutDialog);
			this.chat.aboutDialog.show();
		} else {			
			ProgressDialog progressDialog = new ProgressDialog(chat);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(chat.getResources().getString(R.string.company_name));
			progressDialog.setMessage(chat.getResources().getString(R.string.is_saving));
			progressDialog.setIcon(R.drawable.app_icon);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			AppUtils.applyDialogStyle(progressDialog);
			
			
			BluetoothChat.recordButton.setTag("record");
			BluetoothChat.recordButton.setBackgroundResource(R.drawable.record);
			BluetoothChat.isRecording = false;
			// The run still open when recording stops is written here, length then state, because
			// ControlSendTask writes a run only when the state changes; a whole session in one
			// state leaves just this pair.
			BluetoothChat.recordedCommands.add(String.valueOf(this.chat.runLength));
			BluetoothChat.recordedCommands.add(String.valueOf(this.chat.lastState));
			BluetoothChat.connectStatus = 1;
			BluetoothChat.isRecording = false;

			// cancel() returns true when the repeating task still had runs pending; only then are
			// the task cleared, the timer cancelled and its field cleared.
			if (BluetoothChat.recordBlinkTask != null && BluetoothChat.recordBlinkTask.cancel()) {
				BluetoothChat.recordBlinkTask = null;
				if (BluetoothChat.recordBlinkTimer != null) {
					BluetoothChat.recordBlinkTimer.cancel();
				}
				BluetoothChat.recordBlinkTimer = null;
			}

			// Saved under the entered name, and then the list is released.
			ReplayDatabaseHelper.saveReplay(BluetoothChat.database,
					this.chat.recordName, BluetoothChat.recordedCommands);
			BluetoothChat.recordedCommands = null;

			// The dismiss runs on the same thread right after the save, so the progress dialog
			// stays up only while saveReplay runs.
			progressDialog.dismiss();
		}
	}
}
