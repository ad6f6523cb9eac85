/*
 * Wraps one private preferences file, opened again through the application context on every call,
 * so every read and write goes through the same named store. Writes use commit, which writes
 * synchronously, so a value saved here can be read by the very next call.
 */
package com.brisarex.gsspsong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisarex.gsspsong.MyApplication;

/**
 * 本地存储，键名见 SpCode。
 * 写入用 commit：异常捕获（KqwException）写完日志后立即结束进程。
 */
public class SharedPreferencesUtils {

    /**
     * Changing this name points every call at a different, empty store, so all saved values would
     * appear gone.
     */
    private static final String FILE_NAME = "gss_psong";

    /**
     * Requires MyApplication.context to be set before the first call, since it is read here on
     * each lookup.
     */
    private static SharedPreferences getSp() {
        return MyApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveValue(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static void saveValue(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getStringValue(String key) {
        return getSp().getString(key, "");
    }

    /**
     * 没有保存过时返回 false
     */
    public static boolean getBooleanValue(String key) {
        return getSp().getBoolean(key, false);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).commit();
    }

    /**
     * 清除全部本地数据
     */
    public static void clear() {
        getSp().edit().clear().commit();
    }
}
