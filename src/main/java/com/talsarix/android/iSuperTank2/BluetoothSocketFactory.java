package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Opens an RFCOMM socket on a fixed channel through BluetoothDevice's hidden
 * createRfcommSocket(int), reached by reflection.
 */
final class BluetoothSocketFactory {

	private BluetoothSocketFactory() {
	}

	static BluetoothSocket createSocket(BluetoothDevice device, int channel) throws IOException {
		try {
			return (BluetoothSocket) BluetoothDevice.class
					.getMethod("createRfcommSocket", int.class).invoke(device, channel);
		} catch (ReflectiveOperationException e) {
			// the caller only catches IOException
			throw new IOException(e);
		}
	}
}
