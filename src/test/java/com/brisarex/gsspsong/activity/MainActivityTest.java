/*
 * Exercises the main screen's drawer and version check for a courier who is logged in through the
 * stub server, with storage permissions granted before each test. Tests build MainActivity, close
 * the update dialog that its start-up check shows, and then click drawer entries and read the
 * intents, dialogs, toasts and preferences that follow. The helpers find the newest showing update
 * dialog, ask the stub server for its current version through RetrofitBuilder's API, and look up a
 * courier record in the server's state. Separate tests cover a changed installed version, EventBus
 * registration across the lifecycle, and which activity owns a dialog shown after another screen
 * has closed.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.google.gson.JsonObject;

import crm.guss.com.netcenter.Bean.VersionBean;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** MainActivity's drawer: profile, hot line, privacy, version check and update, log out (courier 1024). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // The server comes first, then the login, so the saved profile and token already exist
        // when any MainActivity is built.
        TestSupport.startServer();
        TestSupport.loginAs("13800000001", "123456");
        // the version check runs once storage access is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void drawerShowsProfileOffersNewVersionAndLogsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dismissed so that the later click on ll_version has to produce a dialog of its own.
        dismiss(updateDialog());   // the check made on start

        // the head icon opens the drawer with the saved profile
        main.findViewById(R.id.iv_head).performClick();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        for (int frame = 0; frame < 60; frame++) {   // Robolectric draws no frames: settle the slide as drawing would
            // 60 steps of 16 ms move the main looper on by 960 ms in all. After each step,
            // computeScroll moves the drawer's slide forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("张三", text(main.findViewById(R.id.tv_name)));
        assertEquals("13800000001", text(main.findViewById(R.id.tv_phone)));

        main.findViewById(R.id.ll_hotLine).performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is matched
        // with its own intent.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number is taken from the number the drawer displays.
        assertEquals("tel:" + text(main.findViewById(R.id.tv_hotNumber)), dial.getDataString());
        main.findViewById(R.id.ll_safety).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(SafetyDescActivity.class.getName(), privacy.getComponent().getClassName());
        // descType is sent as the string "3", not as an int.
        assertEquals("3", privacy.getStringExtra("descType"));
        main.findViewById(R.id.ll_myOrder).performClick();
        assertEquals(AcquireOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the server has 2.0.0 (the app is 1.0.0): an optional update with the server's number and text
        main.findViewById(R.id.ll_version).performClick();
        // The dialog opened by this click. Only showing dialogs are matched, so the dismissed
        // start-up dialog is not returned.
        Dialog update = updateDialog();
        // Read from the server itself, so the asserts do not hard-code the offered number or text.
        VersionBean version = version();
        assertEquals(version.getNumber(), text(update.findViewById(R.id.number)));
        assertEquals(version.getUpgradeContent(), text(update.findViewById(R.id.content)));
        // The check leaves isCanUpdate true whenever it offers an update.
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isCanUpdate));
        update.findViewById(R.id.later).performClick();
        assertFalse(update.isShowing());

        // log out (the auto-login on resume kept the session): the server ends the token, the app forgets it and opens login
        assertFalse(main.isFinishing());
        main.findViewById(R.id.btn_logOut).performClick();
        // Logging out waits for the server, so the finish is polled for.
        assertTrue(waitFor(main::isFinishing));
        // The token is stored as an empty string rather than removed.
        assertEquals("", SharedPreferencesUtils.getStringValue(SpCode.tokenId));
        assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // On the server, the courier's record no longer has a tokenId field.
        assertNull(courier("1024").get("tokenId"));
    }

    @Test
    public void sameVersionIsLatestAndAnUpdateNotSignedAsThisAppIsRefused() throws Exception {
        // installed as the server's number: the check on start finds nothing to update
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Editing the shadow package manager's record in place changes the version name for later
        // reads, with no reinstall.
        installed.versionName = version().getNumber();
        // Preset to true, so the assert below shows that the check cleared it.
        SharedPreferencesUtils.saveValue(SpCode.isCanUpdate, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check answers asynchronously, so the toast is waited for.
        assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isCanUpdate));

        // back to 1.0.0: the update is offered; "now" downloads the server's file, which is no APK signed as this app
        installed.versionName = "1.0.0";
        // The same record was set back to 1.0.0 above. MainActivity is not rebuilt, so the next
        // click runs a new check against it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // an older file of that name is overwritten by the download: only the refusal deletes it
        File apk = new File(downloads, "GssPsong_V" + version().getNumber() + ".apk");
        // The file name is built from the server's version number, so this is the same path the
        // download writes to.
        downloads.mkdirs();
        // A one-byte file is written first, so its absence afterwards shows that the refusal
        // deleted the downloaded file.
        java.nio.file.Files.write(apk.toPath(), new byte[]{1});
        main.findViewById(R.id.ll_version).performClick();
        updateDialog().findViewById(R.id.now).performClick();

        // deleted, not installed, and the app ends itself
        assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(apk.exists());
        // Drains every started intent and checks that none of them is an ACTION_VIEW.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        // ShadowProcess records the kill of this process's own pid instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The newest shown dialog holding view_to_updata. */
    private static Dialog updateDialog() {
        // A one-element array lets the lambda hand back the match. Because the loop keeps
        // overwriting, the last match in the shown list wins.
        Dialog[] found = new Dialog[1];
        assertTrue(waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // isShowing skips dialogs that were dismissed but still remain in ShadowDialog's
                // shown list.
                if (d.isShowing() && d.findViewById(R.id.now) != null) found[0] = d;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static void dismiss(Dialog d) {
        d.dismiss();
        // Idling the main looper runs the dismissal's queued work before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** What the server offers now. */
    private static VersionBean version() {
        // toBlocking().first() waits on the Rx call and takes its first response, then unwraps the
        // data.
        return RetrofitBuilder.CreateApi().VersionCheck("version_check", "NEW").toBlocking().first().getData();
    }

    private static JsonObject courier(String id) {
        // A linear scan of the server's couriers, comparing ids as strings. Returns null when no
        // courier matches.
        for (com.google.gson.JsonElement e : StubServer.startOnce().state().getAsJsonArray("couriers")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void destroyedMainLeavesTheEventBus() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Registered by the end of setup(). The full pause, stop and destroy sequence must
        // unregister it.
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void updateOfferedAfterThePrivacyScreenClosedOpensOnMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dismiss(updateDialog());
        main.findViewById(R.id.ll_safety).performClick();
        // The privacy screen runs its whole lifecycle and is destroyed before the version check,
        // while main stays alive.
        Robolectric.buildActivity(SafetyDescActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().pause().stop().destroy();

        main.findViewById(R.id.ll_version).performClick();
        // The dialog's context can be wrapped, so the chain of base contexts is unwrapped down to
        // the first Activity. The assert then requires that Activity to be main, not the destroyed
        // privacy screen.
        Context owner = updateDialog().getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(main, owner);
    }
}
