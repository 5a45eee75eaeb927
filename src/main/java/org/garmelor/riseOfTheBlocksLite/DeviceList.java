package org.garmelor.riseOfTheBlocksLite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired devices and, after a scan, the devices found. The tapped device's address is
 * the activity's result under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceList extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mAdapter;
	private ArrayAdapter<String> new_devices;
	private TextView new_devices_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Back leaves without a device.
		setResult(Activity.RESULT_CANCELED);

		mAdapter = BluetoothAdapter.getDefaultAdapter();

		ArrayAdapter<String> paired_devices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView paired_list = (ListView) findViewById(R.id.paired_devices);
		paired_list.setAdapter(paired_devices);
		paired_list.setOnItemClickListener(device_click_listener);
		for (BluetoothDevice device : mAdapter.getBondedDevices()) {
			paired_devices.add(device.getName() + "\n" + device.getAddress());
		}
		if (paired_devices.isEmpty()) {
			((TextView) findViewById(R.id.title_paired_devices)).setText(R.string.bt_no_paired_devices);
		}

		new_devices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView new_list = (ListView) findViewById(R.id.new_devices);
		new_list.setAdapter(new_devices);
		new_list.setOnItemClickListener(device_click_listener);
		new_devices_title = (TextView) findViewById(R.id.title_new_devices);

		Button scan_button = (Button) findViewById(R.id.button_scan);
		scan_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new_devices.clear();
				new_devices_title.setText(R.string.bt_scanning_for_devices);
				new_devices_title.setVisibility(View.VISIBLE);
				mAdapter.startDiscovery();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		mAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener device_click_listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapter.cancelDiscovery();
			// Each row ends with the 17 characters of the device address.
			String info = (String) parent.getItemAtPosition(position);
			Intent result = new Intent();
			result.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				new_devices.add(device.getName() + "\n" + device.getAddress());
			} else {
				new_devices_title.setText(new_devices.isEmpty() ? R.string.bt_no_scan_devices : R.string.bt_other_devices);
			}
		}
	};
}
