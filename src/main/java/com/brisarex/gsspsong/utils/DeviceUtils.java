/*
 * Static helpers that read app and device facts from a Context, the PackageManager and Build; each
 * call reads one value and none keep state.
 */
package com.brisarex.gsspsong.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * 应用包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用版本名（versionName）
     */
    public static String getVersionName(Context context) {
        try {
            // On NameNotFoundException the version is an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        // loadLabel gives the manifest label, or the package name when there is none.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 设备系统版本
     */
    public static String getDeviceSoftwareVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // Flags 0 only test that the package exists; on Android 11 and later the answer also
            // depends on package visibility.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
