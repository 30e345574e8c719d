/*
 * Lets the user pick a Bluetooth device from two lists: bonded devices, filtered to one fixed
 * name, and devices found by scanning. onCreate builds both adapters, gives both lists the same
 * click listener, wires the scan button, registers one receiver for found and discovery-finished
 * broadcasts, and then fills the paired list. doDiscovery shows the scanning state and starts a
 * scan, and onDestroy stops any scan and unregisters the receiver. The activity starts with a
 * canceled result.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Set;

public class DeviceListActivity extends Activity
{
    public static String deviceAddressKey = "device_address";
    BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter pairedDevicesAdapter;
    ArrayAdapter newDevicesAdapter;
    /**
     * Built during construction with this activity; the same instance handles taps in both lists.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);
    /**
     * Registered twice in onCreate with two filters and unregistered once in onDestroy, so those
     * two methods must stay paired.
     */
    private final BroadcastReceiver discoveryReceiver = new DeviceDiscoveryReceiver(this);

    /**
     * Shows the scanning state and (re)starts Bluetooth device discovery.
     */
    static void doDiscovery(DeviceListActivity activity)
    {
        activity.setProgressBarIndeterminateVisibility(true);
        activity.setTitle(R.string.scanning);
        // The new-devices heading appears as soon as a scan starts.
        activity.findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
        // A running scan is cancelled first so startDiscovery begins a new one.
        if (activity.bluetoothAdapter.isDiscovering())
            activity.bluetoothAdapter.cancelDiscovery();
        activity.bluetoothAdapter.startDiscovery();
    }

    public void onAttachedToWindow()
    {
        // The window type is set before the superclass call so it is in place when the window
        // attaches. onKeyDown treats HOME as consumed.
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        // Must come before setContentView, or Android throws; it enables the title spinner that
        // doDiscovery shows.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list);
        // Backing out without a choice leaves this canceled result.
        setResult(Activity.RESULT_CANCELED);
        ((Button) findViewById(R.id.button_scan)).setOnClickListener(new ScanButtonListener(this));
        pairedDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);
        newDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);
        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(itemClickListener);
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(itemClickListener);
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReceiver, foundFilter);
        IntentFilter finishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, finishedFilter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        // When any device is bonded the heading shows but only matching names are added, so the
        // list can stay empty; the none-paired text appears only when nothing is bonded.
        if (bondedDevices.size() > 0)
        {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : bondedDevices)
            {
                // Null names are skipped, the match ignores case and outer spaces, and each row is
                // the name, a newline, then the address.
                if (device.getName() != null && "iSuper Tank".toLowerCase().trim().equals(device.getName().toLowerCase().trim()))
                    pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
        else
        {
            pairedDevicesAdapter.add(getResources().getText(R.string.none_paired).toString());
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
        // Discovery is stopped first, then the receiver registered in onCreate is removed.
        unregisterReceiver(discoveryReceiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean resultFlag = true;
        // SEARCH and HOME are both consumed and do nothing, and every other key gets the default
        // handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_HOME:
                break;
            default:
                resultFlag = super.onKeyDown(keyCode, event);
                break;

        }
        return resultFlag;
    }
}
