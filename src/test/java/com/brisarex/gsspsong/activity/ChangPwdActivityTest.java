/*
 * Tests ChangPwdActivity against the stub server, logged in as the courier named in MOBILE with
 * password OLD. The success test changes the password, checks that the session is dropped and that
 * only the new password logs in. It then puts OLD back in a finally block, so later logins with
 * the seed password keep working even when an assertion fails. The other test covers the two local
 * field checks and a wrong old password refused by the server.
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.RetrofitBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password of courier 1025 (13800000002 / 654321); the seed password is put back afterwards. */
@RunWith(RobolectricTestRunner.class)
public class ChangPwdActivityTest {
    private static final String MOBILE = "13800000002";
    private static final String OLD = "654321";

    @Before
    public void setUp() {
        TestSupport.startServer();
        // loginAs stores the session the screen reads, which is why the account field must show
        // MOBILE.
        TestSupport.loginAs(MOBILE, OLD);
    }

    @Test
    public void rightOldPasswordChangesItAndAsksForANewLogin() {
        ChangPwdActivity screen = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
        assertEquals(MOBILE, ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());
        try {
            fill(screen, OLD, "abc789", "abc789");
            // On success the screen finishes, opens LoginActivity and clears both isLogin and the
            // stored token.
            assertTrue(waitFor(screen::isFinishing));
            assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
            assertEquals("", SharedPreferencesUtils.getStringValue(SpCode.tokenId));
            // the next password login needs the new password
            assertEquals("100000", login("abc789").getStatusCode());
            assertEquals("账号或密码错误", login(OLD).getStatusStr());
        } finally {
            // Restores OLD by sending the current password followed by OLD twice, for the new
            // value and its repeat. All passwords are sent as MD5 hashes, the same way login()
            // hashes them, and toBlocking().first() waits for the reply.
            RetrofitBuilder.CreateApi().UpdatePwd("update_pwd", MOBILE, Md5Utils.GetMD5Code("abc789"),
                    Md5Utils.GetMD5Code(OLD), Md5Utils.GetMD5Code(OLD)).toBlocking().first();
        }
        assertEquals("100000", login(OLD).getStatusCode());
    }

    @Test
    public void fieldChecksAndWrongOldPasswordKeepTheScreen() {
        ChangPwdActivity screen = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
        // An empty old password is rejected locally, and the toast appears during the click.
        fill(screen, "", "abc789", "abc789");
        assertEquals("原始密码不能为空", ShadowToast.getTextOfLatestToast());
        // A repeat that differs from the new password is also rejected before any request is sent.
        fill(screen, OLD, "abc789", "abc780");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        // the server refuses a wrong old password with its own message
        fill(screen, "111111", "abc789", "abc789");
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("100000", login(OLD).getStatusCode());
    }

    private static void fill(ChangPwdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.et_oldPwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_newPwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.tv_newPwdAgain)).setText(again);
        screen.findViewById(R.id.btn_savePwd).performClick();
    }

    /**
     * Builds a login request like the app's: the literal action name, the mobile and an MD5-hashed
     * password.
     */
    private static ResultsData<Object> login(String password) {
        return RetrofitBuilder.CreateApi().Login("login2", MOBILE, Md5Utils.GetMD5Code(password)).toBlocking().first();
    }
}
