/*
 * Shows short toasts through the application context, so callers need no activity; each call
 * creates a new toast.
 */
package com.brisarex.gsspsong.utils;

import android.widget.Toast;

import com.brisarex.gsspsong.MyApplication;

/**
 * Toast 提示，使用 Application 的 context
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }
}
