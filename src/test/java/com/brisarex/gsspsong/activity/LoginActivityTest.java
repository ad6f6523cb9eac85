/*
 * Drives the password login screen against the stub server, which is started before each test.
 * Each test fills the account and password fields, clicks login, and then checks what followed:
 * the started activity, the toast, the loading dialog and the values left in shared preferences.
 * The successful path is also checked against the stub server's own state. The stored token and
 * secret must match the first courier's record, and no captured log line may contain the hashed
 * password or the token.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Built fresh in setUp for every test, so each test starts from an empty form.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        // The server is started before the activity is built, because setup() already runs the
        // activity through its start-up lifecycle.
        TestSupport.startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Passes both values through unchanged, even an empty account, so any refusal comes from the
     * activity's own checks.
     */
    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSavesProfileAndOpensMain() {
        submit("13800000001", "123456");
        // The login answer arrives asynchronously, so the test waits for a started activity to
        // appear. peek leaves the intent queued for the getNextStartedActivity call on the next
        // line.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The first courier in the stub server's state is the account logged in here. Its token
        // and secret are the values the app is expected to have stored.
        JsonObject courier = StubServer.startOnce().state().getAsJsonArray("couriers").get(0).getAsJsonObject();
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("1024", SharedPreferencesUtils.getStringValue(SpCode.postManId));
        assertEquals("张三", SharedPreferencesUtils.getStringValue(SpCode.name));
        assertEquals(courier.get("tokenId").getAsString(), SharedPreferencesUtils.getStringValue(SpCode.tokenId));
        assertEquals(courier.get("secretKey").getAsString(), SharedPreferencesUtils.getStringValue(SpCode.secretKey));
        // Every captured log message is scanned for both the MD5 of the password and the token.
        // The failing message itself becomes the assert text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // neither the password nor the token is logged
            assertFalse(item.msg, item.msg.contains(Md5Utils.GetMD5Code("123456")) || item.msg.contains(courier.get("tokenId").getAsString()));
        }
    }

    @Test
    public void wrongPasswordAndEmptyAccountAreRefused() {
        // The empty account is refused at once, so the toast is read without waiting.
        submit("", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: no request went out

        // A wrong password only gets its answer from the server, so the refusal toast is waited
        // for.
        submit("13800000001", "000000");
        assertNotNull(ShadowDialog.getLatestDialog()); // a request shows the loading dialog
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No screen was started, and the login flag below stays false.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
    }
}
