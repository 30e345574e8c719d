/*
 * Handles Yes in the record-name dialog. A blank name, or one that hasReplay already finds in the
 * database, gets a suggestion dialog instead. Any other name switches the record button to stop
 * mode and starts an empty recordedCommands list. It seeds the run-length state from the current
 * controlState and starts a one-second RecordBlinkTask.
 */
package com.talsarix.android.iSuperTank2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Timer;

final class RecordNameConfirmListener implements
		DialogInterface.OnClickListener {

	final RecordClickListener parent;

	RecordNameConfirmListener(RecordClickListener recordClickListener) {
		this.parent = recordClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.parent.chat.recordName = this.parent.chat.nameInput.getText().toString();
		if (this.parent.chat.recordName == null
				|| "".equals(this.parent.chat.recordName.trim())
				|| ReplayDatabaseHelper.hasReplay(BluetoothChat.database,
						this.parent.chat.recordName)) {
			this.parent.chat.confirmDialog = new AlertDialog.Builder(
					this.parent.chat)
					.setTitle("Suggestion")
					.setMessage(
							"Best to use a different symbol to distinguish, "
									+ "and it is best not to use an empty string.")
					.setNegativeButton("Sure",
							new SuggestionDismissListener(this)).create();
			this.parent.chat.confirmDialog.show();
			AppUtils.applyDialogStyle(this.parent.chat.confirmDialog);
		} else {
			BluetoothChat.recordButton.setTag("stop");
			BluetoothChat.recordButton.setBackgroundResource(R.drawable.stop);
			BluetoothChat.isRecording = true;
			BluetoothChat.recordedCommands = new ArrayList<String>();
			// runLength 1 counts the state held when recording begins; ControlSendTask adds one
			// for each tick the state stays the same.
			this.parent.chat.runLength = 1;
			this.parent.chat.previousState = BluetoothChat.controlState;
			this.parent.chat.lastState = this.parent.chat.previousState;

			// An earlier blink task is cancelled and its fields cleared before a new Timer is
			// made, so the fields hold just the new timer and task.
			if (BluetoothChat.recordBlinkTask != null && BluetoothChat.recordBlinkTask.cancel()) {
				BluetoothChat.recordBlinkTask = null;
				if (BluetoothChat.recordBlinkTimer != null) {
					BluetoothChat.recordBlinkTimer.purge();
				}
				BluetoothChat.recordBlinkTimer = null;
			}
			BluetoothChat.recordBlinkTimer = new Timer();
			BluetoothChat.recordBlinkTask = new RecordBlinkTask(this);
			// With delay 0 and period 1000 ms, the first blink message goes out at once.
			BluetoothChat.recordBlinkTimer.schedule(BluetoothChat.recordBlinkTask, 0, 1000);
		}
	}

}
