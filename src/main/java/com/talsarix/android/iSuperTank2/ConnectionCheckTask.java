package com.talsarix.android.iSuperTank2;

import java.io.IOException;

/**
 * Runs some time after the Bluetooth link came up. If the tank has not answered by then, the
 * socket is closed, so ConnectThread ends through its failure path and the retry can start over.
 */
final class ConnectionCheckTask implements Runnable {

	final MyReceiver receiver;

	ConnectionCheckTask(MyReceiver myReceiver) {
		this.receiver = myReceiver;
	}

	@Override
	public void run() {
		if (!BluetoothChat.isConnected && BluetoothChat.socket != null) {
			try {
				BluetoothChat.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
