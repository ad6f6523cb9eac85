/*
 * Records every uncaught exception and then restarts the app. Once installed as a thread's
 * uncaught exception handler, it logs the thread id, the exception text and its stack trace. It
 * then appends a record with app and device details to a JSON list kept in shared preferences.
 * Finally it starts the app's launch activity and kills the current process. One instance is held
 * statically.
 */
package com.brisarex.gsspsong.exception_log;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 异常情况的捕获 --单例模式
 */

public class KqwException implements Thread.UncaughtExceptionHandler {
    /**
     * Used only after a crash, to look up and start the package's launch intent; only the context
     * from the first getInstance call is kept.
     */
    private Context mContext;

    private KqwException(Context context) {
        mContext = context;
    }

    private static KqwException myCrashHandler;

    /**
     * Synchronized so that two first calls cannot build two handlers; later calls ignore their
     * context argument.
     */
    public static synchronized KqwException getInstance(Context context) {
        if (myCrashHandler == null) {
            myCrashHandler = new KqwException(context);
        }
        return myCrashHandler;
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //拿到异常信息
        long threadId = t.getId();
        String exceptionName = e.toString();
        // Arrays.toString joins this throwable's own frames into one string such as
        // "[A.run(A.java:10), B.main(B.java:3)]"; frames of any cause are not included.
        String exceptionMessage = Arrays.toString(e.getStackTrace());

        Log.i("KqwException", "---------------------异常开始展示---------------------------------");
        Log.i("KqwException", "threadId = " + threadId);
        Log.i("KqwException", "exceptionName = " + exceptionName);
        Log.i("KqwException", "exceptionMessage = " + exceptionMessage);
        Log.i("KqwException", "------------------------------------------------------");

        // The first field is the fixed tag "GSS_PDA", and the date is taken at crash time; the
        // remaining device fields come from shared preferences.
        ExceptionBean exceptionBean = new ExceptionBean("GSS_PDA", SharedPreferencesUtils.getStringValue(SpCode.appVersion),
                SharedPreferencesUtils.getStringValue(SpCode.bundleID), SharedPreferencesUtils.getStringValue(SpCode.model),
                SharedPreferencesUtils.getStringValue(SpCode.systemVersion), TimeUtils.getCurrentDate(), exceptionName, exceptionMessage,
                new String[0]);

        Gson gson = new Gson();
        // A missing or empty stored value starts a new one-element list; otherwise the stored JSON
        // is parsed, extended and written back, so records build up over successive crashes.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getStringValue(SpCode.ExceptionData))) {
            List<ExceptionBean> data = new ArrayList<ExceptionBean>();
            data.add(exceptionBean);
            String s = gson.toJson(data);
            SharedPreferencesUtils.saveValue(SpCode.ExceptionData, s);

            Log.i("KqwException", "json" + s);

        } else {
            // The anonymous TypeToken keeps the generic element type, so Gson builds ExceptionBean
            // objects rather than maps.
            List<ExceptionBean> exceptionList = gson.fromJson(SharedPreferencesUtils.getStringValue(SpCode.ExceptionData), new TypeToken<List<ExceptionBean>>() {
            }.getType());

            exceptionList.add(exceptionBean);
            String string = gson.toJson(exceptionList);
            SharedPreferencesUtils.saveValue(SpCode.ExceptionData, string);

            Log.i("KqwException", "json" + string);
        }

        //重启应用
        Log.i("KqwException", "------------------应用被重启----------------");
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        mContext.startActivity(intent);

        // Killing the process means the handler never returns, so no other handler runs after the
        // restart has been started.
        Process.killProcess(Process.myPid());
    }
}
