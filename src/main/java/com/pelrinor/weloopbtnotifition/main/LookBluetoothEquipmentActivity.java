/*
 * Lets the user scan for nearby Bluetooth devices and pick one from a list. Tapping the search
 * text switches between idle and scanning, tracked by isSearch; while scanning, an animation is
 * shown and adapter discovery runs. One broadcast receiver, registered in onCreate, adds each
 * unbonded device found to the list adapter. When discovery ends with an empty list, it shows a
 * toast and returns the UI to idle. Tapping a listed device passes its address to connect and
 * closes the screen; onDestroy cancels discovery and unregisters the receiver.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mtk.btconnection.BluetoothManager;
import com.mtk.data.BluetoothEquipmentItem;
import com.mtk.data.Log;
import com.pelrinor.weloopbtnotifition.adapter.BluetoothEquipmentAdapter;
import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.view.SycleSearchView;

import java.util.ArrayList;

public class LookBluetoothEquipmentActivity extends AppCompatActivity {

	private Toolbar toolbar;
	
	private TextView tvSesarch;
	private LinearLayout liLookBlue;
	private LinearLayout llSesarchAnimation;
	private SycleSearchView searchView;
	private ListView listEquipment;
	private BluetoothAdapter mBluetoothAdapter;
	private final static String TAG = "LookBluetoothEquipmentActivity" ;
	/**
	 * True while idle, so the next tap starts a scan; false while the UI shows a scan running.
	 */
	private boolean isSearch = true;
	private ArrayList<BluetoothEquipmentItem> arrList = new ArrayList<BluetoothEquipmentItem>();
	private BluetoothEquipmentAdapter bea;
	
	/**
	 * Holds the device from the latest ACTION_FOUND broadcast and is overwritten on each find.
	 */
	private BluetoothDevice device;
	
	/**
	 * One receiver handles both the device-found and discovery-finished broadcasts. It is
	 * registered in onCreate and removed in onDestroy.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi") @Override
		public void onReceive(Context context,  Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Only list devices that are not paired yet
				if(device.getBondState() != BluetoothDevice.BOND_BONDED){
					BluetoothEquipmentItem b = new BluetoothEquipmentItem();
					b.setBluetoothName(device.getName());
					b.setBluetoothAddress(device.getAddress());
					// Hands the new item to the list adapter; this code does not check whether the
					// address is already listed.
					bea.setArrayList(b);
				}
			}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Only an empty result resets the UI here; when devices were found, the stop text
				// and the animation stay until the user taps again.
				if(bea.getCount() == 0){
					Toast.makeText(LookBluetoothEquipmentActivity.this, getString(R.string.none_found), Toast.LENGTH_LONG).show();
					isSearch = true;
					llSesarchAnimation.setVisibility(View.GONE);
					tvSesarch.setText(R.string.bluetooth_search_start);
					searchView.stopsycle();
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_bluetooth);
		
		init();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(this, liLookBlue);
		}
		// This may be null on hardware without Bluetooth, so the click listener and onDestroy both
		// check it before use.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The two actions reach the same receiver through two registrations; the single
		// unregisterReceiver call in onDestroy removes both.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, filter);
	}
	
	@SuppressLint("NewApi") @Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart");
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The navigation icon set in init arrives as the home item and closes the screen.
        case android.R.id.home:
        	finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	@SuppressLint("NewApi") @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Discovery belongs to the adapter, not to this activity, so it is cancelled here to stop
		// a scan that is still running.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}

		unregisterReceiver(mReceiver);
	}

	
	private void init(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		
		tvSesarch = (TextView) findViewById(R.id.tv_bluetooth_sesarch);
		liLookBlue = (LinearLayout) findViewById(R.id.li_look_bluetooth);
		llSesarchAnimation = (LinearLayout) findViewById(R.id.ll_bluetooth_sesarch_animation);
		searchView = (SycleSearchView) findViewById(R.id.ssv_bluetooth_sesarch);
		listEquipment = (ListView) findViewById(R.id.lv_bluetooth_sesarch);
		bea = new BluetoothEquipmentAdapter(this);
		listEquipment.setAdapter(bea);
		listEquipment.setOnItemClickListener(mDeviceClickListener);
		searchView.setImgRes(R.drawable.me);
		searchView.setSize(80, 80);
		tvSesarch.setOnClickListener(mScanningClickListener);
	}
	
	private OnClickListener mScanningClickListener = new OnClickListener() {
		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			if (mBluetoothAdapter == null) {
				return;
			}
			// Idle: if Bluetooth is off, the system enable dialog is requested with request code
			// 100 and the UI stays idle; otherwise the UI switches to scanning.
			if(isSearch){
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, 100);
				} else {
					isSearch = false;
					tvSesarch.setText(R.string.bluetooth_search_stop);
					llSesarchAnimation.setVisibility(View.VISIBLE);
					searchView.startsycle();
				}
				// Any scan already running is cancelled first so that startDiscovery begins a
				// fresh one.
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
				mBluetoothAdapter.startDiscovery();
			}else{
				// Scanning: only the UI returns to idle here; adapter discovery is left as it is.
				isSearch = true;
				llSesarchAnimation.setVisibility(View.GONE);
				tvSesarch.setText(R.string.bluetooth_search_start);
				searchView.stopsycle();
			}
		}
	};

	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// The position indexes the adapter's items, which the receiver appended in the order
			// they were found.
			BluetoothEquipmentItem b = (BluetoothEquipmentItem) bea.getItem(position);
			connect(b.getBluetoothAddress());
			finish();
		}
	};
	
	/**
	 * Builds a BluetoothManager with this activity as its context and logs the address it was
	 * given.
	 */
	public void connect(String address) {
		@SuppressWarnings("unused")
		BluetoothManager mBluetoothManager = new BluetoothManager(this);
		android.util.Log.e(TAG, "address = " + address);
	}

}
