/*
 * Gets one location fix from the platform LocationManager and reports it through a
 * LocationCallBack. testLocation is the entry point: with neither the GPS nor the network provider
 * enabled, it offers the system location settings; otherwise it shows a progress dialog and
 * registers listener on the best enabled provider. The first onLocationChanged converts the fix
 * with GPSToGCJ and passes those coordinates to the callback. It then passes an address geocoded
 * from the unconverted fix, dismisses the dialog and unregisters the listener. manager is set only
 * by testLocation, so testLocationRemove must not run before it.
 */
package com.brisarex.gsspsong.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;

public class GPSToLocation {

    private Activity mActivity;
    /**
     * Created on the first testLocation call and shown again on later calls, so one dialog
     * instance is reused. Touching outside cancels it, but nothing in this class removes the
     * listener when that happens.
     */
    private ProgressDialog dialog;
    private LocationManager manager;
    private LocationCallBack locationCallBack;
    //这是个回调接口
    public interface LocationCallBack {
        void returnLocation(double longitude, double latitude);

        void returnLocationAddress(String address);
    }

    /**
     * The activity is the context for the location service, the dialogs, the toasts, the settings
     * intent and the Geocoder.
     */
    public GPSToLocation(Activity activity) {
        mActivity = activity;
    }

    /**
     * 获取用户位置信息
     */
    public void testLocation() {
        // 获取位置管理服务
        manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // This branch is taken only when both providers are off; if either one is enabled, the
        // code goes on to listening.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // 没有启用定位提供者
            askLocationSettings();
        } else {
            // 获得了定位提供者
            if (dialog == null) {
                dialog = ProgressDialog.show(mActivity, "", "定位中...");
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.show();
            }
            // 添加监听步骤
            startListening();
        }
    }

    /**
     * 引导用户开启定位服务
     */
    private void askLocationSettings() {
        // 没有开启定位服务，提示去Settings里面去开启
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("开启位置服务");
        builder.setMessage("本应用需要开启位置服务，是否去设置界面开启位置服务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent toGpsSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                toGpsSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Nothing here retries after the user comes back from settings; testLocation has
                // to be called again.
                mActivity.startActivity(toGpsSettings);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(mActivity, "权限不足，位置服务请求被拒绝", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * 定位成功后，移除监听器
     * A caller that leaves before the first fix calls it too, so the listener does not stay.
     */
    public void testLocationRemove() {
        // 移除定位请求
        manager.removeUpdates(listener);
        Log.e("Amap---自带定位", "Location listener stoped.");
    }

    /**
     * 开启侦听器
     */
    private void startListening() {
        // With these criteria, getBestProvider picks only among enabled providers, since its
        // second argument is true.
        Criteria criteria = new Criteria();
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH); // 高精度
        criteria.setAltitudeRequired(true); // 要求海拔

        String bestProvider = manager.getBestProvider(criteria, true); // 获取最佳定位提供者
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without fine or coarse permission nothing is requested. No callback fires, so the
            // progress dialog is dismissed and the refusal shown here.
            dialog.dismiss();
            Toast.makeText(mActivity, "权限不足，位置服务请求被拒绝", Toast.LENGTH_SHORT).show();
            return;
        }
        // Updates are asked for at most every 60000 ms and after a 100 m move. The listener
        // removes itself after the first fix, so only the first update is used.
        manager.requestLocationUpdates(bestProvider, 60000, 100, listener); // 监听位置信息
        Log.e("Amap---自带定位", "Location listener started.");
    }

    /**
     * 获取地址信息:城市、街道等信息 纬度
     **/
    private String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(mActivity);
        List<Address> addressList = null;
        try {
            // At most one result is asked for, and only the first address is read.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException or an empty result gives "". A null address part is left out.
        String address = "";
        if (addressList != null && addressList.size() > 0) {

            Address addres = addressList.get(0);
            // Parts are joined with single spaces in the order admin area, locality, sub-locality,
            // feature name. With parts A, null, C and D, the result is "A C D".
            for (String part : new String[]{addres.getAdminArea(), addres.getLocality(), addres.getSubLocality(), addres.getFeatureName()}) {
                if (part != null) {
                    address += (address.isEmpty() ? "" : " ") + part;
                }
            }

        }

        return address;
    }

    /**
     * The same instance is passed to requestLocationUpdates and to removeUpdates. Assigning a new
     * listener between those calls would leave the registered one active.
     */
    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 当设备的位置发生变化时调用此方法
            Log.e("Amap---自带GPS", "Longitude:" + location.getLongitude() + ", Latitude:" + location.getLatitude() + ", Altitude" + location.getAltitude() + ", Speed:" + location.getSpeed());


            // The result is read as [longitude, latitude]. Only the callback's coordinates are
            // converted; getAddress below gets the unconverted values from location.
            double[] gcj84towgs = GPSToGCJ.transformWGS84ToGCJ(location.getLongitude(), location.getLatitude());
            Log.e("Amap---自带GPS转GCJ02坐标系", "Longitude:" + gcj84towgs[0] + ", Latitude:" + gcj84towgs[1]);

            // returnLocation always runs before returnLocationAddress, and both are skipped when
            // no callback is set.
            if (locationCallBack != null) {
                // 传回经纬度信息出去
                locationCallBack.returnLocation(gcj84towgs[0], gcj84towgs[1]);
            }

            // 取得地址相关的一些信息\经度、纬度
            String address = getAddress(location.getLatitude(), location.getLongitude());
            Log.e("Amap---自带GPS: ", "location address：" + address);
            if (locationCallBack != null) {
                // 传回详细地址信息出去
                locationCallBack.returnLocationAddress(address);
            }

            // 结束自带定位监听
            if (dialog != null) {   // 若有提示框，取消它
                dialog.dismiss();
            }
            // Unregistering here makes each testLocation call yield at most one fix.
            testLocationRemove();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 位置状态发生改变
        }

        @Override
        public void onProviderEnabled(String provider) {
            // 定位提供者开启时触发
        }

        @Override
        public void onProviderDisabled(String provider) {
            // 定位提供者禁用时触发
        }
    };

    /**
     * The callback can be set before or after testLocation. It is read only when a fix arrives,
     * and null skips both callbacks.
     */
    public void setLocationCallBack(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

}
