/*
 * Applies connection and button-state messages to BluetoothChat's static views and flags,
 * switching on message.what from 1 to 7; any other value is ignored. Because it updates views, it
 * has to run on the UI thread, and the no-argument Handler constructor binds it to the Looper of
 * the thread that creates it. Cases 1 to 3 form a cycle: connecting and not-connected messages
 * start the wait animation once, not-connected messages count toward an automatic reconnect to a
 * bonded device, and the connected message resets the flags so the cycle can repeat.
 */
package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Set;

final class MessageHandler extends Handler {

    MessageHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Connecting. waitShown makes the wait animation start only once, until case 3 clears
            // it.
            case 1:
                BluetoothChat.connectedLabel.setText(R.string.connecting);
                if (!BluetoothChat.waitShown) {
                    BluetoothChat.waitShown = true;
                    BluetoothChat.waitLabel.clearAnimation();
                    BluetoothChat.waitLabel.startAnimation(BluetoothChat.waitAnimation);
                    BluetoothChat.waitLabel.setVisibility(View.VISIBLE);
                }
                BluetoothChat.waitLabel.setText("Wait for connection...");
                break;
            // Not connected. While autoConnect is on, every 45th such message sets retryDue. That
            // triggers a search of bonded devices for one named "iSuper Tank" (trimmed,
            // case-insensitive). The search stops at the first match or once isConnected turns
            // true.
            case 2:
                String deviceName = "iSuper Tank";
                if (BluetoothChat.autoConnect) {
                    // Example: with autoConnect on, the 45th not-connected message takes
                    // retryCount from 44 to 45, sets retryDue and restarts the count at 0.
                    BluetoothChat.retryCount++;
                    if (BluetoothChat.retryCount >= 45) {
                        BluetoothChat.retryDue = true;
                        BluetoothChat.retryCount = 0;
                    }
                }

                if (!BluetoothChat.waitShown) {
                    BluetoothChat.waitShown = true;
                    BluetoothChat.waitLabel.clearAnimation();
                    BluetoothChat.waitLabel.startAnimation(BluetoothChat.waitAnimation);
                    BluetoothChat.waitLabel.setVisibility(View.VISIBLE);
                }
                if (BluetoothChat.retryDue) {
                    // autoConnect is set again so counting goes on if this attempt does not
                    // connect.
                    BluetoothChat.autoConnect = true;
                    BluetoothChat.retryDue = false;
                    // Only bonded devices are searched and no discovery runs here, so the device
                    // must already be paired.
                    Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            // Returning here also skips the not-connected title below, so the
                            // title is not set to not-connected once a connection exists.
                            if (BluetoothChat.isConnected) {
                                return;
                            }
                            if (device.getName() != null && deviceName.toLowerCase().trim().equals(device.getName().toLowerCase().trim())) {
                                // connect gets the address of the first matching device only; the
                                // loop ends right after this call.
                                BluetoothChat.connect(device.getAddress());
                                break;
                            }
                        }
                    }
                } else {
                    // Without a due retry, the wait label asks the user to get the device ready
                    // and paired.
                    BluetoothChat.waitLabel.setText("Please make sure iSuper Tank is ready & paired.");
                }
                BluetoothChat.connectedLabel.setText(R.string.title_not_connected);
                break;
            // Connected. Clearing waitShown, retryDue and autoConnect lets the wait animation and
            // retry cycle start again after a later disconnect.
            case 3:
                BluetoothChat.waitShown = false;
                BluetoothChat.retryDue = false;
                BluetoothChat.autoConnect = false;
                BluetoothChat.waitLabel.clearAnimation();
                BluetoothChat.waitLabel.setVisibility(View.INVISIBLE);
                BluetoothChat.connectedLabel.setText(R.string.title_connected);
                break;
            // Cases 4 and 5 swap the safe button background between the start and startdown
            // drawables.
            case 4:
                BluetoothChat.safeButton.setBackgroundDrawable(BluetoothChat.instance.getApplicationContext().getResources().getDrawable(R.drawable.start));
                break;
            case 5:
                BluetoothChat.safeButton.setBackgroundDrawable(BluetoothChat.instance.getApplicationContext().getResources().getDrawable(R.drawable.startdown));
                break;
            // Cases 6 and 7 show the record or the stop image on the record button.
            case 6:
                BluetoothChat.recordButton.setBackgroundResource(R.drawable.record);
                break;
            case 7:
                BluetoothChat.recordButton.setBackgroundResource(R.drawable.stop);
                break;
        }
    }
}
