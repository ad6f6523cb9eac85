/*
 * Covers the launcher: the first-launch consent dialog, whose text is fetched from the server, and
 * the token check of later launches. consentDialog waits until a dialog with tv_content appears,
 * which tells it apart from the loading dialog. nextScreen moves the main looper 1.5 s ahead and
 * returns the activity the splash started. The last test removes the consent text from the
 * server's seed and puts it back afterwards.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The launcher's consent dialog and the auto-login of later launches. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every launch below reaches the server.
        TestSupport.startServer();
    }

    /** Waits for the consent dialog (not the loading dialog shown while the text is fetched). */
    private static Dialog consentDialog(Dialog previous) {
        assertTrue(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // After a decline, the old consent dialog is still the latest until the new one shows,
            // so previous must be skipped.
            return d != null && d != previous && d.findViewById(R.id.tv_content) != null;
        }));
        return ShadowDialog.getLatestDialog();
    }

    private static String nextScreen(SplashActivity splash) {
        // idleFor moves the main looper clock ahead and runs posts that fall due within 1.5 s.
        // Without it, the delayed start never runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));   // later launches wait 1.5 s
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsPolicyNoClosesAndYesOpensLogin() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = consentDialog(null);
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("隐私政策摘要"));
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(first.isFinishing());
        // With a default of false, this proves isFirstSafety is stored as true after a decline.
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isFirstSafety, false));

        // declined: the next launch asks again
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = consentDialog(dialog);
        dialog.findViewById(R.id.btn_yes).performClick();
        // Accepting stores isFirstSafety as false, which later launches read to skip the dialog.
        assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isFirstSafety, true));
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void laterLaunchWithSavedTokenOpensMain() {
        // loginAs leaves a saved account and token, so the launch checks them instead of asking
        // for consent.
        TestSupport.loginAs("13800000001", "123456");
        SharedPreferencesUtils.saveValue(SpCode.isFirstSafety, false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
    }

    @Test
    public void laterLaunchWithBadTokenClearsStoreAndOpensLogin() {
        SharedPreferencesUtils.saveValue(SpCode.isFirstSafety, false);
        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
        SharedPreferencesUtils.saveValue(SpCode.account, "13800000001");
        // A saved token and key that the server does not accept, as the invalid-login toast below
        // shows.
        SharedPreferencesUtils.saveValue(SpCode.tokenId, "0000000000000000");
        SharedPreferencesUtils.saveValue(SpCode.secretKey, "00000000");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("", SharedPreferencesUtils.getStringValue(SpCode.tokenId));
        assertEquals("", SharedPreferencesUtils.getStringValue(SpCode.account));
    }

    @Test
    public void laterLaunchWithoutNetworkKeepsLoginAndOpensMain() {
        TestSupport.loginAs("13800000001", "123456");
        SharedPreferencesUtils.saveValue(SpCode.isFirstSafety, false);
        // The token check is the call made to fail. The test expects the screen to keep the login
        // and go on to MainActivity.
        TestSupport.failNextCall();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertEquals("当前网络连接不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
    }

    @Test
    public void firstLaunchWhoseTextTheServerRefusesGoesOn() throws Exception {
        // seed is private, so reflection reaches it to take the type "1" text out of the server's
        // data.
        Field seed = StubServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject descs = ((JsonObject) seed.get(StubServer.startOnce())).getAsJsonObject("descs");
        JsonElement text = descs.remove("1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), nextScreen(splash));
        } finally {
            // The seed belongs to the instance startOnce returns, so the entry is put back even
            // when the launch assertion fails.
            descs.add("1", text);
        }
        assertEquals("没有该类型的说明", ShadowToast.getTextOfLatestToast());
        // With a default of true, this holds whether the flag is true or absent, so the next
        // launch will ask for consent again.
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isFirstSafety, true));
    }
}
