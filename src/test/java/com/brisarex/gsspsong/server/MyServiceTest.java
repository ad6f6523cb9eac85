/*
 * Follows courier 1025's position path. MainActivity starts MyService only when fine location is
 * held, either when the activity is created or when a permission result grants it. A fix handed to
 * the service then reaches the server, read back through position(). Once isLogin is false, a fix
 * makes the service stop itself without uploading.
 */
package com.brisarex.gsspsong.server;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.activity.MainActivity;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The position heartbeat MainActivity starts, against the server's upload_position (courier 1025). */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("13800000002", "654321");
    }

    private static AMapLocation fix(double lon, double lat) {
        // A hand-made fix with error code 0, the success code of AMapLocation, so the service
        // treats it as a usable position.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setErrorCode(0);
        return fix;
    }

    /** Courier 1025's last position as the server keeps it, or null. */
    private static JsonObject position() {
        // Scans the server's courier list for id 1025 and returns its position object, or null
        // when there is no such courier.
        for (JsonElement c : StubServer.startOnce().state().getAsJsonArray("couriers")) {
            if ("1025".equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject().getAsJsonObject("position");
            }
        }
        return null;
    }

    @Test
    public void fixOfTheServiceMainActivityStartsReachesTheServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());

        // Robolectric doesn't run started services, so the service is built from the captured
        // intent and given start id 1.
        MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        service.onLocationChanged(fix(120.123456, 30.654321));
        // Coordinates are compared as strings, so the upload must keep all six decimals, as in
        // 30.654321.
        assertTrue(waitFor(() -> position() != null && "30.654321".equals(position().get("lat").getAsString())));
        assertEquals("120.123456", position().get("lon").getAsString());
        assertFalse(main.isFinishing());   // the auto-login held
    }

    @Test
    public void noServiceWithoutLocationAndNoUploadAfterLogout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedService());

        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
        // Logging out before the fix arrives makes the service stop itself rather than send the
        // position.
        SharedPreferencesUtils.saveValue(SpCode.isLogin, false);
        service.onLocationChanged(fix(121.5, 31.5));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // An absent upload can't be waited for, so a fixed pause is used. The check passes when
        // there is no position at all or when the stored one isn't this fix's latitude.
        Thread.sleep(300);
        JsonObject pos = position();
        assertTrue(pos == null || !"31.5".equals(pos.get("lat").getAsString()));
    }

    @Test
    public void grantingLocationAtThePromptStartsTheService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedService());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1 with a denied entry listed before the granted fine-location one, and the
        // service must still start.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.LOCATION_HARDWARE, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
    }
}
