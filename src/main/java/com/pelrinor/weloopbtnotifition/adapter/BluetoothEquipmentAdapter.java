/*
 * Backs a list of Bluetooth devices. setArrayList appends a device only when no entry has its
 * address yet, then notifies the view. getView inflates a row showing the device name and address.
 * The list starts empty, and this class has no way to remove entries.
 */
package com.pelrinor.weloopbtnotifition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mtk.data.BluetoothEquipmentItem;
import com.pelrinor.weloopbtnotifition.main.R;

import java.util.ArrayList;

/**
 * 蓝牙适配器
 */

public class BluetoothEquipmentAdapter extends BaseAdapter {
	private Context mContext;

	@Override
	public int getCount() {
		
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position is used as the id. Entries are only ever appended, so an existing entry
		// keeps its position and its id.
		return position;
	}
	private  ArrayList<BluetoothEquipmentItem> arr = new ArrayList<BluetoothEquipmentItem>();
	public BluetoothEquipmentAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public void setArrayList(BluetoothEquipmentItem b) {
		// A linear scan keyed on address string equality. The same device reported twice with a
		// different name is still skipped. b must have a non-null address, or equals throws.
		for(int i = 0 ; i< arr.size(); i++){
			if(b.getBluetoothAddress().equals(arr.get(i).getBluetoothAddress())){
				return ;
			}
		}
		arr.add(b);
		// Runs only when an entry was actually added, so repeated scan results for a known device
		// cause no redraw.
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			convertView = LayoutInflater.from(mContext).inflate(R.layout.look_bluetooth_ltem, null);
			TextView txtName = (TextView) convertView.findViewById(R.id.tv_bluetooth_sesarch_item_name);
			TextView txtAddress = (TextView)convertView.findViewById(R.id.tv_bluetooth_sesarch_item_address);
			txtName.setText(arr.get(position).getBluetoothName());
			txtAddress.setText(arr.get(position).getBluetoothAddress());
		return convertView;
	}

}
