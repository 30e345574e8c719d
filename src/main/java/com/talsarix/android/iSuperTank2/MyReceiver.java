/*
 * Reacts to Bluetooth link broadcasts: a disconnect clears BluetoothChat.retryDue, and a connect
 * opens ConnectLabel from BluetoothChat.instance unless it is already running, then posts
 * ConnectionCheckTask to run 16 seconds later.
 */
package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        Log.d("MyReceiver", intent.getAction());

        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        {
            BluetoothChat.retryDue = false;

        }

        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED))
        {
            if (!ConnectLabel.running)
            {
                Intent connectIntent = new Intent(BluetoothChat.instance, ConnectLabel.class);
                BluetoothChat.instance.startActivity(connectIntent);
            }

            // The Handler uses the looper of the thread calling onReceive, so the delayed check
            // runs on that thread.
            Handler handler = new Handler();
            Runnable task = new ConnectionCheckTask(this);
            handler.postDelayed(task, 16000L); // 16 s
        }
    }

}
