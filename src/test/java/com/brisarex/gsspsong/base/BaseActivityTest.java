/*
 * Builds LoginActivity and sends the connectivity broadcast twice to check its no-network view.
 * The first time the active network is a disconnected wifi entry, and the view must be visible.
 * The second time the network captured at start is restored, and the view must be gone.
 */
package com.brisarex.gsspsong.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.brisarex.gsspsong.R;
import com.brisarex.gsspsong.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Every screen shows the no-network banner while the connection is gone. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void connectivityBroadcastTogglesNoNetworkBanner() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        View banner = screen.findViewById(R.id.ll_no_network);
        // The starting network is kept so it can be put back for the second half.
        NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // The broadcast is delivered through the main looper, so idle() must run before the view
        // is checked.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
