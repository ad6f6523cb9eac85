/*
 * Covers the courier's stop list and the map screen it opens. setUp stores a logged-in courier,
 * and locate hands a fix to the screen's private mLocationListener through reflection, just as the
 * AMap client would. rows builds each data row by calling the unwrapped adapter's getView
 * directly. overlaySeq measures how many markers and lines a step drew by probing the map's shared
 * id sequence before and after it. Further tests check the dial and navigation intents, the start
 * name in the navigation URI, a failed pull-down load, and that leaving the screen stops and then
 * destroys the location client.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.text;
import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The stops for a location fix, dialling and "go there", and the map screen with its markers and route. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanningActivityTest {
    // courier 1024's stops (shops of its status-2 orders) seen from 远帆超市 (120.1560, 30.2900), nearest first
    private static final List<String> STOPS = Arrays.asList("远帆超市", "星河便利店", "青禾餐厅", "明月食堂", "东升酒楼");

    @Before
    public void setUp() {
        // The screen lists the stops of courier 1024, so the id and login flag are stored before
        // any screen is built.
        TestSupport.startServer();
        SharedPreferencesUtils.saveValue(SpCode.postManId, "1024");
        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
    }

    /** Hands a fix to the screen's own location listener, as AMap's location client would. */
    private static void locate(Object screen, double lon, double lat) throws Exception {
        // The tests that check tv_location_desc and the navigation URI expect this default
        // address.
        locate(screen, lon, lat, "杭州市拱墅区湖墅南路88号");
    }

    private static void locate(Object screen, double lon, double lat, String address) throws Exception {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAddress(address);
        // setErrorCode(0) marks the fix as successful.
        fix.setErrorCode(0);
        ((AMapLocationListener) field(screen, "mLocationListener")).onLocationChanged(fix);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the activity's own class, so the field must be declared
        // there. Otherwise NoSuchFieldException is thrown.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The screen's rows, laid out by its own adapter. */
    private static List<View> rows(RoutePlanningActivity screen) {
        // The pull-to-refresh widget wraps the real ListView, and getRefreshableView returns that
        // inner list.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.route_list)).getRefreshableView();
        // Unwrapping HeaderViewListAdapter keeps the widget's header views out of the row count.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time. Rows therefore
            // do not depend on scrolling, and each call builds new views.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The map SDK numbers every marker and line it adds in one sequence: a probe tells how far it went. */
    private static int overlaySeq(AMap map) {
        // Adding the probe itself uses one number, which is why the tests subtract 1 from each
        // difference.
        return Integer.parseInt(map.addMarker(new MarkerOptions()).getId().replaceAll("\\D", ""));
    }

    @Test
    public void fixListsStopsNearestFirstAndMapDrawsTheRoute() throws Exception {
        RoutePlanningActivity screen = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        // The fix lies on 远帆超市's own coordinates, so that shop comes first in nearest-first order.
        locate(screen, 120.1560, 30.2900);
        // Rows come from the server after the fix, so the test polls until all five are there.
        assertTrue(waitFor(() -> rows(screen).size() == STOPS.size()));
        List<String> names = new ArrayList<>();
        for (View row : rows(screen)) {
            names.add(text(row, R.id.tv_firm_name));
        }
        assertEquals(STOPS, names);
        assertEquals("杭州市拱墅区湖墅南路88号", ((TextView) screen.findViewById(R.id.tv_location_desc)).getText().toString());

        screen.findViewById(R.id.btn_show_route).performClick();
        Intent mapIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteLocationActivity.class.getName(), mapIntent.getComponent().getClassName());
        RouteLocationActivity mapScreen = Robolectric.buildActivity(RouteLocationActivity.class, mapIntent).setup().get();
        // The map field is private, so it is read through reflection.
        AMap map = (AMap) field(mapScreen, "aMap");
        int before = overlaySeq(map);
        locate(mapScreen, 120.1560, 30.2900);
        int afterFix = overlaySeq(map);
        // If before is n, the fix draws n+1..n+k and the next probe takes n+k+1. k = afterFix -
        // before - 1 = 6: "my position" plus five stops.
        assertEquals(1 + STOPS.size(), afterFix - before - 1);   // "my position" + one numbered marker per stop

        // AMap's route service answers with one path of one step
        DriveStep step = new DriveStep();
        // LatLonPoint takes latitude first, then longitude.
        step.setPolyline(Arrays.asList(new LatLonPoint(30.2900, 120.1560), new LatLonPoint(30.2790, 120.1300)));
        DrivePath path = new DrivePath();
        path.setSteps(Collections.singletonList(step));
        DriveRouteResult result = new DriveRouteResult();
        result.setPaths(Collections.singletonList(path));
        result.setStartPos(new LatLonPoint(30.2900, 120.1560));
        result.setTargetPos(new LatLonPoint(30.2850, 120.0300));
        // 1000 is the code AMap's search callbacks use for success.
        mapScreen.onDriveRouteSearched(result, 1000);
        // the route line, its start and end markers and the step's node marker
        int afterRoute = overlaySeq(map);
        // Bracketed the same way, the route adds 4 overlays: the line, a start marker, an end
        // marker and one node marker for the single step.
        assertEquals(4, afterRoute - afterFix - 1);
        mapScreen.onDriveRouteSearched(null, 1804);   // a failed search draws nothing
        // Only the probe advanced the sequence, so the failed search added no overlays.
        assertEquals(afterRoute + 1, overlaySeq(map));
    }

    @Test
    public void rowDialsAndHandsTheStopToAMapOrTheStore() throws Exception {
        // With CALL_PHONE granted, the row's dial tap is expected to start ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RoutePlanningActivity screen = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        locate(screen, 120.1560, 30.2900);
        assertTrue(waitFor(() -> rows(screen).size() == STOPS.size()));
        View first = rows(screen).get(0);

        first.findViewById(R.id.tv_link_tel).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The phone number belongs to the first stop's shop in the server data.
        assertEquals("tel:13700000002", call.getDataString());

        first.findViewById(R.id.tv_go_there).performClick();   // no map app installed: AMap's store page
        // No package named com.autonavi.minimap is installed, so "go there" opens the market page
        // for it.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(screen).getNextStartedActivity().getDataString());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package makes the screen see the AMap app as installed.
        shadowOf(screen.getPackageManager()).installPackage(amap);
        first.findViewById(R.id.tv_go_there).performClick();
        String uri = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/"));
        // The start coordinates appear as plain double text (30.29, 120.156), while the
        // destination below keeps four decimals.
        assertTrue(uri, uri.contains("slat=30.29&slon=120.156"));
        // dname must be URI-encoded, because the address contains non-ASCII characters.
        assertTrue(uri, uri.contains("dlat=30.2900&dlon=120.1560&dname=" + Uri.encode("杭州市拱墅区湖墅南路88号")));
    }

    /** Pulls the list down as a user would: the spinner shows and the screen's own listener runs. */
    @SuppressWarnings("unchecked")
    private static void pullDown(RoutePlanningActivity screen) throws Exception {
        PullToRefreshListView ptr = screen.findViewById(R.id.route_list);
        // Puts the widget in its refreshing state, so the later check can see the screen end it.
        ptr.setRefreshing(false);
        // The listener the screen registered sits in a private field of the library class, so
        // reflection reaches it.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullDownToRefresh(ptr);
    }

    @Test
    public void goThereNamesTheWholeStartAddress() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // The package is installed before the screen is built, so "go there" builds an amapuri
        // link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        RoutePlanningActivity screen = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        pullDown(screen);   // before any fix: no start name yet
        assertTrue(waitFor(() -> rows(screen).size() == STOPS.size()));
        rows(screen).get(0).findViewById(R.id.tv_go_there).performClick();
        // getQueryParameter returns "" when sname is present but empty, and null when it is
        // absent, so this checks that the parameter is sent empty.
        assertEquals("", Uri.parse(shadowOf(screen).getNextStartedActivity().getDataString()).getQueryParameter("sname"));

        // The space and '&' test encoding. An unencoded '&' would end the sname value at "A".
        locate(screen, 120.1560, 30.2900, "湖墅南路88号 A&B座");
        rows(screen).get(0).findViewById(R.id.tv_go_there).performClick();
        // The decoded value comes back whole, which shows it was encoded.
        assertEquals("湖墅南路88号 A&B座", Uri.parse(shadowOf(screen).getNextStartedActivity().getDataString()).getQueryParameter("sname"));
    }

    @Test
    public void failedLoadSaysSoAndEndsTheSpinner() throws Exception {
        RoutePlanningActivity screen = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        PullToRefreshListView ptr = screen.findViewById(R.id.route_list);
        // The pull-down's load is the call made to fail.
        TestSupport.failNextCall();
        pullDown(screen);
        assertTrue(waitFor(() -> "请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast())));
        // The spinner has to stop even when the load fails.
        assertTrue(waitFor(() -> !ptr.isRefreshing()));
    }

    @Test
    public void leavingReleasesTheLocationClient() throws Exception {
        ActivityController<RoutePlanningActivity> controller = Robolectric.buildActivity(RoutePlanningActivity.class).setup();
        List<String> calls = new ArrayList<>();
        Field f = RoutePlanningActivity.class.getDeclaredField("mLocationClient");
        f.setAccessible(true);
        // Swapped in after setup, so the lifecycle calls below reach the recording client instead
        // of the real one.
        f.set(controller.get(), new AMapLocationClient(RuntimeEnvironment.getApplication()) {
            @Override
            public void stopLocation() {
                calls.add("stop");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        });
        controller.pause().stop().destroy();
        // Each call is made once, and stop comes before destroy.
        assertEquals(Arrays.asList("stop", "destroy"), calls);
    }
}
