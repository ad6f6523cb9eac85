/*
 * Shows a driving route on a map, from the device's current position through the stops passed in
 * the launching intent, and lets the user hand one stop off to an installed navigation app.
 * initView prepares the map and starts a one-shot location request. On success the location
 * listener puts the current position at the front of mOrderList and calls drawMarker. drawMarker
 * appends the intent's "routes" list, adds a numbered marker for each stop with readable
 * coordinates, and calls startSearch, which sends one asynchronous driving query through all
 * points. onDriveRouteSearched draws the first returned path. The position and address saved in
 * the location callback are later read by goMap as the start of the hand-off link.
 */
package com.brisarex.gsspsong.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.base.BaseActivity;
import com.brisarex.gsspsong.overlay.DrivingRouteOverlay;
import com.brisarex.gsspsong.utils.DeviceUtils;

import crm.guss.com.netcenter.Bean.RouteBean;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own route-search listener; only the driving callback does work, while the bus, ride
 * and walk callbacks are left empty.
 */
public class RouteLocationActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    /**
     * Created in initView; the lifecycle overrides below forward to it only once it is non-null.
     */
    private MapView mMapView = null;
    private AMap aMap = null;
    private LatLng mLatLng = null;
    private final int LEVEL = 17;//放大倍数，可根据实际需求修改

    //声明mLocationOption对象，定位参数
    public AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象，定位发起端
    public AMapLocationClient mLocationClient = null;
    /**
     * Hidden after a successful fix and shown with an error message after a failed one.
     */
    private TextView tv_map_error;
    /**
     * Index 0 of this list and of mSortList is the current position. mSortList skips a stop whose
     * coordinates are not numbers, so its later indexes can run behind.
     */
    private List<RouteBean> mOrderList = new ArrayList<>();
    /**
     * Parsed positions in list order; startSearch takes the first as origin and the last as
     * destination, and sends every entry as a waypoint.
     */
    private List<LatLng> mSortList = new ArrayList<>();
    private RouteSearch mRouteSearch;
    /**
     * Holds the last driving result whose status was 1000 and that had at least one path.
     */
    private DriveRouteResult mDriveRouteResult;
    /**
     * mAddress, mLongitude and mLatitude are set only in the location callback; until a successful
     * fix the coordinates stay 0.0 and the address stays null, and goMap uses whatever they hold
     * as the start.
     */
    private String mAddress;
    private double mLongitude;
    private double mLatitude;
    //精确定位蓝点
    private MyLocationStyle myLocationStyle;
    @Override
    protected int getContentLayoutRes() {
        // Layout that holds the map view with id map and the error text view.
        return R.layout.activity_route_location;
    }

    @Override
    protected void initView() {
        setTitle("店铺路线");
        setBackAndLeftTitle("").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the screen, which leads to customDestroy and onDestroy.
                finish();
            }
        });
        tv_map_error = findViewById(R.id.tv_map_error);
        mMapView = (MapView) findViewById(R.id.map);
        // The map view gets the saved state before its map is fetched and configured.
        mMapView.onCreate(getThisActivitySavedInstanceState());
        // aMap is still null on the first call, so the zoom level 13 is applied once, before any
        // location result can move the camera.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
        // Starts the location request; the result arrives later in mLocationListener, which then
        // drives marker drawing and the route query.
        initLocation();
        //监听点击事件Marker的时间监听，集合窗体一起使用
        aMap.setOnMarkerClickListener(mOnMarkerClickListener);
        // The adapter supplies the custom title-and-address view that onMarkerClick shows or
        // hides.
        aMap.setInfoWindowAdapter(mInfoWindowAdapter);
        // Tapping an open window hands the stop to an external navigation app through goMap.
        aMap.setOnInfoWindowClickListener(mOnInfoWindowClickListener);
        // Configures the map's own location layer, separate from the AMapLocationClient request
        // started above.
        getPositioningBlueDot();
        // startSearch calls mRouteSearch, so this must be set before the first location result is
        // handled.
        setRouteSearch();
    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void customDestroy() {
        // Stops and frees the location client created in initLocation; the null check covers a
        // screen closed before initView ran.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle override forwards the same event to the map view so its rendering follows
        // the activity's state.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            // Lets the map view store its own state in the bundle that initView later hands back
            // to onCreate.
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Only driving routes are queried, so the bus, ride and walk callbacks are not expected to
     * fire.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Logs every result code, including failures, which get no message on screen.
        Log.e("lixl", "onDriveRouteSearched：" + i);
        // Only status 1000 is handled; any other status, a null result or an empty path list
        // leaves the map with markers and no route line.
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    // Stores the result so its start and target positions can be passed to the
                    // overlay together with the path.
                    mDriveRouteResult = driveRouteResult;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    // A null first path ends the callback without drawing anything.
                    if (drivePath == null) {
                        return;
                    }
                    // Only the first path is drawn, between the start and target positions the
                    // result carries rather than the local list entries.
                    setDrivingRoute(drivePath, mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos());
                }
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
    /*
     * 获取当前location
     * */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    //声明mListener对象，定位监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored, leaving the error text as it was.
            if (amapLocation != null) {
                // An error code of 0 means the fix succeeded; every other code goes to the failure
                // branch.
                if (amapLocation.getErrorCode() == 0) {
                    tv_map_error.setVisibility(View.GONE);
                    //定位成功
                    String errInfo = amapLocation.getAddress();
                    // Saved for goMap, which uses them as the start coordinates of the navigation
                    // link.
                    mLongitude = amapLocation.getLongitude();
                    mLatitude = amapLocation.getLatitude();
                    // mAddress is taken from the launching intent, and the located address is used
                    // only in the log line, empty when the extra is missing or null. The intent must
                    // carry extras, or getExtras() returns null.
                    mAddress = getIntent().getExtras().getString("mAddress", "");
                    // The located address appears only here; the start name shown and sent later
                    // is mAddress from the intent.
                    Log.e("单个店铺定位Succuss", mLatitude + "--" + mLongitude + "--" + errInfo);
                    // Inserting at index 0 makes the current position the first entry, so it gets
                    // the start icon and becomes the route origin; its coordinates are turned into
                    // strings here and parsed back in drawMarker, and its title is what
                    // onInfoWindowClick checks.
                    mOrderList.add(0, new RouteBean("我的位置", "", "", "", mLongitude + "", mLatitude + "", mAddress, "", ""));
                    // Markers and the route query depend on the current position, so they wait for
                    // this successful fix.
                    drawMarker();
                } else {
                    //定位失败
                    Log.e("单个店铺定位Error", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // The error view is shown for every failed fix, and only its text depends on
                    // the code.
                    tv_map_error.setVisibility(View.VISIBLE);
                    // Code 12 gets the message that the phone's location service is switched off;
                    // every other code gets a general retry message.
                    if (amapLocation.getErrorCode() == 12) {
                        tv_map_error.setText("手机系统的定位服务功能未开启，无法定位");
                    } else {
                        tv_map_error.setText("定位失败，请重试");
                    }
                }
            }
        }
    };

    /**
     * 初始化路线搜索
     */
    private void setRouteSearch() {
        //初始化routesearch对象
        mRouteSearch = new RouteSearch(this);
        //设置监听
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * 开启路线规划
     */
    private void startSearch() {
        RouteSearch.FromAndTo fromAndTo;
        // An empty mSortList makes this get throw IndexOutOfBoundsException, which the catch in
        // drawMarker prints. For points P0, P1, P2 the query runs from P0 to P2 with waypoints P0,
        // P1, P2.
        LatLng start = mSortList.get(0);
        LatLonPoint startLatlong = new LatLonPoint(start.latitude, start.longitude);
        LatLng end = mSortList.get(mSortList.size() - 1);
        LatLonPoint endLatlong = new LatLonPoint(end.latitude, end.longitude);
        fromAndTo = new RouteSearch.FromAndTo(startLatlong, endLatlong);
        List<LatLonPoint> pointList = new ArrayList<LatLonPoint>();
        // Every entry, start and end included, is added as a waypoint in list order, so the route
        // follows the order of the intent's stop list.
        for (LatLng item : mSortList) {
            pointList.add(new LatLonPoint(item.latitude, item.longitude));
        }
        // The second argument selects the driving mode, the waypoint list is passed third, and the
        // avoid areas and avoid road are left empty.
        RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                2, pointList, null, "");
        //第一个参数表示要查询的起始点和终点,第二个参数表示驾车模式,第三个参数表示途经点
        // 第四个参数表示避让区域,第五个参数表示避让道路
        //发起路径查询
        mRouteSearch.calculateDriveRouteAsyn(routeQuery);
    }

    /**
     * 在地图上绘制驾车路线
     *
     */
    private void setDrivingRoute(DrivePath drivePath, LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        // A new overlay is built for each result from the path and both end points; the last
        // argument is null.
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                this, aMap, drivePath,
                mStartPoint,
                mEndPoint, null);
        drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
        // removeFromMap runs on this new overlay before addToMap draws it, and zoomToSpan then
        // moves the camera to fit the drawn route.
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
        // The width is set after the route has been added to the map.
        drivingRouteOverlay.setRouteWidth(1);
    }

    /*
     * 地图绘制蓝色定位点
     * */

    private void getPositioningBlueDot() {
        //初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);//定位一次，且将视角移动到地图中心点。
        myLocationStyle.showMyLocation(false);//设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // Enabling the location layer applies the style set above; with showMyLocation false no
        // dot is drawn, and the camera may still be moved by the location type.
        aMap.setMyLocationEnabled(true);
    }

    /*
     * 地图绘制Marker
     * */
    private void drawMarker() {
        // The intent's "routes" extra is cast to a list of RouteBean and appended after the
        // current-position entry, so stop k of that list sits at index k + 1.
        List<RouteBean> orderList = (List<RouteBean>) getIntent().getExtras().get("routes");
        mOrderList.addAll(orderList);
        // A stop whose latitude or longitude is not a number gets no marker and is left out of the
        // route; the other stops keep their numbers.
        try {
            // i counts mOrderList entries, not parsed ones, so a marker's icon number is its list
            // position. If entry 2 has bad coordinates, entry 3 still gets icon 3 while its index
            // in mSortList is 2.
            for (int i = 0; i < mOrderList.size(); i++) {
                RouteBean mRouteBean = mOrderList.get(i);
                String orderLat = mRouteBean.getLatitude();
                String orderLng = mRouteBean.getLongitude();
                double finalLat, finalLng;
                try {
                    finalLat = Double.parseDouble(orderLat);
                    finalLng = Double.parseDouble(orderLng);
                } catch (NumberFormatException | NullPointerException e) {
                    continue;
                }
                LatLng latLng = new LatLng(finalLat, finalLng);
                mSortList.add(latLng);
                // The marker's title is the RouteBean firm name and its snippet is the address,
                // later wrapped by createMarkerOptions.
                aMap.addMarker(createMarkerOptions(i, latLng, mRouteBean.getFirmName(), mRouteBean.getAddress()));
            }
            // The route query is sent once, after every entry has been handled, so it sees the
            // full mSortList.
            startSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //图片绘制以及位置设置
    private MarkerOptions createMarkerOptions(int i, LatLng latlng, String title, String snippet) {
        // Builds a copy of the address with a line break after every thirteenth character. A
        // 26-character address gets a break after character 13 and another after character 26, at
        // the very end.
        String subSnippet = "";
        for (int j = 0; j < snippet.length(); j++) {
            if ((j + 1) % 13 == 0) {
                subSnippet += snippet.charAt(j) + "\n";
            } else {
                subSnippet += snippet.charAt(j);
            }
        }
        // Prints the wrapped snippet to standard output.
        System.out.println(subSnippet);
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        // The title and wrapped snippet are what getInfoWindow later reads back from the marker.
        options.title(title).snippet(subSnippet);
        options.setFlat(true);
        // Index 0 gets the start icon and indexes 1 to 30 get the numbered icons; an index above
        // 30 matches no case, so that marker keeps the map's default icon.
        switch (i) {
            case 0:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_start)));
                break;
            case 1:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_1)));
                break;

            case 2:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_2)));
                break;
            case 3:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_3)));
                break;
            case 4:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_4)));
                break;
            case 5:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_5)));
                break;
            case 6:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_6)));
                break;
            case 7:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_7)));
                break;
            case 8:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_8)));
                break;
            case 9:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_9)));
                break;
            case 10:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_10)));
                break;

            case 11:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_11)));
                break;
            case 12:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_12)));
                break;
            case 13:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_13)));
                break;
            case 14:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_14)));
                break;
            case 15:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_15)));
                break;
            case 16:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_16)));
                break;
            case 17:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_17)));
                break;
            case 18:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_18)));
                break;
            case 19:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_19)));
                break;
            case 20:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_20)));
                break;
            case 21:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_21)));
                break;
            case 22:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_22)));
                break;
            case 23:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_23)));
                break;
            case 24:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_24)));
                break;
            case 25:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_25)));
                break;
            case 26:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_26)));
                break;
            case 27:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_27)));
                break;
            case 28:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_28)));
                break;
            case 29:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_29)));
                break;
            case 30:
                options.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.poi_marker_30)));
                break;
        }
        return options;
    }

    AMap.OnMarkerClickListener mOnMarkerClickListener = new AMap.OnMarkerClickListener() {
        // marker 对象被点击时回调的接口
        // 返回 true 则表示接口已响应事件，否则返回false
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Logs whether the window was open before this tap.
            Log.e("lixl", "走了 Marker 点击事件监听" + marker.isInfoWindowShown());
            //这里让自定义窗体显示或者隐藏
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
            // Returning true marks the tap as handled, so the map's own default marker-tap
            // handling does not run.
            return true;
        }
    };


    AMap.InfoWindowAdapter mInfoWindowAdapter = new AMap.InfoWindowAdapter() {

        /**
         * 返回自定义的信息窗体视图
         *
         * @param marker 覆盖点的标记对象（点击标记）
         * @return 显示标题和地址的 View 对象
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // Inflates a new view for each marker shown, with no parent, and fills it from that
            // marker's title and snippet.
            View infoWindowView = getLayoutInflater().inflate(R.layout.layout_marker_display, null);
            TextView windowTitle = infoWindowView.findViewById(R.id.tv_window_title);
            TextView windowSnippet = infoWindowView.findViewById(R.id.tv_window_snippet);
            ImageView iv_go_map = infoWindowView.findViewById(R.id.iv_go_map);
            windowTitle.setText(marker.getTitle());
            windowSnippet.setText(marker.getSnippet());

            return infoWindowView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Only the full window from getInfoWindow is supplied; this content-only variant
            // returns null.
            return null;
        }
    };

    AMap.OnInfoWindowClickListener mOnInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The current-position marker is recognised by the title given in onLocationChanged,
            // and tapping its window does nothing.
            if (!marker.getTitle().equals("我的位置")) {
                goMap(marker);
            }

        }
    };

    /**
     * 依次检测本地是否安装高德、百度、腾讯地图并调起驾车导航，均未安装时跳转应用市场下载高德地图
     *
     * @param marker 点击标记
     */
    private void goMap(Marker marker) {
        // The name is the snippet without the line breaks inserted in createMarkerOptions. Names go
        // into the links encoded.
        String desName = marker.getSnippet().replace("\n", "");
        // The marker position is the destination; the start is the fix saved in onLocationChanged.
        LatLng desLL = marker.getPosition();
        // The apps are checked by package name in a fixed order, and only the first installed one
        // is launched.
        if (DeviceUtils.isAvailable(RouteLocationActivity.this, "com.autonavi.minimap")) {
            //高德地图路线规划
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("amapuri://");
            stringBuffer.append("route/plan/?sid=BGVIS1&");
            // Start coordinates come from mLatitude and mLongitude, and the start name is mAddress
            // from the intent, percent-encoded by Uri.encode.
            stringBuffer.append("slat=").append(mLatitude);
            stringBuffer.append("&slon=").append(mLongitude);
            stringBuffer.append("&sname=").append(Uri.encode(mAddress));
            stringBuffer.append("&did=BGVIS2");
            stringBuffer.append("&dlat=").append(desLL.latitude);
            stringBuffer.append("&dlon=").append(desLL.longitude);
            // The destination name is the unwrapped snippet, percent-encoded so spaces and
            // non-ASCII text stay inside the query.
            stringBuffer.append("&dname=").append(Uri.encode(desName));
            stringBuffer.append("&dev=0");
            stringBuffer.append("&t=0");
            try {
                // The link string is parsed into an Intent; a malformed link throws
                // URISyntaxException, which is printed and nothing is launched.
                Intent intent = Intent.getIntent(stringBuffer.toString());
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (DeviceUtils.isAvailable(RouteLocationActivity.this, "com.baidu.BaiduMap")) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("baidumap://");
            stringBuffer.append("map/direction?");
            // The region parameter is fixed, whatever the actual position.
            stringBuffer.append("region=beijing&");
            // Origin and destination are sent as latitude,longitude pairs, and coord_type on the
            // next line names the coordinate system they are in.
            stringBuffer.append("origin=").append(mLatitude + "," + mLongitude);
            stringBuffer.append("&destination=").append(desLL.latitude + "," + desLL.longitude);
            stringBuffer.append("&mode=driving&coord_type=gcj02");
            try {
                Intent intent = Intent.getIntent(stringBuffer.toString());
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else if (DeviceUtils.isAvailable(RouteLocationActivity.this, "com.tencent.map")) {
            StringBuffer stringBuffer = new StringBuffer();
            //腾讯地图驾车路线规划
            stringBuffer.append("qqmap://");
            stringBuffer.append("map/routeplan?");
            stringBuffer.append("type=drive&");
            // Start and destination names are encoded here just as in the first branch, each
            // followed by its latitude,longitude pair.
            stringBuffer.append("from=").append(Uri.encode(mAddress)).append("&");
            stringBuffer.append("fromcoord=").append(mLatitude + "," + mLongitude).append("&");
            stringBuffer.append("to=").append(Uri.encode(desName)).append("&");
            stringBuffer.append("tocoord=").append(desLL.latitude + "," + desLL.longitude);
            stringBuffer.append("&referer=TENCENT_MAP_KEY_PLACEHOLDER");
            try {
                Intent intent = Intent.getIntent(stringBuffer.toString());
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            // With none of the three apps found, a toast is shown and a market link opens the
            // store page for the package checked first.
            Toast.makeText(this, "未检测到地图，请安装后使用。", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
