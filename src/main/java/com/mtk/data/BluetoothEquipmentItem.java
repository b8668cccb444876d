package com.mtk.data;

/**
 * A Bluetooth device found by the search: its name and address.
 */
public class BluetoothEquipmentItem {
	private String bluetoothName;
	private String bluetoothAddress;

	public String getBluetoothName() {
		return bluetoothName;
	}

	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
}
