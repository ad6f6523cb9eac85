/*
 * Runs a continuous AMap location client from onCreate until onDestroy, with its interval taken
 * from MyApplication.LocationTime. Each fix first checks the stored login flag, and the service
 * stops itself when logged out. Otherwise a valid fix is sent with the stored postManId through
 * RetrofitBuilder.UploadDriverPos, and the reply is only logged. Failed fixes are logged and
 * skipped.
 */
package com.brisarex.gsspsong.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brisarex.gsspsong.MyApplication;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Event.UpLoadResponse;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.io.IOException;

import okhttp3.Call;

/**
 * 后台心跳服务：每MyApplication.LocationTime秒定位一次，把配送员位置上传（upload_position）。
 * 退出登录后停止自己。
 */
public class MyService extends Service implements AMapLocationListener {

    private AMapLocationClient mLocationClient;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //连续定位，间隔即心跳周期
        option.setInterval(MyApplication.LocationTime * 1000L);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Checked before the error check, so logging out stops the service even while fixes are
        // failing.
        if (!SharedPreferencesUtils.getBooleanValue(SpCode.isLogin)) {
            // stopSelf leads to onDestroy, which stops and releases the location client.
            stopSelf();
            return;
        }
        // An error code of 0 means a successful fix.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            Log.e("MyService", "location Error: " + (amapLocation == null ? "null" : amapLocation.getErrorCode() + ", " + amapLocation.getErrorInfo()));
            return;
        }
        // Longitude is passed before latitude, each turned into decimal text by string
        // concatenation.
        RetrofitBuilder.UploadDriverPos("upload_position", SharedPreferencesUtils.getStringValue(SpCode.postManId),
                amapLocation.getLongitude() + "", amapLocation.getLatitude() + "", new UpLoadResponse() {
                    @Override
                    public void UpLoad(String result) {
                        Log.e("MyService", "上传位置：" + result);
                    }

                    @Override
                    public void UpLoadFail(Call call, IOException e) {
                        Log.e("MyService", "上传位置失败：" + e.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops updates first, then releases the client.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }
}
