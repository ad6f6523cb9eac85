/*
 * Lists Bluetooth devices, each row showing the device name above its address. setData copies the
 * given devices into the adapter's own list and then redraws, so later changes to the caller's
 * list do not show up until setData is called again.
 */
package com.brisarex.gsspsong.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisarex.gsspsong.R;

import java.util.ArrayList;
import java.util.List;

public class MyBluetoothAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();

    public MyBluetoothAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<BluetoothDevice> data) {
        bluetoothDevices.clear();
        // Because the list is cleared first, inserting at index 0 is the same as appending, and
        // the caller's order is kept. A null data list throws here.
        bluetoothDevices.addAll(0, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bluetoothDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bluetooth, null);
            holder = new ViewHolder();

            holder.tv_bluetooth_name = (TextView) convertView.findViewById(R.id.tv_bluetooth_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BluetoothDevice device = bluetoothDevices.get(position);
        // getName can return null for a device whose name is unknown, and string joining then
        // shows the text "null" above the address.
        holder.tv_bluetooth_name.setText(device.getName() + "\n" + device.getAddress());

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_bluetooth_name;
    }
}
