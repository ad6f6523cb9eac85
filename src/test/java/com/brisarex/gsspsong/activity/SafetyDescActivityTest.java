/*
 * Opens the policy text screen with a descType extra and checks that its title and content come
 * from the server's text for that type. Without the extra, the screen shows the same privacy
 * policy as type "3".
 */
package com.brisarex.gsspsong.activity;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The policy screens the consent dialog links to show the server's text of their descType. */
@RunWith(RobolectricTestRunner.class)
public class SafetyDescActivityTest {

    /**
     * The type is passed as a String extra, not an int.
     */
    private static SafetyDescActivity open(String descType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafetyDescActivity.class);
        intent.putExtra("descType", descType);
        return Robolectric.buildActivity(SafetyDescActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTextOfItsType() {
        // There is no @Before here, so each test starts the server itself.
        TestSupport.startServer();
        SafetyDescActivity agreement = open("2");
        SafetyDescActivity privacy = open("3");
        TextView a = agreement.findViewById(R.id.tv_content), p = privacy.findViewById(R.id.tv_content);
        // Both screens load together, and the test waits until both have content.
        assertTrue(waitFor(() -> a.getText().length() > 0 && p.getText().length() > 0));
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        // The content starts with the title followed by a full-width colon.
        assertTrue(a.getText().toString().startsWith("用户服务协议："));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(p.getText().toString().startsWith("隐私政策："));
    }

    @Test
    public void withoutDescTypeShowsThePrivacyPolicy() {
        TestSupport.startServer();
        // Built with no intent, so the screen receives no descType at all.
        SafetyDescActivity privacy = Robolectric.buildActivity(SafetyDescActivity.class).setup().get();
        TextView p = privacy.findViewById(R.id.tv_content);
        assertTrue(waitFor(() -> p.getText().length() > 0));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(p.getText().toString().startsWith("隐私政策："));
    }
}
