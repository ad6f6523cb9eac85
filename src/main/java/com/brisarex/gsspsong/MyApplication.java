/*
 * On start-up, stores the application context in a static field and saves app and device details
 * to shared preferences. It then installs a process-wide handler for uncaught exceptions and
 * uploads any exception log kept from an earlier run. The cached log is removed only after the
 * upload succeeds. A static activity list lets screens register themselves so that one call can
 * finish them all.
 */
package com.brisarex.gsspsong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brisarex.gsspsong.exception_log.KqwException;
import com.brisarex.gsspsong.utils.DeviceUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.brisarex.gsspsong.utils.TimeUtils;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.NetCenter;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static int LocationTime = 25;

    /**
     * Assigned only in onCreate, so static callers see null until the application has been
     * created.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        initBugly();
        // Runs three steps in order: save device details, install the exception handler, then try
        // to send the stored log.
        toException();
    }

    private void initBugly() {
    }

    private void toException(){
        getDeviceInformation();
        initException();
        uploadHttpLog();
    }

    /**
     * 获取设备信息
     */
    public void getDeviceInformation(){
        // Writes the same details to the log that the next lines persist.
        Log.i("lixl","当前时间="+ TimeUtils.getCurrentDate()+",应用包名="+DeviceUtils.getPackageName(this)+",应用版本="+DeviceUtils.getVersionName(this)
                +",设备型号"+DeviceUtils.getDeviceModel()+",设备系统版本"+DeviceUtils.getDeviceSoftwareVersion());
        // Overwrites five keys on every launch, so the stored values always describe the currently
        // installed build.
        SharedPreferencesUtils.saveValue(SpCode.appName, DeviceUtils.getAppName(this));
        SharedPreferencesUtils.saveValue(SpCode.appVersion,DeviceUtils.getVersionName(this));
        SharedPreferencesUtils.saveValue(SpCode.bundleID,DeviceUtils.getPackageName(this));
        SharedPreferencesUtils.saveValue(SpCode.model,DeviceUtils.getDeviceModel());
        SharedPreferencesUtils.saveValue(SpCode.systemVersion,DeviceUtils.getDeviceSoftwareVersion());
    }

    /**
     * 初始化异常记录器
     */
    public void initException(){
        // Replaces the default handler for every thread in the process; the singleton is built
        // with this application.
        Thread.setDefaultUncaughtExceptionHandler(KqwException.getInstance(this));
    }

    /**
     * 上传异常日志
     */
    public void uploadHttpLog(){
        String error_log = SharedPreferencesUtils.getStringValue(SpCode.ExceptionData);
        Log.e("lixl","错误日志-----"+error_log);
        // A missing or empty stored log means there is nothing to send, and no request is made.
        if (!TextUtils.isEmpty(error_log)){
            // Fail leaves the stored log in place, so the next launch reads it and tries the
            // upload again.
            new NetCenter<ResultsData<Object>>().GetNetCenter(RetrofitBuilder.CreateApi().UploadException("record_app_mistakes_log",error_log), new Response<ResultsData>() {
                @Override
                public void OK(ResultsData data) {
                    //移除本地缓存日志
                    SharedPreferencesUtils.remove(SpCode.ExceptionData);
                }

                @Override
                public void Fail(Throwable throwable) {

                }

                @Override
                public void Complete() {

                }
            });
        }

    }

    /*
     * 把activity加入堆栈
     */
    public static void addToStackList(Activity act) {
        // The contains check keeps each activity in the list at most once, even if it registers
        // twice.
        if (!stackList.contains(act)) {
            stackList.add(act);
        }
    }

    /**
     * 把activity从堆栈移除
     */
    public static void removeFromStackList(Activity act){
        if (stackList.contains(act)) {
            stackList.remove(act);
        }
    }

    /**
     * Holds strong references to activities until they are removed or removeAllStackList runs.
     */
    public static List<Activity> stackList = new ArrayList<Activity>();

    /**
     * 关闭所有activity
     */
    public static void removeAllStackList() {
        // finish only schedules each activity to close, so the list is not changed while it is
        // being iterated; clear then empties it.
        for (Activity c : stackList) {
            c.finish();
        }
        stackList.clear();
    }
}
