/*
 * Gets one location fix with the AMap location client, then loads the delivery routes near that
 * fix for the postman id kept in preferences and lists them with pull-to-refresh. mLongitude,
 * mLatitude and mAddress are written only by the location listener. They are read by the route
 * request, by the map hand-off for each row, and by the button that opens the route map screen.
 * Each successful fix triggers a fresh route request, so the list follows the latest position.
 * Rows can dial a number once CALL_PHONE is held, or open an installed map app. customDestroy
 * stops and releases the location client.
 */
package com.brisarex.gsspsong.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.adapter.RoutePlanningAdapter;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.utils.DeviceUtils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.ResultsList;
import crm.guss.com.netcenter.Bean.RouteBean;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.NetCenter;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RoutePlanningActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private PullToRefreshListView route_list;
    private RoutePlanningAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. getRoute clears and refills this same instance instead of
     * replacing it, so the adapter keeps seeing the data. The same list is sent to the map screen
     * as a Serializable extra, which the cast allows because it is an ArrayList.
     */
    private List<RouteBean> datas = new ArrayList<>();
    private TextView tv_location_desc;
    private TextView tv_re_location;
    private Button btn_show_route;

    /**
     * mLongitude and mLatitude stay 0.0, and mAddress empty, until the first successful fix.
     * Pull-to-refresh and btn_show_route can send those before then.
     */
    private double mLongitude;//我的经度
    private double mLatitude;//我的纬度
    private String mAddress = "";//我的地址
    /**
     * Built and applied in initLocation. Its settings make each startLocation deliver a single
     * fix.
     */
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    private ProgressDialog mProgressDialog;
    private static final int REQUEST_CALL_PHONE_PERMISSIONS = 3;

    /**
     * Every callback closes the progress dialog first, whether it brings a fix, an error or null,
     * so the "locating" dialog never stays up after a result arrives.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            dismissDialog();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功
                    Log.e("RoutePlanning", "MyLocation：" + amapLocation.toString());
                    mLongitude = amapLocation.getLongitude();
                    mLatitude = amapLocation.getLatitude();
                    mAddress = amapLocation.getAddress();
                    tv_location_desc.setText(mAddress);
                    // The route list is reloaded right after the new coordinates are stored, so
                    // the request carries this fix and not the previous one.
                    getRoute();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // Only error codes 4 and 12 get their own messages. Code 12 also opens the
                    // dialog that leads to app settings, and any other code gets a generic "retry"
                    // text.
                    if (amapLocation.getErrorCode() == 4) {
                        tv_location_desc.setText("请检查网络是否通畅");
                    } else if (amapLocation.getErrorCode() == 12) {
                        tv_location_desc.setText("权限不足，服务请求被拒绝，请开启权限");
                        jumpSetting();
                    } else {
                        tv_location_desc.setText("定位失败，请重新定位");
                    }
                }
            }
        }
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_route_planning;
    }

    @Override
    protected void initView() {
        setTitle("线路规划");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showDialog();
        initAdapter();
        initLocation();
    }

    @Override
    protected void initNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stop then start restarts the single-shot request, since once-location mode ends
            // after one fix. Without the restart the button would get no new position.
            case R.id.tv_re_location:
                showDialog();
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                }
                break;
            case R.id.btn_show_route:
                // Before the first fix this sends longitude and latitude 0.0 and an empty address.
                Intent intent_map = new Intent(RoutePlanningActivity.this, RouteLocationActivity.class);
                intent_map.putExtra("mLongitude", mLongitude);
                intent_map.putExtra("mLatitude", mLatitude);
                intent_map.putExtra("mAddress", mAddress);
                intent_map.putExtra("routes", (Serializable) datas);
                startActivity(intent_map);
                break;
        }
    }


    /**
     * If CALL_PHONE is already held, the number is dialled at once. Otherwise the permission is
     * requested under request code 3, and this call does not dial.
     */
    @AfterPermissionGranted(REQUEST_CALL_PHONE_PERMISSIONS)
    private void requestCallPhonePermissions(String tel) {
        String[] perm = {Manifest.permission.CALL_PHONE};
        if (!EasyPermissions.hasPermissions(this, perm)) {
            //没有申请过权限，现在去申请
            /**
             *@param  host  Context对象
             *@param  rationale  权限弹窗上的提示语。
             *@param  requestCode  请求权限的唯一标识码
             *@param  perm   一系列权限
             */
            EasyPermissions.requestPermissions(this, "电话权限", REQUEST_CALL_PHONE_PERMISSIONS, perm);
        } else {
            //已经申请过权限，做想做的事
            takePhoneCall(tel);
        }
    }

    //授权成功
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Shows only a toast and does not place the call.
        showToast("用户授权成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
    }


    /**
     * ACTION_CALL dials without asking the user, which needs CALL_PHONE. The only caller here is
     * requestCallPhonePermissions, after it confirms the permission is held.
     */
    private void takePhoneCall(String tel) {
        // 第一个参数指的是拨号动作，第二个参数Uri.parse("tel:10086")
        // 表示要拨打的电话号码。
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    /**
     * Hands off to the first installed map app of the three checked in order. The origin is this
     * screen's last fix and the destination is the route's coordinates. With none installed, it
     * opens the store page of the first app. Names go into the links encoded.
     */
    private void goMap(RouteBean mBean) {
        if (DeviceUtils.isAvailable(RoutePlanningActivity.this, "com.autonavi.minimap")) {
            try {
                // Start and end points go in as separate latitude and longitude values. Both names
                // are URI-encoded so spaces and non-ASCII addresses survive the link.
                Intent intent = Intent.getIntent("amapuri://route/plan/?sid=BGVIS1&slat=" + mLatitude + "&slon=" + mLongitude + "&sname=" + Uri.encode(mAddress) + "&did=BGVIS2&dlat=" + mBean.getLatitude() + "&dlon=" + mBean.getLongitude() + "&dname=" + Uri.encode(mBean.getAddress()) + "&dev=0&t=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(RoutePlanningActivity.this, "com.baidu.BaiduMap")) {
            try {
                // Unlike the other two links, this one carries no place names. Origin and
                // destination are "latitude,longitude" pairs, and the coordinate type is declared
                // as gcj02.
                Intent intent = Intent.getIntent("baidumap://map/direction?region=beijing&origin=" + mLatitude + "," + mLongitude + "&destination=" + mBean.getLatitude() + "," + mBean.getLongitude() + "&mode=driving&coord_type=gcj02");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(RoutePlanningActivity.this, "com.tencent.map")) {
            try {
                Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=" + Uri.encode(mAddress) + "&fromcoord=" + mLatitude + "," + mLongitude + "&to=" + Uri.encode(mBean.getAddress()) + "&tocoord=" + mBean.getLatitude() + "," + mBean.getLongitude() + "&referer=YOUR_TENCENT_MAP_KEY");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // With none of the three apps found, the user gets a long toast and then a market:
            // link to the first app's store page.
            Toast.makeText(RoutePlanningActivity.this, "未检测到地图，请安装后使用。", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Looks up the views, wires the list and click listeners, and attaches the adapter to datas.
     * Pull-from-start mode means only onPullDownToRefresh can fire, and it reloads routes with the
     * stored coordinates.
     */
    private void initAdapter() {
        tv_location_desc = (TextView) findViewById(R.id.tv_location_desc);
        tv_re_location = (TextView) findViewById(R.id.tv_re_location);
        btn_show_route = (Button) findViewById(R.id.btn_show_route);
        route_list = (PullToRefreshListView) findViewById(R.id.route_list);
        route_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        route_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRoute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mAdapter = new RoutePlanningAdapter(this, datas);
        route_list.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new RoutePlanningAdapter.ItemClickListener() {
            @Override
            public void LinkTel(String tel) {
                requestCallPhonePermissions(tel);
            }

            @Override
            public void GoMap(RouteBean mBean) {
                goMap(mBean);
            }
        });

        tv_re_location.setOnClickListener(this);
        btn_show_route.setOnClickListener(this);
    }

    /**
     * Sets up a high-accuracy, single-shot fix that also returns an address, then starts it. The
     * stop before the start ends any request already running.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        mLocationOption.setOnceLocation(true);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);

        // Network timeout for the location request, 20000 ms.
        mLocationOption.setHttpTimeOut(20000);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            // 停止定位
            mLocationClient.stopLocation();
            //启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user has to pick a button.
     * The positive button opens the system app-details page for the package named in the URI, and
     * the negative button only closes the dialog.
     */
    private void jumpSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("定位权限申请");
        builder.setMessage("定位权限已经关闭，请到设置界面开启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳到手机原生设置页面
                Uri packageUri = Uri.parse("package:" + "com.brisarex.gsspsong");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    private void showDialog() {
        mProgressDialog = ProgressDialog.show(RoutePlanningActivity.this, "提示", "正在定位中");
        if (null != mProgressDialog) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        // Checks both null and isShowing, so calling it without a dialog, or twice, does nothing.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Ends the pull-to-refresh spinner only while a refresh is running. The call is posted to the
     * list's queue so it runs after the current pass on the UI thread, not inside it.
     */
    private void hide() {
        if (route_list != null && route_list.isRefreshing()) {
            route_list.post(new Runnable() {
                @Override
                public void run() {
                    route_list.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Sends the postman id from preferences and the coordinates as strings. For example, 120.15 +
     * "" becomes "120.15", and before any fix both values go out as "0.0".
     */
    private void getRoute() {
        NetCenter<ResultsList<RouteBean>> mCenter = getNetCenter();
        mCenter.GetNetCenter(this,
                RetrofitBuilder.
                        CreateApi().
                        GetRoute("route_planning",SharedPreferencesUtils.getStringValue(SpCode.postManId), mLongitude + "", mLatitude + ""), new Response<ResultsList<RouteBean>>() {
                    @Override
                    public void OK(ResultsList<RouteBean> listResultsData) {
                        // Only status "100000" replaces the list. Any other status keeps the old
                        // rows and shows the server's message.
                        if (listResultsData.getStatusCode().equals("100000")) {
                            datas.clear();
                            datas.addAll(listResultsData.getData());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            RoutePlanningActivity.this.showToast(listResultsData.getStatusStr());
                        }
                    }

                    @Override
                    public void Fail(Throwable error) {
                        // A failed request gets no Complete, so the spinner is ended here too.
                        hide();
                        RoutePlanningActivity.this.showToast("请检查网络是否通畅");
                    }

                    @Override
                    public void Complete() {
                        hide();
                    }
                });
    }

    @Override
    protected void customDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
