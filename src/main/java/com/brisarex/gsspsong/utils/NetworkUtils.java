/*
 * Reports whether a network is connected and whether Bluetooth can be used, showing a toast with
 * the reason when it cannot.
 */
package com.brisarex.gsspsong.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络与蓝牙状态
 */
public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no default network is active.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * 检查蓝牙：设备支持且已打开时返回 true，否则提示用户并返回 false（打印需要蓝牙）
     */
    public static boolean checkBluetooth(Context context) {
        // Null on devices without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(context, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only checks the state; it does not ask the user to turn Bluetooth on.
        if (!adapter.isEnabled()) {
            Toast.makeText(context, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
