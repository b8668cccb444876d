/*
 * Exercises the device-search screen against Robolectric's Bluetooth shadows. The adapter's
 * enabled state is set before the activity is built, and found devices are delivered as
 * ACTION_FOUND broadcasts. After each broadcast the main looper is idled, so the activity's
 * receiver runs before the assertions. The tests cover asking to enable Bluetooth, filtering the
 * found list, a search that ends empty, and picking a device.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LookBluetoothEquipmentActivityTest {
	/**
	 * Every test gets the shadowed default adapter; open sets its enabled state per test.
	 */
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private ActivityController<LookBluetoothEquipmentActivity> c;
	private LookBluetoothEquipmentActivity a;
	private TextView label;

	private void open(boolean on) {
		shadowOf(adapter).setEnabled(on);
		// The adapter state is set first, so the activity sees it during setup.
		c = Robolectric.buildActivity(LookBluetoothEquipmentActivity.class).setup();
		a = c.get();
		label = (TextView) a.findViewById(R.id.tv_bluetooth_sesarch);
	}

	/**
	 * Shadows a device with the given name and bond state and broadcasts it as found. Idling the
	 * looper delivers it before returning.
	 */
	private void found(String address, String name, int bond) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBondState(bond);
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertIdle() {
		assertEquals(a.getString(R.string.bluetooth_search_start), label.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_bluetooth_sesarch_animation).getVisibility());
	}

	@Test
	public void bluetoothOffAsksToTurnItOn() {
		open(false);
		label.performClick();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void searchListsUnpairedDevicesOnceAndASecondTapResets() {
		open(true);
		label.performClick();
		assertEquals(a.getString(R.string.bluetooth_search_stop), label.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bluetooth_sesarch_animation).getVisibility());
		assertTrue(adapter.isDiscovering());
		found("00:11:22:AA:BB:CC", "Watch", BluetoothDevice.BOND_NONE);
		// Three broadcasts give one row: the repeated address is kept once and the already bonded
		// device is left out.
		found("00:11:22:AA:BB:CC", "Watch", BluetoothDevice.BOND_NONE);
		found("00:11:22:AA:BB:DD", "Paired", BluetoothDevice.BOND_BONDED);
		ListView list = (ListView) a.findViewById(R.id.lv_bluetooth_sesarch);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Watch", ((TextView) row.findViewById(R.id.tv_bluetooth_sesarch_item_name)).getText().toString());
		assertEquals("00:11:22:AA:BB:CC",
				((TextView) row.findViewById(R.id.tv_bluetooth_sesarch_item_address)).getText().toString());
		// A second tap stops the search and puts the label and animation back to their idle state.
		label.performClick();
		assertIdle();
	}

	@Test
	public void searchEndingWithNothingSaysSoOnceAndResets() {
		open(true);
		// The lifecycle round trip runs before the search, so the single-toast count below also
		// covers a screen that was stopped and restarted.
		c.pause().stop().restart().start().resume();
		label.performClick();
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.none_found), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertIdle();
	}

	@Test
	public void tappingADeviceConnectsAndCloses() {
		open(true);
		label.performClick();
		found("00:11:22:AA:BB:CC", "Watch", BluetoothDevice.BOND_NONE);
		ListView list = (ListView) a.findViewById(R.id.lv_bluetooth_sesarch);
		// The ListView needs its rows created before performItemClick can click one.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertTrue(a.isFinishing());
	}
}
