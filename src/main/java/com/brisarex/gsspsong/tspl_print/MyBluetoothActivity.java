/*
 * Lets the user pick a Bluetooth printer and hands its address back to the activity that started
 * this one. On creation it asks for Bluetooth and location permissions and registers a scan
 * receiver once they are held. It fills a first list with bonded devices, finishing at once if one
 * matches the saved MAC. A scan button starts discovery, and the receiver appends unbonded devices
 * to a second list and closes the progress dialog when discovery ends. Tapping an item in either
 * list, or matching the saved MAC, cancels discovery and finishes with that device's address as
 * the result.
 */
package com.brisarex.gsspsong.tspl_print;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.activity.PrintOrderActivity;
import com.brisarex.gsspsong.adapter.MyBluetoothAdapter;
import com.brisarex.gsspsong.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MyBluetoothActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private LinearLayout ll_data1, ll_data2;
    private ListView lv_bluetooth1, lv_bluetooth2;
    private MyBluetoothAdapter adapter1, adapter2;
    /**
     * Bonded devices shown in lv_bluetooth1; a tapped item's position indexes straight into this
     * list, so it must stay in step with adapter1's data.
     */
    private List<BluetoothDevice> bluetoothDevices1 = new ArrayList<>();
    /**
     * Unbonded devices found by discovery, shown in lv_bluetooth2 and indexed by position the same
     * way.
     */
    private List<BluetoothDevice> bluetoothDevices2 = new ArrayList<>();
    public static final String EXTRA_DEVICE_ADDRESS = "bluetooth_address";
    private ProgressDialog dialog;
    private TextView tv_start_scan;
    // 广播接收器是否已注册
    private boolean receiverRegistered = false;

    @Override
    protected void customDestroy() {
        // The flag guard matters because unregistering a receiver that was never registered throws
        // IllegalArgumentException, and reg() runs only once permissions are held.
        if (receiver != null && receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_bluetooth;
    }

    @Override
    protected void initView() {
        setTitle("连接蓝牙打印机");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initAdapter() must run before initBluetooth(), which writes to ll_data1 and adapter1.
        requestPermissions();
        initAdapter();
        initBluetooth();
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "蓝牙权限",
                    REQUEST_CODE_PERMISSIONS, perms);
        } else {
            // With permissions already held the receiver is registered at once; otherwise
            // registration waits for the annotated call that follows the grant.
            reg();
        }
    }

    @Override
    protected void initNetData() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        showToast("用户授权成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        showToast("用户授权失败");
    }

    private void reg() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        MyBluetoothActivity.this.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean support = mBluetoothAdapter != null;
        if (!support) {
            showToast("设备不支持蓝牙");
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            // Bonded devices are read once Bluetooth is on, in onActivityResult.
            return;
        }
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            ll_data1.setVisibility(View.VISIBLE);
            // 已配对的蓝牙设备
            for (BluetoothDevice device : pairedDevices) {
                // A bonded device whose address equals the saved MAC is chosen without user input,
                // and connectToBluetooth() finishes the activity; every other bonded device goes
                // into the first list.
                if (device.getAddress().equals(SharedPreferencesUtil.getMac())) {
                    Log.e("Bluetooth", "有配对的蓝牙");
                    connectToBluetooth(device, device.getAddress());
                } else {
                    bluetoothDevices1.add(device);
                }
            }
            adapter1.setData(bluetoothDevices1);
        } else {
            ll_data1.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused or cancelled enable request leaves both lists empty, and the scan button then
        // reports that Bluetooth is off.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            initBluetooth();
        }
    }

    private void discoveryDevice() {
        // Cancelling first makes a new request restart the scan rather than run alongside a scan
        // already in progress.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }

    private void initAdapter() {
        ll_data1 = findViewById(R.id.ll_data1);
        ll_data2 = findViewById(R.id.ll_data2);
        tv_start_scan = findViewById(R.id.tv_start_scan);
        tv_start_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the receiver (permissions not granted) or with Bluetooth off no scan
                // result would ever close the dialog.
                if (!receiverRegistered || !mBluetoothAdapter.isEnabled()) {
                    showToast(receiverRegistered ? "请先打开蓝牙" : "用户授权失败");
                    return;
                }
                dialog = new ProgressDialog(MyBluetoothActivity.this);//创建ProgressDialog对象
                dialog.setMessage("蓝牙搜索中...");//设置提示文字
                dialog.show();
                discoveryDevice();
                // The button is hidden so another scan cannot be started from it; the dialog is
                // closed only when the receiver gets ACTION_DISCOVERY_FINISHED.
                tv_start_scan.setVisibility(View.GONE);
            }
        });
        lv_bluetooth1 = findViewById(R.id.lv_bluetooth1);
        adapter1 = new MyBluetoothAdapter(MyBluetoothActivity.this);
        lv_bluetooth1.setAdapter(adapter1);
        lv_bluetooth1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = bluetoothDevices1.get(position);
                String address = device.getAddress();
                connectToBluetooth(device, address);
            }
        });

        lv_bluetooth2 = findViewById(R.id.lv_bluetooth2);
        adapter2 = new MyBluetoothAdapter(MyBluetoothActivity.this);
        lv_bluetooth2.setAdapter(adapter2);
        lv_bluetooth2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = bluetoothDevices2.get(position);
                String address = device.getAddress();
                connectToBluetooth(device, address);
            }
        });
    }

    private void connectToBluetooth(BluetoothDevice device, String address) {
        // Stops any scan still running, since a device has now been chosen.
        mBluetoothAdapter.cancelDiscovery();
        Intent data = new Intent(MyBluetoothActivity.this, PrintOrderActivity.class);
        // setResult returns this Intent, with the address under EXTRA_DEVICE_ADDRESS, to the
        // activity that started this one for a result.
        data.putExtra(EXTRA_DEVICE_ADDRESS, address);
        setResult(RESULT_OK, data);
        finish();
    }
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();                         //action是这个intent的Action
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {        //发现设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); //从这个intent取到BluetoothDevice
                // Bonded devices are skipped because initBluetooth() already listed them. Each
                // found device is appended without checking for an earlier entry for the same
                // device.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    bluetoothDevices2.add(device);
                    adapter2.setData(bluetoothDevices2);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {      //搜索完成
                // dialog stays null until the scan button has started a scan, so the null check
                // avoids dismissing a dialog that was never created.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("Bluetooth", "扫描完毕");
            }
        }
    };

}
