/*
 * Saves and reads one printer address in a private preferences file through the application
 * context. getMac returns an empty string until an address is saved, and saveMac writes with
 * apply, which does not wait for the disk.
 */
package com.brisarex.gsspsong.tspl_print;

import android.content.Context;

import com.brisarex.gsspsong.MyApplication;

/**
 * 保存上次连接成功的打印机地址（MAC）
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "tspl_print";
    private static final String KEY_MAC = "mac";

    public static String getMac() {
        return MyApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_MAC, "");
    }

    public static void saveMac(String mac) {
        MyApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_MAC, mac).apply();
    }
}
