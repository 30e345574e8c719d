/*
 * A timer task reports link state while disconnected. While connected, it sends controlState once
 * per tick as long as credits remain. While recording, it run-length encodes the states into
 * recordedCommands. While playing, it loads the stored values into controlState before the send.
 */
package com.talsarix.android.iSuperTank2;

import android.os.Message;

import java.util.TimerTask;

/**
 * While disconnected only reports state (1 while connecting, else 2). Once connected, each tick
 * uses one of the sendCredits to send controlState.
 */
final class ControlSendTask extends TimerTask {

	final BluetoothChat chat;
	ControlSendTask(BluetoothChat bluetoothChat){
		this.chat = bluetoothChat;
	}

	@Override
	public void run() {
		
		if (!BluetoothChat.isConnected || BluetoothChat.outputStream == null) {
			Message message;
			if (BluetoothChat.isConnecting) {
				message = new Message();
				message.what = 1;
				BluetoothChat.handler.sendMessage(message);
			} else {
				message = new Message();
				message.what = 2;
				BluetoothChat.handler.sendMessage(message);
			}
		} else {
			// sendCredits rises once per 0x41 packet in ConnectThread, so sends are paced by
			// received packets.
			if (BluetoothChat.sendCredits > 0) {
				if (BluetoothChat.isRecording) {
					// When the state changes, the finished run is appended as two strings: its
					// length, then its state. For example, recording starts in state A with
					// runLength 1, two ticks of A raise runLength to 3, and a tick with B appends
					// "3","A" and resets runLength to 1.
					this.chat.previousState = this.chat.lastState;
					this.chat.lastState = BluetoothChat.controlState;
					if (this.chat.previousState != this.chat.lastState) {
						BluetoothChat.recordedCommands.add(String
								.valueOf(this.chat.runLength));
						BluetoothChat.recordedCommands.add(String
								.valueOf(this.chat.previousState));
						this.chat.runLength = 1;
					} else {
						this.chat.runLength++;
					}
				}
				if (BluetoothChat.isPlaying) {
					if (BluetoothChat.recordedCommands == null
							|| BluetoothChat.recordedCommands.size() == 0) {
						BluetoothChat.isPlaying = false;
						ReplayList.progressDialog.dismiss();
					} else {
						// Each stored entry, in order, becomes controlState for one tick;
						// Byte.parseByte throws on any value outside -128..127.
						if (BluetoothChat.sequenceIndex < BluetoothChat.recordedCommands
								.size()) {
							BluetoothChat.controlState = Byte
									.parseByte(BluetoothChat.recordedCommands
											.get(BluetoothChat.sequenceIndex)
											.toString());
							BluetoothChat.sequenceIndex++;
						} else {
							BluetoothChat.isPlaying = false;
							ReplayList.progressDialog.dismiss();
						}
					}
				}
				// The send happens whether or not recording or playback ran above, and one credit
				// is spent under the class lock.
				BluetoothChat.sendCommand(BluetoothChat.controlState);
				synchronized (BluetoothChat.class) {
					BluetoothChat.sendCredits--;
				}
			}
		}
	}
}
