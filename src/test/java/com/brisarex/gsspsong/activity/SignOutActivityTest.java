/*
 * Writes a logged-in courier into the preferences store and then drives the deregistration screen.
 * Cancelling its dialog changes nothing. Confirming clears the login keys, keeps the account under
 * signOutAccount, opens LoginActivity and finishes the screen. button finds a dialog button by its
 * exact label.
 */
package com.brisarex.gsspsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Deregistration asks first; confirming wipes the store, keeps the account name and opens login. */
@RunWith(RobolectricTestRunner.class)
public class SignOutActivityTest {

    @Test
    public void cancelKeepsStoreAndConfirmReturnsToLogin() {
        // These four keys make the store look logged in before the screen is built.
        SharedPreferencesUtils.saveValue(SpCode.postManId, "1024");
        SharedPreferencesUtils.saveValue(SpCode.account, "13800000001");
        SharedPreferencesUtils.saveValue(SpCode.tokenId, "t");
        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
        SignOutActivity activity = Robolectric.buildActivity(SignOutActivity.class).setup().get();

        activity.findViewById(R.id.btn_delete).performClick();
        button(ShadowDialog.getLatestDialog(), "取消").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin));
        // A cancelled dialog starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second tap shows a new dialog, which getLatestDialog now returns.
        activity.findViewById(R.id.btn_delete).performClick();
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        // With a default of true, this passes only if isLogin is stored as false. A key that was
        // merely removed would read true.
        assertFalse(SharedPreferencesUtils.getBooleanValue(SpCode.isLogin, true));
        assertEquals("13800000001", SharedPreferencesUtils.getStringValue(SpCode.signOutAccount));
        // Cleared string keys read back as "".
        assertEquals("", SharedPreferencesUtils.getStringValue(SpCode.postManId));
        assertEquals("", SharedPreferencesUtils.getStringValue(SpCode.tokenId));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static View button(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches labels that contain the text, ignoring case. The loop below
        // keeps only a view whose whole text equals the label.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        // The message lists every near match, to help find a label that changed.
        throw new AssertionError(text + " not in " + found);
    }
}
